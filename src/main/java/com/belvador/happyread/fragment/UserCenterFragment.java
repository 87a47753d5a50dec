package com.belvador.happyread.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvador.happyread.SettingActivity;
import com.belvador.happyread.UserInfoActivity;
import com.belvador.happyread.shoppingcart.order.MyOrder;
import com.belvador.happyread.shoppingcart.useraddress.ChooseAddress;

/**
 * 我的: the teacher's name and counters (setCount reads them again), and the rows to the profile,
 * orders, addresses and settings.
 */
public class UserCenterFragment extends BaseFragment {
	private TextView count;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		count = row(root, null);
		row(root, UserInfoActivity.class).setText("个人资料");
		row(root, MyOrder.class).setText("我的订单");
		row(root, ChooseAddress.class).setText("收货地址");
		row(root, SettingActivity.class).setText("系统设置");
		setCount();
		return root;
	}

	private TextView row(LinearLayout root, final Class<?> screen) {
		TextView t = new TextView(getActivity());
		t.setPadding(24, 24, 24, 24);
		if (screen != null) {
			t.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), screen));
				}
			});
		}
		root.addView(t);
		return t;
	}

	public void setCount() {
		if (count != null) {
			count.setText(mainApp.getRealName() + "  收藏 " + mainApp.getCollectionNum() + "  订单 " + mainApp.getOrderNum());
		}
	}
}
