/*
 * Adds bus registration for the fragment's lifetime and one reusable waiting dialog that
 * subclasses open and close around their requests. The dialog is built on the first
 * startProgressDialog call and reused afterwards, and onDestroy closes it before unregistering.
 */
package com.belvador.happyread;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Page fragment subscribed to EventBus from onCreate to onDestroy; subclasses add their own
 * handlers. It also offers a waiting dialog; the back key closes it, since not every failed
 * request closes it.
 */
public class EventFragment extends MRBaseFragment {

	private SweetAlertDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext is inherited from MRBaseFragment and set here to the host activity, so it is
		// null until onCreate has run.
		mContext = getActivity();
		EventBus.getDefault().register(this);
	}

	protected void startProgressDialog() {
		// No activity, or one that is finishing, has no usable window for a dialog, so the call
		// does nothing.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (mProgressDialog == null) {
			mProgressDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
			mProgressDialog.setTitleText("请稍候...");
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		// Checking isShowing makes repeated start calls harmless: overlapping requests share one
		// dialog rather than stacking several.
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	protected void stopProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		// The dialog belongs to the activity's window, so it is dismissed here rather than left
		// open after the fragment is gone.
		stopProgressDialog();
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/** EventBus refuses a subscriber without a handler; this one ignores the events. */
	@Subscribe
	public void onAnyEvent(Object event) {
	}
}
