/*
 * Shows the entries that GetFeelMySelf returns for one event as a paged list with pull-to-refresh
 * and load-more. A refresh asks for page 1 and replaces the list, while load-more asks for the
 * page after _pageIndex and appends it. handleRequestResult handles both successful and failed
 * replies. It advances _pageIndex only when a page brings items and turns load-more off on a short
 * page. Two EventBus handlers keep the list current: one updates a single item in place, and the
 * other reloads when an entry is written for this event.
 */
package com.belvador.happyread.activity.event;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.EventFragment;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.event.adapter.AwardwinningPrizeUserAdapter;
import com.belvador.happyread.beans.PrizeUserItemBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.EventWritethoughtsEvent;
import com.belvador.happyread.eventbus.MineWorksEvent;
import com.belvador.happyread.ui.sys.MREmptyView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 我的作品
 * 
 */
public class MineWorksFragment extends EventFragment {
    /**
     * _eventId and _eventName come from setEventId, which must run before the fragment is created.
     * On recreation they are restored from the saved state instead.
     */
    private int _eventId;
    /**
     * The last page that returned items; 0 until the first load.
     */
    private int _pageIndex = 0;
    /**
     * Sent to the server as the page size, and also the threshold that marks the last page.
     */
    private int _pageSize = 30;
    private String _eventName;
    private PtrClassicFrameLayout ptrClassicFrameLayout;// 刷新框架
    private AwardwinningPrizeUserAdapter _adapter;

    public void setEventId(int eventId, String eventName) {
        _eventId = eventId;
        _eventName = eventName;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("eventId", _eventId);
        outState.putString("eventName", _eventName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            _eventId = savedInstanceState.getInt("eventId");
            _eventName = savedInstanceState.getString("eventName");
        }
        // The view is built in onCreate, not onCreateView. It is inflated against the activity's
        // pager for layout params but not attached to it.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_eventcategory,
                (ViewGroup)getActivity().findViewById(R.id.viewpager), false);
        initView();
    }

    private void initView() {
        ptrClassicFrameLayout = (PtrClassicFrameLayout)findViewById(R.id.list_view_frame);
        ListView listView = (ListView)findViewById(R.id.list_view);
        _adapter = new AwardwinningPrizeUserAdapter(R.layout.item_event_mineworks);
        listView.setAdapter(_adapter);
        MREmptyView emptyView = (MREmptyView)LayoutInflater.from(listView.getContext()).inflate(R.layout.item_custom_emptyview,
                listView, false);
        _adapter.setEmptyView(emptyView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Tapping an item opens its thoughts screen, passing the event name and the item's
                // id as feelId.
                PrizeUserItemBean prizeUserItemBean = (PrizeUserItemBean)parent.getItemAtPosition(position);
                if (prizeUserItemBean == null) {
                    return;
                }
                Intent intent = new Intent(getContext(), EventThoughtsActivity.class);
                intent.putExtra("eventName", _eventName);
                intent.putExtra("feelId", prizeUserItemBean.getId());
                intent.putExtra("fromType", 1002);
                startActivity(intent);
            }
        });
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        listView.setFooterDividersEnabled(false);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            /**
             * PtrFrameLayout 下拉正在刷新
             * 
             * @param frame
             */
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always restarts from page 1, which handleRequestResult treats as a
                // replace, not an append.
                _pageIndex = 1;
                getData(1);
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Asks for the page after the last one that returned items, so after an empty page
                // the same index is requested again next time.
                getData(_pageIndex + 1);
            }
        });
        // The first load starts 100 ms after setup through autoRefresh, which runs onRefreshBegin
        // and so fetches page 1.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 100);
    }

    /**
     * 获取数据
     */
    private void getData(final int page) {
        MyHandler imageListhandler = new MyHandler() {

            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                handleRequestResult(page, info);
            }

            @Override
            public void failed(Message msg) {
                // A failed request goes through the same path with a null body, so both spinners
                // still stop.
                handleRequestResult(page, null);
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderbytype", "0");
        params.put("activityId", String.valueOf(_eventId));
        params.put("pageIndex", String.valueOf(page));
        params.put("pageSize", String.valueOf(_pageSize));
        new OkHttp3ClientMgrNonModel(ServerAction.GetFeelMySelf, params, imageListhandler, 0);
    }

    private void handleRequestResult(int page, String result) {
        if (_adapter == null) {
            return;
        }
        ArrayList<PrizeUserItemBean> prizeUserItemBeens = null;
        try {
            // A null or non-JSON result throws here and is caught, leaving the list null. A
            // missing or malformed dataList does the same through the inner catch.
            JSONObject object = new JSONObject(result);
            if (object != null && object.length() > 0) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<PrizeUserItemBean>>() {
                }.getType();
                try {
                    prizeUserItemBeens = gson.fromJson(object.getString("dataList"), type);
                } catch (Exception e1) {
                }
            }
        } catch (Throwable ex) {
        }
        
        // Page 1 replaces the adapter's data and later pages append. Both spinners are then
        // stopped whatever the outcome.
        if (page == 1) {
            _adapter.setData(prizeUserItemBeens);
        } else {
            _adapter.appendData(prizeUserItemBeens);
        }
        ptrClassicFrameLayout.refreshComplete();
        ptrClassicFrameLayout.loadMoreComplete(true);
        // Example with _pageSize 30: page 2 returning 12 items is appended, _pageIndex becomes 2,
        // and load-more is turned off because 12 < 30. A null or empty page leaves _pageIndex
        // unchanged and also turns load-more off.
        if (prizeUserItemBeens != null && prizeUserItemBeens.size() > 0) {
            _pageIndex = page;
        }
        if (prizeUserItemBeens == null || prizeUserItemBeens.size() < _pageSize) {
            ptrClassicFrameLayout.setNoMoreData();
        }
    }

    /**
     * Updates one item in place, found by feel id, with the count the event carries, without
     * reloading the list.
     */
    @Subscribe
    public void onEventMainThread(MineWorksEvent event) {
        if (_adapter != null && event != null) {
            _adapter.updateStatue(event.getFeelId(), event.getGoodCont());
        }
    }

    @Subscribe
    public void onEventMainThread(EventWritethoughtsEvent event) {// 有人写感想，刷新数据
        // Only events for this fragment's activity id trigger a reload, delayed 100 ms the same
        // way as the first load.
        if (_adapter != null && event != null && event.getActivityId() == _eventId) {
            ptrClassicFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptrClassicFrameLayout.autoRefresh(true);
                }
            }, 100);
        }
    }

}
