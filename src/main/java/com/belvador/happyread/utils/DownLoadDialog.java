/*
 * Downloads a file from a URL to local storage while a dialog shows the percentage, then opens the
 * file with the package installer. Both constructors show the dialog and start a background thread
 * at once. That thread writes the file and sends progress and completion messages to mHandler. The
 * handler updates the views and calls installApk on the thread that built this object, so that
 * thread needs a Looper. Tapping ly2 dismisses the dialog, sets interceptFlag and deletes the
 * partial file.
 */
package com.belvador.happyread.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvador.happyread.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

//下载更新文件类
public class DownLoadDialog implements View.OnClickListener {
	private String apkUrl;
	/* 下载包安装路径 */
	private String savePath = Environment.getExternalStorageDirectory().getPath() + "/com.belvador.happyread/update/";
	private String saveFileName;
	private LinearLayout ly2;
	/**
	 * When true, data is written through openFileOutput under fileName rather than by a path
	 * stream on saveFileName. With the four-argument constructor, both name the same file in the
	 * files directory.
	 */
	private boolean noSDCard;
	/* 下载文件名称 */
	private String fileName;
	/* 进度条 */
	private ProgressBar mProgress;
	/* 显示下载数值 */
	private TextView process_tv;
	/* 进度 */
	private int progress;
	/* 是否取消更新 */
	private boolean interceptFlag = false;
	private Context mContext;
	private AlertDialog dialog;
	/* 下载中 */
	private static final int DOWN_UPDATE = 1;
	/* 下载结束 */
	private static final int DOWN_OVER = 2;

	public DownLoadDialog(Context context, String apkUrl, String fileName) {
		// 直接开始下载
		dialog = new AlertDialog.Builder(context).create();
		// The dialog is shown before its window gets the content view, and the findViewById calls
		// come after that.
		dialog.show();
		dialog.getWindow().setContentView(R.layout.dialog_update_apk);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);// 点击周边不可取消
		mProgress = (ProgressBar) dialog.findViewById(R.id.update_progress);
		process_tv = (TextView) dialog.findViewById(R.id.process_tv);

		ly2 = (LinearLayout) dialog.findViewById(R.id.ly2);
		ly2.setOnClickListener(this);
		this.fileName = fileName;
		mContext = context;
		this.apkUrl = apkUrl;
		saveFileName = savePath + fileName;
		downloadApk();
	}

	public DownLoadDialog(Context context, String apkUrl, String fileName, boolean noSDCard) {
		// 直接开始下载
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.getWindow().setContentView(R.layout.dialog_update_apk);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);// 点击周边不可取消
		mProgress = (ProgressBar) dialog.findViewById(R.id.update_progress);
		process_tv = (TextView) dialog.findViewById(R.id.process_tv);

		ly2 = (LinearLayout) dialog.findViewById(R.id.ly2);
		ly2.setOnClickListener(this);
		this.noSDCard = noSDCard;
		this.fileName = fileName;
		mContext = context;
		this.apkUrl = apkUrl;
		this.savePath = context.getFilesDir().getAbsolutePath() + "/";
		saveFileName = savePath + fileName;
		downloadApk();
	}

	private Thread downLoadThread;

	/**
	 * This is created during field initialisation, so it is bound to the Looper of the thread that
	 * constructs the dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 正在下载
			case DOWN_UPDATE:
				process_tv.setText(progress + "%");
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				if (dialog != null) {
					dialog.dismiss();
				}
				installApk();
				break;
			default:
				break;
			}
		};
	};

	public void downloadApk() {
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	private Runnable mdownApkRunnable = new Runnable() {

		public void run() {
			// Bad URLs and I/O errors are swallowed, and then no message reaches mHandler.
			try {
				URL url = new URL(apkUrl);

				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();

				File file = new File(savePath);
				if (!file.exists()) {
					file.mkdirs();
				}
				String apkFile = saveFileName;
				File ApkFile = new File(apkFile);
				FileOutputStream fos;

				if (!noSDCard) {
					fos = new FileOutputStream(ApkFile);
				} else {
					fos = mContext.openFileOutput(fileName, Context.MODE_WORLD_READABLE);
				}
				// Progress is the byte count as a share of the Content-Length. For example, with a
				// length of 2048, two full 1024-byte reads give 50 and then 100.
				int count = 0;
				byte buf[] = new byte[1024];
				while (true) {
					int numread = is.read(buf);
					count += numread;
					progress = (int) (((float) count / length) * 100);
					// 更新进度
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					// A read of zero or less ends the loop and triggers the install. The bytes
					// from earlier passes have already been written.
					if (numread <= 0) {
						// 下载完成通知安装
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buf, 0, numread);
					// A cancel ends the loop without sending DOWN_OVER, so no install starts.
					if (interceptFlag) {
						break;
					}
				} // 点击取消就停止下载.
				fos.close();
				is.close();
			} catch (MalformedURLException e) {

			} catch (IOException e) {
			}
		}
	};

	/**
	 * 下载完成后自动安装
	 */
	public void installApk() {
		// Returns without action if the file is missing, for example after a cancel deleted it.
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
		// A new-task flag is needed because mContext may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly2:// 停止更新
			if (dialog != null) {
				dialog.dismiss();
			}
			// The flag is only read between chunks by the download loop. The file is removed here
			// at once.
			interceptFlag = true;
			File file = new File(saveFileName);
			if (file.exists()) {
				file.delete();
			}
			break;
		}
	}
}
