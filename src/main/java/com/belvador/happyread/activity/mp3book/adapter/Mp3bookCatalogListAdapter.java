/*
 * Binds each catalogue entry to a recycled one-line text row, showing its name, coloured by its
 * playing flag.
 */
package com.belvador.happyread.activity.mp3book.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.MP3BookCatalogBean;

/**
 * Lists the tracks of an audio book by name; the track being played is shown in the theme colour.
 */
public class Mp3bookCatalogListAdapter extends MRBaseAdapter<MP3BookCatalogBean> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The platform layout simple_list_item_1 is a single TextView, so any recycled TextView
        // can be reused as the row.
        TextView view = (TextView) (convertView instanceof TextView ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
        MP3BookCatalogBean bean = getItem(position);
        view.setText(bean.getName());
        // The colour is set on every bind, not only for the playing row, so a recycled row does
        // not keep the highlight of the row it last showed.
        view.setTextColor(parent.getResources().getColor(bean.isPlaying() ? R.color.default_yellow : R.color.color_333333));
        return view;
    }
}
