/*
 * Adds nothing of its own: both constructors pass straight to ViewPagerFixed, so all paging and
 * touch handling comes from that class.
 */
package com.belvador.happyread.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The zoomable album's pager; a multi-touch event that breaks paging is dropped as in ViewPagerFixed.
 */
public class AlbumViewPager extends ViewPagerFixed {

	public AlbumViewPager(Context context) {
		super(context);
	}

	public AlbumViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
