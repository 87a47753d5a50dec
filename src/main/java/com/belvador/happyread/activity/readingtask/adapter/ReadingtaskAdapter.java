/*
 * Turns a list of reading-task beans into rows for a ListView and can change one task's status
 * text without reloading the list. getView reuses a recycled row when possible and binds the bean
 * at that position to it. updateTaskStatus changes the stored bean first, so the data is right
 * even when the row is off screen, and then refreshes the visible row, which it finds by its tag.
 */
package com.belvador.happyread.activity.readingtask.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.ReadingtaskBean;
import com.belvador.happyread.ui.sys.ReadingtaskItemView;

/** 
 * @description  阅读任务列表
 */
public class ReadingtaskAdapter extends MRBaseAdapter<ReadingtaskBean> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // When the base adapter's _needShowEmptyView flag is set, its own view is used instead of
        // a task row.
        if (_needShowEmptyView) {
            view = super.getView(position, convertView, parent);
        } else {
            ReadingtaskItemView itemView;
            // checkVeiwNull decides whether convertView can be reused; a new row is inflated only
            // when it cannot.
            if (checkVeiwNull(convertView)) {
                itemView = (ReadingtaskItemView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_readingtask, parent, false);
                view = itemView;
            } else {
                itemView = (ReadingtaskItemView) convertView;
                view = itemView;
            }
            ReadingtaskBean readingtaskBean = getItem(position);
            // A null item leaves the reused row showing whatever it last displayed.
            if (readingtaskBean != null) {
                itemView.showReadingtaskItemView(readingtaskBean);
            }
        }
        return view;
    }

	/**
	 * 更新指定阅读任务的状态文字
	 */
	public void updateTaskStatus(String taskStatus,int taskStatusId,
			ListView listview) {
		// An id of 0 or an empty status string is ignored, as is a call made before any data is
		// loaded.
		if (listview == null || taskStatusId == 0
				|| TextUtils.isEmpty(taskStatus) || _data == null || _data.size() == 0) {
			return;
		}

		// 从任务数据中找到指定ID的任务
		for (ReadingtaskBean b : _data) {
			// Only the first bean with a matching id is updated.
			if (b.getUserReadTaskId() == taskStatusId) {
			    b.setTaskStateStr(taskStatus);
				break;
			}
		}

		// 更新列表中对应条目的状态
		ReadingtaskItemView bookItemView = (ReadingtaskItemView) listview.findViewWithTag(taskStatusId);
		
		// The lookup returns null when the row is not currently on screen; only the bean is
		// updated in that case.
		if (bookItemView != null) {
			bookItemView.showTaskStatus(taskStatus);
		}
	}
}
