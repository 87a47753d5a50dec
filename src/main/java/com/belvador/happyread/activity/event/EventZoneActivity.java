/*
 * Hosts a three-page pager of EventCategoryFragment instances under a row of three tab views, and
 * keeps the two in step. Tapping a tab moves the pager to its page. Any page change, from a tap or
 * a swipe, goes through setPageSelected to highlight the matching tab. Page 0 is selected at
 * start.
 */
package com.belvador.happyread.activity.event;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belvador.happyread.MRBaseActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MFragmentPagerAdapter;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.ui.TitleRowView;
import com.belvador.happyread.ui.ViewPagerFixed;

import java.util.ArrayList;

/**
 * 活动专区
 * 
 */
public class EventZoneActivity extends MRBaseActivity {
    /**
     * The three tabs are held as fields because setPageSelected, which is reached from the pager
     * listener, toggles all of them together.
     */
    private TitleRowView _tab_evertend;
    private TitleRowView _tab_everting;
    private TitleRowView _tab_everunstart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_zone);
        initView();
    }

    private void initView() {
        TitleBar titleBar = (TitleBar)findViewById(R.id.title_bar);
        titleBar.setTitle("活动专区");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        _tab_everting = (TitleRowView)findViewById(R.id.tab_everting);
        _tab_evertend = (TitleRowView)findViewById(R.id.tab_evertend);
        _tab_everunstart = (TitleRowView)findViewById(R.id.tab_everunstart);
        // vpf is final so the tab click listener below can capture it.
        final ViewPagerFixed vpf = (ViewPagerFixed)findViewById(R.id.viewpager);
        View.OnClickListener tabOnClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                v.getContext();
                // Tab ids map to pager indexes 0, 1 and 2, and any other view id is ignored.
                // Moving the pager here also fires onPageSelected, which updates the highlight, so
                // the listener never touches the tabs itself.
                switch (v.getId()) {
                    case R.id.tab_everunstart:// 未开始
                        vpf.setCurrentItem(0);
                        break;
                    case R.id.tab_everting:// 进行中
                        vpf.setCurrentItem(1);
                        break;
                    case R.id.tab_evertend:// 已结束
                        vpf.setCurrentItem(2);
                        break;
                }

            }
        };

        _tab_everting.setOnClickListener(tabOnClickListener);
        _tab_evertend.setOnClickListener(tabOnClickListener);
        _tab_everunstart.setOnClickListener(tabOnClickListener);

        // Only onPageSelected does work here: it keeps the tab highlight in step with swipes as
        // well as tab taps.
        vpf.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                setPageSelected(position);
            }

            public void onPageScrollStateChanged(int state) {
            }
        });

        // List order fixes page order: page 0 gets state 3, page 1 state 2 and page 2 state 1, so
        // the state value counts down as the page index counts up. The tab cases above and
        // setPageSelected assume this order, so all three must change together.
        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
        EventCategoryFragment evertall = new EventCategoryFragment();
        evertall.setCurretnState(3);
        fragmentList.add(evertall);
        EventCategoryFragment everting = new EventCategoryFragment();
        everting.setCurretnState(2);
        fragmentList.add(everting);
        EventCategoryFragment evertend = new EventCategoryFragment();
        evertend.setCurretnState(1);
        fragmentList.add(evertend);

        MFragmentPagerAdapter adapter = new MFragmentPagerAdapter(getSupportFragmentManager(),
                fragmentList);
        vpf.setAdapter(adapter);
        // Setting the adapter does not report the initial page to the listener, so the first
        // highlight is set by hand.
        setPageSelected(0);
    }

    /**
     * Positions 0 to 2 leave exactly one tab highlighted. Any other position leaves the highlight
     * as it was.
     */
    private void setPageSelected(int position) {
        if(position == 0) {// 未开始
            _tab_everunstart.setBookStoreTitleRowItemSelected(true);
            _tab_everting.setBookStoreTitleRowItemSelected(false);
            _tab_evertend.setBookStoreTitleRowItemSelected(false);
        } else if(position == 1) {// 进行中
            _tab_everunstart.setBookStoreTitleRowItemSelected(false);
            _tab_everting.setBookStoreTitleRowItemSelected(true);
            _tab_evertend.setBookStoreTitleRowItemSelected(false);
        } else if(position == 2) {// 已结束
            _tab_everunstart.setBookStoreTitleRowItemSelected(false);
            _tab_everting.setBookStoreTitleRowItemSelected(false);
            _tab_evertend.setBookStoreTitleRowItemSelected(true);
        }
    }

}
