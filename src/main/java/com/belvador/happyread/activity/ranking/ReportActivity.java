/*
 * Shows a class data report filtered by two conditions, a grade and a sort type, picked from a
 * drop-down list under two title rows. initView wires the views, requests the user's grades
 * through getGrade and schedules an automatic refresh. Each refresh calls getData, which posts the
 * current _sortId and _gradeId to GetClassReport and passes the body to handleRequestResult.
 * Tapping a title row opens a popup list for that condition; picking an item stores its id,
 * retitles the row, dismisses the popup and refreshes. lastView, _popWindow, _conditionListView
 * and _sortConditionAdapter together hold the popup's state and are cleared when it is dismissed.
 */
package com.belvador.happyread.activity.ranking;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.EventActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.bookstore.adapters.SortConditionAdapter;
import com.belvador.happyread.activity.ranking.adapter.ReportListAdapter;
import com.belvador.happyread.beans.ReportListBean;
import com.belvador.happyread.beans.SortConditionItem;
import com.belvador.happyread.beans.TeacherBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.ui.TitleRowView;
import com.belvador.happyread.ui.sys.MREmptyView;
import com.belvador.happyread.utils.PopupWindowUtil;
import com.belvador.happyread.utils.SystemInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivity extends EventActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private TitleRowView titleRowView1;
    private TitleRowView titleRowView2;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private ListView listview;
    private ReportListAdapter adapter;
    private TeacherBean teacherBean;

    /**
     * Holds the grade choices for the first title row. getGrade fills it from the server, or from
     * SortConditionItem.getReportClass when the server returns no grades.
     */
    private ArrayList<SortConditionItem> sortConditonItems;
    private PopupWindowUtil _popWindow;
    private ListView _conditionListView;
    /**
     * Points to the title row whose popup is open, and is null when no popup is showing.
     */
    private TitleRowView lastView;
    private SortConditionAdapter _sortConditionAdapter;
    private View line;

    private int _gradeId = 1; // 当前选择的条件
    private int _sortId = 1; // 当前选择的条件

    private PopupWindow popWindow;

    private int pageIndex = 1;
    /**
     * Used only to decide when there is no more data, since a report loads in a single request.
     */
    private int pageSize = 100;
    ArrayList<ReportListBean> reportList;

    /**
     * Holds the fixed choices for the second title row, built once with the activity.
     */
    final ArrayList<SortConditionItem> tecConditionItems = SortConditionItem.getReportRedFlower();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        initView();
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleRowView1 = (TitleRowView) findViewById(R.id.title_view1);
        titleRowView2 = (TitleRowView) findViewById(R.id.title_view2);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
        listview = (ListView) findViewById(R.id.lv_listview);
        line = findViewById(R.id.line);
        teacherBean = SystemInfo.getTeacherBean();

        adapter = new ReportListAdapter();
        listview.setAdapter(adapter);
        MREmptyView mrEmptyView = (MREmptyView) LayoutInflater.from(this).inflate(R.layout.item_custom_emptyview, null);
        // The empty view is given to the adapter here rather than to the ListView.
        adapter.setEmptyView(mrEmptyView);

        //设置标题栏
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.default_yellow));
        titleBar.setTitle("数据报表");
        titleBar.setTitleColor(getResources().getColor(R.color.white));
        titleBar.setDividerColor(Color.GRAY);
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleRowView1.setOnClickListener(this);
        titleRowView2.setOnClickListener(this);

        // Runs independently of the first refresh, so the report may first load with the default
        // _gradeId of 1.
        getGrade(); //获取年级接口

        // Reports arrive in one request, so only pull-to-refresh is enabled.
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reads _gradeId and _sortId at call time, so a refresh after a new pick uses the
                // updated filters.
                getData();
            }
        });

        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);

    }

    private void showPopWindow() {
        // The popup is anchored below line. Without that view nothing is shown and
        // _conditionListView stays null.
        if (line != null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_bookstroe_sortcondition, null);
            _conditionListView = (ListView) view.findViewById(R.id.conditionListView);
            _popWindow = new PopupWindowUtil(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            _popWindow.setFocusable(true);
            _popWindow.setTouchable(true);
            _popWindow.setOutsideTouchable(false);
            _popWindow.setBackgroundDrawable(new BitmapDrawable());
            final int dp_41 = getResources().getDimensionPixelOffset(R.dimen.dp_41);
            final int width = getResources().getDisplayMetrics().widthPixels;
            // Routes touches around the popup. Outside events are swallowed. A touch with negative
            // y lies above the popup; if it falls within dp_41 pixels, on the title rows, a press
            // switches rows by screen half. With width 1080, a press at x 700 clicks titleRowView2
            // and one at x 300 clicks titleRowView1. Touches higher than that band are left to the
            // popup's default handling.
            _popWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        return true;
                    } else if (event.getY() < 0) {
                        if (event.getY() < -dp_41) {
                            return false;
                        }
                        // 点击弹窗上方的标题栏时切换对应的条件
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (titleRowView2 == null) {
                                titleRowView1.performClick();
                            } else {
                                float x = event.getX();
                                if (x < width / 2) {
                                    titleRowView1.performClick();
                                } else {
                                    titleRowView2.performClick();
                                }
                            }
                        }
                        return true;
                    }
                    return false;
                }
            });

            // Any dismissal resets the highlighted row and drops the popup references. isPopShow
            // then reports false, and the next tap rebuilds the popup.
            _popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (lastView != null) {
                        lastView.setBookStoreSortConditionTabSelected(false, true);
                        lastView = null;
                    }
                    _popWindow = null;
                    _sortConditionAdapter = null;
                    _conditionListView = null;
                }
            });

            // Tapping the popup's root view, outside the list rows, closes it.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    disMissPopWindow();

                }
            });

            _popWindow.showAsDropDown(line);
            // 监听条件list
            _conditionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Guards against a click that arrives after dismissal has cleared the state.
                    if (lastView == null || _sortConditionAdapter == null) {
                        return;
                    }
                    SortConditionItem item = (SortConditionItem) parent.getItemAtPosition(position);
                    if (item == null) {
                        return;
                    }
                    // The open row decides which condition the item sets: the first row updates
                    // _gradeId, the second updates _sortId.
                    if (lastView.getId() == R.id.title_view1) {
                        _gradeId = item.getSortId();
                        titleRowView1.setTitle(item.getSortName());
                    } else if (lastView.getId() == R.id.title_view2) {
                        _sortId = item.getSortId();
                        titleRowView2.setTitle(item.getSortName());
                    }
                    disMissPopWindow();
                    // Triggers onRefreshBegin, which reloads the report with the new filter.
                    ptrClassicFrameLayout.autoRefresh(true);
                }
            });
        }
    }

    private boolean isPopShow() {
        return (_popWindow == null) ? false : _popWindow.isShowing();
    }

    private void disMissPopWindow() {
        if (_popWindow != null) {
            _popWindow.dismiss();
            _popWindow = null;
        }
    }

    /**
     * Tapping the open row closes the popup. Tapping any other row opens the popup if needed,
     * moves the highlight to that row, and loads that row's list with its current selection
     * marked. Switching from row 1 to row 2 while the popup is open reuses it and only replaces
     * its adapter.
     */
    @Override
    public void onClick(View v) {
        if (v == lastView && isPopShow()) {
            lastView.setBookStoreSortConditionTabSelected(false, true);
            lastView = null;
            disMissPopWindow();
            return;
        } else {
            if (!isPopShow()) {
                showPopWindow();
            }

            if (lastView != null) {
                lastView.setBookStoreSortConditionTabSelected(false, true);
                lastView = null;
            }
            lastView = (TitleRowView) v;
            lastView.setBookStoreSortConditionTabSelected(true, false);

            switch (v.getId()) {
                case R.id.title_view1:
                    // The adapter gets the current id so it can mark the selected item. The grade
                    // list is the one built by getGrade.
                    _sortConditionAdapter = new SortConditionAdapter(_gradeId, sortConditonItems);
                    _conditionListView.setAdapter(_sortConditionAdapter);
                    break;
                case R.id.title_view2:
                    _sortConditionAdapter = new SortConditionAdapter(_sortId, tecConditionItems);
                    _conditionListView.setAdapter(_sortConditionAdapter);
                    break;

            }

        }
    }

    /**
     * 获取年级接口
     */
    private void getGrade() {
        MyHandler currentListhandler = new MyHandler() {
            @Override
            public void success(Message msg) {
                Bundle bundle = msg.getData();
                String info = bundle.getString("info");
                try {
                    JSONObject object = new JSONObject(info);
                    if (object != null && object.length() > 0) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<SortConditionItem>>() {
                        }.getType();
                        // Each server entry becomes an item named by its grade name and keyed by
                        // its grade id, in server order.
                        ArrayList<SortConditionItem> list = gson.fromJson(object.getString("dataList"), type);
                        sortConditonItems = new ArrayList<SortConditionItem>();
                        for (int i = 0; i < list.size(); i++) {
                            sortConditonItems.add(i, new SortConditionItem(list.get(i).getGradeName(), list.get(i).getGradeId()));
                        }
                        if (sortConditonItems == null || sortConditonItems.size() == 0) {
                            sortConditonItems = SortConditionItem.getReportClass();
                        } else {
                            // The grade count picks the first row's title and the starting grade:
                            // six or more grades give _gradeId 1, and fewer give 7.
                            if (list.size() >= 6) {
                                titleRowView1.setTitle(R.string.report_gradle);
                                _gradeId = 1; //从小学一年级开始
                            } else {
                                titleRowView1.setTitle(R.string.report_gradle2);
                                _gradeId = 7;
                            }
                        }
                    }
                } catch (Throwable e) {
                    // Any failure, including a missing dataList, falls back to the default
                    // condition list. It is bound only to a popup list that is open at that
                    // moment, and because this list is a local, the field sortConditonItems keeps
                    // what it held.
                    ArrayList<SortConditionItem> sortConditonItems = SortConditionItem.getSortConditionItems();
                    _sortConditionAdapter = new SortConditionAdapter(_sortId, sortConditonItems);
                    if (_conditionListView != null) {
                        _conditionListView.setAdapter(_sortConditionAdapter);
                    }
                }

            }


            @Override
            public void failed(Message msg) {
                // Uses the same fallback as the parse-failure branch.
                ArrayList<SortConditionItem> sortConditonItems = SortConditionItem.getSortConditionItems();
                _sortConditionAdapter = new SortConditionAdapter(_sortId, sortConditonItems);
                if (_conditionListView != null) {
                    _conditionListView.setAdapter(_sortConditionAdapter);
                }
            }
        };
        new OkHttp3ClientMgrNonModel(ServerAction.GetGradeByUserId, null, currentListhandler, 0);
    }

    /**
     * 数据分类接口
     */
    public void getData() {
        MyHandler myHandler = new MyHandler() {
            @Override
            public void success(Message msg) {
                Bundle bundle = msg.getData();
                String result = bundle.getString("info");
                    // Both outcomes go through handleRequestResult, which closes the refresh
                    // indicator for a parsed non-empty object or a parse error.
                    handleRequestResult(result);
            }

            @Override
            public void failed(Message msg) {
                handleRequestResult("");
            }
        };
        Map<String, String> params = new HashMap<>();
        // Filters are sent as strings: sortType comes from the second row and gradeId from the
        // first.
        params.put("sortType", "" + _sortId);
        params.put("gradeId", "" + _gradeId);
        new OkHttp3ClientMgrNonModel(ServerAction.GetClassReport, params, myHandler, 0);
    }

    private void handleRequestResult(String result) {
        try {
            JSONObject object = new JSONObject(result);
            // An empty object leaves the list and the refresh indicator as they are.
            if (object != null && object.length() > 0) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<ReportListBean>>() {
                }.getType();
                // Replaces the whole list. With pageSize 100, a report of 37 rows also marks no
                // more data, which matters only if load-more is enabled.
                reportList = gson.fromJson(object.getString("dataList"), type);
                adapter.setData(reportList);

                ptrClassicFrameLayout.refreshComplete();
                ptrClassicFrameLayout.loadMoreComplete(true);
                if (reportList == null || reportList.size() < pageSize) {
                    ptrClassicFrameLayout.setNoMoreData();
                }
            }

        } catch (JSONException e) {
            // The previous rows stay in the adapter; only reportList is cleared.
            e.printStackTrace();
            reportList = null;
            ptrClassicFrameLayout.refreshComplete();
            ptrClassicFrameLayout.loadMoreComplete(true);
            ptrClassicFrameLayout.setNoMoreData();
        }
    }

}
