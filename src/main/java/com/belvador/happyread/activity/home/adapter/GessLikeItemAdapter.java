/*
 * Adapter for a list of BookBean items built on MRBaseAdapter. Each row is a BookItemView filled
 * from one bean. updateCollectionBookItem removes a book by id and refreshes the list, or calls
 * setData(null) once the list is empty.
 */
package com.belvador.happyread.activity.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.BookBean;
import com.belvador.happyread.ui.sys.BookItemView;

public class GessLikeItemAdapter extends MRBaseAdapter<BookBean> {
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        if (_needShowEmptyView) {
            return super.getView(position, convertView, parent);
        } else {
            BookItemView view;
            if (checkVeiwNull(convertView)) {
                view = (BookItemView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_home, parent, false);
            } else {
                view = (BookItemView) convertView;
            }
            final BookBean bookBean = getItem(position);
            view.showBookView(bookBean);
            return view;
        }

    }

    /**
     * Removes only the first bean whose id matches. For example, ids [3, 7] with bookId 7 leave
     * [3] and a plain refresh, while [7] alone becomes empty and goes through setData(null). The
     * loop breaks right after the remove so the for-each never advances over a list it has just
     * changed.
     */
    public void updateCollectionBookItem(int bookId) {
        if (_data != null && _data.size() != 0) {
            for (BookBean bookBean :
                    _data) {
                if (bookBean != null && bookBean.getId() == bookId) {
                    _data.remove(bookBean);
                    break;
                }
            }
            if(_data.size() == 0) {
                setData(null);
            }else {
                notifyDataSetChanged();
            }
        }
    }
}
