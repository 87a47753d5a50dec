/*
 * Shows the user's orders as four swipeable pages (all, not paid, not delivered, not received),
 * with a row of tab buttons above them. Init builds the fragment list into a pager adapter, marks
 * the all tab, wires the clicks and sets up the pager. Tab clicks and swipes both meet in
 * setTextColor, so the highlighted tab follows the visible page. Page index and status value are
 * kept one apart: the page index is always the status value plus one.
 */
package com.belvador.happyread.shoppingcart.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.view.ioc.AbIocView;
import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyOrder extends AbActivity implements View.OnClickListener{

	@AbIocView(id = R.id.btn_return)
	View top_btn_back;
	@AbIocView(id = R.id.head_title)
	TextView top_title_txt;
	@AbIocView(id = R.id.all)
	Button all;
	@AbIocView(id = R.id.no_pay)
	Button no_pay;
	@AbIocView(id = R.id.no_delivery)
	Button no_delivery;
	@AbIocView(id = R.id.no_recive)
	Button no_recive;
	@AbIocView(id = R.id.order_pager)
	ViewPager pager;
	
	FragmentManager manager;
	MFragmentPagerAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_layout);
		// The manager must exist before Init, because setBundle hands it to the pager adapter.
		manager = getSupportFragmentManager();
		Init();
	}

	private void Init(){
		top_title_txt.setText(R.string.my_order);
		// setBundle has to run before setAdapter below, because it is what creates the adapter.
		setBundle();
		setTextColor(OrderStatus.ALL);
		pager.setAdapter(adapter);
		all.setOnClickListener(this);
		no_delivery.setOnClickListener(this);
		no_pay.setOnClickListener(this);
		no_recive.setOnClickListener(this);
		top_btn_back.setOnClickListener(this);
		setPager();
	}
	
	private void setBundle(){
		List<Fragment> list = new ArrayList<Fragment>();
		// The order of this list fixes each page index. goToPage (value + 1) and onPageSelected
		// (index - 1) both assume the all page comes first and then the three status pages, in the
		// order of their OrderStatus values.
		list.add(new ALLFragment());
		list.add(new NoPayFragment());
		list.add(new NoDeliveryFragment());
		list.add(new NoReceveFragment());
		
		adapter = new MFragmentPagerAdapter(manager, list);
	}
	
	private void setPager(){
		// A limit of 4 is more than the 3 other pages, so every fragment stays alive and switching
		// tabs never rebuilds one.
		pager.setOffscreenPageLimit(4);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int index) {
				// This maps the page index back to a status. For example, page 0 gives Value(-1),
				// which matches the -1 type of the first fragment, so a swipe moves the highlight.
				setTextColor(OrderStatus.Value(index - 1));
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	/**
	 * Back closes the activity. Each tab button goes to its own page through goToPage.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;

		case R.id.all:
			goToPage(OrderStatus.ALL);
			break;
		case R.id.no_pay:
			goToPage(OrderStatus.NO_PAY);
			break;
		case R.id.no_delivery:
			goToPage(OrderStatus.NO_DELIVERY);
			break;
		case R.id.no_recive:
			goToPage(OrderStatus.NO_RECIVE);;
			break;
		default:
			break;
		}
	}
	
	private void goToPage(OrderStatus status){
		// setCurrentItem fires onPageSelected when the page actually changes, so the highlight can
		// be set twice with the same status. Calling setTextColor here also covers a click on the
		// tab that is already showing.
		pager.setCurrentItem(status.getValue() + 1);
		setTextColor(status);
	}

	/**
	 * Each tab gets the highlight color and the yellow bottom drawable only when it matches
	 * status, and the others go back to the normal color with no drawable. Passing one of the four
	 * statuses therefore leaves just that tab marked.
	 */
	private void setTextColor(OrderStatus status){
		all.setTextColor(getResources().getColor(status.equals(OrderStatus.ALL) ? R.color.my_order_cold_text_color : R.color.my_order_cold_text_color_normal));
		all.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, status.equals(OrderStatus.ALL) ? R.drawable.draw_bottom_yellow : 0);
		no_delivery.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, status.equals(OrderStatus.NO_DELIVERY) ? R.drawable.draw_bottom_yellow : 0);
		no_recive.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, status.equals(OrderStatus.NO_RECIVE) ? R.drawable.draw_bottom_yellow : 0);
		no_pay.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, status.equals(OrderStatus.NO_PAY) ? R.drawable.draw_bottom_yellow : 0);
		no_delivery.setTextColor(getResources().getColor(status.equals(OrderStatus.NO_DELIVERY) ? R.color.my_order_cold_text_color : R.color.my_order_cold_text_color_normal));
		no_recive.setTextColor(getResources().getColor(status.equals(OrderStatus.NO_RECIVE) ? R.color.my_order_cold_text_color : R.color.my_order_cold_text_color_normal));
		no_pay.setTextColor(getResources().getColor(status.equals(OrderStatus.NO_PAY) ? R.color.my_order_cold_text_color : R.color.my_order_cold_text_color_normal));
	}
}
