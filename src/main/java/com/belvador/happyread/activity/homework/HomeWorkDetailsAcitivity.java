/*
 * Shows one reading homework that arrives in the intent as a serialized HomeWorkBean. The top area
 * holds a status label, title, date range, teacher, publish time and book count. Below it, a
 * two-page ViewPager shows a class completion page and a personal homework page. onCreate runs
 * initView, initPager, initData and initEvent in that order, and each later step depends on views
 * found in initView. Tab highlighting follows the pager both ways: tab clicks change the page, and
 * page changes mark the tabs again through setPageSelected.
 */
package com.belvador.happyread.activity.homework;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvador.happyread.EventActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MFragmentPagerAdapter;
import com.belvador.happyread.beans.HomeWorkBean;
import com.belvador.happyread.ui.TitleRowView;
import com.belvador.happyread.ui.ViewPagerFixed;
import com.belvador.happyread.utils.SystemInfo;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkDetailsAcitivity extends EventActivity  {
    private TitleRowView homework_details_tab1;
    private TitleRowView homework_details_tab2;
    /**
     * Pages in tab order: index 0 is the completion status page and index 1 is the own homework
     * page. The tab click handler and setPageSelected both rely on this order.
     */
    private List<Fragment> mFragmentList;

    private ViewPagerFixed viewpager;
    /**
     * Stays null when the intent has no extras; initData then leaves every header view as the
     * layout defines it.
     */
    public HomeWorkBean bean;

    LinearLayout ll_back;
    TextView tv_type;
    TextView tv_title;
    TextView tv_time_name;
    TextView tv_time_content;
    TextView tv_teacher;
    TextView tv_create_time;
    TextView tv_book_num;
    ImageView iv_finish_state;
    ImageView iv_arrow_up;
    ImageView iv_arrow_down;
    Context mContext;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_details);
        mContext = this;
        // Starts TCAgent page timing under the label for the reading homework details page.
        // onPause ends it under the same label, so the two strings must match.
        TCAgent.onPageStart(mContext, "阅读作业详情");
        if (getIntent() != null && getIntent().getExtras() != null)
            bean = (HomeWorkBean) getIntent().getExtras().getSerializable("bean");

        // initPager and initEvent use viewpager and the tab views, so they must run after initView
        // has found them.
        initView();
		initPager();
        initData();
		initEvent();
    }

    private void initView() {
        viewpager = (ViewPagerFixed) findViewById(R.id.viewpager);
		homework_details_tab1 = (TitleRowView) findViewById(R.id.homework_details_tab1);
		homework_details_tab2 = (TitleRowView) findViewById(R.id.homework_details_tab2);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_time_name = (TextView) findViewById(R.id.tv_time_name);
        tv_time_content = (TextView) findViewById(R.id.tv_time_content);
        tv_teacher = (TextView) findViewById(R.id.tv_teacher);
        tv_create_time = (TextView) findViewById(R.id.tv_create_time);
        tv_book_num = (TextView) findViewById(R.id.tv_book_num);
        iv_finish_state = (ImageView) findViewById(R.id.iv_finish_state);
        iv_arrow_up = (ImageView) findViewById(R.id.iv_arrow_up);
        iv_arrow_down = (ImageView) findViewById(R.id.iv_arrow_down);

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initData() {
        if (bean!=null) {
            // TaskStatus 0 shows as a draft with an orange label, 1 as homework with the
            // unfinished image, and any other value as homework with the finished image. Every
            // branch sets iv_finish_state to GONE.
            if(bean.TaskStatus==0){
                tv_type.setText("草稿");
                tv_type.setBackgroundResource(R.drawable.shape_orange_corners_button_r45);
                iv_finish_state.setVisibility(View.GONE);
            } else if(bean.TaskStatus==1){
                tv_type.setText("作业");
                tv_type.setBackgroundResource(R.drawable.shape_yellow_corners_bg_r45);
                iv_finish_state.setVisibility(View.GONE);
                iv_finish_state.setImageResource(R.drawable.img_homework_unfinish);
            } else {
                tv_type.setText("作业");
                tv_type.setBackgroundResource(R.drawable.shape_yellow_corners_bg_r45);
                iv_finish_state.setVisibility(View.GONE);
                iv_finish_state.setImageResource(R.drawable.img_homework_finished);
            }
            tv_title.setText(bean.TaskName);
            // Joins the two time strings with the character for "to": a start of "A" and an end of
            // "B" give "A至B".
            tv_time_content.setText(bean.StartTimeStr +"至"+bean.EndTimeStr);

            // The teacher name comes from the teacher bean held by SystemInfo, not from the
            // homework bean. When that is null, tv_teacher keeps its layout text.
            if(SystemInfo.getTeacherBean()!=null){
                tv_teacher .setText(SystemInfo.getTeacherBean().getRealName()+"老师");
            }
            tv_create_time.setText("布置于"+bean.PublishTimeStr);
            // For TotalBookNum 3 this reads "共3本书".
            tv_book_num.setText("共"+bean.TotalBookNum+"本书");
        }
    }
	private void initPager() {
		mFragmentList = new ArrayList<Fragment>();

        mFragmentList.add(new FragmentClassFinishStatus());
		mFragmentList.add(new FragmentMyHomeWork());

		MFragmentPagerAdapter adapter = new MFragmentPagerAdapter(getSupportFragmentManager(),mFragmentList);

		viewpager.setAdapter(adapter);
		viewpager.setCurrentItem(0);
		// With only two pages, a limit of 2 keeps both fragments alive while the user switches
		// tabs.
		viewpager.setOffscreenPageLimit(2);
        // Marks the first tab here because the listener below is added only after
        // setCurrentItem(0), so that call cannot reach it.
        setPageSelected(0);
		// 添加页卡改变监听
		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
                setPageSelected(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void initEvent(){
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // Maps the tab ids to pager indexes 0 and 1. The highlight itself is updated later
                // by onPageSelected, not here.
                switch (v.getId()) {
                    case R.id.homework_details_tab1:
                        viewpager.setCurrentItem(0);
                        break;
                    case R.id.homework_details_tab2:
                        viewpager.setCurrentItem(1);
                        break;
                }
            }
        };
        homework_details_tab1.setOnClickListener(listener);
        homework_details_tab2.setOnClickListener(listener);

	}

	/**
	 * Any index other than 0 highlights the second tab. The two tabs are always set to opposite
	 * states.
	 */
	private void setPageSelected(int selectedPage) {
		if(selectedPage == 0) {
			homework_details_tab1.setBookStoreTitleRowItemSelected(true);
			homework_details_tab2.setBookStoreTitleRowItemSelected(false);
		} else {
			homework_details_tab1.setBookStoreTitleRowItemSelected(false);
			homework_details_tab2.setBookStoreTitleRowItemSelected(true);
		}
	}


    @Override
    protected void onPause() {
        super.onPause();

        TCAgent.onPageEnd(mContext, "阅读作业详情");
    }

}
