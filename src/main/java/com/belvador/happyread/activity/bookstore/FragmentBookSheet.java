/*
 * Shows a paged, pull-to-refresh list of book sheets filtered by a grade id, inside a RecyclerView
 * whose scrolling is tied to the parent FragmentBookStore's app bar. onCreate inflates the layout
 * and initView wires the list, the item-tap navigation, and the refresh and load-more handlers,
 * all of which go through getData. getData fetches one page and either replaces or appends the
 * adapter's data. Tapping the condition row opens a dropdown of ten options; each one sets
 * _gradeId to its index, retitles the row and reloads from page 1. _gradeId and _page are the
 * shared state that every request reads and that responses and selections update, while
 * setUserVisibleHint reports page start and end to TCAgent.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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
import com.belvador.happyread.activity.bookstore.adapters.BookSheetAdapter;
import com.belvador.happyread.activity.bookstore.adapters.SortConditionAdapter;
import com.belvador.happyread.beans.BookSheetBean;
import com.belvador.happyread.beans.SortConditionItem;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.BookSheetIsReadEvent;
import com.belvador.happyread.ui.SwipyAppBarScrollListener;
import com.belvador.happyread.ui.TitleRowView;
import com.belvador.happyread.ui.sys.MREmptyView;
import com.belvador.happyread.utils.PopupWindowUtil;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学校推荐Fragement
 */
public class FragmentBookSheet extends EventFragment implements
        View.OnClickListener {
    /**
     * Clickable row whose title shows the current grade choice; onClick opens the grade popup
     * below line.
     */
    private TitleRowView _rowClassCondition;
    private PopupWindowUtil _popWindow;
    private TitleRowView lastView;
    private ListView _conditionListView;
    private SortConditionAdapter _sortConditionAdapter;
    /**
     * Sent as the gradeId request parameter. It is seeded from the first condition item in
     * initView and set to 0 through 9 by the popup options.
     */
    private int _gradeId = -1;// 选择的年级id
    /**
     * Only the first entry is read in the shown code, to seed the initial filter and title; get(0)
     * throws if the list is empty.
     */
    private ArrayList<SortConditionItem> classConditionItems = SortConditionItem.getClassSortConditionItems2();
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private RecyclerView recycler_view;
    private BookSheetAdapter adapter;
    /**
     * Holds only the most recently parsed page. It is reset to null on every successful response,
     * so it stays null when result is not 1 or the JSON cannot be parsed.
     */
    private ArrayList<BookSheetBean> bookSheetList;
    private LinearLayout headerView;
    /**
     * Last page number that returned at least one item. Refresh resets it to 0, and load-more
     * requests _page + 1, so pages are counted from 1.
     */
    private int _page = 0;
    /**
     * Sent as pageSize and also compared with the returned count to decide whether more pages
     * exist.
     */
    private int _pageSize = 30;
    /**
     * Ten option views of popupWindow1. They are assigned only when that popup is first built, so
     * reColor needs openPopupwin1 to have run already.
     */
    TextView tv0, tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9;
    private View line;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with the activity's view pager as the parent for layout parameters but not
        // attached to it. initView runs afterwards, once mContentView holds the inflated tree.
        mContentView = LayoutInflater.from(getContext())
                .inflate(R.layout.fragment_school_recommend, (ViewGroup) getActivity().findViewById(R.id.viewpager) , false);
        initView();
    }

    private void initView() {
        _rowClassCondition = (TitleRowView) findViewById(R.id.choose);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.recycler_view_frame);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        line = findViewById(R.id.line);

        _rowClassCondition.setOnClickListener(this);

        if (_rowClassCondition != null) {
            // Seeds the filter and the row title from the first condition item, so the first
            // request carries a grade id instead of the -1 default.
            SortConditionItem item = classConditionItems.get(0);
            _gradeId = item.getSortId();
            _rowClassCondition.setTitle(item.getSortName());
        }


        recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BookSheetAdapter();
        // The book sheet adapter is wrapped in the library's header/footer adapter, and the
        // RecyclerView is given the wrapper rather than the adapter itself.
        RecyclerAdapterWithHF recyclerAdapterWithHF = new RecyclerAdapterWithHF(adapter);
        recycler_view.setAdapter(recyclerAdapterWithHF);

        // Inflated against the list for layout parameters and handed to the adapter as its empty
        // view.
        MREmptyView view = (MREmptyView) LayoutInflater.from(getContext()).inflate(R.layout.item_custom_emptyview, recycler_view, false);
        adapter.setEmptyView(view);

        // Casts the parent fragment to FragmentBookStore to reach its app bar, so this fragment
        // must be hosted by one or a ClassCastException follows.
        AppBarLayout appBarLayout = (AppBarLayout) ((FragmentBookStore) getParentFragment()).findViewById(R.id.appBarLayout);
        recycler_view.addOnScrollListener(new SwipyAppBarScrollListener(appBarLayout, ptrClassicFrameLayout, recycler_view));


        // A tap opens the detail screen, passing the sheet's id, name and introduce URL as extras.
        adapter.setOnItemClickListener(new BookSheetAdapter.OnItemClickListener() {
            @Override
            public void itemClickListener(int position, BookSheetBean bean) {
                Intent intent = new Intent(getContext(), BookSheetDetailActivity.class);
                intent.putExtra("sheetId", bean.getId());
                intent.putExtra("title", bean.getSheetName());
                intent.putExtra("introduceUrl", bean.getIntroduceUrl());
                startActivity(intent);
            }
        });

        ptrClassicFrameLayout.setLoadMoreEnable(true);

        // A refresh resets _page to 0 and asks for page 1. _page returns to 1 only when that page
        // comes back non-empty.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                _page = 0;
                getData(1);
            }
        });

        // Asks for the page after the last non-empty one. Example: with _page at 2, page 3 is
        // requested.
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                getData(_page + 1);
            }
        });

        // Starts the first load; the refresh it triggers reaches onRefreshBegin and therefore
        // getData(1).
        autoRefresh();
    }

    private void autoRefresh() {
        // Posted with a 150 ms delay instead of being called directly, so the refresh starts after
        // onCreate returns.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh();
            }
        }, 150);
    }

    /**
     * Sends an asynchronous request for one page, using the current _gradeId and _pageSize, and
     * updates the list and the refresh/load-more state from the response in the handler.
     */
    private void getData(final int page) {
        Map<String, String> params = new HashMap<>();
        params.put("gradeId", "" + _gradeId);
        params.put("pageSize", "" + _pageSize);
        params.put("pageIndex", "" + page);
        // MyHandler receives either success or failed; the trailing 0 is passed through unchanged.
        new OkHttp3ClientMgrNonModel(ServerAction.GetBookSheetList, params, new MyHandler() {
            @Override
            public void success(Message msg) {
                // Closes the progress dialog opened by the grade selection handlers; a pull or
                // load-more request has not opened one.
                stopProgressDialog();
                String info = msg.getData().getString("info");
                // Cleared first, so any path that does not parse a list leaves it null.
                bookSheetList = null;
                try {
                    JSONObject object = new JSONObject(info);
                    int result = object.getInt("result");
                    // Only result 1 is treated as success. It posts a BookSheetIsReadEvent with an
                    // empty string on EventBus and then parses bookSheetList.
                    if (result == 1) {
                        EventBus.getDefault().post(new BookSheetIsReadEvent(""));
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic
                        // ArrayList<BookSheetBean> type, which Gson needs to build typed beans.
                        Type type = new TypeToken<ArrayList<BookSheetBean>>() {
                        }.getType();
                        bookSheetList = gson.fromJson(object.getString("bookSheetList"), type);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Page 1 replaces the adapter's data and any other page is appended. A null list
                // is passed on in both cases.
                if (page == 1) {
                    adapter.setData(bookSheetList);
                } else {
                    adapter.appendData(bookSheetList);
                }

                // Both indicators are ended whichever action started the request; passing true to
                // loadMoreComplete keeps load-more available until setNoMoreData below.
                ptrClassicFrameLayout.refreshComplete();
                ptrClassicFrameLayout.loadMoreComplete(true);

                // _page advances only when items arrived. Example: asking for page 4 and getting 0
                // items leaves _page at 3.
                if (bookSheetList != null && bookSheetList.size() > 0) {
                    _page = page;
                }

                // A short or missing page ends paging. Example: 30 items leave load-more on, while
                // 12 items or null call setNoMoreData; a final page of exactly 30 needs one more
                // empty request before paging stops.
                if (bookSheetList == null || bookSheetList.size() < _pageSize) {
                    ptrClassicFrameLayout.setNoMoreData();
                }
            }

            @Override
            public void failed(Message msg) {
                // On failure only the indicators are stopped; the adapter data and _page keep
                // their previous values.
                ptrClassicFrameLayout.refreshComplete();
                ptrClassicFrameLayout.loadMoreComplete(true);
            }
        }, 0);
    }

    @Override
    public void onClick(View v) {
        if (line != null) {
            openPopupwin1(line);
        }

    }

    /**
     * Builds a new full-screen dropdown around the conditions ListView and shows it below line;
     * its dismiss listener releases the popup, adapter and list references, so each call starts
     * fresh.
     */
    private void showPopWindow() {
        if (line != null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_bookstroe_sortcondition, null);
            _conditionListView = (ListView) view.findViewById(R.id.conditionListView);

            _popWindow = new PopupWindowUtil(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            _popWindow.setFocusable(true);
            _popWindow.setTouchable(true);
            _popWindow.setOutsideTouchable(false);
            // A non-null background drawable is set on the popup window.
            _popWindow.setBackgroundDrawable(new BitmapDrawable());
            _popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (lastView != null) {
                        // Deselects the tab that was marked before dropping the reference.
                        lastView.setBookStoreSortConditionTabSelected(false, true);
                        lastView = null;
                    }
                    _popWindow = null;
                    _sortConditionAdapter = null;
                    _conditionListView = null;
                }
            });
            // A tap anywhere on the popup's root view dismisses it.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    disMissPopWindow();
                }
            });
            _popWindow.showAsDropDown(line);

            _conditionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position,
                        long id) {
                    // Selections are handled only while lastView and _sortConditionAdapter are
                    // both set.
                    if (lastView != null && _sortConditionAdapter != null) {
                        SortConditionItem item = (SortConditionItem) parent.getItemAtPosition(position);
                        if (item != null) {
                            _gradeId = item.getSortId();
                            _rowClassCondition.setTitle(item.getSortName());
                            disMissPopWindow();
                            startProgressDialog();
                            // Sets _page to 1 before the request; the response handler keeps it at
                            // 1 only if items come back.
                            _page = 1;
                            getData(_page);
                            // Re-enables load-more, since a previous short page may have called
                            // setNoMoreData.
                            ptrClassicFrameLayout.setLoadMoreEnable(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * True only when the condition popup exists and is currently on screen.
     */
    private boolean isPopShow() {
        return _popWindow != null && _popWindow.isShowing();
    }

    /**
     * Dismissing also runs the popup's dismiss listener, which clears the same references.
     */
    private void disMissPopWindow() {
        if (_popWindow != null) {
            _popWindow.dismiss();
            _popWindow = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getData(1);
    }
    /**
     * Resets all ten options to a white background and color_333333 text, so the option clicked
     * next can be highlighted as the only selected one.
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
        tv0.setTextColor(this.getResources().getColor(R.color.color_333333));
        tv1.setTextColor(this.getResources().getColor(R.color.color_333333));
        tv2.setTextColor(this.getResources().getColor(R.color.color_333333));
        tv3.setTextColor(this.getResources().getColor(R.color.color_333333));
        tv4.setTextColor(this.getResources().getColor(R.color.color_333333));
        tv5.setTextColor(this.getResources().getColor(R.color.color_333333));
        tv6.setTextColor(this.getResources().getColor(R.color.color_333333));
        tv7.setTextColor(this.getResources().getColor(R.color.color_333333));
        tv8.setTextColor(this.getResources().getColor(R.color.color_333333));
        tv9.setTextColor(this.getResources().getColor(R.color.color_333333));

    }
    /**
     * Built once on first open and reused afterwards, so option views, their listeners and the
     * current highlight persist between openings.
     */
    PopupWindowUtil popupWindow1;
    /**
     * Drives a one-time highlight of the first option when the popup is first built.
     */
    Boolean isFirst=true;
    /**
     * Builds the grade popup on first use, then toggles it: it dismisses the popup if showing,
     * otherwise shows it below the given anchor.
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
                    // The close control only dismisses; the filter and list stay as they were.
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
            if (isFirst){
                // The first option starts out highlighted; later highlights come only from the
                // option click handlers.
                tv0.setBackgroundResource(R.drawable.shape_yellow_corners_bg_r45);
                tv0.setTextColor(mContext.getResources().getColor(R.color.white));
                isFirst=false;
            }

            // Each option handler follows the same steps, with its index as the grade id. Example:
            // tapping tv3 highlights it, sets _gradeId to 3, copies its text into the row title,
            // dismisses, shows the progress dialog and fetches page 1.
            tv0.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    reColor();
                    // The highlight is applied after reColor so this option is the only one shown
                    // selected.
                    tv0.setBackgroundResource(R.drawable.shape_yellow_corners_bg_r45);
                    tv0.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 0;
                    _rowClassCondition.setTitle("" +tv0.getText());
                    popupWindow1.dismiss();
                    startProgressDialog();
                    // Page 1 replaces the list; _page catches up when the response has items.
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
                    _rowClassCondition.setTitle("" +tv1.getText());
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
                    // The grade id is the option's index, not a value from classConditionItems.
                    _gradeId = 2;
                    _rowClassCondition.setTitle("" +tv2.getText());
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
                    _rowClassCondition.setTitle("" +tv3.getText());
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
                    _rowClassCondition.setTitle("" +tv4.getText());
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
                    _rowClassCondition.setTitle("" +tv5.getText());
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
                    // The row title takes the option's own displayed text.
                    _gradeId = 6;
                    _rowClassCondition.setTitle("" +tv6.getText());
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
                    _rowClassCondition.setTitle("" +tv7.getText());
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
                    _rowClassCondition.setTitle("" +tv8.getText());
                    popupWindow1.dismiss();
                    startProgressDialog();
                    getData(1);

                }
            });
            tv9.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    reColor();
                    tv9.setBackgroundResource(R.drawable.shape_yellow_corners_bg_r45);
                    tv9.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 9;
                    _rowClassCondition.setTitle("" +tv9.getText());
                    popupWindow1.dismiss();
                    startProgressDialog();
                    // The last option follows the same pattern with grade id 9.
                    getData(1);

                }
            });

            // Full-screen in both directions and created focusable.
            popupWindow1 = new PopupWindowUtil(menuView,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, true);
            popupWindow1.setTouchable(true);
            popupWindow1.setFocusable(true);
            popupWindow1.setBackgroundDrawable(new BitmapDrawable());

            // Touches outside the popup content dismiss it.
            popupWindow1.setOutsideTouchable(true);

            // Whatever closes the popup, the row's tab state is cleared.
            popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    _rowClassCondition
                            .setBookStoreSortConditionTabSelected(false,
                                    true);
                }
            });
        }

        // The popup window toggles on each call.
        if (popupWindow1.isShowing()) {
            popupWindow1.dismiss();
        } else {
            popupWindow1.showAsDropDown(view);
        }

        // The input and soft-input modes are reapplied on every call, and update() pushes them to
        // the window when it is showing.
        popupWindow1.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow1.update();

    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        // Called by the pager as this page gains or loses visibility; the visible state maps to
        // TCAgent page start and the hidden state to page end, under the same fixed page name.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
        {
            TCAgent.onPageStart(mContext, "学校推荐列表页");
        }
        else
        {
            TCAgent.onPageEnd(mContext, "学校推荐列表页");
        }
    }
}
