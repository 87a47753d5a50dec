/*
 * Shows the user's reading tasks in a paged list with pull-to-refresh and load-more. A refresh
 * asks for page 1 and a load-more asks for _page + 1. getData sends the request, and its handler
 * passes the reply to handleRequestResult. That method replaces or appends the adapter data and
 * closes both loading indicators; after a non-null reply it also records the page and ends paging
 * on a short page. Tapping a task opens ReadingtaskDetailActivity under request 1000, and a status
 * sent back from there is passed to the adapter.
 */
package com.belvador.happyread.activity.readingtask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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
import com.belvador.happyread.MRBaseActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.readingtask.adapter.ReadingtaskAdapter;
import com.belvador.happyread.beans.ReadingtaskBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.ui.sys.MREmptyView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReadingtaskActivity extends MRBaseActivity {


    /**
     * Container for pull-to-refresh and load-more; handleRequestResult closes its indicators.
     */
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private ReadingtaskAdapter _adapter;
    /**
     * Last page loaded with a non-null reply. It stays 0 until the first refresh, which asks for
     * page 1.
     */
    private int _page = 0;
    /**
     * Sent to the server as pageSize and also used to detect the last page.
     */
    private int _pageSize = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readingtask);
        initView();
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) this.findViewById(R.id.title_bar);
        Intent intent = this.getIntent();

        titleBar.setTitle("读书任务");

        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadingtaskActivity.this.finish();
            }
        });

        titleBar.setActionTextColor(getResources().getColor(R.color.default_green));
        ptrClassicFrameLayout = (PtrClassicFrameLayout) this.findViewById(R.id.list_view_frame);
        final ListView listView = (ListView) this.findViewById(R.id.list_view);
        _adapter = new ReadingtaskAdapter();
        listView.setAdapter(_adapter);
        listView.setFooterDividersEnabled(false);

        // Inflated with the list as parent but not attached, so it gets list layout params; the
        // adapter holds it for its empty state.
        MREmptyView refreshView = (MREmptyView) LayoutInflater.from(this).inflate(R.layout.item_custom_emptyview, listView, false);
        _adapter.setEmptyView(refreshView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReadingtaskBean readingtaskBean = (ReadingtaskBean) parent.getItemAtPosition(position);
                if(readingtaskBean != null) {
                    Intent intent = new Intent(ReadingtaskActivity.this, ReadingtaskDetailActivity.class);
                    intent.putExtra("userreadtaskid", readingtaskBean.getUserReadTaskId());
                    intent.putExtra("TaskName", readingtaskBean.getTaskName());
                    intent.putExtra("TotalBookNum", readingtaskBean.getTotalBookNum());
                    // Request code 1000 ties this launch to the branch in onActivityResult that
                    // applies a changed task status.
                    startActivityForResult(intent, 1000);

                }
            }
        });

        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always restarts at page 1, and that reply replaces the adapter's data
                // instead of being appended.
                _page = 1;
                getData(_page);
            }
        });

        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more asks for the next page without changing _page; _page moves only after
                // the reply arrives.
                getData(_page + 1);
            }
        });

        // The first load goes through autoRefresh after 100 ms, so it runs onRefreshBegin and
        // requests page 1 just like a manual pull.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 100);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The adapter is updated only for a RESULT_OK reply to request 1000 that carries both
        // taskStatus and taskStatusId; the list view is passed along with the new status.
        if(_adapter != null) {
            if (requestCode == 1000) {
                if(resultCode == Activity.RESULT_OK) {
                    if(data != null) {
                        if(data.hasExtra("taskStatus") && data.hasExtra("taskStatusId")){
                            _adapter.updateTaskStatus(data.getStringExtra("taskStatus"),data.getIntExtra("taskStatusId", 0), (ListView) this.findViewById(R.id.list_view));
                        }
                    }
                }
            }
        }
    }

    private void getData(final int page) {
        // On success the handler passes the "info" string from the message bundle. On failure it
        // passes null, which handleRequestResult treats as a failed request.
        MyHandler imageListhandler = new MyHandler() {
            @Override
            public void success(Message msg) {
                handleRequestResult(page, msg.getData().getString("info"));
            }

            @Override
            public void failed(Message msg) {
                handleRequestResult(page,null);
            }
        };

        Map<String, String> params = new HashMap<String, String>();
        params.put("pageIndex", String.valueOf(page));
        params.put("pageSize", String.valueOf(_pageSize));
        // Only the constructor is called and no reference is kept; the reply comes back through
        // imageListhandler.
        new OkHttp3ClientMgrNonModel(ServerAction.QueryUserReadTaskByPage, params, imageListhandler, 0);
    }

    private void handleRequestResult(int page, String result) {
        if (_adapter != null) {
            ArrayList<ReadingtaskBean> readingtaskBeens = null;
            try {
                // Any exception while parsing, a missing "datalist" included, is swallowed and
                // leaves readingtaskBeens null.
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject != null) {
                    if (jsonObject.length() > 0) {
                        Gson gson = new Gson();
                        // The TypeToken keeps the ArrayList<ReadingtaskBean> element type for
                        // Gson.
                        Type type = new TypeToken<ArrayList<ReadingtaskBean>>() {
                        }.getType();
                        try {
                            readingtaskBeens = gson.fromJson(jsonObject.getString("datalist"), type);
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (Throwable e) {

            }

            // Page 1 replaces the list; any other page is appended after the rows already shown.
            if (page == 1) {
                _adapter.setData(readingtaskBeens);
            } else {
                _adapter.appendData(readingtaskBeens);
            }

            // Both indicators are closed because the reply does not record whether a refresh or a
            // load-more started it.
            ptrClassicFrameLayout.refreshComplete();
            ptrClassicFrameLayout.loadMoreComplete(true);
            // A failed request leaves paging and the page as they were, so load-more asks again.
            if (result == null) return;

            // A short page ends paging. With a page size of 30, a reply of 12 items means no more
            // data. An unparsable reply also counts as the last page.
            if (readingtaskBeens == null || readingtaskBeens.size() < _pageSize) {
                ptrClassicFrameLayout.setNoMoreData();
            }
            // Example: after page 1 succeeds, _page is 1, so the next load-more asks for page 2.
            _page = page;
        }
    }


}
