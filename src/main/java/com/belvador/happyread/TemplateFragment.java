/*
 * Builds a frame holding the subclass layout with a hidden centered image above it, then runs the
 * subclass hooks on that view. activity is captured on attach and used to build the views, and
 * findViewById and showNoData act on the views made in onCreateView. Like EventFragment, the
 * catch-all handler keeps the bus from refusing the registration.
 */
package com.belvador.happyread;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment counterpart of TemplateActivity: the subclass layout with a no-data image over it. The
 * hooks run in order initCenter, initData, initAction each time the view is made; the fragment is
 * subscribed to EventBus from onCreate to onDestroy.
 */
public abstract class TemplateFragment extends Fragment {

	protected Activity activity;
	private View centerView;
	private ImageView nodataImg;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Captured here so onCreateView can build views with it; it stays null before the fragment
		// is attached.
		activity = getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A FrameLayout stacks its children, so the no-data image added later draws on top of the
		// subclass layout.
		FrameLayout root = new FrameLayout(activity);
		// Inflating against root gives the layout its FrameLayout parameters, while attachToRoot
		// false leaves adding it to the explicit addView below.
		centerView = inflater.inflate(centerLayoutId(), root, false);
		root.addView(centerView);
		nodataImg = new ImageView(activity);
		nodataImg.setImageResource(R.drawable.img_nodata);
		nodataImg.setVisibility(View.GONE);
		root.addView(nodataImg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// The hooks run after both views exist, so initCenter and later hooks can already use
		// findViewById and showNoData.
		initCenter(centerView);
		initData();
		initAction();
		return root;
	}

	/** A view of the subclass layout. */
	public final View findViewById(int id) {
		// Searches only the subclass layout, and returns null before the first onCreateView.
		return centerView == null ? null : centerView.findViewById(id);
	}

	public final void showNoData(boolean isShow) {
		// Needs onCreateView to have run; before that nodataImg is still null.
		nodataImg.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	protected abstract int centerLayoutId();

	protected abstract void initCenter(View view);

	protected abstract void initData();

	protected abstract void initAction();

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/** EventBus refuses a subscriber without a handler; this one ignores the events. */
	@Subscribe
	public void onAnyEvent(Object event) {
	}
}
