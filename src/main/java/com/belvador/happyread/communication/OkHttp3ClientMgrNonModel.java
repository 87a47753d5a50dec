/*
 * Sends one GET or POST from its constructor with no dialog and no Context of its own, using the
 * application context for the connectivity check and a toast. Outcomes go to an optional Handler
 * as MSG_SUCCESS or MSG_FAILED with the text under "info". Errors whose text starts with "request
 * failed" also send a LogBean to the log endpoint through OkHttp3ClientMgrError. There is no retry
 * dialog; since every field Excute reads stays set, a caller can retry by calling Excute again.
 */
package com.belvador.happyread.communication;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvador.happyread.Application;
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

public class OkHttp3ClientMgrNonModel {

    /* HTTP连接方式 */
    public static final int TYPE_GET = 0;
    public static final int TYPE_POST = 1;
    /**
     * May be null; then outcomes are not reported at all, apart from the no-network toast.
     */
    private Handler handler;
    private Map<String, String> params;
    private String url;
    private int type;
    private String jsonStr = "";


    /**
     * Sends immediately; jsonStr stays empty, so a POST body is built from params.
     */
    public OkHttp3ClientMgrNonModel(String url, Map<String, String> params, Handler handler, int type) {
        this.url = url;
        this.params = params;
        this.handler = handler;
        this.type = type;
        Excute();
    }

    /**
     * jsonStr is assigned before Excute runs, so it becomes the POST body.
     */
    public OkHttp3ClientMgrNonModel(String url, Map<String, String> params, String jsonStr, Handler handler, int type) {
        this.url = url;
        this.params = params;
        this.handler = handler;
        this.type = type;
        this.jsonStr = jsonStr;
        Excute();
    }

    /**
     * Each call builds and sends a new request from the stored fields.
     */
    public void Excute() {
        // With no connection, handler, when there is one, gets MSG_FAILED and a toast is shown.
        if (!NetUtils.isConnected(Application.getContext())) {
            Message msg = new Message();
            msg.what = MyHandler.MSG_FAILED;
            Bundle bundle = new Bundle();
            bundle.putString("info", "无网络连接");
            msg.setData(bundle);
            if (handler != null) {
                handler.sendMessage(msg);
            }
            Toast.makeText(Application.getContext(), "无网络连接", Toast.LENGTH_SHORT).show();
        } else {
            // type must be TYPE_GET or TYPE_POST; any other value leaves this builder null when
            // addHeader is reached.
            OkHttpRequestBuilder okHttpRequestBuilder = null;
            if (type == TYPE_GET) {
                okHttpRequestBuilder = OkHttpUtils.get();
            }
            if (type == TYPE_POST) {
                // An empty jsonStr means Gson serializes params. Either body is wrapped in single
                // quotes, so params {id=5} go out as '{"id":"5"}'.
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
            // Only GET turns params into query parameters; for POST the loop adds nothing.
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
            // Both callbacks report straight to handler; nothing is shown on screen and no retry
            // is offered.
            requestCall.execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        Message msg = new Message();
                                        msg.what = MyHandler.MSG_FAILED;
                                        Bundle bundle = new Bundle();
                                        // indexOf plus 17 skips the 17 characters of "reponse's
                                        // code is", so a text ending in "reponse's code is : 404"
                                        // becomes the status-code prefix plus " : 404"; without
                                        // that phrase indexOf gives -1 and the cut starts at index
                                        // 16.
                                        String ex = e.getMessage();
                                        if (ex != null) {
                                            if (ex.startsWith("request failed")) {
                                                ex = "服务器状态码" + ex.substring(ex.indexOf("reponse's code is") + 17, ex.length());
                                                // Params, url and the rewritten text are posted as
                                                // JSON to the log endpoint through
                                                // OkHttp3ClientMgrError, whose outcome is ignored
                                                // and which uploads no log of its own.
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
                                            // Checked after the status-code rewrite, so only
                                            // untouched connection-failure texts become the
                                            // check-network message.
                                            if (ex.startsWith("Failed to connect to") || ex.startsWith("failed to connect to")) {
                                                ex = "网络连接超时,请检查网络";
                                            }
                                        } else {
                                            // A null exception message falls back to a generic
                                            // error text.
                                            ex = "其他错误";
                                        }
                                        bundle.putString("info", ex);
                                        msg.setData(bundle);
                                        if (handler != null) {
                                            handler.sendMessage(msg);
                                        }
                                    }

                                    // The body is passed on unchanged under "info"; with no
                                    // handler the response is only logged.
                                    @Override
                                    public void onResponse(String response, int id) {
                                        Message msg1 = new Message();
                                        msg1.what = MyHandler.MSG_SUCCESS;
                                        Bundle data1 = new Bundle();
                                        data1.putString("info", response);
                                        L.e("OkHttp3ClientMgrNonModel response:", "" + response);
                                        msg1.setData(data1);
                                        if (handler != null) {
                                            handler.sendMessage(msg1);
                                        }
                                    }
                                }
            );
        }
    }


}
