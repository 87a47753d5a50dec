/*
 * Screen that binds a phone number to the account given by the uid extra, using an SMS
 * verification code. The code button checks the number and posts SendVerification; a reply with
 * result 1 starts the shared TimeCount, which locks that button and counts down 60 seconds. The
 * next button checks number and code and posts ConfirmVerification; result 1 shows a success
 * dialog that leads back to login, and any other result shows the server's msg text. Both requests
 * send the same uid and mobile keys, and every reply is read as JSON with an integer result field.
 */
package com.belvador.happyread;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.utils.CheckUtils;
import com.belvador.happyread.utils.KeyBoardUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginBindPhoneActivity extends Activity {

    private Button btn_next;
    private Button btn_get_code;
    private EditText edt_phone;
    private EditText edt_code;
    /**
     * One 60-second countdown ticking each second, held for the activity's lifetime, so the start
     * in one callback and the cancel in the other act on the same timer.
     */
    private TimeCount time = new TimeCount(60 * 1000, 1000);
    private TitleBar titleBar;
    /**
     * Account id from the launching intent's uid extra, 0 when the extra is absent; it is sent as
     * a decimal string in both requests.
     */
    private int uid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain btn_next, btn_get_code, edt_phone, edt_code and title_bar, since
        // each lookup below is used without a null check.
        setContentView(R.layout.activity_forget_password1);

        uid = this.getIntent().getIntExtra("uid", 0);

        btn_next = (Button) this.findViewById(R.id.btn_next);
        btn_get_code = (Button) this.findViewById(R.id.btn_get_code);
        edt_phone = (EditText) this.findViewById(R.id.edt_phone);
        edt_code = (EditText) this.findViewById(R.id.edt_code);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(this.getResources().getColor(R.color.default_yellow));
        titleBar.setTitle("绑定手机");
        titleBar.setTitleColor(this.getResources().getColor(R.color.white));
        titleBar.setDividerColor(Color.GRAY);
        titleBar.setLeftImageResource(R.drawable.icon_back);
        // The back icon only finishes this screen; nothing typed is kept.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginBindPhoneActivity.this.finish();
            }
        });

        btn_get_code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Closing the keyboard first keeps it from covering the dialog that follows.
                KeyBoardUtils.closeKeybord(edt_phone, LoginBindPhoneActivity.this);
                //隐藏软件盘
                String phone = edt_phone.getText().toString();
                // The number is not trimmed here, so spaces alone pass this empty check and are
                // left to isMobileNO to reject.
                if (phone.equals("")) {
                    SweetAlertDialog sd = new SweetAlertDialog(LoginBindPhoneActivity.this, SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText("手机号码不能为空");
                    sd.setConfirmText("确定");
                    sd.show();
                } else {

                    if (!CheckUtils.isMobileNO(phone)) {
                        SweetAlertDialog sd = new SweetAlertDialog(LoginBindPhoneActivity.this, SweetAlertDialog.ERROR_TYPE);
                        sd.setTitleText("手机号码格式不正确");
                        sd.setConfirmText("确定");
                        sd.show();
                    } else {
                        // Fixed values for the send request; the confirm request uses a different
                        // type and stuType, so keep each pair with its own call.
                        Map<String, String> params=new HashMap<String, String>();
                        params.put("uid",""+uid);
                        params.put("mobile",phone);
                        params.put("type","0");
                        params.put("stuType","6");

                        new OkHttp3ClientMgr(LoginBindPhoneActivity.this, ServerAction.SendVerification,params, new MyHandler() {
                            @Override
                            public void success(Message msg) {
                                String info = msg.getData().getString("info");
                                try {
                                    JSONObject object = new JSONObject(info);
                                    // getInt throws when result is missing or not a number, and
                                    // the catch below then ends the callback with no dialog.
                                    int result = object.getInt("result");
                                    if (result == 1) {
                                        // The countdown starts only after the server accepts the
                                        // send, so a rejected number leaves the button usable at
                                        // once.
                                        time.start();
                                    } else {
                                        // Cancelling and restoring text, background and
                                        // clickability undo any countdown still running from an
                                        // earlier successful send, so the user can retry
                                        // immediately.
                                        time.cancel();
                                        btn_get_code.setText("获取验证码");
                                        btn_get_code.setBackgroundResource(R.drawable.draw_btn_login);
                                        btn_get_code.setClickable(true);

                                        SweetAlertDialog sd = new SweetAlertDialog(LoginBindPhoneActivity.this, SweetAlertDialog.ERROR_TYPE);
                                        sd.setTitleText("提示");
                                        sd.setContentText(object.getString("msg"));
                                        sd.setConfirmText("确定");
                                        sd.show();
                                    }
                                }catch (Exception e){
                                }

                            }

                            @Override
                            public void failed(Message msg) {

                            }
                        },0);
                    }
                }
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //隐藏软件盘
                KeyBoardUtils.closeKeybord(edt_phone, LoginBindPhoneActivity.this);
                KeyBoardUtils.closeKeybord(edt_code, LoginBindPhoneActivity.this);
                // Both values are trimmed here, so surrounding spaces do not fail the empty or
                // format checks.
                String phone = edt_phone.getText().toString().trim();
                String code = edt_code.getText().toString().trim();

                // Either field empty gives one combined error before any format check is made.
                if (phone.equals("") || code.equals("")) {
                    SweetAlertDialog sd = new SweetAlertDialog(LoginBindPhoneActivity.this, SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText("手机号和验证码不能为空");
                    sd.setConfirmText("确定");
                    sd.show();

                } else {

                    if (!CheckUtils.isMobileNO(phone)) {
                        SweetAlertDialog sd = new SweetAlertDialog(LoginBindPhoneActivity.this, SweetAlertDialog.ERROR_TYPE);
                        sd.setTitleText("手机号码格式不正确");
                        sd.setConfirmText("确定");
                        sd.show();
                    } else {
                        // Same uid and mobile keys as the send request plus the typed code; type
                        // and stuType differ from that request.
                        Map<String, String> params=new HashMap<String, String>();
                        params.put("uid",""+uid);
                        params.put("mobile",phone);
                        params.put("code",code);
                        params.put("type","6");
                        params.put("stuType","1");

                        new OkHttp3ClientMgr(LoginBindPhoneActivity.this, ServerAction.ConfirmVerification,params,new MyHandler() {
                            @Override
                            public void success(Message msg) {

                                String info = msg.getData().getString("info");
                                try {
                                    JSONObject object = new JSONObject(info);
                                    int result = object.getInt("result");
                                    // Only result 1 counts as bound; any other value falls to the
                                    // msg dialog.
                                    if (result == 1) {

                                        SweetAlertDialog sd = new SweetAlertDialog(LoginBindPhoneActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                        sd.setTitleText("提示");
                                        sd.setContentText("绑定成功,请重新登录!");
                                        sd.setConfirmText("确定");

                                        // Closing the dialog any way other than its confirm
                                        // button, such as back, only finishes this screen.
                                        sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                LoginBindPhoneActivity.this.finish();
                                            }
                                        });
                                        // Confirming opens LoginActivity before finishing,
                                        // matching the dialog text that asks the user to log in
                                        // again.
                                        sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                startActivity(new Intent(LoginBindPhoneActivity.this, LoginActivity.class));
                                                LoginBindPhoneActivity.this.finish();
                                            }
                                        });
                                        sd.show();
                                    } else {
                                        SweetAlertDialog sd = new SweetAlertDialog(LoginBindPhoneActivity.this, SweetAlertDialog.ERROR_TYPE);
                                        sd.setTitleText("提示");
                                        sd.setContentText(object.getString("msg") );
                                        sd.setConfirmText("确定");
                                        sd.show();
                                    }
                                }catch (Exception e){
                                }
                            }

                            @Override
                            public void failed(Message msg) {

                            }
                        },0);
                    }


                }


            }
        });
    }

    /**
     * Inner class so it can reach btn_get_code: ticks lock the button and show seconds left, and
     * finishing unlocks it with a retry label.
     */
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // Uses the same background as the error path in the send callback, but the retry text
            // rather than the first label.
            btn_get_code.setText("重新获取");
            btn_get_code.setBackgroundResource(R.drawable.draw_btn_login);
            btn_get_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Locking on each tick rather than once covers the button from the first tick, which
            // CountDownTimer delivers right after start.
            btn_get_code.setClickable(false);
            btn_get_code.setBackgroundResource(R.drawable.btn_login_d);
            // Integer division truncates, so 45 700 ms left shows 45秒.
            btn_get_code.setText(millisUntilFinished / 1000 + "秒");
        }

    }
}
