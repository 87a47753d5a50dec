/*
 * Grid adapter over a List of TeacherClassBean that works like HomeClassAdapter but accepts any
 * List and marks checked classes differently: in check mode a checked cell gets a yellow rounded
 * background and white text. Either flag, needBorder or checkMode, selects the bordered item
 * layout. The activity supplies both the inflater and the color resources.
 */
package com.belvador.happyread.activity.home.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvador.happyread.R;
import com.belvador.happyread.beans.TeacherClassBean;

import java.util.List;

public class HomeClassAdapter1 extends BaseAdapter {

	private Activity activity;
	/**
	 * Set by reference from the constructor or setData. getCount reads its size, so it must not be
	 * null.
	 */
	private List<TeacherClassBean> dataList;
	private LayoutInflater mInflater;
	private boolean checkMode;
    private boolean needBorder;

    public HomeClassAdapter1(Activity activity, List<TeacherClassBean> dataList) {
        this.activity = activity;
        this.dataList = dataList;

        mInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    public HomeClassAdapter1(Activity activity, List<TeacherClassBean> dataList, boolean checkMode) {
        this(activity, dataList);
        this.checkMode = checkMode;
    }

    public HomeClassAdapter1(Activity activity, List<TeacherClassBean> dataList, boolean checkMode, boolean needBorder) {
        this(activity, dataList);
        this.checkMode = checkMode;
        this.needBorder = needBorder;
    }

    @Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each call inflates a fresh cell, so the white text and yellow background of a checked class
	 * cannot spill into an unchecked one. An unchecked cell keeps the layout's own colors.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TeacherClassBean tcb = dataList.get(position);
        View view;
        if(needBorder || checkMode) {
            view = mInflater.inflate(R.layout.item_post_gridview, null);
        }else {
            view = mInflater.inflate(R.layout.item_home_gridview, null);
        }
		LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.itemLayout);
		TextView itemText = (TextView) view.findViewById(R.id.itemText);

			if (tcb.isChecked() && checkMode) {
				itemLayout.setBackgroundResource(R.drawable.shape_yellow_corners_bg_r45);
                itemText.setTextColor(activity.getResources().getColor(R.color.white));
			}

		itemText.setText(tcb.getClassName());

		return view;
	}

    public boolean isNeedBorder() {
        return needBorder;
    }

    /**
     * Does not call notifyDataSetChanged, so the new layout choice shows only as cells are next
     * requested.
     */
    public void setNeedBorder(boolean needBorder) {
        this.needBorder = needBorder;
    }

    public void setData(List<TeacherClassBean> classBeans) {
        dataList = classBeans;
        notifyDataSetChanged();
    }
}
