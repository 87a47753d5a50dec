/*
 * Builds one row per UserTask, showing the student's photo, name and a colored task-state text. A
 * ViewHolder kept in the row's tag lets recycled rows skip the id lookups. Tapping the name or
 * photo opens PersonalHomePage for that user. Tapping the row container opens
 * StudentHomeWorkAcitivity with the whole UserTask as an extra.
 */
package com.belvador.happyread.activity.homework.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.homework.StudentHomeWorkAcitivity;
import com.belvador.happyread.activity.personalpage.PersonalHomePage;
import com.belvador.happyread.adapters.MRBaseAdapter1;
import com.belvador.happyread.beans.UserTask;
import com.belvador.happyread.utils.SystemInfo;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 班级作业完成情况列表 Adapter
 */
public class ClassFinishStatusAdapter extends MRBaseAdapter1<UserTask> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// In empty-view mode the base adapter's getView supplies the row, and none of the binding
		// below runs.
		if (_needShowEmptyView) {
			return super.getView(position, convertView, parent);
		}

		ViewHolder holder;
		// A new row is inflated with attachToRoot false, since the list attaches it itself; its
		// holder is cached in the tag for later rebinds.
		if (checkVeiwNull(convertView)) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_class_finish_status,
					parent, false);
			holder.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_result = (TextView) convertView.findViewById(R.id.tv_result);
			holder.rv_container = (RelativeLayout) convertView.findViewById(R.id.rv_container);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled view with no holder in its tag is replaced by a fresh row, so the fields
			// below are never null.
			if (holder == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_class_finish_status,
						parent, false);
				holder.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_result = (TextView) convertView.findViewById(R.id.tv_result);
				holder.rv_container = (RelativeLayout) convertView.findViewById(R.id.rv_container);
				convertView.setTag(holder);

			}
		}

		// bean is final because the click listeners capture it; each bind installs new listeners,
		// so a recycled row opens the user it now shows.
		final UserTask bean = _data.get(position);
		if (bean != null) {
			Glide.with(parent.getContext()).load(bean.PhotoStr).placeholder(R.drawable.img_def_loadimg)
					.error(R.drawable.img_def_loadimg).centerCrop().into(holder.iv_head);
			holder.tv_name.setText(bean.RealName);
			if (bean.TaskState == 0) {
				// For state 0 the text is colored by position: red up to the last four characters,
				// then dark grey for three more. For example, a 10-character string gets red on
				// indexes 0–5 and dark grey on 6–8, and index 9 keeps the default color. Strings
				// of four or fewer characters skip this and leave tv_result as it was.
				if (SystemInfo.isString(bean.TaskStateshow) && bean.TaskStateshow.length() > 4) {
					SpannableStringBuilder builder = new SpannableStringBuilder(bean.TaskStateshow);
					ForegroundColorSpan redSpan = new ForegroundColorSpan(parent.getContext().getResources()
							.getColor(R.color.color_fa6c51));
					ForegroundColorSpan blackSpan = new ForegroundColorSpan(parent.getContext().getResources()
							.getColor(R.color.color_333333));
					builder.setSpan(redSpan, 0, bean.TaskStateshow.length() - 4,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.setSpan(blackSpan, bean.TaskStateshow.length() - 4, bean.TaskStateshow.length() - 1,
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					holder.tv_result.setText(builder);
				}

			} else if (SystemInfo.isString(bean.TaskStateshow)) {
				SpannableStringBuilder builder = new SpannableStringBuilder(bean.TaskStateshow);
				ForegroundColorSpan greenSpan = new ForegroundColorSpan(parent.getContext().getResources()
						.getColor(R.color.default_green));
				builder.setSpan(greenSpan, 0, bean.TaskStateshow.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				holder.tv_result.setText(builder);
			}

			holder.tv_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(parent.getContext(), PersonalHomePage.class);
					intent.putExtra("uid", bean.UserId + "");
					parent.getContext().startActivity(intent);
				}
			});

			holder.iv_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(parent.getContext(), PersonalHomePage.class);
					intent.putExtra("uid", bean.UserId + "");
					parent.getContext().startActivity(intent);
				}
			});
			holder.rv_container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					// The receiving activity reads the task back under the key "bean".
					b.putSerializable("bean", bean);
					Intent intent = new Intent(parent.getContext(), StudentHomeWorkAcitivity.class);
					intent.putExtras(b);
					parent.getContext().startActivity(intent);
				}
			});

		}

		return convertView;
	}

	/**
	 * Caches one row's child views so getView can rebind without searching the layout again.
	 */
	class ViewHolder {
		CircleImageView iv_head;
		TextView tv_name;
		TextView tv_result;
		RelativeLayout rv_container;
	}

}
