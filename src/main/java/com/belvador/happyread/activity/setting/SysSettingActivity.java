/*
 * Settings screen that links to the password, phone, contact and about screens, keeps a
 * message-receiving switch, and logs the user out. The switch's initial state comes from SysSP,
 * and each later toggle writes straight back to it. Logout asks for confirmation first. It then
 * posts AppExitEvent on the default EventBus, clears the stored user fields, resets the cart
 * count, opens LoginActivity, finishes this screen and stops push. This screen finishes itself too
 * when it receives AppExitEvent, so a logout started anywhere closes it.
 */
package com.belvador.happyread.activity.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.kyleduo.switchbutton.SwitchButton;
import com.belvador.happyread.EventActivity;
import com.belvador.happyread.GlobalContext;
import com.belvador.happyread.LoginActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.eventbus.AppExitEvent;
import com.belvador.happyread.sp.SysSP;
import com.belvador.happyread.sp.UserSP;
import com.belvador.happyread.ui.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SysSettingActivity extends EventActivity {
    private TitleBar titleBar;
    private RelativeLayout ly1, ly2, ly4, ly5;
    private Button btn_loginout;
    private SwitchButton switch_msg;
    private SysSP _sysSP;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_setting);
        switch_msg = (SwitchButton) findViewById(R.id.switch_msg);
        btn_loginout = (Button) findViewById(R.id.btn_loginout);
        _sysSP = new SysSP(this);
        // A duration of 1 makes the switch show its restored state almost at once instead of
        // animating into it.
        switch_msg.setAnimationDuration(1);
        // The change listener is attached only further down, so this restore does not fire it and
        // does not write the same value back.
        switch_msg.setChecked(_sysSP.getIsReceivesMessage());
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.default_yellow));
        titleBar.setTitle("系统设置");
        titleBar.setTitleColor(getResources().getColor(R.color.white));
        titleBar.setDividerColor(Color.GRAY);
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ly1 = (RelativeLayout) findViewById(R.id.ly1);
        ly2 = (RelativeLayout) findViewById(R.id.ly2);
        ly4 = (RelativeLayout) findViewById(R.id.ly4);
        ly5 = (RelativeLayout) findViewById(R.id.ly5);
        ly1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SysSettingActivity.this, ChangePassWordActivity.class));
            }
        });
        ly2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(SysSettingActivity.this, ChangePhoneActivity.class));



            }
        });
        ly4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SysSettingActivity.this, ContactUsActivity.class));
            }
        });
        ly5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SysSettingActivity.this, AboutUsActivity1.class));
            }
        });
        btn_loginout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is cleared unless the user confirms; cancel only dismisses the dialog.
                SweetAlertDialog sd = new SweetAlertDialog(SysSettingActivity.this, SweetAlertDialog.WARNING_TYPE);
                sd.setTitleText("友情提示");
                sd.setContentText("确定注销当前用户吗？");
                sd.setCancelText("取消");
                sd.setConfirmText("确定");
                sd.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                // Posted before the local state is cleared, so subscribed screens,
                                // including this one through onEventMainThread, finish and leave
                                // LoginActivity as the new entry point.
                                EventBus.getDefault().post(new AppExitEvent(""));
                                // Setting the first-open flag back to true makes the app treat the
                                // next start like a first launch; the uid, phone, name and
                                // password that follow are each overwritten with an empty string.
                                new SysSP(SysSettingActivity.this).setIsFirstOpenApp(true);
                                new UserSP(SysSettingActivity.this).setUid("");
                                new UserSP(SysSettingActivity.this).setPhone("");
                                new UserSP(SysSettingActivity.this).setName("");
                                new UserSP(SysSettingActivity.this).setPassWord("");
                                // -1 is written as the cart count after logout, rather than 0.
                                GlobalContext.getInstance().setShopCarCount(-1);
                                Intent intent = new Intent(SysSettingActivity.this, LoginActivity.class);
                                // Tells LoginActivity it was opened by a logout; the value is
                                // passed as the string "1".
                                intent.putExtra("restart", "1");
                                startActivity(intent);
                                finish();
                                // Push is stopped last, after the activity switch has been queued.
                                JPushInterface.stopPush(SysSettingActivity.this);
                            }
                        })
                        .show();

            }
        });
        // Every toggle is saved at once, with no separate save step.
        switch_msg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                _sysSP.setIsReceivesMessage(isChecked);
            }
        });
    }

    @Subscribe
    public void onEventMainThread(AppExitEvent event) {
        finish();
    }
}
