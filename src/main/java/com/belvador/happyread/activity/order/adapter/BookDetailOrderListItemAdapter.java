/*
 * Binds each map in the adapter's list to a row of item_order_listview, showing the book cover,
 * name, quantity, a struck-through original price and the discounted price, and opens
 * BookDetailActivity for that book when the row is tapped. Values arrive as HashMap entries read
 * by key and parsed from their string form, so each map needs the keys BookId, BookName, Pirce,
 * DiscountPrice, Discount, Number and ImageUrl. A Holder stored in the view's tag caches the child
 * views so recycled rows skip the findViewById lookups.
 */
package com.belvador.happyread.activity.order.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.bookstore.BookDetailActivity;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.utils.DoubleUtils;

import java.util.HashMap;

public class BookDetailOrderListItemAdapter extends MRBaseAdapter<HashMap> {
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final Holder holder;
        // Inflates and caches the child views only when no recycled row is offered; otherwise the
        // Holder saved in the tag is reused.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_listview, parent, false);

            holder.ly = (RelativeLayout) convertView.findViewById(R.id.ly);
            holder.itemsIcon = (ImageView) convertView.findViewById(R.id.itemsIcon);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_number = (TextView) convertView.findViewById(R.id.txt_number);
            holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
            holder.txt_discount_price = (TextView) convertView.findViewById(R.id.txt_discount_price);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final HashMap map = _data.get(position);
        // Each value is parsed from toString(), so a missing key throws NullPointerException and
        // non-numeric text throws NumberFormatException; for example the String "12" and the
        // Integer 12 both yield 12.
        final int BookId = Integer.parseInt(map.get("BookId").toString());
        final String BookName = map.get("BookName").toString();
        double Pirce = Double.parseDouble(map.get("Pirce").toString());
        double DiscountPrice = Double.parseDouble(map.get("DiscountPrice").toString());
        double Discount = Double.parseDouble(map.get("Discount").toString());
        final int Number = Integer.parseInt(map.get("Number").toString());
        String ImageUrl = map.get("ImageUrl").toString();


        Glide.with(parent.getContext()).load(ImageUrl).asBitmap().placeholder(R.drawable.img_def_loadimg).into(holder.itemsIcon);
        holder.txt_name.setText(BookName);
        // A quantity of 3 shows as x3.
        holder.txt_number.setText("x" + Number);

        // The original price is drawn struck through and the discounted price beside it, both
        // formatted by DoubleUtils.get2.
        holder.txt_price.setText("￥" + DoubleUtils.get2(Pirce));
        holder.txt_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.txt_discount_price.setText("￥" + DoubleUtils.get2(DiscountPrice));





        // A fresh listener is installed on every bind, so a recycled row opens the book it
        // currently shows rather than the one it was first built for.
        holder.ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(parent.getContext(), BookDetailActivity.class);
                intent.putExtra("bookId", BookId);
                intent.putExtra("type", 0);
                parent.getContext().startActivity(intent);
            }
        });
        return convertView;
    }

    class Holder{
        RelativeLayout ly;
        ImageView itemsIcon;
        TextView txt_name;
        TextView txt_number;
        TextView txt_price;
        TextView txt_discount_price;

    }
}
