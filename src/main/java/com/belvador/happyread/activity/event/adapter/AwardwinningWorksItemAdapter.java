/*
 * Shows award-winning works grouped by prize; each row has the result, an "(N名)" count and a
 * nested AwardwinningPrizeUserAdapter listing the group's users. The ViewHolder, the inner adapter
 * and the inner click listener are created once per inflated row and reused when the row is
 * recycled. Each bind then only resets the texts and the inner data. Tapping a user opens
 * EventThoughtsActivity for that user's id. updateStatue lets a caller apply a status change to
 * one user in any group.
 */
package com.belvador.happyread.activity.event.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belvador.happyread.R;
import com.belvador.happyread.activity.event.EventThoughtsActivity;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.PrizeItemBean;
import com.belvador.happyread.beans.PrizeUserItemBean;
import com.belvador.happyread.ui.ExpandListView;

import java.util.ArrayList;
import java.util.Iterator;

public class AwardwinningWorksItemAdapter extends MRBaseAdapter<PrizeItemBean> {

    /**
     * Sent to EventThoughtsActivity as the "eventName" extra; it stays null when the no-argument
     * constructor is used, so that extra is then null.
     */
    private String _eventName;

    public AwardwinningWorksItemAdapter(){

    }

    public AwardwinningWorksItemAdapter(String eventName){
        _eventName=eventName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (_needShowEmptyView){
            return super.getView(position, convertView, parent);
        }
        ViewHolder holder;
        if (checkVeiwNull(convertView)) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_awardwinningworks, parent, false);
            holder = new ViewHolder();
            holder.awardwinningworks_result = (TextView) convertView.findViewById(R.id.awardwinningworks_result);
            holder.awardwinningworks_num= (TextView) convertView.findViewById(R.id.awardwinningworks_num);
            ExpandListView listView= (ExpandListView) convertView.findViewById(R.id.listView);
            holder.adapter=new AwardwinningPrizeUserAdapter();
            listView.setAdapter(holder.adapter);
            // The listener reads the clicked bean through parent.getItemAtPosition instead of
            // capturing a bean. After the row is recycled and rebound, it still opens whichever
            // user is shown at that position.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    PrizeUserItemBean userItemBean= (PrizeUserItemBean) parent.getItemAtPosition(position);
                    if (userItemBean != null) {
                        Context context = parent.getContext();
                        Intent intent = new Intent(context, EventThoughtsActivity.class);
                        intent.putExtra("eventName", _eventName);
                        intent.putExtra("feelId", userItemBean.getId());
                        // feelId carries the tapped user bean's id, while fromType is always the
                        // constant 1001 from this adapter.
                        intent.putExtra("fromType", 1001);
                        context.startActivity(intent);
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PrizeItemBean itemBean=getItem(position);
        if (itemBean != null) {
            holder.awardwinningworks_result.setText(itemBean.getResult());
            ArrayList<PrizeUserItemBean> awardwinninguser=itemBean.getUsersList();
            // A null user list shows "(0名)"; a list of four users shows "(4名)".
            holder.awardwinningworks_num.setText(awardwinninguser==null?"(0名)":String.format("(%d名)",awardwinninguser.size()));
            holder.adapter.setData(itemBean.getUsersList());
        }
        return convertView;
    }

    public void updateStatue(int feelId,int good){
        // Scans each prize group's user list in order. The first user whose id equals feelId gets
        // setGood(good) and addLook(1), the whole outer list is notified once, and the method
        // returns, so any later user with the same id is left unchanged. A feelId of 0, or null or
        // empty data, returns at once.
        if (feelId==0||_data==null||_data.size()==0)return;
        for (PrizeItemBean itemBean:_data){
            if (itemBean!=null) {
                boolean findFeel=false;
                ArrayList<PrizeUserItemBean> userItemBeens=itemBean.getUsersList();
                if(userItemBeens!=null&&userItemBeens.size()>0){
                    for ( PrizeUserItemBean userItemBean:userItemBeens){
                        if (userItemBean!=null&&userItemBean.getId()==feelId) {
                            userItemBean.setGood(good);
                            userItemBean.addLook(1);
                            findFeel=true;
                            break;
                        }
                    }
                }
                if (findFeel) {
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    class ViewHolder {
        TextView awardwinningworks_result;
        TextView awardwinningworks_num;
        AwardwinningPrizeUserAdapter adapter;
    }
}
