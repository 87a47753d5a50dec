/*
 * Sends one HTTP GET or POST as soon as it is constructed, showing a modal progress dialog while
 * it runs and reporting the outcome as a Message with the text under "info". The constructors
 * store the request data and call init, which builds the internal mHandler and then calls Excute.
 * On success the caller's handler is told directly; on failure mHandler relays a MSG_FAILED to the
 * caller and shows an error dialog whose retry button calls Excute again with the same stored
 * fields. Errors whose text starts with "request failed" are also uploaded to a log endpoint
 * through OkHttp3ClientMgrError. context is cast to Activity when failures are handled and when
 * the progress dialog is shown.
 */
package com.belvador.happyread.communication;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.belvador.happyread.Application;
import com.belvador.happyread.R;
import com.belvador.happyread.beans.LogBean;
import com.belvador.happyread.utils.L;
import com.belvador.happyread.utils.NetUtils;
import com.belvador.happyread.utils.Utility;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;

public class OkHttp3ClientMgr {

    /* HTTP连接方式 */
    public static final int TYPE_GET = 0;
    public static final int TYPE_POST = 1;
    /**
     * The caller's handler, which may be null; it gets MSG_SUCCESS straight from onResponse, and
     * MSG_FAILED only as relayed by mHandler.
     */
    private MyHandler handler;
    /**
     * Built in init; Excute sends failures to it, and stopProgressDialog uses it to post the
     * delayed dismissal.
     */
    private MyHandler mHandler;
    private Map<String, String> params;
    private String url;
    private int type;
    /**
     * Stays empty unless the six-argument constructor is used, in which case this text replaces
     * params as the POST body.
     */
    private String jsonStr = "";
    private Context context;
    /**
     * Cycles the progress bar color and closes the progress dialog once
     * ServerAction.CONNECTION_TIMEOUT has elapsed.
     */
    private CountDownTimer timer;
    /**
     * Non-null while a progress dialog is held; startProgressDialog creates one only when this is
     * null.
     */
    private SweetAlertDialog pDialog;


    /**
     * The request is sent before this constructor returns, since init ends by calling Excute.
     */
    public OkHttp3ClientMgr(Context context, String url, Map<String, String> params, MyHandler handler, int type) {
        this.url = url;
        this.context = context;
        this.params = params;
        this.handler = handler;
        this.type = type;
        init();
    }

    public OkHttp3ClientMgr(Context context, String url, Map<String, String> params, String jsonStr, MyHandler handler, int type) {
        this.url = url;
        this.context = context;
        this.params = params;
        this.jsonStr = jsonStr;
        this.handler = handler;
        this.type = type;
        init();
    }

    /**
     * mHandler must exist before Excute runs, because the no-network branch and both request
     * callbacks send to it. It uses Handler's no-argument constructor, so it binds to the calling
     * thread's Looper, and the error dialog and delayed dismissal run there.
     */
    public void init() {
        mHandler = new MyHandler() {
            // Does nothing; the caller's handler already received the response body in onResponse.
            @Override
            public void success(Message msg) {

            }

            @Override
            public void failed(Message msg) {
                // If the Activity is finishing, the failure is dropped: the caller is not told and
                // no dialog is shown.
                if (!((Activity) context).isFinishing()) {
                    // The caller gets a new message carrying only the info text, not the message
                    // mHandler received.
                    Message ms = new Message();
                    ms.what = MSG_FAILED;
                    Bundle bundle = new Bundle();
                    bundle.putString("info", msg.getData().getString("info"));
                    ms.setData(bundle);
                    if (handler != null) {
                        handler.sendMessage(ms);
                    }

                    // Cancel only closes this dialog; confirm closes it and calls Excute again
                    // with the same url, params and type, so the whole flow, including this
                    // dialog, can repeat.
                    SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText("提示");
                    sd.setContentText(msg.getData().getString("info"));
                    sd.setCancelable(true);
                    sd.setCanceledOnTouchOutside(true);
                    sd.setCancelText("取消");
                    sd.setConfirmText("重试");
                    sd.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    });
                    sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            Excute();
                        }
                    });
                    sd.show();
                }
            }
        };
        Excute();
    }

    public void Excute() {
        // With no connection, neither a request nor a progress dialog is started; the failure goes
        // through mHandler, which relays it and offers a retry.
        if (!NetUtils.isConnected(context)) {
            Message msg = new Message();
            msg.what = MyHandler.MSG_FAILED;
            Bundle bundle = new Bundle();
            bundle.putString("info", "无网络连接");
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        } else {
            startProgressDialog();
            // type must be TYPE_GET or TYPE_POST; any other value leaves this builder null when
            // addHeader is reached.
            OkHttpRequestBuilder okHttpRequestBuilder = null;
            if (type == TYPE_GET) {
                okHttpRequestBuilder = OkHttpUtils.get();
            }
            if (type == TYPE_POST) {
                // An empty jsonStr means Gson serializes params. Either body is wrapped in single
                // quotes, so params {id=5} are sent as '{"id":"5"}'.
                if (Utility.isEmpty(jsonStr)) {
                    okHttpRequestBuilder = OkHttpUtils.postString();
                    Gson gson = new Gson();
                    String jsonParams = gson.toJson(params);
                    L.e("post jsonParams", jsonParams);
                    ((PostStringBuilder) okHttpRequestBuilder).content("'" + jsonParams + "'");
                } else {
                    okHttpRequestBuilder = OkHttpUtils.postString();
                    L.e("post jsonParams", jsonStr);
                    ((PostStringBuilder) okHttpRequestBuilder).content("'" + jsonStr + "'");
                }
            }
            // Every request carries the current access token from Application as a header.
            okHttpRequestBuilder.addHeader("access_token", Application.getAccess_token());
            okHttpRequestBuilder.url(url);
            // Only GET turns params into query parameters; for POST the loop adds nothing, as the
            // body already holds params or jsonStr.
            if (params != null) {
                Iterator iter = params.keySet().iterator();
                while (iter.hasNext()) {
                    String key = iter.next().toString();
                    if (type == TYPE_GET) {
                        ((GetBuilder) okHttpRequestBuilder).addParams(key, params.get(key));
                    }
                }
            }
            RequestCall requestCall = okHttpRequestBuilder.build();
            requestCall.execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    stopProgressDialog();
                    Message msg = new Message();
                    msg.what = MyHandler.MSG_FAILED;
                    Bundle bundle = new Bundle();
                    // indexOf plus 17 skips the 17 characters of "reponse's code is", so a text
                    // ending in "reponse's code is : 500" becomes the status-code prefix plus " :
                    // 500"; if the phrase is absent, indexOf gives -1 and the cut starts at index
                    // 16.
                    String ex = e.getMessage();
                    if (ex != null) {
                        if (ex.startsWith("request failed")) {
                            ex = "服务器状态码" + ex.substring(ex.indexOf("reponse's code is") + 17, ex.length());
                            // Params, url and the rewritten text go as JSON to the log endpoint
                            // through OkHttp3ClientMgrError, which shows no UI and uploads no
                            // further log; both outcomes of that upload are ignored.
                            Gson gson = new Gson();
                            LogBean logBean = new LogBean();
                            logBean.params = params;
                            logBean.url = url;
                            logBean.errorMessage = ex;
                            String joson = gson.toJson(logBean);
                            new OkHttp3ClientMgrError(ServerAction.UploadConruptionLog, null, joson, new MyHandler() {
                                @Override
                                public void success(Message msg) {

                                }

                                @Override
                                public void failed(Message msg) {

                                }
                            }, OkHttp3ClientMgrError.TYPE_POST);
                        }
                        // Runs after the status-code rewrite, so only untouched connection-failure
                        // texts become the check-network message.
                        if (ex.startsWith("Failed to connect to") || ex.startsWith("failed to connect to")) {
                            ex = "网络连接超时,请检查网络";
                        }
                    } else {
                        // A null exception message falls back to a generic error text.
                        ex = "其他错误";
                    }
                    bundle.putString("info", ex);
                    msg.setData(bundle);
                    // Failures go to mHandler rather than the caller, so the caller's message and
                    // the retry dialog come from one place.
                    mHandler.sendMessage(msg);
                }

                // The caller gets MSG_SUCCESS with the raw body under "info"; mHandler then gets
                // an empty MSG_SUCCESS whose success does nothing.
                @Override
                public void onResponse(String response, int id) {
                    stopProgressDialog();
                    Message msg1 = new Message();
                    msg1.what = MyHandler.MSG_SUCCESS;
                    Bundle data1 = new Bundle();
                    data1.putString("info", response);
                    L.e("OkHttp3ClientMgr response:", "" + response);
                    msg1.setData(data1);
                    if (handler != null) {
                        handler.sendMessage(msg1);
                    }
                    mHandler.sendEmptyMessage(MyHandler.MSG_SUCCESS);
                }
            });

        }
    }


    private void startProgressDialog() {
        // A held pDialog blocks both a new dialog and a new timer, so each manager holds at most
        // one progress dialog.
        if (pDialog == null) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.setTitleText("请稍候...");
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            try {
                // Shown only for a live Activity; if it is finishing, pDialog and the timer are
                // still created but nothing appears.
                if (context != null) {
                    if (!((Activity) context).isFinishing()) {
                        if (!pDialog.isShowing()) {
                            pDialog.show();
                        }
                    }
                }
            } catch (Exception e) {
                // If showing fails, the dialog reference is dropped and no timer is started.
                pDialog = null;
                return;
            }
            timer = new CountDownTimer(ServerAction.CONNECTION_TIMEOUT, 1000) {
                // Index into the seven colors below; after case 6 it reaches 7 and wraps to 0, so
                // the colors repeat every seven one-second ticks.
                int i = 0;

                @Override
                public void onTick(long millisUntilFinished) {
                    if (context != null) {
                        switch (i) {
                            case 0:
                                pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.blue_btn_bg_color));
                                break;
                            case 1:
                                pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.material_deep_teal_50));
                                break;
                            case 2:
                                pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.success_stroke_color));
                                break;
                            case 3:
                                pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.material_deep_teal_20));
                                break;
                            case 4:
                                pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.material_blue_grey_80));
                                break;
                            case 5:
                                pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.warning_stroke_color));
                                break;
                            case 6:
                                pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.success_stroke_color));
                                break;
                        }
                        i++;
                        if (i == 7) {
                            i = 0;
                        }
                    }
                }

                // On timeout the dialog is closed if still showing, but pDialog keeps its
                // reference until stopProgressDialog clears it.
                @Override
                public void onFinish() {
                    if (pDialog.isShowing()) {
                        pDialog.dismissWithAnimation();
                    }

                }
            };
            timer.start();
        }
    }

    private void stopProgressDialog() {
        // Cancelling first keeps onTick and onFinish from touching a dialog that is about to be
        // cleared.
        if (timer != null) {
            timer.cancel();
        }
        if (pDialog != null) {
            if (mHandler != null) {
                // Dismissal runs 10 ms later on mHandler's thread, and clearing pDialog lets the
                // next Excute show a fresh dialog. If dismissal throws, the null assignment is
                // skipped and pDialog stays set.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            pDialog.dismissWithAnimation();
                            pDialog = null;
                        } catch (Throwable e) {

                        }
                    }
                }, 10);
            }
        }
    }

}
