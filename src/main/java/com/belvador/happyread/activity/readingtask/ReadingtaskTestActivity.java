/*
 * Runs a reading test for one book inside a WebView and submits the answers to the server.
 * onCreate configures the WebView with a JavaScript bridge and asks the server to create an exam.
 * If the exam can be taken, its page is loaded. The page reports each choice through the bridge's
 * answer method, which keeps one entry per question in AnswerData. submitAnswer confirms and then
 * calls SaveStudentAnswer, which posts the answers with the exam id. Its reply raises a
 * BookTestChangedEvent and a pass or fail dialog, and failing offers a retry that clears the
 * answers and reloads the page.
 */
package com.belvador.happyread.activity.readingtask;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.belvador.happyread.MRBaseActivity;
import com.belvador.happyread.MainTabsActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.readtest.ReadTestResultActivity;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.BookTestChangedEvent;
import com.belvador.happyread.ui.TitleBar;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读任务测试Activity
 */

public class ReadingtaskTestActivity extends MRBaseActivity {
    private TitleBar titleBar;
    private WebView webview;
    private SweetAlertDialog pDialog;
    private String httpUrl;
    /**
     * Exam id from the "myexamId" field of the create reply, sent back as "myexamId" with the
     * answers.
     */
    private int mytestId;
    /**
     * bookId is carried in the posted BookTestChangedEvent; userreadtaskbookid is sent with the
     * answers.
     */
    private int bookId,userreadtaskbookid;
    /**
     * Holds objects of the form {questionId, answerIds}, at most one per question id. It is
     * replaced by an empty array in getData and on each retry.
     */
    private JSONArray AnswerData;
    /**
     * Expected number of questions, used only to word the submit warning.
     */
    private int count = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_test);
        bookId=getIntent().getIntExtra("bookId",0);
        int comeFrom=getIntent().getIntExtra("comeFrom",0);
        userreadtaskbookid=getIntent().getIntExtra("userreadtaskbookid",0);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("测评");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitTest();
            }
        });
        titleBar.setActionTextColor(getResources().getColor(R.color.default_green));
        webview = (WebView) findViewById(R.id.webview);
        // JavaScript is needed both for the test page and for the "android" bridge registered
        // below.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 排版适应屏幕
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.setBackgroundColor(0);// 设置背景色
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalFadingEdgeEnabled(false);
        webview.setVerticalFadingEdgeEnabled(false);
        webview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Page scripts reach answer and submitAnswer through the global name "android".
        webview.addJavascriptInterface(new JavaScriptinterface(), "android");
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every navigation inside this WebView.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // pDialog is created in getData before the first loadUrl, so it exists by the time
                // any page finishes. A retry reload dismisses the same, already closed, dialog.
                pDialog.dismiss();
            }
        });
        getData(bookId,comeFrom);

    }

    private void getData(int bookId,int comeFrom) {
        // Answers start empty for each exam that is requested.
        AnswerData = new JSONArray();
        Map<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        params.put("comeFrom",String.valueOf(comeFrom));
        OkHttp3ClientMgr ok = new OkHttp3ClientMgr(this, ServerAction.CreateExamByBook, params, new MyHandler() {
            @Override
            public void success(Message msg) {

                String info_str = msg.getData().getString("info");
                try {
                    final JSONObject jsResult = new JSONObject(info_str);
                    final int result = jsResult.getInt("result");
                    // 1 loads the exam, 2 shows the VIP dialog and 0 shows the server message and
                    // closes; any other value shows nothing.
                    if (result == 1) {// 可以进行测试
                        httpUrl = jsResult.getString("httpUrl");
                        pDialog = new SweetAlertDialog(ReadingtaskTestActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                        pDialog.setTitleText("请稍候");
                        pDialog.setContentText("抽取试题中...");
                        pDialog.show();
                        // The "&" assumes httpUrl already carries a query string. Seeding Random
                        // with the current time gives each load a different r value, so a reload
                        // fetches a new URL.
                        webview.loadUrl(httpUrl +"&r="+ new Random(System.currentTimeMillis()).nextInt());
                        // Read after the load starts but before any submit can happen, since
                        // submit comes from the loaded page.
                        mytestId = jsResult.getInt("myexamId");
                    } else if (result == 2) {//套餐用途VIP用户
                        // The custom layout is set on the window after show(), when the dialog's
                        // content has been created, so it replaces the default content.
                        final AlertDialog dialog = new AlertDialog.Builder(ReadingtaskTestActivity.this, R.style.dialog).create();
                        dialog.show();
                        dialog.getWindow().setContentView(R.layout.dialog_test_bug_vip);
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(false);
                        // Both buttons only dismiss; the activity stays open with nothing loaded.
                        dialog.getWindow().findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.getWindow().findViewById(R.id.btn2).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                    }
                    // Dismissing this warning, by the button or by other means, finishes the
                    // activity.
                    if (result == 0) {
                        SweetAlertDialog sd = new SweetAlertDialog(ReadingtaskTestActivity.this, SweetAlertDialog.WARNING_TYPE);
                        sd.setTitleText("提示");
                        sd.setContentText(jsResult.getString("msg"));
                        sd.setConfirmText("确定");
                        sd.show();
                        sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                finish();
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }

            // A failed request shows nothing and leaves the activity open.
            @Override
            public void failed(Message msg) {

            }
        }, 0);
    }

    @Override
    public void onBackPressed() {
        exitTest();
    }

    /**
     * Methods here are called by page JavaScript on the WebView's bridge thread, not the UI
     * thread.
     */
    public class JavaScriptinterface {
        @JavascriptInterface
        public void answer(String QuestionId, String AnswerId) {
            boolean isExists = false;
            try {
                for (int i = 0; i < AnswerData.length(); i++) {
                    if (AnswerData.getJSONObject(i).getString("questionId").equals(QuestionId)) {
                        isExists = true;
                        JSONObject Answer = new JSONObject();
                        Answer.put("questionId", QuestionId);
                        Answer.put("answerIds", AnswerId);
                        // Replacing at index i keeps the question's original position in the
                        // array.
                        AnswerData.put(i, Answer);
                    }
                }
                if (!isExists) {
                    JSONObject Answer = new JSONObject();
                    Answer.put("questionId", QuestionId);
                    Answer.put("answerIds", AnswerId);
                    AnswerData.put(Answer);
                }

            } catch (Exception e) {

            }
        }

        @JavascriptInterface
        public void submitAnswer() {
            // Called on the WebView's bridge thread; the dialog is built on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    confirmSubmit();
                }
            });
        }

        /**
         * Picks the warning from the answer count. 0 gives "not answered yet", 1 to 9 give the
         * number left (7 answered gives "还有3题未完成"), and exactly 10 gives "all answered". More than
         * 10 leaves the warning empty. The dialog is shown in every case.
         */
        private void confirmSubmit() {
            String warning = "";
            if (AnswerData.length() == 0) {
                warning = "您还未进行答题";
            }
            if (AnswerData.length() > 0 && AnswerData.length() < count) {
                warning = "还有" + (count - AnswerData.length()) + "题未完成";
            }
            if (AnswerData.length() == count) {
                warning = "您已回答了全部题目";
            }
            final AlertDialog dialog = new AlertDialog.Builder(ReadingtaskTestActivity.this, R.style.dialog).create();
            dialog.show();
            dialog.getWindow().setContentView(R.layout.dialog_test_warning);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().findViewById(R.id.btn_canel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.getWindow().findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Submission happens only through this button; cancelling keeps the answers
                    // for further edits.
                    dialog.dismiss();
                    SaveStudentAnswer();
                }
            });
            TextView txt_1 = (TextView) dialog.getWindow().findViewById(R.id.txt_1);
            TextView txt_2 = (TextView) dialog.getWindow().findViewById(R.id.txt_2);
            txt_1.setText(warning);
        }
    }

    /**
     * Sends one JSON body of the form {myexamId, answerdata, userreadtaskbookid}. If building it
     * fails, send_data stays "" and the request is still made.
     */
    private void SaveStudentAnswer() {
        String send_data = "";
        try {
            JSONObject Myjson = new JSONObject();
            Myjson.put("myexamId", mytestId);
            Myjson.put("answerdata", AnswerData);
            Myjson.put("userreadtaskbookid", userreadtaskbookid);
            send_data = Myjson.toString();
        } catch (JSONException e) {

        }
        OkHttp3ClientMgr ok = new OkHttp3ClientMgr(this, ServerAction.UserReadTaskSaveStudentAnswer, null, send_data, new MyHandler() {
            @Override
            public void success(Message msg) {

                String info_str = msg.getData().getString("info");
                try {
                    JSONObject jsResult = new JSONObject(info_str);
                    int result = jsResult.getInt("result");
                    // Every field below must be present; a missing key throws a JSONException that
                    // is swallowed, so no event is posted and no dialog appears.
                    if (result == 1) {//可以获取结果
                        final String lookurl = jsResult.getString("lookurl");
                        final String ShareUrl = jsResult.getString("shareUrl");
                        final String imageUrl = jsResult.getString("imageUrl");
                        final String ReadTitle = jsResult.getString("title");
                        final int Score = jsResult.getInt("Score");
                        final int IsPass = jsResult.getInt("IsPass");
                        final int readstate = jsResult.getInt("readstate");
                        final int taskstate = jsResult.getInt("taskstate");
                        // Only IsPass values 1 and 0 are handled; other values post nothing and
                        // show nothing.
                        if (IsPass == 1) {

                            // Posted before the dialog. ReadingtaskDetailActivity applies it only
                            // if the posted bookId matches the book it was last given through
                            // setBookId.
                            EventBus.getDefault().post(new BookTestChangedEvent(bookId, lookurl, ShareUrl, Score, IsPass, readstate, taskstate));
                            final AlertDialog dialog = new AlertDialog.Builder(ReadingtaskTestActivity.this, R.style.dialog).create();
                            // Consuming the back key, together with ignoring touches outside,
                            // means the dialog only closes through its two buttons.
                            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_BACK) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                            dialog.show();
                            dialog.getWindow().setContentView(R.layout.dialog_book_test_sucess);
                            dialog.setCancelable(true);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.getWindow().findViewById(R.id.btn_go_store).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    // Goes to tab index 1 of MainTabsActivity, with CLEAR_TOP
                                    // removing activities above an existing instance.
                                    Intent intent = new Intent(ReadingtaskTestActivity.this, MainTabsActivity.class);
                                    intent.putExtra("index", 1);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            dialog.getWindow().findViewById(R.id.btn_go_order).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    Intent intent = new Intent();
                                    // Opens the result page with the look, share and image URLs
                                    // and the title from this reply.
                                    intent.setClass(ReadingtaskTestActivity.this, ReadTestResultActivity.class);
                                    intent.putExtra("lookurl", lookurl);
                                    intent.putExtra("ReadTitle", ReadTitle);
                                    intent.putExtra("ShareUrl", ShareUrl);
                                    intent.putExtra("imageUrl", imageUrl);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            TextView txt_1 = (TextView) dialog.getWindow().findViewById(R.id.txt_1);
                            txt_1.setText(Score + "");

                        } else if (IsPass == 0) {
                            // The event is posted on a failed attempt too, carrying the score and
                            // the failed flag.
                            EventBus.getDefault().post(new BookTestChangedEvent(bookId, lookurl, ShareUrl, Score, IsPass, readstate, taskstate));
                            final AlertDialog dialog = new AlertDialog.Builder(ReadingtaskTestActivity.this, R.style.dialog).create();
                            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_BACK) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                            dialog.show();
                            dialog.getWindow().setContentView(R.layout.dialog_book_test_error);
                            dialog.setCancelable(true);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.getWindow().findViewById(R.id.btn_go_store).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(ReadingtaskTestActivity.this, MainTabsActivity.class);
                                    intent.putExtra("index", 1);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            dialog.getWindow().findViewById(R.id.btn_go_order).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    // The reload is posted to the main looper, so it runs after
                                    // this click handler returns. The progress dialog is not shown
                                    // again for it.
                                    Handler webviewHandler = new Handler(Looper.getMainLooper());
                                    webviewHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Answers from the previous attempt are cleared.
                                            AnswerData = new JSONArray();
                                            // A fresh r value makes the retry load a new exam URL;
                                            // httpUrl and mytestId stay from the first request.
                                            webview.loadUrl(httpUrl +"&r="+ new Random(System.currentTimeMillis()).nextInt());
                                        }
                                    });

                                }
                            });
                            TextView txt_1 = (TextView) dialog.getWindow().findViewById(R.id.txt_1);
                            txt_1.setText(Score + "");
                        }
                    } else {
                        // Any result other than 1 shows the server's message; the activity and the
                        // answers stay as they were.
                        SweetAlertDialog sd = new SweetAlertDialog(ReadingtaskTestActivity.this, SweetAlertDialog.ERROR_TYPE);
                        sd.setTitleText("提示");
                        sd.setContentText(jsResult.getString("msg"));
                        sd.setConfirmText("确定");
                        sd.show();
                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void failed(Message msg) {
            }
        }, 1);
    }

    /**
     * Reuses the submit-warning layout with the confirm button relabelled. Confirming finishes
     * without submitting, so answers not yet sent are discarded.
     */
    private void exitTest() {
        final AlertDialog dialog = new AlertDialog.Builder(ReadingtaskTestActivity.this, R.style.dialog).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.dialog_test_warning);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().findViewById(R.id.btn_canel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });

        Button btn_ok = (Button) dialog.getWindow().findViewById(R.id.btn_ok);
        btn_ok.setText("退出");
        TextView txt_1 = (TextView) dialog.getWindow().findViewById(R.id.txt_1);
        TextView txt_2 = (TextView) dialog.getWindow().findViewById(R.id.txt_2);
        txt_1.setText("还未进行提交");
        txt_2.setText("确定退出测评？");
    }
}
