/*
 * Shows one first-run guide page by looking up its text in the guide_pages string array.
 * Subclasses only override page() to pick a different zero-based index.
 */
package com.belvador.happyread.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvador.happyread.R;

/**
 * First page of the first-run guide; the other three pages differ only in their page number.
 */
public class GuideFragmentOne extends BaseFragment {

	/**
	 * A zero-based index into guide_pages. An index past the end of the array throws
	 * ArrayIndexOutOfBoundsException in onCreateView.
	 */
	protected int page() {
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_guide, container, false);
		((TextView) view.findViewById(R.id.txtGuidPage)).setText(getResources().getStringArray(R.array.guide_pages)[page()]);
		return view;
	}
}
