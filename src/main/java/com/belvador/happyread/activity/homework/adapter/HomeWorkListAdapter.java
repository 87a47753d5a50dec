/*
 * Renders a teacher's homework list, turning each HomeWorkBean into a row. Each row has a type
 * badge, title, date range, teacher name, publish time and book count. Rows are recycled through a
 * ViewHolder stored as the view's tag, and no click handling is attached here.
 */
package com.belvador.happyread.activity.homework.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MRBaseAdapter1;
import com.belvador.happyread.beans.HomeWorkBean;
import com.belvador.happyread.utils.SystemInfo;

/**
 * 教师作业列表 Adapter(教师首页)
 * 
 * 
 */
public class HomeWorkListAdapter extends MRBaseAdapter1<HomeWorkBean> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Empty-view mode hands the row to the base class unchanged.
		if (_needShowEmptyView) {
			return super.getView(position, convertView, parent);
		}
		ViewHolder holder;
		// Inflation and id lookups happen only for a new row or a recycled one lacking a holder,
		// so later binds only set text and resources.
		if (checkVeiwNull(convertView)) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homework, parent, false);
			holder.ll_container = (LinearLayout) convertView.findViewById(R.id.ll_container);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time_name = (TextView) convertView.findViewById(R.id.tv_time_name);
			holder.tv_time_content = (TextView) convertView.findViewById(R.id.tv_time_content);
			holder.tv_teacher = (TextView) convertView.findViewById(R.id.tv_teacher);
			holder.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);
			holder.tv_book_num = (TextView) convertView.findViewById(R.id.tv_book_num);
			holder.iv_finish_state = (ImageView) convertView.findViewById(R.id.iv_finish_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homework, parent, false);
				holder.ll_container = (LinearLayout) convertView.findViewById(R.id.ll_container);
				holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_time_name = (TextView) convertView.findViewById(R.id.tv_time_name);
				holder.tv_time_content = (TextView) convertView.findViewById(R.id.tv_time_content);
				holder.tv_teacher = (TextView) convertView.findViewById(R.id.tv_teacher);
				holder.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);
				holder.tv_book_num = (TextView) convertView.findViewById(R.id.tv_book_num);
				holder.iv_finish_state = (ImageView) convertView.findViewById(R.id.iv_finish_state);
				convertView.setTag(holder);
			}
		}
		HomeWorkBean bean = _data.get(position);
		if (bean != null) {
			// TaskStatus 0 marks a draft with an orange "草稿" badge; 1 and every other value show
			// the yellow "作业" badge. All three branches hide the finish-state image. Nonzero
			// statuses still set its drawable: unfinished for 1 and finished otherwise.
			if (bean.TaskStatus == 0) {
				holder.tv_type.setText("草稿");
				holder.tv_type.setBackgroundResource(R.drawable.shape_orange_corners_button_r45);
				holder.iv_finish_state.setVisibility(View.GONE);
			} else if (bean.TaskStatus == 1) {
				holder.tv_type.setText("作业");
				holder.tv_type.setBackgroundResource(R.drawable.shape_yellow_corners_bg_r45);
				holder.iv_finish_state.setVisibility(View.GONE);
				holder.iv_finish_state.setImageResource(R.drawable.img_homework_unfinish);
			} else {
				holder.tv_type.setText("作业");
				holder.tv_type.setBackgroundResource(R.drawable.shape_yellow_corners_bg_r45);
				holder.iv_finish_state.setVisibility(View.GONE);
				holder.iv_finish_state.setImageResource(R.drawable.img_homework_finished);
			}
			holder.tv_title.setText(bean.TaskName);
			// The range is built as start text, "至", end text from two preformatted strings, e.g.
			// "3-01至3-07".
			holder.tv_time_content.setText(bean.StartTimeStr + "至" + bean.EndTimeStr);
			// The name comes from the globally held teacher bean rather than the homework bean, so
			// every row shows the same teacher. When that bean is null the text is left untouched.
			if (SystemInfo.getTeacherBean() != null) {
				holder.tv_teacher.setText(SystemInfo.getTeacherBean().getRealName() + "老师");
			}
			// The publish time is prefixed with "布置于".
			holder.tv_create_time.setText("布置于" + bean.PublishTimeStr);
			// For example, TotalBookNum 3 yields "共3本书".
			holder.tv_book_num.setText("共" + bean.TotalBookNum + "本书");

		}
		return convertView;
	}

	/**
	 * Holds the child views looked up once per inflated row.
	 */
	class ViewHolder {
		LinearLayout ll_container;
		TextView tv_type;
		TextView tv_title;
		TextView tv_time_name;
		TextView tv_time_content;
		TextView tv_teacher;
		ImageView iv_finish_state;
		TextView tv_create_time;
		TextView tv_book_num;
	}

}
