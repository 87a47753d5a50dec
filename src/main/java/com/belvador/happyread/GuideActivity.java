/*
 * Runs a four-page swipeable introduction whose page indicator image and enter button follow the
 * selected page. onCreate reads the isFirst extra, fills the fragment list, and hands that list to
 * a pager adapter that serves its entries by index. Selecting the last page reveals the enter
 * button, and its click either opens WelcomeActivity first or just closes the guide.
 */
package com.belvador.happyread;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.belvador.happyread.fragment.BaseFragment;
import com.belvador.happyread.fragment.GuideFragmentFour;
import com.belvador.happyread.fragment.GuideFragmentOne;
import com.belvador.happyread.fragment.GuideFragmentThree;
import com.belvador.happyread.fragment.GuideFragmentTwo;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity implements View.OnClickListener {
	private Button enterBtn;
	private ViewPager vp;
	private ArrayList<BaseFragment> frags;
	private ImageView imageView;
	/**
	 * Taken from the "isFirst" intent extra; an intent without that extra counts as true.
	 */
	private boolean isFirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		isFirst=getIntent().getBooleanExtra("isFirst", true);
		// The list is allocated just before initFrags runs, so initFrags takes its clear branch
		// here.
		frags = new ArrayList<BaseFragment>();
		initFrags();
		vp = (ViewPager) findViewById(R.id.viewPagerGuid);
		imageView=(ImageView) findViewById(R.id.imgGuidPoints);
		enterBtn = (Button) findViewById(R.id.btnGuidEnter);
		enterBtn.setOnClickListener(this);
		// The adapter serves the same four instances held in frags, so the page count and page
		// order come straight from initFrags.
		vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return frags.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				return frags.get(arg0);
			}

		});
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Index 3 is the fourth and last fragment added in initFrags, and only there is
				// the enter button shown.
				if (arg0==3){
					enterBtn.setVisibility(View.VISIBLE);
					imageView.setImageResource(R.drawable.guide_pnt4);
				}else{
					if(arg0==0){
						imageView.setImageResource(R.drawable.guide_pnt1);	
					}else if(arg0==1){
						imageView.setImageResource(R.drawable.guide_pnt2);
					}else if(arg0==2){
						imageView.setImageResource(R.drawable.guide_pnt3);
					}
					enterBtn.setVisibility(View.INVISIBLE);
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});
	}

	private void initFrags() {
		if (frags == null)
			frags = new ArrayList<BaseFragment>();
		else
			frags.clear();
		frags.add(new GuideFragmentOne());
		frags.add(new GuideFragmentTwo());
		frags.add(new GuideFragmentThree());
		frags.add(new GuideFragmentFour());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnGuidEnter:
			// On a first run the guide hands over to WelcomeActivity; otherwise finishing returns
			// to whatever screen opened it.
			if (isFirst) {
				Intent i = new Intent(this, WelcomeActivity.class);
				startActivity(i);
				finish();
			}else{
				finish();
			}
			break;
		}
	}

}
