/*
 * Handles JPush broadcasts by action. A new registration id is posted on the EventBus as a
 * PushEvent; a custom message or an arriving notification with non-empty extras sets the user's
 * has-message flag to "1" and posts a MessageComeEvent. A tapped notification whose extras JSON
 * has sendType opens EntranceActivity with the transmission value and sendType; without sendType,
 * its alert text, if any, appears in an overlay dialog. Other actions are ignored.
 */
package com.belvador.happyread;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.belvador.happyread.eventbus.MessageComeEvent;
import com.belvador.happyread.eventbus.PushEvent;
import com.belvador.happyread.sp.UserSP;
import com.belvador.happyread.utils.Utility;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId=bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

            EventBus.getDefault().post(new PushEvent(regId));
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {  //自定义消息
            // Extras that are null, empty or exactly "{}" are skipped, so only payloads with
            // content mark a message as waiting; the notification branch below applies the same
            // rule.
            if(bundle.getString(JPushInterface.EXTRA_EXTRA)!=null&&!bundle.getString(JPushInterface.EXTRA_EXTRA).equals("")
                    &&!bundle.getString(JPushInterface.EXTRA_EXTRA).equals("{}")){
                UserSP usp = new UserSP(context);
                usp.setHasMessage("1");
                EventBus.getDefault().post(new MessageComeEvent(""));
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {  //通知到来
            if(bundle.getString(JPushInterface.EXTRA_EXTRA)!=null&&!bundle.getString(JPushInterface.EXTRA_EXTRA).equals("")
                    &&!bundle.getString(JPushInterface.EXTRA_EXTRA).equals("{}")){
                UserSP usp = new UserSP(context);
                usp.setHasMessage("1");
                EventBus.getDefault().post(new MessageComeEvent(""));
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {  //通知点击打开，发起跳转
            try{
                // A null or non-JSON extras string, a missing transmission key or a non-integer
                // sendType throws and is caught below, so the tap opens nothing.
                JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                if (json != null && json.length() != 0 && json.has("sendType")) {
                    Intent i = new Intent(context, EntranceActivity.class);
                    i.putExtra("args", json.getString("transmission"));
                    i.putExtra("sendType", json.getInt("sendType"));
                    // Passes the static MainTabsActivity.isStarted value as it stands when the
                    // notification is tapped.
                    i.putExtra("MainIsStart", MainTabsActivity.isStarted);
                    // A receiver has no activity task, so starting an activity from its context
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }else{
                    String alter = bundle.getString(JPushInterface.EXTRA_ALERT);
                    if(!Utility.isEmpty(alter)){
                        // Without sendType, any alert text is shown in a system-alert window. No
                        // activity window is available to host it. Android 8.0 and later allow
                        // only the overlay type for it, and only once the user allows overlays.
                        SweetAlertDialog sd = new SweetAlertDialog(context.getApplicationContext(), SweetAlertDialog.WARNING_TYPE);
                        sd.setTitleText("提示");
                        sd.setContentText(alter);
                        sd.setConfirmText("关闭");
                        sd.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        // Tapping outside the dialog also closes it, besides the close button.
                        sd.setCanceledOnTouchOutside(true);
                        sd.show();
                    }
                }
            }catch (Throwable throwable){}
        }
    }



}
