/*
 * Shows one user's finished test for a book as swipeable question pages, along with the score
 * passed in. onCreate reads the book, user and score from the launching intent, then calls
 * getData, which posts uid and bookId to the test-detail server action. When the result is 1, each
 * question's HTML becomes a WebView in views, and initUI hands that list to the pager and wires
 * the prev/next buttons. The page listener and both buttons share views and the pager position to
 * keep the buttons' enabled state and the "题目:n/total" counter in step.
 */
package com.belvador.happyread.test;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.view.ioc.AbIocView;
import com.belvador.happyread.R;
import com.belvador.happyread.communication.AsyncHttpClientMgr;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.ui.DialogAlert_one_btn;
import com.belvador.happyread.ui.DialogAlert_two_btn;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserMyTestAnswerDetailActivity extends AbActivity{
	private Context context = this;
	@AbIocView(id=R.id.head_title)
	TextView top_title_txt;
	@AbIocView(id=R.id.btn_return)
	LinearLayout top_btn_back;
	@AbIocView(id=R.id.txt_score)
	TextView txt_score;
	@AbIocView(id=R.id.txt_timu)
	TextView txt_timu;
	@AbIocView(id=R.id.txt_title)
	TextView txt_title;
	@AbIocView(id=R.id.btn_1)
	TextView btn_1;
	@AbIocView(id=R.id.btn_2)
	TextView btn_2;
	@AbIocView(id=R.id.pager)
	ViewPager pager;
	
	private LocalActivityManager manager = null;
	
	/**
	 * Holds one WebView per question, in server order. The adapter reads this same list, so its
	 * size is both the page count and the counter's total.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	
	private String bookId; 
	private String bookName;
	private String userID;
	private String score;
	
	private JSONArray AnswerData = new JSONArray();
	private String StrAnswerData;
	/**
	 * Question array from the latest successful response; each element must carry a
	 * "QeustionContentHtml" string.
	 */
	private JSONArray questionList;
	
	
	private DialogAlert_two_btn dialog;
	private DialogAlert_one_btn dialog_one;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_test_detail2);
		bookId = getIntent().getStringExtra("bookId");
		bookName = getIntent().getStringExtra("bookName");

		top_title_txt.setText("测评详情");
		txt_title.setText("《"+bookName+"》");
		
		top_btn_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(android.view.View v) {
				UserMyTestAnswerDetailActivity.this.finish();
			}
		});

		userID = getIntent().getStringExtra("userID");
		score = getIntent().getStringExtra("score");
		txt_score.setText(score);
		
		// The manager is created and given the saved state here, because getView relies on it to
		// start embedded activities.
		manager = new LocalActivityManager(this,true);
		manager.dispatchCreate(savedInstanceState);

		//去除滑动到尽头的阴影
		pager.setHorizontalFadingEdgeEnabled(false);
		pager.setVerticalFadingEdgeEnabled(false);
		pager.setOverScrollMode(android.view.View.OVER_SCROLL_NEVER);

		// The request starts only after the title, score and pager settings are in place.
		getData();
	}
	
	/**
	 * Requests the user's test detail. userID+"" turns a missing extra into the text "null" rather
	 * than a null parameter, while bookId is passed as it is.
	 */
	private void getData(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid",userID+""));
		params.add(new BasicNameValuePair("bookId",bookId));
		new AsyncHttpClientMgr(context, ServerAction.GetMyTestDetail, params, new MyHandler(){

			@Override
			public void success(Message msg) {
				String info = msg.getData().getString("info");
				try{
					JSONObject obj = new JSONObject(info);
					int result = obj.getInt("result");
					// Result 0 carries a server message, which is passed to a one-button dialog
					// whose button only dismisses it.
					if(result == 0){
						dialog_one = new DialogAlert_one_btn(context,"提示",obj.getString("msg"),"确定",new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								dialog_one.dismiss();
							}
						});
					}
					// Views are appended in question order, and the pager is configured only after
					// the whole list is built, so getCount sees the final size.
					if(result == 1){
						questionList = obj.getJSONArray("questionList");
						for(int i=0; i<questionList.length(); ++i){ 
							String str = questionList.getJSONObject(i).getString("QeustionContentHtml");
							addView(views, str);
						}
						initUI();
					}
					
				}catch(Exception e){
					Log.e("UserMyTestAnswerDetailActivity.java getData() error:",e.getMessage());
				}
			}

			@Override
			public void failed(Message msg) {
				
			}
		}, true);
	}
	
	/**
	 * Starts an activity in the local manager under the given id and returns its window's root
	 * view for use as a page.
	 */
	private View getView(String id, Intent intent) {  
        return manager.startActivity(id, intent).getDecorView();
    }
	
	/**
	 * Builds a WebView for one question's HTML and appends it to listViews. The HTML is loaded
	 * straight from the string with a null base URL as UTF-8 "text/html".
	 */
	private void addView(List<View> listViews, String str){
		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setHorizontalScrollBarEnabled(false);//水平不显示滚动条 
		webView.setVerticalScrollBarEnabled(false);//垂直不显示滚动条 
		webView.setHorizontalFadingEdgeEnabled(false);
		webView.setVerticalFadingEdgeEnabled(false);
		webView.setOverScrollMode(android.view.View.OVER_SCROLL_NEVER);
		webView.loadDataWithBaseURL(null, str, "text/html", "utf-8" ,null);  

		listViews.add(webView);
	}
	
	/**
	 * Must run after views is filled, because the adapter, the page listener and the counter all
	 * read views.size().
	 */
	private void initUI(){
		pager.setAdapter(new MyPagerAdapter(views));
		pager.setCurrentItem(0);
		// Page 0 is shown first, so the previous button starts disabled. The next button keeps its
		// layout state until a page is selected.
		btn_1.setEnabled(false);
		btn_1.setBackgroundResource(R.drawable.prev_dis);
		
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				// views.size() equals the adapter's count, so for valid indexes num equals index.
				// With 5 questions, selecting index 4 gives num 4, which disables next and shows
				// "题目:5/5".
				int num = index % views.size();
				if(num >= views.size()-1){//达到最后一页
					btn_2.setEnabled(false);
					btn_2.setBackgroundResource(R.drawable.next_dis);
				}else{
					btn_2.setEnabled(true);
					btn_2.setBackgroundResource(R.drawable.draw_next);

				}
				if(num == 0){//达到第一页
					btn_1.setEnabled(false);
					btn_1.setBackgroundResource(R.drawable.prev_dis);
				}else{
					btn_1.setEnabled(true);
					btn_1.setBackgroundResource(R.drawable.draw_prev);

				}
				txt_timu.setText("题目:"+(num+1)+"/"+views.size());
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

				
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		
		btn_1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// At the first page the click only re-disables the button. Otherwise
				// setCurrentItem moves back one page, which also fires onPageSelected to refresh
				// both buttons. The counter is written from the local index either way, so going
				// back from index 2 shows "题目:2/total".
				int index = pager.getCurrentItem();
				if(index <= 0){
					btn_1.setEnabled(false);
					btn_1.setBackgroundResource(R.drawable.prev_dis);
				}else{
					index--;
					pager.setCurrentItem(index);
				}
				txt_timu.setText("题目:"+(index+1)+"/"+views.size());
			}
			
		});
		
		btn_2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Mirrors the previous button: at index size-1 it disables itself, and otherwise
				// it advances one page. With 5 questions, a click at index 3 moves to 4 and shows
				// "题目:5/5".
				int index = pager.getCurrentItem();
				if(index >= views.size()-1){
					btn_2.setEnabled(false);
					btn_2.setBackgroundResource(R.drawable.next_dis);
				}else{
					index++;
					pager.setCurrentItem(index);
				}
				txt_timu.setText("题目:"+(index+1)+"/"+views.size());
			}
		});
	}
	
	/**
	 * Serves the prepared views directly as pages. Each page object is the View itself, which is
	 * why isViewFromObject compares identity.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		List<View> list = new ArrayList<View>();

		public MyPagerAdapter(ArrayList<View> list) {
			this.list = list;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page's view from the pager but keeps it in the list, so instantiateItem
			// can add the same WebView back later.
			container.removeView(list.get(position));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			// Counts the outer views field, which is the same list that initUI passes to the
			// constructor.
			return views.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			// A view is added only when it has no parent, so a page that is still attached is not
			// added twice.
			if (list.get(arg1).getParent() == null) {
				((ViewPager)arg0).addView(list.get(arg1 % views.size()));
			}
			return list.get(arg1);
		}

	}
}
