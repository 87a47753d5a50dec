/*
 * Runs a form-encoded HTTP POST on a background thread and reports the UTF-8 response text, or a
 * failure text, to a caller-supplied MyHandler under the Bundle key "info". Each constructor adds
 * a random "myradom" field to the params, stores the request settings in fields and calls init,
 * which builds an internal handler and then starts the request at once through Excute. Success
 * goes straight to the caller's handler. Every failure goes to the internal handler, which decides
 * whether to forward it and whether to build a two-button dialog whose first button calls Excute
 * again with the same fields.
 */
package com.belvador.happyread.communication;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.belvador.happyread.ui.DialogAlert_two_btn;
import com.belvador.happyread.utils.NetMgr;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;

public class AsyncHttpClientMgr {
    /**
     * Created lazily in startProgressDialog and set back to null after a dismiss or when show or
     * dismiss throws, so the next start builds a fresh dialog.
     */
    private LoadingProgressDialog progressDialog;
    /**
     * Kept in a field so the click listeners can dismiss the dialog they belong to; each handled
     * failure replaces it.
     */
    private DialogAlert_two_btn dialog;

    /**
     * Internal handler built in init; it receives every failure and the signal sent just before
     * the caller's success message.
     */
    private MyHandler mHandler;
    /**
     * Caller's handler; it gets the success body and any failures the internal handler forwards.
     */
    private MyHandler handler;
    private List<NameValuePair> params;
    private String url;
    private Context context;
    private String serviceBackString;
    /**
     * Every constructor overwrites this default. When it is true, context must be an Activity,
     * because Excute, failed() and the progress-dialog methods cast it.
     */
    private boolean showdialog = true;
    /**
     * Only this constructor tolerates null params, which Excute then sends as an empty form body;
     * it never turns on the error dialog.
     */
    public AsyncHttpClientMgr(Activity context, String url,
                              List<NameValuePair> params, MyHandler handler, boolean showdialog) {
        if (params != null) {
            // Seeded with the current time, so instances built in different milliseconds usually
            // send different values. A retry through Excute resends the same value, because it is
            // added only here.
            params.add(new BasicNameValuePair("myradom", new Random(System
                    .currentTimeMillis()).nextInt() + ""));
        }
        this.context = context;
        this.url = url;
        this.params = params;
        this.handler = handler;
        this.showdialog = showdialog;
        init(context, url, params, handler, showdialog, false);
    }
    /**
     * params must be non-null here, since add is called without a check.
     */
    public AsyncHttpClientMgr(Context context, String url,
                              List<NameValuePair> params, MyHandler handler, boolean showdialog) {

        params.add(new BasicNameValuePair("myradom", new Random(System
                .currentTimeMillis()).nextInt() + ""));
        this.context = context;
        this.url = url;
        this.params = params;
        this.handler = handler;
        this.showdialog = showdialog;
        init(context, url, params, handler, showdialog, false);
    }
    /**
     * With showErrorDialog set, a failure builds the two-button dialog even when no progress
     * dialog was shown.
     */
    public AsyncHttpClientMgr(Context context, String url,
                              List<NameValuePair> params, MyHandler handler, boolean showdialog,
                              boolean showErrorDialog) {

        params.add(new BasicNameValuePair("myradom", new Random(System
                .currentTimeMillis()).nextInt() + ""));
        this.context = context;
        this.url = url;
        this.params = params;
        this.handler = handler;
        this.showdialog = showdialog;
        init(context, url, params, handler, showdialog, showErrorDialog);
    }

    /** Tells the caller's handler of a failure, with the same info text. */
    private static void forwardFailure(MyHandler handler, Message msg) {
        // Builds a fresh MSG_FAILED message carrying only the info text instead of resending msg,
        // which the internal handler is still dispatching.
        Message ms = new Message();
        ms.what = MyHandler.MSG_FAILED;
        Bundle bundle = new Bundle();
        bundle.putString("info", msg.getData().getString("info"));
        ms.setData(bundle);
        handler.sendMessage(ms);
    }

    public void init(final Context context, String url,
                     List<NameValuePair> params, final MyHandler handler, final boolean showdialog,
                     final boolean showErrorDialog) {
        // Internal handler for the progress and retry dialogs. The caller's handler learns of a
        // failure only through failed(). Without a dialog flag the failure is forwarded without a
        // dialog; while the activity is finishing it is dropped.
        mHandler = new MyHandler() {
            @Override
            public void success(Message msg) {

                if (showdialog) {
                    stopProgressDialog();
                }
            }

            @Override
            public void failed(Message msg) {
                if (showdialog && !((Activity) context).isFinishing()) {
                    stopProgressDialog();
                    forwardFailure(handler, msg);
                    dialog = new DialogAlert_two_btn(context, "提示", msg
                            .getData().getString("info"), "重试", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Retries with the same url, params and flags on this instance; no new
                            // manager is created.
                            Excute();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                }
                if (showErrorDialog && !((Activity) context).isFinishing()) {
                    forwardFailure(handler, msg);
                    dialog = new DialogAlert_two_btn(context, "提示", msg
                            .getData().getString("info"), "重试", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Excute();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
                // With neither flag set, this is the only branch that runs, and it never casts
                // context, so a plain Context works here.
                if (!(showdialog || showErrorDialog)) {
                    forwardFailure(handler, msg);
                }
            }

        };
        // The request starts during construction, so callers do not call Excute themselves.
        Excute();
    }

    public void Excute() {
        // Without a network, the failure is sent from the calling thread, with no progress dialog
        // and no worker thread.
        boolean isNetworkConnected = NetMgr.isNetAvailable(context);
        if (isNetworkConnected) {
            if(showdialog && !((Activity) context).isFinishing()){
            startProgressDialog();}
            // The network work runs off the calling thread; results reach the handlers as
            // messages, which run on their handler's thread.
            new Thread() {
                public void run() {
                    try {
                        String strResult = "";
                        HttpPost httpRequest = new HttpPost(url);
                        // A null params list still yields a POST, with an empty form body.
                        if (params == null) {
                            httpRequest.setEntity(new UrlEncodedFormEntity(
                                    new ArrayList<NameValuePair>(), HTTP.UTF_8));
                        } else {
                            httpRequest.setEntity(new UrlEncodedFormEntity(
                                    params, HTTP.UTF_8));

                        }
                        Log.e("url:", url + params);
                        HttpClient httpClient = new DefaultHttpClient();
                        // If either timeout expires, the client throws an IOException subclass,
                        // which the first catch below turns into a failure message.
                        httpClient.getParams().setParameter(
                                CoreConnectionPNames.CONNECTION_TIMEOUT,
                                ServerAction.CONNECTION_TIMEOUT);
                        httpClient.getParams().setParameter(
                                CoreConnectionPNames.SO_TIMEOUT,
                                ServerAction.READ_TIMEOUT);
                        HttpResponse httpResponse = httpClient
                                .execute(httpRequest);
                        Log.e("status", httpResponse.getStatusLine()
                                .getStatusCode() + "");
                        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            HttpEntity entity = httpResponse.getEntity();
                            InputStream is = entity.getContent();
                            BufferedReader br = new BufferedReader(
                                    new InputStreamReader(is, HTTP.UTF_8));
                            String str = null;
                            // Lines are joined with no separator, so a body of "{" and "}" on two
                            // lines becomes "{}".
                            while ((str = br.readLine()) != null) {
                                strResult = strResult + str;
                            }
                            br.close();
                            is.close();
                            mHandler.sendEmptyMessage(1);
                            Log.e("strResult:", strResult + "");
                            // The success message goes straight to the caller's handler with the
                            // whole body as info; the internal handler never sees the body.
                            Message msg = new Message();
                            msg.what = MyHandler.MSG_SUCCESS;
                            Bundle bundle = new Bundle();
                            bundle.putString("info", strResult);
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }
                        
                        else {
                            // For any status other than 200, for example 500, the info text ends
                            // with "500" and goes to the internal handler, which may forward it or
                            // offer a retry.
                            Log.e("error code:",
                                    httpResponse.getStatusLine()
                                            .getStatusCode() + "");
                            Message msg = new Message();
                            msg.what = MyHandler.MSG_FAILED;
                            Bundle bundle = new Bundle();
                            bundle.putString(
                                    "info",
                                    "服务器状态码异常:"
                                            + httpResponse.getStatusLine()
                                            .getStatusCode());
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }
                    } catch (IOException e) {
                        // Covers connection failures and the timeouts set above, reporting a fixed
                        // text rather than the exception detail.
                        Message msg = new Message();
                        msg.what = MyHandler.MSG_FAILED;
                        Bundle bundle = new Bundle();
                        bundle.putString("info", "网络连接超时");
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    } catch (Exception e) {
                        // Any other exception, such as the IllegalArgumentException that HttpPost
                        // throws for a malformed url, gets a different fixed text.
                        Message msg = new Message();
                        msg.what = MyHandler.MSG_FAILED;
                        Bundle bundle = new Bundle();
                        bundle.putString("info", "服务器交互异常");
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                }
            }.start();
        } else {
            Message msg = new Message();
            msg.what = MyHandler.MSG_FAILED;
            Bundle bundle = new Bundle();
            bundle.putString("info", "无网络连接");
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }

    }

    /**
     * The dialog is not cancelable, so the user cannot close it with the back key. If show throws,
     * the reference is dropped so the next call builds a new dialog.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = LoadingProgressDialog.createDialog(context);
            progressDialog.setMessage("请稍候...");
            progressDialog.setCancelable(false);
        }
        try {
            if(!((Activity) context).isFinishing()){
            progressDialog.show();
        }
        } catch (Exception e) {
            progressDialog = null;
        }
    }

    /**
     * While the activity is finishing, nothing is dismissed and the reference is kept.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            try {
                if(!((Activity) context).isFinishing()){
                progressDialog.dismiss();
                progressDialog = null;
            }}
            catch (Exception e) {
                progressDialog = null;
            }
        }
    }
}
