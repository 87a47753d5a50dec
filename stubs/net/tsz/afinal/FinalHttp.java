/*
 * Stand-in for the afinal library (net.tsz.afinal), which no registry here serves. The project's
 * own code, written from how the app calls it: real HTTP through okhttp3. onStart runs at once on
 * the calling thread; the other callbacks run on the main thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FinalHttp {

	private static final MediaType FORM = MediaType.get("application/x-www-form-urlencoded;charset=utf-8");

	private OkHttpClient client = new OkHttpClient();
	private final Handler main = new Handler(Looper.getMainLooper());

	public void configTimeout(int timeout) {
		client = client.newBuilder().connectTimeout(timeout, TimeUnit.MILLISECONDS)
				.readTimeout(timeout, TimeUnit.MILLISECONDS).writeTimeout(timeout, TimeUnit.MILLISECONDS).build();
	}

	public void get(String url, AjaxCallBack<String> callBack) {
		get(url, null, callBack);
	}

	public void get(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		String query = params == null ? "" : params.toString();
		if (query.length() > 0) {
			url = url + (url.contains("?") ? "&" : "?") + query;
		}
		send(new Request.Builder().url(url).get().build(), null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		RequestBody body = RequestBody.create(FORM, params == null ? "" : params.toString());
		send(new Request.Builder().url(url).post(body).build(), null, callBack);
	}

	/** Saves the reply body as target; progress goes to onLoading, the file to onSuccess. */
	public void download(String url, String target, AjaxCallBack<File> callBack) {
		send(new Request.Builder().url(url).get().build(), new File(target), callBack);
	}

	@SuppressWarnings("unchecked")
	private void send(Request request, final File target, final AjaxCallBack callBack) {
		callBack.onStart();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				fail(callBack, e, 0, e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					if (!response.isSuccessful()) {
						fail(callBack, new IOException("HTTP " + response.code()), response.code(), response.message());
						return;
					}
					final Object result = target == null ? response.body().string() : save(response, target, callBack);
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(result);
						}
					});
				} catch (IOException e) {
					fail(callBack, e, 0, e.getMessage());
				} finally {
					response.close();
				}
			}
		});
	}

	private File save(Response response, File target, final AjaxCallBack callBack) throws IOException {
		File dir = target.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		final long total = response.body().contentLength();
		InputStream in = response.body().byteStream();
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buf = new byte[8192];
			long done = 0;
			long lastReport = 0;
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				long now = System.currentTimeMillis();
				// Progress is posted at most every 500 ms and cannot be turned off here; afinal
				// follows the callback's progress(boolean, int) setting, which defaults to once a
				// second.
				if (now - lastReport >= 500) {
					lastReport = now;
					progress(callBack, total, done);
				}
			}
			progress(callBack, total, done);
		} finally {
			out.close();
			in.close();
		}
		return target;
	}

	private void progress(final AjaxCallBack callBack, final long total, final long done) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, done);
			}
		});
	}

	private void fail(final AjaxCallBack callBack, final Throwable t, final int errorNo, final String msg) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, errorNo, msg);
			}
		});
	}
}
