/*
 * Edits either the user's real name (type extra 1, the default) or nickname (any other type) and
 * submits it to the server together with the sex value passed in unchanged. onCreate reads the
 * extras, prefills the field and adds a save action that checks the trimmed text and calls
 * UpdateUser. On a result code of 1 the change is broadcast as an UpdateUserDetailEvent on
 * EventBus and the screen closes; otherwise an error dialog is shown.
 */
package com.belvador.happyread.activity.me;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.belvador.happyread.R;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.UpdateUserDetailEvent;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.utils.KeyBoardUtils;
import com.belvador.happyread.utils.T;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 描述：修改个人信息
 */
public class MeEditSettingActivity extends Activity {
    //=================数据控制变量
    private EditText edt_info;
    private int type = 1;//1为修改姓名，其他为修改昵称
    private String txt;
    /**
     * Not editable on this screen; read from the extra (default 0) and sent back unchanged with
     * every update and in the event.
     */
    private int sex;
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_setting_edit_layout);
        TCAgent.onPageStart(this, "修改姓名");
        type = getIntent().getIntExtra("type", 1);
        txt = getIntent().getStringExtra("txt");
        sex = getIntent().getIntExtra("sex", 0);
        edt_info = (EditText) findViewById(R.id.edt_info);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.default_yellow));
        if (type == 1) {
            titleBar.setTitle("修改姓名");
            edt_info.setHint("请输入姓名");
        } else {
            titleBar.setTitle("修改昵称");
            edt_info.setHint("请输入昵称");
        }
        edt_info.setText(txt);
        // Puts the cursor at the end of the prefilled text; the "txt" extra must be present, since
        // a null txt throws here.
        edt_info.setSelection(txt.length());
        titleBar.setTitleColor(getResources().getColor(R.color.white));
        titleBar.setDividerColor(Color.GRAY);
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.setActionTextColor(getResources().getColor(R.color.white));
        titleBar.addAction(new TitleBar.TextAction("保存") {
            @Override
            public void performAction(View view) {
                KeyBoardUtils.closeKeybord(edt_info, MeEditSettingActivity.this);
                // Whitespace-only input trims to empty and is rejected before any request is made.
                String content = edt_info.getText().toString().trim();
                if (content.equals("")) {
                    T.showShort(MeEditSettingActivity.this, "修改内容不能为空");
                } else {
                    // Only the edited field carries content; the other one is sent as an empty
                    // string.
                    if (type == 1) {
                        UpdateUser(content, "");
                    } else {
                        UpdateUser("", content);
                    }
                }
            }
        });

    }

    //修改个人信息
    private void UpdateUser(final String realName, final String nickName) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("realName", realName);
        params.put("nickName", nickName);
        params.put("sex", sex + "");
        // The response JSON must carry an int "result": 1 means success and anything else shows
        // the server's "msg". An empty JSON object shows nothing and keeps the screen open.
        OkHttp3ClientMgr clientMgr = new OkHttp3ClientMgr(MeEditSettingActivity.this, ServerAction.UpdateUser, params, new MyHandler() {
            @Override
            public void success(Message msg) {
                try {
                    String result = msg.getData().getString("info");
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject != null && jsonObject.length() > 0) {
                        int stateCode = jsonObject.getInt("result");
                        if (stateCode == 1) {
                            // The event carries an empty string for whichever field was not
                            // edited, along with the unchanged sex.
                            EventBus.getDefault().post(new UpdateUserDetailEvent("", realName, nickName, sex, ""));
                            finish();
                        } else {
                            SweetAlertDialog sd = new SweetAlertDialog(MeEditSettingActivity.this, SweetAlertDialog.ERROR_TYPE);
                            sd.setTitleText("提示");
                            sd.setContentText(jsonObject.getString("msg"));
                            sd.setConfirmText("确定");
                            sd.show();
                        }
                    }
                } catch (Exception e) {
                    // Reached when the body isn't JSON or lacks "result", or when a failed result
                    // lacks "msg".
                    SweetAlertDialog sd = new SweetAlertDialog(MeEditSettingActivity.this, SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText("提示");
                    sd.setContentText("修改姓名失败");
                    sd.setConfirmText("确定");
                    sd.show();
                }
            }

            @Override
            public void failed(Message msg) {
                SweetAlertDialog sd = new SweetAlertDialog(MeEditSettingActivity.this, SweetAlertDialog.ERROR_TYPE);
                sd.setTitleText("提示");
                sd.setContentText("修改姓名失败");
                sd.setConfirmText("确定");
                sd.show();
            }
        }, 0);
    }

    protected void onPause() {
        super.onPause();
        // Matches the page name passed to onPageStart, which is the same in both modes.
        TCAgent.onPageEnd(this, "修改姓名");
    }
}
