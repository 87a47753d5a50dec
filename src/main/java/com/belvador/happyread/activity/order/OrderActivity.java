/*
 * Shows the user's orders as four swipeable tabs and lets the title image switch the whole screen
 * between library orders (type 0) and points orders (type 1). onCreate reads the type from the
 * intent, then initBookFragmentList or initGiftFragmentList fills bookFragmentList with four
 * OrderListFragment pages and binds the ViewPager to the NavigationTabStrip. Tapping the title
 * opens a popup list, and choosing an entry calls switchViewPages. That method does not rebuild
 * the pages: it retitles the tabs and pushes a new mode and type into the existing four pages.
 * selectIndex, kept current by the page listener, lets that switch return to the same tab
 * position.
 */
package com.belvador.happyread.activity.order;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gigamole.navigationtabstrip.NavigationTabStrip;
import com.belvador.happyread.MRBaseActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.bookstore.adapters.SortConditionAdapter;
import com.belvador.happyread.activity.posttask.adapter.FragmentAdapter;
import com.belvador.happyread.beans.SortConditionItem;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.utils.PopupWindowUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends MRBaseActivity {
    //fragment脚标
    private int selectIndex;
    /**
     * Holds the four pages for whichever mode was built; both init methods clear and refill this
     * same list.
     */
    private List<Fragment> bookFragmentList;
    private List<Fragment> giftFragmentList;
    private PopupWindow _popWindow;
    private SortConditionAdapter _sortConditionAdapter = null;
    private ListView _conditionListView;
    // 排序条件所选的id
    private int _sortId = 0;
    //订单状态——弹窗
    private TitleBar titleBar;
    private ImageView titleview;
    private NavigationTabStrip _NavigationTabStrip;
    private ViewPager viewpager;
    private int type;//0 书库订单 1 积分订单
    private BookOrderFragment bookFragment1,bookFragment2,bookFragment3,bookFragment4;
    private GiftOrderFragment giftFragment1,giftFragment2,giftFragment3,giftFragment4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // Starts the analytics page span that onPause ends under the same page name.
        TCAgent.onPageStart(mContext, "我的订单");
        // Created before either init method runs, since both of them clear and add to it.
        bookFragmentList = new ArrayList<>();
        // Defaults to 0 (library orders) when the intent has no extra; for a value other than 0 or
        // 1, neither branch below runs.
        type = getIntent().getIntExtra("type",0);
        titleBar=findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(this.getResources().getColor(R.color.default_yellow));
        // The title is an image rather than text, and that image is also the tap target that opens
        // the order-kind popup.
        titleview=new ImageView(this);
        titleview.setScaleType(ImageView.ScaleType.CENTER);
        titleBar.setCustomTitle(titleview);
        titleBar.setTitleColor(this.getResources().getColor(R.color.white));
        titleBar.setDividerColor(Color.GRAY);
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderActivity.this.finish();
            }
        });
        //弹出popwindow
        titleview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindow(titleBar);
            }
        });
        _NavigationTabStrip = (NavigationTabStrip) findViewById(R.id.nts_top);

        //初始化viewpager
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 4 with only four pages keeps every page retained while the user swipes, so
        // switchViewPages finds all four already in place.
        viewpager.setOffscreenPageLimit(4);
        if(type == 0) {
            titleview.setImageResource(R.drawable.btn_nav_myorders);
            initBookFragmentList();
        }
        if(type == 1) {
            titleview.setImageResource(R.drawable.btn_nav_pointorders);
            initGiftFragmentList();
        }

        //viewpager添加滑动监听，确定fragment脚标
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Remembered so switchViewPages can reopen the same tab position after the mode
                // changes, e.g. 待发货 at index 2 in library mode becomes 待收货 at index 2 in points
                // mode.
                selectIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 弹出订单筛选条件，该筛选为代码改变订单状态fragment
     */
    private void showPopWindow(View v) {
        // Rebuilds the popup and its two-entry list on every tap; the adapter is given the current
        // type, and each entry's sortId equals its position (0 library, 1 points).
        View view = LayoutInflater.from(this).inflate(R.layout.pop_bookstroe_sortcondition, null);
        _conditionListView = (ListView) view.findViewById(R.id.conditionListView);
        ArrayList<SortConditionItem> data = new ArrayList<>();
        data.add(new SortConditionItem(0, "书库订单"));
        data.add(new SortConditionItem(1, "积分订单"));
        _sortConditionAdapter = new SortConditionAdapter(type, data);
        _conditionListView.setAdapter(_sortConditionAdapter);
        _popWindow = new PopupWindowUtil(view, -1, -1);
        _popWindow.setFocusable(true);
        _popWindow.setTouchable(true);
        _popWindow.setOutsideTouchable(true);
        _popWindow.setBackgroundDrawable(new BitmapDrawable());
        // A tap on the popup's root view, outside the list rows, closes it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disMissPopWindow();
            }
        });
        // Anchored below the title bar that the title image's click listener passes in.
        _popWindow.showAsDropDown(v);

        _conditionListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The popup is dismissed before the pages reload; the branch taken depends on
                // position, not on the stored _sortId.
                if (_sortConditionAdapter != null) {

                    SortConditionItem item = (SortConditionItem) _sortConditionAdapter.getItem(position);
                    _sortId = item.getSortId();
                    disMissPopWindow();

                    // Each branch updates type before calling switchViewPages so that later code
                    // reading type sees the new mode; picking the mode already shown still reloads
                    // all four pages.
                    if (position == 0) {
                        // 书库订单
                        type = 0;
                        titleview.setImageResource(R.drawable.btn_nav_myorders);
                        switchViewPages(0);
                    }
                    if (position == 1) {
                        // 积分订单
                        type = 1;
                        titleview.setImageResource(R.drawable.btn_nav_pointorders);
                        switchViewPages(1);
                    }

                }
            }
        });


    }
    /**
     * Clearing the field makes a second call a no-op.
     */
    private void disMissPopWindow() {
        if (_popWindow != null) {
            _popWindow.dismiss();
            _popWindow = null;
        }
    }


    //书库订单初始化Navigation和viewpager
    private void initBookFragmentList() {
        _NavigationTabStrip.setTitles("全部","待付款","待发货","待收货");
        bookFragmentList.clear();

        // Library mode gives tab i the type i-1, so 全部 is -1 and 待收货 is 2; every page carries mode
        // 0 in its arguments.
        OrderListFragment od1 = new OrderListFragment();
        Bundle bundle1= new Bundle();
        bundle1.putInt("mode",0);
        od1.setArguments(bundle1);
        od1.setType(-1);
        OrderListFragment od2 = new OrderListFragment();
        Bundle bundle2= new Bundle();
        bundle2.putInt("mode",0);
        od2.setArguments(bundle2);
        od2.setType(0);
        OrderListFragment od3 = new OrderListFragment();
        Bundle bundle3= new Bundle();
        bundle3.putInt("mode",0);
        od3.setArguments(bundle3);
        od3.setType(1);
        OrderListFragment od4 = new OrderListFragment();
        Bundle bundle4= new Bundle();
        bundle4.putInt("mode",0);
        od4.setArguments(bundle4);
        od4.setType(2);

        bookFragmentList.add(od1);
        bookFragmentList.add(od2);
        bookFragmentList.add(od3);
        bookFragmentList.add(od4);

        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(),
                bookFragmentList, null);

        viewpager.setAdapter(adapter);
        // Index 0 starts the strip on the first tab.
        _NavigationTabStrip.setViewPager(viewpager, 0);
    }

    /**
     * Points mode uses the same four-page layout, but tab i gets type i, so 全部 is 0 and 交易完成 is 3,
     * and every page carries mode 1.
     */
    private void initGiftFragmentList() {
        _NavigationTabStrip.setTitles("全部","待发货","待收货","交易完成");

        // Refills bookFragmentList as well, so the adapter always reads from that one list.
        bookFragmentList.clear();

        OrderListFragment od1 = new OrderListFragment();
        Bundle bundle1= new Bundle();
        bundle1.putInt("mode",1);
        od1.setArguments(bundle1);
        od1.setType(0);
        OrderListFragment od2 = new OrderListFragment();
        Bundle bundle2= new Bundle();
        bundle2.putInt("mode",1);
        od2.setArguments(bundle2);
        od2.setType(1);
        OrderListFragment od3 = new OrderListFragment();
        Bundle bundle3= new Bundle();
        bundle3.putInt("mode",1);
        od3.setArguments(bundle3);
        od3.setType(2);
        OrderListFragment od4 = new OrderListFragment();
        Bundle bundle4= new Bundle();
        bundle4.putInt("mode",1);
        od4.setArguments(bundle4);
        od4.setType(3);

        bookFragmentList.add(od1);
        bookFragmentList.add(od2);
        bookFragmentList.add(od3);
        bookFragmentList.add(od4);

        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(),
                bookFragmentList, null);

        viewpager.setAdapter(adapter);
        _NavigationTabStrip.setViewPager(viewpager, 0);
    }
    /**
     * 切换订单tab的方法，改变各订单fragment的状态并刷新
     * @param mode 0 书库订单 1 积分订单
     */
    public void switchViewPages(int mode){
        // Any mode other than 0 gets the points titles.
        if (mode == 0) {
            _NavigationTabStrip.setTitles("全部", "待付款", "待发货", "待收货");
        } else {
            _NavigationTabStrip.setTitles("全部", "待发货", "待收货", "交易完成");
        }
        //重新设置标题后刷新控件
        _NavigationTabStrip.invalidate();
        // invalidate and requestLayout make the strip redraw and remeasure with the new titles.
        _NavigationTabStrip.requestLayout();
        // Needs the adapter set in onCreate, and every page must be an OrderListFragment.
        // instantiateItem returns the page at each index so its mode and type can be changed in
        // place, and it is bracketed by startUpdate and finishUpdate as the PagerAdapter call
        // order expects.
        viewpager.getAdapter().startUpdate(viewpager);
        OrderListFragment odl1 = (OrderListFragment) viewpager.getAdapter().instantiateItem(viewpager, 0);
        odl1.setMode(mode);
        // Types follow the init methods: mode 0 gives -1, 0, 1, 2 across the tabs and mode 1 gives
        // 0, 1, 2, 3; each page then reloads through getData under its new mode and type.
        odl1.setType(mode == 0 ? -1 : 0);
        odl1.getData();
        OrderListFragment odl2 = (OrderListFragment) viewpager.getAdapter().instantiateItem(viewpager, 1);
        odl2.setMode(mode);
        odl2.setType(mode == 0 ? 0 : 1);
        odl2.getData();
        OrderListFragment odl3 = (OrderListFragment) viewpager.getAdapter().instantiateItem(viewpager, 2);
        odl3.setMode(mode);
        odl3.setType(mode == 0 ? 1 : 2);
        odl3.getData();
        OrderListFragment odl4 = (OrderListFragment) viewpager.getAdapter().instantiateItem(viewpager, 3);
        odl4.setMode(mode);
        odl4.setType(mode == 0 ? 2 : 3);
        odl4.getData();
        viewpager.getAdapter().finishUpdate(viewpager);
        // Restores the tab last selected, as tracked by onPageSelected.
        viewpager.setCurrentItem(selectIndex);
    }
    /**
     * 切换订单tab的方法，按当前type显示或隐藏订单fragment，并重新设置viewpager的adapter
     * @param mAdapter
     * @param mode
     */
    public void switchViewPages(FragmentPagerAdapter mAdapter,int mode){

        // Only runs once an adapter exists: it shows the fragments whose class matches the current
        // type and hides all the others in one transaction.
        if(viewpager.getAdapter() != null){
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            Log.e("fragments", fragments.size() + "");
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            for (Fragment childFragment : fragments) {
                if (type == 0) {
                    if (childFragment instanceof BookOrderFragment) {
                        ft.show(childFragment);
                    } else {
                        ft.hide(childFragment);
                    }
                }
                if (type == 1) {
                    if (childFragment instanceof GiftOrderFragment) {
                        ft.show(childFragment);
                    } else {
                        ft.hide(childFragment);
                    }
                }
            }
            ft.commit();
        }
        try {
            // Setting null first detaches the old adapter before mAdapter is attached; any
            // throwable from these three calls is caught and ignored.
            viewpager.setAdapter(null);
            viewpager.setAdapter(mAdapter);
            viewpager.setOffscreenPageLimit(4);
        } catch(Throwable e) {}
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Closes the analytics span opened in onCreate.
        TCAgent.onPageEnd(mContext, "我的订单");
    }
}
