/*
 * Shows the books of one reading task in a pull-to-refresh list and reports a changed task status
 * back to the screen that opened it. The list loads once the window is attached, through an
 * automatic refresh. Each refresh sends the task id to the server and fills the adapter and title
 * from the reply. Event-bus events about the book last set through setBookId update that book's
 * row in place. finish hands the latest status back as the activity result.
 */
package com.belvador.happyread.activity.readingtask;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.EventActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.bookstore.BookDetailActivity;
import com.belvador.happyread.activity.readingtask.adapter.ReadingtaskDetailAdapter;
import com.belvador.happyread.beans.ReadingtaskDetailBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.BookTestChangedEvent;
import com.belvador.happyread.eventbus.WriteThoughtsEvent;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.ui.sys.MREmptyView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 任务阅读书目页
 */

public class ReadingtaskDetailActivity extends EventActivity {
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private ReadingtaskDetailAdapter _adapter;
    TitleBar titleBar;
    /**
     * Task id from the "userreadtaskid" extra, 0 when absent. It is sent with every request and
     * returned as "taskStatusId" from finish, which returns nothing when it is 0.
     */
    private int _userreadtaskid;
    private String taskname;
    /**
     * Book whose change the next event may apply. Each handler resets it to 0, so one setBookId
     * lets at most one event of either type through.
     */
    private int _bookId;
    /**
     * A non-empty value is what makes finish return a result.
     */
    private String _taskStatus;

    public void setTaskStutus(String taskStutus) {
        _taskStatus = taskStutus;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readingtask_detail);
    }

    /**
     * Building the views here rather than in onCreate relies on the layout set in onCreate being
     * in place by the time the window attaches.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        initView();
    }

    private void initView() {
        _userreadtaskid = getIntent().getIntExtra("userreadtaskid", 0);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar.setActionTextColor(getResources().getColor(R.color.default_green));

        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);

        final ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setFooterDividersEnabled(false);
        _adapter = new ReadingtaskDetailAdapter();
        listView.setAdapter(_adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's bean supplies the three extras that BookDetailActivity
                // receives.
                ReadingtaskDetailBean readingtaskDetailBean = (ReadingtaskDetailBean) parent.getItemAtPosition(position);
                if (readingtaskDetailBean != null) {
                    Intent intent_detail = new Intent(parent.getContext(), BookDetailActivity.class);
                    intent_detail.putExtra("bookId", readingtaskDetailBean.getBookId());
                    intent_detail.putExtra("type", readingtaskDetailBean.getComeFrom());
                    intent_detail.putExtra("userreadtaskbookid", readingtaskDetailBean.getUserReadTaskBookId());
                    startActivity(intent_detail);
                }
            }
        });
        // Inflated against the list for its layout params but not attached to it; the adapter is
        // given the view instead of the ListView.
        MREmptyView emptyView = (MREmptyView) LayoutInflater.from(this).inflate(R.layout.item_custom_emptyview, listView, false);
        _adapter.setEmptyView(emptyView);
        // Only pull-down refresh triggers requests; the whole list is reloaded each time.
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData(_userreadtaskid);

            }
        });
        // The first load goes through the same refresh handler as a manual pull, so the spinner
        // shows and getData runs with the id read above; the 100 ms delay lets the frame layout
        // finish laying out first.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 100);
    }

    /**
     * The request starts when OkHttp3ClientMgrNonModel is constructed, and its reply comes back
     * through the handler. Success passes the "info" string and failure passes null, and both
     * reach handleRequestResult, so the refresh spinner is stopped either way.
     */
    private void getData(int userreadtaskid) {
        MyHandler imageListhandler = new MyHandler() {
            @Override
            public void success(Message msg) {//请求成功
                String info_str = msg.getData().getString("info");
                handleRequestResult(info_str);

            }

            @Override
            public void failed(Message msg) {
                //请求失败
                handleRequestResult(null);
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("userreadtaskid", String.valueOf(userreadtaskid));

        OkHttp3ClientMgrNonModel ok = new OkHttp3ClientMgrNonModel(ServerAction.QueryUserReadTaskBook, params, imageListhandler, 0);
    }

    private void handleRequestResult(String info_str) {
        if (_adapter != null) {
            ArrayList<ReadingtaskDetailBean> readingtaskBeens = null;
            try {
                // A null string from a failed request, or a malformed one, throws here; the outer
                // catch leaves the list null.
                JSONObject jsResult = new JSONObject(info_str);
                if (jsResult != null && jsResult.length() > 0) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<ReadingtaskDetailBean>>() {
                    }.getType();
                    // datalist is parsed before taskname, so a reply without "taskname" keeps the
                    // parsed list while taskname keeps its previous value.
                    try {
                        readingtaskBeens = gson.fromJson(jsResult.getString("datalist"), listType);
                        taskname = jsResult.getString("taskname");
                    } catch (Exception e) {

                    }

                }
            } catch (Throwable e) {

            }
            // Receives null on any failure, so a failed refresh replaces the rows rather than
            // keeping the old ones.
            _adapter.setData(readingtaskBeens);
            // Two lines: the book count and the task name, e.g. 3 beans and taskname "Summer" give
            // "3本书\nSummer"; a null list counts as 0.
            titleBar.setTitle(String.format("%d本书\n%s", readingtaskBeens == null ? 0 : readingtaskBeens.size(), taskname));

            // Ends the refresh animation started by the pull or by autoRefresh.
            ptrClassicFrameLayout.refreshComplete();
        }

    }

    public void setBookId(int bookId) {
        _bookId = bookId;
    }

    @Subscribe
    public void onEventMainThread(WriteThoughtsEvent event) {
        // Applied only when the event's book is the one recorded through setBookId; the event's
        // task state becomes the status finish returns.
        if (_adapter != null && event != null && event.getBookId() == _bookId) {
            _taskStatus = event.getTaskstate();
            _adapter.updateTaskStatus(event.getFeelId(), event.getScore(), event.getReadstate(),
                    event.getUserReadTaskBookId(), (ListView) findViewById(R.id.list_view));

        }
        _bookId = 0;
    }

    @Subscribe
    public void onEventMainThread(BookTestChangedEvent event) {
        if (_adapter != null && event != null && event.getBookId() == _bookId) {
            // Task state 1 becomes the completed-status string. Any other value gives "", which
            // makes finish return no result even if an earlier event set a status.
            _taskStatus = (event.getTaskstate() == 1) ? "任务完成" : "";
            _adapter.updateTestTaskStatus(event.getBookId(), event.getLookurl(), event.getShareUrl(),
                    event.getIsPass(), event.getScore(), event.getReadstate(), (ListView) findViewById(R.id.list_view));

        }
        _bookId = 0;
    }

    @Override
    public void finish() {
        // Without a result set here, the caller gets the default cancelled result.
        if (_userreadtaskid != 0) {
            //任务状态已经改变
            if (!TextUtils.isEmpty(_taskStatus)) {
                Intent intent = new Intent();
                intent.putExtra("taskStatus", _taskStatus);
                intent.putExtra("taskStatusId", _userreadtaskid);
                setResult(RESULT_OK, intent);
            }
        }
        super.finish();
    }


}
