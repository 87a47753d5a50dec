/*
 * Sets up the home screen. The header shows the school name, and the page shows the stored
 * audio-book count, the user's collection count and one text row per class of the current user.
 * Four tiles open the class, marking, favourites and audio-book list screens. All values come from
 * the application object.
 */
package com.belvador.happyread.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvador.happyread.HappyReadApplication;
import com.belvador.happyread.MyClassActivity;
import com.belvador.happyread.MyLikeActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.WorkRemarkActivity;
import com.belvador.happyread.bean.ClassBean;
import com.belvador.happyread.mp3book.Mp3bookListActivity;

import java.util.ArrayList;

public class HomeFragment extends  BaseFragment implements View.OnClickListener{
	private LinearLayout class_lay;
     private TextView collect_num;
    private TextView txt_mp3_book_number;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_homes, null);
		class_lay=(LinearLayout) view.findViewById(R.id.class_lay);
		// The home page is a top-level screen, so the header's icon is hidden, the back button is
		// disabled and the location icon and school name are shown instead.
		view.findViewById(R.id.bar_icon).setVisibility(View.GONE);
		view.findViewById(R.id.btn_return).setEnabled(false);
		view.findViewById(R.id.bar_img_location).setVisibility(View.VISIBLE);
		view.findViewById(R.id.bar_txt_location).setVisibility(View.VISIBLE);
		((TextView)view.findViewById(R.id.bar_txt_location)).setText(mainApp.getSchoolName());
		setHeadTitle(view,"首页");
		view.findViewById(R.id.piyue_lay).setOnClickListener(this);
		view.findViewById(R.id.myclass_lay).setOnClickListener(this);
		view.findViewById(R.id.mylike_lay).setOnClickListener(this);
		view.findViewById(R.id.paihang_lay).setOnClickListener(this);
		collect_num=(TextView) view.findViewById(R.id.collect_num);
		txt_mp3_book_number=(TextView) view.findViewById(R.id.txt_mp3_book_number);
		
		// Reads the audio-book count from the application context once, when the view is created;
		// onResume does not refresh it.
		String musicBookCount = ((HappyReadApplication)getActivity().getApplicationContext()).getMusicBookCount();
		txt_mp3_book_number.setText(musicBookCount);

		// The user bean may be absent, in which case the collection count keeps its layout text.
		if (mainApp.getUserBean()!=null) {
			collect_num.setText(mainApp.getUserBean().CollectionNum+"");
		}				
		initClassLay();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (mainApp.getUserBean()!=null) {
			collect_num.setText(mainApp.getUserBean().CollectionNum+"");
		}
		if (mainApp.getMyClassList() == null||mainApp.getMyClassList().size()==0) {
			class_lay.removeAllViews();
		}
	}

	/**
	 * Adds one white label per class, in the form grade + "年级" + class name + student count in
	 * brackets. Nothing is added when the list is null.
	 */
	private void initClassLay() {
		ArrayList<ClassBean> tempClassList =	mainApp.getMyClassList();
		if (tempClassList!=null) {
			for (int i = 0; i < tempClassList.size(); i++) {
				ClassBean cb= tempClassList.get(i);
				TextView classTextView =new TextView(getActivity());
				classTextView.setTextColor(Color.parseColor("#FFFFFF"));
				classTextView.setText(cb.GradeStr+"年级"+cb.ClassName+"("+cb.StudentNum+"人)");
				class_lay.addView(classTextView);
			}
		}
	}	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myclass_lay:
			Intent intent =new Intent(getActivity(), MyClassActivity.class);
			startActivity(intent);
			break;	
		case R.id.piyue_lay:
			Intent intent2 =new Intent(getActivity(), WorkRemarkActivity.class);
			startActivity(intent2);
			break;
		case R.id.mylike_lay:
			Intent intent3 =new Intent(getActivity(), MyLikeActivity.class);
			startActivity(intent3);
			break;
		// The ranking tile id opens the audio-book list screen.
		case R.id.paihang_lay:
			Intent intent4 =new Intent(getActivity(), Mp3bookListActivity.class);
			startActivity(intent4);
			break;
		default:
			break;
		}
	}
}
