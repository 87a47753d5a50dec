/*
 * Binds each read-test row by reusing a cached Holder, filling it from the ReadTestBean at that
 * position and attaching a click listener. The click opens ReadTestResultActivity with the bean's
 * look, share and image URLs and its title as extras. When the base class's _needShowEmptyView
 * flag is set, rendering is handed to MRBaseAdapter, so the empty state never reaches _data.get().
 */
package com.belvador.happyread.activity.readtest.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belvador.happyread.R;
import com.belvador.happyread.activity.readtest.ReadTestResultActivity;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.ReadTestBean;

/**
 * 测试列表
 */

public class ReadTestListAdapter extends MRBaseAdapter<ReadTestBean> {

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (_needShowEmptyView) {
            return super.getView(position, convertView, parent);
        }
        Holder holder;
        // A fresh row inflates the layout once and stores its looked-up views in the tag, so
        // recycled rows skip findViewById.
        if (checkVeiwNull(convertView)) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_read_test_list, parent, false);
            holder.ly = (LinearLayout)convertView.findViewById(R.id.ly);
            holder.txt_name = (TextView)convertView.findViewById(R.id.txt_name);
            holder.ratingbar = (RatingBar)convertView.findViewById(R.id.ratingbar);
            holder.txt_date = (TextView)convertView.findViewById(R.id.txt_date);
            convertView.setTag(holder);
        }else {
            holder = (Holder)convertView.getTag();
        }
        final ReadTestBean bean = _data.get(position);
        holder.txt_name.setText(bean.getReadTitle());
        // The bean's star count sets how many stars the bar draws, not the rating it shows.
        holder.ratingbar.setNumStars(bean.getStartCount());
        holder.txt_date.setText(bean.getCreateTimeStr());
        // The listener is replaced on every bind so a recycled row opens the bean it shows now,
        // not the one it showed before.
        holder.ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(parent.getContext(), ReadTestResultActivity.class);
                intent.putExtra("lookurl", bean.getLookUrl());
                intent.putExtra("ReadTitle", bean.getReadTitle());
                intent.putExtra("ShareUrl", bean.getShareUrl());
                intent.putExtra("imageUrl", bean.getImageUrl());
                parent.getContext().startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Holds the row's views between binds; it is kept as the row view's tag.
     */
    class Holder{
        private TextView txt_name;
        private RatingBar ratingbar;
        private TextView txt_date;
        private LinearLayout ly;
    }
}
