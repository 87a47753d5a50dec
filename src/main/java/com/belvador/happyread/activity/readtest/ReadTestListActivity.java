/*
 * Shows a paged list of the user's reading tests with pull-to-refresh and load-more, plus a button
 * that opens ReadTestTipActivity to start a new test. pageIndex is shared state: refresh resets it
 * to 1, load-more increments it, and getData sends it with pageSize 20 to GetReadList. Page 1
 * replaces the adapter's data and later pages are appended; a page shorter than pageSize turns off
 * load-more. An auto-refresh posted 150 ms after creation goes through onRefreshBegin to load the
 * first page.
 */
package com.belvador.happyread.activity.readtest;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.readtest.adapter.ReadTestListAdapter;
import com.belvador.happyread.beans.ReadTestBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.ui.sys.MREmptyView;
import com.belvador.happyread.utils.T;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadTestListActivity extends Activity {

	private TitleBar titleBar;
	private PtrClassicFrameLayout ptrClassicFrameLayout;
	private ListView mListView;
	private ReadTestListAdapter mAdapter;
	private Button btn_go_test;
	/**
	 * One-based page number; this field, not getData's argument, is what the request sends.
	 */
	private int pageIndex = 1;
	/**
	 * Used both as the request size and as the threshold for deciding that no more pages exist.
	 */
	private int pageSize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_test_list);
		
		titleBar = (TitleBar)this.findViewById(R.id.title_bar);
		titleBar.setBackgroundColor(getResources().getColor(R.color.default_yellow));
		titleBar.setTitle("阅读能力测评");
		titleBar.setTitleColor(getResources().getColor(R.color.white));
        titleBar.setDividerColor(Color.GRAY);
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new OnClickListener() {
              @Override
            public void onClick(View v) {
            	finish();
            }
        });
        ptrClassicFrameLayout =
                (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        mListView =
                (ListView) findViewById(R.id.list_view);
		btn_go_test = (Button) findViewById(R.id.btn_go_test);
		mAdapter = new ReadTestListAdapter();
        mListView.setAdapter(mAdapter);
        // The adapter shows this view when it has no rows.
        mAdapter.setEmptyView((MREmptyView) LayoutInflater.from(this).inflate(
                R.layout.item_custom_emptyview, mListView, false));

        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            // 刷新事件
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always starts again from page 1, so the callback replaces the list
                // instead of appending.
                pageIndex = 1;
                getData(pageIndex);
            }
        });

        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            // 加载更多
            @Override
            public void loadMore() {
                // The page number is advanced before the request is made.
                ++pageIndex;
                getData(pageIndex);
            }
        });

        // The auto-refresh runs the same refresh handler as a user pull, so the first load takes
        // the page-1 path.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
        
        btn_go_test.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ReadTestListActivity.this,
						ReadTestTipActivity.class));
			}
		});
	}
	
	/**
	 * page is captured for the callback to choose between replacing and appending the data; when
	 * getData is called it equals pageIndex, which is what the request sends.
	 */
	private void getData(final int page) {
        MyHandler hanler = new MyHandler() {
            @Override
            public void success(Message msg) {
            	String result = msg.getData().getString("info");
                try {
                	JSONObject object = new JSONObject(result);
                    if (object != null && object.length() > 0) {
                        Gson gson = new Gson();
                        // The TypeToken subclass keeps the generic type ArrayList<ReadTestBean> so
                        // that Gson can build ReadTestBean elements.
                        Type type = new TypeToken<ArrayList<ReadTestBean>>() {
                        }.getType();
                        ArrayList<ReadTestBean> beans = gson.fromJson(
                        		object.getString("readList"), type);
                        // Page 1 replaces the data, which clears rows left over from earlier
                        // loads; every other page is appended.
                        if (page == 1) {
                            mAdapter.setData(beans);
                        } else {
                            mAdapter.appendData(beans);
                        }
                        // Both indicators are stopped whether this response answers a refresh or a
                        // load-more.
                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.loadMoreComplete(true);
                        // For example, 12 results with a page size of 20 means this was the last
                        // page; exactly 20 keeps load-more enabled, and a null list changes
                        // nothing.
                        if (beans != null&&beans.size() < pageSize) {
                            ptrClassicFrameLayout.setNoMoreData();
                        }
                    }
                } catch (JSONException e) {
                    // If the JSON cannot be parsed or readList is missing, both indicators stop
                    // and load-more is turned off.
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                    ptrClassicFrameLayout.setNoMoreData();
                }
            }

            @Override
            public void failed(Message msg) {
                ptrClassicFrameLayout.refreshComplete();
                ptrClassicFrameLayout.loadMoreComplete(true);
                // A failed request clears the list even when it was a load-more, and the server's
                // info text is shown as a toast.
                mAdapter.setData(null);
                T.showShort(ReadTestListActivity.this,
                        msg.getData().get("info").toString());
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "" + pageSize);
        new OkHttp3ClientMgrNonModel(ServerAction.GetReadList, params, hanler, 0);  
	}


}
