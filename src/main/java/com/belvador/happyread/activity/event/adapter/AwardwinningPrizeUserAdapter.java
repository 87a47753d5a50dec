/*
 * Binds prize-winning users to WorksPrizeUserItemView rows and can change one user's state in
 * place. While _needShowEmptyView is set, getView defers to the base class. Otherwise it inflates
 * the configured layout only when convertView fails checkVeiwNull and passes the item to
 * showPizeUserItemView. updateStatue edits the matching bean and calls notifyDataSetChanged so
 * visible rows rebind.
 */
package com.belvador.happyread.activity.event.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.PrizeUserItemBean;
import com.belvador.happyread.ui.sys.WorksPrizeUserItemView;

import java.util.Iterator;

public class AwardwinningPrizeUserAdapter extends MRBaseAdapter<PrizeUserItemBean> {

    private int _itemLayoutRes=R.layout.item_event_worksprizeuser;

    /**
     * The layout given here must have a WorksPrizeUserItemView as its root, because getView casts
     * the inflated view to that type.
     */
    public AwardwinningPrizeUserAdapter(int itemLayoutRes){
        _itemLayoutRes=itemLayoutRes;
    }

    public AwardwinningPrizeUserAdapter(){
        super();
        _itemLayoutRes=R.layout.item_event_worksprizeuser;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(_needShowEmptyView){
            return super.getView(position, convertView, parent);
        }
        View view;
        if(checkVeiwNull(convertView)){
            WorksPrizeUserItemView itemView = (WorksPrizeUserItemView) LayoutInflater.from(parent.getContext()).inflate(_itemLayoutRes, parent, false);
            view=itemView;
        }else{
            view=convertView;
        }
        WorksPrizeUserItemView itemView = (WorksPrizeUserItemView) view;
        PrizeUserItemBean itemBean=getItem(position);
        if (itemBean!=null){
            itemView.showPizeUserItemView(itemBean);
        }
        return view;
    }

    /**
     * A feelId of 0, or null or empty data, does nothing. Otherwise only the first bean whose id
     * equals feelId gets setGood(good) and addLook(1), the list is refreshed once, and the search
     * stops.
     */
    public void updateStatue(int feelId,int good){
        if (feelId==0||_data==null||_data.size()==0) return;
        for (PrizeUserItemBean userItemBean:_data){
            if (userItemBean!=null&&userItemBean.getId()==feelId) {
                userItemBean.setGood(good);
                userItemBean.addLook(1);
                notifyDataSetChanged();
                return;
            }
        }
    }
}
