/*
 * Shows book rows in an MRBaseAdapter whose items are maps, each holding the book under "BookBean"
 * and a selection flag under "selected". When the base class says to show its empty view, getView
 * delegates to it. Otherwise a MyHolder stored in the row tag is reused to bind the title, press
 * and author, and the icon shows either the checked or the unchecked box.
 */
package com.belvador.happyread.activity.posttask.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.BookBean;

import java.util.Map;

public class BookListAdapter extends MRBaseAdapter<Map<String, Object>> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (_needShowEmptyView) {
            return super.getView(position, convertView, parent);
        } else {
            Map<String, Object> dtMap = _data.get(position);
            BookBean item = (BookBean) dtMap.get("BookBean");
            MyHolder mh;
            // checkVeiwNull from the base class decides whether a new row is inflated; otherwise
            // the holder already in the tag is reused.
            if (checkVeiwNull(convertView)) {
                mh = new MyHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_smlistitem, parent, false);

                mh.itemImage = (ImageView) convertView.findViewById(R.id.ListItem_Image);
                mh.itemText = (TextView) convertView.findViewById(R.id.ListItem_Title);
                mh.itemContext = (TextView) convertView.findViewById(R.id.ListItem_date);
                convertView.setTag(mh);
            } else {
                mh = (MyHolder) convertView.getTag();
            }
            String bkName = item.getName();
            mh.itemText.setText(bkName);
            String conten = String.format("%s   %s", item.getPress(), item.getAuthor());
            mh.itemContext.setText(conten);
            // Only the String "true" counts as selected. A Boolean.TRUE stored under "selected"
            // compares unequal and shows the unchecked box.
            if ("true".equals(dtMap.get("selected")))
                mh.itemImage.setImageResource(R.drawable.icon_task_chb_s);
            else
                mh.itemImage.setImageResource(R.drawable.icon_cart_chb_def);

            return convertView;
        }
    }

    private class MyHolder {
        public ImageView itemImage;
        public TextView itemText;
        public TextView itemContext;
    }
}
