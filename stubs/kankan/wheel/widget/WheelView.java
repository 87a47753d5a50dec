/*
 * Stand-in for the kankan Android Wheel (kankan.wheel), which no registry here serves. The
 * project's own code, written from how the app calls it: a list standing for the wheel; tapping a
 * row makes it the current item, which is shaded. The list never wraps round.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * The kankan WheelView is a plain View drawn as a wheel; this one is a ListView, so ListView
 * methods work here too.
 */
public class WheelView extends ListView {

	private int currentItem;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setCurrentItem(position);
			}
		});
	}

	public void setViewAdapter(final ArrayWheelAdapter<?> adapter) {
		setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return adapter.getItemsCount();
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = adapter.getItem(position, convertView, parent);
				row.setBackgroundColor(position == currentItem ? 0xFFDDDDDD : 0);
				return row;
			}
		});
	}

	public void setCurrentItem(int index) {
		currentItem = index;
		setSelection(index);
		invalidateViews();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCyclic(boolean isCyclic) {
	}
}
