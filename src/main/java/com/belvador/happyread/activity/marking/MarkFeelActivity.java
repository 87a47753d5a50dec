/*
 * Shows one reading reflection for a teacher to grade, then sends the score and comment. onCreate
 * reads the reflection id and book title from the launching Intent, builds the views and wires the
 * listeners, then loadData fetches the reflection through GetSingleFeel. The content block stays
 * hidden until that reply has result 1. The grade button checks the fields locally and posts a
 * JSON body to UpdateFeel. On result 1 it posts two refresh events on the default EventBus and
 * closes the page once the success dialog is dismissed.
 */
package com.belvador.happyread.activity.marking;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.ImageShowActivity;
import com.belvador.happyread.MRBaseActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.bookstore.adapters.BookThoughtDetailPicAdapter;
import com.belvador.happyread.beans.FeelBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.RefreshEvent;
import com.belvador.happyread.eventbus.RefreshEvent1;
import com.belvador.happyread.ui.ExpandGridView;
import com.belvador.happyread.ui.TeacherTitleBar;
import com.belvador.happyread.utils.DensityUtils;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明: 阅读任务的读后感批阅页面.
 */
public class MarkFeelActivity extends MRBaseActivity {
	private EditText et_score;
	private EditText et_comment;
	private TextView tv_text_count;
	private TeacherTitleBar titleBar;
	private TextView ib_mark;
	/**
	 * Reflection id from the "feelId" Intent extra, 0 when the extra is absent; sent to both
	 * GetSingleFeel and UpdateFeel.
	 */
	private long feelId;
	private TextView tv_title;
	private TextView tv_content;
	private View ll_mark_content;
	private ExpandGridView bookThoughtImageGrid;
	private BookThoughtDetailPicAdapter adapter;
	/**
	 * Title from the "feelTitle" extra; it is put on screen only after loadData succeeds, not in
	 * initView.
	 */
	private String feelTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mark_feel);
		// Page tracking starts here and ends in onPause under the same page name.
		TCAgent.onPageStart(mContext, "批阅读后感");
		feelId = getIntent().getIntExtra("feelId", 0);
		feelTitle = getIntent().getStringExtra("feelTitle");
		initView();
		initEvent();
		loadData();
	}

	private void initView() {
		titleBar = (TeacherTitleBar) findViewById(R.id.title_bar);
		tv_text_count = (TextView) findViewById(R.id.tv_text_count);
		titleBar.setTitle(getResources().getString(R.string.mark_feel));
		et_score = (EditText) findViewById(R.id.et_score);
		et_comment = (EditText) findViewById(R.id.et_comment);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ib_mark = (TextView) findViewById(R.id.ib_mark);
		tv_content = (TextView) findViewById(R.id.tv_content);
		ll_mark_content = findViewById(R.id.ll_mark_content);
		
		bookThoughtImageGrid = (ExpandGridView) 
				findViewById(R.id.bookThoughtImageGrid);
		
		// Hidden until loadData gets result 1, so the form never shows without its reflection
		// text.
		ll_mark_content.setVisibility(View.GONE);
		
		// 配图宽度
		
		int width = getResources().getDisplayMetrics().widthPixels
				-DensityUtils.dp2px(MarkFeelActivity.this, 72);
		// Screen width minus 72dp, split over three columns; if dp2px turns 72dp into 216px, a
		// 1080px screen gives (1080 - 216) / 3 = 288px per image.
		width = width/3;
		
		bookThoughtImageGrid.setColumnWidth(width);
		bookThoughtImageGrid.setDisallowScroller(true);
		
		// The same value is passed for both sizes, so image cells are square and match the grid's
		// column width.
		adapter = new BookThoughtDetailPicAdapter(width, width);
		bookThoughtImageGrid.setAdapter(adapter);
	}

	private void initEvent() {
		titleBar.setLeftClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_comment.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Counts down from 200 on every edit, using the full text length; for example, 35
				// typed characters show 165.
				tv_text_count.setText(200 - et_comment.getText().toString().length()+"");
			}
		});
		
		bookThoughtImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MarkFeelActivity.this,ImageShowActivity.class);
				// Passes the adapter's whole URL list as "urls", with the tapped position as the
				// image to open first.
				intent.putExtra("urls", adapter.getData());
				intent.putExtra("index", position);
				startActivity(intent);
			}
			
		});
		
		ib_mark.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String scoreStr = et_score.getText().toString();
				String comment = et_comment.getText().toString();
				String message = null;
				int score = 0;
				// Checks run in order: missing score, score above 100, then empty comment, and
				// only the first failure is reported; for example, 120 with no comment shows the
				// full-mark warning.
				if(TextUtils.isEmpty(scoreStr)){
					message = "请打分";
				}else{
					score = Integer.parseInt(scoreStr);
					if(score>100){
						message = "满分为100~";
					}else if(TextUtils.isEmpty(comment)){
						message = "评语不能为空~";
					}
				}
				// Any message means nothing is sent; the warning dialog is the only outcome.
				if(message!=null){
					SweetAlertDialog sd = new SweetAlertDialog(MarkFeelActivity.this, SweetAlertDialog.WARNING_TYPE);
					sd.setTitleText("提示");
					sd.setContentText(message);
					sd.setConfirmText("确定");
					sd.show();
				}else{
					// The body is the Gson JSON of a map with feelId, score and comment; key order
					// follows the HashMap.
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("feelId", feelId);
					params.put("score", score);
					params.put("comment", comment);
					Gson gson = new Gson();
					String request = gson.toJson(params);
					// Unlike loadData, this call passes a null map and the JSON string as the
					// body, with 1 as the last argument instead of 0.
					new OkHttp3ClientMgr(MarkFeelActivity.this, ServerAction.UpdateFeel, null, request, new MyHandler() {
						@Override
						public void success(Message msg) {
							String info = msg.getData().getString("info");
							
							try {
								JSONObject object = new JSONObject(info);
								int result = object.getInt("result");
								// Result 1 means the grade was stored; any other value shows the
								// server's "msg" text and leaves the page open.
								if(result==1){
									final SweetAlertDialog sd = new SweetAlertDialog(MarkFeelActivity.this, SweetAlertDialog.SUCCESS_TYPE);
									sd.setTitleText("批阅成功");
									sd.setConfirmText("确定");
									sd.show();
									
									// 更新页面
									EventBus.getDefault().post(new RefreshEvent(1));
									EventBus.getDefault().post(new RefreshEvent1(1));
									
									// The page closes only when the success dialog is dismissed,
									// so the confirmation is seen first.
									sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
										
										@Override
										public void onDismiss(DialogInterface dialog) {
											finish();
										}
									});
								}else{
									SweetAlertDialog sd = new SweetAlertDialog(MarkFeelActivity.this, SweetAlertDialog.ERROR_TYPE);
									sd.setTitleText("提示");
									sd.setContentText(object.getString("msg"));
									sd.setConfirmText("确定");
									sd.show();
								}
							} catch (Exception e) {
								
							}
						}

						@Override
						public void failed(Message msg) {
							
						}
					}, 1);
				}
			}
		});
	}
	
	/**
	 * Fetches the reflection by id and fills the image grid, the content text and the title. The
	 * grid shows only when the image URL list is non-null and non-empty, and is hidden otherwise.
	 */
	private void loadData(){
		Map<String, String> params = new HashMap<>();
		params.put("feelId", ""+feelId);
		new OkHttp3ClientMgr(MarkFeelActivity.this, ServerAction.GetSingleFeel, params, new MyHandler() {
			@Override
			public void success(Message msg) {
				
				String result = msg.getData().getString("info");
				try {
					JSONObject object = new JSONObject(result);
					int res = object.getInt("result");
					// A result other than 1 keeps the content block hidden and shows the server's
					// message instead.
					if(res==1){
						Gson gson = new Gson();
						Type type = new TypeToken<FeelBean>(){}.getType();
						FeelBean beans = gson.fromJson(object.getString("feel"), type);
						
						ArrayList<String> imageUrls = beans.getImgageUrlList();
						if(imageUrls!=null && imageUrls.size()>0){
							bookThoughtImageGrid.setVisibility(View.VISIBLE);
							adapter.setData(imageUrls);
						}else{
							bookThoughtImageGrid.setVisibility(View.GONE);
						}
						
						tv_content.setText(beans.getContent());
						tv_title.setText(feelTitle);
						
						ll_mark_content.setVisibility(View.VISIBLE);
					}else{
						SweetAlertDialog sd = new SweetAlertDialog(MarkFeelActivity.this, SweetAlertDialog.ERROR_TYPE);
						sd.setTitleText("提示");
						sd.setContentText(object.getString("msg"));
						sd.setConfirmText("确定");
						sd.show();
					}
				} catch (JSONException e) {
					
				}
			}

			@Override
			public void failed(Message msg) {
				
			}
		}, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onPageStart in onCreate.
		TCAgent.onPageEnd(mContext, "批阅读后感");
	}
}
