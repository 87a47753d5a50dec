/*
 * Shows a paged list of events filtered by one state value. Pull-to-refresh reloads page 1, and
 * load-more asks for the page after the last one that returned items. Each request posts state, a
 * fixed orderbytype of 3, the page index and a page size of 30 to GetAllActivity.
 * handleRequestResult replaces the adapter data for page 1 and appends it for later pages. A short
 * page switches load-more off. Tapping a row opens EventDetailActivity with that event's type, id
 * and name, and setCurretnState has to run before onCreate because the first refresh already sends
 * _state.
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
import com.belvador.happyread.MRBaseFragment;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.event.adapter.EventItemAdapter;
import com.belvador.happyread.beans.EventItemBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.ui.sys.MREmptyView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventCategoryFragment extends MRBaseFragment {

    private int _state;
    /**
     * Last page index that returned items. It is 0 until the first successful load and is reset to
     * 1 by each pull-to-refresh.
     */
    private int _page=0;
    /**
     * Also the last-page test: a response with fewer than 30 items means there is no more data.
     */
    private int _pageSize=30;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private EventItemAdapter _adapter;

    public void setCurretnState(int state){
        this._state = state;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_eventcategory,(ViewGroup) (getActivity().findViewById(R.id.viewpager)),false);
        initView();
    }

    private void initView(){

        ptrClassicFrameLayout=(PtrClassicFrameLayout)findViewById(R.id.list_view_frame);
        ListView always_use_listView=(ListView)findViewById(R.id.list_view);
        _adapter=new EventItemAdapter();
        always_use_listView.setAdapter(_adapter);
        _adapter.setEmptyView((MREmptyView)LayoutInflater.from(always_use_listView.getContext()).inflate(R.layout.item_custom_emptyview, always_use_listView, false));
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        always_use_listView.setFooterDividersEnabled(false);

        always_use_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // These extras are what EventDetailActivity reads: eventType decides its tabs and
                // activityId goes to its fragments.
                EventItemBean eventItemBean=(EventItemBean)parent.getItemAtPosition(position);
                if(eventItemBean!=null){
                    Intent detaiIntent=new Intent(getContext(),EventDetailActivity.class);
                    detaiIntent.putExtra("eventType",eventItemBean.getActivityType());
                    detaiIntent.putExtra("activityId",eventItemBean.getActivityId());
                    detaiIntent.putExtra("eventName",eventItemBean.getActivityName());
                    getContext().startActivity(detaiIntent);
                }
            }
        });

        //下拉刷新
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reset before the response arrives, so even an empty first page leaves load-more
                // asking for page 2.
                _page=1;
                getData(1);
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // For example, after pages 1 and 2 have loaded, _page is 2 and this asks for page
                // 3. If page 3 fails, _page stays 2 and the next load-more asks for page 3 again.
                getData(_page+1);
            }
        });

        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 100);
    }

    /**
     * page is final so the callbacks can tell handleRequestResult which page the response belongs
     * to, even if _page has changed in the meantime.
     */
    private void getData(final int page){
        MyHandler imageListhandler=new MyHandler(){
            @Override
            public void success(Message msg) {
                String result=msg.getData().getString("info");
                handleRequestResult(page,result);
            }
            @Override
            public void failed(Message msg) {
                handleRequestResult(page,null);
            }
        };
        Map<String,String> params=new HashMap();
        params.put("state",String.valueOf(_state));
        params.put("orderbytype",String.valueOf(3));
        params.put("pageIndex",String.valueOf(page));
        params.put("pageSize",String.valueOf(_pageSize));
        new OkHttp3ClientMgrNonModel(ServerAction.GetAllActivity,params,imageListhandler,0);
    }
    /**
     * Parsing matches the other event lists: any error, including a null result on failure, leaves
     * eventItemBeens null.
     */
    private void handleRequestResult(int page,String result){
        if(_adapter!=null) {
            ArrayList<EventItemBean> eventItemBeens = null;
            try {
                JSONObject object = new JSONObject(result);
                if (object != null && object.length() > 0) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<EventItemBean>>() {
                    }.getType();
                    try {
                        eventItemBeens = gson.fromJson(object.getString("dataList"), type);
                    } catch (Exception e) {
                    }
                }
            } catch (Throwable e) {
            }
            // Page 1 replaces the data, and a null list reaches setData too; later pages append.
            if (page == 1) {
                _adapter.setData(eventItemBeens);
            } else {
                _adapter.appendData(eventItemBeens);
            }
            // Both completions are called for every page, which closes whichever indicator is
            // showing.
            ptrClassicFrameLayout.refreshComplete();
            ptrClassicFrameLayout.loadMoreComplete(true);
            // loadMoreComplete(true) first allows loading again, and this check then turns it off
            // for a short or missing page. For example, 12 items against a page size of 30 are
            // appended and load-more stops.
            if (eventItemBeens == null || eventItemBeens.size() < _pageSize) {
                ptrClassicFrameLayout.setNoMoreData();
            }
            // Only a non-empty page advances _page, so a failed or empty load-more is retried with
            // the same index.
            if (eventItemBeens != null && eventItemBeens.size() > 0) {
                _page = page;
            }
        }
    }
}
