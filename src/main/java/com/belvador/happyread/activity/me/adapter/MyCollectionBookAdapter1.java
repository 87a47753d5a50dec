/*
 * Shows each collected book in a grouped day row as a MyCollectionBookItemView1 inflated from
 * item_mycollection_book1. A recycled view is reused by casting it back and refilling it.
 * MyCollectionAdapter1 casts the tapped view to this type, so the layout root must stay that
 * custom view.
 */
package com.belvador.happyread.activity.me.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.MyCollectionBookBean;
import com.belvador.happyread.ui.sys.MyCollectionBookItemView1;

public class MyCollectionBookAdapter1 extends MRBaseAdapter<MyCollectionBookBean>
{
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        MyCollectionBookItemView1 myCollectionBookItemView;
        if( convertView == null )
            myCollectionBookItemView = (MyCollectionBookItemView1) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mycollection_book1, parent, false);
        else
            myCollectionBookItemView = (MyCollectionBookItemView1)convertView;

        myCollectionBookItemView.showCollectionBookItemView(getItem(position));
        return myCollectionBookItemView;
    }
}
