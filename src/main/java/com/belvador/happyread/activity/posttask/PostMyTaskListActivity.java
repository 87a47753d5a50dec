/*
 * Shows a paged list of reading tasks in a pull-to-refresh ListView that can also load more rows.
 * A refresh, the delayed auto-refresh at start-up, or a PostAddEvent resets pageIndex to 1, while
 * load-more increments it. Each of these then calls getData, which sends pageIndex and pageSize to
 * the QueryReadTaskByPage action. The response string goes through handleRequestResult, which
 * replaces the adapter data on page 1, appends it on later pages, and then closes the refresh and
 * load-more indicators. Tapping a row opens either the task editor or the class list, depending on
 * the task state.
 */
package com.belvador.happyread.activity.posttask;

import android.os.Bundle;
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
import com.belvador.happyread.activity.posttask.adapter.MyTaskListAdapter;
import com.belvador.happyread.beans.PostDataBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.PostAddEvent;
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

public class PostMyTaskListActivity extends TemplateActivity {
    private MyTaskListAdapter adapter;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * The 1-based page to request next. The refresh, load-more and event paths all set it, and
     * handleRequestResult reads it again to choose between replacing and appending rows.
     */
    private int pageIndex = 1;
    /**
     * Sent to the server as the page size and also used as the full-page threshold: a page with
     * fewer rows than this marks the list as having no more data.
     */
    private int pageSize = 20;
    private ListView mListView;

    @Override
    protected int centerLayoutId() {
        return R.layout.activity_post_mylist;
    }

    @Override
    protected void initCenter(View centerView) {
        setTitleTextRes("读书任务");
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
        mListView = (ListView) findViewById(R.id.list_view);

        adapter = new MyTaskListAdapter(this);
        // The adapter gets the screen height in pixels less DensityUtils.dp2px(this, 80) as its
        // parent height.
        adapter.setParentHeight(getResources().getDisplayMetrics().heightPixels - DensityUtils.dp2px(this, 80));
        adapter.setEmptyView((MREmptyView) LayoutInflater.from(this).inflate(R.layout.item_custom_emptyview, mListView, false));
        mListView.setFooterDividersEnabled(false);
        mListView.setAdapter(adapter);

        // Load-more starts enabled here; the setNoMoreData calls in handleRequestResult and
        // initRefresh are what stop further load-more calls.
        ptrClassicFrameLayout.setLoadMoreEnable(true);
    }


    @Override
    protected void initData() {
        // autoRefresh starts a refresh through the PtrHandler set in initAction, so onRefreshBegin
        // fetches the first page rather than a direct getData call here; the post runs it 100 ms
        // later.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 100);
    }

    @Override
    protected void initAction() {
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //刷新
                pageIndex = 1;
                getData();
            }
        });

        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                //加载
                pageIndex++;
                getData();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is taken from the ListView's own adapter and cast to PostDataBean; a
                // null item is ignored.
                PostDataBean item = (PostDataBean) parent.getAdapter().getItem(position);
                if (item != null) {
                    // A task whose state text equals the draft label is reopened in
                    // PostAddActivity, passing its id as a string. Any other state passes the
                    // whole bean to PostClassListActivity.
                    if ("草稿中".equals(item.getTaskStateStr())) {//草稿中
                        Bundle b = new Bundle();
                        b.putString("readTaskId", item.getReadTaskId() + ""); //ID
                        startToActivity(PostAddActivity.class, b);
                    } else {
                        Bundle b = new Bundle();
                        b.putSerializable("PostDataBean", item); //信息
                        startToActivity(PostClassListActivity.class, b);
                    }
                }
            }
        });

    }

    @Subscribe
    public void onEventMainThread(PostAddEvent event) {
        // Only an event with isOpen set triggers a reload, and the reload starts again from page
        // 1, so the list is replaced rather than appended.
        if (event != null && event.isOpen()) {
            pageIndex = 1;
            getData();
        }
    }

    private void getData() {
        // Only the success path reads the response. failed completes the refresh and load-more
        // indicators and steps a load-more page index back.
        MyHandler imageListhandler = new MyHandler() {
            @Override
            public void success(Message msg) {
                Bundle data = msg.getData();
                String result = data.getString("info");
                handleRequestResult(result);
            }

            @Override
            public void failed(Message msg) {
                // Stepping back keeps the next load-more on the page that failed. If loading page
                // 3 fails, pageIndex returns to 2 and the next load-more asks for page 3 again;
                // page 1 is never decremented.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                ptrClassicFrameLayout.refreshComplete();
                ptrClassicFrameLayout.loadMoreComplete(true);
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", pageSize + "");
        // Constructing the client is what starts the request; the instance is not kept, and
        // results reach only imageListhandler.
        new OkHttp3ClientMgrNonModel(ServerAction.QueryReadTaskByPage, params, imageListhandler, 0);

    }

    private void handleRequestResult(String result) {
        JSONObject o = null;
        try {
            Log.e("result", "" + result);
            // An empty response is treated like an empty first page: the list is cleared and
            // load-more is closed.
            if (Utility.isEmpty(result)) {
                initRefresh();
            } else {
                o = new JSONObject(result);
                if (o != null && o.length() > 0) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<PostDataBean>>() {
                    }.getType();
                    // The rows come from the "datalist" field, whose JSON array Gson parses into
                    // PostDataBean objects. A missing field makes getString throw JSONException,
                    // which lands in the catch below.
                    ArrayList<PostDataBean> dataList = gson.fromJson(o.getString("datalist"), listType);
                    // An empty first page clears the list. An empty later page falls through to
                    // appendData and is then marked as the last page, because 0 is below pageSize.
                    if (pageIndex == 1 && (dataList == null || dataList.size() == 0)) {
                        initRefresh();
                    } else {
                        if (pageIndex == 1) {
                            adapter.setData(dataList);
                        } else {
                            adapter.appendData(dataList);
                        }
                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.loadMoreComplete(true);
                        // Example with pageSize 20: a page of 20 rows leaves load-more on, while a
                        // page of 13 rows sets no more data.
                        if (dataList == null || dataList.size() < pageSize) {
                            ptrClassicFrameLayout.setNoMoreData();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed response finishes both indicators and stops load-more without touching
            // the rows already shown.
            ptrClassicFrameLayout.refreshComplete();
            ptrClassicFrameLayout.loadMoreComplete(true);
            ptrClassicFrameLayout.setNoMoreData();
        }
    }

    private void initRefresh() {
        // Passing null to setData clears the rows; the adapter's empty view was set in initCenter.
        adapter.setData(null);
        ptrClassicFrameLayout.refreshComplete();
        ptrClassicFrameLayout.loadMoreComplete(true);
        ptrClassicFrameLayout.setNoMoreData();
    }
}
