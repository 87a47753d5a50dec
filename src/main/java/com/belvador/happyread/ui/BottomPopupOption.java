/*
 * Each showPopView call builds a new full-width PopupWindow, halves the activity window's alpha,
 * and shows the popup at the bottom of the decor view. Dismissing it restores full alpha first and
 * then calls the caller's listener. dismiss() reaches only the popup from the latest showPopView
 * call.
 */
package com.belvador.happyread.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Panel that slides up from the bottom of the activity with the given content, dimming the screen
 * behind it until it is dismissed.
 */
public class BottomPopupOption {

	private final Activity mActivity;
	private PopupWindow mPopupWindow;

	public BottomPopupOption(Activity activity) {
		mActivity = activity;
	}

	public void showPopView(View contentView, final PopupWindow.OnDismissListener onDismissListener) {
		// The last argument makes the popup focusable, so it takes key input such as back, and
		// back closes it.
		mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background, even a transparent one, together with outside-touchable lets a tap outside
		// the popup close it, which runs the dismiss listener below.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1f);
				if (onDismissListener != null) {
					onDismissListener.onDismiss();
				}
			}
		});
		// The window is dimmed before the popup appears; the dismiss listener above is the only
		// place alpha returns to 1.
		setWindowAlpha(0.5f);
		mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * A call with no popup shown, or before any showPopView call, does nothing.
	 */
	public void dismiss() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	private void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = alpha;
		mActivity.getWindow().setAttributes(lp);
	}
}
