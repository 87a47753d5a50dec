/*
 * Renders each cart item on the order-confirmation list as a row with cover, title, discounted
 * price, struck-through original price and quantity, reusing rows through a Holder kept as the
 * view tag. Tapping a row opens the book detail screen for that row's book.
 */
package com.belvador.happyread.activity.shoppingcart.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.bookstore.BookDetailActivity;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.ShopItemBean;

public class OrderConfirmAdapter extends MRBaseAdapter<ShopItemBean>{

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		Holder holder = null;
		// checkVeiwNull also rejects the base adapter's empty-state view, so a fresh row is
		// inflated instead of casting that view's tag to Holder.
		if (checkVeiwNull(convertView)) {
			holder = new Holder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_confirm, parent, false);
			holder.ly = convertView.findViewById(R.id.ly);
			holder.itemsIcon = convertView.findViewById(R.id.itemsIcon);
			holder.book_name = convertView.findViewById(R.id.book_name);
			holder.txt_price_new = convertView.findViewById(R.id.txt_price_new);
			holder.txt_price_old = convertView.findViewById(R.id.txt_price_old);
			holder.txt_number = convertView.findViewById(R.id.txt_number);
			convertView.setTag(holder);
		} else holder = (Holder) convertView.getTag();
		final ShopItemBean bean = _data.get(position);
		Glide.with(parent.getContext()).load(bean.getImageUrl()).placeholder(R.drawable.book_default).centerCrop().into(holder.itemsIcon);
		holder.book_name.setText(bean.getBookName());
		holder.txt_price_new.setText("￥" + bean.getDiscountPrice());
		holder.txt_price_old.setText("￥" + bean.getPrice());
		// setFlags replaces the paint's flags with strike-through alone, which marks the original
		// price as superseded by the discounted one.
		holder.txt_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.txt_number.setText("x" + bean.getNumber());
		// The listener is set again on every bind so that a recycled row opens the book now at
		// this position, not the one it first showed.
		holder.ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(parent.getContext(), BookDetailActivity.class);
				intent.putExtra("bookId", bean.getBookId());
				intent.putExtra("type",0);
				parent.getContext().startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * Caches the row's child views so findViewById runs only when a row is inflated, not on each
	 * rebind.
	 */
	class Holder{
		private ImageView itemsIcon;
		private LinearLayout ly;
		private TextView book_name;
		private TextView txt_price_new;
		private TextView txt_price_old;
		private TextView txt_number;
		
	}
	
	
}
