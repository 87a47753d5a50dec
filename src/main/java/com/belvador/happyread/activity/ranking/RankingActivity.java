/*
 * Builds a leaderboard screen with a styled title bar, whose left icon closes the activity, and a
 * ViewPager of four RankingFragment pages driven by a NavigationTabStrip. The pages differ only in
 * the ranking type given through setType, 1 to 4, which each fragment later sends as its request
 * parameter. The fragments are created in onCreate and handed to MFragmentPagerAdapter in list
 * order. The strip is attached last, once the pager has its adapter.
 */
package com.belvador.happyread.activity.ranking;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.gigamole.navigationtabstrip.NavigationTabStrip;
import com.belvador.happyread.MRBaseActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MFragmentPagerAdapter;
import com.belvador.happyread.ui.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class RankingActivity extends MRBaseActivity {

    private NavigationTabStrip _NavigationTabStrip;
    private ViewPager viewpager;
    private TitleBar titleBar;

    /**
     * Holds the pages in tab order. The list index is the pager position, so the fragment typed 1
     * sits at position 0.
     */
    private List<Fragment> mFragmentList;
    private RankingFragment rankFragment1;
    private RankingFragment rankFragment2;
    private RankingFragment rankFragment3;
    private RankingFragment rankFragment4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);
        _NavigationTabStrip = (NavigationTabStrip) findViewById(R.id.nts_top);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        titleBar = (TitleBar) findViewById(R.id.title_bar);

        titleBar.setBackgroundColor(getResources().getColor(R.color.default_yellow));
        titleBar.setTitleColor(getResources().getColor(R.color.white));
        titleBar.setDividerColor(Color.GRAY);
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.setActionTextColor(getResources().getColor(R.color.default_yellow));
        titleBar.setTitle("排行榜");
        titleBar.addAction(new TitleBar.TextAction("身份晋级") {
            @Override
            public void performAction(View view) {

            }
        });

        // setType runs before the fragments reach the pager. Each fragment reads its type field
        // when its first refresh fires, and saves it in case the fragment is recreated.
        mFragmentList = new ArrayList<>();
        rankFragment1 = new RankingFragment();
        rankFragment1.setType(1);

        rankFragment2 = new RankingFragment();
        rankFragment2.setType(2);

        rankFragment3 = new RankingFragment();
        rankFragment3.setType(3);

        rankFragment4 = new RankingFragment();
        rankFragment4.setType(4);

        mFragmentList.add(rankFragment1);
        mFragmentList.add(rankFragment2);
        mFragmentList.add(rankFragment3);
        mFragmentList.add(rankFragment4);
        MFragmentPagerAdapter adapter = new MFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
        viewpager.setAdapter(adapter);
        // Attached after setAdapter so the strip has pages to follow. Index 0 opens on the type-1
        // ranking.
        _NavigationTabStrip.setViewPager(viewpager, 0);
    }

}
