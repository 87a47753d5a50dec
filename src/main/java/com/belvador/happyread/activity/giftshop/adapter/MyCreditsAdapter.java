/*
 * Shows a user's credit history as rows of signed amount, description and time, colouring gains
 * differently from other entries. It follows the same holder pattern as GiftShopAdapter but uses
 * its own nested viewHolder, which shadows the package-level one inside this class.
 */
package com.belvador.happyread.activity.giftshop.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.CreditsBean;

public class MyCreditsAdapter extends MRBaseAdapter<CreditsBean> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (_needShowEmptyView) {
            return super.getView(position, convertView, parent);
        } else {
            viewHolder holder;
            // Unlike GiftShopAdapter, this checks convertView for null directly. A non-null view
            // is expected to carry this class's holder in its tag.
            if (convertView == null) {
                holder = new viewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_credits, parent, false);
                holder.txt_credit = (TextView) convertView.findViewById(R.id.txt_credit);
                holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
                holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
                convertView.setTag(holder);
            } else {
                holder = (viewHolder) convertView.getTag();
            }

            CreditsBean bean = _data.get(position);

            int credits = bean.getCredits();
            // Only positive amounts get a "+" and the color_f3525e colour: 5 shows "+5", while -3
            // shows "-3" and 0 shows "0", both in default_green.
            if (credits > 0) {
                holder.txt_credit.setText("+" + credits);
                holder.txt_credit.setTextColor(parent.getContext().getResources().getColor(R.color.color_f3525e));
            } else {
                holder.txt_credit.setText(credits + "");
                holder.txt_credit.setTextColor(parent.getContext().getResources().getColor(R.color.default_green));
            }

            holder.txt_name.setText(bean.getCreditDetail());
            holder.txt_time.setText(bean.getCreateTimeStr());
            return convertView;
        }
    }

    /**
     * Holds the three text views of one credit row, looked up once when the row is inflated.
     */
    class viewHolder {
        private TextView txt_credit;
        private TextView txt_name;
        private TextView txt_time;
    }
}
