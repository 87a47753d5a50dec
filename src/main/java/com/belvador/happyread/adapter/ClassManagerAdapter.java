/*
 * Lists the teacher's classes in built-in checked rows, each reading grade name then class name.
 * The row's check-mark slot shows an edit icon only for classes whose delFlag is set.
 */
package com.belvador.happyread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.bean.ClassBean;

import java.util.ArrayList;

/**
 * The teacher's classes; in edit mode (delFlag) a row shows its edit mark.
 */
public class ClassManagerAdapter extends MRBaseAdapter<ClassBean> {
	private Context context;

	public ClassManagerAdapter(Context context, ArrayList<ClassBean> list) {
		this.context = context;
		setData(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root of simple_list_item_checked is a CheckedTextView, which is why the whole
			// row is cast to one below.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_checked, parent, false);
		}
		ClassBean bean = getItem(position);
		CheckedTextView text = (CheckedTextView) convertView;
		// The names are joined with no separator, so GradeName "Grade 3" and ClassName "Class 2"
		// give "Grade 3Class 2".
		text.setText(bean.GradeName + bean.ClassName);
		// A drawable id of 0 removes the mark. A reused row that showed the edit icon therefore
		// loses it when its new class has delFlag false.
		text.setCheckMarkDrawable(bean.delFlag ? android.R.drawable.ic_menu_edit : 0);
		return convertView;
	}
}
