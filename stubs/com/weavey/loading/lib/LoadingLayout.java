/*
 * Stand-in for LoadingLayout (com.weavey.loading.lib), which no registry here serves. The
 * project's own code, written from how the app calls it. A FrameLayout around the screen's
 * content: status Success (0) shows the content; No_Network (3) and Loading (4) hide it and
 * show a line of text instead. Tapping the text in the No_Network state calls the
 * OnReloadListener.
 */
package com.weavey.loading.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LoadingLayout extends FrameLayout {

	public static final int Success = 0;
	public static final int No_Network = 3;
	public static final int Loading = 4;

	public interface OnReloadListener {
		void onReload(View v);
	}

	private final TextView statusView;
	private OnReloadListener onReloadListener;
	private int status = Success;

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		statusView = new TextView(context);
		statusView.setGravity(Gravity.CENTER);
		statusView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (status == No_Network && onReloadListener != null) {
					onReloadListener.onReload(v);
				}
			}
		});
	}

	public void setOnReloadListener(OnReloadListener listener) {
		onReloadListener = listener;
	}

	public void setStatus(int status) {
		this.status = status;
		if (statusView.getParent() == null) {
			addView(statusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != statusView) {
				child.setVisibility(status == Success ? VISIBLE : GONE);
			}
		}
		statusView.setVisibility(status == Success ? GONE : VISIBLE);
		statusView.setText(status == Loading ? "加载中..." : "网络异常，点击重试");
	}
}
