/*
 * Vertical list rebuilt from SearchHistoryDB on each showView call: a header row, one
 * SearchHistoryAdapter row per saved term, and a clear row at the end. A tap on a term's title
 * passes that term to the caller's callback. The clear row deletes every saved term and empties
 * the view.
 */
package com.belvador.happyread.ui.sys;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvador.happyread.R;
import com.belvador.happyread.activity.bookstore.adapters.SearchHistoryAdapter;
import com.belvador.happyread.db.SearchHistoryDB;

import java.util.ArrayList;

/**
 * List of the latest search terms (from SearchHistoryDB), filled by showView with the rows of
 * SearchHistoryAdapter: tapping a term hands it to the callback, the last row clears the history.
 */
public class SearchHistoryView extends LinearLayout {

	public interface SearchHistoryItemClicked {
		void onSearchHistoryItemClicked(String key);
	}

	public SearchHistoryView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public SearchHistoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void showView(final SearchHistoryItemClicked callback) {
		// Clearing first makes repeated calls rebuild the list instead of appending to it. With no
		// history the view stays empty, header included.
		removeAllViews();
		final SearchHistoryDB db = SearchHistoryDB.getSearchHistoryDB(getContext());
		ArrayList<String> history = db.getSearchHistory();
		if (history == null || history.isEmpty()) {
			return;
		}
		addView(row("搜索历史", Color.GRAY, null));
		SearchHistoryAdapter adapter = new SearchHistoryAdapter(history);
		for (int i = 0; i < adapter.getCount(); i++) {
			final String key = adapter.getItem(i);
			// The adapter only builds the row views here; a null convertView makes it create each
			// one.
			View item = adapter.getView(i, null, this);
			// Only the row's R.id.title child reacts to taps, and the callback is called without a
			// null check.
			item.findViewById(R.id.title).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onSearchHistoryItemClicked(key);
				}
			});
			addView(item);
		}
		addView(row("清空搜索历史", 0xFF5E9CEA, new OnClickListener() {
			@Override
			public void onClick(View v) {
				db.deletetALL();
				// The views are removed directly rather than by reading the now empty history
				// again.
				removeAllViews();
			}
		}));
	}

	private TextView row(String text, int color, OnClickListener listener) {
		TextView tv = new TextView(getContext());
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setBackgroundColor(Color.WHITE);
		tv.setTextColor(color);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv.setText(text);
		if (listener != null) {
			tv.setOnClickListener(listener);
		}
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The 1px bottom gap lets the parent's background show as a line between rows.
		lp.bottomMargin = 1;
		tv.setLayoutParams(lp);
		return tv;
	}
}
