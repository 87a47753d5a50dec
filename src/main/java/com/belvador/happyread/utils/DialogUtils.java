/*
 * Builds a full-screen popup that lists sort options, shows it below an anchor view and returns
 * it. It returns null when the anchor is null. Tapping a row passes the click to the caller's
 * listener and then closes the popup. Tapping the popup's own background also closes it.
 */
package com.belvador.happyread.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belvador.happyread.R;
import com.belvador.happyread.activity.bookstore.adapters.SortConditionAdapter;
import com.belvador.happyread.beans.SortConditionItem;

import java.util.ArrayList;

public class DialogUtils {

	/**
	 * showsortid and sortlistdata go straight to SortConditionAdapter, which decides how rows are
	 * drawn and which one is marked.
	 */
	public static PopupWindow showOptionsDialog(final Context context, View _anchor,
			ArrayList<SortConditionItem> sortlistdata, int showsortid, final AdapterView.OnItemClickListener listener) {
		PopupWindowUtil popWindow = null;
		if (_anchor != null) {
			View view = LayoutInflater.from(context.getApplicationContext()).inflate(
					R.layout.pop_bookstroe_sortcondition, null);
			ListView _conditionListView = (ListView) view.findViewById(R.id.conditionListView);
			// 点击空白处时，隐藏掉pop窗口
			popWindow = new PopupWindowUtil(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			popWindow.setFocusable(true);
			popWindow.setTouchable(true);
			popWindow.setOutsideTouchable(false);
			// An empty background drawable is set together with focus. On older platforms
			// PopupWindow needs a background before the back key can dismiss it.
			popWindow.setBackgroundDrawable(new BitmapDrawable());
			// This final copy lets both anonymous listeners dismiss the same popup.
			final PopupWindowUtil util = popWindow;
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					util.dismiss();
				}
			});
			final SortConditionAdapter _sortConditionAdapter = new SortConditionAdapter(showsortid, sortlistdata);
			_conditionListView.setAdapter(_sortConditionAdapter);
			popWindow.showAsDropDown(_anchor);
			_conditionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The caller's listener runs before the dismiss, so it sees the popup still
					// open.
					listener.onItemClick(parent, view, position, id);
					util.dismiss();
				}
			});
		}
		return popWindow;
	}
}
