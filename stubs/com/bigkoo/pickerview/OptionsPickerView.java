/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves. The
 * project's own code, written from how the app calls it. show() opens a dialog at the bottom of
 * the screen: the caller's layout (setLayoutRes, handed to its CustomListener) above up to three
 * single-choice lists standing for the wheels, the second and third showing the sub-lists of the
 * chosen entries. Tapping an entry chooses it (and resets the lists after it to their first
 * entry). returnData(v) reports the chosen indexes to the OnOptionsSelectListener; closing the
 * dialog is left to the user (outside tap or back). Without a caller's layout, a confirm button
 * at the top reports the choice and closes the dialog.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView {

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3, View v);
	}

	public static class Builder {
		private final Context context;
		private final OnOptionsSelectListener listener;
		private int layoutRes;
		private CustomListener customListener;

		public Builder(Context context, OnOptionsSelectListener listener) {
			this.context = context;
			this.listener = listener;
		}

		public Builder setLayoutRes(int res, CustomListener customListener) {
			this.layoutRes = res;
			this.customListener = customListener;
			return this;
		}

		public OptionsPickerView build() {
			return new OptionsPickerView(this);
		}
	}

	private final Context context;
	private final OnOptionsSelectListener listener;
	private final Dialog dialog;
	private final ListView[] wheels = new ListView[3];
	private final int[] chosen = new int[3];
	private List<?> items1;
	private List<? extends List<?>> items2;
	private List<? extends List<? extends List<?>>> items3;

	private OptionsPickerView(Builder b) {
		context = b.context;
		listener = b.listener;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		if (b.layoutRes != 0) {
			View custom = LayoutInflater.from(context).inflate(b.layoutRes, root, false);
			root.addView(custom);
			if (b.customListener != null) {
				b.customListener.customLayout(custom);
			}
		} else {
			Button submit = new Button(context);
			submit.setText("确定");
			submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					returnData(v);
					dialog.dismiss();
				}
			});
			root.addView(submit);
		}
		LinearLayout row = new LinearLayout(context);
		int height = (int) (200 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < wheels.length; i++) {
			final int level = i;
			ListView wheel = new ListView(context);
			wheel.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			wheel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					chosen[level] = position;
					for (int l = level + 1; l < chosen.length; l++) {
						chosen[l] = 0;
					}
					fill(level + 1);
				}
			});
			row.addView(wheel, new LinearLayout.LayoutParams(0, height, 1));
			wheels[i] = wheel;
		}
		root.addView(row);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setPicker(List<?> options1Items) {
		setPicker(options1Items, null, null);
	}

	public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items) {
		setPicker(options1Items, options2Items, null);
	}

	public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
			List<? extends List<? extends List<?>>> options3Items) {
		items1 = options1Items;
		items2 = options2Items;
		items3 = options3Items;
		chosen[0] = chosen[1] = chosen[2] = 0;
		fill(0);
	}

	public void show() {
		dialog.show();
	}

	public void returnData(View v) {
		listener.onOptionsSelect(chosen[0], chosen[1], chosen[2], v);
	}

	/** The entries of the list at level, given the entries chosen before it, or null. */
	private List<?> itemsAt(int level) {
		if (level == 0) {
			return items1;
		}
		if (level == 1) {
			return items2 == null || chosen[0] >= items2.size() ? null : items2.get(chosen[0]);
		}
		if (items3 == null || chosen[0] >= items3.size() || chosen[1] >= items3.get(chosen[0]).size()) {
			return null;
		}
		return items3.get(chosen[0]).get(chosen[1]);
	}

	private void fill(int from) {
		for (int level = from; level < wheels.length; level++) {
			List<?> items = itemsAt(level);
			ListView wheel = wheels[level];
			wheel.setVisibility(items == null ? View.GONE : View.VISIBLE);
			List<String> texts = new ArrayList<>();
			for (Object item : items == null ? new ArrayList<>() : items) {
				texts.add(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
			}
			wheel.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, texts));
			if (!texts.isEmpty()) {
				wheel.setItemChecked(chosen[level], true);
			}
		}
	}
}
