/*
 * Stand-in for CommonPullToRefresh (com.chanven.lib.cptr), which no registry here serves. The
 * project's own code, written from how the app calls it: a GridView that takes header views.
 * Each header fills a whole row at the top, as wide as the grid; item clicks report the position
 * in the caller's own adapter (headers are not clickable as items).
 */
package com.chanven.lib.cptr.loadmore;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class GridViewExpand extends GridView {

	private final List<FrameLayout> headers = new ArrayList<>();
	private HeaderAdapter wrapper;

	public GridViewExpand(Context context) {
		super(context);
	}

	public GridViewExpand(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewExpand(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addHeaderView(View v) {
		FrameLayout holder = new FrameLayout(getContext()) {
			@Override
			protected void onMeasure(int widthSpec, int heightSpec) {
				int full = GridViewExpand.this.getMeasuredWidth() - GridViewExpand.this.getPaddingLeft()
						- GridViewExpand.this.getPaddingRight();
				super.onMeasure(full > 0 ? MeasureSpec.makeMeasureSpec(full, MeasureSpec.EXACTLY) : widthSpec, heightSpec);
			}
		};
		holder.addView(v);
		headers.add(holder);
		if (wrapper != null) {
			wrapper.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		wrapper = adapter == null ? null : new HeaderAdapter(adapter);
		super.setAdapter(wrapper);
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int p = position - headers.size() * columns();
				if (p >= 0) {
					listener.onItemClick(parent, view, p, id);
				}
			}
		});
	}

	private int columns() {
		return Math.max(1, getNumColumns());
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);
		if (wrapper != null && wrapper.columns != columns()) {
			wrapper.columns = columns();
			wrapper.notifyDataSetChanged();
		}
	}

	private class HeaderAdapter extends BaseAdapter {
		private final ListAdapter data;
		int columns = columns();

		HeaderAdapter(ListAdapter data) {
			this.data = data;
			data.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		private int headerCells() {
			return headers.size() * columns;
		}

		@Override
		public int getCount() {
			return headerCells() + data.getCount();
		}

		@Override
		public Object getItem(int position) {
			return position < headerCells() ? null : data.getItem(position - headerCells());
		}

		@Override
		public long getItemId(int position) {
			return position < headerCells() ? -1 : data.getItemId(position - headerCells());
		}

		@Override
		public boolean hasStableIds() {
			return data.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return position >= headerCells() && data.isEnabled(position - headerCells());
		}

		@Override
		public int getViewTypeCount() {
			return data.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return position < headerCells() ? AdapterView.ITEM_VIEW_TYPE_IGNORE : data.getItemViewType(position - headerCells());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position >= headerCells()) {
				return data.getView(position - headerCells(), convertView, parent);
			}
			final FrameLayout header = headers.get(position / columns);
			if (position % columns == 0) {
				return header;
			}
			View filler = new View(getContext()) {
				@Override
				protected void onMeasure(int widthSpec, int heightSpec) {
					setMeasuredDimension(MeasureSpec.getSize(widthSpec), header.getMeasuredHeight());
				}
			};
			filler.setVisibility(INVISIBLE);
			return filler;
		}
	}
}
