/*
 * Shows a reading test page in a WebView and collects the answers that the page's JavaScript
 * reports through the bridge object registered as "android". The page reports how many questions
 * it has, then reports each chosen answer. Each answer is stored in AnswerData under its question
 * id, so a later pick for the same question replaces the earlier one. The title bar's submit
 * action compares the stored answer count with the question count and sends the answers to the
 * server only when every question is answered. Leaving by the back arrow or the back key goes
 * through a confirmation dialog that finishes the activity without sending anything.
 */
package com.belvador.happyread.activity.event;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.belvador.happyread.MRBaseActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.KnowledgeContestEvent;
import com.belvador.happyread.ui.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadingAbilityTestActivity extends MRBaseActivity {
    /**
     * Progress dialog shown while the test page loads; it is dismissed once the WebView reports
     * the page finished.
     */
    private SweetAlertDialog pDialog;
    private TitleBar titleBar;
    private WebView webview;
    /**
     * Number of questions, set by the page through questionNumber; it stays 0 until the page
     * reports it, and while it is 0 submission never happens.
     */
    private int count;
    /**
     * One JSON object per answered question, each holding questionId and answerIds; its length is
     * compared against count to decide whether the test is complete.
     */
    private JSONArray AnswerData = new JSONArray();
    /**
     * Test id sent with the answers and with the completion event; it is 0 when the launching
     * intent has no mytestId extra.
     */
    private int mytestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_read_test);

        mytestId = getIntent().getIntExtra("mytestId", 0);
        String readUrl = getIntent().getStringExtra("readUrl");

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("测评详情");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow goes through the same exit confirmation as the hardware back key.
                exitTest();
            }
        });
        titleBar.setActionTextColor(getResources().getColor(R.color.default_green));
        titleBar.addAction(new TitleBar.TextAction("提交") {
            @Override
            public void performAction(View view) {
                // The submit confirmation reuses the exit dialog layout; its two texts and the OK
                // button label are filled in below according to progress.
                final AlertDialog dialog = new AlertDialog.Builder(ReadingAbilityTestActivity.this, R.style.dialog).create();
                dialog.show();
                // The custom content is set after show() because the dialog installs its own
                // layout on first show, which would replace content set earlier.
                dialog.getWindow().setContentView(R.layout.dialog_test_warning);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().findViewById(R.id.btn_canel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                TextView txt_1 = (TextView) dialog.getWindow().findViewById(R.id.txt_1);
                TextView txt_2 = (TextView) dialog.getWindow().findViewById(R.id.txt_2);
                Button btn_ok = (Button) dialog.getWindow().findViewById(R.id.btn_ok);

                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // OK submits only when the page has reported a question count and every
                        // question has an answer; for example, with count 10 and 7 answers it just
                        // closes the dialog.
                        if (count > 0 && AnswerData.length() == count) {
                            SaveStudentAnswer();
                        }
                    }
                });

                String warning = null;
                if (AnswerData.length() == 0) {
                    warning = "您还未进行答题";
                    txt_2.setText("请全部答完后进行提交");
                    btn_ok.setText("确定");
                } else if (AnswerData.length() > 0 && AnswerData.length() < count) {
                    warning = "还有" + (count - AnswerData.length()) + "题未完成";
                    txt_2.setText("请全部答完后进行提交");
                    btn_ok.setText("确定");
                } else {
                    warning = "您已回答了全部题目";
                    txt_2.setText("是否确定提交？");
                    btn_ok.setText("提交");
                }
                txt_1.setText(warning);
            }
        });

        webview = (WebView) findViewById(R.id.webview);
        // JavaScript must stay enabled for the page to call the bridge registered below.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // 0 is a fully transparent color, so the activity's background shows behind the page.
        webview.setBackgroundColor(0);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalFadingEdgeEnabled(false);
        webview.setVerticalFadingEdgeEnabled(false);
        webview.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        webview.setWebChromeClient(new WebChromeClient());

        // The page reaches this bridge as window.android and calls questionNumber and answer on
        // it.
        webview.addJavascriptInterface(new JavaScriptinterface(), "android");

        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setTitleText("请稍候");
        pDialog.setContentText("抽取试题中...");
        pDialog.show();

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load each navigated link itself instead of
                // handing it to another app.
                return false;
            }

            // the webview load all contrent in web done
            @Override
            public void onPageFinished(WebView view, String url) {
                pDialog.dismiss();
            }
        });
        webview.loadUrl(readUrl); // Load request
    }

    @Override
    public void onBackPressed() {
        // The back key never finishes directly; it opens the exit confirmation.
        exitTest();
    }

    // Bridge called by the test page's JavaScript to report question count and answers
    public class JavaScriptinterface {
        @JavascriptInterface
        public void questionNumber(int questionNumber) {
            // Overwrites any earlier count; the submit check uses the latest value.
            count = questionNumber;
        }

        @JavascriptInterface
        public void answer(String QuestionId, String AnswerId) {
            // Stored answers are searched for the same question id, and a match is replaced in
            // place so each question counts once; for example, answering q1 with a, then with b,
            // leaves one entry for q1 holding b.
            boolean isExists = false;
            try {
                for (int i = 0; i < AnswerData.length(); i++) {
                    if (AnswerData.getJSONObject(i).getString("questionId").equals(QuestionId)) {
                        isExists = true;
                        JSONObject Answer = new JSONObject();
                        Answer.put("questionId", QuestionId);
                        Answer.put("answerIds", AnswerId);
                        AnswerData.put(i, Answer);
                    }
                }

                // No earlier answer exists for this question, so it is appended, which raises the
                // answer count by one.
                if (!isExists) {
                    JSONObject Answer = new JSONObject();
                    Answer.put("questionId", QuestionId);
                    Answer.put("answerIds", AnswerId);
                    AnswerData.put(Answer);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sends {"mytestId": id, "answer": AnswerData} to the save endpoint. A result of 1 announces
     * completion over EventBus and closes the activity when the success dialog is dismissed; any
     * other result shows the server's msg text.
     */
    private void SaveStudentAnswer() {
        String jsonStr = "";
        try {
            JSONObject info = new JSONObject();
            info.put("mytestId", mytestId);
            info.put("answer", AnswerData);
            jsonStr = info.toString();
        } catch (JSONException jsone) {
        }
        new OkHttp3ClientMgr(this, ServerAction.SaveQuestion_Shool, null, jsonStr,
                new MyHandler() {
                    @Override
                    public void success(Message msg) {
                        String info = msg.getData().getString("info");
                        try {
                            JSONObject object = new JSONObject(info);
                            int result = object.getInt("result");

                            if (result == 1) {
                                // Posts the finished test's id to EventBus subscribers of
                                // KnowledgeContestEvent.
                                EventBus.getDefault().post(new KnowledgeContestEvent(mytestId));
                                final SweetAlertDialog sd = new SweetAlertDialog(ReadingAbilityTestActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                sd.setTitleText("提示");
                                sd.setContentText("提交成功");
                                sd.setConfirmText("确定");
                                sd.show();
                                // Closing the success dialog in any way ends the activity.
                                sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        finish();
                                    }
                                });
                            } else {
                                final SweetAlertDialog sd = new SweetAlertDialog(ReadingAbilityTestActivity.this, SweetAlertDialog.ERROR_TYPE);
                                sd.setTitleText("提示");
                                sd.setContentText(object.getString("msg"));
                                sd.setConfirmText("确定");
                                sd.show();
                            }
                        } catch (JSONException jsonE) {
                        }
                    }

                    @Override
                    public void failed(Message msg) {
                    }
                }, 1);
    }

    /**
     * Asks before leaving: OK finishes the activity without calling SaveStudentAnswer, so the
     * stored answers are dropped, while cancel only closes the dialog.
     */
    private void exitTest() {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.dialog).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.dialog_test_warning);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().findViewById(R.id.btn_canel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        // Same layout as the submit dialog, relabelled here for exiting.
        Button btn_ok = ((Button) dialog.getWindow().findViewById(R.id.btn_ok));
        btn_ok.setText("退出");
        TextView txt_1 = (TextView) dialog.getWindow().findViewById(R.id.txt_1);
        TextView txt_2 = (TextView) dialog.getWindow().findViewById(R.id.txt_2);
        txt_1.setText("退出答题记录将不会被保留");
        txt_2.setText("是否确认退出？");
    }
}
