/*
 * Shows the students of one class for a reading task in a paged pull-to-refresh list, and opens a
 * student's task detail on tap. initData reads the PostDataBean extra and keeps only the ids in
 * its comma-separated class list that match the teacher's classes in SystemInfo. It selects the
 * first match as classId, and if none match the activity closes. getData sends readTaskId,
 * classId, pageIndex and pageSize to the server and fills the adapter, replacing its rows on page
 * 1 and appending them otherwise. A drop-down popup under the tab bar switches classId and reloads
 * from page 1, and the refresh, load-more and popup paths all share pageIndex and classId.
 */
package com.belvador.happyread.activity.posttask;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.R;
import com.belvador.happyread.TemplateActivity;
import com.belvador.happyread.activity.posttask.adapter.MenuListAdapter;
import com.belvador.happyread.activity.posttask.adapter.TaskClassAdapter;
import com.belvador.happyread.beans.PostDataBean;
import com.belvador.happyread.beans.PostStudentData;
import com.belvador.happyread.beans.SortConditionItem;
import com.belvador.happyread.beans.TeacherClassBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.ui.ExpandListView;
import com.belvador.happyread.ui.sys.MREmptyView;
import com.belvador.happyread.ui.sys.OrderButton;
import com.belvador.happyread.utils.SystemInfo;
import com.belvador.happyread.utils.T;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**************************************************************
 * 布置任务-班级列表
 **************************************************************/
public class PostClassListActivity extends TemplateActivity {

    private View vtab;
    private ListView mListView;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private TextView tvClose;
    private TaskClassAdapter adapter;

    private OrderButton btnCls;//班级
    private PopupWindow popupWindow;
    private ExpandListView sortListView;

    /**
     * Id of the class whose students are shown; it is sent with every request and marks the
     * popup's highlighted row.
     */
    private int classId;//班级
    private PostDataBean postDataBean;//传过来推荐任务数据

    /**
     * One entry per matched class id, in the order of the task's class id list; sortId and
     * condition both hold the class id.
     */
    private ArrayList<SortConditionItem> sortList = new ArrayList<SortConditionItem>();
    private ArrayList<PostStudentData> dataList = new ArrayList<PostStudentData>();
    /**
     * Next page to request, starting at 1. It is reset to 1 on refresh or class change, raised by
     * load-more, and lowered again when a later page fails.
     */
    private int pageIndex = 1;
    /**
     * Page size sent to the server; a reply shorter than this ends load-more.
     */
    private int pageSize = 20;

    @Override
    protected int centerLayoutId() {
        return R.layout.activity_post_classlist;
    }

    @Override
    protected void initCenter(View centerView) {
        showTitleBar(false);
        mListView = (ListView) findViewById(R.id.list_view);
        btnCls = (OrderButton) this.findViewById(R.id.post_btClass);
        vtab = this.findViewById(R.id.post_vtab);
        tvClose = (TextView) findViewById(R.id.post_tvClose);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);

        mListView = (ListView) findViewById(R.id.list_view);
        adapter = new TaskClassAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setFooterDividersEnabled(false);


        MREmptyView emptyView = (MREmptyView) LayoutInflater.from(this).inflate(
                R.layout.item_custom_emptyview, mListView, false);
        mListView.setEmptyView(emptyView);

        ptrClassicFrameLayout.setLoadMoreEnable(true);

        // Pull-down refresh always restarts from page 1, which makes getData replace the list.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageIndex = 1;
                getData(pageIndex);
            }
        });

        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // pageIndex is raised before the request because getData sends the field, not its
                // argument; failed() rolls a failed page back.
                pageIndex++;
                getData(pageIndex);
            }
        });

        // The first load is posted 150 ms later through autoRefresh, which shows the refresh
        // header and starts onRefreshBegin, instead of calling getData directly; the load uses
        // whatever classId holds at that time.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
    }

    @Override
    protected void initData() {
        postDataBean = (PostDataBean) this.getIntent().getExtras().getSerializable("PostDataBean");
        // Each comma-separated id is compared with every teacher class, so duplicates in either
        // list give duplicate entries. parseInt runs inside the inner loop: with an empty teacher
        // class list nothing is parsed, but when classes exist a non-numeric id throws
        // NumberFormatException.
        for (String clsId : postDataBean.getClassIds().split(",")) {
            for (TeacherClassBean tb : SystemInfo.TeacherClassList) {
                int cId = Integer.parseInt(clsId);
                Log.e("TeacherClassBean", "" + tb.getClassId());
                if (cId == tb.getClassId()) {
                    SortConditionItem item = new SortConditionItem();
                    item.setSortId(cId);
                    item.setSortName(tb.getClassName());
                    item.setCondition(cId);
                    sortList.add(item);
                }
            }
        }

        // No matching class means the task cannot be shown, so the user is told and the activity
        // finishes.
        if (sortList.size() == 0) {
            T.showLong(this, "该记录有错误,请联系管理员!");
            this.finish();
        } else {
            btnCls.setText(sortList.get(0).getSortName());
            btnCls.setCheckedTextColor(R.color.white);
            btnCls.setDefaultTextColor(R.color.white);
            // condition equals the class id here, so classId starts at the first matched class;
            // for example, class ids "12,15" with both taught give classId 12.
            classId = sortList.get(0).getCondition();
        }

    }

    @Override
    protected void initAction() {
        btnCls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkedButton puts the button in its open state; the popup's dismiss listener
                // resets its arrow.
                btnCls.checkedButton();
                openPopupwin(vtab);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("PostDataBean", position + "PostDataBean");
                // The row object is read through the parent's adapter and passed under the key
                // PostStudentData, which is the key PostDetailActivity reads.
                final PostStudentData postStudentData = (PostStudentData) parent.getAdapter().getItem(position);
                if (postStudentData != null) {
                    Bundle b = new Bundle();
                    b.putSerializable("PostStudentData", postStudentData);
                    startToActivity(PostDetailActivity.class, b);
                }
            }
        });

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    /**
     * 弹出窗口
     */
    protected void openPopupwin(View view) {
        // The window and its listeners are built once and reused; only the list adapter and its
        // click handler are renewed on every open.
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup menuView = (ViewGroup) inflater.inflate(R.layout.pop_post_list, null, true);
            sortListView = (ExpandListView) menuView.findViewById(R.id.conditionListView);
            popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // A background drawable is set so the window receives outside touches and can be
            // dismissed by them.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popupWindow.dismiss();
                    }
                    // Returning false lets the window still handle the touch itself.
                    return false;
                }
            });
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    btnCls.initArrow();
                }
            });
            TextView tvout = (TextView) menuView.findViewById(R.id.post_tvout);
            tvout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });

        }
        // A new adapter on each open takes the current classId as its highlighted row.
        sortListView.setAdapter(new MenuListAdapter(this, sortList, classId));
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a class switches classId, marks the class in the adapter, closes the
                // popup and reloads from page 1, so the new class's rows replace the old class's
                // rows.
                SortConditionItem item = sortList.get(position);
                classId = item.getSortId();
                btnCls.setText(item.getSortName());

                MenuListAdapter ap = (MenuListAdapter) parent.getAdapter();
                ap.setSelectId(item.getSortId());
                ap.notifyDataSetChanged();
                popupWindow.dismiss();
                pageIndex = 1;
                getData(1);
            }
        });
        popupWindow.showAsDropDown(view, 0, 0);
        // The input mode is set after showing, and update() applies it to the visible window.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.update();
    }


    /**
     * page lets the reply handler choose between replace and append, while the request sends the
     * pageIndex field, so callers set both to the same value first.
     */
    private void getData(final int page) {
        MyHandler imageListhandler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String result = msg.getData().getString("info");
                try {
                    JSONObject object = new JSONObject(result);
                    if (object != null && object.length() > 0) {
                        Gson gson = new Gson();
                        java.lang.reflect.Type type = new TypeToken<ArrayList<PostStudentData>>() {
                        }.getType();
                        // Student rows come from the studentlist key. This local list shadows the
                        // field of the same name; the adapter holds the rows.
                        ArrayList<PostStudentData> dataList = gson.fromJson(object.getString("studentlist"), type);
                        if (page == 1) {
                            adapter.setData(dataList);
                        } else {
                            adapter.appendData(dataList);
                        }

                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.loadMoreComplete(true);
                        // A short or null page ends load-more. With 35 students, page 1 returns 20
                        // and page 2 returns 15, fewer than 20, so no further page is requested;
                        // with exactly 40, page 3 returns 0 and stops it.
                        if (dataList == null || (dataList != null && dataList.size() < pageSize)) {
                            ptrClassicFrameLayout.setNoMoreData();
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or lacks studentlist stops both indicators and
                    // load-more but keeps the rows already shown.
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                    ptrClassicFrameLayout.setNoMoreData();
                }
            }

            @Override
            public void failed(Message msg) {
                // On failure both indicators are stopped; only a page 1 failure empties the list.
                ptrClassicFrameLayout.refreshComplete();
                ptrClassicFrameLayout.loadMoreComplete(true);
                if (page == 1) {
                    adapter.setData(null);
                } else if (pageIndex == page) {
                    pageIndex--;
                }
            }
        };

        Map<String, String> params = new HashMap<>();
        params.put("readTaskId", "" + postDataBean.getReadTaskId());
        params.put("classId", "" + classId);
        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "" + pageSize);
        new OkHttp3ClientMgrNonModel(ServerAction.QueryStudentListByReadTaskId, params, imageListhandler, 0);
    }

}
