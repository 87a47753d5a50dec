/*
 * Static helpers that space grid items evenly across the screen width, credit a completed share on
 * the server, and prepare a local folder for ad images. The grid helpers read 0 as "use the
 * default" for item width and column count, and compute one gap from the screen width so the left
 * edge, right edge and each space between columns match.
 */
package com.belvador.happyread;

import android.content.Context;
import android.content.res.Resources;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.GridView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.chanven.lib.cptr.loadmore.GridViewExpand;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.utils.T;
import com.belvador.happyread.utils.Utility;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MRUtility {

	public static void setUpCustomGridView(GridViewExpand gridView) {
		setUpCustomGridView(gridView, 0, 0);
	}

	public static void setUpCustomGridView1(GridViewExpand gridView) {
		setUpCustomGridView1(gridView, 0, 0);
	}

	/**
	 * Splits the width left over by the items into columns+1 equal gaps by integer division, plus
	 * one pixel: a 1080 px screen, 300 px items and 3 columns give (1080-900)/4+1 = 46 px. Only
	 * padding and spacing are set; columns feeds the math alone.
	 */
	public static void setUpCustomGridView(GridViewExpand gridView, int itemWidth, int columns) {

		if (gridView != null) {
			Resources res = gridView.getContext().getResources();
			if (itemWidth == 0) {//dp_120
				itemWidth = res.getDimensionPixelOffset(R.dimen.dp_120);
			}
			if (columns == 0) {
				columns = 3;
			}
			DisplayMetrics displayMetrics = res.getDisplayMetrics();
			int padding = (displayMetrics.widthPixels - itemWidth * columns) / (columns + 1) + 1;
			gridView.setStretchMode(GridView.STRETCH_SPACING);
			gridView.setPadding(padding, 0, padding, padding);
			gridView.setHorizontalSpacing(padding);
			// Without clipping, items scroll through the padding area instead of being cut at its
			// edge.
			gridView.setClipToPadding(false);

		}

	}

	/**
	 * Same calculation as setUpCustomGridView, with dp_160 instead of dp_120 as the default item
	 * width.
	 */
	public static void setUpCustomGridView1(GridViewExpand gridView, int itemWidth, int columns) {

		if (gridView != null) {
			Resources res = gridView.getContext().getResources();
			if (itemWidth == 0) {//dp_160
				itemWidth = res.getDimensionPixelOffset(R.dimen.dp_160);
			}
			if (columns == 0) {
				columns = 3;
			}
			DisplayMetrics displayMetrics = res.getDisplayMetrics();
			int padding = (displayMetrics.widthPixels - itemWidth * columns) / (columns + 1) + 1;
			gridView.setStretchMode(GridView.STRETCH_SPACING);
			gridView.setPadding(padding, 0, padding, padding);
			gridView.setHorizontalSpacing(padding);
			gridView.setClipToPadding(false);

		}

	}

	public static void setCustomGridView(GridViewExpand gridView, int childCount) {
		if (gridView != null) {
			setCustomGridView(gridView, childCount, 0, 0);
		}
	}

	/**
	 * Unlike the setUp helpers, this also sets column count and width; with childCount 0 or less
	 * it uses one column the full screen width and no padding.
	 */
	public static void setCustomGridView(GridViewExpand gridView, int childCount, int itemWidth,
                                         int columns) {

		if (gridView != null) {

			Resources res = gridView.getContext().getResources();

			if (columns == 0) {
				columns = 3;
			}

			int padding_virtual = 0;
			if (childCount > 0) {
				if (itemWidth == 0) {
					itemWidth = res.getDimensionPixelOffset(R.dimen.dp_120);
				}
				DisplayMetrics displayMetrics = res.getDisplayMetrics();
				padding_virtual = (displayMetrics.widthPixels - itemWidth * columns)
						/ (columns + 1) + 1;
				gridView.setPadding(padding_virtual, 0, padding_virtual, padding_virtual);
			} else {
				// No children: one full-width column
				columns = 1;
				DisplayMetrics displayMetrics = res.getDisplayMetrics();
				itemWidth = displayMetrics.widthPixels;
				gridView.setPadding(0, 0, 0, 0);
			}

			gridView.setStretchMode(GridView.STRETCH_SPACING);
			gridView.setNumColumns(columns);

			gridView.setColumnWidth(itemWidth);
		}

	}

	/**
	 * Set this before the share is shown so the result reaches this callback. Success toasts and
	 * reports shareUrl to GetShareCredit, whose reply is not read; errors only toast, and cancel
	 * does nothing.
	 */
	public static void updateShareCredit(OnekeyShare oks, final Context context, final String shareUrl) {

		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				T.showShort(context,"操作失败");
			}

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
				T.showShort(context,"操作成功");
				Map<String,String> param=new HashMap<>();
				param.put("shareUrl",shareUrl);
				new OkHttp3ClientMgrNonModel(ServerAction.GetShareCredit,param, new MyHandler() {
					@Override
					public void success(Message msg) {
					}

					@Override
					public void failed(Message msg) {

					}
				},0);

			}

			@Override
			public void onCancel(Platform platform, int action) {
			}
		});
	}

	/**
	 * Returns the ad/imageFolder/ path under the app's private files directory, creating it if
	 * needed, with a trailing separator so a file name can be appended; a null context or empty
	 * URL gives an empty string, and the URL is otherwise unused.
	 */
	public static String getAdImageFolder(final Context context, String strUrl) {
		String str = "";
		if (context == null || Utility.isEmpty(strUrl)) {
			return str;
		} else {
			str = context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "ad/imageFolder/";
			File img = new File(str);
			if (!img.exists()) {
				img.mkdirs();
			}
		}
		return str;

	}

}
