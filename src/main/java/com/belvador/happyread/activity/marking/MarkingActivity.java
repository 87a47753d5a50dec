/*
 * Hosts three MarkingFragment pages in a ViewPager, switched by a three-button radio header placed
 * in the title bar. Each fragment gets a "feelType" argument equal to its page index 0, 1 or 2,
 * matching the tabs labelled all, waiting for marking and marked. A radio listener and a page
 * listener keep the header and the pager in step. The starting page comes from the "selectedIndex"
 * extra.
 */
package com.belvador.happyread.activity.marking;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belvador.happyread.MRBaseActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.marking.adapter.MarkingPagerAdapter;
import com.belvador.happyread.ui.TeacherTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明: 阅读任务的读后感批阅页面.
 */
public class MarkingActivity extends MRBaseActivity {

    private TeacherTitleBar titleBar;
    private View customTitle;
    private RadioGroup rg_group;
    private RadioButton rb_btn1;
    private RadioButton rb_btn2;
    private RadioButton rb_btn3;
    private ViewPager vp_pager;
    private List<MarkingFragment> fragments;
    private MarkingPagerAdapter adapter;
    /**
     * Page to open first, 0 by default. It is applied only after both listeners are attached, so
     * the header button follows the page.
     */
    private int selectedIndex;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_marking);
	selectedIndex = getIntent().getIntExtra("selectedIndex", 0);
	initView();
	initEvent();
    }

    private void initView() {
	vp_pager = (ViewPager) findViewById(R.id.vp_pager);
	titleBar = (TeacherTitleBar)findViewById(R.id.title_bar);
	// The header is inflated without a parent and handed to the title bar as its custom title, so
	// its buttons are found through customTitle rather than the activity.
	customTitle = View.inflate(this, R.layout.tab_header, null);
	rg_group = (RadioGroup)customTitle.findViewById(R.id.rg_group);
	titleBar.setCustomTitle(customTitle);
	rb_btn1 = (RadioButton) customTitle.findViewById(R.id.rb_btn1);
	rb_btn2 = (RadioButton) customTitle.findViewById(R.id.rb_btn2);
	rb_btn3 = (RadioButton) customTitle.findViewById(R.id.rb_btn3);
	
	rb_btn1.setText(getString(R.string.all));
	rb_btn2.setText(getString(R.string.wait_for_mark));
	rb_btn3.setText(getString(R.string.marked));
	
	fragments = new ArrayList<MarkingFragment>();
	// The loop index doubles as the feelType argument, so page position and list filter are the
	// same number.
	for(int i=0;i<3;i++){
	    MarkingFragment fragment = new MarkingFragment();
	    
	    Bundle bundle = new Bundle();
	    bundle.putInt("feelType", i);
	    
	    fragment.setArguments(bundle);
	    fragments.add(fragment);
	}
	adapter = new MarkingPagerAdapter(getSupportFragmentManager(), fragments);
	vp_pager.setAdapter(adapter);
    }

    private void initEvent() {
	titleBar.setLeftClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		finish();
	    }
	});
	rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	    
	    @Override
	    public void onCheckedChanged(RadioGroup group, int checkedId) {
		int position;
		// Any id other than the first two maps to page 2.
		if(checkedId==R.id.rb_btn1){
		    position = 0;
		}else if(checkedId==R.id.rb_btn2){
		    position = 1;
		}else {
		    position = 2;
		}
		// Changing the page fires onPageSelected, which checks the button that is already checked.
		// RadioGroup reports no change for that, so the two listeners do not call each other in a
		// loop.
		vp_pager.setCurrentItem(position);
	    }
	});
	vp_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	    
	    @Override
	    public void onPageSelected(int position) {
		if(position==0){
		    rb_btn1.setChecked(true);
		}else if(position==1){
		    rb_btn2.setChecked(true);
		}else {
		    rb_btn3.setChecked(true);
		}
	    }
	    
	    @Override
	    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	    }
	    
	    @Override
	    public void onPageScrollStateChanged(int state) {
	    }
	});
	// For example, selectedIndex 1 opens the waiting-for-marking page, and onPageSelected checks
	// rb_btn2.
	vp_pager.setCurrentItem(selectedIndex);
    }
    
}
