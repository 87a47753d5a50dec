/*
 * Shows the prize list for one event inside the event detail pager. onCreate inflates the layout,
 * wires the bottom button and at once posts the stored event id to GetPrizeAnswer.
 * handleRequestResult then does one of two things: it fills the ListView with a header and an
 * AwardsItemAdapter, or it marks the list empty and shows a placeholder image. The event status
 * arrives separately through setEventStatus, which can run before or after the response, so both
 * paths choose the placeholder from _eventStatus and _isEmpty. setEventId has to be called before
 * onCreate, because the request is sent there.
 */
package com.belvador.happyread.activity.event;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.MRBaseFragment;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.event.adapter.AwardsItemAdapter;
import com.belvador.happyread.activity.readtest.ReadTestResultActivity;
import com.belvador.happyread.beans.EventDetailItemBean;
import com.belvador.happyread.beans.PrizeItemBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.utils.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获奖情况
 */
public class AwardsFragment extends MRBaseFragment {

    /**
     * Sent as activityId. It is written to the saved bundle under eventId and read back in
     * onCreate.
     */
    private int _eventId;
    private ListView _listView;
    /**
     * Set once the prize request yields no entries, so that a later setEventStatus knows the
     * placeholder image should appear.
     */
    private boolean _isEmpty=false;
    private View _line;
    private View _bottomLayout;
    /**
     * Status text of the event, null until setEventStatus runs. A value containing 结束 selects the
     * no-data image, and any other value selects the not-started image.
     */
    private String _eventStatus=null;
    private ImageView _empty_image;

    public void setEventId(int eventId){
        this._eventId = eventId;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A recreated fragment does not get setEventId called again, so this lets it request the
        // same event.
        outState.putInt("eventId", _eventId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            _eventId = savedInstanceState.getInt("eventId");
        }
        // attachToRoot is false, so the pager ViewGroup only supplies layout parameters for the
        // inflated view.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_awards,(ViewGroup) (getActivity().findViewById(R.id.viewpager)),false);
        initView();
    }

    private void initView(){
        _listView=(ListView)findViewById(R.id.listView);
        _line=findViewById(R.id.line);
        _bottomLayout=findViewById(R.id.bottomLayout);
        _empty_image=(ImageView) findViewById(R.id.empty_image);
        // The tag is the EventDetailItemBean that EventDetailActivity.setEventStatus attaches.
        // Until then the tag is null and a click does nothing.
        _bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventDetailItemBean eventDetailItemBean=(EventDetailItemBean)v.getTag();
                if(eventDetailItemBean!=null){
                    Intent testResultIntent = new Intent(getContext(), ReadTestResultActivity.class);
                    // The exam view URL is used both as the page to load and as the share link.
                    testResultIntent.putExtra("lookurl",eventDetailItemBean.getViewExamUrl());
                    testResultIntent.putExtra("ReadTitle",eventDetailItemBean.getActivityName());
                    testResultIntent.putExtra("ShareUrl",eventDetailItemBean.getViewExamUrl());
                    testResultIntent.putExtra("imageUrl",eventDetailItemBean.getActivityImageUrl());
                    testResultIntent.putExtra("title","答题明细");
                    testResultIntent.putExtra("loadingText","答题明细分析中");
                    startActivity(testResultIntent);
                }
            }
        });
        // The request starts from onCreate, so the list fills without any refresh gesture.
        getData();
    }
    /**
     * Success passes the info string to handleRequestResult and failure passes null, so both
     * outcomes end in the same list-or-empty branch.
     */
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
        new OkHttp3ClientMgrNonModel(ServerAction.GetPrizeAnswer,params,imageListhandler,0);
    }
    /**
     * Any parse problem, such as a null result, non-JSON text or a missing dataList, is swallowed
     * by the Throwable catch and leaves prizeItemBeens null. A response of {"dataList":[]} gives
     * an empty list, which is also treated as empty.
     */
    private void handleRequestResult(String result){
        ArrayList<PrizeItemBean> prizeItemBeens=null;
        try{
            JSONObject object=new JSONObject(result);
            if(object!=null&&object.length()>0){
                Gson gson=new Gson();
                Type type=new TypeToken<ArrayList<PrizeItemBean>>(){}.getType();
                prizeItemBeens=gson.fromJson(object.getString("dataList"),type);
            }
        }catch(Throwable e){}
        if(prizeItemBeens!=null&&prizeItemBeens.size()>0){
            _listView.setVisibility(View.VISIBLE);
            // getData runs only from initView, so this header is added once for each view
            // creation.
            View headView= LayoutInflater.from(_listView.getContext()).inflate(R.layout.head_awards,_listView,false);
            _listView.addHeaderView(headView);
            AwardsItemAdapter adapter=new AwardsItemAdapter(prizeItemBeens);
            _listView.setAdapter(adapter);
        }else{
            // If the status is not known yet, the image stays hidden until setEventStatus supplies
            // it.
            _isEmpty=true;
            if(!Utility.isEmpty(_eventStatus)){
                _empty_image.setVisibility(View.VISIBLE);
                _empty_image.setImageResource(_eventStatus.contains("结束")?R.drawable.img_nodata:R.drawable.img_activitynotstarted);
            }
        }
    }

    /**
     * Only changes the image when the prize list already came back empty; otherwise
     * handleRequestResult uses the stored value later. Unlike handleRequestResult, a null or empty
     * status here still shows the not-started image.
     */
    public void setEventStatus(String eventStatus) {
        this._eventStatus=eventStatus;
        if(_isEmpty) {
            _empty_image.setVisibility(View.VISIBLE);
            _empty_image.setImageResource(!Utility.isEmpty(_eventStatus)&&_eventStatus.contains("结束")?R.drawable.img_nodata:R.drawable.img_activitynotstarted);
        }
    }
}
