/*
 * Binds event category beans to EventItemView rows inflated from item_event_category. While
 * _needShowEmptyView is set, the base class builds the view. Otherwise a convertView that passes
 * checkVeiwNull is reused, and whatever getItem returns goes straight to showEventItemView.
 */
package com.belvador.happyread.activity.event.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.EventItemBean;
import com.belvador.happyread.ui.sys.EventItemView;

public class EventItemAdapter extends MRBaseAdapter<EventItemBean> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (_needShowEmptyView){
            return super.getView(position, convertView, parent);
        }
        View view;
        if(checkVeiwNull(convertView)){
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // The layout's root must be an EventItemView, or this cast throws ClassCastException.
            EventItemView itemView = (EventItemView) inflater.inflate(R.layout.item_event_category, parent, false);
            view=itemView;
        }else{
            view = convertView;
        }
        EventItemBean eventItemBean = getItem(position);
        EventItemView itemView = (EventItemView) view;
        itemView.showEventItemView(eventItemBean);
        return view;
    }
}
