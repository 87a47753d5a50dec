/*
 * Hosts three child fragments, all works, award-winning works and the user's own works, in a
 * swipeable pager with a matching row of three tab headers. The event id and name given through
 * setEventId, or restored from saved state, are passed into each child fragment while the view is
 * built in onCreate, so they must be set before that. Tab clicks move the pager, and page changes
 * update which header is highlighted, keeping the two in step.
 */
package com.belvador.happyread.activity.event;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvador.happyread.MRBaseFragment;
import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MFragmentPagerAdapter;
import com.belvador.happyread.ui.TitleRowView;
import com.belvador.happyread.ui.ViewPagerFixed;

import java.util.ArrayList;

// when used , must call setEventId method
public class WallofWorksFragment extends MRBaseFragment {

    private TitleRowView _event_wallofworks_all;
    private TitleRowView _event_wallofworks_awardwinning;
    private TitleRowView _event_wallofworks_mine;
    /**
     * Event id and name handed to every child fragment; they are kept across recreation through
     * onSaveInstanceState.
     */
    private int _eventId;
    private String _eventName;

    /**
     * Must be called before onCreate runs, since initView reads these values when it creates the
     * child fragments.
     */
    public void setEventId(int eventId, String eventName) {
        _eventId = eventId;
        _eventName = eventName;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("eventId", _eventId);
        outState.putString("eventName", _eventName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance has not had setEventId called on it, so the values are restored
        // here from the saved bundle.
        if (savedInstanceState != null) {
            _eventId = savedInstanceState.getInt("eventId");
            _eventName = savedInstanceState.getString("eventName");
        }

        // Passing the activity's viewpager as parent only supplies layout parameters; attachToRoot
        // false leaves the inflated view unattached.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_event_wallofworks, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        initView();
    }

    private void initView() {

        _event_wallofworks_all = (TitleRowView) findViewById(R.id.event_wallofworks_all);
        _event_wallofworks_awardwinning = (TitleRowView) findViewById(R.id.event_wallofworks_awardwinning);
        _event_wallofworks_mine = (TitleRowView) findViewById(R.id.event_wallofworks_main);

        final ViewPagerFixed viewpager = (ViewPagerFixed) findViewById(R.id.viewpager);
        // One listener serves all three headers and maps each header id to its page: all to 0,
        // award-winning to 1, mine to 2.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext();

                switch (v.getId()) {
                    case R.id.event_wallofworks_all:
                        viewpager.setCurrentItem(0);
                        break;
                    case R.id.event_wallofworks_awardwinning:
                        viewpager.setCurrentItem(1);
                        break;
                    case R.id.event_wallofworks_main:
                        viewpager.setCurrentItem(2);
                        break;
                }
            }
        };
        _event_wallofworks_all.setOnClickListener(listener);
        _event_wallofworks_awardwinning.setOnClickListener(listener);
        _event_wallofworks_mine.setOnClickListener(listener);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Fires for both swipes and the setCurrentItem calls above, so header highlighting
                // is updated in one place.
                setPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The list order fixes the page indices used by the click listener and by setPageSelected.
        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
        AllWallofworksFragment allWallofworksFragment = new AllWallofworksFragment();
        allWallofworksFragment.setEventId(_eventId, _eventName);
        fragmentList.add(allWallofworksFragment);
        AwardwinningWorksFragment awardwinningWorksFragment = new AwardwinningWorksFragment();
        awardwinningWorksFragment.setEventId(_eventId, _eventName);
        fragmentList.add(awardwinningWorksFragment);
        MineWorksFragment mineWorksFragment = new MineWorksFragment();
        mineWorksFragment.setEventId(_eventId, _eventName);
        fragmentList.add(mineWorksFragment);

        MFragmentPagerAdapter adapter = new MFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        viewpager.setAdapter(adapter);
        // Highlights the first header at start, since setting the adapter does not call
        // onPageSelected for the initial page.
        setPageSelected(0);
    }

    /**
     * Highlights exactly one header for index 0, 1 or 2; any other index leaves the headers
     * unchanged.
     */
    private void setPageSelected (int index) {
        if (index == 0) {
            _event_wallofworks_all.setBookStoreTitleRowItemSelected(true);
            _event_wallofworks_awardwinning.setBookStoreTitleRowItemSelected(false);
            _event_wallofworks_mine.setBookStoreTitleRowItemSelected(false);
        } else if (index == 1) {
            _event_wallofworks_all.setBookStoreTitleRowItemSelected(false);
            _event_wallofworks_awardwinning.setBookStoreTitleRowItemSelected(true);
            _event_wallofworks_mine.setBookStoreTitleRowItemSelected(false);
        } else if (index == 2) {
            _event_wallofworks_all.setBookStoreTitleRowItemSelected(false);
            _event_wallofworks_awardwinning.setBookStoreTitleRowItemSelected(false);
            _event_wallofworks_mine.setBookStoreTitleRowItemSelected(true);
        }
    }
}
