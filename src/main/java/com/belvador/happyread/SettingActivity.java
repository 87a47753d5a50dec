/*
 * Runs the settings screen. One onClick switch handles every row: it opens another screen, starts
 * a version check against the server, or asks the user to confirm logout. The version check posts
 * type=1 to ServerAction.UpdateVersion. It then reads the JSON reply and compares the server's
 * version string with the installed versionName, and it offers a download only when the two
 * differ. Logout sets relogFlag before finishing, and onDestroy reads that flag, so the relogin
 * broadcast goes out only after a confirmed logout. The dialog fields are reassigned on each use,
 * so their button listeners always dismiss the instance that is currently showing.
 */
package com.belvador.happyread;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;

import com.belvador.happyread.communication.AsyncHttpClientMgr;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.activity.setting.AboutUsActivity1;
import com.belvador.happyread.activity.setting.ContactUsActivity;
import com.belvador.happyread.ui.DialogAlert_one_btn;
import com.belvador.happyread.ui.DialogAlert_two_btn;
import com.belvador.happyread.utils.DownLoadDialog;
import com.belvador.happyread.utils.DownloadUtil;
import com.belvador.happyread.utils.ProgressCallback;
import com.belvador.happyread.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds the activity itself, so anonymous listeners and handler callbacks can pass it to
	 * dialogs and to the HTTP manager without writing SettingActivity.this.
	 */
	private Context context = this;
	private DialogAlert_two_btn dialog;
	private DialogAlert_one_btn dialog_one;
	/**
	 * Only the logout confirm button sets this. Leaving the screen any other way, such as Cancel
	 * or the return button, sends no relogin broadcast.
	 */
	private boolean relogFlag;
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		findViewById(R.id.channgepwd).setOnClickListener(this);
		findViewById(R.id.updateapp).setOnClickListener(this);
		findViewById(R.id.contactus).setOnClickListener(this);
		findViewById(R.id.log_out).setOnClickListener(this);
		findViewById(R.id.change_phone).setOnClickListener(this);
		findViewById(R.id.about_us).setOnClickListener(this);
		setHeadTitle("系统设置");
	}

	ProgressCallback progressCallback = new ProgressCallback() {

		@Override
		public void onLoading(String msg, int max, int cur) {
			showProgressDialog(msg, max, cur);
		}

		@Override
		public void onSuccess(File apkFile) {
			if (pd != null) {
				pd.cancel();
			}
			if (apkFile.exists()) {
				showShortToast("下载成功");
                // 更新应用程序
                startInstallApk(apkFile);
			}
		}
	};

	private void showProgressDialog(String msg, int max, int current) {
		if (pd == null) {
			pd = new ProgressDialog(this);
			pd.setCancelable(true);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setProgress(0);
			pd.setMax(max);
		}
		pd.setMessage(msg);
		pd.setProgress(current);
		pd.show();
	}

    protected void startInstallApk(File apkfile) {
        Intent install = new Intent();
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setAction(android.content.Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        startActivity(install);
	}

	private void downloadApk(String url) {
		if (Util.isEmpty(url)) {
			return;
		}
		if (!url.endsWith(".apk")) {
			showShortToast("文件类型异常，取消下载");
			return;
		}
		DownloadUtil.downloadAPK(this, url, progressCallback);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.updateapp:
			VersionUpdate();
			break;
		case R.id.channgepwd:
			Intent intent = new Intent(SettingActivity.this,
					UserChanngePwdActivity.class);
			startActivity(intent);
			break;
		case R.id.change_phone:
			Intent intent1 = new Intent(SettingActivity.this,
					ChanngePhoneActivity.class);
			startActivity(intent1);
			break;
		case R.id.contactus:
			Intent intent2 = new Intent(SettingActivity.this,
					ContactUsActivity.class);
			startActivity(intent2);
			break;
		case R.id.about_us:
			Intent intent3 = new Intent(SettingActivity.this,
					AboutUsActivity1.class);
			startActivity(intent3);
			break;
		case R.id.log_out:
			new AlertDialog.Builder(this).setTitle("确定退出本次登录吗？").setCancelable(true)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The flag must be true before finish() runs, because the onDestroy
							// that follows is the only place that checks it. LoginActivity is
							// started first and this screen is finished after it.
							dialog.dismiss();
							relogFlag = true;
							Intent in = new Intent(SettingActivity.this,
									LoginActivity.class);
							startActivity(in);
							SettingActivity.this.finish();

						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The broadcast is sent when the screen is destroyed, not at click time, so it fires once
		// per confirmed logout as this activity tears down.
		if (relogFlag) {
			Intent in = new Intent();
			in.setAction("com.happyread.relogin");
			sendBroadcast(in);
		}
	}

	// 版本更新
	private void VersionUpdate() {
		// The server reply arrives in the message data under the key "info". success parses it as
		// JSON with result, url and version, plus descs or msg depending on the branch.
		MyHandler myhandler = new MyHandler() {

			@Override
			public void success(Message msg) {
				String info = msg.getData().getString("info");
				try {
					JSONObject object = new JSONObject(info);
					int result = object.getInt("result");

					// url and version are read before result is checked. A reply that lacks either
					// key throws JSONException, which is caught below, so no dialog is shown, even
					// when result is not 1.
					final String apkUrl = object.getString("url");
					final String VerNo = object.getString("version");

					// A result of 1 continues to the version comparison. Any other value shows the
					// server's msg text in a one-button dialog.
					if (result == 1) {
						String version = null;
						try {
							PackageInfo packInfo = getPackageManager()
									.getPackageInfo(getPackageName(), 0);
							version = packInfo.versionName;
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						// If versionName is null or empty, including when NameNotFoundException
						// left it null, the code shows the dialog saying the current version could
						// not be read.
						if (version != null && version.length() > 0) {
							// The check is plain string inequality, not an ordering. Installed
							// "1.2" and server "1.10" differ, so the prompt appears. Equal strings
							// show nothing.
							if (!version.equals(VerNo)) {
								dialog = new DialogAlert_two_btn(context,
										"Ver: " + VerNo,
										object.getString("descs"), "以后再说",
										"立即更新",
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												dialog.dismiss();
											}
										}, new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												dialog.dismiss();
												String status = Environment
														.getExternalStorageState();
												// The download needs mounted external storage. The
												// file name is built from the server version, so
												// version "2.0" gives "update2.0.apk", which
												// DownLoadDialog receives together with apkUrl.
												if (status.equals(Environment.MEDIA_MOUNTED)) {
													new DownLoadDialog(context,
															apkUrl,
															"update"
																	+ VerNo
																	+ ".apk");
												} else {
													dialog_one = new DialogAlert_one_btn(
															context,
															"提示",
															"未检测到您手机的sd卡，无法安装更新版本",
															"确定",
															new View.OnClickListener() {

																@Override
																public void onClick(
																		View v) {
																	dialog_one
																			.dismiss();
																}
															});
												}
											}
										});
							}
						} else {
							dialog_one = new DialogAlert_one_btn(context,
									"提示", "获取当前程序版本号失败!",
									"确定", new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											dialog_one.dismiss();
										}
									});
						}
					} else {
						dialog_one = new DialogAlert_one_btn(
								context,
								"提示", object.getString("msg"), "确定",
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										dialog_one.dismiss();
									}
								});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void failed(Message msg) {
			}

		};
		// The only form parameter is type=1. The reply comes back through myhandler's success or
		// failed callback.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", "1"));
		new AsyncHttpClientMgr(context, ServerAction.UpdateVersion, params,
				myhandler, true);
	}
}
