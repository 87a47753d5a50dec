/*
 * Stand-in for xUtils (com.lidroid.xutils), which no registry here serves. The project's own code,
 * written from how the app calls it: images are loaded through Glide.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public class BitmapUtils {

	private final Context context;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public void display(ImageView container, String uri) {
		display(container, uri, null);
	}

	public void display(ImageView container, String uri, BitmapDisplayConfig config) {
		DrawableRequestBuilder<String> request = Glide.with(context).load(uri).dontAnimate();
		if (config != null) {
			request = request.placeholder(config.getLoadingDrawable()).error(config.getLoadFailedDrawable());
		}
		request.into(container);
	}
}
