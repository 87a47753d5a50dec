/*
 * Provides a base screen that loads a shared frame with a header bar and an empty-state image,
 * inflates the subclass's layout into the frame's center container, and then calls the subclass
 * hooks initCenter, initData and initAction in that order. Subclasses fill the header through
 * protected setters, and those setters must be called before onCreate reads them. A back press,
 * whether from the system or from the header's back text, also resets selection state kept in
 * SystemInfo's static lists, which other screens share. Each instance is registered with EventBus
 * from the end of onCreate until onDestroy.
 */
package com.belvador.happyread;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvador.happyread.beans.TeacherClassBean;
import com.belvador.happyread.utils.SystemInfo;
import com.belvador.happyread.utils.Utility;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class TemplateActivity extends AppCompatActivity {

    private TextView tvTitle, tvBack, tvSubmit;

    public Context mContext;
    protected Activity activity = this;
    private RelativeLayout topLayout;
    protected View centerView;
    /**
     * Both title inputs are only stored here and read once in onCreate, after initCenter. A
     * non-empty string title is applied after the resource, so it wins when both are set.
     */
    private int titleTextResId;
    private String title;
    private ImageView nodataImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_activity_layout);
        mContext = this;
        init();
        LinearLayout center = (LinearLayout) findViewById(R.id.template_center);
        LayoutInflater lInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the root's layout params from the XML are not applied, and the
        // attach flag has no effect; the view is attached by the addView call below instead.
        centerView = lInflater.inflate(centerLayoutId(), null, true);
        center.addView(centerView);
        // Subclasses receive the center container here, not their own inflated root; that root
        // stays reachable through centerView.
        initCenter(center);
        // Zero means no resource was set. A setter call made after this point, for example in
        // initData, is not shown unless the subclass sets the text itself.
        if (titleTextResId != 0) {
            tvTitle.setText(titleTextResId);
        }
        if (!Utility.isEmpty(title)) {
            tvTitle.setText(title);
        }
        this.getSupportActionBar().hide();//隐藏ActinoBar
        initData();
        initAction();
        EventBus.getDefault().register(this);
    }

    /**
     * The header's back text goes through onBackPressed, so it clears the same shared selection
     * state as the system back key.
     */
    private void init() {
        tvTitle = (TextView) findViewById(R.id.main_tvTitle);
        tvBack = (TextView) findViewById(R.id.main_tvClose);
        tvSubmit = (TextView) findViewById(R.id.main_tvSubmit);
        topLayout = (RelativeLayout) findViewById(R.id.main_topLayout);
        nodataImg = (ImageView) findViewById(R.id.empty_image);
        tvBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
    }

    protected final void setTitleTextRes(int resId) {
        titleTextResId = resId;
    }

    protected final void setTitleTextRes(String title) {
        this.title = title;
    }

    /**
     * The text is always replaced. A zero resId keeps the current background and a null listener
     * keeps any listener set earlier.
     */
    protected final void setOtherTextView(String text, int resId, View.OnClickListener listener) {
        tvSubmit.setText(text);
        if (resId != 0)
            tvSubmit.setBackgroundResource(resId);
        if (listener != null)
            tvSubmit.setOnClickListener(listener);
    }

    protected final void showTitleBar(boolean isShow) {
        topLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    protected abstract int centerLayoutId();

    protected abstract void initCenter(View view);

    protected abstract void initData();

    protected abstract void initAction();


    public final void showNoData(boolean isShow) {
        nodataImg.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        for (TeacherClassBean bean : SystemInfo.TeacherClassList){
            bean.setChecked(false);
        }
        //选中列表清空
        SystemInfo.OrderButtonList.clear();
    }

    protected void startToActivity(Class<?> cls, Bundle b) {
        Intent it = new Intent(this, cls);
        if (b != null) {
            it.putExtras(b);
        }
        startActivity(it);
    }

    protected void onSaveInstanceState(Bundle outState) {
        Log.e("onSaveInstanceState", "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.e("onRestoreInstanceState", "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Object obj) {
    }
}
