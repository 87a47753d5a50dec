/*
 * Base fragment that returns a content view kept across view creations, first detaching it from
 * any old parent, and finds child views in it. When the fragment is destroyed, pending Handler
 * work is removed and both the Handler and the content view are dropped.
 */
package com.belvador.happyread;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MRBaseFragment extends Fragment {

	public Context mContext;

	protected Handler mHandler = new Handler();

	protected View mContentView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();

		// Detach a reused content view from its previous parent
		if (mContentView != null) {
			ViewGroup parent = (ViewGroup) mContentView.getParent();
			if (parent != null) {
				// Clears every child of the old parent, not just this view, so the view can join a
				// new container without the already-has-parent error.
				parent.removeAllViewsInLayout();
			}
		}

		return mContentView;
	}

	public final View findViewById(int id) {
		View view = null;
		if (id >= 0) {
			if (mContentView != null) {
				view = mContentView.findViewById(id);
			} else {
				View innerView = getView();
				if (innerView != null) {
					view = innerView.findViewById(id);
				}
			}
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			// Pending callbacks are removed so none run after destroy; mHandler is null from then
			// on.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		mContentView = null;
	}
}
