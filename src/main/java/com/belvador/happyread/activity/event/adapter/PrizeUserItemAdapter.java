/*
 * Fills each row of a prize's user list with the user's name, school name and class display text,
 * using item_event_prizeuser. The three TextViews are looked up once when the row is inflated and
 * kept in the ViewHolder tag, so recycled rows skip findViewById. AwardsItemAdapter creates one of
 * these per prize row and supplies its data through setData.
 */
package com.belvador.happyread.activity.event.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.PrizeUserItemBean;

public class PrizeUserItemAdapter extends MRBaseAdapter<PrizeUserItemBean> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_prizeuser, parent, false);
            holder = new ViewHolder();
            holder.prize_name = (TextView) convertView.findViewById(R.id.prize_name);
            holder.prize_classname = (TextView) convertView.findViewById(R.id.prize_classname);
            holder.prize_gradesname = (TextView) convertView.findViewById(R.id.prize_gradesname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PrizeUserItemBean itemBean=getItem(position);
        // With a null bean, a recycled row keeps the texts it showed before.
        if (itemBean != null) {
            holder.prize_name.setText(itemBean.getUserName());
            holder.prize_classname.setText(itemBean.getSchoolName());
            holder.prize_gradesname.setText(itemBean.getClassDisplay());
        }
        return convertView;
    }

    class ViewHolder {
        TextView prize_name;
        TextView prize_classname;
        TextView prize_gradesname;
    }
}
