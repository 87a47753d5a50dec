/*
 * Feedback form that sends the user's text to the server and reports the result in a dialog. A
 * live counter shows the typed length against 200. The submit action in the title bar checks for
 * blank input and then hands the text to OkHttp3ClientMgr with a MyHandler callback. The server
 * reply is read as JSON: result 1 shows a thank-you dialog that finishes the screen when
 * dismissed, and any other result shows the server's msg text. Page tracking starts in onCreate
 * and ends in onPause under the same name.
 */
package com.belvador.happyread.activity.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.belvador.happyread.R;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.ui.ContainsEmojiEditText;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.utils.KeyBoardUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserFeedbackActivity extends Activity {
    private ContainsEmojiEditText edt;
    private TextView text_remain;
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TCAgent.onPageStart(this, "意见建议");
        setContentView(R.layout.activity_user_feedback);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.default_yellow));
        titleBar.setTitle("意见建议");
        titleBar.setTitleColor(getResources().getColor(R.color.white));
        titleBar.setDividerColor(Color.GRAY);
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setActionTextColor(getResources().getColor(R.color.white));
        // edt is assigned only after this action is added, but the action runs only on a tap,
        // after onCreate has finished, so edt is already set by then.
        titleBar.addAction(new TitleBar.TextAction("提交") {
            @Override
            public void performAction(View view) {
                KeyBoardUtils.closeKeybord(edt, UserFeedbackActivity.this);

                String feedback = edt.getText().toString();
                // The trim is used only for the emptiness check, so input such as "   " becomes ""
                // and shows the warning. Non-blank text is sent exactly as typed, including any
                // leading or trailing spaces.
                if (feedback.trim().equals("")) {
                    SweetAlertDialog sd = new SweetAlertDialog(UserFeedbackActivity.this, SweetAlertDialog.WARNING_TYPE);
                    sd.setTitleText("提示");
                    sd.setContentText("请输入点什么吧~");
                    sd.setConfirmText("确定");
                    sd.show();
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("content", feedback);
                    // Sends the raw text under the key "content"; the outcome comes back through
                    // success or failed on the handler.
                    new OkHttp3ClientMgr(UserFeedbackActivity.this, ServerAction.AddAdvisement, params, new MyHandler() {
                        @Override
                        public void success(Message msg) {
                            // The response body arrives in the message bundle under "info" as a
                            // JSON string.
                            String info = msg.getData().getString("info");

                            try {
                                JSONObject object = new JSONObject(info);
                                // Only result == 1 counts as success; every other value takes the
                                // error branch.
                                int result = object.getInt("result");
                                if (result == 1) {
                                    SweetAlertDialog sd = new SweetAlertDialog(UserFeedbackActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                    sd.setTitleText("提示");
                                    sd.setContentText("感谢您的反馈");
                                    sd.setConfirmText("确定");
                                    // Finishing on dismiss means the screen closes however the
                                    // success dialog is closed, not only through the confirm
                                    // button.
                                    sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            finish();
                                        }
                                    });
                                    sd.show();
                                } else {
                                    SweetAlertDialog sd = new SweetAlertDialog(UserFeedbackActivity.this, SweetAlertDialog.ERROR_TYPE);
                                    sd.setTitleText("提示");
                                    // Shows the server's own msg text. If that key is missing,
                                    // getString throws and the catch below ends the handler with
                                    // no dialog.
                                    sd.setContentText(object.getString("msg"));
                                    sd.setConfirmText("确定");
                                    sd.show();
                                }

                            } catch (Exception ex) {
                            }
                        }

                        @Override
                        public void failed(Message msg) {

                        }
                    }, 1);
                }
            }
        });
        edt = (ContainsEmojiEditText) findViewById(R.id.edt);
        text_remain = (TextView) findViewById(R.id.text_remain);


        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable content) {

                // The counter counts UTF-16 units, so typing "abc" shows "3/200". The text is only
                // reported here and not cut to 200.
                text_remain.setText(content.toString().length() + "/200");
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, "意见建议");
    }
}
