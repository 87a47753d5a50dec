/*
 * Lists the user's message groups and opens SysMsgDetailActivity for the tapped group, passing the
 * group's notice type as "noteType". Creating the screen marks messages as seen: it stores "0"
 * through UserSP.setHasMessage and posts MessageComeEvent("clear") on the default EventBus. The
 * group list is fetched again on every onResume, including the return from a detail screen.
 */
package com.belvador.happyread.activity.msg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.msg.adapter.MsgAdapter;
import com.belvador.happyread.beans.NoteGroupBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.MessageComeEvent;
import com.belvador.happyread.sp.UserSP;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.ui.sys.MREmptyView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SystemMsgActivity extends Activity {

    private TitleBar titleBar;
    private ListView msg_listview;
    private MsgAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_system_msg);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        msg_listview = (ListView) findViewById(R.id.msg_listview);
        msg_listview.setFooterDividersEnabled(false);
        titleBar.setBackgroundColor(getResources().getColor(R.color.default_yellow));
        titleBar.setTitle("系统消息");
        titleBar.setTitleColor(getResources().getColor(R.color.white));
        titleBar.setDividerColor(Color.GRAY);
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setActionTextColor(getResources().getColor(R.color.default_yellow));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        msg_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The empty view has no backing group, so taps on it open nothing.
                if (view instanceof MREmptyView) {
                    return;
                }
                Intent intent = new Intent() ;
                intent.setClass(SystemMsgActivity.this,SysMsgDetailActivity.class);
                // This value becomes the detail screen's noteType, which picks its title and is
                // sent with its requests.
                intent.putExtra("noteType",((NoteGroupBean) mAdapter.getData().get(i)).getNoticeType());
                startActivity(intent);
            }
        });

        MREmptyView view = (MREmptyView) LayoutInflater.from(this).inflate(R.layout.item_custom_emptyview, null);
        mAdapter = new MsgAdapter();
        msg_listview.setAdapter(mAdapter);
        mAdapter.setEmptyView(view);

        // Runs once per creation, not on resume, so returning from a detail screen does not post
        // the clear event again.
        new UserSP(SystemMsgActivity.this).setHasMessage("0");
        EventBus.getDefault().post(new MessageComeEvent("clear"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    private void getData() {
        Map<String, String> params = new HashMap<String, String>();
        // Always requests group type "1".
        params.put("groupType","1");
        new OkHttp3ClientMgrNonModel(ServerAction.GetAllNoteGroup, params, new MyHandler() {

            @Override
            public void success(Message msg) {
                handleRequestResult(msg.getData().getString("info"));
            }

            @Override
            public void failed(Message msg) {
                // A null result makes the JSONObject constructor throw; the catch leaves the list
                // null, which is then passed to the adapter.
                handleRequestResult(null);
            }

        }, 0);
    }

    private void handleRequestResult( String result) {
        ArrayList<NoteGroupBean> noteGroupBean = null;
        try {
            JSONObject object = new JSONObject(result);

            if (object != null && object.length() > 0) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<NoteGroupBean>>() {}.getType();
                noteGroupBean = gson.fromJson(object.getString("datalist"), type);
                // A missing or empty datalist is passed on unchanged.
                if(noteGroupBean ==null|| noteGroupBean.size() <=0){
                    //无消息
                }else{
                    for(int i =0 ; i< noteGroupBean.size();i++){
                        // Groups with this exact name are dropped before display.
                        if("活动消息".equals(noteGroupBean.get(i).getGroupName())){
                            noteGroupBean.remove(i);
                        }
                    }
                }
            }

        } catch (Throwable e) {

        }
        // Runs even after a failed or unparseable reply, so the shown groups are replaced by null
        // in that case.
        mAdapter.setData(noteGroupBean);
    }
}
