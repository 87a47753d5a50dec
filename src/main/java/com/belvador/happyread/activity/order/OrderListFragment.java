/*
 * Holds the order list of one status page in a child container. The child is created on first
 * setup or by getData, which replaces any old child with a new one built from the current mode
 * argument and type.
 */
package com.belvador.happyread.activity.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * One status page of OrderActivity. It holds a BookOrderFragment (argument "mode" 0) or a
 * GiftOrderFragment (mode 1) for its type; getData puts a fresh one in for the current mode and
 * type, which loads from page 1.
 */
public class OrderListFragment extends Fragment {
	private int type;
	/**
	 * Each page gets its own container id, so findFragmentById and replace on one page never find
	 * another page's child.
	 */
	private final int pageId = View.generateViewId();

	public void setType(int type) {
		this.type = type;
	}

	public void setMode(int mode) {
		// The arguments Bundle must already be set on this fragment; setMode only writes into it.
		getArguments().putInt("mode", mode);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout page = new FrameLayout(inflater.getContext());
		page.setId(pageId);
		return page;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// After recreation the child manager restores the previous list itself, so a new one is
		// made only when none exists.
		if (getChildFragmentManager().findFragmentById(pageId) == null) {
			getData();
		}
	}

	public void getData() {
		Fragment list;
		if (getArguments().getInt("mode") == 0) {
			BookOrderFragment book = new BookOrderFragment();
			book.setType(type);
			list = book;
		} else {
			GiftOrderFragment gift = new GiftOrderFragment();
			gift.setType(type);
			list = gift;
		}
		// replace removes the old list and adds the new one in a single step, so each new list
		// starts from its first page.
		getChildFragmentManager().beginTransaction().replace(pageId, list).commit();
	}
}
