/*
 * Hosts an event's detail screen as a ViewPager whose first page is always an EventDetailFragment;
 * the event type from the launching intent decides whether there is a second page. Type 1 adds an
 * AwardsFragment under a 获奖情况 tab, and type 2 adds a WallofWorksFragment under a 作品墙 tab. Types 3
 * and 4 hide the tab bar and show the plain title instead. The two tab buttons and the pager stay
 * in step: a click moves the pager, and a page change repaints the buttons through
 * setPageSelected. setEventStatus passes a detail bean's status and the bean itself to the awards
 * page when there is one.
 */
package com.belvador.happyread.activity.event;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.belvador.happyread.MRBaseActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MFragmentPagerAdapter;
import com.belvador.happyread.beans.EventDetailItemBean;
import com.belvador.happyread.ui.ViewPagerFixed;

import java.util.ArrayList;

/**
 * 赛事详情
 */
public class EventDetailActivity extends MRBaseActivity {


    private TextView _detailBtn;
    /**
     * Right tab, which selects page 1. Its text depends on the event type.
     */
    private TextView _ohterBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        initView();
    }

    private void initView(){
        // When an extra is missing, the type counts as 1, the awards layout, and the id counts as
        // 0.
        int eventType=getIntent().getIntExtra("eventType",1);
        int eventId=getIntent().getIntExtra("activityId",0);
        String eventName=getIntent().getStringExtra("eventName");
        TextView title=(TextView)findViewById(R.id.title);
        _detailBtn=(TextView)findViewById(R.id.detailBtn);
        _ohterBtn=(TextView)findViewById(R.id.ohterBtn);
        View tabLayout=findViewById(R.id.tabLayout);
        final ViewPagerFixed viewpager=(ViewPagerFixed)findViewById(R.id.viewpager);
        View.OnClickListener listener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves the back button and both tabs, choosing the action by view
                // id.
                switch (v.getId()){
                    case R.id.btn_back:
                        finish();
                        break;
                    case R.id.detailBtn:
                        viewpager.setCurrentItem(0);
                        break;
                    case R.id.ohterBtn:
                        viewpager.setCurrentItem(1);
                        break;
                }
            }
        };
        findViewById(R.id.btn_back).setOnClickListener(listener);
        _detailBtn.setOnClickListener(listener);
        _ohterBtn.setOnClickListener(listener);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step with swipes as well as with tab clicks.
                setPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ArrayList<Fragment> fragmentList=new ArrayList<>();
        EventDetailFragment eventDetailFragment=new EventDetailFragment();
        eventDetailFragment.setEventId(eventId, eventType);
        fragmentList.add(eventDetailFragment);
        // Types 1 and 2 both add a second page and highlight the left tab. setPageSelected is
        // called directly because ViewPager does not fire onPageSelected for the initial page.
        if(eventType==1){
            title.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
            _ohterBtn.setText("获奖情况");
            AwardsFragment awardsFragment=new AwardsFragment();
            awardsFragment.setEventId(eventId);
            fragmentList.add(awardsFragment);
            setPageSelected(0);
        }else if(eventType==2){
            title.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
            _ohterBtn.setText("作品墙");
            WallofWorksFragment wallofWorks=new WallofWorksFragment();
            wallofWorks.setEventId(eventId,eventName);
            fragmentList.add(wallofWorks);
            setPageSelected(0);
        }else if(eventType==3){
            title.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
        }else if(eventType==4){
            title.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
        }
        // The fragment list is fixed from here on. setEventStatus uses the adapter's count to tell
        // whether a second page exists.
        MFragmentPagerAdapter adapter=new MFragmentPagerAdapter(getSupportFragmentManager(),fragmentList);
        viewpager.setAdapter(adapter);
    }


    /**
     * Does nothing for single-page events. For type 2 the second page is a WallofWorksFragment,
     * and the instanceof check below skips it.
     */
    public void setEventStatus(EventDetailItemBean eventDetailItemBean){
        ViewPagerFixed viewpager=(ViewPagerFixed)findViewById(R.id.viewpager);
        MFragmentPagerAdapter adapter=(MFragmentPagerAdapter)viewpager.getAdapter();
        if(adapter!=null&&adapter.getCount()>1){
            // the second page is only an AwardsFragment for award events
            // instantiateItem gives the page the pager shows, also one restored after a recreate.
            adapter.startUpdate(viewpager);
            Fragment secondPage=(Fragment)adapter.instantiateItem(viewpager, 1);
            // finishUpdate commits any fragment transaction that instantiateItem opened, so the
            // two calls have to bracket it.
            adapter.finishUpdate(viewpager);
            if(secondPage instanceof AwardsFragment){
                ((AwardsFragment)secondPage).setEventStatus(eventDetailItemBean.getStatusStr());
                // the awards tab's "查看" button opens this event's answers
                ((AwardsFragment)secondPage).findViewById(R.id.bottomLayout).setTag(eventDetailItemBean);
            }
        }
    }

    /**
     * Only indexes 0 and 1 change anything. Each branch sets both buttons' selected state and
     * background, so exactly one tab looks active.
     */
    private void setPageSelected(int index){
        if(index==0){
            _detailBtn.setSelected(true);
            _detailBtn.setBackgroundResource(R.drawable.btn_eventdetail_left_selected);
            _ohterBtn.setSelected(false);
            _ohterBtn.setBackgroundResource(R.drawable.btn_eventdetail_right_default);
        }else if(index==1){
            _detailBtn.setSelected(false);
            _detailBtn.setBackgroundResource(R.drawable.btn_eventdetail_left_default);
            _ohterBtn.setSelected(true);
            _ohterBtn.setBackgroundResource(R.drawable.btn_eventdetail_right_selected);
        }
    }
}
