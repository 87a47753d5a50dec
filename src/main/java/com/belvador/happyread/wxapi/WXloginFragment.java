/*
 * Builds its form in code and passes the entered account, the password and the "unionId" argument
 * to a LoginStatus. The LoginStatus is created with the view and released when the view is
 * destroyed.
 */
package com.belvador.happyread.wxapi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Logs in with account and password and binds the WeChat account of the "unionId" argument.
 */
public class WXloginFragment extends Fragment {
	private LoginStatus loginStatus;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A new LoginStatus is made on each onCreateView and unRegesit is called in onDestroyView,
		// so the two stay paired for every view created.
		loginStatus = new LoginStatus(getActivity());
		loginStatus.setWxLogin(true);
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		final EditText phone = new EditText(getActivity());
		phone.setHint("手机号/用户名");
		final EditText password = new EditText(getActivity());
		password.setHint("密码");
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Button login = new Button(getActivity());
		login.setText("登录并绑定");
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the account is trimmed; the password is sent as typed, and a fragment
				// without arguments passes null as unionId.
				loginStatus.Login(phone.getText().toString().trim(), password.getText().toString(),
						getArguments() == null ? null : getArguments().getString("unionId"));
			}
		});
		root.addView(phone);
		root.addView(password);
		root.addView(login);
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		loginStatus.unRegesit();
	}
}
