/*
 * Renders saved search strings as TitleRowView rows, and defers to MRBaseAdapter's own view while
 * its empty-view flag is set.
 */
package com.belvador.happyread.activity.bookstore.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.ui.TitleRowView;

import java.util.ArrayList;

public class SearchHistoryAdapter extends MRBaseAdapter<String>
{
    public SearchHistoryAdapter() {}

    /**
     * Stores the given list by reference as the base adapter's data.
     */
    public SearchHistoryAdapter(ArrayList<String> data)
    {
        _data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if(_needShowEmptyView){
            view = super.getView(position, convertView, parent);
        }else{
            TitleRowView titleRow;
            // A new row is inflated when checkVeiwNull(convertView) is true; otherwise convertView
            // is reused and cast, so recycled views must be TitleRowView rows.
            if (checkVeiwNull(convertView)) {
                titleRow = (TitleRowView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_searchhistory, parent, false);
                view = titleRow;
            } else {
                titleRow = (TitleRowView) convertView;
                view = titleRow;
            }

            // Every row, new or reused, gets its title reset from the item at this position.
            String title = getItem(position);
            titleRow.setTitle(title);
        }


        return view;
    }
}
