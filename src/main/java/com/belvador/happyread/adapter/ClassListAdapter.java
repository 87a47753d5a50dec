/*
 * Shows each student of a class in a built-in two-line row, with the real name on the first line
 * and the title and flower count on the second. The list reuses rows, so getView fills both lines
 * on every bind and not only when it inflates a new row.
 */
package com.belvador.happyread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.bean.StudentLevelBean;

import java.util.ArrayList;

/**
 * The students of a class as list rows: name, title and flowers.
 */
public class ClassListAdapter extends MRBaseAdapter<StudentLevelBean> {
	/**
	 * Used only to get a LayoutInflater in getView.
	 */
	private Context context;

	public ClassListAdapter(Context context, ArrayList<StudentLevelBean> list) {
		this.context = context;
		setData(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when the list has none to reuse. The parent is passed so the
		// row gets layout params, and attachToRoot is false because the list attaches the row
		// itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		// Example: MyTitle "Star" with FlowerNumber 5 gives the second line "Star x5朵".
		StudentLevelBean bean = getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(bean.RealName);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(bean.MyTitle + " x" + bean.FlowerNumber + "朵");
		return convertView;
	}
}
