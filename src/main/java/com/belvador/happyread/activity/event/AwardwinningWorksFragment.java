/*
 * Lists the award-winning works for one event in a pull-to-refresh list. Each refresh posts the
 * event id to GetPrizeFeel and replaces the adapter's data with the parsed dataList. The event id
 * and name come from setEventId before creation and are restored from the saved bundle after
 * recreation. The name is handed to AwardwinningWorksItemAdapter. An automatic refresh shortly
 * after setup loads the first data. AwardwinningWorksEvent posts from the event bus update a
 * single item in place without a new request.
 */
package com.belvador.happyread.activity.event;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.EventFragment;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.event.adapter.AwardwinningWorksItemAdapter;
import com.belvador.happyread.beans.PrizeItemBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.AwardwinningWorksEvent;
import com.belvador.happyread.ui.sys.MREmptyView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class AwardwinningWorksFragment extends EventFragment {

    /**
     * Sent as activityId. Both this field and _eventName are persisted in onSaveInstanceState.
     */
    private int _eventId;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private String _eventName;
    /**
     * Created in initView. handleRequestResult and the bus handler skip their work while it is
     * still null.
     */
    private AwardwinningWorksItemAdapter _adapter;

    public void setEventId(int eventId,String eventName){
        this._eventId = eventId;
        this._eventName = eventName;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("eventId", _eventId);
        outState.putString("eventName", _eventName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            _eventId = savedInstanceState.getInt("eventId");
            _eventName = savedInstanceState.getString("eventName");
        }
        // attachToRoot is false, so the activity's pager only supplies layout parameters.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_eventcategory,(ViewGroup) (getActivity().findViewById(R.id.viewpager)),false);
        initView();
    }

    private void initView(){
        ptrClassicFrameLayout=(PtrClassicFrameLayout)findViewById(R.id.list_view_frame);
        ListView always_use_listView=(ListView)findViewById(R.id.list_view);
        // The adapter gets the event name at construction, so _eventName has to be set or restored
        // before onCreate.
        _adapter=new AwardwinningWorksItemAdapter(_eventName);
        always_use_listView.setAdapter(_adapter);
        _adapter.setEmptyView((MREmptyView)LayoutInflater.from(always_use_listView.getContext()).inflate(R.layout.item_custom_emptyview, always_use_listView, false));
        // Only pull-to-refresh is wired. The request carries no page parameters, and every
        // response replaces the whole list.
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        always_use_listView.setFooterDividersEnabled(false);
        //下拉刷新
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData();
            }
        });
        // autoRefresh starts a refresh, which calls onRefreshBegin and so performs the first
        // getData about 100 ms after setup.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 100);
    }

    private void getData(){
        MyHandler imageListhandler=new MyHandler(){
            @Override
            public void success(Message msg) {
                String result=msg.getData().getString("info");
                handleRequestResult(result);
            }
            @Override
            public void failed(Message msg) {
                handleRequestResult(null);
            }
        };
        Map<String,String> params=new HashMap();
        params.put("activityId",String.valueOf(_eventId));
        new OkHttp3ClientMgrNonModel(ServerAction.GetPrizeFeel,params,imageListhandler,0);
    }

    /**
     * The parsed list reaches setData even when it is null, and refreshComplete runs on both
     * success and failure, which closes the refresh header either way.
     */
    private void handleRequestResult(String result){
        if(_adapter!=null) {
            ArrayList<PrizeItemBean> prizeItemBeens = null;
            try {
                JSONObject object = new JSONObject(result);
                if (object != null && object.length() > 0) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<PrizeItemBean>>() {
                    }.getType();
                    // The inner catch drops a bad dataList on its own, apart from a malformed
                    // body. Both cases leave prizeItemBeens null.
                    try {
                        prizeItemBeens = gson.fromJson(object.getString("dataList"), type);
                    } catch (Exception e) {
                    }
                }
            } catch (Throwable e) {
            }
            _adapter.setData(prizeItemBeens);
            ptrClassicFrameLayout.refreshComplete();
        }
    }

    /**
     * Forwards the feel id and good count to updateStatue, so the matching item changes without
     * refetching the list.
     */
    @Subscribe
    public void onEventMainThread(AwardwinningWorksEvent event) {
        if(_adapter!=null && event!=null){
            _adapter.updateStatue(event.getFeelId(), event.getGoodCont());
        }
    }
}
