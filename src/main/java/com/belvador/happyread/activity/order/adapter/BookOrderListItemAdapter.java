/*
 * Binds each BookOrderDetailBean, one line item of an order, to a row of item_order_listview: the
 * cover loaded by Glide with a placeholder, the book name, the quantity, the original price struck
 * through and the discounted price. BookOrderAdapter creates one of these per order row and gives
 * it that order's detail list. A Holder kept in the view tag caches the child views for recycled
 * rows.
 */
package com.belvador.happyread.activity.order.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.BookOrderDetailBean;
import com.belvador.happyread.utils.DoubleUtils;

public class BookOrderListItemAdapter extends MRBaseAdapter<BookOrderDetailBean> {
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final Holder holder;
        // This adapter shares its layout with BookDetailOrderListItemAdapter but looks up no ly
        // container and sets no click listener, so its rows do nothing when tapped.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_listview, parent, false);

            holder.itemsIcon = (ImageView) convertView.findViewById(R.id.itemsIcon);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_number = (TextView) convertView.findViewById(R.id.txt_number);
            holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
            holder.txt_discount_price = (TextView) convertView.findViewById(R.id.txt_discount_price);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final BookOrderDetailBean bean = _data.get(position);

        Glide.with(parent.getContext()).load(bean.getImageUrl()).asBitmap().placeholder(R.drawable.img_def_loadimg).into(holder.itemsIcon);
        holder.txt_name.setText(bean.getBookName());
        // A quantity of 2 shows as x2.
        holder.txt_number.setText("x" + bean.getNumber());

        holder.txt_price.setText("￥" + DoubleUtils.get2(bean.getPirce()));
        // The strike-through flag is reapplied on every bind, and both prices are formatted by
        // DoubleUtils.get2.
        holder.txt_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.txt_discount_price.setText("￥" + DoubleUtils.get2(bean.getDiscountPrice()));

        return convertView;
    }

    class Holder {
        ImageView itemsIcon;
        TextView txt_name;
        TextView txt_number;
        TextView txt_price;
        TextView txt_discount_price;
    }
}
