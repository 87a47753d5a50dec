/*
 * Binds each gift to a list row that shows its image, name and credit cost. Tapping the row or its
 * button opens GiftDetailActivity with the gift's id. Each row's views are cached in the package's
 * viewHolder, which is stored as the row's tag, so a recycled row skips inflation and view
 * lookups.
 */
package com.belvador.happyread.activity.giftshop.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.giftshop.GiftDetailActivity;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.GiftBean;

public class GiftShopAdapter extends MRBaseAdapter<GiftBean> {

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // While the inherited empty-view flag is set, the superclass builds the row and _data is
        // not read on this path.
        if (_needShowEmptyView) {
            return super.getView(position, convertView, parent);
        } else {
            final viewHolder holder;
            // A fresh row is inflated and its views are looked up only when
            // checkVeiwNull(convertView) is true. Otherwise the holder saved in the tag on an
            // earlier call is reused.
            if (checkVeiwNull(convertView)) {
                holder = new viewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift, parent, false);
                holder.ly = (LinearLayout) convertView.findViewById(R.id.ly);
                holder.img_gift = (ImageView) convertView.findViewById(R.id.img_gift);
                holder.txt_gift_name = (TextView) convertView.findViewById(R.id.txt_gift_name);
                holder.txt_gift_score = (TextView) convertView.findViewById(R.id.txt_gift_score);
                holder.btn_gift = (Button) convertView.findViewById(R.id.btn_gift);
                convertView.setTag(holder);
            } else {
                holder = (viewHolder) convertView.getTag();
            }

            // Everything below is rebound on every call, because a recycled row still holds the
            // previous gift's image, text and listeners.
            final GiftBean bean = _data.get(position);
            Glide.with(parent.getContext())
                    .load(bean.getImageUrl())
                    .placeholder(R.drawable.img_def_loadimg)
                    .centerCrop()
                    .into(holder.img_gift);

            holder.txt_gift_name.setText(bean.getGiftName());
            // The credit count is followed by a fixed suffix, so a gift costing 200 shows as
            // "200积分".
            holder.txt_gift_score.setText(bean.getCredits() + "积分");
            // Both listeners capture this call's bean, so after recycling a tap opens the gift now
            // shown, passing its id under the "id" extra.
            holder.btn_gift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(parent.getContext(), GiftDetailActivity.class);
                    intent.putExtra("id", bean.getId());
                    parent.getContext().startActivity(intent);
                }
            });

            holder.ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(parent.getContext(), GiftDetailActivity.class);
                    intent.putExtra("id", bean.getId());
                    parent.getContext().startActivity(intent);
                }
            });
            return convertView;
        }

    }

}
