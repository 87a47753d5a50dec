/*
 * Supplies fixed-size, center-cropped picture cells for the image URLs held by MRBaseAdapter, each
 * loaded through Glide behind a loading placeholder.
 */
package com.belvador.happyread.activity.bookstore.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MRBaseAdapter;

public class BookThoughtDetailPicAdapter extends MRBaseAdapter<String>
{

    private int _width;
    private int _height;
    /**
     * Returns the cell height while getRealCount() reports at least one item, else 0.
     */
    public int getHeight()
    {
        return getRealCount() > 0 ? _height : 0;
    }

    public BookThoughtDetailPicAdapter() {}

    /**
     * Every cell gets width by height layout parameters; the no-argument constructor leaves both
     * at 0.
     */
    public BookThoughtDetailPicAdapter(int width, int height) {
        _width = width;
        _height = height;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView pic;
        // a new view is always inflated; convertView is not reused
        if (true) {
            pic = (ImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_thought_picture, parent, false);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(_width, _height);
            pic.setLayoutParams(params);
        } else {
            pic = (ImageView) convertView;
        }

        // getItem(position) supplies the URL, and the placeholder shows until Glide finishes
        // loading it.
        Glide.with(parent.getContext())
                .load(getItem(position))
                .placeholder(R.drawable.img_def_loadimg)
                .centerCrop()
                .into(pic);

        return pic;
    }
}
