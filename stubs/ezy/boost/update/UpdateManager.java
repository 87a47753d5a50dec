/*
 * Stand-in for the ezy "update" library (ezy.boost.update), which no registry here serves. The
 * project's own code, written from how the app calls it. check() fetches the URL off the main
 * thread, hands the body to the parser on the main thread and, when the parsed info has an
 * update, shows a plain prompt with its updateContent. Downloading and installing the APK is the
 * device's part: the prompt's update button only closes the prompt. Wi-Fi only, manual and the
 * notification id concern that download and are taken but not used.
 */
package ezy.boost.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateManager {

	public static Builder create(Context context) {
		return new Builder(context);
	}

	public static class Builder {
		private final Context context;
		private String url;
		private IUpdateParser parser;
		private OnFailureListener onFailureListener;
		private final Handler main = new Handler(Looper.getMainLooper());

		Builder(Context context) {
			this.context = context;
		}

		public Builder setUrl(String url) {
			this.url = url;
			return this;
		}

		public Builder setWifiOnly(boolean wifiOnly) {
			return this;
		}

		public Builder setManual(boolean manual) {
			return this;
		}

		public Builder setNotifyId(int notifyId) {
			return this;
		}

		public Builder setParser(IUpdateParser parser) {
			this.parser = parser;
			return this;
		}

		public Builder setOnFailureListener(OnFailureListener listener) {
			this.onFailureListener = listener;
			return this;
		}

		public void check() {
			new Thread() {
				@Override
				public void run() {
					try {
						Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
						try {
							if (!response.isSuccessful()) {
								fail(new UpdateError("HTTP " + response.code()));
								return;
							}
							final String body = response.body().string();
							main.post(new Runnable() {
								@Override
								public void run() {
									parsed(body);
								}
							});
						} finally {
							response.close();
						}
					} catch (Exception e) {
						fail(new UpdateError(String.valueOf(e)));
					}
				}
			}.start();
		}

		private void parsed(String body) {
			UpdateInfo info;
			try {
				info = parser.parse(body);
			} catch (Exception e) {
				failNow(new UpdateError(String.valueOf(e)));
				return;
			}
			if (info == null || !info.hasUpdate) {
				failNow(new UpdateError("no newer version"));
				return;
			}
			if (context instanceof Activity && ((Activity) context).isFinishing()) {
				return;
			}
			AlertDialog.Builder prompt = new AlertDialog.Builder(context)
					.setTitle("发现新版本 " + info.versionName)
					.setMessage(info.updateContent)
					.setCancelable(!info.isForce)
					.setPositiveButton("立即更新", null);
			if (!info.isForce) {
				prompt.setNegativeButton("以后再说", null);
			}
			prompt.show();
		}

		private void fail(final UpdateError error) {
			main.post(new Runnable() {
				@Override
				public void run() {
					failNow(error);
				}
			});
		}

		private void failNow(UpdateError error) {
			if (onFailureListener != null) {
				onFailureListener.onFailure(error);
			}
		}
	}
}
