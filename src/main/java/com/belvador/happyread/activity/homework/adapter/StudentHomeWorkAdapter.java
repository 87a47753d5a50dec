/*
 * Lists the books in one homework for a student. Each UserReadTaskBookShow row shows a cover, the
 * book name, the test score text and the reading-feel score text. Rows reuse a ViewHolder kept in
 * the view's tag, and setType only records a mode in type.
 */
package com.belvador.happyread.activity.homework.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.UserReadTaskBookShow;

/**
 * 作业详情列表框 Adapter(学生首页)
 * 
 * 
 */
public class StudentHomeWorkAdapter extends MRBaseAdapter<UserReadTaskBookShow> {

	public static final int TYPE_HOMEWORK = 0;
	public static final int TYPE_TEST = 1;
	public int type;

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Empty-view mode defers to the base class.
		if (_needShowEmptyView) {
			return super.getView(position, convertView, parent);
		}
		ViewHolder holder;
		// New rows are inflated and cached; a recycled view's tag is cast straight to the holder.
		if (checkVeiwNull(convertView)) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homework_student_book,
					parent, false);
			holder.iv_book_bg = (ImageView) convertView.findViewById(R.id.iv_book_bg);
			holder.tv_book_name = (TextView) convertView.findViewById(R.id.tv_book_name);
			holder.tv_test_grade = (TextView) convertView.findViewById(R.id.tv_test_grade);
			holder.tv_read_grade = (TextView) convertView.findViewById(R.id.tv_read_grade);
			holder.tv_test_d = (TextView) convertView.findViewById(R.id.tv_grade);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserReadTaskBookShow bean = _data.get(position);
		if (bean != null) {
			// Glide shows the book mask while loading, and centerCrop fills the cover view; no
			// separate error image is set.
			Glide.with(parent.getContext()).load(bean.ImageUrl).placeholder(R.drawable.bg_bookmask)
					.centerCrop().into(holder.iv_book_bg);
			holder.tv_book_name.setText(bean.BookName);
			// Both scores arrive as preformatted strings on the bean and are shown unchanged.
			holder.tv_test_grade.setText(bean.TestScoreStr);
			holder.tv_read_grade.setText(bean.FeelScoreStr);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_book_bg;
		TextView tv_book_name;
		TextView tv_test_grade;
		TextView tv_read_grade;
		TextView tv_read_d;
		TextView tv_test_d;
		TextView tv_check_d;
	}

}
