/*
 * Binds each tracking record map to a row showing its text and time, deferring to the base class
 * when it shows the empty state.
 */
package com.belvador.happyread.activity.order.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MRBaseAdapter;

import java.util.HashMap;

/**
 * Tracking records of one shipment, each a map with "time" and "context".
 */
public class LogisticsAdapter extends MRBaseAdapter<HashMap> {
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (_needShowEmptyView)
			return super.getView(position, convertView, parent);
		if (checkVeiwNull(convertView)) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_logistics, parent, false);
		}
		HashMap map = _data.get(position);
		((TextView) convertView.findViewById(R.id.txt_context)).setText("" + map.get("context"));
		((TextView) convertView.findViewById(R.id.txt_time)).setText("" + map.get("time"));
		return convertView;
	}
}
