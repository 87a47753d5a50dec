/*
 * A list row for one reading task. onFinishInflate looks up the child views, and
 * showReadingtaskItemView fills in the cover, task name, total book count and date range, then
 * passes the status text to showTaskStatus. The row's tag holds the task's userReadTaskId, or null
 * when it is bound with null. showTaskStatus picks an icon and a text color by searching the
 * status string for fixed phrases.
 */
package com.belvador.happyread.ui.sys;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvador.happyread.R;
import com.belvador.happyread.beans.ReadingtaskBean;
import com.belvador.happyread.utils.Utility;

public class ReadingtaskItemView extends RelativeLayout {

	/**
	 * Child views found after inflation; they stay null in the layout editor, hence the null
	 * checks before each use.
	 */
	private ImageView _img_task_pic, _taskStatusImage;
	private TextView _txt_task_name, _txt_readbookcount, _taskStatusText;
	private TextView _txt_starttime;
	public ReadingtaskItemView(Context context) {
		super(context);
	}

	public ReadingtaskItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReadingtaskItemView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (isInEditMode())
			return;
		_img_task_pic = (ImageView) findViewById(R.id.img_task_pic);
		_txt_task_name = (TextView) findViewById(R.id.txt_task_name);
		_txt_readbookcount = (TextView) findViewById(R.id.txt_readbookcount);
		_taskStatusImage = (ImageView) findViewById(R.id.taskStatusImage);
		_taskStatusText = (TextView) findViewById(R.id.taskStatusText);
		_txt_starttime = (TextView) findViewById(R.id.txt_starttime);
	}

	public void showReadingtaskItemView(ReadingtaskBean readingtaskBean) {
		if(readingtaskBean != null) {
			// The tag carries the task id so the row can be identified later. It is cleared to
			// null when no bean is given.
			setTag(readingtaskBean.getUserReadTaskId());
			if (_img_task_pic != null) {
				Glide.with(getContext()).load(readingtaskBean.getImageUrl())
					.placeholder(R.drawable.book_default).centerCrop()
					.into(_img_task_pic);
			}
			if (_txt_task_name != null)
				_txt_task_name.setText(readingtaskBean.getTaskName());
			if (_txt_readbookcount != null)
				_txt_readbookcount.setText(String.valueOf(readingtaskBean
						.getTotalBookNum()));
			if(_txt_starttime != null)
				_txt_starttime.setText(String.format("%s~%s",
						readingtaskBean.getStartTimeStr(),
						readingtaskBean.getEndTimeStr()));
			showTaskStatus(readingtaskBean.getTaskStateStr());
		}else{
			setTag(null);
		}
	}

	/**
	 * The text is always set first. When Utility.isEmpty reports it empty, the icon is hidden.
	 * Otherwise the first phrase found, tested in this order, chooses the icon and color. Text
	 * that matches no phrase leaves the icon visible with its earlier image and the text in its
	 * earlier color.
	 */
	public void showTaskStatus(String taskStatus) {
		if (_taskStatusText != null)
			_taskStatusText.setText(taskStatus);
		if (Utility.isEmpty(taskStatus)) {
			_taskStatusImage.setVisibility(View.GONE);
		} else {
			_taskStatusImage.setVisibility(View.VISIBLE);

			if (taskStatus.contains("未开始")) {
				if (_taskStatusImage != null)
					_taskStatusImage.setImageResource(R.drawable.icon_task_undo);
				if (_taskStatusText != null)
					_taskStatusText.setTextColor(getResources().getColor(
							R.color.color_f3525e));
			} else if (taskStatus.contains("进行中")) {
				if (_taskStatusImage != null)
					_taskStatusImage.setImageResource(R.drawable.icon_task_ing);
				if (_taskStatusText != null)
					_taskStatusText.setTextColor(getResources().getColor(
							R.color.color_fdcd56));
			} else if (taskStatus.contains("任务失败")) {
				if (_taskStatusImage != null)
					_taskStatusImage
							.setImageResource(R.drawable.icon_task_fail);
				if (_taskStatusText != null)
					_taskStatusText.setTextColor(getResources().getColor(
							R.color.color_f3525e));
			} else if (taskStatus.contains("任务完成")) {
				if (_taskStatusImage != null)
					_taskStatusImage
							.setImageResource(R.drawable.icon_task_finish);
				if (_taskStatusText != null)
					_taskStatusText.setTextColor(getResources().getColor(
							R.color.color_9ed26a));
			} else if (taskStatus.contains("超时完成")) {
				if (_taskStatusImage != null)
					_taskStatusImage
							.setImageResource(R.drawable.icon_task_finish_ot);
				if (_taskStatusText != null)
					_taskStatusText.setTextColor(getResources().getColor(
							R.color.color_5e9cea));
			}
		}
	}
}
