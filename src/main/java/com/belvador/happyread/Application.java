/*
 * Sets up process-wide services when the app starts: crash reporting, analytics, speech, push, and
 * one shared OkHttp client whose timeouts come from ServerAction. It keeps a static reference to
 * itself so that other code can reach a Context and the access token without being passed one. The
 * token is always read from and written to UserSP rather than held in memory. On the first launch
 * it also copies the bundled area.txt asset to external storage, and it records a flag so that
 * later launches skip the copy.
 */
package com.belvador.happyread;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.iflytek.cloud.SpeechUtility;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.sp.UserSP;
import com.belvador.happyread.utils.L;
import com.belvador.happyread.utils.SPUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TCAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class Application extends android.app.Application{

	/**
	 * Holds the running instance. It is assigned in onCreate, so getContext, getInstance and the
	 * token accessors only work after the application has been created.
	 */
	private static Application context;

	private static String access_token = "";

	public static final String ROOT_PATH = "/YueduYueLeTeacher";

	@Override
	public void onCreate() {
		// Assigned before super.onCreate and before the SDK setup, so any static accessor called
		// during that setup already sees the instance.
		context = this;
		super.onCreate();
		initBugly();
		initTalkingData();
		L.isDebug = false;
		SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APPID");
		JPushInterface.init(this);
		//完成初始化配置
		OkHttpClient okHttpClient = new OkHttpClient.Builder()
				.addInterceptor(new LoggerInterceptor("OkHttpClient TAG"))
				.connectTimeout(ServerAction.CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
				.writeTimeout(ServerAction.WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
				.readTimeout(ServerAction.READ_TIMEOUT, TimeUnit.MILLISECONDS)
				.build();
		OkHttpUtils.initClient(okHttpClient);
		// The "isInitArea" flag defaults to 0, so the area file is copied on the first launch.
		// initAddress sets the flag to 1 only after a successful write, so a failed copy is tried
		// again on the next launch.
		int isInitArea = (int) SPUtils.get(context, "isInitArea", 0);
		if (isInitArea == 0){
			initAddress();
		}
	}

	private void initTalkingData(){
		TCAgent.LOG_ON=true;
		TCAgent.init(this);
		TCAgent.setReportUncaughtExceptions(true);
	}

	private void initBugly(){
		// 获取当前包名
		Context ctx = getApplicationContext();
		String packageName = ctx.getPackageName();
		// 获取当前进程名
		String processName = getProcessName(android.os.Process.myPid());
		// 设置是否为上报进程
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(ctx);
		// Reports are uploaded only from the process whose name equals the package name. A process
		// named packageName + ":x" would not upload. A null name also counts as the main process,
		// so reporting still works when /proc cannot be read.
		strategy.setUploadProcess(processName == null || processName.equals(packageName));
		CrashReport.initCrashReport(ctx, "YOUR_BUGLY_APP_ID",false,strategy);
	}

	public static Context getContext() {
		return context.getApplicationContext();
	}

	public static Application getInstance() {
		return context;
	}

	/**
	 * Creates a new UserSP on every call, so the stored value is read each time and nothing is
	 * cached.
	 */
	public static String getAccess_token() {
		UserSP userSP = new UserSP(context);
		return userSP.getAccessToken();
	}

	public static void setAccess_token(String s) {
		UserSP userSP = new UserSP(context);
		userSP.setAccessToken(s);
	}

	/**
	 * Reads the first line of /proc/<pid>/cmdline. String.trim drops every char at or below
	 * U+0020, which also removes trailing NUL padding. Any Throwable gives null, and the reader is
	 * closed in every case.
	 */
	private static String getProcessName(int pid) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
			String processName = reader.readLine();
			if (!TextUtils.isEmpty(processName)) {
				processName = processName.trim();
			}
			return processName;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Copies the area.txt asset to <external storage>/YueduYueLeTeacher/area.txt, overwriting any
	 * existing file.
	 */
	public void initAddress(){
		String result = getJson(context, "area.txt");
		File dir = new File(Environment.getExternalStorageDirectory()+Application.ROOT_PATH);
		if (!dir.exists()) {
			// mkdir creates only this one level, directly under the external storage root.
			dir.mkdir();
		}
		File file = new File(Environment.getExternalStorageDirectory()+"/YueduYueLeTeacher/area.txt");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		try {
			/* 写入Byte类型数据到文件中 */
			FileOutputStream outputStream = new FileOutputStream(new File(
					Environment.getExternalStorageDirectory()+"/YueduYueLeTeacher/area.txt"));
			// getBytes uses the platform default charset.
			byte[] buffer = result.getBytes();
			outputStream.write(buffer);
			outputStream.close();
			// Reached only when both write and close succeed, so the first-launch flag stays 0
			// after an IOException.
			SPUtils.put(context, "isInitArea", 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Reads the whole asset line by line and joins the lines with no separator, so "a\nb" becomes
	 * "ab". The result is trimmed. On an IOException the partial text is cleared and "" is
	 * returned.
	 */
	public static String getJson(Context mContext, String fileName) {
		StringBuilder sb = new StringBuilder();
		AssetManager am = mContext.getAssets();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					am.open(fileName)));
			String next = "";
			while (null != (next = br.readLine())) {
				sb.append(next);
			}
		} catch (IOException e) {
			e.printStackTrace();
			sb.delete(0, sb.length());
		}
		return sb.toString().trim();
	}
}
