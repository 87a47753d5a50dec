/*
 * Builds a new view on every call and wraps it in a Toast that is returned without being shown, so
 * the caller must call show(). The view is a vertical, centred, padded box with an optional icon
 * and the white text.
 */
package com.belvador.happyread.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast in the middle of the screen, on a dark rounded box, optionally with an icon above the text.
 */
public class NewToast {

	public static Toast makeText(Context context, String text, int duration) {
		// Icon id 0 means no icon.
		return makeText(context, 0, text, duration);
	}

	public static Toast makeText(Context context, int iconRes, String text, int duration) {
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		int pad = (int) (16 * density);
		layout.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xCC000000);
		bg.setCornerRadius(8 * density);
		layout.setBackground(bg);
		// 0 is never a valid resource id, so it serves as the marker for no icon.
		if (iconRes != 0) {
			ImageView icon = new ImageView(context);
			icon.setImageResource(iconRes);
			layout.addView(icon);
		}
		TextView tv = new TextView(context);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv.setText(text);
		layout.addView(tv);
		Toast toast = new Toast(context);
		toast.setView(layout);
		// duration is passed straight on, so it should be Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
		toast.setDuration(duration);
		// Centre gravity with zero offsets replaces the toast's default position near the bottom.
		toast.setGravity(Gravity.CENTER, 0, 0);
		return toast;
	}
}
