/*
 * Shows a paged list of reading tasks that can be refreshed, extended, opened and deleted. getData
 * sends the current pageIndex and pageSize through QueryReadTaskByPage, and handleRequestResult
 * either replaces the list (page 1) or appends to it (later pages). Pull-to-refresh, initData and
 * a HomeWorkEvent restart at page 1, and load-more advances pageIndex. Deleting is a chain of
 * steps: a swipe or long click stores the task id in readTaskId, showDialog asks for confirmation,
 * removeData sends DeleteReadTask with that stored id, and the row leaves the adapter only after
 * the success dialog is confirmed.
 */
package com.belvador.happyread.activity.homework;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.EventFragment;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.homework.adapter.HomeWorkListAdapter;
import com.belvador.happyread.activity.posttask.fragment.PostAddActivity1;
import com.belvador.happyread.beans.HomeWorkBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.HomeWorkEvent;
import com.belvador.happyread.ui.SubPtrClassicFrameLayout;
import com.belvador.happyread.ui.swiplistview.SwipeMenu;
import com.belvador.happyread.ui.swiplistview.SwipeMenuCreator;
import com.belvador.happyread.ui.swiplistview.SwipeMenuItem;
import com.belvador.happyread.ui.swiplistview.SwipeMenuListView;
import com.belvador.happyread.ui.sys.MREmptyView1;
import com.belvador.happyread.utils.DensityUtils;
import com.belvador.happyread.utils.Utility;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHomeWork extends EventFragment {

    Context mContext;
    private HomeWorkListAdapter adapter;
    private SubPtrClassicFrameLayout ptrClassicFrameLayout;
    private SwipeMenuListView mListView;
    /**
     * One-based page number sent to the server and checked in handleRequestResult, where 1 means
     * replace the list and anything higher means append to it.
     */
    private int pageIndex = 1;
    /**
     * Also the end-of-data threshold: a page holding fewer than 20 items marks the list as having
     * no more data.
     */
    private int pageSize = 20;
    TextView tv_create;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with the activity's viewpager as parent but not attached to it;
        // initView must run before initData and initAction because both use the views and adapter
        // it creates.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_homework, (ViewGroup)
                getActivity().findViewById(R.id.viewpager), false);
        mContext = getActivity();
        initView();
        initData();
        initAction();
    }

    private void initView() {
        ptrClassicFrameLayout = (SubPtrClassicFrameLayout) findViewById(R.id.list_view_frame);
        mListView = (SwipeMenuListView) findViewById(R.id.list_view);
        mListView.isLine = true;
        tv_create = (TextView)findViewById(R.id.tv_create);
        tv_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, PostAddActivity1.class));
            }
        });
        adapter = new HomeWorkListAdapter();
        // Only enables load-more here; the listener that actually fetches the next page is
        // attached in initAction.
        ptrClassicFrameLayout.setLoadMoreEnable(true);
    }

    public void initData() {
        pageIndex = 1;
        getData();
    }

    public void initAction() {
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Incremented before the request, so after page 1 the first load-more asks for
                // page 2, then page 3, and so on.
                pageIndex++;
                getData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read back through the list's own adapter, and null results are
                // ignored.
                HomeWorkBean homeWorkBean = (HomeWorkBean) parent.getAdapter().getItem(position);
                if (homeWorkBean != null) {
                    // A task whose state string equals the draft label reopens the editor with
                    // only its id, passed as a string; any other task opens the details screen
                    // with the whole bean serialized.
                    if ("草稿中".equals(homeWorkBean.TaskStateStr)) {
                        Bundle b = new Bundle();
                        b.putString("readTaskId", homeWorkBean.ReadTaskId + "");
                        startToActivity(PostAddActivity1.class, b);
                    } else {
                        Bundle b = new Bundle();
                        b.putSerializable("bean", homeWorkBean);
                        startToActivity(HomeWorkDetailsAcitivity.class, b);
                    }
                }
            }
        });
        // Builds a single swipe item, which is why the menu click handler below only handles index
        // 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "arge" item
                SwipeMenuItem argeeItem = new SwipeMenuItem(mContext);
                // set item background
                argeeItem.setBackground(new ColorDrawable(getResources().getColor(R.color.orange)));
                // set item width
                argeeItem.setWidth(DensityUtils.dp2px(mContext, 80));
                argeeItem.setTitle("删除");
                // set item title font color
                argeeItem.setTitleSize(16);
                argeeItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(argeeItem);
            }

        };
        // set creator
        mListView.setMenuCreator(creator);

        mListView.setAdapter(adapter);
        adapter.setEmptyName("暂无作业");
        MREmptyView1 emptyView = (MREmptyView1) LayoutInflater.from(getActivity()).inflate(R.layout.item_custom_emptyview1, mListView,
                false);
        adapter.setEmptyView(emptyView);
        //删除
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Index 0 is the delete item created by the menu creator.
                switch (index) {
                    case 0:
                        if (adapter != null && adapter.getData() != null) {
                            if (adapter.getData().size() > position) {
                                // The id goes into the readTaskId field rather than being passed
                                // along, because removeData reads that field after the user
                                // confirms.
                                readTaskId = adapter.getData().get(position).ReadTaskId;
                            }
                            //选择二次弹出框
                            showDialog(position, mListView.getChildAt(position));
                        }
                        break;
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                //长按删除
                if (adapter != null && adapter.getData() != null) {
                    if (adapter.getData().size() > position) {
                        readTaskId = adapter.getData().get(position).ReadTaskId;
                    }
                    //选择二次弹出框
                    showDialog(position, mListView.getChildAt(position));
                }
                // Returning true consumes the long click, so the regular item click does not also
                // open the task.
                return true;
            }
        });

        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to page 1 makes handleRequestResult replace the list instead of
                // appending to it.
                pageIndex = 1;
                getData();
            }
        });
    }

    //二次确认弹出框
    public void showDialog(final int potion, final View view) {
        // Cancel only dismisses the dialog; confirm passes the row position on to removeData,
        // which sends the delete request.
        final SweetAlertDialog sd = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
        sd.setTitleText("是否确认删除？");
        sd.setCancelText("取消");
        sd.setConfirmText("确定");
        sd.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
            }
        });
        sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
                removeData(potion, view);
            }
        });
        sd.show();
    }

    /**
     * The server request identifies the task by the readTaskId field; the position is used only
     * after success, to drop the local row in del.
     */
    private void removeData(final int potion, final View view) {
        MyHandler hanler = new MyHandler() {

            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                try {
                    JSONObject object = new JSONObject(info);
                    if (object != null && object.length() > 0) {
                        Gson gson = new Gson();
                        int result = object.getInt("result");
                        // A result of 1 means the delete succeeded; the row is removed only when
                        // the user taps confirm on the success dialog, so dismissing it another
                        // way leaves the row visible.
                        if (result == 1) {
                            SweetAlertDialog sd = new SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE);
                            sd.setTitleText("删除成功");
                            sd.setConfirmText("确定");
                            sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    del(potion, view);
                                }
                            });
                            sd.show();
                        } else {
                            SweetAlertDialog sd = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE);
                            sd.setTitleText("删除失败");
                            sd.setConfirmText("确定");
                            sd.show();
                        }
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON stops both loading indicators and turns
                    // off further paging.
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                    ptrClassicFrameLayout.setNoMoreData();
                }
            }

            @Override
            public void failed(Message msg) {
                ptrClassicFrameLayout.refreshComplete();
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        params.put("readTaskId", readTaskId + "");
        // Nothing else is called on this object after it is built, so sending the request and
        // calling the handler depend on its constructor alone.
        OkHttp3ClientMgrNonModel okHttp = new OkHttp3ClientMgrNonModel(ServerAction.DeleteReadTask, params, hanler, 0);
    }

    /**
     * Removes by list index and redraws; the index must still match the adapter's list when the
     * success dialog is confirmed.
     */
    private void del(int index, View v) {
        adapter.getData().remove(index);
        adapter.notifyDataSetChanged();
    }


    /**
     * Both outcomes end in handleRequestResult; a failure is passed on as an empty string instead
     * of being handled separately.
     */
    private void getData() {
        MyHandler hanler = new MyHandler() {

            @Override
            public void success(Message msg) {
                String result = msg.getData().getString("info");
                handleRequestResult(result);
            }

            @Override
            public void failed(Message msg) {
                handleRequestResult("");
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        OkHttp3ClientMgrNonModel okHttp = new OkHttp3ClientMgrNonModel(ServerAction.QueryReadTaskByPage, params, hanler, 0);
    }

    /**
     * Flow: empty input clears the list; a result of 1 parses "datalist"; an empty first page
     * clears the list; otherwise the data replaces or extends the list. For example, with 45 tasks
     * the pages hold 20, 20 and 5 items, and the third page, being under pageSize, sets no more
     * data.
     */
    private void handleRequestResult(String result) {
        try {
            Log.e("result","" + result);
            if (Utility.isEmpty(result)) {
                initRefresh();
            } else {
                JSONObject object = new JSONObject(result);
                if (object != null && object.length() > 0) {
                    int re = object.getInt("result");
                    if (re == 1) {
                        ArrayList<HomeWorkBean> dataList = null;
                        Gson gson = new Gson();
                        Type type = (Type) new TypeToken<ArrayList<HomeWorkBean>>() {
                        }.getType();
                        dataList = gson.fromJson(object.getString("datalist"), type);
                        if (pageIndex == 1 && (dataList == null || dataList.size() == 0)) {
                            initRefresh();
                        } else {
                            if (pageIndex == 1) {
                                // Puts our adapter back on the list if the list currently reports
                                // a different adapter type, before the first page's data is set.
                                if (!(mListView.getAdapter() instanceof HomeWorkListAdapter)) {
                                    mListView.setAdapter(adapter);
                                }
                                adapter.setData(dataList);
                            } else {
                                adapter.appendData(dataList);
                            }
                            // Both calls are made because the same path serves pull-to-refresh and
                            // load-more, and either indicator may be running.
                            ptrClassicFrameLayout.refreshComplete();
                            ptrClassicFrameLayout.loadMoreComplete(true);
                            if (dataList == null || dataList.size() < pageSize) {
                                ptrClassicFrameLayout.setNoMoreData();
                            }
                        }
                    } else {
                        // A result other than 1 stops the indicators but leaves the current rows
                        // and pageIndex as they are.
                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.loadMoreComplete(true);
                    }
                } else {
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON clears the list and stops paging, the same as initRefresh.
            adapter.setData(null);
            ptrClassicFrameLayout.refreshComplete();
            ptrClassicFrameLayout.loadMoreComplete(true);
            ptrClassicFrameLayout.setNoMoreData();
        }
    }

    /**
     * Used for an empty response and an empty first page: clears the rows, stops both indicators
     * and disables further loading.
     */
    private void initRefresh() {
        adapter.setData(null);
        ptrClassicFrameLayout.refreshComplete();
        ptrClassicFrameLayout.loadMoreComplete(true);
        ptrClassicFrameLayout.setNoMoreData();
    }

    //携带参数跳转到指定Activity
    protected void startToActivity(Class<?> cls, Bundle b) {
        Intent it = new Intent(mContext, cls);
        if (b != null) {
            it.putExtras(b);
        }
        startActivity(it);
    }

    @Subscribe
    public void onEventMainThread(HomeWorkEvent event) {
        // Starts a refresh from code, which reaches the PtrDefaultHandler set in initAction and so
        // reloads from page 1.
        ptrClassicFrameLayout.autoRefresh();
    }

    /**
     * Set by the swipe-menu and long-click handlers and read by removeData when the delete request
     * is built.
     */
    int readTaskId;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility changes inside the pager mark the start and end of a tracked page view.
        if (isVisibleToUser) {
            TCAgent.onPageStart(mContext, "阅读作业");
        } else {
            TCAgent.onPageEnd(mContext, "阅读作业");
        }
    }
}
