/*
 * Keeps the entries in mData, the list the adapter was built on, and refills it in place.
 * mSelected is the chosen row, and select() applies it to both the title text and the row colours.
 * The setData overloads first choose row 0, then the id or name forms move the choice.
 */
package com.belvador.happyread.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvador.happyread.bean.FilterBean;
import com.belvador.happyread.utils.ClickInterface;
import com.belvador.happyread.utils.ListFilterOnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter button of a filter bar: it shows the chosen entry's name and, when tapped, drops a list
 * of the entries below itself. Tapping highlights the title and calls the ClickInterface; with
 * setNeedApi(true) the list is not opened here, the caller opens getPopupWindow() once it has
 * fetched fresh entries. Choosing an entry shows its name, closes the list and calls the
 * item listener.
 */
public class ListFilterPopupWindow extends TextView {

	private static final int SELECTED_COLOR = 0xFFFA6C51;

	/**
	 * Never replaced, only cleared and refilled, because the adapter holds this exact list.
	 */
	private final List<FilterBean> mData = new ArrayList<FilterBean>();
	private final ArrayAdapter<FilterBean> mAdapter;
	private final PopupWindow mPopupWindow;
	private boolean mNeedApi;
	private ListFilterOnItemClickListener mItemClickListener;
	private ClickInterface mClickInterface;
	/**
	 * -1 until setData runs, so no row is highlighted.
	 */
	private int mSelected = -1;

	public ListFilterPopupWindow(Context context) {
		this(context, null);
	}

	public ListFilterPopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		mAdapter = new ArrayAdapter<FilterBean>(context, android.R.layout.simple_list_item_1, mData) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView, parent);
				tv.setText(getItem(position).getName());
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				// Each row's colour is set either way, since a recycled convertView may still
				// carry an old highlight.
				tv.setTextColor(position == mSelected ? SELECTED_COLOR : Color.BLACK);
				return tv;
			}
		};
		ListView listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The title changes before the list closes and before the listener runs, so the
				// listener already sees the new title.
				select(position);
				mPopupWindow.dismiss();
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(mData.get(position));
				}
			}
		});
		mPopupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background together with setOutsideTouchable lets a tap outside the list close it.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupWindow.setOutsideTouchable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing here resets this colour when the list closes; the caller does that with
				// setUnSelectTitle.
				setTextColor(SELECTED_COLOR);
				if (mClickInterface != null) {
					mClickInterface.clickInterface();
				}
				// With mNeedApi set, only the ClickInterface runs here, and showing
				// getPopupWindow() is left to the caller.
				if (!mNeedApi) {
					mPopupWindow.showAsDropDown(ListFilterPopupWindow.this);
				}
			}
		});
	}

	private void select(int position) {
		mSelected = position;
		// A position outside the list still becomes mSelected but leaves the title unchanged.
		if (position >= 0 && position < mData.size()) {
			setText(mData.get(position).getName());
		}
		mAdapter.notifyDataSetChanged();
	}

	/** Entries of the list; the first one is shown as chosen. */
	public void setData(List<FilterBean> data) {
		mData.clear();
		if (data != null) {
			mData.addAll(data);
		}
		// So an empty or null list leaves mSelected at 0 and keeps the old title text.
		select(0);
	}

	/** Entries of the list, the one with the given id shown as chosen (else the first). */
	public void setData(List<FilterBean> data, String selectId) {
		setData(data);
		// Each matching id calls select, so with duplicates the last match wins; a null selectId
		// matches nothing and row 0 stays chosen.
		for (int i = 0; i < mData.size(); i++) {
			if (mData.get(i).getId() != null && mData.get(i).getId().equals(selectId)) {
				select(i);
			}
		}
	}

	/** Entries of the list, the one with the given name shown as chosen when byName is set. */
	public void setData(List<FilterBean> data, String selectName, boolean byName) {
		setData(data);
		// With byName false the loop never runs, and the result is the same as setData(data).
		for (int i = 0; byName && i < mData.size(); i++) {
			if (mData.get(i).getName() != null && mData.get(i).getName().equals(selectName)) {
				select(i);
			}
		}
	}

	public void setNeedApi(boolean needApi) {
		mNeedApi = needApi;
	}

	public void setAnimationStyle(int animationStyle) {
		mPopupWindow.setAnimationStyle(animationStyle);
	}

	public void setonItemClickListener(ListFilterOnItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setClickInterface(ClickInterface clickInterface) {
		mClickInterface = clickInterface;
	}

	public PopupWindow getPopupWindow() {
		return mPopupWindow;
	}

	/** Takes the highlight off the title (the list was closed). */
	public void setUnSelectTitle() {
		setTextColor(Color.BLACK);
	}
}
