/*
 * Binds one points order per row: its time, status text, gift name, count, credits and image.
 */
package com.belvador.happyread.activity.order.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.GiftOrderBean;

/**
 * Points (gift) orders: time, status text, the gift with its count and the credits paid.
 */
public class GiftOrderAdapter extends MRBaseAdapter<GiftOrderBean> {
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// When the base flags the empty state, the base class builds the row instead of this
		// layout.
		if (_needShowEmptyView)
			return super.getView(position, convertView, parent);
		// checkVeiwNull decides whether the recycled view can be reused; when it cannot,
		// item_gift_order is inflated fresh.
		if (checkVeiwNull(convertView)) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_order, parent, false);
		}
		GiftOrderBean bean = _data.get(position);
		((TextView) convertView.findViewById(R.id.txt_time)).setText(bean.getCreateTime());
		((TextView) convertView.findViewById(R.id.txt_state)).setText(bean.getOrderStatusText());
		((TextView) convertView.findViewById(R.id.txt_name)).setText(bean.getGiftName());
		((TextView) convertView.findViewById(R.id.txt_number)).setText("x" + bean.getChargeNum());
		((TextView) convertView.findViewById(R.id.txt_money_all)).setText(bean.getCredits() + "积分");
		// Glide shows the placeholder until the image loads, and loading into a recycled ImageView
		// replaces that view's earlier request.
		Glide.with(parent.getContext()).load(bean.getImageUrl()).placeholder(R.drawable.img_def_loadimg)
				.into((ImageView) convertView.findViewById(R.id.itemsIcon));
		return convertView;
	}
}
