/*
 * Shows one bookstore tab as a paged book list with filter tabs above it. The tab is chosen by
 * _categorySourceId, which sets the layout, header, filters and server action; it must be set
 * through setCategorySourceId before onCreate, because initView branches on it. initView builds
 * the header tabs and adapter, starts the sort-list request and schedules a pull-to-refresh. That
 * refresh calls getData for page 1, which posts the page with the filter fields _gradeId, _sortId
 * and _orderbytype; handleRequestResult then replaces or appends rows and tracks _page and the end
 * of data. Each filter popup updates its field and tab title and reloads page 1.
 */
package com.belvador.happyread.activity.bookstore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.EventFragment;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.bookstore.adapters.BookStoreCategoryItemAdapter;
import com.belvador.happyread.activity.bookstore.adapters.SortConditionAdapter;
import com.belvador.happyread.beans.BookBean;
import com.belvador.happyread.beans.SortConditionItem;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.ui.EmptyRecyclerView;
import com.belvador.happyread.ui.SwipyAppBarScrollListener;
import com.belvador.happyread.ui.TitleRowView;
import com.belvador.happyread.ui.sys.MREmptyView;
import com.belvador.happyread.utils.PopupWindowUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds its filter state in plain fields that the popups write and getData reads, so each reload
 * uses whatever the last pick was.
 */
public class FragmentCategoryBookStore extends EventFragment{
    private BookStoreCategoryItemAdapter _adapter;

    private PtrClassicFrameLayout _ptrClassicFrameLayout;
    private EmptyRecyclerView _gridView;
    private PopupWindowUtil _popWindow;
    private ListView _conditionListView;
    private RecyclerAdapterWithHF recyclerAdapterWithHF ;
    private NestedScrollView scrollView;

    /**
     * Compared against R.string.bookstore_tab1, tab2 and tab3; any other value, including the
     * default 0, matches no header branch and sends getData down the promote-list path with no
     * showtype.
     */
    private int _categorySourceId = 0;
    /**
     * Last page that returned at least one book; 0 before any data or right after a
     * pull-to-refresh, and load-more asks for _page + 1.
     */
    private int _page = 0;
    /**
     * Sent as pageSize and also used as the end-of-data threshold: a page with fewer than 30 books
     * stops load-more.
     */
    private int _pageSize = 30;
    /**
     * -1 means the filter is left out of the request; tab1 sends it as gradeId, while tab2 sends
     * it as gradetype.
     */
    private int _gradeId = -1;
    /**
     * In tab2 this value is sent under the gradeId key; 0 is the default and matches the id of the
     * 全部分类 entry getSortList puts first.
     */
    private int _sortId = -1;
    /**
     * Only the tab1 third tab sets this; it stays -1, and is not sent, in the other tabs.
     */
    private int _orderbytype = -1;

    /**
     * Result of the most recent parse; null when the response was missing, unparsable or had no
     * content.
     */
    ArrayList<BookBean> bookBeens = null;
    private TitleRowView _rowClassCondition = null;
    private TitleRowView _rowCondition = null;
    private TitleRowView _rowTechCondition = null;
    private SortConditionAdapter _sortConditionAdapter = null;
    /**
     * Filled asynchronously by getSortList, so it is null until that request answers; the tab1
     * sort tab builds its list adapter from it.
     */
    private ArrayList<SortConditionItem> sortConditonItems;
    /**
     * Tab whose list popup is open; the popup's item click reads its id to decide which filter to
     * set, and the dismiss listener deselects and clears it.
     */
    private TitleRowView _lastView;
    /**
     * View in the header that both popups drop down below; showPopWindow does nothing while it is
     * null, which is the case in tab3.
     */
    private View _anchor;
    /**
     * Grid popup for the grade tab; unlike _popWindow it is created once and kept, so the ten
     * cells and their highlight survive between openings.
     */
    PopupWindowUtil popupWindow1;

    /**
     * The ten grade cells of popupWindow1; cell N sets _gradeId to N, and reColor resets all of
     * them.
     */
    TextView tv0;
    TextView tv1;
    TextView tv2;
    TextView tv3;
    TextView tv4;
    TextView tv5;
    TextView tv6;
    TextView tv7;
    TextView tv8;
    TextView tv9;

    /**
     * Must be called before onCreate, since initView reads this id once to build the header and
     * adapter.
     */
    public void setCategorySourceId(int categorySourceId) {
        _categorySourceId = categorySourceId;
    }

    /**
     * mContentView is assigned before initView runs its view lookups; inflating with attach set to
     * false takes layout parameters from the view pager without adding the view to it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_category_book_store, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        initView();
    }
    /**
     * Builds a new full-screen list popup under _anchor each time it is called; the caller sets
     * the list adapter afterwards through _conditionListView, so that field must be assigned here
     * before any caller uses it.
     */
    private void showPopWindow(){
        if (_anchor != null){
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_bookstroe_sortcondition, null);
            _conditionListView = (ListView)contentView.findViewById(R.id.conditionListView);
            _popWindow = new PopupWindowUtil(contentView , ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            _popWindow.setFocusable(true);
            _popWindow.setTouchable(true);
            _popWindow.setOutsideTouchable(false);
            _popWindow.setBackgroundDrawable(new BitmapDrawable());
            // Height of the tab row above the popup; touches within this band above the popup's
            // top edge are routed to the tab under the finger.
            final int dp_41 = getResources().getDimensionPixelOffset(R.dimen.dp_41);
            final int width = getResources().getDisplayMetrics().widthPixels;
            // Event coordinates here are relative to the popup content, so a negative y means the
            // finger is above the popup, over the tab row.
            _popWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // ACTION_OUTSIDE events are consumed by the final return true and do nothing.
                    if(event.getAction() != MotionEvent.ACTION_OUTSIDE){
                        if(event.getY() < 0 ){
                            // Above the tab row band: returning false leaves the event to the
                            // popup's normal handling.
                            if(event.getY() < -dp_41){
                                return false;
                            }
                            // A press on the tab row above the popup switches to the tab under the finger
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                if (_categorySourceId == R.string.bookstore_tab1) {
                                    if (_rowCondition == null) {
                                        _rowClassCondition.performClick();
                                    }else{
                                        float touchX = event.getX();
                                        // Tab1 splits the screen into thirds; with a width of
                                        // 1080, x = 500 is not below 360 but is below 720, so the
                                        // middle sort tab is clicked.
                                        if (touchX < width/3){
                                            _rowClassCondition.performClick();
                                        }else if (touchX < width*2/3){
                                            _rowCondition.performClick();
                                        }else{
                                            _rowTechCondition.performClick();
                                        }
                                    }
                                }
                                if (_categorySourceId == R.string.bookstore_tab2) {
                                    float touchX = event.getX();
                                    // Tab2 has two tabs, so the row splits in half; with a width
                                    // of 1080, x = 500 falls below 540 and picks the grade tab.
                                    if (touchX < width / 2) {
                                        _rowClassCondition.performClick();
                                    } else {
                                        _rowCondition.performClick();
                                    }
                                }
                            }
                            // Every event inside the tab band is consumed, so only ACTION_DOWN
                            // switches tabs and the move and up events that follow do not reach
                            // the tabs again.
                            return true;
                        }
                        // Touches inside the popup (y of 0 or more) return false so the list rows
                        // and the content view's click still work.
                        return false;
                    }
                    return true;
                }
            });
            // Clears the popup, adapter and list view fields so that the next tab tap rebuilds all
            // three through showPopWindow, and deselects whatever tab was open.
            _popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if(_lastView != null){
                        _lastView.setBookStoreSortConditionTabSelected(false, true);
                        _lastView = null;
                    }
                    _popWindow = null;
                    _sortConditionAdapter = null;
                    _conditionListView = null;
                }
            });
            // A tap on the popup's background outside the list closes it.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    disMissPopWindow();
                }
            });
            _popWindow.showAsDropDown(_anchor);
            // The order in this handler matters: _lastView is read to pick the filter before
            // disMissPopWindow runs, because dismissing fires the listener that nulls _lastView.
            _conditionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(_lastView != null){
                        if(_sortConditionAdapter != null){
                            SortConditionItem item = (SortConditionItem) parent.getItemAtPosition(position);
                            if (item != null){
                                // The tab id decides which field the picked item sets: choose sets
                                // _gradeId, choose1 sets _sortId and choose2 sets _orderbytype.
                                if (_lastView.getId() == R.id.choose){
                                    if(_categorySourceId == R.string.bookstore_tab1){
                                        _gradeId = item.getSortId();
                                        _rowClassCondition.setTitle(item.getSortName());
                                    }
                                    if (_categorySourceId == R.string.bookstore_tab2){
                                        _gradeId = item.getSortId();
                                        _rowClassCondition.setTitle(item.getSortName());
                                        ArrayList<SortConditionItem> tuijianConditionItems2_1 = SortConditionItem.getSchoolTuiJianSortConditionItems2_1();
                                        ArrayList<SortConditionItem> tuijianConditionItems2_2 = SortConditionItem.getSchoolTuiJianSortConditionItems2_2();
                                        // In tab2, changing the grade to 1 or 2 resets _sortId to
                                        // 0 and retitles the sort tab with the first entry of the
                                        // matching sub-list, so a sort id from the other list is
                                        // not sent with the new grade.
                                        if (_gradeId ==1){
                                            _sortId=0;
                                            _rowCondition.setTitle(tuijianConditionItems2_1.get(0).getSortName());
                                        }
                                        if (_gradeId ==2){
                                            _sortId=0;
                                            _rowCondition.setTitle(tuijianConditionItems2_2.get(0).getSortName());
                                        }
                                    }
                                }else if (_lastView.getId() == R.id.choose1){
                                    _sortId = item.getSortId();
                                    _rowCondition.setTitle(item.getSortName());
                                }else if (_lastView.getId() == R.id.choose2){
                                    _orderbytype = item.getSortId();
                                    _rowTechCondition.showSortCondition(item.getSortName(), item.getCondition());
                                }
                                // The reload starts from page 1 and turns load-more back on, since
                                // an earlier short page may have called setNoMoreData.
                                disMissPopWindow();
                                startProgressDialog();
                                _page = 1;
                                getData(_page);
                                _ptrClassicFrameLayout.setLoadMoreEnable(true);
                            }
                        }
                    }
                }
            });
        }
    }
    /**
     * Only the list popup is checked; the grade grid in popupWindow1 is tracked separately.
     */
    private boolean isPopShow(){
        return ((_popWindow != null) && (_popWindow.isShowing()));
    }
    /**
     * Dismissing triggers the listener registered in showPopWindow, which also nulls _popWindow;
     * setting it null here as well leaves no stale reference even if that listener did not run.
     */
    private void disMissPopWindow(){
        if(_popWindow != null){
            _popWindow.dismiss();
            _popWindow = null;
        }
    }

    /**
     * Sets up the header for the current tab, the adapter and the refresh and load-more callbacks,
     * then schedules the first load; everything after the header branches relies on
     * _rowClassCondition, _rowCondition and _rowTechCondition being null in tabs that lack them.
     */
    private void initView(){
        _ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.grid_view_frame);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        _gridView = (EmptyRecyclerView)findViewById(R.id.grid_view);
        _gridView.setLayoutManager(new LinearLayoutManager(getContext()));
        //设置排序的条件
        getSortList();
        ArrayList<SortConditionItem> classConditionItems = SortConditionItem.getClassSortConditionItems2();
        ArrayList<SortConditionItem> tecConditionItems = SortConditionItem.getTeacherSortConditionItems();
        ArrayList<SortConditionItem> tuijianConditionItems1 = SortConditionItem.getSchoolTuiJianSortConditionItems1();
        ArrayList<SortConditionItem> tuijianConditionItems2_1 = SortConditionItem.getSchoolTuiJianSortConditionItems2_1();
        ArrayList<SortConditionItem> tuijianConditionItems2_2 = SortConditionItem.getSchoolTuiJianSortConditionItems2_2();
        // Shared click handler for all header tabs; _lastView and the popups carry the state
        // between taps.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab whose list popup is already open closes it; _lastView is cleared
                // before the dismiss so the dismiss listener finds nothing left to deselect.
                if (v == _lastView && isPopShow() ) {
                    _lastView.setBookStoreSortConditionTabSelected(false, true);
                    _lastView = null;
                    disMissPopWindow();
                }else{
                    // Switching tabs while a popup is open keeps that popup and only swaps its
                    // adapter below, after moving the selected look from the old tab to the new
                    // one.
                    if(_lastView != null){
                        _lastView.setBookStoreSortConditionTabSelected(false, true);
                        _lastView = null;
                    }
                        _lastView = (TitleRowView) v;
                        _lastView.setBookStoreSortConditionTabSelected(true, false);
                        switch (v.getId()) {
                            case R.id.choose://分类
                                // The grade tab uses the separate grid popup, popupWindow1, so an
                                // open list popup is closed first. Tab 2 instead picks 小学 or 初中
                                // from the list popup, whose item click also resets the sort.
                                if (_categorySourceId == R.string.bookstore_tab2) {
                                    if (!isPopShow()){
                                        showPopWindow();
                                    }
                                    _sortConditionAdapter = new SortConditionAdapter(_gradeId, tuijianConditionItems1);
                                    _conditionListView.setAdapter(_sortConditionAdapter);
                                } else if (_anchor != null) {
                                    if(null!=_popWindow && _popWindow.isShowing()){
                                        _popWindow.dismiss();
                                    }
                                    openPopupwin1(_anchor);
                                }
                                break;
                            case R.id.choose1://排序
                                // Each list case opens the popup only if it is not already
                                // showing, then installs an adapter built with the current filter
                                // id so that the chosen row can be marked.
                                if (!isPopShow()){
                                    showPopWindow();
                                }
                                if(_categorySourceId == R.string.bookstore_tab1) {
                                    _sortConditionAdapter = new SortConditionAdapter(_sortId, sortConditonItems);
                                    _conditionListView.setAdapter(_sortConditionAdapter);
                                }
                                // In tab2 the sort list depends on the chosen grade; for a grade
                                // other than 1 or 2 no adapter is set and the popup shows the
                                // previous list or none.
                                if (_categorySourceId == R.string.bookstore_tab2){
                                    if (_gradeId ==1){
                                        _sortConditionAdapter = new SortConditionAdapter(_sortId, tuijianConditionItems2_1);
                                        _conditionListView.setAdapter(_sortConditionAdapter);
                                    }
                                    if (_gradeId ==2){
                                        _sortConditionAdapter = new SortConditionAdapter(_sortId, tuijianConditionItems2_2);
                                        _conditionListView.setAdapter(_sortConditionAdapter);
                                    }
                                }
                                break;
                            case R.id.choose2://专业度
                                if (!isPopShow()){
                                    showPopWindow();
                                }
                                if(_categorySourceId == R.string.bookstore_tab1) {
                                    _sortConditionAdapter = new SortConditionAdapter(_orderbytype, tecConditionItems);
                                    _conditionListView.setAdapter(_sortConditionAdapter);
                                }
                                break;
                        }

                }
            }
        };
        // Header rows are added to this container, not to the recycler, so they stay outside the
        // adapter's positions.
        LinearLayout headerView = (LinearLayout)findViewById(R.id.headerView);
        int itemLayoutRes = R.layout.item_bookstroe_store;
        if(_categorySourceId == R.string.bookstore_tab1){
            itemLayoutRes = R.layout.item_bookstroe_store;
            View head1 = LayoutInflater.from(_ptrClassicFrameLayout.getContext()).inflate(R.layout.head_bookstroe_class, headerView, false);
            headerView.addView(head1);
            _anchor = head1.findViewById(R.id.anchor);
            _rowClassCondition = (TitleRowView) head1.findViewById(R.id.choose);
            _rowCondition = (TitleRowView) head1.findViewById(R.id.choose1);
            _rowTechCondition = (TitleRowView) head1.findViewById(R.id.choose2);
            //行点击监听
            _rowClassCondition.setOnClickListener(listener);
            _rowCondition.setOnClickListener(listener);
            _rowTechCondition.setOnClickListener(listener);
        }else if(_categorySourceId == R.string.bookstore_tab2){
            itemLayoutRes = R.layout.item_bookstroe_store;
            View head = LayoutInflater.from(_ptrClassicFrameLayout.getContext()).inflate(R.layout.head_bookstroe_school, headerView, false);
            headerView.addView(head);
            _anchor = head.findViewById(R.id.anchor);
            _rowClassCondition = (TitleRowView) head.findViewById(R.id.choose);
            _rowCondition = (TitleRowView) head.findViewById(R.id.choose1);
            _rowClassCondition.setOnClickListener(listener);
            _rowCondition.setOnClickListener(listener);

        }else if (_categorySourceId == R.string.bookstore_tab3){
            itemLayoutRes = R.layout.item_bookstroe_techerrecommended;
        }
        // Sets the starting filter values and titles for each tab from the first entry of its
        // local list; tab3 has no tabs and keeps all three filters at -1.
        if(_rowClassCondition != null){
            if(_categorySourceId == R.string.bookstore_tab1){
                SortConditionItem item = classConditionItems.get(0);
                _gradeId = item.getSortId();
                _rowClassCondition.setTitle(item.getSortName());
            }
            if (_categorySourceId == R.string.bookstore_tab2){
                SortConditionItem item = tuijianConditionItems1.get(0);
                _gradeId = item.getSortId();
                _rowClassCondition.setTitle(item.getSortName());
            }
        }
        // Tab1's sort starts at id 0 with the 全部分类 title, matching the entry getSortList puts
        // first when the server list lacks it.
        if(_rowCondition != null){
            if(_categorySourceId == R.string.bookstore_tab1){
                _sortId=0;
                _rowCondition.setTitle("全部分类");
            }
            if(_categorySourceId == R.string.bookstore_tab2){
                _sortId=0;
                _rowCondition.setTitle(tuijianConditionItems2_1.get(0).getSortName());
            }
        }
        if(_rowTechCondition != null && _categorySourceId == R.string.bookstore_tab1){
            SortConditionItem item = tecConditionItems.get(0);
            _orderbytype = item.getSortId();
            _rowTechCondition.setTitle(item.getSortName());
        }
        // The adapter is wrapped so that the refresh layout's header and footer can be attached;
        // the empty view is given to the inner adapter.
        _adapter = new BookStoreCategoryItemAdapter(itemLayoutRes, getContext(), _categorySourceId);
        recyclerAdapterWithHF = new RecyclerAdapterWithHF(_adapter);
        _gridView.setAdapter(recyclerAdapterWithHF);
        MREmptyView emptyView = (MREmptyView) LayoutInflater.from(getContext()).inflate(R.layout.item_custom_emptyview, _gridView, false);
        _adapter.setEmptyView(emptyView);

        // Assumes the parent fragment is a FragmentBookStore; the scroll listener uses its app bar
        // together with the refresh layout and the list.
        AppBarLayout appBarLayout = (AppBarLayout) ((FragmentBookStore)getParentFragment()).findViewById(R.id.appBarLayout);

        _gridView.addOnScrollListener(new SwipyAppBarScrollListener(appBarLayout,_ptrClassicFrameLayout,_gridView));

        // Opens the book's detail screen, passing the whole bean as a serializable extra along
        // with its id and type 0.
        _adapter.setOnItemClickListener(new BookStoreCategoryItemAdapter.OnItemClickListener() {
            @Override
            public void itemClickListener(int position, BookBean bean) {
                Intent intent_ = new Intent(getContext(),BookDetailActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("bookBean",bean);
                intent_.putExtra("bookId",bean.getId());
                intent_.putExtra("type",0);
                intent_.putExtras(b);
                startActivity(intent_);
            }
        });
        _ptrClassicFrameLayout.setLoadMoreEnable(true);
        _ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-to-refresh resets _page to 0 and asks for page 1, which
                // handleRequestResult treats as a replace and not an append.
                _page = 0;
                getData(1);
            }
        });
        _ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Requests the page after the last one that returned data; if the previous
                // load-more came back empty, _page did not move and the same page is asked for
                // again.
                getData(_page + 1);
            }
        });
        // This scheduled refresh is the first data load, since it runs the onRefreshBegin handler
        // above.
        autoRefesh();
    }

    /**
     * Fills sortConditonItems from the server for the tab1 sort tab, falling back to the local
     * list from SortConditionItem.getSortConditionItems on failure, on any parse error or on an
     * empty list.
     */
    private void getSortList(){
        MyHandler currentListhandler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String contactHostJsonStr = msg.getData().getString("info");
                try {
                    JSONObject json = new JSONObject(contactHostJsonStr);
                    if (json != null) {
                        if (json.length() > 0) {
                            Gson gson = new Gson();
                            java.lang.reflect.Type type = new TypeToken<ArrayList<SortConditionItem>>() {}.getType();
                            ArrayList<SortConditionItem> sortConditonItemsFromServer;
                            // Reads the sortList field of the response; a missing field throws and
                            // lands in the catch, which installs the local list.
                            sortConditonItemsFromServer=gson.fromJson(json.getString("sortList"),type);
                            sortConditonItems=new ArrayList<SortConditionItem>();
                            for (int i = 0; i < sortConditonItemsFromServer.size(); i++) {
                                // Only the id and name of each server item are copied into new
                                // items.
                                sortConditonItems.add(i,new SortConditionItem(sortConditonItemsFromServer.get(i).getSortId() , sortConditonItemsFromServer.get(i).getSortName()));
                            }
                            // The list was just created, so only the size check can take effect
                            // here; an empty server list switches to the local defaults.
                            if (sortConditonItems == null || sortConditonItems.size() == 0)
                                sortConditonItems = SortConditionItem.getSortConditionItems();
                            else{
                                    // Makes sure the first entry has id 0, the default for
                                    // _sortId: a server list of ids 3 and 5 becomes 0 (全部分类), 3,
                                    // 5, while a list already starting at 0 is kept as is.
                                    if(sortConditonItems.get(0).getSortId()!=0){
                                        sortConditonItems.add(0,new SortConditionItem(0,"全部分类"));
                                }
                            }
                        }
                    }

                }catch(Throwable e){
                    sortConditonItems = SortConditionItem.getSortConditionItems();
                }
            }

            @Override
            public void failed(Message msg) {
                sortConditonItems = SortConditionItem.getSortConditionItems();
            }
        };
        //获取排序列表
        new OkHttp3ClientMgrNonModel(
                ServerAction.GetBookSortTree, null, currentListhandler,
                0);
    }

    /**
     * Starts the layout's own refresh after a 100 ms delay, which runs the PtrHandler set in
     * initView and so requests page 1.
     */
    private void autoRefesh() {
        _ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                _ptrClassicFrameLayout.autoRefresh();
            }
        }, 100);
    }

    /**
     * Builds the request for one page from the current filters and sends it to the server action
     * for this tab; both callbacks end in handleRequestResult, with null content on failure.
     * Nothing is sent while mHandler is null.
     */
    private void getData(final int page){
        if (mHandler != null) {
            MyHandler imageListhandler = new MyHandler() {
                @Override
                public void success(Message msg) {
                    stopProgressDialog();
                    handleRequestResult(page,msg.getData().getString("info"));
                }

                @Override
                public void failed(Message msg) {
                    stopProgressDialog();
                    handleRequestResult(page,null);
                }
            };
            // pageIndex is 1-based, as callers pass 1 for the first page.
            Map<String, String> arg = new HashMap<String, String>();
            arg.put("pageIndex", String.valueOf(page));
            arg.put("pageSize", ""+_pageSize);
            // Filters still at -1 are left out; for tab3 all three are -1, so only pageIndex,
            // pageSize and showtype are sent.
            if (_gradeId >= 0)
                arg.put("gradeId", String.valueOf(_gradeId));
            if (_sortId >= 0)
                arg.put("sortId", String.valueOf(_sortId));
            if (_orderbytype >= 0)
                arg.put("orderbytype", String.valueOf(_orderbytype));
            if (_categorySourceId == R.string.bookstore_tab1){
                new OkHttp3ClientMgrNonModel(
                        ServerAction.GetBookList, arg, imageListhandler,
                        0);
            }else {
                if(_categorySourceId == R.string.bookstore_tab2){
                    // Tab2 renames its fields: grade 2 with sort 5 on page 1 gives pageIndex=1,
                    // pageSize=30, sortId=5, gradetype=2, gradeId=5, showtype=0.
                    arg.remove("gradeId");
                    arg.put("gradetype",String.valueOf(_gradeId));
                    arg.put("gradeId",String.valueOf(_sortId));
                    arg.put("showtype","0");
                }
                // Tab3 uses the same promote-list action as tab2 and is told apart by showtype 1.
                if(_categorySourceId == R.string.bookstore_tab3){
                    arg.put("showtype","1");
                }
                new OkHttp3ClientMgrNonModel(
                        ServerAction.GetPromoteBookList, arg, imageListhandler,
                        0);
            }



        }
    }

    /**
     * Parses the bookList field of the response, then either replaces the list (page 1) or appends
     * to it and updates the refresh, load-more and end-of-data state.
     */
    private void handleRequestResult(int page,String postPageListStr){
        bookBeens = null;
        try{
            // A null or unparsable string, or a missing bookList, ends in the empty catch with
            // bookBeens still null, which is then passed to setData or appendData like an empty
            // page.
            JSONObject json = new JSONObject(postPageListStr);

            if (json != null){
                if (json.length() > 0) {
                    Gson gson = new Gson();
                    java.lang.reflect.Type type = new TypeToken<ArrayList<BookBean>>() {}.getType();
                    bookBeens =gson.fromJson(json.getString("bookList"),type);
                }
            }
        }catch (Throwable e){
        }
        // Only page 1 replaces the rows; every other page is appended, so filter changes must
        // request page 1 to clear the old results.
        if (page == 1){
            _adapter.setData(bookBeens);
        }else{
            _adapter.appendData(bookBeens);
        }
        // Both the refresh and the load-more indicators are finished, whichever of them started
        // this request.
        _ptrClassicFrameLayout.refreshComplete();
        _ptrClassicFrameLayout.loadMoreComplete(true);
        // _page only advances on a non-empty page: after a full first page _page is 1, and
        // load-more then asks for page 2.
        if (bookBeens != null && bookBeens.size() > 0){
            _page = page;
        }
        // A page with fewer than _pageSize books ends paging: 12 books on page 2 set _page to 2
        // and then call setNoMoreData.
        if (bookBeens == null || bookBeens.size() < _pageSize){
            _ptrClassicFrameLayout.setNoMoreData();
        }

    }



    /**
     * Lets only the first build of the grade grid highlight cell 0; popupWindow1 is kept after
     * that, so the highlight afterwards follows the last tapped cell.
     */
    Boolean isFirst = true;
    /**
     * Resets all ten grade cells to a white background and color_333333 text before the tapped
     * cell is highlighted; it needs openPopupwin1 to have assigned tv0 to tv9.
     */
    public void reColor() {
        tv0.setBackground(new ColorDrawable(Color.WHITE));
        tv1.setBackground(new ColorDrawable(Color.WHITE));
        tv2.setBackground(new ColorDrawable(Color.WHITE));
        tv3.setBackground(new ColorDrawable(Color.WHITE));
        tv4.setBackground(new ColorDrawable(Color.WHITE));
        tv5.setBackground(new ColorDrawable(Color.WHITE));
        tv6.setBackground(new ColorDrawable(Color.WHITE));
        tv7.setBackground(new ColorDrawable(Color.WHITE));
        tv8.setBackground(new ColorDrawable(Color.WHITE));
        tv9.setBackground(new ColorDrawable(Color.WHITE));

        tv0.setTextColor(getResources().getColor(R.color.color_333333));
        tv1.setTextColor(getResources().getColor(R.color.color_333333));
        tv2.setTextColor(getResources().getColor(R.color.color_333333));
        tv3.setTextColor(getResources().getColor(R.color.color_333333));
        tv4.setTextColor(getResources().getColor(R.color.color_333333));
        tv5.setTextColor(getResources().getColor(R.color.color_333333));
        tv6.setTextColor(getResources().getColor(R.color.color_333333));
        tv7.setTextColor(getResources().getColor(R.color.color_333333));
        tv8.setTextColor(getResources().getColor(R.color.color_333333));
        tv9.setTextColor(getResources().getColor(R.color.color_333333));
    }

    //筛选弹框
    protected void openPopupwin1(View view) {
        // Opens or closes the tab1 grade grid under the given view, building it on the first call;
        // a second call while it is showing closes it.
        if (popupWindow1 == null) {
            LayoutInflater layoutInflater = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            ViewGroup menuView = (ViewGroup) layoutInflater.inflate(R.layout.pop_post_list1, null, true);
            TextView tvout = (TextView) menuView.findViewById(R.id.tv_out);
            tvout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow1.dismiss();
                }
            });
            tv0 = (TextView) menuView.findViewById(R.id.tv_0);
            tv1 = (TextView) menuView.findViewById(R.id.tv_1);
            tv2 = (TextView) menuView.findViewById(R.id.tv_2);
            tv3 = (TextView) menuView.findViewById(R.id.tv_3);
            tv4 = (TextView) menuView.findViewById(R.id.tv_4);
            tv5 = (TextView) menuView.findViewById(R.id.tv_5);
            tv6 = (TextView) menuView.findViewById(R.id.tv_6);
            tv7 = (TextView) menuView.findViewById(R.id.tv_7);
            tv8 = (TextView) menuView.findViewById(R.id.tv_8);
            tv9 = (TextView) menuView.findViewById(R.id.tv_9);

            // Cell 0 is highlighted at creation whatever _gradeId starts as.
            if(isFirst){
                tv0.setBackgroundResource(R.drawable.shape_yellow_corners_bg_r45);
                tv0.setTextColor(mContext.getResources().getColor(R.color.white));
                isFirst = false;
            }

            // Each grade cell follows the same steps: reset all highlights, highlight itself, set
            // _gradeId to its own number, copy its text into the grade tab, close the grid and
            // reload page 1.
            tv0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reColor();
                    tv0.setBackgroundResource(R.drawable.shape_yellow_corners_bg_r45);
                    tv0.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 0;
                    _rowClassCondition.setTitle(""+tv0.getText());
                    popupWindow1.dismiss();
                    startProgressDialog();
                    // Unlike the list popup, this path leaves _page and the load-more setting as
                    // they are; handleRequestResult sets _page to 1 if the page has books.
                    getData(1);
                }
            });

            tv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reColor();
                    tv1.setBackgroundResource(R.drawable.shape_yellow_corners_bg_r45);
                    tv1.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 1;
                    _rowClassCondition.setTitle(""+tv1.getText());
                    popupWindow1.dismiss();
                    startProgressDialog();
                    getData(1);
                }
            });
            tv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reColor();
                    tv2.setBackgroundResource(R.drawable.shape_yellow_corners_bg_r45);
                    tv2.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 2;
                    _rowClassCondition.setTitle(""+tv2.getText());
                    popupWindow1.dismiss();
                    startProgressDialog();
                    getData(1);
                }
            });
            tv3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reColor();
                    tv3.setBackgroundResource(R.drawable.shape_yellow_corners_bg_r45);
                    tv3.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 3;
                    _rowClassCondition.setTitle(""+tv3.getText());
                    popupWindow1.dismiss();
                    startProgressDialog();
                    getData(1);
                }
            });
            tv4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reColor();
                    tv4.setBackgroundResource(R.drawable.shape_yellow_corners_bg_r45);
                    tv4.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 4;
                    _rowClassCondition.setTitle(""+tv4.getText());
                    popupWindow1.dismiss();
                    startProgressDialog();
                    getData(1);
                }
            });
            tv5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reColor();
                    tv5.setBackgroundResource(R.drawable.shape_yellow_corners_bg_r45);
                    tv5.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 5;
                    _rowClassCondition.setTitle(""+tv5.getText());
                    popupWindow1.dismiss();
                    startProgressDialog();
                    getData(1);
                }
            });
            tv6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reColor();
                    tv6.setBackgroundResource(R.drawable.shape_yellow_corners_bg_r45);
                    tv6.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 6;
                    _rowClassCondition.setTitle(""+tv6.getText());
                    popupWindow1.dismiss();
                    startProgressDialog();
                    getData(1);
                }
            });
            tv7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reColor();
                    tv7.setBackgroundResource(R.drawable.shape_yellow_corners_bg_r45);
                    tv7.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 7;
                    _rowClassCondition.setTitle(""+tv7.getText());
                    popupWindow1.dismiss();
                    startProgressDialog();
                    getData(1);
                }
            });
            tv8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reColor();
                    tv8.setBackgroundResource(R.drawable.shape_yellow_corners_bg_r45);
                    tv8.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 8;
                    _rowClassCondition.setTitle(""+tv8.getText());
                    popupWindow1.dismiss();
                    startProgressDialog();
                    getData(1);
                }
            });
            // Cell 9 gives the highest grade id, 9.
            tv9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reColor();
                    tv9.setBackgroundResource(R.drawable.shape_yellow_corners_bg_r45);
                    tv9.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 9;
                    _rowClassCondition.setTitle(""+tv9.getText());
                    popupWindow1.dismiss();
                    startProgressDialog();
                    getData(1);
                }
            });

            // Built full screen under the anchor like the list popup, but it uses the default
            // touch handling with outside touches enabled instead of a touch interceptor.
            popupWindow1 = new PopupWindowUtil(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow1.setTouchable(true);
            popupWindow1.setFocusable(true);
            popupWindow1.setBackgroundDrawable(new BitmapDrawable());
            popupWindow1.setOutsideTouchable(true);



            // Closing the grid only deselects the grade tab; _lastView is left pointing at it.
            popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    _rowClassCondition.setBookStoreSortConditionTabSelected(false,true);
                }
            });
        }
        // The same call toggles the grid: it closes the grid if it is already showing and
        // otherwise drops it down from the given view.
        if (popupWindow1.isShowing()) {
            popupWindow1.dismiss();
        } else {
            popupWindow1.showAsDropDown(view);
        }
        // The input and resize modes are set after showing, so update is called to apply them to
        // the popup.
        popupWindow1.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow1.update();
    }


}
