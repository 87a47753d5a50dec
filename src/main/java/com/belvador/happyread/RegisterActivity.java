/*
 * Runs the first of three sign-up screens, where the user enters a mobile number, asks for an SMS
 * code and submits that code for checking. The get-code button validates the number and posts it
 * to ServerAction.UserRegisterMobileCodeSend. On a result of 1 it starts the shared TimeCount,
 * which locks the button and shows a seconds countdown until it unlocks the button again. The next
 * button validates both fields, posts them to ServerAction.CheckCode and, on a result of 1, opens
 * RegisterActivity2 with the phone, the code and the four extras this screen received. A
 * RegisterBindLoginEvent, which RegisterActivity3 posts after a successful registration, finishes
 * this screen.
 */
package com.belvador.happyread;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.RegisterBindLoginEvent;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.utils.CheckUtils;
import com.belvador.happyread.utils.KeyBoardUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class RegisterActivity extends EventActivity {

    /**
     * One timer per screen, running for 60 seconds with a tick every second. Starting it again
     * after a failed request is possible because the failure branch cancels it first.
     */
    private TimeCount time = new TimeCount(60000, 1000);
    private Button btn_next, btn_get_code;
    private EditText edt_phone, edt_code;
    private TitleBar titleBar;

    /**
     * Values handed in by the screen that launched this one. They are forwarded to
     * RegisterActivity2 untouched, and each is normalised to an empty string below, so they never
     * travel on as null.
     */
    private String userIcon, userName, unionid, userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        btn_next = (Button) findViewById(R.id.btn_next);
        btn_get_code = (Button) findViewById(R.id.btn_get_code);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_code = (EditText) findViewById(R.id.edt_code);

        // A missing extra becomes an empty string. getStringExtra is called once for the null test
        // and again for the value.
        userIcon = getIntent().getStringExtra("userIcon") == null ? "" : getIntent().getStringExtra("userIcon");
        userName = getIntent().getStringExtra("userName") == null ? "" : getIntent().getStringExtra("userName");
        userID = getIntent().getStringExtra("userID") == null ? "" : getIntent().getStringExtra("userID");
        unionid = getIntent().getStringExtra("unionid") == null ? "" : getIntent().getStringExtra("unionid");

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(this.getResources().getColor(
                R.color.default_yellow));
        titleBar.setTitle("注册");
        titleBar.setTitleColor(getResources().getColor(R.color.white));
        titleBar.setDividerColor(0xff888888);
        titleBar.setLeftImageResource(R.drawable.icon_back);
        // The back arrow in the title bar only finishes this screen, which returns to whatever
        // launched it.
        titleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Sends a code request only after two local checks pass. The button stays clickable until
        // the server answers and the countdown's first tick disables it.
        btn_get_code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before any dialog appears, so the dialog is not covered.
                KeyBoardUtils.closeKeybord(edt_phone, RegisterActivity.this);

                final String phone = edt_phone.getText().toString();
                // An empty field gets its own message, so CheckUtils.isMobileNO only ever sees
                // non-empty text here.
                if (phone.equals("")) {
                    SweetAlertDialog sd = new SweetAlertDialog(
                            RegisterActivity.this, SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText("手机号码不能为空");
                    sd.setConfirmText("确定");
                    sd.show();
                } else {
                    if (!CheckUtils.isMobileNO(phone)) {
                        SweetAlertDialog sd = new SweetAlertDialog(
                                RegisterActivity.this, SweetAlertDialog.ERROR_TYPE);
                        sd.setTitleText("手机号码格式不正确");
                        sd.setConfirmText("确定");
                        sd.show();
                    } else {
                        // The request body is the entered number plus a fixed userType value.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("mobile", phone);
                        params.put("userType", "1");

                        new OkHttp3ClientMgr(RegisterActivity.this,
                                ServerAction.UserRegisterMobileCodeSend, params,
                                new MyHandler() {

                                    @Override
                                    public void success(Message msg) {
                                        // The server's reply arrives as JSON text under the "info"
                                        // key of the message bundle.
                                        String info = msg.getData().getString(
                                                "info");
                                        try {
                                            JSONObject object = new JSONObject(
                                                    info);
                                            int result = object.getInt("result");
                                            // A result of 1 means the code was sent. Starting the
                                            // timer makes onTick disable the button and show the
                                            // remaining seconds.
                                            if (result == 1) {
                                                time.start();
                                            } else {
                                                // Any other result stops a countdown that may be
                                                // running and puts back the clickable default label
                                                // and background. It then shows the server's "msg"
                                                // text as the reason.
                                                time.cancel();
                                                btn_get_code.setText("获取验证码");
                                                btn_get_code
                                                        .setBackgroundResource(R.drawable.draw_btn_get_code);
                                                btn_get_code.setClickable(true);

                                                SweetAlertDialog sd = new SweetAlertDialog(
                                                        RegisterActivity.this,
                                                        SweetAlertDialog.ERROR_TYPE);
                                                sd.setTitleText("提示");
                                                sd.setContentText(object
                                                        .getString("msg"));
                                                sd.setConfirmText("确定");
                                                sd.show();
                                            }
                                        } catch (Exception e) {

                                        }
                                    }

                                    @Override
                                    public void failed(Message msg) {

                                    }
                                }, 0);
                    }
                }
            }
        });

        // Checks the number and the code with the server before the user may move on to step two.
        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KeyBoardUtils.closeKeybord(edt_phone, RegisterActivity.this);
                KeyBoardUtils.closeKeybord(edt_code, RegisterActivity.this);

                // Both values are trimmed, so input made only of whitespace counts as empty. The
                // trimmed strings are also what gets sent and forwarded.
                final String phone = edt_phone.getText().toString().trim();
                final String code = edt_code.getText().toString().trim();

                // A single combined message covers a missing number, a missing code, or both.
                if (phone.equals("") || code.equals("")) {
                    SweetAlertDialog sd = new SweetAlertDialog(
                            RegisterActivity.this, SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText("手机号和验证码不能为空");
                    sd.setConfirmText("确定");
                    sd.show();
                } else {
                    if (!CheckUtils.isMobileNO(phone)) {
                        SweetAlertDialog sd = new SweetAlertDialog(
                                RegisterActivity.this, SweetAlertDialog.ERROR_TYPE);
                        sd.setTitleText("手机号码格式不正确");
                        sd.setConfirmText("确定");
                        sd.show();
                    } else {
                        // The body holds the number, the entered code and a fixed codeType value
                        // that tells the server which kind of code to check.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("mobile", phone);
                        params.put("code", code);
                        params.put("codeType", "9");

                        new OkHttp3ClientMgr(RegisterActivity.this,
                                ServerAction.CheckCode, params, new MyHandler() {

                            @Override
                            public void success(Message msg) {
                                String info = msg.getData().getString("info");
                                try {
                                    JSONObject object = new JSONObject(info);
                                    int result = object.getInt("result");
                                    // On success the verified phone and code, which the callback
                                    // captures as final locals, go to RegisterActivity2 together
                                    // with the four incoming extras. This screen stays open
                                    // beneath it until the registration event arrives.
                                    if (result == 1) {
                                        Intent intent = new Intent();
                                        intent.setClass(RegisterActivity.this,
                                                RegisterActivity2.class);
                                        intent.putExtra("phoneNumber", phone);
                                        intent.putExtra("phoneCode", code);

                                        intent.putExtra("userIcon", userIcon);
                                        intent.putExtra("userName", userName);
                                        intent.putExtra("userID", userID);
                                        intent.putExtra("unionid", unionid);

                                        startActivity(intent);
                                    } else {
                                        // A failed check leaves the user on this screen and shows
                                        // the server's "msg" text.
                                        SweetAlertDialog sd = new SweetAlertDialog(
                                                RegisterActivity.this,
                                                SweetAlertDialog.ERROR_TYPE);
                                        sd.setTitleText("提示");
                                        sd.setContentText(object
                                                .getString("msg"));
                                        sd.setConfirmText("确定");
                                        sd.show();
                                    }

                                } catch (Exception e) {

                                }
                            }

                            @Override
                            public void failed(Message msg) {

                            }
                        }, 0);
                    }
                }
            }
        });
    }

    /**
     * Receives the event RegisterActivity3 posts once the user dismisses its success dialog.
     * Finishing here takes this step out of the back stack.
     */
    @Subscribe
    public void onEventMainThread(RegisterBindLoginEvent event) {
        finish();
    }

    /**
     * An inner class, so its callbacks can reach btn_get_code directly.
     */
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the full minute has passed, the button is enabled again with a retry label and
            // its normal background.
            btn_get_code.setText("重新获取");
            btn_get_code.setBackgroundResource(R.drawable.draw_btn_get_code);
            btn_get_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Every tick keeps the button disabled and shows its greyed background. The label uses
            // whole seconds, because the integer division truncates: for example, 42350 ms left
            // shows 42.
            btn_get_code.setClickable(false);
            btn_get_code.setBackgroundResource(R.drawable.get_code_btn_d);
            btn_get_code.setText(millisUntilFinished / 1000 + "秒");
        }

    }
}
