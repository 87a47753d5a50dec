/*
 * Shows a list of prize groups. Each row holds the group's result text with its winner count, plus
 * a nested expandable list of the group's users. getView inflates item_event_awards only when
 * convertView fails checkVeiwNull. It then builds a ViewHolder and one PrizeUserItemAdapter for
 * the inner ExpandListView and stores the holder as the view tag. Later binds reuse both and only
 * swap the inner adapter's data.
 */
package com.belvador.happyread.activity.event.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.PrizeItemBean;
import com.belvador.happyread.beans.PrizeUserItemBean;
import com.belvador.happyread.ui.ExpandListView;

import java.util.ArrayList;

public class AwardsItemAdapter extends MRBaseAdapter<PrizeItemBean> {

    /**
     * The given list is assigned directly as the backing data, so later changes to that list show
     * up here.
     */
    public AwardsItemAdapter(ArrayList<PrizeItemBean> prizeItemBeanArrayList){
        _data = prizeItemBeanArrayList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (checkVeiwNull(convertView)) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_awards, parent, false);
            holder = new ViewHolder();
            holder.prize_result = (TextView) convertView.findViewById(R.id.prize_result);
            ExpandListView listView= (ExpandListView) convertView.findViewById(R.id.listView);
            holder.adapter=new PrizeUserItemAdapter();
            listView.setAdapter(holder.adapter);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PrizeItemBean itemBean=getItem(position);
        if (itemBean!=null){
            ArrayList<PrizeUserItemBean> userList = itemBean.getUsersList();
            // A null user list counts as 0; for example, result "First" with three users shows
            // "First  (3名)", with two spaces before the bracket.
            holder.prize_result.setText(String.format("%s  (%d名)",itemBean.getResult(),(userList ==null?0:userList.size())));
            holder.adapter.setData(userList);
        }
        return convertView;
    }

    class ViewHolder {
        TextView prize_result;
        PrizeUserItemAdapter adapter;
    }
}
