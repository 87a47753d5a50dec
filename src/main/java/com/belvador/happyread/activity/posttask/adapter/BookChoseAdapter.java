/*
 * Binds a list of BookBean books to rows showing the title and a press-and-author line, with one
 * fixed icon on every row. Views are recycled through a MyHolder kept in each row's tag. The list
 * passed to the constructor is stored without copying, so later changes to it appear after the
 * caller notifies the adapter.
 */
package com.belvador.happyread.activity.posttask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvador.happyread.R;
import com.belvador.happyread.beans.BookBean;

import java.util.ArrayList;

public class BookChoseAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<BookBean> bkList;
    private LayoutInflater mInflater;

    public BookChoseAdapter(Context context, ArrayList<BookBean> bkList) {
        this.context = context;
        this.bkList = bkList;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // The count is the stored list's size, so the list must not be null when the adapter is
        // attached.
        return bkList.size();
    }

    public Object getItem(int i) {
        return bkList.get(i);
    }

    public long getItemId(int i) {
        // Row ids are just positions.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // This branch inflates the shared empty-view layout instead of a book row when the list is
        // empty.
        if (bkList == null || bkList.size() == 0) {
            view = mInflater.inflate(R.layout.item_custom_emptyview, null);
        } else {
            BookBean item = bkList.get(i);
            MyHolder mh;
            if (view == null) {
                mh = new MyHolder();
                view = mInflater.inflate(R.layout.item_post_smlistitem, null);
                mh.itemImage = (ImageView) view.findViewById(R.id.ListItem_Image);
                mh.itemText = (TextView) view.findViewById(R.id.ListItem_Title);
                mh.itemContext = (TextView) view.findViewById(R.id.ListItem_date);
                view.setTag(mh);
            } else {
                mh = (MyHolder) view.getTag();
            }
            mh.itemText.setText(item.getName());
            // The subtitle is the press and the author separated by three spaces.
            String conten=String.format("%s   %s",item.getPress(),item.getAuthor());
            mh.itemContext.setText(conten);
            // Every row gets the same drawable, whatever the book.
            mh.itemImage.setImageResource(R.drawable.btn_post_jian);
        }
        return view;
    }

    private class MyHolder {
        public ImageView itemImage;
        public TextView itemText;
        public TextView itemContext;
    }
}
