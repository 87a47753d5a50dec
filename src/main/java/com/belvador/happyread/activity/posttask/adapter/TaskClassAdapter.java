/*
 * Shows PostStudentData entries as rows with a circular photo loaded by Glide, the real name, and
 * the task state as an icon and colored label. Each getView call inflates a fresh row and looks up
 * its views, so convertView is never reused and no holder is kept. The empty-view case goes to the
 * base adapter.
 */
package com.belvador.happyread.activity.posttask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.PostStudentData;

import de.hdodenhof.circleimageview.CircleImageView;

public class TaskClassAdapter extends MRBaseAdapter<PostStudentData> {
	private Context context;

	public TaskClassAdapter(Context ctx) {
		context = ctx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (_needShowEmptyView) {
			convertView = super.getView(position, convertView, parent);
		} else {
			PostStudentData m = _data.get(position);

			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_post_clslist, parent, false);
			CircleImageView itemFace = (CircleImageView) convertView
					.findViewById(R.id.itemFace);
			ImageView itemIcon = (ImageView) convertView
					.findViewById(R.id.itemIcon);
			TextView itemText = (TextView) convertView
					.findViewById(R.id.itemText);
			TextView itemStatus = (TextView) convertView
					.findViewById(R.id.itemStatus);

			// The photo loads asynchronously into the circular view, center-cropped, with the
			// default image shown until it arrives.
			Glide.with(context).load(m.getPhoto()).asBitmap()
					.placeholder(R.drawable.img_def_loadimg).centerCrop()
					.into(itemFace);
			itemText.setText(m.getRealName());
			// Five state strings are recognized. 任务完成, 任务失败 and 超时完成 share the finished icon and
			// color_9ed26a and differ only in label. Any other string keeps the newly inflated
			// layout's default icon and status text.
			if ("进行中".equals(m.getTaskStateStr())) {
				itemIcon.setImageResource(R.drawable.icon_taskdet_unfnsh);
				itemStatus.setTextColor(context.getResources().getColor(
						R.color.color_fdcd56));
				itemStatus.setText("进行中");
			} else if ("未开始".equals(m.getTaskStateStr())) {
				itemIcon.setImageResource(R.drawable.icon_task_todo);
				itemStatus.setTextColor(context.getResources().getColor(
						R.color.color_5e9cea));
				itemStatus.setText("未开始");
			} else if ("任务完成".equals(m.getTaskStateStr())) {
				itemIcon.setImageResource(R.drawable.icon_taskdet_finish);
				itemStatus.setTextColor(context.getResources().getColor(
						R.color.color_9ed26a));
				itemStatus.setText("任务完成");
			} else if ("任务失败".equals(m.getTaskStateStr())) {
				itemIcon.setImageResource(R.drawable.icon_taskdet_finish);
				itemStatus.setTextColor(context.getResources().getColor(
						R.color.color_9ed26a));
				itemStatus.setText("任务失败");
			} else if ("超时完成".equals(m.getTaskStateStr())) {
				itemIcon.setImageResource(R.drawable.icon_taskdet_finish);
				itemStatus.setTextColor(context.getResources().getColor(
						R.color.color_9ed26a));
				itemStatus.setText("超时完成");
			}
		}
		return convertView;
	}
}
