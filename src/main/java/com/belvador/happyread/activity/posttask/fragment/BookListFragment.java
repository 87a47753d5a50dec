/*
 * Lets a teacher browse a paged book list fetched from the server and pick books, keeping the
 * picks in checkedBookList, which the host reads through getCheckedBookList. initCenter reads the
 * fragment arguments (Mode and any preselected books) and shows the filter buttons and search
 * boxes for that mode. initData builds the adapter, loads the filter options and schedules an
 * automatic refresh. initAction wires search, pull-to-refresh, load-more, the filter popup and row
 * taps. Each of these sets pageIndex, searchKey and the filter ids, then calls getData, whose
 * reply goes to handleRequestResult. initCenter must run before initData and initAction, because
 * they use the views it looks up.
 */
package com.belvador.happyread.activity.posttask.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.belvador.happyread.ui.ExpandListView;
import com.belvador.happyread.ui.sys.MREmptyView;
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

import org.json.JSONException;
import org.json.JSONObject;

public class BookListFragment extends TemplateFragment {

    /**
     * Chooses the visible controls, the filter lists, the server action and the extra request
     * parameters. 1 uses GetBookList with grade, category and hot filters; 2, 3 and 4 use
     * QueryPromoteBookChooseList with differing createtype and objectid values; any other value
     * sends no list request from getData.
     */
    private int Mode;
    private SearchView mSearchView;
    private ListView mListView;
    private BookListAdapter adapter;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private EditText etSearch, etSearch1;
    private View vtab, line;
    private ImageView imgImageView;
    private OrderButton btn1, btn2, btn3;

    RelativeLayout fl_search1;
    private FrameLayout fl_search2;
    private PopupWindowUtil popupWindow;
    private ExpandListView sortListView;

    /**
     * Page numbers start at 1; every new query resets the page to 1, and handleRequestResult
     * replaces the list on page 1 but appends on any later page.
     */
    private int pageIndex = 1;
    /**
     * Also serves as the end-of-data test: a reply with fewer than 20 books turns off load-more.
     */
    private int pageSize = 20;

    /**
     * A value of -1 here and in sortId and hotId means the filter is left out of the request,
     * because getData only adds ids that are zero or more.
     */
    private int gradeId = -1;//年级
    private int sortId = -1;//分类
    private int hotId = -1;//热门度

    /**
     * 0 means grade, 1 category and 2 hot. Each button sets it just before openPopupwin, which
     * reads it to pick the option list, the marked id and which field a tap in the popup updates.
     */
    private int ordertype = 0;

    private ArrayList<SortConditionItem> conditionItems;
    private ArrayList<SortConditionItem> classConditionItems;
    private ArrayList<SortConditionItem> hotConditionItems;

    private String searchKey;
    /**
     * Holds the books picked so far, seeded from both argument lists. Rows whose book id matches
     * an entry here are shown as selected, on every page and after every refresh.
     */
    private ArrayList<BookBean> checkedBookList = new ArrayList<BookBean>();
    private ArrayList<BookBean> bkList = new ArrayList<BookBean>();
    private ArrayList<BookBean> dtList = new ArrayList<BookBean>();

    //用于记录取消选中的课本
    private List<Integer> delList = new ArrayList<>();


    @Override
    protected int centerLayoutId() {

        return R.layout.fragment_post_booklist;
    }


    @Override
    protected void initCenter(final View centerView) {

        // getInt returns 0 when "Mode" is absent, and 0 matches no branch here or in initData or
        // getData.
        Mode = getArguments().getInt("Mode");
        if (getArguments().containsKey("bookList")) {
            bkList = (ArrayList) getArguments().getSerializable("bookList");
        }

        if(getArguments().containsKey("dataList"))
        {
            dtList = (ArrayList) getArguments().getSerializable("dataList");
        }
        // Both preselected lists are added as they are, so a book present in both appears twice.
        checkedBookList.clear();
        if (bkList != null && bkList.size() > 0) {
            checkedBookList.addAll(bkList);
        }
        if (dtList != null && dtList.size() > 0) {
            checkedBookList.addAll(dtList);
        }

        mSearchView = (SearchView) findViewById(R.id.search);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
        mListView = (ListView) findViewById(R.id.list_view);
        btn1 = (OrderButton) findViewById(R.id.choose);
        btn2 = (OrderButton) findViewById(R.id.choose1);
        btn3 = (OrderButton) findViewById(R.id.choose2);
        etSearch = (EditText) findViewById(R.id.post_etSearch);

        vtab = (View) findViewById(R.id.post_vtab);
        imgImageView = (ImageView) findViewById(R.id.img_search);

        etSearch1 = (EditText) findViewById(R.id.post_etSearch1);
        fl_search1 = (RelativeLayout) findViewById(R.id.fl_search1);
        fl_search2 = (FrameLayout) findViewById(R.id.fl_search2);
        line = findViewById(R.id.line);


        // Mode 1 shows all three filter buttons and the first search box. Mode 2 shows only the
        // grade button and the second box. Modes 3 and 4 keep the layout defaults here, and
        // initData then hides btn1 and btn2.
        if (Mode == 1) {
            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.VISIBLE);
            fl_search1.setVisibility(View.VISIBLE);
            fl_search2.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
        }
        else if (Mode == 2) {

            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.GONE);
            btn3.setVisibility(View.GONE);

            fl_search1.setVisibility(View.GONE);
            fl_search2.setVisibility(View.VISIBLE);

            line.setVisibility(View.GONE);

        }
    }

    @Override
    protected void initData() {
        initSearchView();

        adapter = new BookListAdapter();
        // The adapter gets the screen height minus 150 dp as its parent height.
        adapter.setParentHeight(getResources().getDisplayMetrics().heightPixels
                - DensityUtils.dp2px(activity, 150));
        adapter.setEmptyView((MREmptyView) LayoutInflater.from(activity)
                .inflate(R.layout.item_custom_emptyview, mListView, false));
        mListView.setFooterDividersEnabled(false);
        mListView.setAdapter(adapter);

        ptrClassicFrameLayout.setLoadMoreEnable(true);

        // Cases 3 and 4 share one block, which falls through into the default branch; that branch
        // only breaks.
        switch (Mode) {
            case 1: {
                // conditionItems starts as the globally cached category list. The handler below
                // replaces it with the server list on success, or with the static list on failure.
                classConditionItems = SortConditionItem.getClassSortConditionItems();
                conditionItems = GlobalContext.getInstance().getSortConditonItems();
                hotConditionItems = SortConditionItem.getTeacherSortConditionItems();

                //获取图书分类列表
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
                        conditionItems = SortConditionItem.getSortConditionItems();
                    }
                };

                // The instance is not stored; the reply comes back only through
                // currentListhandler.
                OkHttp3ClientMgrNonModel httpClientHot = new OkHttp3ClientMgrNonModel(ServerAction.GetBookSortTree, null, currentListhandler,0);


                // The first grade entry is the default. Its id becomes gradeId, so the first list
                // request is already filtered by it whenever that id is zero or more.
                btn1.setText(classConditionItems.get(0).getSortName());
                gradeId = classConditionItems.get(0).getSortId();
            }
            break;
            case 2: {
                classConditionItems = SortConditionItem.getClassSortConditionItems2();
                gradeId = classConditionItems.get(0).getSortId();
                btn1.setText(classConditionItems.get(0).getSortName());
                btn2.setVisibility(View.GONE);
            }
            break;
            case 3:
            case 4: {
                btn1.setVisibility(View.GONE);
                btn2.setVisibility(View.GONE);
            }
            default:
                break;
        }

        // The first load goes through the pull-to-refresh handler registered in initAction, which
        // runs onRefreshBegin and so getData with page 1.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 100);

    }

    @Override
    protected void initAction() {

        // Typing alone never queries. Only a submit searches, or a change to empty text, which
        // clears the key and reloads page 1 so the unfiltered list comes back.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            //searchView 改变
            @Override
            public boolean onQueryTextChange(String queryText) {

                if (!SystemInfo.isString(queryText)) {

                    searchKey = "";
                    pageIndex = 1;
                    getData();
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String queryText) {
                mSearchView.clearFocus();
                searchKey = queryText;
                pageIndex = 1;
                getData();
                return true;
            }
        });


        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            // A refresh empties both text boxes and takes the key from the SearchView only, so a
            // key typed into etSearch or etSearch1 is dropped on pull-to-refresh.
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                etSearch.setText("");
                etSearch1.setText("");
                searchKey = mSearchView.getQuery().toString();

                pageIndex = 1;
                getData();

            }
        });

        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void loadMore() {
                // The page is advanced before the request, so getData asks for the next page and
                // handleRequestResult appends it.
                pageIndex++;
                getData();

            }
        });

        btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ordertype has to be set before openPopupwin, which builds the menu from it; the
                // same holds for the two buttons below.
                btn1.checkedButton();
                //年级
                ordertype = 0;
                openPopupwin(vtab);
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btn2.checkedButton();
                //分类
                ordertype = 1;
                openPopupwin(vtab);
            }
        });

        btn3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btn3.checkedButton();
                //热度
                ordertype = 2;
                openPopupwin(vtab);
            }
        });


        // 列表选择监听方式
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Each row item is the map built in handleRequestResult, with a "selected" string
                // flag and the "BookBean" itself. Empty or null rows are ignored.
                Map<String, Object> tMap = (Map<String, Object>) (parent.getAdapter()).getItem(position);
                if (tMap == null || tMap.size() == 0) {
                    return;
                }
                // Flips the flag. Any value other than "true", including a missing one, becomes
                // "true".
                tMap.put("selected", ("true".equals(tMap.get("selected")) ? "false" : "true"));

                BookBean bk = (BookBean) tMap.get("BookBean");

                if ("false".equals(tMap.get("selected"))) {

                    // On deselect, the list is scanned from the end and only the first entry with
                    // the same id is removed; its id is recorded in delList.
                    for (int i = checkedBookList.size() - 1; i >= 0; i--) {
                        if (checkedBookList.get(i).getId() == bk.getId()) {
                            checkedBookList.remove(i);
                            delList.add(bk.getId());
                            break;
                        }
                    }
                } else {
                    // Adding uses BookBean equality through contains, while removal above compares
                    // ids.
                    if (checkedBookList.contains(bk) == false) {
                        checkedBookList.add(bk);
                    }
                    try {
                        if (delList.contains(bk.getId())) {
                            // Integer.valueOf forces the remove(Object) overload; a plain int
                            // would be taken as a list index.
                            delList.remove(Integer.valueOf(bk.getId()));
                        }
                    } catch (Throwable e) {

                    }
                }

                //更新界面
                mListView.invalidateViews();
            }
        });


        // 输入框搜索监听（年级）
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Reacting only on the ENTER key-up gives one search per press. Returning false
                // lets the key event continue to normal handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    searchKey = String.valueOf(etSearch.getText());

                    // An empty key only shows a toast; no request is sent and the page is
                    // unchanged.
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


        // 输入框搜索监听（图书馆）
        etSearch1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    // Same flow as the grade box, but this box is the one shown in Mode 2.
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
     * Restyles the support SearchView's inner views, looked up by their framework ids. The casts
     * assume the text field and edit frame sit in LinearLayouts. The negative margins pull the
     * text left, and the plate background is made transparent.
     */
    private void initSearchView() {

        //修改searchview
        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) mSearchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setTextSize(14);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) searchAutoComplete.getLayoutParams();

        params.leftMargin = -10;
        searchAutoComplete.setLayoutParams(params);
        View mSearchEditFrame = findViewById(R.id.search_edit_frame);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) mSearchEditFrame.getLayoutParams();

        params1.leftMargin = -20;

        mSearchEditFrame.setLayoutParams(params1);
        View mSearchPlate = findViewById(R.id.search_plate);
        mSearchPlate.setBackgroundColor(0);

        mSearchView.setSubmitButtonEnabled(true);
        // Keeps the view expanded with its submit button, then drops focus so no keyboard opens
        // when the screen appears.
        mSearchView.onActionViewExpanded();
        mSearchView.setFocusable(false);
        mSearchView.clearFocus();
        // While the query field has focus in Mode 1 or 2, the grade and category buttons are
        // hidden; they are shown again on blur for the same mode. btn3 is never changed here.
        searchAutoComplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasfoucus) {

                Log.e("hasfoucus",hasfoucus+"");
                if (hasfoucus){
                    if (Mode == 1 || Mode == 2) {
                        btn1.setVisibility(View.GONE);
                        btn2.setVisibility(View.GONE);
                    }
                }else {
                    if (Mode == 1) {
                        btn1.setVisibility(View.VISIBLE);
                        btn2.setVisibility(View.VISIBLE);
                    }
                    if (Mode == 2) {
                        btn1.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    /**
     * The popup is built only on the first call and then reused. Every call sets a fresh adapter
     * and item listener for the current ordertype, then shows the popup under the given anchor.
     */
    protected void openPopupwin(View view) {

        if (popupWindow == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup menuView = (ViewGroup) mLayoutInflater.inflate(R.layout.pop_post_list, null, true);

            sortListView = (ExpandListView) menuView.findViewById(R.id.conditionListView);

            TextView tvout = (TextView) menuView.findViewById(R.id.post_tvout);
            tvout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            // create the popup window
            int windowWidth = ViewGroup.LayoutParams.FILL_PARENT;
            int windowHeight = ViewGroup.LayoutParams.FILL_PARENT;

            popupWindow = new PopupWindowUtil(menuView, windowWidth, windowHeight, true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(false);

            // Gives the popup a non-null background, which PopupWindow needs on older Android for
            // outside touches and dismissal to work.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            // 点击窗口外部时关闭
            popupWindow.setOutsideTouchable(true);
            // A touch outside the window dismisses it and is consumed by returning true.
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popupWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Only btn1 is returned to its default look on dismiss, whichever button
                    // opened the popup.
                    btn1.defaultButton();
                }
            });

        }

        //年级
        if (ordertype == 0) {
            // The current id for the chosen filter is passed in so the adapter can mark the active
            // option.
            sortListView.setAdapter(new MenuListAdapter(getContext(), classConditionItems, gradeId));
        }
        //分类
        else if (ordertype == 1) {
            sortListView.setAdapter(new MenuListAdapter(getContext(), conditionItems, sortId));

        }
        //热度
        else if (ordertype == 2) {
            sortListView.setAdapter(new MenuListAdapter(getContext(), hotConditionItems, hotId));
        }

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // ordertype is always 0, 1 or 2 here, because only the three buttons set it, so
                // item is assigned. position indexes the same list the adapter was given.
                // Resetting to page 1 makes the new result replace the list.
                SortConditionItem item = null;
                pageIndex = 1;

                //年级
                if (ordertype == 0) {

                    item = classConditionItems.get(position);

                    gradeId = item.getSortId();
                    btn1.setText(item.getSortName());
                }
                //分类
                else if (ordertype == 1) {

                    item = conditionItems.get(position);

                    sortId = item.getSortId();
                    btn2.setText(item.getSortName());
                }
                //热度
                else if (ordertype == 2) {

                    item = hotConditionItems.get(position);
                    hotId = item.getSortId();
                    btn3.setText(item.getSortName());
                }

                MenuListAdapter ap = (MenuListAdapter) parent.getAdapter();
                // Marks the new choice in the open adapter before the popup closes.
                ap.setSelectId(item.getSortId());
                ap.notifyDataSetChanged();

                popupWindow.dismiss();
                // Reloads with the updated filter id and the current searchKey.
                getData();

            }
        });

        // The popup is shown first, and its input mode and resize behaviour are applied
        // afterwards, followed by update().
        popupWindow.showAsDropDown(view, 0, 0);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.update();

    }

    /**
     * Builds the query from the shared state and sends it for the current Mode. Example: Mode 1,
     * page 2, gradeId 3, sortId 0, hotId -1, searchKey "abc" gives pageIndex=2, pageSize=20,
     * gradeId=3, gradeid=3, sortId=0, name=abc.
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
                // A failed request clears the list and stops both indicators, through initRefresh.
                initRefresh();
            }
        };

        Map<String, String> params = new HashMap<>();
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        // The grade is sent under two keys that differ only in case.
        if (gradeId >= 0) {
            params.put("gradeId", String.valueOf(gradeId));
            params.put("gradeid", String.valueOf(gradeId));
        }
        if (sortId >= 0) {
            params.put("sortId", String.valueOf(sortId));
        }

        // Mode 1 sends the search text as "name"; every other mode sends it as "bookname".
        if (SystemInfo.isString(searchKey)) {
            if (Mode == 1)
                params.put("name", searchKey);
            else
                params.put("bookname", searchKey);
        }


        switch (Mode) {
            case 1: {

                // Only Mode 1 sends the hot filter, as orderbytype; the other modes ignore hotId.
                if (hotId >= 0) {
                    params.put("orderbytype", String.valueOf(hotId));
                }

                //获取补充作业的课本列表
                OkHttp3ClientMgrNonModel httpClientBkList = new OkHttp3ClientMgrNonModel(ServerAction.GetBookList, params, imageListhandler, 0);

            }
            break;
            case 2: {

                // Mode 2 lists books for the teacher's school with isopen 1.
                params.put("createtype", "0");
                params.put("objectid", SystemInfo.getTeacherBean().getSchoolId() + "");
                params.put("isopen", "1");

                //获取发布作业的课本列表
                OkHttp3ClientMgrNonModel httpClientBkList = new OkHttp3ClientMgrNonModel(ServerAction.QueryPromoteBookChooseList, params, imageListhandler, 0);

            }
            break;
            case 3: {

                // Mode 3 lists books tied to the teacher's own user id, with no isopen flag.
                params.put("createtype", "1");
                params.put("objectid", SystemInfo.getTeacherBean().getUserId() + "");

                OkHttp3ClientMgrNonModel httpClientBkList = new OkHttp3ClientMgrNonModel(ServerAction.QueryPromoteBookChooseList, params, imageListhandler, 0);
            }
            break;
            case 4: {

                // Mode 4 is like Mode 2 but with isopen 0. The case then falls through into the
                // default branch, which only breaks.
                params.put("createtype", "0");
                params.put("objectid", SystemInfo.getTeacherBean().getSchoolId() + "");
                params.put("isopen", "0");
                OkHttp3ClientMgrNonModel httpClientBkList = new OkHttp3ClientMgrNonModel(ServerAction.QueryPromoteBookChooseList, params, imageListhandler, 0);
            }
            default:
                break;
        }

    }


    /**
     * Turns a list reply into adapter rows. An empty reply clears the list. Otherwise the book
     * array is read from "bookList", or from "datalist" in Mode 2, and each book is wrapped in a
     * map flagged selected when its id is in checkedBookList. Page 1 replaces the list and later
     * pages append. Only JSONException is caught, which covers a missing key, so that case also
     * clears the list.
     */
    private void handleRequestResult(String result) {

        try {
            if (Utility.isEmpty(result)) {
                initRefresh();
            } else {
                JSONObject object = new JSONObject(result);
                if (object != null && object.length() > 0) {
                    Gson gson = new Gson();

                    Type type = new TypeToken<ArrayList<BookBean>>() {
                    }.getType();

                    String key = "bookList";
                    if (Mode == 2) {
                        key = "datalist";
                    }

                    // 转成本地定义的map列表（仅一个BookBean）
                    ArrayList<Map<String, Object>> dataList = new ArrayList<>();

                    ArrayList<BookBean> bookBeens = gson.fromJson(object
                            .getString(key), type);

                    // 本地作业已经添加过的，显示为选中状态。
                    if (bookBeens != null) {
                        for (BookBean bk : bookBeens) {
                            Map<String, Object> tMap = new HashMap<>();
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

                    // Depends on pageIndex still holding the value the request was sent with.
                    if (pageIndex == 1) {
                        adapter.setData(dataList);
                    } else {
                        adapter.appendData(dataList);
                    }
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.loadMoreComplete(true);

                    // 返回条数不足一页时，视为没有更多数据，隐藏加载更多。
                    if (bookBeens == null || bookBeens.size() < pageSize) {
                        ptrClassicFrameLayout.setNoMoreData();
                    }
                }
            }
        } catch (JSONException e) {
            initRefresh();
        }

    }

    /**
     * Returns the live list, not a copy, so later taps change what the caller holds.
     */
    public ArrayList<BookBean> getCheckedBookList() {
        return checkedBookList;
    }

    /**
     * True only after the popup has been built at least once and while it is on screen.
     */
    public boolean isOpen() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void closeWindow() {
        if (isOpen()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 刷新完成
     * 数据重置为空
     */
    private void initRefresh() {

        adapter.setData(null);

        ptrClassicFrameLayout.refreshComplete();
        ptrClassicFrameLayout.loadMoreComplete(true);

        ptrClassicFrameLayout.setNoMoreData();
    }
}
