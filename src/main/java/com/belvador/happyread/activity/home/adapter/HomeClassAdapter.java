/*
 * Grid adapter that shows the class name of each TeacherClassBean in a cell. The constructors set
 * two flags: either needBorder or checkMode selects the bordered item layout, and only checkMode
 * lets a checked bean paint its cell with the chosen background. setData swaps the whole list and
 * redraws, while setNeedBorder only changes the flag that later getView calls read.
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

import java.util.ArrayList;

public class HomeClassAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<TeacherClassBean> dataList;
	private LayoutInflater mInflater;
	private boolean checkMode;
    private boolean needBorder;

    public HomeClassAdapter(Activity activity, ArrayList<TeacherClassBean> dataList) {
        this.activity = activity;
        this.dataList = dataList;

        mInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * This form takes no border setting, so needBorder stays false unless setNeedBorder is called;
     * the two-argument form leaves checkMode false as well.
     */
    public HomeClassAdapter(Activity activity, ArrayList<TeacherClassBean> dataList, boolean checkMode) {
        this(activity, dataList);
        this.checkMode = checkMode;
    }

    public HomeClassAdapter(Activity activity, ArrayList<TeacherClassBean> dataList, boolean checkMode, boolean needBorder) {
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
	 * A new cell is inflated on every call and convertView is not used, so a cell never carries
	 * the checked background over from another position.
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
				itemLayout.setBackgroundResource(R.drawable.btn_class_chosed);
			}

		itemText.setText(tcb.getClassName());

		return view;
	}

    public boolean isNeedBorder() {
        return needBorder;
    }

    public void setNeedBorder(boolean needBorder) {
        this.needBorder = needBorder;
    }

    /**
     * The list is kept by reference and must not be null, because getCount calls size() on it.
     */
    public void setData(ArrayList<TeacherClassBean> classBeans) {
        dataList = classBeans;
        notifyDataSetChanged();
    }
}
