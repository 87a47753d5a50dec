/*
 * Supplies list cells for MP3 books, where each cell is a single rounded cover image that Glide
 * loads and that opens the player when tapped. The tapped book goes to MP3PlayActivity as the
 * "bean" extra, read from the base adapter's _data. When the base adapter flags its empty state,
 * the base class builds the cell instead.
 */
package com.belvador.happyread.activity.mp3book.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.mp3book.MP3PlayActivity;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.MP3BookBean;

public class MP3BookListAdapter extends MRBaseAdapter<MP3BookBean> {

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view ;
        // While _needShowEmptyView is set, the base class supplies the empty cell and none of the
        // book-specific binding below runs.
        if(_needShowEmptyView){
            view =  super.getView(position, convertView, parent);
        }else{
            RoundedImageView holder ;
            // The inflated layout's root is cast straight to RoundedImageView, so it must be one;
            // a recycled cell is reused as the image itself.
            if (checkVeiwNull(convertView)) {
                view = (RoundedImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_book, parent, false);
                holder = (RoundedImageView) view;
            } else {
                holder = (RoundedImageView) convertView;
                view = holder;
            }
            MP3BookBean bookBean =  getItem(position);
            Glide.with(parent.getContext()).load(bookBean.getImageUrl()).asBitmap().placeholder(R.drawable.img_audio_def).
                    centerCrop().into(holder);
            // A new listener is attached on every bind, so a recycled cell opens the book at its
            // current position, not the one it was first built for.
            holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent =  new Intent();
                    intent.setClass(parent.getContext(), MP3PlayActivity.class);
                    intent.putExtra("bean",_data.get(position));
                    parent.getContext().startActivity(intent);
                }
            });
        }
        return view;
    }
}
