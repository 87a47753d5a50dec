/*
 * Gives GridImageView a fresh ImageView for each item and loads that item's image into it; only
 * onDisplayImage has to be written.
 */
package com.belvador.happyread.ui.groupimageview;

import android.content.Context;
import android.widget.ImageView;

/**
 * Tells a GridImageView how to make a cell and how to load one item's image into it.
 */
public abstract class GridImageViewAdapter<T> {

	protected abstract void onDisplayImage(Context context, ImageView imageView, T t);

	protected ImageView generateImageView(Context context) {
		ImageView imageView = new ImageView(context);
		// Cropping lets an image of any shape fill its square cell.
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return imageView;
	}
}
