/*
 * Shows a paged list of audio books fetched from the server, with pull-down refresh, pull-up
 * loading of the next page, and a tap-to-retry image when the list is empty. onCreate binds the
 * views and listeners, then requests page 1. refreshTask, loadMoreTask and the retry image all
 * call getData with a type code: 1 for refresh, 2 for load more, 3 for retry. The reply handler
 * parses the JSON, then either replaces or appends to the shared data list and binds or notifies
 * the adapter. M_pageIndex is shared state: load more raises it before requesting, and the failure
 * path lowers it again.
 */
package com.belvador.happyread.mp3book;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.view.ioc.AbIocView;
import com.ab.view.pullview.AbPullToRefreshView;
import com.belvador.happyread.HappyReadApplication;
import com.belvador.happyread.R;
import com.belvador.happyread.communication.AsyncHttpClientMgr;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.model.MusicBookModel;
import com.belvador.happyread.ui.NewToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Mp3bookListActivity extends AbActivity {

	@AbIocView(id = R.id.ab_refreshview)
	AbPullToRefreshView mAbPullToRefreshView;

	@AbIocView(id = R.id.listview)
	ListView listview;

	@AbIocView(id = R.id.empty_img)
	ImageView empty_img;

	private Mp3bookListAdapter adapter;

	// 界面UI
	@AbIocView(id = R.id.relativeLayout1)
	RelativeLayout relativeLayout1;
	@AbIocView(id = R.id.btn_return)
	LinearLayout top_btn_back;
	@AbIocView(id = R.id.head_title)
	TextView top_title_txt;

	// 上下文
	private Context context = this;

	// 分页数据，开始页和每页显示数量
	private int M_pageSize = 12;
	/**
	 * The page number last requested, starting at 1. Refresh resets it to 1 and load more adds
	 * one.
	 */
	private int M_pageIndex = 1;

	// list数据
	private List<MusicBookModel> data = new ArrayList<MusicBookModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mp3_book_list);

		/* 界面顶部UI*/
		top_title_txt.setText("有声读物");

		initUI();
		initListener();
		
		// The first load uses type 1, so no full-screen dialog is shown, and the reply replaces
		// the list and binds a new adapter.
		getData(1, M_pageIndex, M_pageSize);
	}

	/* 初始化UI */
	private void initUI() {
		// 设置下拉刷新和上拉加载的进度条图标
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
	}

	/* 初始化事件 */
	private void initListener() {
		top_btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mAbPullToRefreshView
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						refreshTask();
					}
				});
		mAbPullToRefreshView
				.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
					@Override
					public void onFooterLoad(AbPullToRefreshView view) {
						loadMoreTask();

					}
				});

		// 系统错误重新加载
		empty_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry uses type 3, which shows the dialog and replaces the list like a refresh.
				// It sends the current M_pageIndex rather than resetting it to 1.
				getData(3, M_pageIndex, M_pageSize);
			}
		});
	}

	/* 下拉刷新，刷新数据 */
	public void refreshTask() {
		M_pageIndex = 1;
		getData(1, M_pageIndex, M_pageSize);
	}

	/* 上拉加载，刷新数据 */
	public void loadMoreTask() {
		// The index is raised before the request so the next page number is sent. For example,
		// with page 2 shown, a pull-up sends pageIndex 3, and if that fails, failed() puts the
		// index back to 2.
		M_pageIndex++;
		getData(2, M_pageIndex, M_pageSize);
	}

	/**
	 * type decides the dialog and what the reply does to the list. Types 1 and 3 clear data and
	 * bind a fresh adapter; type 2 appends to data and notifies the existing adapter.
	 */
	private void getData(final int type, int pageIndex, int pageSize) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid",
				((HappyReadApplication) getApplication()).getUID()));
		params.add(new BasicNameValuePair("pageIndex", pageIndex + ""));
		params.add(new BasicNameValuePair("pageSize", pageSize + ""));

		// Any type other than 1 or 2 keeps the dialog on. The pull gestures set it off because
		// they already show their own progress indicator.
		boolean isShowDialog = true;
		if (type == 1) {
			// 刷新不显示整体动画
			isShowDialog = false;
		}
		if (type == 2) {
			// 加载不显示整体动画
			isShowDialog = false;
		}
		if (type == 3) {
			// 重新加载显示整体动画
			isShowDialog = true;
		}

		new AsyncHttpClientMgr(
				context, ServerAction.GetBookMusicList, params, new MyHandler() {

					@Override
					public void success(Message msgResult) {
						String info = msgResult.getData().getString("info");
						try {
							JSONObject object = new JSONObject(info);
							// result 0 means the server refused the request. Its msg text is
							// shown, both indicators stop, and the list is left untouched.
							int result = object.getInt("result");

							if (result == 0) {
								mAbPullToRefreshView.onHeaderRefreshFinish();
								mAbPullToRefreshView.onFooterLoadFinish();

								NewToast.makeText(context,
										object.getString("msg"),
										0).show();
							}

							if (result == 1) {

								JSONArray commentList = object
										.getJSONArray("list");
								int commentsize = commentList.length();

								// The list is cleared only once a reply with a list has arrived,
								// so a refresh that fails on the network keeps the old rows.
								if (type == 1 || type == 3) {
									data.clear();
								}

								for (int i = 0; i < commentsize; i++) {
									JSONObject book = commentList
											.getJSONObject(i);
									MusicBookModel bookModel = new MusicBookModel();
									
									bookModel.setId(book.getInt("BookMusicID"));
									bookModel.setBookid(book.getInt("BookId"));
									bookModel.setUrl(book.getString("ImageUrl"));
									bookModel.setName(book.getString("BookName"));
									data.add(bookModel);
								}

								if (type == 1 || type == 3) {
									adapter = new Mp3bookListAdapter(context,
											data);
									listview.setAdapter(adapter);
									mAbPullToRefreshView
											.onHeaderRefreshFinish();

									// An empty result hides the pull view and shows the image.
									// After that, tapping the image is the only way to reload,
									// since the pull gestures live on the hidden view.
									if (data.size() == 0) {
										empty_img.setVisibility(View.VISIBLE);
										mAbPullToRefreshView
												.setVisibility(View.GONE);
									} else {
										empty_img.setVisibility(View.GONE);
										mAbPullToRefreshView
												.setVisibility(View.VISIBLE);
									}
								}

								// Type 2 reuses the adapter bound by an earlier type 1 or 3 result
								// and only announces the appended rows; with none bound yet it binds
								// one.
								if (type == 2) {
									if (adapter == null) {
										adapter = new Mp3bookListAdapter(context,
												data);
										listview.setAdapter(adapter);
									} else {
										adapter.notifyDataSetChanged();
									}
									mAbPullToRefreshView.onFooterLoadFinish();

								}
							}
						} catch (Exception e) {
							// A missing field or malformed reply is logged, rows parsed before
							// it stay in the list, and both indicators stop.
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							mAbPullToRefreshView.onHeaderRefreshFinish();
							mAbPullToRefreshView.onFooterLoadFinish();
							Log.e("mp3bookListActivity.java getData() error:",
									e.getMessage());
						}
					}

					@Override
					public void failed(Message msgResult) {
						// Only a failed load-more undoes its increment, so the same page is asked
						// for again on the next pull-up. Refresh and retry never changed the
						// index.
						if (type == 2) {
							M_pageIndex--;
						}
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();
					}
				}, isShowDialog);
	}


}
