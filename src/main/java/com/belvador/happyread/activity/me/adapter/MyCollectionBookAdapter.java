/*
 * Shows each collected book as a MyCollectionBookItemView inflated from item_mycollection_book. A
 * recycled view is cast back to that type and refilled with the item at its position. This
 * requires the layout's root view to be that custom view.
 */
package com.belvador.happyread.activity.me.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.MyCollectionBookBean;
import com.belvador.happyread.ui.sys.MyCollectionBookItemView;

public class MyCollectionBookAdapter extends MRBaseAdapter<MyCollectionBookBean>
{
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        MyCollectionBookItemView myCollectionBookItemView;
        if( convertView == null )
            myCollectionBookItemView = (MyCollectionBookItemView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mycollection_book, parent, false);
        else
            myCollectionBookItemView = (MyCollectionBookItemView)convertView;

        myCollectionBookItemView.showCollectionBookItemView(getItem(position));
        return myCollectionBookItemView;
    }
}
