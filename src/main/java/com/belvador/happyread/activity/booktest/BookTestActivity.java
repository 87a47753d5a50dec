/*
 * Runs a book quiz inside a WebView. onCreate reads bookId and comeFrom from the launching intent,
 * sets up the title bar and the WebView, and then asks the server (CreateExamByBook) to create an
 * exam. On success it stores myexamId and loads the returned page. Script in that page calls the
 * "android" bridge: answer() records one entry per question in AnswerData, and submitAnswer()
 * posts myexamId plus AnswerData to SaveStudentAnswer. When the save succeeds,
 * ReadTestResultActivity opens with the returned URLs. The back key and the title-bar back icon
 * both go through exitTest's confirm dialog.
 */
package com.belvador.happyread.activity.booktest;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.belvador.happyread.R;
import com.belvador.happyread.activity.readtest.ReadTestResultActivity;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.utils.L;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookTestActivity extends Activity {

    /**
     * Holds {questionId, answerIds} objects. The JS bridge fills it and SaveStudentAnswer sends
     * it. While answers arrive only through answer(), there is at most one entry per questionId.
     */
    private JSONArray AnswerData = new JSONArray();
    private WebView webview;
    private TitleBar titleBar;
    private SweetAlertDialog pDialog;
    private int bookId;
    private int comeFrom;
    /**
     * Assigned only in getData's success path when result is 1, and otherwise stays 0.
     */
    private int myexamId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_test);
        // A missing extra defaults to 0, and both values are sent to the server as strings.
        bookId = getIntent().getIntExtra("bookId",0);
        comeFrom = getIntent().getIntExtra("comeFrom",0);
        initTitle();
        // initWeb must run before getData, because the success callback calls webview.loadUrl, and
        // the page-finished hook set up here dismisses the progress dialog.
        initWeb();
        getData();
    }
    /**
     * 获取原生题目信息
     */
    private void getData(){
        // Values are sent as decimal strings, so bookId 12 becomes "12".
        Map<String, String> params = new HashMap<>();
        params.put("bookId",""+bookId);
        params.put("comeFrom",""+comeFrom);
        new OkHttp3ClientMgr(BookTestActivity.this, ServerAction.CreateExamByBook, params,
                new MyHandler(){

                    @Override
                    public void success(Message msg) {
                       String info = msg.getData().getString("info");
                        try {
                            JSONObject object = new JSONObject(info);
                            // A result of 1 means an exam was created, and the reply then carries
                            // myexamId and the quiz page URL in httpUrl.
                            if ((object.getInt("result")==1)){
                                // The progress dialog is shown before loadUrl, and onPageFinished
                                // in initWeb closes it once the quiz page has loaded.
                                pDialog = new SweetAlertDialog(BookTestActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                                pDialog.setTitleText("请稍候");
                                pDialog.setContentText("抽取试题中...");
                                pDialog.show();
                                myexamId = object.getInt("myexamId");
                                webview.loadUrl(object.getString("httpUrl"));
                            }else {
                                final SweetAlertDialog sd = new SweetAlertDialog(BookTestActivity.this,SweetAlertDialog.WARNING_TYPE);
                                sd.setTitleText("提示");
                                sd.setContentText(object.getString("msg"));
                                sd.setConfirmText("确定");
                                sd.show();
                                // Dismissing the warning closes the screen, since no exam exists
                                // to take.
                                sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        finish();
                                    }
                                });
                            }
                        }catch (Exception e){

                        }

                    }

                    @Override
                    public void failed(Message msg) {
                    }
                }, 0);
    }
    private void initWeb() {
        webview = (WebView) findViewById(R.id.webview);
        // JavaScript must be enabled for the page to reach the "android" bridge registered below.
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
        // Colour 0 is fully transparent, so the layout behind the WebView shows through.
        webview.setBackgroundColor(0);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalFadingEdgeEnabled(false);
        webview.setVerticalFadingEdgeEnabled(false);
        webview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webview.setWebChromeClient(new WebChromeClient());
        // Exposes JavaScriptinterface to page script as window.android, and only methods marked
        // @JavascriptInterface are callable from it.
        webview.addJavascriptInterface(new JavaScriptinterface(), "android");

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every navigation itself, instead of
                // handing links to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // pDialog is assigned in getData just before loadUrl, so it is set by the time the
                // page finishes loading.
                pDialog.dismiss();
            }
        });
    }
    /**
     * The page calls these methods on a WebView worker thread, not the UI thread. answer() changes
     * AnswerData directly, while submitAnswer() hops to the UI thread first.
     */
    public class JavaScriptinterface {
        @JavascriptInterface
        public void answer(String QuestionId, String AnswerId) {
            boolean isExists = false;
            try {
                for (int i = 0; i < AnswerData.length(); i++) {
                      /*
                  判断qid是否存在，重复答案覆盖
                  */
                    if (AnswerData.getJSONObject(i).getString("questionId").equals(QuestionId)) {
                        isExists = true;
                        JSONObject Answer = new JSONObject();
                        Answer.put("questionId", QuestionId);
                        Answer.put("answerIds", AnswerId);
                        // put(i, ...) replaces the element in place, so entries keep the order in
                        // which questions were first answered.
                        AnswerData.put(i,Answer);
                    }
                }
                if (!isExists) {
                    JSONObject Answer = new JSONObject();
                    Answer.put("questionId", QuestionId);
                    Answer.put("answerIds", AnswerId);
                    AnswerData.put(Answer);
                }
            } catch (Exception e) {
                // On error the message is logged and that answer is not recorded.
                L.e("JavaScriptinterface", e.getMessage());
            }
        }

        @JavascriptInterface
        public void submitAnswer() {
            // SaveStudentAnswer shows dialogs and starts an activity, which must happen on the
            // main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SaveStudentAnswer();
                }
            });
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's down event is intercepted, and it is consumed. Every other event,
        // including the back key's up event, goes to the default dispatch.
        boolean result = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            exitTest();
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }


    private void SaveStudentAnswer() {
        // If building the JSON fails, the request body stays an empty string.
        String jsonStr = "";
        try {
            // The body has the shape {"myexamId": n, "answerdata": [{"questionId": ...,
            // "answerIds": ...}, ...]}.
            jsonStr = new JSONObject().put("myexamId", myexamId).put("answerdata", AnswerData).toString();
        } catch (JSONException e) {
        }
        // No form params are passed here. The answers travel as the JSON string built above.
        new OkHttp3ClientMgr(BookTestActivity.this, ServerAction.SaveStudentAnswer, null, jsonStr, new MyHandler() {
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                try {
                    JSONObject object = new JSONObject(info);
                    final int result = object.getInt("result");
                    // optString returns "" for an absent key, so the result screen gets empty
                    // strings rather than this callback throwing.
                    final String lookurl = object.optString("lookurl");
                    final String ShareUrl = object.optString("shareUrl");
                    final String imageUrl = object.optString("imageUrl");
                    final String ReadTitle = object.optString("title");
                    if (result == 1) {
                        SweetAlertDialog sd = new SweetAlertDialog(BookTestActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                        sd.setTitleText("提示");
                        sd.setContentText("提交成功");
                        sd.setConfirmText("确定");
                        sd.show();
                        // Navigation waits for the success dialog to be dismissed. finish() then
                        // removes the quiz from the back stack, so back from the results does not
                        // return to it.
                        sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Intent intent = new Intent();
                                intent.setClass(BookTestActivity.this, ReadTestResultActivity.class);
                                intent.putExtra("lookurl", lookurl);
                                intent.putExtra("ReadTitle", ReadTitle);
                                intent.putExtra("ShareUrl", ShareUrl);
                                intent.putExtra("imageUrl",imageUrl);
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else {
                        // On a non-1 result the server's msg is shown and the quiz stays open, so
                        // the user can submit again.
                        SweetAlertDialog sd = new SweetAlertDialog(BookTestActivity.this, SweetAlertDialog.ERROR_TYPE);
                        sd.setTitleText("提示");
                        sd.setContentText(object.getString("msg"));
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

    private void exitTest() {
        // The dialog is shown first, and then its window content is replaced with the custom
        // warning layout, whose buttons and texts are looked up below.
        final AlertDialog dialog = new AlertDialog.Builder(BookTestActivity.this, R.style.dialog).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.dialog_test_warning);
        // The back key can dismiss the dialog, but a touch outside it cannot.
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
                // Confirming closes the dialog and then the activity, and any answers not yet
                // submitted are lost with it.
                dialog.dismiss();
                finish();
            }
        });
        ((Button)dialog.getWindow().findViewById(R.id.btn_ok)).setText("退出");
        // Both text views come from the dialog_test_warning layout set into the dialog's window
        // above.
        TextView txt_1 = (TextView) dialog.getWindow().findViewById(R.id.txt_1);
        TextView txt_2 = (TextView) dialog.getWindow().findViewById(R.id.txt_2);
        txt_1.setText("还未进行提交");
        txt_2.setText("确定退出测评？");
    }


    private void initTitle(){
        titleBar = (TitleBar)findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.default_yellow));
        titleBar.setTitle("测评");
        titleBar.setTitleColor(getResources().getColor(R.color.white));
        titleBar.setDividerColor(Color.GRAY);
        titleBar.setLeftImageResource(R.drawable.icon_back);
        // The left icon routes to exitTest, the same confirm path the back key uses, so both ways
        // out ask before leaving.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitTest();
            }
        });

        titleBar.setActionTextColor(getResources().getColor(R.color.default_yellow));
    }


}
