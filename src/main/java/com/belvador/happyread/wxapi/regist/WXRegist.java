/*
 * Wraps the WeChat SDK for OAuth login. The constructor creates and registers an IWXAPI and builds
 * a loading dialog. regist sends an authorization request and shows the dialog. The caller later
 * passes the returned code to getAccessToken, or uses refreshToken with a stored refresh token.
 * Both run the HTTPS request on a background executor and send the JSON result to the caller's
 * Handler through getData. The caller is expected to call dismissDialog when the reply arrives and
 * detach when done.
 */
package com.belvador.happyread.wxapi.regist;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ab.task.thread.AbThreadFactory;
import com.ab.util.AbToastUtil;
import com.belvador.happyread.R;
import com.belvador.happyread.communication.LoadingProgressDialog;
import com.belvador.happyread.sp.PreferenceUtils;
import com.belvador.happyread.wxapi.regist.util.JsonUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;

import org.json.JSONObject;

public class WXRegist {
	private Context context;
	private IWXAPI iwxapi;
	private LoadingProgressDialog dialog;

	public WXRegist(Context context) {
		this.context = context;
		iwxapi = WXAPIFactory
				.createWXAPI(context, "YOUR_WX_APP_ID", false);
		// The app must be registered before sendReq can reach WeChat.
		iwxapi.registerApp("YOUR_WX_APP_ID");
		initDialog();
	}

	public boolean isInstaledWX() {
		return iwxapi.isWXAppInstalled();
	}

	public void regist() {
		if (!isInstaledWX()) {
			AbToastUtil.showToast(context, context.getString(R.string.instal_wx));
		} else {
			// The dialog is never dismissed in this class; the caller must call dismissDialog once
			// the authorization finishes or fails.
			showDialog();
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			// WeChat returns this state with the response, so the receiving side can match the
			// reply to this request.
			req.state = "com_belvador_happyread";
			iwxapi.sendReq(req);
		}
	}
	
	public void detach(){
		iwxapi.detach();
	}
	
	public void getAccessToken(final String code,final Handler handler) {
		final String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
				+ "YOUR_WX_APP_ID"
				+ "&secret="
				+ "YOUR_WX_APP_SECRET"
				+ "&code="
				+ code + "&grant_type=authorization_code";
		// The request runs on a pool thread because Android does not allow network access on the
		// main thread.
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				getData(url, handler);
			}
		};
		AbThreadFactory.getExecutorService().execute(runnable);
	}
	
	public void refreshToken(final Handler handler){
		String token = PreferenceUtils.getPrefString(context, "wx_refress_token", "");
		// If no refresh token is stored, nothing is sent and the handler never gets a message.
		if(!TextUtils.isEmpty(token)){
			final String url = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid="+"YOUR_WX_APP_ID"
					+"&grant_type=refresh_token&refresh_token="+token;
			Runnable runnable = new Runnable() {
				
				@Override
				public void run() {
					getData(url, handler);
				}
			};
			AbThreadFactory.getExecutorService().execute(runnable);
		}
	}
	
	// 请求结果以 JSONObject 形式发给 handler
	private void getData(String url,Handler handler){
		try {
			JSONObject result = JsonUtils.initSSLWithHttpClinet(url);
			// With a null handler the request still runs, but its result is dropped.
			if(handler!=null){
				Message message = new Message();
				message.obj = result;
				// The message has what 0 and the JSONObject in obj. It is handled on the thread of
				// the handler's Looper.
				handler.sendMessage(message);
			}
		} catch (IOException e) {
			// On an IOException no message is sent, so the caller gets no reply.
			e.printStackTrace();
		}
	}
	
	private void initDialog(){
		dialog = LoadingProgressDialog.createDialog(context);
		// Keeps the dialog from closing on a tap outside it while the request is pending.
		dialog.setCanceledOnTouchOutside(false);
	}
	
	public void showDialog(){
		// Guards against showing the dialog twice or dismissing it when it is already hidden.
		if(dialog!=null&&!dialog.isShowing()){
			dialog.show();
		}
	}
	
	public void dismissDialog(){
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
	}
}
