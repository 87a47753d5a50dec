/*
 * Feeds the class list to a popup as plain text rows built in code, one TextView per class showing
 * its name.
 */
package com.belvador.happyread.activity.home.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvador.happyread.beans.TeacherClassBean;

import java.util.ArrayList;

/**
 * 首页班级筛选弹窗的列表适配器
 */
public class PopupAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<TeacherClassBean> dataList;

	public PopupAdapter(Activity activity, ArrayList<TeacherClassBean> dataList) {
		this.activity = activity;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view never asks for items.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow the order of the list, not the classes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every row this adapter makes is a TextView, so a recycled view can be cast and reused.
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(activity);
			// 12 dp turned into pixels: at density 2.0 the padding is 24 px on each side.
			int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
			view.setPadding(pad, pad, pad, pad);
		}
		view.setText(dataList.get(position).getClassName());
		return view;
	}
}
