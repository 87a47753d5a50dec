/*
 * Signs a teacher in either with user name and password or through WeChat via ShareSDK, then opens
 * MainTabsActivity. The password path posts to TeacherLogin and branches on the reply's "result"
 * code. The WeChat path authorizes the platform, then asks JudgeIsBind whether that openid is
 * linked to an account, and opens BindLoginActivity when it is not. Platform callbacks are turned
 * into MSG_* messages sent through UIHandler to handleMessage, which shows toasts and starts the
 * bind check. On success the user record, access token, uid, phone and VIP flag are stored in
 * SystemInfo, Application and UserSP, and a RegisterBindLoginEvent also closes this screen.
 */
package com.belvador.happyread;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mob.tools.utils.UIHandler;
import com.belvador.happyread.beans.TeacherBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.RegisterBindLoginEvent;
import com.belvador.happyread.sp.SysSP;
import com.belvador.happyread.sp.UserSP;
import com.belvador.happyread.utils.AppUtils;
import com.belvador.happyread.utils.KeyBoardUtils;
import com.belvador.happyread.utils.SystemInfo;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class LoginActivity extends EventActivity implements Handler.Callback, PlatformActionListener
{
    /**
     * Message codes posted through UIHandler with this activity as the callback. handleMessage
     * switches on them to show the matching toast.
     */
    private static final int MSG_USERID_FOUND = 1;

    private static final int MSG_LOGIN = 2;

    private static final int MSG_AUTH_CANCEL = 3;

    private static final int MSG_AUTH_ERROR = 4;

    private static final int MSG_AUTH_COMPLETE = 5;

    private EditText    edt_username;

    private EditText    edt_password;

    private TextView    txt_register;

    private TextView    txt_find_password;

    private Button      btn_login;

    private ImageButton btn_login_wechat;

    /**
     * WeChat platform created by the WeChat button. handleMessage reads its stored openid, token,
     * icon and name from this field rather than from the message. If it is still null when
     * MSG_LOGIN arrives, the bind check is skipped and only the toast appears.
     */
    private Platform    plat;

    /**
     * Empty unless the launching intent carried a "restart" extra. Only the WeChat success path
     * forwards this string to MainTabsActivity.
     */
    private String      restart     = "";                 //activity重启标记

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Starts page tracking. onPause ends it under the same page name, so the two names must
        // stay equal.
        TCAgent.onPageStart(mContext, "登录页");
        // ShareSDK is initialised here, before the WeChat button can create a Wechat platform.
        ShareSDK.initSDK(this);
        edt_username = (EditText) findViewById(R.id.edt_username);
        edt_password = (EditText) findViewById(R.id.edt_password);
        txt_register = (TextView) findViewById(R.id.txt_register);
        txt_find_password = (TextView) findViewById(R.id.txt_find_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login_wechat = (ImageButton) findViewById(R.id.btn_login_wechat);
        btn_login.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                login();
            }
        });
        btn_login_wechat.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A fresh Wechat instance is made on every tap and kept in plat, so the later bind
                // check reads this same instance.
                plat = new Wechat(LoginActivity.this);
                authorize(plat);
            }
        });
        txt_register.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });
        txt_find_password.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, ForgetPassWordActivity1.class);
                startActivity(intent);
            }
        });

        // Pre-fills the form with the name and password that a previous successful password login
        // saved through setName and setPassWord.
        final UserSP sp = new UserSP(this);
        edt_username.setText(sp.getName());
        // Puts the cursor after the pre-filled name.
        edt_username.setSelection(sp.getName().length());
        edt_password.setText(sp.getPassWord());

        if (getIntent().hasExtra("restart")) {
            restart = getIntent().getExtras().getString("restart");
        }
    }

    private void authorize(Platform plat)
    {
        // If the platform already holds a valid authorization with a user id, the authorization
        // step is skipped and the bind check starts straight away.
        if (plat.isValid()) {
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
                login(plat.getName(), userId, null);
                return;
            }
        }
        // Otherwise this activity becomes the listener, and showUser starts authorization plus the
        // profile fetch. The outcome comes back through onComplete, onError or onCancel.
        plat.setPlatformActionListener(this);
        plat.SSOSetting(true);
        plat.showUser(null);
    }

    /* 授权回调 */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res)
    {
        // Only the profile-fetch action counts as a finished authorization. Completions for other
        // actions are ignored.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
            login(platform.getName(), platform.getDb().getUserId(), res);
        }
    }

    /* 授权回调 */
    @Override
    public void onError(Platform platform, int action, Throwable t)
    {
        if (action == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = MSG_AUTH_ERROR;
            msg.obj = platform.getName();
            UIHandler.sendMessage(msg, this);
        }
        // The stack trace is printed for errors from any action, while the toast is sent only for
        // the profile fetch.
        t.printStackTrace();
    }

    /* 授权回调 */
    @Override
    public void onCancel(Platform platform, int action)
    {
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }
    }

    /**
     * @param plat 登录的平台
     * @param userId 用户openid
     * @param userInfo 用户信息
     */
    private void login(String plat, String userId, HashMap<String, Object> userInfo)
    {
        // Only the platform name travels in the message, to fill the "logining" toast. The userId
        // and userInfo arguments are not read here; handleMessage takes the openid and token from
        // plat instead.
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // Every case shows a toast. MSG_LOGIN also sends the bind check to the server.
        switch (msg.what) {
            case MSG_USERID_FOUND: {
                Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show();
            }
                break;
            case MSG_LOGIN: {
                String text = getString(R.string.logining, msg.obj);
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();

                if (plat != null) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("openid", plat.getDb().getUserId());
                    params.put("accesstoken", plat.getDb().getToken());
                    // The WeChat openid and access token are sent with loginType "1".
                    params.put("loginType", "1");

                    new OkHttp3ClientMgr(this, ServerAction.JudgeIsBind, params, new MyHandler() {

                        @Override
                        public void success(Message msg)
                        {
                            String info = msg.getData().getString("info");
                            try {
                                JSONObject object = new JSONObject(info);
                                int result = object.getInt("result");
                                // Result 1 is treated as an existing bound account. The user
                                // record, token, uid, phone and VIP flag are stored, and the app
                                // moves on to the main tabs.
                                if (result == 1) {
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<TeacherBean>() {
                                    }.getType();
                                    TeacherBean teacherBean = gson.fromJson(object.getString("user"),
                                            type);
                                    SystemInfo.setTeacherBean(teacherBean);
                                    String access_token = object.getString("token");
                                    Application.setAccess_token(access_token);
                                    int uid = object.getInt("uid");
                                    UserSP sp = new UserSP(LoginActivity.this);
                                    sp.setUid("" + uid);
                                    sp.setPhone(teacherBean.getMobile());
                                    // Here the VIP flag is read from "IsVIPSign" inside the "user"
                                    // object. The password path reads "isvipSign" at the top level
                                    // instead.
                                    sp.setIsvipSign(object.getJSONObject("user").getInt("IsVIPSign") + "");
                                    Intent intent = new Intent();
                                    // The restart marker is forwarded only when this screen was
                                    // launched with one.
                                    if (!restart.equals("")) intent.putExtra("restart", restart);
                                    intent.setClass(LoginActivity.this, MainTabsActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // Any other result hands the WeChat avatar, name, openid and
                                    // the server's unionid to BindLoginActivity. This screen is
                                    // not finished here.
                                    Intent intent = new Intent();
                                    intent.setClass(LoginActivity.this, BindLoginActivity.class);
                                    intent.putExtra("userIcon", plat.getDb().getUserIcon());
                                    intent.putExtra("userName", plat.getDb().getUserName());
                                    intent.putExtra("userID", plat.getDb().getUserId());
                                    intent.putExtra("unionid", object.getString("unionid"));
                                    startActivity(intent);
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void failed(Message msg)
                        {
                        }
                    }, 0);
                }
            }
                break;
            case MSG_AUTH_CANCEL: {
                Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
            }
                break;
            case MSG_AUTH_ERROR: {
                String text = getString(R.string.auth_error, msg.obj);
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
            }
                break;
            case MSG_AUTH_COMPLETE: {
                Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
            }
                break;
        }
        // Returning false lets the Handler's own message handling run after this callback as well.
        return false;
    }

    private void login()
    {
        // Hides the keyboard for both fields before the input is checked.
        KeyBoardUtils.closeKeybord(edt_username, this);
        KeyBoardUtils.closeKeybord(edt_password, this);
        // Both values are trimmed, so input made only of spaces counts as empty and leads to the
        // error dialog below.
        final String userName = edt_username.getText().toString().trim();
        final String password = edt_password.getText().toString().trim();

        if (!userName.equals("") && !password.equals("")) {
            MyHandler handler = new MyHandler() {
                @Override
                public void success(Message msg)
                {
                    String info_result = msg.getData().getString("info");
                    try {
                        JSONObject object = new JSONObject(info_result);
                        int result = object.getInt("result");
                        // Result 1 is success. The teacher record comes from the "use" key, and
                        // the token, uid, "mobile" and "isvipSign" come from the top level.
                        if (result == 1) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<TeacherBean>() {
                            }.getType();
                            TeacherBean teacherBean = gson
                                .fromJson(object.getString("use"), type);
                            SystemInfo.setTeacherBean(teacherBean);

                            UserSP sp = new UserSP(LoginActivity.this);
                            // Saving the name and password here is what lets onCreate pre-fill the
                            // form next time.
                            sp.setName(userName);
                            sp.setPassWord(password);
                            String access_token = object.getString("token");
                            Application.setAccess_token(access_token);
                            int uid = object.getInt("uid");
                            sp.setUid("" + uid);
                            sp.setPhone(object.getString("mobile"));
                            sp.setIsvipSign(object.getInt("isvipSign") + "");

                            SysSP sys = new SysSP(LoginActivity.this);
                            // The about-us URL from the reply is stored in SysSP for later
                            // screens.
                            sys.setAboutUsUrl(object.getString("url"));

                            Intent intent = new Intent();
                            // When launched with a "restart" extra, this path passes the int 1
                            // rather than the stored restart string, and it resumes JPush pushes.
                            if (getIntent().hasExtra("restart")) {
                                intent.putExtra("restart", 1);//不为空就是发送过来的 
                                JPushInterface.resumePush(LoginActivity.this);
                            }

                            intent.setClass(LoginActivity.this, MainTabsActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        // Dismissing the dialog, including through its confirm button, opens
                        // LoginBindPhoneActivity with the uid. This screen stays underneath.
                        if (result == 2) {//未绑定手机
                            final int uid = object.getInt("uid");
                            SweetAlertDialog sd = new SweetAlertDialog(LoginActivity.this,
                                SweetAlertDialog.WARNING_TYPE);
                            sd.setTitleText("提示");
                            sd.setContentText("您未绑定手机，请先绑定手机!");
                            sd.setConfirmText("确定");
                            sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    Intent intent = new Intent(LoginActivity.this,
                                        LoginBindPhoneActivity.class);
                                    intent.putExtra("uid", uid);
                                    startActivity(intent);
                                }
                            });


                            sd.show();
                        }


                        // Any code other than 1 or 2 shows the server's "msg" text in an error
                        // dialog.
                        if (result != 1 && result != 2) {//failed
                            SweetAlertDialog sd = new SweetAlertDialog(LoginActivity.this,
                                SweetAlertDialog.ERROR_TYPE);
                            sd.setTitleText("提示");
                            sd.setContentText(object.getString("msg"));
                            sd.setConfirmText("确定");
                            sd.show();
                        }
                    } catch (Exception ex) {
                        // Malformed JSON or a missing key lands here. It is only logged, so the
                        // user sees no feedback.
                        Log.e("@@@", "login:" + ex.getMessage());
                    }
                }

                @Override
                public void failed(Message msg)
                {
                    // A failed request is only logged, and the form stays as it was.
                    Log.e("@@@", "login:failed");
                }
            };
            // Besides the credentials, the request sends an empty unionid, client type "4", the
            // device id and the JPush registration id as clientId.
            String imei = AppUtils.getDeviceId(this);
            Map<String, String> params = new HashMap<String, String>();
            params.put("userName", userName);
            params.put("password", password);
            params.put("unionid", "");
            params.put("clientType", "4");
            params.put("deviceNumber", imei);
            params.put("clientId", JPushInterface.getRegistrationID(this));

            // The request result arrives in the handler above, so navigation happens only from its
            // success method.
            new OkHttp3ClientMgr(this, ServerAction.TeacherLogin, params, handler, 0);
        } else {
            // An empty name or password never reaches the server. A dismissable error dialog is
            // shown instead.
            SweetAlertDialog sd = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            sd.setTitleText("提示");
            sd.setContentText("帐号和密码不能为空");
            sd.setCancelable(true);
            sd.setCanceledOnTouchOutside(true);
            sd.setConfirmText("确定");
            sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
            {
                @Override
                public void onClick(SweetAlertDialog sDialog)
                {
                    sDialog.dismissWithAnimation();
                }
            });
            sd.show();
        }
    }

    /**
     * Receiving a RegisterBindLoginEvent finishes this screen, so the user does not return to it
     * after registering or binding elsewhere.
     */
    @Subscribe
    public void onEventMainThread(RegisterBindLoginEvent event)
    {
        finish();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Ends the page tracking that onCreate started, using the same page name.
        TCAgent.onPageEnd(mContext, "登录页");
    }

    
}
