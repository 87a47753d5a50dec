/*
 * Shows a book's comments in a pull-to-refresh list and lets the user like or unlike the book,
 * inside the book detail screen. The book id and book bean come from the hosting
 * BookDetailActivity, so the fragment only works when attached to that activity. getComment
 * fetches one page and either replaces (page 1) or appends to dataList, advancing pageIndex only
 * when rows arrive. Pull-down, a result code of 1 from the comment editor, and a successful
 * sendCmt all reset pageIndex to 1 before reloading. A like tap calls addGood or cancelGood
 * depending on the book's IsGood flag and writes the new state and count back to the activity.
 */
package com.belvador.happyread.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvador.happyread.BaseActivity;
import com.belvador.happyread.BookDetailActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.BookCommentDetailActivity;
import com.belvador.happyread.adapter.BookCommentAdapter;
import com.belvador.happyread.api.Api;
import com.belvador.happyread.bean.BookCommentBean;
import com.belvador.happyread.bean.BookCommentInfoBean;
import com.belvador.happyread.bean.BookDetailBean;
import com.belvador.happyread.bean.CommenBean;
import com.belvador.happyread.utils.NetMgr;
import com.belvador.happyread.utils.Util;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class BookCommentFragment extends BaseFragment implements View.OnClickListener {
	private long bookId;
	private BookCommentAdapter adapter;
	private PullToRefreshListView listview;
	private ArrayList<BookCommentBean> dataList;
	private ImageView likeIcon;
	/**
	 * Next page to request, starting at 1; e.g. after pages 1 and 2 have loaded rows it is 3, so
	 * the next pull-up asks for page 3.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private EditText editText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if this fragment is hosted by any other activity.
		bookId = ((BookDetailActivity) getActivity()).getBookId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_book_comment, null);
		editText = (EditText) view.findViewById(R.id.edit);
		likeIcon = (ImageView) view.findViewById(R.id.like_btn);
		editText.setOnClickListener(this);
		likeIcon.setOnClickListener(this);
		listview = (PullToRefreshListView) view.findViewById(R.id.list);
		// BOTH enables pull-down and pull-up, which the listener below maps to reload and next
		// page.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		// The adapter holds this same list, so getComment edits it in place and then calls
		// notifyDataSetChanged.
		dataList = new ArrayList<BookCommentBean>();
		adapter = new BookCommentAdapter(getActivity(), dataList, bookId);
		listview.setAdapter(adapter);
		((BaseActivity) getActivity()).showProgressDialog("加载中...");

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting to 1 makes the reply clear the list instead of appending to it.
				pageIndex = 1;
				getComment(pageIndex);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// pageIndex already points past the last loaded page, so no increment is needed
				// here.
				getComment(pageIndex);
			}
		});
		// text_zan is shown only by a successful like and is hidden again when either animation
		// ends.
		text_zan = (TextView) view.findViewById(R.id.text_zan);
		btnAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.btn_zan_anim);
		btnAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				text_zan.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		// When this animation ends it flips isZan and swaps the button background, regardless of
		// whether the like request succeeded.
		layoutAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.btn_zan_anim2);
		layoutAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				text_zan.setVisibility(View.GONE);
				if (isZan) {
					likeIcon.setBackgroundResource(R.drawable.like_icon);
					isZan = false;
				} else {
					likeIcon.setBackgroundResource(R.drawable.like_icon_pre);
					isZan = true;
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		// Initial load of page 1; the progress dialog shown above is closed by its success or
		// failure callback.
		getComment(1);
		// The icon image is set from IsGood only with a network connection; otherwise the layout's
		// default stays.
		if (NetMgr.isNetAvailable(getActivity())) {
			if (((BookDetailActivity) getActivity()).getBean().book.IsGood == 1) // 喜欢
			{
				likeIcon.setImageResource(R.drawable.like_icon_pre);
			} else {
				likeIcon.setImageResource(R.drawable.like_icon);
			}
		}
		return view;
	}

	// 检测是否有emoji表情
	public static boolean containsEmoji(String source) {
		// Returns true at the first character isEmojiCharacter rejects, e.g. either surrogate half
		// (0xD800 to 0xDFFF) of a character above U+FFFF, or a control character such as 0x1. An
		// empty string returns false; a null source throws NullPointerException at length().
		int len = source.length();
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			if (!isEmojiCharacter(codePoint)) { // 如果不能匹配,则该字符是Emoji表情
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否是普通字符(非Emoji)
	 * 
	 * @param codePoint
	 *            比较的单个字符
	 * @return 普通字符返回true
	 */
	private static boolean isEmojiCharacter(char codePoint) {
		// Accepts NUL, tab, line feed, carriage return and the listed ranges; surrogates, other
		// control characters, 0xFFFE and 0xFFFF fall outside and are rejected.
		return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
				|| (codePoint == 0xD)
				|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}

	/**
	 * pageNum only decides how the reply is merged and which empty-list toast is shown; the
	 * request itself sends the field pageIndex.
	 */
	private void getComment(final int pageNum) {
		Api api = new Api(getActivity(), new AjaxCallBack<String>() {
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Ends the pull gesture before the detach check so the list never stays in its
				// refreshing state.
				listview.onRefreshComplete();
				// After the fragment is detached there is no activity to close the dialog on, so
				// the reply is dropped.
				if (getActivity() == null) {
					return;
				}
				((BaseActivity) getActivity()).closeProgressDialog();
			}

			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if (getActivity() == null) {
					return;
				}
				((BaseActivity) getActivity()).closeProgressDialog();

				try {
					Gson gson = new Gson();
					BookCommentInfoBean bean = gson.fromJson(t,
							BookCommentInfoBean.class);
					if (bean != null) {
						if (bean.result == 1) {
							if (bean.commentList != null
									&& bean.commentList.size() > 0) {
								// Page 1 replaces the list; any later page appends to it.
								if (pageNum == 1) {
									dataList.clear();
								}
								dataList.addAll(bean.commentList);
								adapter.notifyDataSetChanged();
								// Advanced only when rows arrive, so an empty page leaves
								// pageIndex unchanged and the next pull-up asks for the same page
								// again.
								pageIndex++;
							} else {
								// An empty first page means no comments at all; an empty later
								// page means the end was reached.
								if (pageNum == 1) {
									((BaseActivity) getActivity()).showShortToast("暂无评论");
								} else {
									((BaseActivity) getActivity())
											.showShortToast(R.string.no_more_data);
								}
							}
						} else {
							((BaseActivity) getActivity())
									.showShortToast(bean.msg);
						}
					}
				} catch (Exception ex) {
					// A parse failure is only logged; the list and pageIndex stay as they were.
					ex.printStackTrace();
				}
				// Ends the pull gesture after every success reply, unparsable ones included; the
				// failure path calls it too.
				listview.onRefreshComplete();
			}
		});
		api.bookComments(bookId, pageIndex, pageSize, mainApp.getUID());
	}

	/**
	 * Posts a comment for this book; on success it clears the input, pushes the new comment count
	 * to the activity and reloads from page 1.
	 */
	private void sendCmt(String cmt) {
		Api api = new Api(getActivity(), new AjaxCallBack<String>() {
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				((BaseActivity) getActivity()).closeProgressDialog();
				((BaseActivity) getActivity()).showShortToast("接口异常，请稍后再试");
			}

			// This dialog is closed by either onFailure or onSuccess.
			public void onStart() {
				super.onStart();
				((BaseActivity) getActivity()).showProgressDialog("上传中...");
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				((BaseActivity) getActivity()).closeProgressDialog();
				try {
					Gson gson = new Gson();
					CommenBean bean = gson.fromJson(t, CommenBean.class);
					if (bean != null) {
						if (bean.result == 1) {
							editText.setText("");
							// commentCount arrives as a string; Integer.valueOf throws
							// NumberFormatException on non-numeric text, which the catch below
							// swallows, skipping the toast and the reload.
							if (Util.isNotEmpty(bean.commentCount)) {
								int cn = Integer.valueOf(bean.commentCount);
								((BookDetailActivity) getActivity())
										.setBookCommnetNum(cn);
							}
							((BaseActivity) getActivity())
									.showShortToast(bean.msg);
							// Reloading from page 1 makes the new comment appear by replacing the
							// list.
							pageIndex = 1;
							getComment(pageIndex);
						} else {
							((BaseActivity) getActivity())
									.showShortToast(bean.msg);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		api.sendBookCmt(mainApp.getUID(), bookId, cmt);
	}

	private Animation btnAnim;
	private Animation layoutAnim;
	/**
	 * Records which background layoutAnim set last; starts false, matching like_icon.
	 */
	private boolean isZan = false;
	private TextView text_zan;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the comment editor with request code 1; its result arrives in onActivityResult.
		case R.id.edit: {
			Intent intent = new Intent();
			intent.setClass(getActivity(), BookCommentDetailActivity.class);
			intent.putExtra("bookId", bookId);
			startActivityForResult(intent, 1);
			break;
		}
		case R.id.like_btn: {
			if (!NetMgr.isNetAvailable(getActivity())) {
				((BaseActivity) getActivity()).showShortToast("无网络连接");
				break;
			}
			// The animation starts before any request, so the background flips on every tap made
			// with a network connection.
			likeIcon.startAnimation(layoutAnim);
			BookDetailBean bean = ((BookDetailActivity) getActivity())
					.getBean();
			if (bean != null && bean.book != null) {
				// IsGood 0 means not yet liked, so this tap adds a like; any other value cancels
				// it.
				if (bean.book.IsGood == 0) {
					Api api = new Api(getActivity(),
							new AjaxCallBack<String>() {
								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
									super.onFailure(t, errorNo, strMsg);
									((BaseActivity) getActivity())
											.closeProgressDialog();
									((BaseActivity) getActivity())
											.showShortToast("接口调用异常，请稍后再试");
								}

								@Override
								public void onStart() {
									super.onStart();
									((BaseActivity) getActivity())
											.showProgressDialog("提交中...");
								}

								@Override
								public void onSuccess(String t) {
									super.onSuccess(t);
									try {
										((BaseActivity) getActivity())
												.closeProgressDialog();
										Gson gson = new Gson();
										CommenBean resultBean = gson.fromJson(
												t, CommenBean.class);
										if (resultBean != null) {
											if (resultBean.result == 1) {
												// Writing IsGood back to the activity makes the next
												// tap take the cancel branch.
												likeIcon.setImageResource(R.drawable.like_icon_pre);
												((BookDetailActivity) getActivity())
														.setBeanIsGood(1);
												// goodCount is parsed like commentCount; a
												// non-numeric value throws into the empty catch
												// below and skips the text_zan animation.
												if (Util
														.isNotEmpty(resultBean.goodCount)) {
													int gn = Integer
															.valueOf(resultBean.goodCount);
													((BookDetailActivity) getActivity())
															.setBookGoodNum(gn);
												}
												// Made visible here and hidden again by btnAnim's
												// end listener.
												text_zan.setVisibility(View.VISIBLE);
												text_zan.startAnimation(btnAnim);
											} else {
												((BaseActivity) getActivity())
														.showShortToast(resultBean.msg);
											}
										}
									} catch (Exception e) {

									}
								}
							});
					// Sends the like; onStart shows the dialog that the callbacks close.
					api.addGood(mainApp.getUID(), bookId);
				} else {
					likeIcon.startAnimation(layoutAnim);
					if (!NetMgr.isNetAvailable(getActivity())) {
						((BaseActivity) getActivity()).showShortToast("无网络连接");
						break;
					}
					Api api = new Api(getActivity(),
							new AjaxCallBack<String>() {
								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
									super.onFailure(t, errorNo, strMsg);
									((BaseActivity) getActivity())
											.closeProgressDialog();
									((BaseActivity) getActivity())
											.showShortToast("接口调用异常，请稍后再试");
								}

								@Override
								public void onStart() {
									super.onStart();
									((BaseActivity) getActivity())
											.showProgressDialog("提交中...");
								}

								@Override
								public void onSuccess(String t) {
									super.onSuccess(t);
									try {
										((BaseActivity) getActivity())
												.closeProgressDialog();
										Gson gson = new Gson();
										CommenBean resultBean = gson.fromJson(
												t, CommenBean.class);
										if (resultBean != null) {
											if (resultBean.result == 1) {
												// A successful cancel restores the plain icon and
												// sets IsGood to 0, so the next tap adds a like
												// again; no text_zan animation is shown.
												likeIcon.setImageResource(R.drawable.like_icon);
												((BookDetailActivity) getActivity())
														.setBeanIsGood(0);
												if (Util
														.isNotEmpty(resultBean.goodCount)) {
													int gn = Integer
															.valueOf(resultBean.goodCount);
													((BookDetailActivity) getActivity())
															.setBookGoodNum(gn);
												}
											} else {
												((BaseActivity) getActivity())
														.showShortToast(resultBean.msg);
											}
										}
									} catch (Exception e) {

									}
								}
							});
					// Sends the cancel; the callbacks above handle the dialog and result.
					api.cancelGood(mainApp.getUID(), bookId);
				}
			}
			break;
		}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 reloads from page 1; any other code, including a cancelled editor
		// (0), leaves the list as it is.
		if (resultCode == 1) {
			pageIndex = 1;
			getComment(pageIndex);
		}
	}
}
