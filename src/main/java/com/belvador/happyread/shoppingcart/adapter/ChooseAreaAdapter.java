/*
 * Shows one level of areas by name in ChooseArea's list. The constructor takes no list, so the
 * rows come only from setList.
 */
package com.belvador.happyread.shoppingcart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.shoppingcart.bean.AddressBean;

import java.util.ArrayList;

/**
 * The areas of one level in ChooseArea, by name.
 */
public class ChooseAreaAdapter extends MRBaseAdapter<AddressBean> {
	private Context context;

	public ChooseAreaAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Hands the whole list to setData; calling it again replaces the rows, for example with the
	 * next level's areas.
	 */
	public void setList(ArrayList<AddressBean> list) {
		setData(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A built-in single-line row is inflated only when there is none to reuse, and its
			// text is set on every bind.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getAreaName());
		return convertView;
	}
}
