/*
 * Fills a base adapter with the given books and shows each one as a single text row.
 */
package com.belvador.happyread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.bean.BookBean;

import java.util.ArrayList;

/**
 * A grid of books by name; the caller handles the taps.
 */
public class BookAdapter extends MRBaseAdapter<BookBean> {
	private Context context;

	public BookAdapter(Context context, ArrayList<BookBean> list) {
		this.context = context;
		// The list goes through the base class's setData, so the base holds the data that getItem
		// reads.
		setData(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already has the text1 view of simple_list_item_1, so only the book's name
		// is reset.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).BookName);
		return convertView;
	}
}
