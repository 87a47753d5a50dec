/*
 * Stand-in for the kankan Android Wheel (kankan.wheel), which no registry here serves. The
 * project's own code, written from how the app calls it: one centred text row per item.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ArrayWheelAdapter<T> {

	private final Context context;
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	/**
	 * The index is not range-checked, so a bad index throws here; kankan's text adapters return
	 * null for an index outside the items.
	 */
	public View getItem(int index, View cachedView, ViewGroup parent) {
		TextView text = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		text.setGravity(Gravity.CENTER);
		text.setText(String.valueOf(items[index]));
		return text;
	}
}
