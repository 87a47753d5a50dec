/*
 * Base activity that other screens extend so they share setup and helpers. onCreate hides the
 * window title bar, then keeps the application object in mainApp. The header helpers write into a
 * shared header layout (title, a right-side image and a text button inside the teambuy_share
 * container) and quietly do nothing if a screen lacks those views. One progress dialog is reused
 * across calls, and toasts are shown from string values or resource ids.
 */
package com.belvador.happyread;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;

/**
 * 描述：基础父类，主要其他页面的父类，减少重复创建代码
 */
public class BaseActivity extends AbActivity {
    /**
     * Assigned in onCreate, so it stays null until then.
     */
    public HappyReadApplication mainApp;
    public ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the no-title flag is set before any content view, because
        // requestWindowFeature must come before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mainApp = (HappyReadApplication) this.getApplication();
    }

    /**
     * Drops the tabs that the fragment manager restored under the tags "tab0" to "tab" + (count - 1),
     * so a recreated screen starts again from its fresh set.
     */
    protected void removeRestoredTabs(int count) {
        // All removals go into one transaction committed once. For example, count 3 looks up tab0,
        // tab1 and tab2 and skips any tag that is not found.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < count; i++) {
            Fragment old = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (old != null)
                ft.remove(old);
        }
        // commit is asynchronous, so the fragments are removed on a later pass of the main thread,
        // not at this line.
        ft.commit();
    }

    /**
     * set title
     */
    public void setHeadTitle(String title) {
        // If the layout has no head_title, findViewById returns null and the resulting exception
        // is swallowed, so the call has no effect.
        try {
            TextView t = (TextView) findViewById(R.id.head_title);
            t.setText(title);
        } catch (Exception e) {
        }
    }

    /**
     * Takes a string resource id rather than text.
     */
    public void setHeadTitle(int title) {
        try {
            TextView t = (TextView) findViewById(R.id.head_title);
            t.setText(title);
        } catch (Exception e) {
        }
    }

    /**
     * set right button image
     */
    public void setRightImg(int id, int visiable) {
        // Image mode: the visibility value applies to both the image and its container, while the
        // text button is always hidden.
        try {
            ImageView img = (ImageView) findViewById(R.id.pic_head_right);
            img.setImageResource(id);
            img.setVisibility(visiable);
            this.findViewById(R.id.teambuy_share).setVisibility(visiable);
            this.findViewById(R.id.text_btn).setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Text mode, the mirror of the image variant: the image is hidden.
     */
    public void setRightImg(String Text, int visiable) {
        try {
            TextView img = (TextView) findViewById(R.id.text_btn);
            img.setText(Text);
            img.setVisibility(visiable);
            this.findViewById(R.id.teambuy_share).setVisibility(visiable);
            this.findViewById(R.id.pic_head_right).setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    public void setRightImg(String Text, int visiable, int colorId) {
        try {
            TextView img = (TextView) findViewById(R.id.text_btn);
            img.setText(Text);
            // colorId is passed straight to setTextColor, which reads it as a packed ARGB color
            // value.
            img.setTextColor(colorId);
            img.setVisibility(visiable);
            this.findViewById(R.id.teambuy_share).setVisibility(visiable);
            this.findViewById(R.id.pic_head_right).setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    public void setRightImgAndText(String btnName, int resId, int visible) {
        try {
            TextView img = (TextView) findViewById(R.id.text_btn);
            img.setText(btnName);
            ImageView img2 = (ImageView) findViewById(R.id.pic_head_right);
            img2.setImageResource(resId);
            // Here the visibility value only affects the container; both the text and the image
            // are forced visible.
            this.findViewById(R.id.teambuy_share).setVisibility(visible);
            this.findViewById(R.id.pic_head_right).setVisibility(View.VISIBLE);
            this.findViewById(R.id.text_btn).setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Reuses one dialog: a showing one is cancelled first, then shown again with the new message.
     * Because it is not cancelable, it stays up until closeProgressDialog is called.
     */
    public void showProgressDialog(String mess) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        } else {
            mProgressDialog.cancel();
        }
        mProgressDialog.setMessage(mess);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    public void closeProgressDialog() {
        // Does nothing if no dialog was ever created or it is already hidden.
        if (null != mProgressDialog && mProgressDialog.isShowing())
            mProgressDialog.cancel();
    }

    /**
     * show prompt
     */
    public void showShortToast(int msg) {
        // The int overloads resolve the string resource before building the toast.
        Toast.makeText(this, this.getString(msg), Toast.LENGTH_SHORT).show();
    }

    /**
     * show prompt
     */
    public void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * show prompt
     */
    public void showLongToast(int msg) {
        Toast.makeText(this, this.getString(msg), Toast.LENGTH_LONG).show();
    }

    /**
     * show prompt
     */
    public void showLongToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

}
