/*
 * Shows a paged, pull-to-refresh list of books fetched from the server and lets the user tick
 * books, keeping the ticked ones in checkedBookList. initCenter reads the arguments (Mode and any
 * books already chosen) and picks which filter buttons and search box are visible. initData builds
 * the adapter, loads the filter options for the mode and schedules an automatic refresh.
 * initAction wires the search inputs, refresh, load-more, the two filter popups and row taps; each
 * sets shared state (pageIndex, searchKey, gradeId, sortId, hotId) and calls getData, whose
 * response handleRequestResult turns into rows that replace or extend the list. Selection changes
 * are posted as SameBookEvent on the default EventBus, and onEventMainThread applies such events
 * to matching rows here.
 */
package com.belvador.happyread.activity.posttask.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.GlobalContext;
import com.belvador.happyread.R;
import com.belvador.happyread.TemplateFragment;
import com.belvador.happyread.activity.posttask.adapter.BookListAdapter;
import com.belvador.happyread.activity.posttask.adapter.MenuListAdapter;
import com.belvador.happyread.beans.BookBean;
import com.belvador.happyread.beans.SortConditionItem;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.SameBookEvent;
import com.belvador.happyread.ui.ExpandListView;
import com.belvador.happyread.ui.sys.MREmptyView;
import com.belvador.happyread.ui.sys.OrderButton;
import com.belvador.happyread.utils.DensityUtils;
import com.belvador.happyread.utils.KeyBoardUtils;
import com.belvador.happyread.utils.PopupWindowUtil;
import com.belvador.happyread.utils.SystemInfo;
import com.belvador.happyread.utils.T;
import com.belvador.happyread.utils.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 课本列表
 */

public class BookListFragment1 extends TemplateFragment {
    /**
     * Page requested next, starting at 1. Every new query resets it to 1, load more raises it
     * before the request, and a failed load-more lowers it again.
     */
    private int pageIndex = 1;
    /**
     * Sent as the page size and also used to detect the last page: a reply with fewer books than
     * this stops load more.
     */
    private int pageSize = 20;
    /**
     * Text filter, sent as "name" in Mode 1 and as "bookname" in other modes, and only when
     * SystemInfo.isString accepts it. Written by the search view, both edit boxes and the cancel
     * icon.
     */
    private String searchKey;
    /**
     * Read from the arguments; getData and initData also handle the values 3 and 4.
     */
    private int Mode;//1是课本列表,2是指定课本
    private BookListAdapter adapter;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private ListView mListView;
    private ExpandListView sortListView;
    private SearchView mSearchView;
    private ImageView imgImageView, iv_cancel;
    private OrderButton btn1, btn2, btn3;
    private EditText etSearch;
    private EditText etSearch1;
    /**
     * Popup holding the sort and hot option lists, built on first use by openPopupwin; isOpen and
     * closeWindow look only at this popup.
     */
    private PopupWindowUtil popupWindow;
    /**
     * Popup of ten grade choices, built on first use by openPopupwin1 and then reused.
     */
    private PopupWindowUtil popupWindow1;
    /**
     * -1 means no grade filter: getData sends it only when it is 0 or more, under both "gradeId"
     * and "gradeid". Modes 1 and 2 seed it from the first class condition item.
     */
    private int gradeId = -1;
    /**
     * -1 means no sort filter; set to 0 in Mode 1 once the server sort list arrives, and to the
     * chosen item's id from the popup.
     */
    private int sortId = -1;
    /**
     * -1 means no ordering; when 0 or more it is sent as "orderbytype", and only in Mode 1.
     */
    private int hotId = -1;
    GridView gv_grades;
    /**
     * Option lists shown by openPopupwin; ordertype 0, 1 or 2 selects this list, conditionItems or
     * hotConditionItems respectively.
     */
    private ArrayList<SortConditionItem> classConditionItems;
    private ArrayList<SortConditionItem> conditionItems;
    private ArrayList<SortConditionItem> hotConditionItems;
    //used for default filter
    private int ordertype = 0;
    /**
     * Anchor view under which both popups drop down.
     */
    private View vtab;
    private RelativeLayout fl_search1;
    private FrameLayout fl_search2;
    private View line;

    /**
     * Books currently chosen. It is seeded once from the fragment arguments and changed by row
     * taps. getCheckedBookList hands out this same list.
     */
    private ArrayList<BookBean> checkedBookList = new ArrayList<BookBean>();
    /**
     * Ids of books unticked by a row tap; re-ticking a book removes its id again.
     */
    private List<Integer> delList = new ArrayList<>();

    @Override
    protected int centerLayoutId() {
        return R.layout.fragment_post_booklist;
    }

    /**
     * Books passed in as already chosen; they seed checkedBookList.
     */
    private ArrayList<BookBean> bkList = new ArrayList<>();
    /**
     * Second argument list of chosen books; both lists are appended to checkedBookList, so a book
     * present in both is held twice.
     */
    private ArrayList<BookBean> dtList = new ArrayList<>();

    /**
     * Needs getArguments() to be non-null. A missing "Mode" key reads as 0 from Bundle.getInt,
     * which matches neither branch, so the buttons and search boxes keep their layout visibility.
     */
    @Override
    protected void initCenter(View centerView) {
        Mode = getArguments().getInt("Mode");
        if (getArguments().containsKey("bookList"))
            bkList = (ArrayList<BookBean>) getArguments().getSerializable("bookList");
        if (getArguments().containsKey("dataList"))
            dtList = (ArrayList<BookBean>) getArguments().getSerializable("dataList");
        // Clearing first means a repeated call rebuilds the selection from the arguments alone
        // instead of adding to it; taps made before are dropped.
        checkedBookList.clear();
        // The size checks also guard against a null stored under the key, since getSerializable
        // then returns null.
        if (bkList != null && bkList.size() > 0)
            checkedBookList.addAll(bkList);
        if (dtList != null && dtList.size() > 0)
            checkedBookList.addAll(dtList);
        mSearchView = (SearchView) findViewById(R.id.search);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
        mListView = (ListView) findViewById(R.id.list_view);
        btn1 = (OrderButton) findViewById(R.id.choose);
        btn2 = (OrderButton) findViewById(R.id.choose1);
        btn3 = (OrderButton) findViewById(R.id.choose2);
        etSearch = (EditText) findViewById(R.id.post_etSearch);
        vtab = findViewById(R.id.post_vtab);
        imgImageView = (ImageView) findViewById(R.id.img_search);
        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        etSearch1 = (EditText) findViewById(R.id.post_etSearch1);
        fl_search1 = (RelativeLayout) findViewById(R.id.fl_search1);
        fl_search2 = (FrameLayout) findViewById(R.id.fl_search2);
        line = findViewById(R.id.line);
        // Mode 1 shows all three filter buttons, search box fl_search1 and its divider; Mode 2
        // keeps only btn1 with fl_search2. Modes 3 and 4 are adjusted later in initData.
        if (Mode == 1) {
            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.VISIBLE);
            fl_search1.setVisibility(View.VISIBLE);
            fl_search2.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
        } else if (Mode == 2) {
            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.GONE);
            btn3.setVisibility(View.GONE);
            fl_search1.setVisibility(View.GONE);
            fl_search2.setVisibility(View.VISIBLE);
            line.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after initCenter, so Mode and the views are already set. The adapter's parent height is
     * the screen height in pixels less DensityUtils.dp2px(activity, 150).
     */
    @Override
    protected void initData() {
        initSearchView();
        adapter = new BookListAdapter();
        adapter.setParentHeight(getResources().getDisplayMetrics().heightPixels - DensityUtils.dp2px(activity, 150));
        adapter.setEmptyView((MREmptyView) LayoutInflater.from(activity).inflate(R.layout.item_custom_emptyview, mListView, false));
        mListView.setFooterDividersEnabled(false);
        mListView.setAdapter(adapter);
        // Lets the frame call loadMore when the user reaches the end, until setNoMoreData is
        // called.
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        //加载分类
        switch (Mode) {
            // conditionItems starts with the GlobalContext list and is swapped for the server's
            // list when GetBookSortTree answers, so a sort popup opened before the reply shows the
            // GlobalContext list.
            case 1:
                classConditionItems = SortConditionItem.getClassSortConditionItems2();
                conditionItems = GlobalContext.getInstance().getSortConditonItems();
                hotConditionItems = SortConditionItem.getTeacherSortConditionItems();
                MyHandler currentListhandler = new MyHandler() {

                    @Override
                    public void success(Message msg) {
                        String info = msg.getData().getString("info");
                        try {
                            JSONObject object = new JSONObject(info);
                            if (object != null && object.length() > 0) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<ArrayList<SortConditionItem>>() {
                                }.getType();
                                // The server list gets a leading "全部分类" item with id 0; sortId
                                // then becomes 0, so every later request carries sortId=0 and btn2
                                // shows that name.
                                conditionItems = gson.fromJson(object
                                        .getString("sortList"), type);
                                SortConditionItem item = new SortConditionItem();
                                item.setSortId(0);
                                item.setSortName("全部分类");
                                conditionItems.add(0, item);
                                btn2.setText(item.getSortName());
                                sortId = conditionItems.get(0).getSortId();
                            }
                        } catch (Throwable e) {
                        }
                    }

                    @Override
                    public void failed(Message msg) {
                        // On failure the static list is used and sortId stays -1, so requests keep
                        // sending no sortId.
                        conditionItems = SortConditionItem
                                .getSortConditionItems();
                    }
                };
                new OkHttp3ClientMgrNonModel(ServerAction.GetBookSortTree, null,
                        currentListhandler, 0);
                // gradeId is set here, before the delayed refresh below runs, so the first request
                // in Modes 1 and 2 already carries the first class item's grade.
                btn1.setText(classConditionItems.get(0).getSortName());
                gradeId = classConditionItems.get(0).getSortId();
                break;
            case 2:
                classConditionItems = SortConditionItem.getClassSortConditionItems2();
                gradeId = classConditionItems.get(0).getSortId();
                btn1.setText(classConditionItems.get(0).getSortName());
                btn2.setVisibility(View.GONE);
                break;
            // Modes 3 and 4 have no filter lists; gradeId, sortId and hotId stay -1, so their
            // requests carry only paging, search and mode parameters.
            case 3:
            case 4:
                btn1.setVisibility(View.GONE);
                btn2.setVisibility(View.GONE);
                break;
        }
        // Posting with a 100 ms delay runs autoRefresh after this setup pass; it reaches
        // onRefreshBegin, which loads page 1.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 100);
    }

    @Override
    protected void initAction() {
        // The cancel icon empties both edit boxes and the key, then reloads page 1 with no text
        // filter.
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
                etSearch1.setText("");
                searchKey = "";
                pageIndex = 1;
                getData();
            }
        });
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Only text that SystemInfo.isString rejects triggers a reload without a key; other
            // typing sends nothing until submit.
            public boolean onQueryTextChange(String newText) {
                if (!SystemInfo.isString(newText)) {
                    searchKey = "";
                    pageIndex = 1;
                    getData();
                }
                return true;
            }

            public boolean onQueryTextSubmit(String query) {
                // Dropping focus fires the focus listener from initSearchView, which shows the
                // filter buttons again.
                mSearchView.clearFocus();
                searchKey = query;
                pageIndex = 1;
                getData();
                return true;
            }
        });
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clears the input box and the key typed there; a key from the other box or the
                // search view stays with its text.
                if (searchKey != null && searchKey.equals(etSearch.getText().toString())) searchKey = "";
                etSearch.setText("");
                // Refresh always restarts at page 1, so handleRequestResult replaces the rows
                // instead of appending.
                pageIndex = 1;
                getData();
            }

        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void loadMore() {
                // Raised before the request; if it fails, failed() lowers it so the same page is
                // asked for next time.
                pageIndex++;
                getData();
            }
        });
        btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the sort popup first so that only the grade popup is open.
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                btn1.checkedButton();
                openPopupwin1(vtab);
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn2.checkedButton();
                // ordertype must be set before openPopupwin, which reads it to pick the list and
                // the selected id.
                ordertype = 1;
                openPopupwin(vtab);
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btn3.checkedButton();
                ordertype = 2;
                openPopupwin(vtab);
            }
        });
        // Each row is a map whose "selected" is the string "true" or "false" and whose "BookBean"
        // is the book. Example: tapping unticked book 42 sets "true", adds it if List.contains
        // (BookBean.equals) finds no equal entry, posts a "true" event and drops 42 from delList;
        // tapping again sets "false", removes the last entry with id 42, records 42 in delList and
        // posts "false".
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Map<String, Object> tMap = (Map<String, Object>) parent
                        .getAdapter().getItem(position);
                // Rows without a map or with an empty map are ignored.
                if (tMap == null || tMap.size() == 0) {
                    return;
                }
                tMap.put("selected", "true".equals(tMap.get("selected")) ? "false"
                        : "true");
                BookBean bk = (BookBean) tMap.get("BookBean");
                if ("false".equals(tMap.get("selected"))) {
                    // Scans from the end and stops at the first id match, so only one entry is
                    // removed; if none matches, no event is posted and delList is unchanged.
                    for (int i = checkedBookList.size() - 1; i >= 0; i--) {
                        if (checkedBookList.get(i).getId() == bk.getId()) {
                            checkedBookList.remove(i);
                            delList.add(bk.getId());
                            EventBus.getDefault().post(new SameBookEvent(bk.getId(), "false"));
                            break;
                        }
                    }
                } else {
                    if (!checkedBookList.contains(bk))
                        checkedBookList.add(bk);
                    EventBus.getDefault().post(new SameBookEvent(bk.getId(), "true"));
                    try {
                        // Boxing the id makes List.remove(Object) run, deleting the value;
                        // remove(int) would delete by index, e.g. id 3 would remove the fourth
                        // entry.
                        if (delList.contains(bk.getId()))
                            delList.remove(Integer.valueOf(bk.getId()));
                    } catch (Throwable e) {
                    }
                }

                // The row map was changed in place without notifying the adapter, so visible rows
                // are redrawn to show the new state.
                mListView.invalidateViews();
            }
        });
        // Acts only on the key-up of Enter, so one press sends one search. searchKey is
        // overwritten before the empty check, so after an empty search the toast shows, no request
        // is sent, and later page loads go without a text filter. Returning false lets the key
        // event continue.
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    KeyBoardUtils.closeKeybord(etSearch, getActivity());
                    searchKey = String.valueOf(etSearch.getText());
                    if (Utility.isEmpty(searchKey)) {
                        T.showLong(getContext(), "搜索内容不能为空!");
                    } else {
                        pageIndex = 1;
                        getData();
                    }
                }
                return false;
            }
        });
        // Same handling for the second box, which is the one visible in Mode 2.
        etSearch1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    KeyBoardUtils.closeKeybord(etSearch, getActivity());
                    searchKey = String.valueOf(etSearch1.getText());
                    if (Utility.isEmpty(searchKey)) {
                        T.showLong(getContext(), "搜索内容不能为空!");
                    } else {
                        pageIndex = 1;
                        getData();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Adjusts views inside the support SearchView by its own ids: smaller text, negative left
     * margins that pull the field left, and a plate background of color 0, which is fully
     * transparent.
     */
    private void initSearchView() {
        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) mSearchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setTextSize(14);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) searchAutoComplete.getLayoutParams();
        layoutParams1.leftMargin = -10;
        searchAutoComplete.setLayoutParams(layoutParams1);
        View mSearchEditFrame = findViewById(R.id.search_edit_frame);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) mSearchEditFrame.getLayoutParams();
        layoutParams2.leftMargin = -20;
        mSearchEditFrame.setLayoutParams(layoutParams2);
        View mSearchPlate = findViewById(R.id.search_plate);
        mSearchPlate.setBackgroundColor(0);
        mSearchView.setSubmitButtonEnabled(true);
        // The view is shown expanded but starts without focus.
        mSearchView.onActionViewExpanded();
        mSearchView.setFocusable(false);
        mSearchView.clearFocus();
        // While the field has focus, btn1 and btn2 are hidden in Modes 1 and 2; on losing focus
        // Mode 1 gets both back and Mode 2 only btn1. btn3 is not touched.
        searchAutoComplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasfoucus) {
                Log.e("hasfoucus", hasfoucus + "");
                if (hasfoucus) {
                    if (Mode == 1 || Mode == 2) {
                        btn1.setVisibility(View.GONE);
                        btn2.setVisibility(View.GONE);
                    }
                } else {
                    if (Mode == 1) {
                        btn1.setVisibility(View.VISIBLE);
                        btn2.setVisibility(View.VISIBLE);
                    }
                    if (Mode == 2)
                        btn1.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * The ten grade options from pop_post_list1; these are null until openPopupwin1 first builds
     * the popup.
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
     * Causes tv0 to be highlighted when the grade popup is first built.
     */
    Boolean isFirst = true;

    /**
     * 恢复默认颜色
     */
    public void reColor() {
        // Resets all ten options to a white background and color_333333 text so the tapped option
        // alone is highlighted afterwards; it relies on openPopupwin1 having filled these fields.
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

    /**
     * Builds the grade popup once and keeps it in popupWindow1; later calls only show it. The
     * grade sent is the option's index 0 to 9, not an id from classConditionItems.
     */
    protected void openPopupwin1(View view) {
        if (popupWindow1 == null) {
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup menuView = (ViewGroup) inflater.inflate(
                    R.layout.pop_post_list1, null, true);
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
            if (isFirst) {
                tv0.setBackgroundResource(R.drawable.shape_yellow_corners_bg_r45);
                tv0.setTextColor(activity.getResources().getColor(R.color.white));
                isFirst = false;
            }
            // Every option handler does the same steps, e.g. tapping tv3 highlights it, sets
            // gradeId 3 and btn1's text, closes the popup and loads page 1 with gradeId=3 and
            // gradeid=3.
            tv0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reColor();
                    tv0.setBackgroundResource(R.drawable.shape_yellow_corners_bg_r45);
                    tv0.setTextColor(activity.getResources().getColor(R.color.white));
                    gradeId = 0;
                    btn1.setText(tv0.getText() + "");
                    popupWindow1.dismiss();
                    pageIndex = 1;
                    getData();
                }
            });
            tv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reColor();
                    tv1.setBackgroundResource(R.drawable.shape_yellow_corners_bg_r45);
                    tv1.setTextColor(activity.getResources().getColor(R.color.white));
                    gradeId = 1;
                    btn1.setText(tv1.getText() + "");
                    popupWindow1.dismiss();
                    pageIndex = 1;
                    getData();
                }
            });
            tv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reColor();
                    tv2.setBackgroundResource(R.drawable.shape_yellow_corners_bg_r45);
                    tv2.setTextColor(activity.getResources().getColor(R.color.white));
                    gradeId = 2;
                    btn1.setText(tv2.getText() + "");
                    popupWindow1.dismiss();
                    pageIndex = 1;
                    getData();
                }
            });
            tv3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reColor();
                    tv3.setBackgroundResource(R.drawable.shape_yellow_corners_bg_r45);
                    tv3.setTextColor(activity.getResources().getColor(R.color.white));
                    gradeId = 3;
                    btn1.setText(tv3.getText() + "");
                    popupWindow1.dismiss();
                    pageIndex = 1;
                    getData();
                }
            });
            tv4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reColor();
                    tv4.setBackgroundResource(R.drawable.shape_yellow_corners_bg_r45);
                    tv4.setTextColor(activity.getResources().getColor(R.color.white));
                    gradeId = 4;
                    btn1.setText(tv4.getText() + "");
                    popupWindow1.dismiss();
                    pageIndex = 1;
                    getData();
                }
            });
            tv5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reColor();
                    tv5.setBackgroundResource(R.drawable.shape_yellow_corners_bg_r45);
                    tv5.setTextColor(activity.getResources().getColor(R.color.white));
                    gradeId = 5;
                    btn1.setText(tv5.getText() + "");
                    popupWindow1.dismiss();
                    pageIndex = 1;
                    getData();
                }
            });
            tv6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reColor();
                    tv6.setBackgroundResource(R.drawable.shape_yellow_corners_bg_r45);
                    tv6.setTextColor(activity.getResources().getColor(R.color.white));
                    gradeId = 6;
                    btn1.setText(tv6.getText() + "");
                    popupWindow1.dismiss();
                    pageIndex = 1;
                    getData();
                }
            });
            tv7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reColor();
                    tv7.setBackgroundResource(R.drawable.shape_yellow_corners_bg_r45);
                    tv7.setTextColor(activity.getResources().getColor(R.color.white));
                    gradeId = 7;
                    btn1.setText(tv7.getText() + "");
                    popupWindow1.dismiss();
                    pageIndex = 1;
                    getData();
                }
            });
            tv8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reColor();
                    tv8.setBackgroundResource(R.drawable.shape_yellow_corners_bg_r45);
                    tv8.setTextColor(activity.getResources().getColor(R.color.white));
                    gradeId = 8;
                    btn1.setText(tv8.getText() + "");
                    popupWindow1.dismiss();
                    pageIndex = 1;
                    getData();
                }
            });
            tv9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reColor();
                    tv9.setBackgroundResource(R.drawable.shape_yellow_corners_bg_r45);
                    tv9.setTextColor(activity.getResources().getColor(R.color.white));
                    gradeId = 9;
                    btn1.setText(tv9.getText() + "");
                    popupWindow1.dismiss();
                    pageIndex = 1;
                    getData();
                }
            });
            // The popup fills the screen below the anchor. Setting a background drawable together
            // with setOutsideTouchable lets a touch outside close it.
            popupWindow1 = new PopupWindowUtil(menuView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow1.setTouchable(true);
            popupWindow1.setFocusable(true);
            popupWindow1.setBackgroundDrawable(new BitmapDrawable());
            popupWindow1.setOutsideTouchable(true);
            // Closing the popup returns btn1 to its default look.
            popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    btn1.defaultButton();
                }

            });

        }
        if (popupWindow1.isShowing())
            popupWindow1.dismiss();
        else
            popupWindow1.showAsDropDown(view);
        popupWindow1.showAsDropDown(view);
        // INPUT_METHOD_NEEDED with ADJUST_RESIZE lets the popup resize when the keyboard is shown;
        // update() applies both settings to the window already showing.
        popupWindow1.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow1.update();
    }

    /**
     * 显示popupWindow
     */
    protected void openPopupwin(View view) {
        // The window is built once, but the list adapter is rebuilt on every call from the current
        // ordertype with that list's selected id, so the mark follows the filter being edited.
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup menuView = (ViewGroup) inflater.inflate(
                    R.layout.pop_post_list, null, true);
            sortListView = (ExpandListView) menuView.findViewById(R.id.conditionListView);
            TextView tvout = (TextView) menuView.findViewById(R.id.post_tvout);
            tvout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
            popupWindow = new PopupWindowUtil(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    btn1.defaultButton();
                }

            });
        }
        if (ordertype == 0) {
            sortListView.setAdapter(new MenuListAdapter(getContext(), classConditionItems,
                    gradeId));
        } else if (ordertype == 1) {
            sortListView.setAdapter(new MenuListAdapter(getContext(), conditionItems,
                    sortId));
        } else if (ordertype == 2) {
            sortListView.setAdapter(new MenuListAdapter(getContext(), hotConditionItems,
                    hotId));
        }
        // The click listener reads ordertype at tap time. Example: ordertype 1 and a tap on row 0
        // of the server list set sortId 0 and btn2 to "全部分类", then page 1 is reloaded.
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                SortConditionItem item = null;
                pageIndex = 1;
                if (ordertype == 0) {
                    item = classConditionItems.get(position);
                    gradeId = item.getSortId();
                    btn1.setText(item.getSortName());
                } else if (ordertype == 1) {
                    item = conditionItems.get(position);
                    sortId = item.getSortId();
                    btn2.setText(item.getSortName());
                } else if (ordertype == 2) {
                    item = hotConditionItems.get(position);
                    hotId = item.getSortId();
                    btn3.setText(item.getSortName());
                }

                // Marks the chosen item in the adapter so the popup shows it selected the next
                // time it opens.
                MenuListAdapter ap = (MenuListAdapter) parent.getAdapter();
                ap.setSelectId(item.getSortId());
                ap.notifyDataSetChanged();
                popupWindow.dismiss();
                getData();
            }
        });
        if (popupWindow.isShowing())
            popupWindow.dismiss();
        else
            popupWindow.showAsDropDown(view);
        popupWindow.showAsDropDown(view);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.update();
    }

    /**
     * Builds one request from the shared filter state; the reply comes back through the handler
     * below.
     */
    private void getData() {
        showNoData(false);
        MyHandler imageListhandler = new MyHandler() {

            @Override
            public void success(Message msg) {
                String result = msg.getData().getString("info");
                handleRequestResult(result);
            }

            @Override
            public void failed(Message msg) {
                // A failed load-more rolls back the page, e.g. page 3 failing returns pageIndex to
                // 2 so the next load-more asks for 3 again; a failed first page clears the list.
                if (pageIndex > 1) {
                    pageIndex--;
                    ptrClassicFrameLayout.loadMoreComplete(true);
                    return;
                }
                initRefresh();
            }
        };
        // Example for Mode 1 with gradeId 2, sortId 0, hotId -1, searchKey "abc" on page 1:
        // pageIndex=1, pageSize=20, gradeId=2, gradeid=2, sortId=0, name=abc.
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));

        if (gradeId >= 0) {
            params.put("gradeId",
                    String.valueOf(gradeId));
            params.put("gradeid",
                    String.valueOf(gradeId));
        }
        if (sortId >= 0) {
            params.put("sortId",
                    String.valueOf(sortId));
        }
        if (SystemInfo.isString(searchKey)) {
            if (Mode == 1)
                params.put("name",
                        searchKey);
            else {
                params.put("bookname",
                        searchKey);
            }
        }


        // Modes 2, 3 and 4 all use QueryPromoteBookChooseList and differ only in createtype,
        // objectid (school id for 2 and 4, user id for 3) and isopen (1 for Mode 2, 0 for Mode 4,
        // unset for Mode 3). Any other Mode sends no request.
        switch (Mode) {
            case 1://课本列表
                if (hotId >= 0) {
                    params.put("orderbytype",
                            String.valueOf(hotId));
                }
                new OkHttp3ClientMgrNonModel(
                        ServerAction.GetBookList, params, imageListhandler,
                        0);
                break;
            case 2://已推送课本查询

                params.put("createtype",
                        "0");
                params.put("objectid",
                        SystemInfo.getTeacherBean().getSchoolId() + "");
                params.put("isopen",
                        "1");
                new OkHttp3ClientMgrNonModel(
                        ServerAction.QueryPromoteBookChooseList, params, imageListhandler,
                        0);
                break;
            case 3://教师已推送列表
                params.put("createtype",
                        "1");
                params.put("objectid",
                        SystemInfo.getTeacherBean().getUserId() + "");
                new OkHttp3ClientMgrNonModel(
                        ServerAction.QueryPromoteBookChooseList, params, imageListhandler,
                        0);
                break;
            case 4://学校已推送列表
                params.put("createtype",
                        "0");
                params.put("objectid",
                        SystemInfo.getTeacherBean().getSchoolId() + "");
                params.put("isopen",
                        "0");
                new OkHttp3ClientMgrNonModel(
                        ServerAction.QueryPromoteBookChooseList, params, imageListhandler,
                        0);
                break;
        }
    }

    /**
     * An empty reply, or a missing or malformed list key, ends in initRefresh, which empties the
     * list.
     */
    private void handleRequestResult(String result) {
        try {
            if (Utility.isEmpty(result)) {
                initRefresh();
                return;
            }
            JSONObject object = new JSONObject(result);
            if (object != null && object.length() > 0) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<BookBean>>() {
                }.getType();
                String key = "bookList";
                // The reply lists books under "bookList", except in Mode 2, where they sit under
                // "datalist".
                if (Mode == 2)
                    key = "datalist";
                ArrayList<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
                ArrayList<BookBean> bookBeens = gson.fromJson(
                        object.getString(key), type);
                // Rows of books already chosen, here or in the other tab, show as selected.
                if (bookBeens != null) {
                    // A row starts as "false" and becomes "true" when checkedBookList holds a book
                    // with the same id, so ticks survive paging and new searches.
                    for (BookBean bk : bookBeens) {
                        Map<String, Object> tMap = new HashMap<String, Object>();
                        tMap.put("selected", "false");
                        for (BookBean bookBean : checkedBookList) {
                            if (bookBean.getId() == bk.getId()) {
                                tMap.put("selected", "true");
                                break;
                            }
                        }
                        tMap.put("BookBean", bk);
                        dataList.add(tMap);
                    }
                }
                // Page 1 replaces the rows; any later page is appended.
                if (pageIndex == 1)
                    adapter.setData(dataList);
                else
                    adapter.appendData(dataList);
                ptrClassicFrameLayout.refreshComplete();
                ptrClassicFrameLayout.loadMoreComplete(true);
                // Example: with pageSize 20, a reply of 13 books marks the end; exactly 20 keeps
                // load more on, and if the next page is empty it is marked then.
                if (bookBeens == null || bookBeens.size() < pageSize) {
                    ptrClassicFrameLayout.setNoMoreData();
                }
            }
        } catch (JSONException e) {
            initRefresh();
        }
    }

    /**
     * Returns the same list the fragment edits, so callers see later taps, and changes made by
     * callers show up in the row marks after the next load.
     */
    public ArrayList<BookBean> getCheckedBookList() {
        return checkedBookList;
    }

    /**
     * 判断是否打开
     */
    public boolean isOpen() {
        // Reflects the sort popup only; the grade popup is not checked.
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * 关闭弹出窗口
     */
    public void closeWindow() {
        if (isOpen())
            popupWindow.dismiss();
    }

    /**
     * Clears the rows, ends both the refresh and load-more indicators and turns off load more.
     */
    private void initRefresh() {
        adapter.setData(null);
        ptrClassicFrameLayout.refreshComplete();
        ptrClassicFrameLayout.loadMoreComplete(true);
        ptrClassicFrameLayout.setNoMoreData();
    }

    /***
     * 同步课本选中状态
     */
    @Subscribe
    public void onEventMainThread(SameBookEvent event) {
        // Sets the event's flag on every row whose book id matches, then redraws. @Subscribe
        // without a thread mode runs on the posting thread; if this fragment is registered, its
        // own row taps come back here and write the flag the row already holds.
        if (event != null) {
            if (adapter != null) {
                List<Map<String, Object>> list = adapter.getData();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        BookBean bean = (BookBean) list.get(i).get("BookBean");
                        if (bean != null)
                            if (event.id == bean.getId())
                                adapter.getData().get(i).put("selected", event
                                        .flag);
                    }
                }
            }
            adapter.notifyDataSetChanged();
            if (mListView != null)
                mListView.invalidateViews();
        }
    }
}
