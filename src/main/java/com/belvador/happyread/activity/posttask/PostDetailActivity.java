/*
 * Shows the books of one reading task for one student in a single pull-to-refresh list with
 * load-more turned off. initCenter reads the PostStudentData extra that PostClassListActivity puts
 * in the launching bundle, and initData starts the first refresh 150 ms later. Each refresh sends
 * readTaskId and UserId to the server. A reply goes through handleRequestResult, while a failure,
 * an empty reply or unreadable JSON goes through initRefresh, which empties the list. A
 * RefreshEvent whose what is 1 triggers the same reload.
 */
package com.belvador.happyread.activity.posttask;

import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.R;
import com.belvador.happyread.TemplateActivity;
import com.belvador.happyread.activity.posttask.adapter.TaskDetailAdapter;
import com.belvador.happyread.beans.PostDetailBean;
import com.belvador.happyread.beans.PostStudentData;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.RefreshEvent;
import com.belvador.happyread.ui.sys.MREmptyView;
import com.belvador.happyread.utils.DensityUtils;
import com.belvador.happyread.utils.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**************************************************************
 * 布置任务-任务详情
 **************************************************************/
public class PostDetailActivity extends TemplateActivity {

    private ListView mListView;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private TaskDetailAdapter adapter;

    /**
     * Source of readTaskId and UserId for every request; it must be present in the intent extras
     * when initCenter runs.
     */
    private PostStudentData postStudentData;//传过来个人数据
    private int pageIndex = 1;
    private int pageSize = 20;

    @Override
    protected int centerLayoutId() {
        return R.layout.activity_post_taskdetail;
    }

    @Override
    protected void initCenter(View centerView) {
        setTitleTextRes("任务详情");
        postStudentData = (PostStudentData) this.getIntent().getExtras().getSerializable("PostStudentData");
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
        mListView = (ListView) findViewById(R.id.list_view);
        adapter = new TaskDetailAdapter(this);
        // The adapter gets the screen height in pixels minus 40 dp, converted to pixels by
        // DensityUtils.dp2px.
        adapter.setParentHeight(getResources().getDisplayMetrics().heightPixels - DensityUtils.dp2px(this, 40));
        MREmptyView emptyView = (MREmptyView) LayoutInflater.from(this).inflate(R.layout.item_custom_emptyview, mListView, false);
        // The empty view is handed to the adapter rather than set on the ListView, so the adapter
        // decides when it shows.
        adapter.setEmptyView(emptyView);
        mListView.setFooterDividersEnabled(false);
        mListView.setAdapter(adapter);
        // The request is not paged: each reply is the whole list.
        ptrClassicFrameLayout.setLoadMoreEnable(false);
    }

    @Override
    protected void initData() {
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
    }

    @Override
    protected void initAction() {
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // pageIndex is reset so handleRequestResult replaces the list rather than
                // appending to it.
                pageIndex = 1;
                getData();
            }
        });

        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more is disabled in initCenter, so this path runs only if it is turned back
                // on; getData sends no page number either way.
                pageIndex++;
                getData();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

    }


    private void getData() {
        MyHandler imageListhandler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String result = msg.getData().getString("info");
                handleRequestResult(result);
            }

            @Override
            public void failed(Message msg) {
                initRefresh();
            }
        };

        Map<String, String> params = new HashMap<>();
        // Only the task and user ids are sent; pageIndex stays local and only decides replace or
        // append.
        params.put("readTaskId", "" + postStudentData.getReadTaskId());
        params.put("UserId", "" + postStudentData.getUserId());
        new OkHttp3ClientMgrNonModel(ServerAction.QueryUserReadTaskBook, params, imageListhandler, 0);
    }


    private void handleRequestResult(String result) {
        try {
            Log.e("result", "" + result);
            // An empty reply is handled like a failure, and the list is cleared.
            if (Utility.isEmpty(result)) {
                initRefresh();
            } else {
                JSONObject object = new JSONObject(result);
                if (object != null && object.length() > 0) {
                    Gson gson = new Gson();
                    java.lang.reflect.Type type = new TypeToken<ArrayList<PostDetailBean>>() {
                    }.getType();
                    // Rows come from the datalist key. With load-more off, pageIndex is 1 on every
                    // reply here, so the adapter's data is replaced.
                    ArrayList<PostDetailBean> dataList = gson.fromJson(object.getString("datalist"), type);
                    if (pageIndex == 1) {
                        adapter.setData(dataList);
                    } else {
                        adapter.appendData(dataList);
                    }
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                    // Fewer than 20 rows, or none, marks the end of the data.
                    if (dataList == null || (dataList != null && dataList.size() < pageSize)) {
                        ptrClassicFrameLayout.setNoMoreData();
                    }
                }
            }
        } catch (JSONException e) {
            initRefresh();
        }
    }

    private void initRefresh() {
        // Passing null clears the adapter; then both indicators stop and load-more is closed.
        adapter.setData(null);
        ptrClassicFrameLayout.refreshComplete();
        ptrClassicFrameLayout.loadMoreComplete(true);
        ptrClassicFrameLayout.setNoMoreData();
    }


    @Subscribe
    public void onEventMainThread(RefreshEvent event) {
        if (event != null && event.what == 1) {
            pageIndex = 1;
            getData();
        }

    }


}
