/*
 * Logs in with an account name and password and links the WeChat unionid received as an intent
 * extra to that account. login checks the fields, then posts them to ServerAction.TeacherLogin
 * along with the device id and the push registration id. The reply's "result" field picks one of
 * three paths. On 1 the profile, token and account fields are saved, a success dialog is shown,
 * and dismissing it broadcasts RegisterBindLoginEvent, opens MainTabsActivity and finishes. On 2
 * the user is sent to LoginBindPhoneActivity with the uid. Any other value shows the server's
 * "msg".
 */
package com.belvador.happyread;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.beans.TeacherBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.RegisterBindLoginEvent;
import com.belvador.happyread.sp.SysSP;
import com.belvador.happyread.sp.UserSP;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.utils.AppUtils;
import com.belvador.happyread.utils.KeyBoardUtils;
import com.belvador.happyread.utils.SystemInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class BindLoginActivity extends EventActivity {

    private TitleBar titleBar;

    private EditText edt_username;
    private EditText edt_password;

    private Button btn_login;

    /**
     * The WeChat profile values from the intent. Of these, only unionid goes into the login
     * request.
     */
    private String userIcon;
    private String userName;
    private String userID;
    private String unionid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_login);

        edt_username = (EditText)findViewById(R.id.edt_username);
        edt_password = (EditText)findViewById(R.id.edt_password);
        btn_login = (Button)findViewById(R.id.btn_login);

        titleBar = (TitleBar)findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.default_yellow));
        titleBar.setTitle("绑定微信");
        titleBar.setTitleColor(getResources().getColor(R.color.white));
        titleBar.setDividerColor(Color.GRAY);
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Null extras become "", so the unionid request parameter is never null.
        userIcon = getIntent().getStringExtra("userIcon") == null ? "" : getIntent().getStringExtra("userIcon");
        userName = getIntent().getStringExtra("userName") == null ? "" : getIntent().getStringExtra("userName");
        userID = getIntent().getStringExtra("userID") == null ? "" : getIntent().getStringExtra("userID");

        unionid = getIntent().getStringExtra("unionid") == null ? "" : getIntent().getStringExtra("unionid");

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });


	}



    private void login(){

        // Both fields are passed so the keyboard is hidden whichever one has focus.
        KeyBoardUtils.closeKeybord(edt_username, this);
        KeyBoardUtils.closeKeybord(edt_password, this);

        // This local shadows the userName field: it is the typed account name, not the WeChat
        // name, and it is what gets saved to UserSP.
        final String userName = edt_username.getText().toString().trim();
        final String password = edt_password.getText().toString().trim();

        // Values are trimmed first, so a field holding only spaces counts as empty and no request
        // is sent.
        if (userName.equals("") || password.equals("")) {
            SweetAlertDialog sd = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            sd.setTitleText("提示");
            sd.setContentText("帐号和密码不能为空");
            sd.setCancelable(true);
            sd.setCanceledOnTouchOutside(true);
            sd.setConfirmText("确定");
            sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                }
            });
            sd.show();
        }else{

            MyHandler handler = new MyHandler() {
                @Override
                public void success(Message msg) {
                    String info = msg.getData().getString("info");
                    // Any missing key or malformed JSON silently ends processing. Values already
                    // written to UserSP before the failing key stay written, and no dialog
                    // appears.
                    try {
                        JSONObject jsonObject = new JSONObject(info);
                        int result = jsonObject.getInt("result");
                        if (result == 1) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<TeacherBean>() {
                            }.getType();
                            // The profile sits under the key "use". Gson maps it into TeacherBean,
                            // which is then stored in SystemInfo for other screens.
                            TeacherBean teacherBean = gson.fromJson(jsonObject.getString("use"), type);
                            SystemInfo.setTeacherBean(teacherBean);
                            UserSP sp = new UserSP(BindLoginActivity.this);
                            sp.setName(userName);
                            // The typed credentials are saved as entered (after trimming), not
                            // taken from the server reply.
                            sp.setPassWord(password);
                            String access_token = jsonObject.getString("token");
                            // The token goes through Application, which stores it in UserSP.
                            Application.setAccess_token(access_token);
                            int uid = jsonObject.getInt("uid");
                            // uid is stored as a string, so 42 becomes "42". isvipSign is
                            // converted the same way.
                            sp.setUid(uid + "");
                            sp.setPhone(jsonObject.getString("mobile"));
                            sp.setIsvipSign(jsonObject.getInt("isvipSign")+"");
                            SysSP sysSP = new SysSP(BindLoginActivity.this);
                            sysSP.setAboutUsUrl(jsonObject.getString("url"));
                            SweetAlertDialog sd = new SweetAlertDialog(BindLoginActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                            sd.setTitleText("绑定成功");
                            sd.setConfirmText("确定");
                            // Navigation waits for the dialog to be dismissed by any means. The
                            // posted event makes BindActivity finish, so back does not lead to
                            // either bind screen.
                            sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    EventBus.getDefault().post(new RegisterBindLoginEvent(""));
                                    Intent intent = new Intent();
                                    intent.setClass(BindLoginActivity.this, MainTabsActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            sd.show();

                        }

                        // Result 2 means the account has no bound phone. uid is final so the
                        // dismiss listener can capture it. This activity is not finished, so
                        // returning from LoginBindPhoneActivity lands here again.
                        if (result == 2){
                            final int uid = jsonObject.getInt("uid");
                            SweetAlertDialog sd = new SweetAlertDialog(BindLoginActivity.this, SweetAlertDialog.WARNING_TYPE);
                            sd.setTitleText("提示");
                            sd.setContentText("您还未绑定手机，请先绑定手机!");
                            sd.setConfirmText("确定");
                            sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    Intent intent = new Intent(BindLoginActivity.this,
                                            LoginBindPhoneActivity.class);
                                    intent.putExtra("uid",uid);
                                    startActivity(intent);
                                }
                            });
                            sd.show();
                        }

                        // Any code other than 1 or 2 shows the server's own message text.
                        if (result != 1 && result != 2){
                            SweetAlertDialog sd = new SweetAlertDialog(BindLoginActivity.this, SweetAlertDialog.ERROR_TYPE);
                            sd.setTitleText("提示");
                            sd.setContentText(jsonObject.getString("msg"));
                            sd.setConfirmText("确定");
                            sd.show();
                        }
                    }catch (Exception e){

                    }

                }

                // Transport failures are ignored, and the user sees no dialog.
                @Override
                public void failed(Message msg) {

                }
            };

            Map<String, String> params = new HashMap<String, String>();
            params.put("userName", userName);
            params.put("password", password);
            params.put("unionid",unionid);
            // The device id and the push registration id go along with the credentials on every
            // login attempt.
            String imei = AppUtils.getDeviceId(this);
            params.put("deviceNumber", imei);
            params.put("clientId", JPushInterface.getRegistrationID(this));
            // The client object is not kept. The reply reaches this screen only through handler.
            new OkHttp3ClientMgr(this, ServerAction.TeacherLogin, params, handler, 0);
        }
    }

}
