/*
 * Lists sort conditions for the reading-task menu. The item whose sortId equals selectId gets a
 * visible icon and the default_yellow text color. Every row is inflated anew, ignoring
 * convertView, so each call rebuilds the row from the current selectId.
 */
package com.belvador.happyread.activity.posttask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvador.happyread.R;
import com.belvador.happyread.beans.SortConditionItem;

import java.util.ArrayList;

/**
 * 发读书任务-菜单列表Adapter
 */
public class MenuListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SortConditionItem> sortList;
    private LayoutInflater mInflater;
    /**
     * Defaults to 0 with the two-argument constructor, so an item whose sortId is 0 shows as
     * selected until setSelectId changes it.
     */
    private int selectId;

    public MenuListAdapter(Context context, ArrayList<SortConditionItem> sortList) {
        this.context = context;
        this.sortList = sortList;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Sets the initially selected sortId after the shared setup in the other constructor.
     */
    public MenuListAdapter(Context context, ArrayList<SortConditionItem> sortList, int selectId) {
        this(context, sortList);
        this.selectId = selectId;
    }

    public int getCount() {
        return sortList.size();
    }

    public Object getItem(int position) {
        return sortList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SortConditionItem item = sortList.get(position);

        // The passed convertView is replaced on every call, so no holder is needed and each row
        // reflects only its own item.
        convertView = mInflater.inflate(R.layout.item_post_menulistitem, null);
        ImageView itemImage = (ImageView) convertView.findViewById(R.id.descIcon);
        TextView itemText = (TextView) convertView.findViewById(R.id.title);
        itemText.setText(item.getSortName());
        // Example: with selectId 3, only rows whose sortId is 3 get the icon and the
        // default_yellow color. Every other row hides the icon and uses the
        // title_bookstore_sortcondition color.
        if (item.getSortId() == selectId) {//选中此条目
            itemImage.setVisibility(View.VISIBLE);
            itemText.setTextColor(context.getResources().getColor(R.color.default_yellow));
        } else {
            itemImage.setVisibility(View.GONE);
            itemText.setTextColor(context.getResources().getColor(R.color.title_bookstore_sortcondition));
        }
        return convertView;
    }

    public void setSelectId(int selectId) {
        // Only stores the id; the rows change once the caller calls notifyDataSetChanged.
        this.selectId = selectId;
    }


}
