/*
 * Displays an event's prizes as rows with a prize image, a "result :content" caption and a winner
 * quota. It checks convertView against null directly and has no empty-view branch, so every
 * position is bound as a prize.
 */
package com.belvador.happyread.activity.event.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.PrizeItemBean;

import java.util.ArrayList;

public class PrizeItemAdapter extends MRBaseAdapter<PrizeItemBean> {
    public PrizeItemAdapter(ArrayList<PrizeItemBean> prizeItemBeanArrayList){
        _data = prizeItemBeanArrayList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_prize, parent, false);
            holder=new ViewHolder();
            holder.img_prize=(ImageView) convertView.findViewById(R.id.img_prize);
            holder.text_prizename=(TextView) convertView.findViewById(R.id.text_prizename);
            holder.text_prizemaxnum=(TextView) convertView.findViewById(R.id.text_prizemaxnum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PrizeItemBean itemBean=getItem(position);
        // Glide shows img_profile_photo_def until the image from getImages loads, then
        // center-crops it. Loading into the holder's ImageView lets a new request for a recycled
        // row replace the earlier one.
        Glide.with(parent.getContext()).load(itemBean.getImages()).placeholder(R.drawable.img_profile_photo_def).centerCrop().into(holder.img_prize);
        holder.text_prizename.setText(String.format("%s :%s",itemBean.getResult(),itemBean.getContent()));
        // For a maxNum of 5 this shows "5名".
        holder.text_prizemaxnum.setText(String.format("%d名",itemBean.getMaxNum()));
        return convertView;
    }

    class ViewHolder {
        ImageView img_prize;
        TextView text_prizename;
        TextView text_prizemaxnum;
    }
}
