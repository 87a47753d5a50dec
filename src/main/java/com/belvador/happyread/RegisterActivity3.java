/*
 * Runs the final sign-up step. It takes two password entries and an optional invite code,
 * validates them locally, and posts the whole profile gathered over the three screens to
 * ServerAction.UserRegister. On a result of 1 it saves the login details, uid and isvipSign in
 * UserSP, keeps the access token in Application and the returned url in SysSP, and then shows a
 * success dialog. Dismissing that dialog posts RegisterBindLoginEvent so the earlier steps finish,
 * opens WelcomeActivity and finishes this screen. A result of 0 shows the server's "msg" text
 * instead.
 */
package com.belvador.happyread;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.RegisterBindLoginEvent;
import com.belvador.happyread.sp.SysSP;
import com.belvador.happyread.sp.UserSP;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.utils.AppUtils;
import com.belvador.happyread.utils.KeyBoardUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RegisterActivity3 extends Activity {

    private TitleBar titleBar;
    private Button btn_next;
    private int gradeID;

    private EditText edt_password, edt_password2, edt_invite_code;

    private String phoneNumber, phoneCode;

    private String realName, nickname;

    private String userIcon, unionid, userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register3);

        // Missing extras become empty strings, so the "unionid" and "photo" request values are
        // never null. userName is not read here, because step two replaced it with "nickname".
        userIcon = getIntent().getStringExtra("userIcon") == null ? "" : getIntent().getStringExtra("userIcon");
        userID = getIntent().getStringExtra("userID") == null ? "" : getIntent().getStringExtra("userID");
        unionid = getIntent().getStringExtra("unionid") == null ? "" : getIntent().getStringExtra("unionid");

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(this.getResources().getColor(
                R.color.default_yellow));
        titleBar.setTitle("注册");
        titleBar.setTitleColor(getResources().getColor(R.color.white));
        titleBar.setDividerColor(0xff888888);
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Values carried from the earlier steps. phoneNumber is used both in the request and as
        // the saved login name.
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        phoneCode = getIntent().getStringExtra("phoneCode");
        // Falls back to 1 only when the extra is missing entirely. A gradeID that step two did
        // send is kept as it is.
        gradeID = getIntent().getIntExtra("gradeID", 1);

        realName = getIntent().getStringExtra("realName");
        nickname = getIntent().getStringExtra("nickname");

        edt_password = (EditText) findViewById(R.id.edt_password);
        edt_password2 = (EditText) findViewById(R.id.edt_password2);
        edt_invite_code = (EditText) findViewById(R.id.edt_invite_code);

        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KeyBoardUtils.closeKeybord(edt_password, RegisterActivity3.this);
                KeyBoardUtils
                        .closeKeybord(edt_password2, RegisterActivity3.this);
                KeyBoardUtils.closeKeybord(edt_invite_code,
                        RegisterActivity3.this);

                // All three inputs are trimmed. Spaces at either end of a password are dropped
                // before the length check and before the password is sent and stored.
                final String password1 = edt_password.getText().toString().trim();
                final String password2 = edt_password2.getText().toString().trim();
                final String inviteCode = edt_invite_code.getText().toString().trim();

                // The checks run in order: both passwords present, then minimum length, then a
                // match. For example, "abc12" typed twice fails on length, not on the match.
                if (password1.equals("") || password2.equals("")) {
                    SweetAlertDialog sd = new SweetAlertDialog(RegisterActivity3.this,
                            SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText("密码不能为空");
                    sd.setConfirmText("确定");
                    sd.show();
                } else {
                    // Only password1 is length-checked. Because password2 must then equal it
                    // exactly, both are at least six characters by the time the request is built.
                    if (password1.length() < 6) {
                        SweetAlertDialog sd = new SweetAlertDialog(
                                RegisterActivity3.this, SweetAlertDialog.ERROR_TYPE);
                        sd.setTitleText("密码不能少于6个字符");
                        sd.setConfirmText("确定");
                        sd.show();
                    } else {
                        if (!password1.equals(password2)) {
                            SweetAlertDialog sd = new SweetAlertDialog(
                                    RegisterActivity3.this,
                                    SweetAlertDialog.ERROR_TYPE);
                            sd.setTitleText("两次密码不一致");
                            sd.setConfirmText("确定");
                            sd.show();
                        } else {
                            // The request merges data from all three screens: the names and grade
                            // from step two, the phone from step one, and the passwords and invite
                            // code from here.
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("realName", realName);
                            params.put("mobile", phoneNumber);
                            params.put("password", password1);
                            // The grade is sent as decimal text; for example, gradeID 3 becomes
                            // "3".
                            params.put("grade", gradeID + "");
                            params.put("userType", "0");
                            // An empty invite field sends an empty string. Appending "" does not
                            // change a string that is already non-null.
                            params.put("inviteCode", inviteCode + "");
                            params.put("nickname", nickname);

                            // Both come from the first screen's extras and are empty strings when
                            // that screen received none.
                            params.put("unionid", unionid);
                            params.put("photo", userIcon);

                            // The device id and the push registration id go to the server
                            // alongside a fixed clientType value.
                            String imei = AppUtils.getDeviceId(RegisterActivity3.this);
                            params.put("clientType", "4");
                            params.put("deviceNumber", imei);
                            params.put("clientId", JPushInterface.getRegistrationID(RegisterActivity3.this));

                            new OkHttp3ClientMgr(RegisterActivity3.this,
                                    ServerAction.UserRegister, params,
                                    new MyHandler() {

                                        @Override
                                        public void success(Message msg) {
                                            // The reply JSON is read from the "info" key of the
                                            // message bundle, the same way as in the earlier
                                            // steps.
                                            String info = msg.getData().getString(
                                                    "info");
                                            try {
                                                JSONObject object = new JSONObject(
                                                        info);
                                                int result = object
                                                        .getInt("result");
                                                // Results 0 and 1 are tested separately, so any
                                                // other value leaves the screen as it is, with no
                                                // dialog.
                                                if (result == 0) {
                                                    SweetAlertDialog sd = new SweetAlertDialog(
                                                            RegisterActivity3.this,
                                                            SweetAlertDialog.ERROR_TYPE);
                                                    sd.setTitleText("提示");
                                                    sd.setContentText(object
                                                            .getString("msg"));
                                                    sd.setConfirmText("确定");
                                                    sd.show();
                                                }

                                                if (result == 1) {
                                                    // 保存信息到本地
                                                    UserSP sp = new UserSP(
                                                            RegisterActivity3.this);
                                                    // The phone number is saved as the login name,
                                                    // together with the trimmed password that was sent.
                                                    sp.setName(phoneNumber);
                                                    sp.setPassWord(password1);
                                                    String access_token = object
                                                            .getString("access_token");
                                                    // The token is kept on Application in addition to
                                                    // the values written to UserSP.
                                                    Application.setAccess_token(access_token);
                                                    int uid = object.getInt("uid");
                                                    // uid and isvipSign arrive as JSON integers and are
                                                    // stored as decimal strings. For example, uid 1024
                                                    // is saved as "1024".
                                                    sp.setUid(uid + "");
                                                    sp.setPhone(phoneNumber);
                                                    sp.setIsvipSign(object
                                                            .getInt("isvipSign")
                                                            + "");

                                                    // The "url" from the registration reply is saved as
                                                    // the about-us address in SysSP.
                                                    new SysSP(RegisterActivity3.this).setAboutUsUrl(object.getString("url"));

                                                    SweetAlertDialog sd = new SweetAlertDialog(
                                                            RegisterActivity3.this,
                                                            SweetAlertDialog.SUCCESS_TYPE);
                                                    sd.setTitleText("注册成功");
                                                    sd.setConfirmText("确定");
                                                    // Navigation waits until the dialog is dismissed, so
                                                    // the earlier steps close and WelcomeActivity opens
                                                    // only after the user leaves the dialog.
                                                    sd.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                                        @Override
                                                        public void onDismiss(
                                                                DialogInterface dialog) {
                                                            // Posting before starting WelcomeActivity lets
                                                            // RegisterActivity and RegisterActivity2 finish
                                                            // themselves. This screen then finishes itself right
                                                            // after, so none of the registration steps stays in
                                                            // the back stack.
                                                            EventBus.getDefault()
                                                                    .post(new RegisterBindLoginEvent(""));

                                                            Intent intent = new Intent();
                                                            intent.setClass(
                                                                    RegisterActivity3.this,
                                                                    WelcomeActivity.class);
                                                            startActivity(intent);

                                                            finish();
                                                        }
                                                    });
                                                    sd.show();
                                                }
                                            } catch (Exception e) {

                                            }

                                        }

                                        @Override
                                        public void failed(Message msg) {

                                        }
                                    }, 1);
                        }
                    }
                }
            }
        });
    }
}
