package com.belvador.happyread.shoppingcart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvador.happyread.shoppingcart.bean.AddressBean;

import java.util.ArrayList;

/**
 * The areas of one level in ChooseArea, by name.
 */
public class ChooseAreaAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<AddressBean> list = new ArrayList<AddressBean>();

	public ChooseAreaAdapter(Context context) {
		this.context = context;
	}

	public void setList(ArrayList<AddressBean> list) {
		this.list = list == null ? new ArrayList<AddressBean>() : list;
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
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position).getAreaName());
		return convertView;
	}
}
