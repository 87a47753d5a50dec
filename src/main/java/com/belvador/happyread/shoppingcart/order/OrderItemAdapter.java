/*
 * Shows an order's book lines in a list view: each row has the book name above the price and the
 * quantity. The constructor goes through setList, so a null list is replaced by an empty one from
 * the start and the adapter never holds null.
 */
package com.belvador.happyread.shoppingcart.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvador.happyread.R;
import com.belvador.happyread.shoppingcart.bean.ItemDetail;
import com.belvador.happyread.utils.DoubleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The book lines of one order: name, and price times number.
 */
public class OrderItemAdapter extends BaseAdapter {
	private Context context;
	private List<ItemDetail> list;

	public OrderItemAdapter(Context context, List<ItemDetail> list) {
		this.context = context;
		setList(list);
	}

	/**
	 * Null becomes an empty list, and the list is kept by reference; notifyDataSetChanged makes
	 * attached views redraw their rows.
	 */
	public void setList(List<ItemDetail> list) {
		this.list = list == null ? new ArrayList<ItemDetail>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		// The second line joins the currency string resource, DoubleUtils.get2 of the discount
		// price and " x" with the number; a number of 3 therefore ends the line with " x3".
		ItemDetail item = list.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getBookName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(context.getString(R.string.china_money)
				+ DoubleUtils.get2(item.getDiscountPrice()) + " x" + item.getNumber());
		return convertView;
	}
}
