/*
 * Shows the user's collection as a ListView with pull-to-refresh and load-more. Each page's
 * "collectionList" array is parsed into MyCollectionItemBean1 items. _page records the last
 * non-empty page, and load-more asks for the next one. Page 1 replaces the data and scrolls to the
 * top, and a short or unparsable page stops loading. Event-bus handlers keep the list current. A
 * MyCollectionChangedEvent updates one book in place, but only when the "url" extra names the
 * collection action. A RefreshEvent reloads everything through an automatic refresh.
 */
package com.belvador.happyread.activity.me;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.EventActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.me.adapter.MyCollectionAdapter1;
import com.belvador.happyread.beans.MyCollectionItemBean1;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.MyCollectionChangedEvent;
import com.belvador.happyread.eventbus.RefreshEvent;
import com.belvador.happyread.ui.sys.MREmptyView;
import com.belvador.happyread.ui.sys.MyCollectionBookItemView1;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class MeCollectionActivity1 extends EventActivity {
    RelativeLayout rl_back;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private ListView _listView;
    private MyCollectionAdapter1 _adapter;
    /**
     * Last page number that returned at least one item. Load-more requests _page + 1, and
     * pull-down resets it to 1.
     */
    private int _page = 0;
    /**
     * Sent as pageSize. A reply shorter than 30 items ends paging.
     */
    private int _pageSize = 30;
    /**
     * Read from the "url" extra. Its only use is to decide whether collection-change events are
     * applied.
     */
    private String _url;
    private MyCollectionBookItemView1 _myCollectionBookItemView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readingtask);
        // Read before initView, so it is set before the first request.
        _url = getIntent().getStringExtra("url");
        initView();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
        _listView = (ListView) findViewById(R.id.list_view);
        _adapter = new MyCollectionAdapter1(MeCollectionActivity1.this);
        _listView.setAdapter(_adapter);
        _listView.setFooterDividersEnabled(false);
        // Inflated against the list for layout params but not attached to it.
        _adapter.setEmptyView((MREmptyView) LayoutInflater.from(MeCollectionActivity1.this).inflate(R.layout.item_custom_emptyview, _listView, false));
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                _page = 1;
                getData(1);
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // If the last request came back empty, _page did not move and the same page is
                // requested again.
                getData(_page + 1);
            }
        });
        // First load runs through the refresh handler 100 ms after setup.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 100);

    }

    /**
     * The page is captured as final so the reply is handled with the number it was requested with,
     * not the current _page.
     */
    private void getData(final int page) {
        MyHandler imageListhandler = new MyHandler() {
            @Override
            public void success(Message msg) {
                handleRequestResult(page, msg.getData().getString("info"));
            }

            @Override
            public void failed(Message msg) {
                // Failure passes null, which makes the JSON parse below throw and leaves the list
                // null.
                handleRequestResult(page, null);
            }
        };

        Map<String, String> params = new HashMap<>();
        params.put("pageIndex", String.valueOf(page));
        params.put("pageSize", String.valueOf(_pageSize));
        new OkHttp3ClientMgrNonModel(ServerAction.GetMyCollectionInfo, params,
                imageListhandler, 0);
    }

    private void handleRequestResult(int page, String result) {
        if (_adapter != null) {
            ArrayList<MyCollectionItemBean1> collectionItemBeens = null;
            try {
                JSONObject object = new JSONObject(result);
                if (object != null && object.length() > 0) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<MyCollectionItemBean1>>() {
                    }.getType();
                    try {
                        // The inner catch keeps a malformed "collectionList" from stopping the
                        // indicator handling below; the list just stays null.
                        collectionItemBeens = gson.fromJson(object.getString("collectionList"), type);
                    } catch (Exception ex) {
                    }

                }
            } catch (Throwable ex) {
            }

            if (page == 1) {
                _adapter.setData(collectionItemBeens);
                // After replacing the data the list jumps to the first row instead of keeping the
                // old scroll offset.
                _listView.setSelection(0);
            } else {
                _adapter.appendData(collectionItemBeens);
            }

            ptrClassicFrameLayout.refreshComplete();
            ptrClassicFrameLayout.loadMoreComplete(true);
            // Only a non-empty page advances _page. If page 4 is empty, _page stays 3.
            if (collectionItemBeens != null && collectionItemBeens.size() > 0)
                _page = page;

            // A null or short reply, such as 25 of 30, disables further load-more.
            if (collectionItemBeens == null || collectionItemBeens.size() < _pageSize) {
                ptrClassicFrameLayout.setNoMoreData();
            }
        }
    }


    @Subscribe
    public void onEventMainThread(MyCollectionChangedEvent event) {
        // Applies only when the screen was opened for the collection action and the event names a
        // positive book id. The adapter then updates that one item without a reload.
        if (_adapter != null && ServerAction.GetMyCollectionInfo.equals(_url) && event != null
                && event.getBookId() > 0) {
            _adapter.updateCollectionBookItem(event.getBookId());
        }
    }

    public void setMyCollectionBookItemView(MyCollectionBookItemView1 myCollectionBookItemView) {
        _myCollectionBookItemView = myCollectionBookItemView;
    }

    @Subscribe
    public void onEventMainThread(RefreshEvent event) {
        // Any RefreshEvent reloads from page 1 through the refresh handler after 100 ms.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 100);

    }
}
