/*
 * Shows the teacher's name with collection and order counts in a single TextView built in code.
 */
package com.belvador.happyread.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 我的: the teacher's name and counters; MainActivity calls setCount to read them again.
 */
public class UserCenterFragment extends BaseFragment {
	private TextView count;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		count = new TextView(getActivity());
		// The padding is in raw pixels, not dp, so it looks smaller on denser screens.
		count.setPadding(24, 24, 24, 24);
		setCount();
		return count;
	}

	public void setCount() {
		// count is null until onCreateView runs, so an earlier call does nothing. onCreateView
		// then calls setCount itself to fill the text.
		if (count != null) {
			count.setText(mainApp.getRealName() + "  收藏 " + mainApp.getCollectionNum() + "  订单 " + mainApp.getOrderNum());
		}
	}
}
