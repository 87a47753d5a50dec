/*
 * Renders the book rows of a reading task and applies in-place updates after a book is reviewed or
 * tested. updateTaskStatus finds the book by its user-read-task-book id and stores the read state,
 * feeling id and review score. updateTestTaskStatus finds it by book id, stores the test result
 * and URLs, and marks the book as tested. Both methods change the bean first and then refresh the
 * matching visible row, which they look up by its user-read-task-book id tag.
 */
package com.belvador.happyread.activity.readingtask.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.ReadingtaskDetailBean;
import com.belvador.happyread.ui.sys.ReadingtaskDetailItemView;

/** 
 * @description  阅读任务详情列表
 */
public class ReadingtaskDetailAdapter extends
		MRBaseAdapter<ReadingtaskDetailBean> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
        // When the base adapter's _needShowEmptyView flag is set, its own view is returned instead
        // of a book row.
        if (_needShowEmptyView) {
            view = super.getView(position, convertView, parent);
        } else {
        	ReadingtaskDetailItemView itemView;
            if (checkVeiwNull(convertView)) {
                itemView = (ReadingtaskDetailItemView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_readingtask_detail, parent, false);
                view = itemView;
            } else {
                itemView = (ReadingtaskDetailItemView) convertView;
                view = itemView;
            }
            ReadingtaskDetailBean readingtaskDetailBean = getItem(position);
            // Unlike the task list adapter, the bean is passed on without a null check.
            itemView.showReadingtaskDetailItemView(readingtaskDetailBean);
        }

        return view;
	}

	public void updateTaskStatus(int feelId,int score,int readstate,int userReadTaskBookId, ListView listview) {
		// A feelId of 0 is treated as no review, so nothing is updated.
		if (listview == null || userReadTaskBookId == 0 || feelId==0
				|| _data == null || _data.size() == 0) {
			return;
		}
		// 从书本数据中找到指定ID的书本
		ReadingtaskDetailBean bookInfo = null;
		for (ReadingtaskDetailBean b : _data) {
			// Only the first book with this id is updated; the loop stops there.
			if (b.getUserReadTaskBookId() == userReadTaskBookId) {
				bookInfo = b;
				bookInfo.setReadState(readstate); // 完成状态
				bookInfo.setFeelId(feelId); // 感受ID
				bookInfo.setReviewScore(score); // 评分
				break;
			}
		}
		if (bookInfo != null) {
			// 更新评测情况的状态
			ReadingtaskDetailItemView bookItemView = (ReadingtaskDetailItemView) listview
					.findViewWithTag(bookInfo.getUserReadTaskBookId());
			if (bookItemView != null) {
				bookItemView.updateStatus(bookInfo,true);
			}
		}
	}

	public void updateTestTaskStatus(int bookId, String lookurl,String ShareUrl, int IsPass,int score,int readstate,
			ListView listview) {
		if (listview == null || bookId == 0 
				|| _data == null || _data.size() == 0) {
			return;
		}
		// 从书本数据中找到指定ID的书本
		ReadingtaskDetailBean bookInfo = null;
		for (ReadingtaskDetailBean b : _data) {
			// The match is by book id, not by the user-read-task-book id that the other update
			// uses; if the same book appears twice, only the first entry is updated.
			if (b.getBookId()  == bookId) {
				bookInfo = b;
	            bookInfo.setHttpUrl(lookurl);
	            bookInfo.setShareUrl(ShareUrl);
	            bookInfo.setIsPass(IsPass);
	            // The book is marked as tested whatever IsPass says.
	            bookInfo.setIsTest(1);
	            bookInfo.setReadState(readstate);
	            bookInfo.setTestScore(score);
				break;
			}
		}
		if (bookInfo != null) {
			// 更新评测情况的状态
			final ReadingtaskDetailItemView readingtaskDetailItemView = (ReadingtaskDetailItemView) listview.findViewWithTag(bookInfo.getUserReadTaskBookId());
			final ReadingtaskDetailBean readtaskDetailBean= bookInfo;
			if (readingtaskDetailItemView != null) {
			    // post queues the button refresh on the view's UI thread rather than running it
			    // inline.
			    readingtaskDetailItemView.post(new Runnable() {
                    @Override
                    public void run() {
                        readingtaskDetailItemView.updateEvalutaiongBtn(readtaskDetailBean,true);
                    }
                });
			}
		}
	}
}
