/*
 * Same centring RelativeLayout as MREmptyView, used as the root of the other empty-list layout;
 * every constructor sets centre gravity.
 */
package com.belvador.happyread.ui.sys;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

/**
 * Placeholder row a list adapter shows when it has no data. It is the root of the layout
 * item_custom_emptyview1 (an image R.id.empty_image and a caption R.id.tv_name); the children keep
 * their RelativeLayout rules and the group is centred.
 */
public class MREmptyView1 extends RelativeLayout {

	public MREmptyView1(Context context) {
		super(context);
		init();
	}

	public MREmptyView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MREmptyView1(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// Centres the image and caption together as one block, keeping their positioning rules
		// relative to each other.
		setGravity(Gravity.CENTER);
	}
}
