/*
 * Feeds tracking records to a list view as two-line rows, with each record's description above its
 * time. setList swaps in a new list and asks the view to redraw, and getView reuses recycled rows,
 * so it only rebinds the two texts.
 */
package com.belvador.happyread.shoppingcart.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvador.happyread.shoppingcart.bean.DeliveryStatusItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracking records of a delivery: what happened, and when.
 */
public class DeliveryStatusAdapter extends BaseAdapter {
	private Context context;
	private List<DeliveryStatusItem> list = new ArrayList<DeliveryStatusItem>();

	public DeliveryStatusAdapter(Context context) {
		this.context = context;
	}

	/**
	 * A null list becomes an empty one, so getCount never meets null; the given list is kept by
	 * reference, not copied, so changes made to it later show on the next redraw.
	 */
	public void setList(List<DeliveryStatusItem> list) {
		this.list = list == null ? new ArrayList<DeliveryStatusItem>() : list;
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
		// Rows come from the platform's two-line layout and are built only when no recycled row is
		// offered; text1 and text2 are always overwritten, so no old text survives reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		DeliveryStatusItem item = list.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getContext());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getTime());
		return convertView;
	}
}
