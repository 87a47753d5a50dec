/*
 * TitleBar preset for teacher screens, which applies the yellow background, white title, back icon
 * and a hidden divider from every constructor.
 */
package com.belvador.happyread.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.belvador.happyread.R;

public class TeacherTitleBar extends TitleBar {

	public TeacherTitleBar(Context context) {
		super(context);	
		initView();
	}

	public TeacherTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public TeacherTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}
	
	private void initView(){
		this.setBackgroundColor(getResources().getColor(R.color.default_yellow));
		this.setTitleColor(getResources().getColor(R.color.white));
		this.setDividerColor(Color.GRAY);
		this.setLeftImageResource(R.drawable.icon_back);
		// Height 0 hides the divider, so the gray colour set above has no visible effect.
		this.setDividerHeight(0);
	}
}
