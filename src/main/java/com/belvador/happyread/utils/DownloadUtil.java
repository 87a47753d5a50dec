/*
 * Downloads a file from a URL into a fixed folder on external storage through FinalHttp, and
 * relays progress and completion to a ProgressCallback.
 */
package com.belvador.happyread.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class DownloadUtil {

	/**
	 * The path is resolved once, when the class loads.
	 */
	public static final String TARGET_PATH = Environment.getExternalStorageDirectory() + "/Read/DownloadApk/";
	
	
	public static void downloadAPK(Context context ,String url, final ProgressCallback callback) {
		
		// 准备保存的位置
		File savedir = new File(TARGET_PATH);
		if (!savedir.exists()) {//如果保存位置目录不存在则创建
			savedir.mkdirs();
		}
		FinalHttp fh = new FinalHttp();
		// The name is the URL's text from its last "/" onward, with the slash included; a URL with
		// no "/" makes substring throw.
		String filename = url.substring(url.lastIndexOf("/"));
		// 开始下载
		fh.download(url, TARGET_PATH + filename, new AjaxCallBack<File>(){

			@Override
			public void onLoading(long count, long current) {
				// Progress is passed on as a text label plus the total and current byte counts,
				// both cast to int.
				callback.onLoading("下载进度" + current + "B", (int) count, (int) current);
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(File t) {
				callback.onSuccess(t);
				super.onSuccess(t);
			}
		});
	}

	
}
