/*
 * Shows a pageable, pull-to-refresh list of books or book sheets for a teacher to pick from. The
 * integer Mode from the fragment arguments chooses the request: 1 loads books filtered by grade,
 * category and order, 2 loads book sheets whose books open as children in an expandable list, and
 * 3 and 4 load prepared-lesson book lists for the teacher or the school. Filter popups, both
 * search fields, pull-to-refresh and load-more all set the shared paging and filter fields and
 * then call getData, which picks the server action for the Mode. Responses arrive in MyHandler
 * callbacks that fill the adapters and end the refresh or load-more state. Ticked books are kept
 * in the checked list of PostBooKListActivity1.bkFragment1, and each tick change posts a
 * SameBookEvent that onEventMainThread applies to matching rows.
 */
package com.belvador.happyread.activity.posttask.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.belvador.happyread.activity.posttask.PostBooKListActivity1;
import com.belvador.happyread.activity.posttask.adapter.BookListAdapter;
import com.belvador.happyread.activity.posttask.adapter.BookListAdapter2;
import com.belvador.happyread.activity.posttask.adapter.MenuListAdapter;
import com.belvador.happyread.beans.BookBean;
import com.belvador.happyread.beans.BookSheetBean;
import com.belvador.happyread.beans.SortConditionItem;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.BookSheetIsReadEvent;
import com.belvador.happyread.eventbus.SameBookEvent;
import com.belvador.happyread.ui.ExpandListView;
import com.belvador.happyread.ui.sys.MREmptyView;
import com.belvador.happyread.ui.sys.MREmptyView1;
import com.belvador.happyread.ui.sys.OrderButton;
import com.belvador.happyread.utils.DensityUtils;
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

/**
 * 选择布置推荐书单
 */
public class BookListFragment2 extends TemplateFragment {
    /**
     * Pull-to-refresh container; every response path ends with refreshComplete and
     * loadMoreComplete on it so the spinner and footer stop.
     */
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private ExpandableListView mListView;
    private BookListAdapter adapter;
    /**
     * 1-based page number sent with each request; every search, filter pick or refresh resets it
     * to 1, and only load-more increments it.
     */
    private int pageIndex = 1;
    /**
     * Page size sent to the server; a returned page shorter than this is taken as the last page.
     */
    private int pageSize = 20;
    /**
     * Grade filter; -1 means getData leaves it out of the request. Modes 1 and 2 set it from the
     * first class item in initData, and the grade grid cells set 0 to 9.
     */
    private int gradeId = -1;
    /**
     * Category filter, left out of requests while -1; becomes 0, the "all categories" item, once
     * the Mode 1 sort tree loads.
     */
    private int sortId = -1;
    /**
     * Order choice for Mode 1 only, sent as orderbytype when it is 0 or more.
     */
    private int hotId = -1;
    /**
     * Page mode from the arguments; initData and getData handle 1 to 4, and any other value sends
     * no request.
     */
    private int Mode;
    private BookListAdapter2 adapter2;
    /**
     * Last parsed page of book sheets in Mode 2, handed to adapter2 by getBookSheetData.
     */
    private ArrayList<BookSheetBean> bookSheetList;
    private ExpandListView sortListView;
    /**
     * Category list shown by openPopupwin when ordertype is 1; classConditionItems and
     * hotConditionItems below serve ordertype 0 and 2.
     */
    private ArrayList<SortConditionItem> conditionItems;
    private ArrayList<SortConditionItem> classConditionItems;
    private ArrayList<SortConditionItem> hotConditionItems;
    /**
     * Picks which condition list openPopupwin shows and which id a pick updates: 0 grade, 1
     * category, 2 order.
     */
    private int ordertype = 0;
    /**
     * Condition popup, built once by openPopupwin and reused; popupWindow1 is the grade grid built
     * once by openPopupwin1.
     */
    private PopupWindowUtil popupWindow;
    private PopupWindowUtil popupWindow1;

    /**
     * Child rows of each expanded book sheet, keyed by sheet id and filled by getBookSheetDetail.
     * Being static it is shared by every instance and lasts until onDestroy or a pick in
     * openPopupwin clears it.
     */
    public static Map<Integer, List<Map<String, Object>>> dataChild = new HashMap<>();
    private OrderButton btn1;
    private SearchView mSearchView;//搜索框
    private String searchKey;//搜索关键字
    /**
     * Books passed in through the "bookList" argument; getBookSheetDetail pre-ticks sheet children
     * against this list, while handleRequestResult checks the activity's checked list instead.
     */
    private ArrayList<BookBean> bkList = new ArrayList<>();//已经选择的书籍数据集合

    private EditText etSearch;
    private View vtab;
    private ImageView imgImageView;
    private FrameLayout fl_search2;
    private ImageView iv_cancel;

    @Override
    protected int centerLayoutId() {
        return R.layout.fragment_post_booklist1;
    }

    @Override
    protected void initCenter(View centerView) {

        // Bundle.getInt returns 0 when "Mode" is absent, which matches none of the modes handled
        // below.
        Mode = getArguments().getInt("Mode");
        if (getArguments().containsKey("bookList")) {
            // The argument is optional; without it bkList stays the empty list it was created
            // with.
            bkList = (ArrayList<BookBean>) getArguments().getSerializable("bookList");
        }
        mSearchView = (SearchView) findViewById(R.id.search);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
        mListView = (ExpandableListView) findViewById(R.id.el);
        btn1 = (OrderButton) findViewById(R.id.choose);

        etSearch = (EditText) findViewById(R.id.post_etSearch);
        vtab = (View) findViewById(R.id.post_vtab);
        imgImageView = (ImageView) findViewById(R.id.img_search);
        fl_search2 = (FrameLayout) findViewById(R.id.fl_search2);
        // Modes 1 and 2 show the filter button and hide the second search frame; other modes keep
        // the layout's own visibility until initData runs.
        if (Mode == 1) {
            btn1.setVisibility(View.VISIBLE);
            fl_search2.setVisibility(View.GONE);
        } else if (Mode == 2) {
            btn1.setVisibility(View.VISIBLE);
            fl_search2.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        initSearchView();
        adapter = new BookListAdapter();
        // Space left for the list: screen height minus 150 dp. If DensityUtils.dp2px returns 450,
        // a 1920-pixel-tall screen gives 1470.
        int height = getResources().getDisplayMetrics().heightPixels - DensityUtils.dp2px(activity, 150);
        adapter.setParentHeight(height);
        MREmptyView emptyView = (MREmptyView) LayoutInflater.from(activity).inflate(R.layout.item_custom_emptyview, mListView, false);
        adapter.setEmptyView(emptyView);

        // adapter2 is the adapter mListView actually displays; it also gets the list view itself
        // through setLisView.
        adapter2 = new BookListAdapter2(getActivity());
        adapter2.setLisView(mListView);
        MREmptyView1 emptyView1 = (MREmptyView1) LayoutInflater.from(getActivity()).inflate(R.layout.item_custom_emptyview1, mListView, false);
        adapter2.setEmptyView(emptyView1);
        mListView.setFooterDividersEnabled(false);
        // Null removes the default expand arrow from group rows.
        mListView.setGroupIndicator(null);
        mListView.setAdapter(adapter2);

        ptrClassicFrameLayout.setLoadMoreEnable(true);

        //3教师自建备课页面  4学校公开教案页面
        switch (Mode) {
            case 1:  //布置作业页面
                // Mode 1 starts with the class list for the grade filter, the category list cached
                // in GlobalContext and the teacher order list; the request below may replace the
                // categories.
                classConditionItems = SortConditionItem.getClassSortConditionItems2();
                conditionItems = GlobalContext.getInstance().getSortConditonItems();
                hotConditionItems = SortConditionItem.getTeacherSortConditionItems();

                //获取书籍分类列表
                MyHandler currentListhandler = new MyHandler() {

                    // Parses "sortList" from the reply, puts an "all categories" item with id 0
                    // first and selects it, so later requests send sortId=0. Any parse error is
                    // swallowed and the GlobalContext list stays.
                    @Override
                    public void success(Message msg) {
                        Bundle data = msg.getData();
                        String info = data.getString("info");
                        try {
                            JSONObject object = new JSONObject(info);
                            if (object != null && object.length() > 0) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<ArrayList<SortConditionItem>>() {
                                }.getType();

                                conditionItems = gson.fromJson(object.getString("sortList"), type);
                                SortConditionItem item = new SortConditionItem();
                                item.setSortId(0);
                                item.setSortName("全部分类");
                                conditionItems.add(0, item);
                                sortId = conditionItems.get(0).getSortId();

                            }
                        } catch (Throwable e) {
                        }
                    }

                    @Override
                    public void failed(Message msg) {
                        // When the request fails, the built-in category list is used instead.
                        conditionItems = SortConditionItem.getSortConditionItems();
                    }
                };

                // The request is asynchronous, so the button label and gradeId below are set
                // before its reply arrives.
                new OkHttp3ClientMgrNonModel(ServerAction.GetBookSortTree, null, currentListhandler, 0);

                // The first class item gives the button its label and the starting gradeId.
                btn1.setText(classConditionItems.get(0).getSortName());
                gradeId = classConditionItems.get(0).getSortId();

                break;
            case 2: //书单布置
                // Mode 2 uses the same class list and starts from its first item as well.
                classConditionItems = SortConditionItem.getClassSortConditionItems2();
                gradeId = classConditionItems.get(0).getSortId();
                btn1.setText(classConditionItems.get(0).getSortName());

                break;
            case 3: //教师自建备课
            case 4: //学校公开教案
                // Modes 3 and 4 have no grade filter, so the button is hidden.
                btn1.setVisibility(View.GONE);
                break;
        }

        //自动刷新
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 100);
    }

    @Override
    protected void initAction() {
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String queryText) {
                // Only an emptied query acts here: it drops the search key and reloads page 1
                // unfiltered. Typing text does nothing until submit.
                if (!SystemInfo.isString(queryText)) {
                    searchKey = "";
                    pageIndex = 1;
                    getData();
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String queryText) {
                // Clearing focus takes the cursor out of the field before the search runs.
                mSearchView.clearFocus();
                searchKey = queryText;
                pageIndex = 1;
                getData();
                return true;
            }

        });

        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clears the EditText and the key typed there; a key from the search view stays
                // with its text.
                if (searchKey != null && searchKey.equals(etSearch.getText().toString())) searchKey = "";
                // Whatever was in the field is cleared before page 1 reloads with the remaining
                // filters.
                etSearch.setText("");
                pageIndex = 1;
                getData();

            }

        });

        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page is incremented before the request, so handleRequestResult sees
                // pageIndex above 1 and appends instead of replacing.
                pageIndex++;
                getData();
            }
        });
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn1.checkedButton();

                // The button opens the grade grid anchored under vtab; ordertype 0 is the grade
                // index used if openPopupwin is shown.
                ordertype = 0;
                openPopupwin1(vtab);

            }
        });
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Children of a sheet are fetched only once per sheet id; getBookSheetDetail
                // expands the group after loading. Returning false lets the list expand or
                // collapse the group by itself.
                BookSheetBean bean = (BookSheetBean) parent.getExpandableListAdapter().getGroup(groupPosition);
                if (bean != null) {
                    if (!isHave(bean.getId())) {
                        getBookSheetDetail(groupPosition, bean.getId());
                    } else {
                        adapter2.notifyDataSetChanged();
                    }
                }
                return false;
            }
        });
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Map<String, Object> tMap = (Map<String, Object>) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
                if (tMap == null || tMap.size() == 0) return false;
                // Flips the string flag: "true" becomes "false", and "false", a missing value or
                // anything else becomes "true".
                tMap.put("selected", "true".equals(tMap.get("selected")) ? "false" : "true");

                BookBean bk = (BookBean) tMap.get("BookBean");
                if ("false".equals(tMap.get("selected"))) {
                    // Unticking walks the shared checked list from the end and removes the first
                    // entry with the same id; the "false" event is posted only when such an entry
                    // was found.
                    for (int i = PostBooKListActivity1.bkFragment1.getCheckedBookList().size() - 1; i >= 0; i--) {
                        if (PostBooKListActivity1.bkFragment1.getCheckedBookList().get(i).getId() == bk.getId()) {
                            PostBooKListActivity1.bkFragment1.getCheckedBookList().remove(i);

                            EventBus.getDefault().post(new SameBookEvent(bk.getId(), "false"));

                            break;
                        }
                    }
                } else {
                    // contains relies on BookBean equality while removal above compares ids; the
                    // "true" event is posted whether or not the book was added.
                    if (!PostBooKListActivity1.bkFragment1.getCheckedBookList().contains(bk)) {
                        PostBooKListActivity1.bkFragment1.getCheckedBookList().add(bk);
                    }
                    EventBus.getDefault().post(new SameBookEvent(bk.getId(), "true"));
                }
                // Both adapters are told, and the list is redrawn so the tick shows at once.
                adapter.notifyDataSetChanged();
                mListView.invalidateViews();
                return false;
            }
        });
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 回车键事件
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // The listener gets both key down and key up for Enter; acting on ACTION_UP
                    // alone runs one search per press.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        searchKey = String.valueOf(etSearch.getText());
                        // An empty key shows a toast instead of searching; returning false lets
                        // the key event continue to the field.
                        if (Utility.isEmpty(searchKey)) {
                            T.showLong(getContext(), "搜索内容不能为空!");
                        } else {
                            pageIndex = 1;
                            getData();
                        }
                    }
                    return false;
                }
                return false;
            }
        });


    }

    /**
     * 初始化搜索框
     */
    private void initSearchView() {
        // Shrinks the search text to 14 sp and pulls the text and edit frame left with negative
        // margins.
        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) mSearchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setTextSize(14);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) searchAutoComplete.getLayoutParams();
        layoutParams.leftMargin = -10;
        searchAutoComplete.setLayoutParams(layoutParams);

        View mSearchEditFrame = findViewById(R.id.search_edit_frame);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mSearchEditFrame.getLayoutParams();
        layoutParams1.leftMargin = -20;
        mSearchEditFrame.setLayoutParams(layoutParams1);

        View mSearchPlate = findViewById(R.id.search_plate);
        // A transparent plate hides the default underline behind the query field.
        mSearchPlate.setBackgroundColor(Color.TRANSPARENT);

        mSearchView.setSubmitButtonEnabled(true);
        // Keeps the search field expanded instead of iconified, but not focused, so it does not
        // take focus when the page opens.
        mSearchView.onActionViewExpanded();
        mSearchView.setFocusable(false);
        mSearchView.clearFocus();
        searchAutoComplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasfoucus) {
                Log.e("hasfoucus", hasfoucus + "");
                // In Modes 1 and 2 the filter button is hidden while the search field has focus
                // and shown again when focus leaves.
                if (hasfoucus) {
                    //已经获取焦点
                    if (Mode == 1 || Mode == 2) {
                        btn1.setVisibility(View.GONE);
                    }
                } else {
                    //已经丢失焦点
                    if (Mode == 1) {
                        btn1.setVisibility(View.VISIBLE);
                    }
                    if (Mode == 2) {
                        btn1.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Builds the condition popup on first use, then binds its list to the conditions chosen by
     * ordertype with the current id marked. Each call toggles the popup: dismiss if showing,
     * otherwise drop down under view.
     */
    protected void openPopupwin(View view) {
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View menuView = LayoutInflater.from(getContext()).inflate(R.layout.pop_post_list, null);

            sortListView = (ExpandListView) menuView.findViewById(R.id.conditionListView);
            TextView tvout = (TextView) menuView.findViewById(R.id.post_tvout);
            tvout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
            popupWindow = new PopupWindowUtil(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            // A background drawable is set because PopupWindow needs one for outside touches and
            // the back key to dismiss it on older Android versions.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Any dismissal returns the filter button to its normal look.
                    btn1.defaultButton();
                }
            });
        }
        if (ordertype == 0) {
            sortListView.setAdapter(new MenuListAdapter(getContext(), classConditionItems, gradeId));
        } else if (ordertype == 1) {
            sortListView.setAdapter(new MenuListAdapter(getContext(), conditionItems, sortId));
        } else if (ordertype == 2) {
            sortListView.setAdapter(new MenuListAdapter(getContext(), hotConditionItems, hotId));
        }
        // The listener is set again on each call and reads ordertype when the item is clicked.
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SortConditionItem item = null;
                // A pick always restarts paging at page 1 before updating the matching filter id.
                pageIndex = 1;
                if (ordertype == 0) {
                    item = classConditionItems.get(position);
                    gradeId = item.getSortId();
                    btn1.setText(item.getSortName());
                } else if (ordertype == 1) {
                    item = conditionItems.get(position);
                    sortId = item.getSortId();
                } else if (ordertype == 2) {
                    item = hotConditionItems.get(position);
                    hotId = item.getSortId();
                }

                MenuListAdapter ap = (MenuListAdapter) parent.getAdapter();
                // Marks the picked id in the adapter so the popup shows it as current next time.
                ap.setSelectId(item.getSortId());
                ap.notifyDataSetChanged();
                popupWindow.dismiss();
                // Cached sheet children are dropped and every group is collapsed, so sheets shown
                // under the new filter fetch their books again.
                dataChild.clear();
                adapter2.setIsFirst(true);
                //1.闭合数据
                int size = adapter2.getGroupCount();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        mListView.collapseGroup(i);
                    }
                }
                //2.刷新数据
                getData();
            }

        });
        // A second open while showing acts as a close.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(view);
        }

        // Lets the popup resize for the soft keyboard; update applies the change to the window
        // already shown.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.update();
    }

    //销毁listview弹窗
    private void disMissPopWindow() {
        // Nulls the field after dismissing so the next openPopupwin builds a fresh popup.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    private void getData() {
        showNoData(false);
        // Shared by Modes 1, 3 and 4: a reply's "info" string goes to handleRequestResult, and a
        // failure empties the list through initRefresh.
        MyHandler imageListhandler = new MyHandler() {

            @Override
            public void success(Message msg) {
                Bundle data = msg.getData();
                String result = data.getString("info");
                handleRequestResult(result);
            }

            @Override
            public void failed(Message msg) {
                initRefresh();
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));

        // The grade is sent under both spellings of the key, each with the same value.
        if (gradeId >= 0) {
            params.put("gradeId", String.valueOf(gradeId));
            params.put("gradeid", String.valueOf(gradeId));
        }

        if (sortId >= 0) {
            params.put("sortId", String.valueOf(sortId));
        }
        // Mode 1 sends the search key as "name"; every other mode sends it as "bookname".
        if (SystemInfo.isString(searchKey)) {
            if (Mode == 1) {
                params.put("name", searchKey);
            } else {
                params.put("bookname", searchKey);
            }
        }

        switch (Mode) {
            case 1:

                if (hotId >= 0) {
                    params.put("orderbytype", String.valueOf(hotId));
                }
                new OkHttp3ClientMgrNonModel(ServerAction.GetBookList, params, imageListhandler, 0);
                break;
            case 2:
                //获取书单列表
                getBookSheetData();
                break;
            case 3:

                //查询备课书籍 type：1、 查询教师备课书籍
                params.put("createtype", "1");
                params.put("objectid", SystemInfo.getTeacherBean().getUserId() + "");
                new OkHttp3ClientMgrNonModel(ServerAction.QueryPromoteBookChooseList, params, imageListhandler, 0);
                break;
            case 4:
                params.put("createtype", "0");
                params.put("objectid", SystemInfo.getTeacherBean().getSchoolId() + "");
                params.put("isopen", "0");
                new OkHttp3ClientMgrNonModel(ServerAction.QueryPromoteBookChooseList, params, imageListhandler, 0);
                break;
        }

    }

    /**
     * Turns a book-list reply into row maps holding a "selected" flag and the BookBean, ticking
     * books already in the checked list, then fills or extends the adapter and settles the
     * load-more state.
     */
    private void handleRequestResult(String result) {
        try {
            if (Utility.isEmpty(result)) {
                // An empty reply is treated like a failure: the list is cleared and loading stops.
                initRefresh();

            } else {
                JSONObject object = new JSONObject(result);
                if (object != null && object.length() > 0) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<BookBean>>() {
                    }.getType();
                    String key = "bookList";
                    // Mode 2 replies carry the list under "datalist"; the other modes use
                    // "bookList".
                    if (Mode == 2) {
                        key = "datalist";
                    }
                    ArrayList<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
                    ArrayList<BookBean> bookBeens = gson.fromJson(object.getString(key), type);
                    if (bookBeens != null) {
                        for (BookBean bk : bookBeens) {
                            Map<String, Object> tMap = new HashMap<String, Object>();
                            tMap.put("selected", "false");

                            //判断已选书籍与当前书籍是否相同，如果相同则选中
                            if (getCheckedBookList() != null && getCheckedBookList().size() > 0) {
                                for (BookBean bookBean : getCheckedBookList()) {
                                    if (bookBean.getId() == bk.getId()) {
                                        tMap.put("selected", "true");
                                        break;
                                    }
                                }
                            }


                            tMap.put("BookBean", bk);
                            dataList.add(tMap);
                        }
                    }
                    // Page 1 replaces the adapter's rows; later pages are appended.
                    if (pageIndex == 1) {
                        adapter.setData(dataList);
                    } else {
                        adapter.appendData(dataList);
                    }
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                    // With pageSize 20, a page of 13 books marks no more data; a full page of 20
                    // leaves load-more on, and a following empty page ends it.
                    if (bookBeens == null || (bookBeens.size() < pageSize)) {
                        ptrClassicFrameLayout.setNoMoreData();
                    }
                }
            }
        } catch (JSONException e) {
            // A missing key or malformed JSON also ends in initRefresh.
            initRefresh();
        }

    }

    /**
     * Returns the activity fragment's list itself, so changes made through it are seen by every
     * list that reads it.
     */
    public ArrayList<BookBean> getCheckedBookList() {

        return PostBooKListActivity1.bkFragment1.getCheckedBookList();
    }

    /**
     * Reports only the condition popup; the grade grid is not checked.
     */
    public boolean isOpen() {
        return (popupWindow != null && popupWindow.isShowing());
    }

    public void closeWindow() {
        if (isOpen())
            popupWindow.dismiss();
    }

    /**
     * Clears the list, stops both spinners and marks no more data, so load-more stays off until a
     * new refresh.
     */
    private void initRefresh() {
        adapter.setData(null);
        ptrClassicFrameLayout.refreshComplete();
        ptrClassicFrameLayout.loadMoreComplete(true);
        ptrClassicFrameLayout.setNoMoreData();
    }

    @Subscribe
    public void onEventMainThread(SameBookEvent event) {
        if (event != null) {
            if (adapter != null) {
                int gruopSize = adapter2.getGroupCount();
                for (int groupPos = 0; groupPos < gruopSize; groupPos++) {
                    int childSize = adapter2.getChildrenCount(groupPos);
                    for (int childPos = 0; childPos < childSize; childPos++) {
                        Map<String, Object> map = (Map<String, Object>) adapter2.getChild(groupPos, childPos);
                        BookBean bean = (BookBean) map.get("BookBean");
                        if (bean != null) {
                            if (event.id == bean.getId()) {
                                map.put("selected", event.flag);
                            }
                        }
                    }
                }
            }
            adapter2.notifyDataSetChanged();
            if (mListView != null) {
                mListView.invalidateViews();
            }
        }
    }

    /**
     * 获取书单数据
     */
    private void getBookSheetData() {
        Map<String, String> params = new HashMap<>();
        params.put("gradeId", "" + gradeId);
        params.put("pageSize", "" + pageSize);
        params.put("pageIndex", "" + pageIndex);
        new OkHttp3ClientMgrNonModel(ServerAction.GetBookSheetList, params, new MyHandler() {
            @Override
            public void success(Message msg) {
                Bundle data = msg.getData();
                String info = data.getString("info");
                try {
                    JSONObject object = new JSONObject(info);
                    int result = object.getInt("result");
                    // Only a result of 1 counts as success; the sheet list is parsed from
                    // "bookSheetList".
                    if (result == 1) {
                        //获取书单是否自读检验
                        EventBus.getDefault().post(new BookSheetIsReadEvent(""));

                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<BookSheetBean>>() {
                        }.getType();
                        bookSheetList = gson.fromJson(object.getString("bookSheetList"), type);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Page 1 replaces the sheets and later pages append, as in handleRequestResult.
                if (pageIndex == 1) {
                    adapter2.setData(bookSheetList);
                } else {
                    adapter2.appendData(bookSheetList);
                }
                adapter2.notifyDataSetChanged();
                mListView.invalidateViews();
                ptrClassicFrameLayout.refreshComplete();
                ptrClassicFrameLayout.loadMoreComplete(true);
                // A page of fewer than 20 sheets, or none, marks no more data.
                if (bookSheetList == null || (bookSheetList.size() < pageSize)) {
                    ptrClassicFrameLayout.setNoMoreData();
                }
            }

            @Override
            public void failed(Message msg) {
                // A failure shows the message and stops the spinners but does not mark no more
                // data, so load-more can be tried again.
                T.show(getContext(), msg.toString(), 0);
                ptrClassicFrameLayout.refreshComplete();
                ptrClassicFrameLayout.loadMoreComplete(true);
            }
        }, 0);
    }

    /**
     * 获取书单详情
     */
    public void getBookSheetDetail(final int groupPosition, final int id) {
        Map<String, String> params = new HashMap<>();
        params.put("bookSheetId", "" + id);
        params.put("pageSize", "100");
        params.put("pageIndex", "1");
        new OkHttp3ClientMgrNonModel(ServerAction.GetBookListByBookSheet, params, new MyHandler() {
            @Override
            public void success(Message msg) {
                Bundle data = msg.getData();
                String info = data.getString("info");
                try {
                    JSONObject object = new JSONObject(info);
                    int result = object.getInt("result");
                    if (result == 1) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<BookBean>>() {
                        }.getType();
                        List<BookBean> bookBeens = gson.fromJson(object.getString("bookList"), type);
                        List<Map<String, Object>> dataList = new ArrayList<>();
                        if (bookBeens != null) {
                            for (BookBean bk : bookBeens) {
                                Map<String, Object> tMap = new HashMap<String, Object>();
                                tMap.put("selected", "false");

                                //判断已选书籍与当前书籍是否相同，如果相同则选中
                                if (bkList != null && bkList.size() > 0) {
                                    for (BookBean bookBean : bkList) {
                                        if (bookBean.getId() == bk.getId()) {
                                            tMap.put("selected", "true");
                                            break;
                                        }
                                    }
                                }

                                tMap.put("BookBean", bk);
                                dataList.add(tMap);
                            }
                        }
                        //把所有的孩子都放进去，方便展开
                        dataChild.put(id, dataList);
                        // The rows are stored before expanding, so isHave returns true and later
                        // clicks on this sheet skip the request.
                        adapter2.notifyDataSetChanged();

                        mListView.invalidateViews();
                        //点击展开
                        mListView.expandGroup(groupPosition);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failed(Message msg) {
                // Failure only shows a toast; nothing is stored, so the next click on the sheet
                // tries again.
                T.show(getActivity(), msg.toString(), 0);
            }
        }, 0);
    }

    /**
     * True once getBookSheetDetail has stored rows for this sheet id, even an empty list.
     */
    public boolean isHave(int id) {
        return dataChild != null && dataChild.get(id) != null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map is static, so it is cleared here or the next instance would start with old
        // children.
        dataChild.clear();
    }

    /**
     * The ten grade cells of popupWindow1; they stay null until openPopupwin1 first runs, and
     * reColor needs them set.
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
     * Resets all ten grade cells to a white background and color_333333 text, before one cell is
     * highlighted.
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

    /**
     * Lets tv0 be highlighted as the current grade only when the grid is first built.
     */
    Boolean isFirst = true;

    /**
     * Builds the grade grid popup on first use and reuses it after that; each cell picks its
     * grade, relabels the filter button, closes the popup and reloads page 1.
     */
    protected void openPopupwin1(View view) {
        if (popupWindow1 == null) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup menuView = (ViewGroup) inflater.inflate(R.layout.pop_post_list1, null, true);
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

            // Only the first build highlights tv0; after that the cell tapped last keeps its
            // highlight because the grid is reused.
            if (isFirst) {
                tv0.setBackgroundResource(R.drawable.shape_yellow_corners_bg_r45);
                tv0.setTextColor(activity.getResources().getColor(R.color.white));
                isFirst = false;
            }
            tv0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // reColor runs first so only the tapped cell stays highlighted.
                    reColor();
                    tv0.setBackgroundResource(R.drawable.shape_yellow_corners_bg_r45);
                    tv0.setTextColor(activity.getResources().getColor(R.color.white));
                    // Each cell sets gradeId to its own index, 0 to 9, then reloads from page 1.
                    gradeId = 0;
                    btn1.setText("" + tv0.getText());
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
                    btn1.setText("" + tv1.getText());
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
                    btn1.setText("" + tv2.getText());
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
                    btn1.setText("" + tv3.getText());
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
                    btn1.setText("" + tv4.getText());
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
                    btn1.setText("" + tv5.getText());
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
                    btn1.setText("" + tv6.getText());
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
                    btn1.setText("" + tv7.getText());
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
                    btn1.setText("" + tv8.getText());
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
                    btn1.setText("" + tv9.getText());
                    popupWindow1.dismiss();
                    pageIndex = 1;
                    getData();
                }
            });

            // Same full-screen, touchable, focusable setup as the condition popup, with the same
            // background so outside touches dismiss it.
            popupWindow1 = new PopupWindowUtil(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow1.setTouchable(true);
            popupWindow1.setFocusable(true);
            popupWindow1.setBackgroundDrawable(new BitmapDrawable());
            popupWindow1.setOutsideTouchable(true);
            popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Dismissing the grid returns the filter button to its normal look.
                    btn1.defaultButton();
                }
            });
        }
        // A tap while the grid is showing dismisses it.
        if (popupWindow1.isShowing()) {
            popupWindow1.dismiss();
        } else {
            popupWindow1.showAsDropDown(view);
        }
        popupWindow1.showAsDropDown(view);
        // Lets the popup resize for the soft keyboard; update applies the change to the window
        // already shown.
        popupWindow1.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow1.update();
    }

}
