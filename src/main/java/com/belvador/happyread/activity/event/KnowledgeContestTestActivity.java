/*
 * Runs a quiz served as a web page. The exam URL from the launching intent loads in a WebView, and
 * the page reports through the "android" JavaScript bridge the question total and each answer
 * chosen. Answers collect in AnswerData, one entry per question id. When the page asks to hand in,
 * submit runs on the UI thread and shows a confirmation unless the submit is forced;
 * SaveStudentAnswer then posts the answers with the time taken. A good reply broadcasts a
 * KnowledgeContestEvent and closes the screen, while back and the title-bar back both lead to an
 * exit confirmation.
 */
package com.belvador.happyread.activity.event;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.MRBaseActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.beans.KnowledgeContestTestResult;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.KnowledgeContestEvent;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.utils.Utility;

import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 答题
 * 
 */
public class KnowledgeContestTestActivity extends MRBaseActivity {

    // 题目
    private WebView _webview;

    /**
     * Event id read from the intent extra "activityId", 0 when absent. It goes into the submitted
     * JSON and into the success event.
     */
    private int _activityId;

    // 答案
    private JSONArray AnswerData = new JSONArray();

    // 总题数
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_test);

        _activityId = getIntent().getIntExtra("activityId", 0);
        String examUrl = getIntent().getStringExtra("examUrl");
        // examHost is the only host whose links load inside the WebView. With no exam URL it is
        // null, and then only URLs without a host stay inside.
        final String examHost = examUrl == null ? null : Uri.parse(examUrl).getHost();

        TitleBar titleBar = (TitleBar)findViewById(R.id.title_bar);
        titleBar.setTitle("开始答题");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitTest();
            }
        });

        titleBar.setActionTextColor(getResources().getColor(R.color.default_green));

        _webview = (WebView)findViewById(R.id.webview);
        // JavaScript must be on for the bridge registered below to work, since the page reports
        // its questions and answers through it.
        _webview.getSettings().setJavaScriptEnabled(true);
        _webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        _webview.getSettings().setUseWideViewPort(true);
        _webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        _webview.getSettings().setLoadWithOverviewMode(true);
        _webview.getSettings().setAllowFileAccess(true);
        _webview.getSettings().setDefaultTextEncodingName("UTF-8");
        _webview.getSettings().setLoadWithOverviewMode(true);
        _webview.getSettings().setDomStorageEnabled(true);
        _webview.getSettings().setSupportZoom(true);
        _webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        _webview.setBackgroundColor(0);
        _webview.setHorizontalScrollBarEnabled(false);
        _webview.setVerticalScrollBarEnabled(false);
        _webview.setHorizontalFadingEdgeEnabled(false);
        _webview.setVerticalFadingEdgeEnabled(false);
        _webview.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        _webview.setWebChromeClient(new WebChromeClient());
        // Exposes JavaScriptinterface to page script as window.android; script can call only its
        // methods marked @JavascriptInterface.
        _webview.addJavascriptInterface(new JavaScriptinterface(), "android");
        // The progress dialog covers the first load and is closed by onPageFinished.
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setTitleText("请稍候");
        pDialog.setContentText("抽取试题中...");
        pDialog.show();
        _webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load same-host links itself.
                if (isSameHost(examHost, url)) {
                    return false;
                }
                // Links to other hosts go to whatever app handles ACTION_VIEW. If no app handles
                // it, the exception is swallowed, and returning true still keeps the link out of
                // the WebView.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                }
                return true;
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                pDialog.dismiss();
            }
        });
        _webview.loadUrl(examUrl);
    }

    @Override
    public void onBackPressed() {
        // Back never closes the test directly; it always asks for confirmation first.
        exitTest();
    }

    /**
     * Compares hosts ignoring letter case, so a link whose host differs only in capitals still
     * counts as the same host. A null url never matches, and a null host matches only URLs that
     * parse without a host.
     */
    private static boolean isSameHost(String host, String url) {
        if (url == null) {
            return false;
        }
        String urlHost = Uri.parse(url).getHost();
        return host == null ? urlHost == null : host.equalsIgnoreCase(urlHost);
    }

    /**
     * Builds the request body {activityId, times, answerdata} from the collected answers and posts
     * it to SaveAnswerQuestion.
     */
    private void SaveStudentAnswer(final int type, final int times) {
        String jsonStr = "";
        try {
            JSONObject info = new JSONObject();
            info.put("activityId", _activityId);
            info.put("times", times);
            info.put("answerdata", AnswerData);
            jsonStr = info.toString();
        } catch (JSONException e) {
        }
        new OkHttp3ClientMgr(this, ServerAction.SaveAnswerQuestion, null, jsonStr, new MyHandler() {

            @Override
            public void success(Message msg) {
                // An empty reply, or one Gson cannot parse, leaves the result null and falls into
                // the error branch with a fixed failure text. A parsed result that is not ok shows
                // the server's own message instead.
                String info = msg.getData().getString("info");
                KnowledgeContestTestResult knowledgeContestTestResult = null;
                if (!Utility.isEmpty(info)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<KnowledgeContestTestResult>() {
                    }.getType();
                    try {
                        knowledgeContestTestResult = gson.fromJson(info, type);
                    } catch (Exception e) {
                    }
                }
                if (knowledgeContestTestResult == null || !knowledgeContestTestResult.isOk()) {
                    SweetAlertDialog sd = new SweetAlertDialog(KnowledgeContestTestActivity.this,
                            SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText("提示");
                    sd.setContentText(knowledgeContestTestResult == null ? "提交答题失败" :
                            knowledgeContestTestResult.getMsg());
                    sd.setConfirmText("确定");
                    sd.show();
                } else {
                    // On success the event's detail reloads, and the test closes once the user has
                    // seen the result. The failed callback does nothing.
                    EventBus.getDefault().post(new KnowledgeContestEvent(_activityId));
                    SweetAlertDialog sd = new SweetAlertDialog(KnowledgeContestTestActivity.this,
                            SweetAlertDialog.SUCCESS_TYPE);
                    sd.setTitleText("提示");
                    sd.setContentText("提交成功");
                    sd.setConfirmText("确定");
                    sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                    sd.show();
                }
            }

            @Override
            public void failed(Message msg) {

            }

        }, 1);
    }

    /**
     * Shows a two-button confirmation. Cancel only closes the dialog; exit closes it and finishes
     * the activity, so any unsent answers are dropped.
     */
    private void exitTest() {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.dialog).create();
        // show() comes before setContentView because AlertDialog installs its own layout when
        // first shown, and that layout would replace a view set earlier. The button and text
        // lookups below depend on this layout already being in place.
        dialog.show();
        dialog.getWindow().setContentView(R.layout.dialog_test_warning);
        // Back closes the dialog, but a tap outside it does not.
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
        Button btn_ok = (Button)dialog.getWindow().findViewById(R.id.btn_ok);
        btn_ok.setText("退出");
        TextView txt_1 = (TextView)dialog.getWindow().findViewById(R.id.txt_1);
        TextView txt_2 = (TextView)dialog.getWindow().findViewById(R.id.txt_2);
        txt_1.setText("还未进行提交");
        txt_2.setText("确定退出答题？");
    }

    /**
     * Page script calls these methods on the WebView's bridge thread, not on the UI thread.
     */
    public class JavaScriptinterface{

        // 试题总数
        @JavascriptInterface
        public void questionNumber(int questionNumber) {
            // count stays 0 if the page never reports it. In that case any submit made after at
            // least one answer gets an empty warning, because no branch in submit matches.
            count = questionNumber;
        }

        // 试题回答情况
        @JavascriptInterface
        public void answer(String QuestionId, String AnswerId) {

            // Keeps one entry per question id: a repeat answer replaces the earlier entry in
            // place, and a new id is appended. For example, answers to q1, q2, then q1 again leave
            // two entries holding q1's latest answer, so AnswerData.length() counts distinct
            // questions answered.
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
                if (isExists == false) {

                    JSONObject Answer = new JSONObject();
                    Answer.put("questionId", QuestionId);
                    Answer.put("answerIds", AnswerId);
                    AnswerData.put(Answer);
                }
            } catch (Exception e) {

            }

        }

        /***
         * 交卷
         * 
         * @param type:提交类型（1=强制提交，不再确认）
         * @param times:答题耗时
         */
        @JavascriptInterface
        public void submitAnswer(final int type, final int times) {
            // Called on the WebView's bridge thread: the dialogs and the request are built on the
            // UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    submit(type, times);
                }
            });
        }

        /**
         * Type 1 saves at once with no dialog. Any other type shows a warning and saves only if
         * the user confirms, passing type and times through unchanged.
         */
        private void submit(final int type, final int times) {
            if (type == 1) {// 强制交卷
                SaveStudentAnswer(type, times);
                return;
            }
            String warning = "";
            // The warning compares answered questions with the total. With count 10, seven answers
            // give "还有3题未完成" and ten give the all-answered text. More answers than count match no
            // branch and leave the text empty.
            if (AnswerData.length() == 0) {
                warning = "您还未进行答题";
            } else if (AnswerData.length() > 0 && AnswerData.length() < count) {
                warning = "还有" + (count - AnswerData.length()) + "题未完成";
            } else if (AnswerData.length() == count) {
                warning = "您已回答了全部题目";
            }
            final AlertDialog dialog = new AlertDialog.Builder(KnowledgeContestTestActivity.this,
                    R.style.dialog).create();
            dialog.show();
            // Uses the same layout and ordering as exitTest, but here confirm submits instead of
            // leaving.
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
                    SaveStudentAnswer(type, times);
                }
            });
            TextView txt_1 = (TextView)dialog.getWindow().findViewById(R.id.txt_1);
            TextView view = (TextView)dialog.getWindow().findViewById(R.id.txt_2);
            // Only the first text line is replaced; the second keeps the layout's own text.
            txt_1.setText(warning);
        }
    }
}
