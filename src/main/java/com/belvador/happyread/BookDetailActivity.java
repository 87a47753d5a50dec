/*
 * Shows the detail screen for one book. It reads the book id from the launching intent, asks the
 * server for the book's details, and fills the header, the prices and the description tab from the
 * parsed response. Three tab fragments are kept in fragmentsList, and a radio group swaps between
 * them through switchContent, which hides the current tab and then adds or shows the next, so each
 * tab keeps its state once added. Clicks toggle whether the book is collected, open the cart on
 * the main screen, or add the book to the cart while its cover flies toward the cart counter. The
 * cart count lives on the application object, and a receiver registered in onCreate and
 * unregistered in onDestroy bumps the comment count.
 */
package com.belvador.happyread;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.belvador.happyread.api.Api;
import com.belvador.happyread.bean.BookDetailBean;
import com.belvador.happyread.bean.CommenBean;
import com.belvador.happyread.communication.AsyncHttpClientMgr;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.fragment.BaseFragment;
import com.belvador.happyread.fragment.BookCommentFragment;
import com.belvador.happyread.fragment.BookDescriptFragment;
import com.belvador.happyread.fragment.BookRecommendFragment;
import com.belvador.happyread.ui.DialogAlert_one_btn;
import com.belvador.happyread.utils.NetMgr;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BookDetailActivity extends BaseActivity implements OnClickListener {
	/**
	 * Taken from the "id" extra, or -1 when the extra is absent; any value not above zero toasts
	 * and finishes the activity in onCreate.
	 */
	private long bookId;

	/**
	 * Stays null until a detail response parses. It is assigned whatever the server returned, even
	 * when result is not 1. The setters below read bean.book without checks, so they need a
	 * successful load first.
	 */
	private BookDetailBean bean;

	private ImageView book_img;
	private TextView book_name, book_flow_num, book_like_num, book_comment_num;

	private TextView txt_s_price, txt_y_price, txt_discount;
	private Button btn_read;
	private Button like_btn;

	private RadioGroup radioGroup;
	private RadioButton tab1, tab2, tab3;
	/**
	 * Index into fragmentsList of the visible tab: 0 is the description, 1 the comments and 2 the
	 * recommendations. It also forms the fragment tag, so 1 gives "tab1".
	 */
	private int tabPosition = 0;

	/**
	 * The fragment now on screen; switchContent compares against it so that re-selecting the
	 * current tab does nothing.
	 */
	private Fragment mContent;

	private ArrayList<BaseFragment> fragmentsList;

	/************** 购物车相关 **********************/
	private RelativeLayout ly_shopping;
	private TextView txt_shopping_number;
	private TextView txt_add_shoopingcart;
	/**
	 * Loaded with the same cover as book_img. On each successful cart add it is moved into the
	 * animation layer, and it is hidden again when the flight ends.
	 */
	private ImageView itemsIcon;// Animation View
	/**
	 * Kept in a field so the dialog's own button listener can reach it to dismiss it.
	 */
	private DialogAlert_one_btn dialog;

	private BaseFragment mTab1Fragment;
	private BaseFragment mTab2Fragment;
	private BaseFragment mTab3Fragment;

	private ReceiveBroadCast receiveBroadCast;

	/**
	 * Gives exactly two decimals and at least one integer digit, so 12.5 shows as "12.50" and 0.8
	 * as "0.80".
	 */
	private DecimalFormat df = new DecimalFormat("###0.00");

	/**
	 * A transparent full-window layer in which the flying icon is placed by margins equal to its
	 * window coordinates.
	 */
	private ViewGroup anim_mask_layout;// 动画层
	/**
	 * In milliseconds, and shared by the scale and the translate so both end together.
	 */
	private int AnimationDuration = 2000;// 动画时长

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookdetail);

		// Added to the decor view after setContentView, so the layer sits above the content views.
		anim_mask_layout = createAnimLayout();

		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter1 = new IntentFilter();
		// Only this action is filtered; each matching broadcast adds one to the shown comment
		// count.
		filter1.addAction("com.retech.evaluations.action.store_update_comment_num");

		registerReceiver(receiveBroadCast, filter1);

		bookId = getIntent().getLongExtra("id", -1);

		book_img = (ImageView) findViewById(R.id.book_img);
		book_name = (TextView) findViewById(R.id.book_name);
		book_flow_num = (TextView) findViewById(R.id.book_flow_num);
		book_like_num = (TextView) findViewById(R.id.book_like_num);
		book_comment_num = (TextView) findViewById(R.id.book_comment_num);

		/************* 购物车控件 *********************************/
		txt_shopping_number = (TextView) findViewById(R.id.txt_shopping_number);
		itemsIcon = (ImageView) findViewById(R.id.itemsIcon);

		txt_s_price = (TextView) findViewById(R.id.txt_s_price);
		txt_y_price = (TextView) findViewById(R.id.txt_y_price);
		txt_discount = (TextView) findViewById(R.id.txt_discount);
		btn_read = (Button) findViewById(R.id.btn_read);
		ly_shopping = (RelativeLayout) findViewById(R.id.ly_shopping);
		txt_add_shoopingcart = (TextView) findViewById(R.id.txt_add_shoopingcart);
		like_btn = (Button) findViewById(R.id.like_btn);
		like_btn.setOnClickListener(this);
		ly_shopping.setOnClickListener(this);
		txt_add_shoopingcart.setOnClickListener(this);

		// Must run before initRadioGroup and showFirstFragment, because both index into
		// fragmentsList.
		initFragment();
		// Tabs restored by the fragment manager are dropped; the fresh set starts on the first.
		if (savedInstanceState != null)
			removeRestoredTabs(fragmentsList.size());

		initRadioGroup();

		// Adds the tab at tabPosition, which is 0 at this point. Later tab changes hide and show
		// fragments instead of replacing them.
		showFirstFragment();

		// The request is sent only after the fragments exist, because the success callback casts
		// mTab1Fragment to fill in the description.
		if (bookId > 0) {
			getBookDetail(bookId);
		} else {
			showShortToast("书籍检索号为空");
			finish();
		}

		// The cart count is stored as a string on the application and is shown as-is.
		txt_shopping_number.setText(((HappyReadApplication) getApplicationContext()).getShoppingCarNum());
	}

	public BookDetailBean getBean() {
		return bean;
	}

	public void setBean(BookDetailBean bean) {
		this.bean = bean;
	}

	/**
	 * Needs bean and bean.book to be non-null, that is, a completed detail load.
	 */
	public void setBeanIsGood(int isGood) {
		bean.book.IsGood = isGood;
	}

	/**
	 * Updates the model and the label together so the two stay in step.
	 */
	public void setBookGoodNum(int num) {
		bean.book.GoodCount = num;
		book_like_num.setText(bean.book.GoodCount + "");
	}

	public void setBookCommnetNum(int num) {
		bean.book.CommentsCount = num;
		book_comment_num.setText(bean.book.CommentsCount + "");
	}

	public long getBookId() {
		return bookId;
	}

	public void setBookId(long bookId) {
		this.bookId = bookId;
	}

	/**
	 * Callbacks run in this order: onStart opens the progress dialog, then onFailure or onSuccess
	 * closes it. On success, result 1 with a book fills the views, result 1 without a book toasts
	 * the server message, and any other result shows a one-button dialog that closes this screen.
	 * A parse exception is swallowed and leaves the views unchanged.
	 */
	private void getBookDetail(long bookId) {
		Api api = new Api(this, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				closeProgressDialog();
				BookDetailActivity.this.showShortToast("接口调用异常，请稍后再试");
			}

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog("加载中...");
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				closeProgressDialog();

				try {
					bean = new Gson().fromJson(t, BookDetailBean.class);
					if (bean != null) {
						if (bean.result == 1) {
							if (bean.book != null) {
								book_name.setText(bean.book.BookName);
								book_flow_num.setText(bean.book.FlowerCount + "");
								book_like_num.setText(bean.book.GoodCount + "");
								book_comment_num.setText(bean.book.CommentsCount + "");
								txt_s_price.setText("￥" + df.format(bean.book.Price));
								// The strike-through marks Price as the original price, next to
								// the discounted price.
								txt_s_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
								txt_y_price.setText("￥" + df.format(bean.book.DiscountPrice));
								// The discount is shown with two decimals and the 折 suffix, so 8
								// becomes "8.00折".
								txt_discount.setText(df.format(bean.book.Discount) + "折");

								Glide.with(BookDetailActivity.this).load(bean.book.ImageUrl)
										.placeholder(R.drawable.book_default).into(book_img);
								Glide.with(BookDetailActivity.this).load(bean.book.ImageUrl)
										.placeholder(R.drawable.book_default).into(itemsIcon);

								// Only 1 counts as collected; every other value shows the
								// uncollected background.
								if (bean.book.IsCollect == 1) {
									like_btn.setBackgroundResource(R.drawable.bkmt_collected);
								} else {
									like_btn.setBackgroundResource(R.drawable.bkmt_collect);
								}

								((BookDescriptFragment) mTab1Fragment).setBookDes(bean.book.Introduce,
										bean.book.Author, bean.book.Press, bean.book.ISBN, bean.book.PubTimeStr);

								// A path that is empty or the literal text "null" is treated as
								// absent, and the read button is shown only when a real path
								// exists.
								if (!TextUtils.isEmpty(bean.book.FilePath) && !bean.book.FilePath.equals("null")) {
									btn_read.setVisibility(View.VISIBLE);
								} else {
									btn_read.setVisibility(View.GONE);
								}

								// Set again on each successful load. It passes FilePath as "url"
								// and the book id as a string extra named "bookId".
								btn_read.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent();
										intent.setClass(BookDetailActivity.this, OnlineReadBookActivity.class);
										intent.putExtra("url", bean.book.FilePath);
										intent.putExtra("bookId", bean.book.BookId + "");
										startActivity(intent);
									}
								});

							} else {
								showShortToast(bean.msg);
							}

						} else {
							dialog = new DialogAlert_one_btn(BookDetailActivity.this, "提示", bean.msg, "确定",
									new OnClickListener() {

										@Override
										public void onClick(View v) {
											dialog.dismiss();
											finish();
										}
									});

						}
					}

				} catch (Exception e) {

				}
			}
		});

		// Sends the user id and the book id as text; the callbacks above handle the reply.
		api.bookDetail(mainApp.getUID(), bookId + "");
	}

	public void showFirstFragment() {
		mContent = fragmentsList.get(tabPosition);
		FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
		tx.add(R.id.tab_content, mContent, "tab" + tabPosition);
		tx.commit();
	}

	/**
	 * When to is not yet added, from is hidden and to is added, tagged by its list index, so the
	 * comments fragment gets "tab1". Otherwise from is hidden and to is shown. Hiding instead of
	 * replacing keeps each tab's views alive.
	 */
	public void switchContent(Fragment from, Fragment to) {
		if (mContent != to) {
			mContent = to;
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from).add(R.id.tab_content, to, "tab" + fragmentsList.indexOf(to)).commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
	}

	private void initRadioGroup() {
		radioGroup = (RadioGroup) findViewById(R.id.tab_lay);
		tab1 = (RadioButton) radioGroup.findViewById(R.id.tab_jianjie);
		tab2 = (RadioButton) radioGroup.findViewById(R.id.tab_comment);
		tab3 = (RadioButton) radioGroup.findViewById(R.id.tab_tuijian);

		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked button to a list position; checked ids other than these three
				// are ignored.
				if (checkedId == tab1.getId()) {
					tabPosition = 0;
					switchContent(mContent, fragmentsList.get(tabPosition));

				} else if (checkedId == tab2.getId()) {
					tabPosition = 1;
					switchContent(mContent, fragmentsList.get(tabPosition));
				} else if (checkedId == tab3.getId()) {
					tabPosition = 2;
					switchContent(mContent, fragmentsList.get(tabPosition));
				}
			}
		});
	}

	/**
	 * Clears the list before filling it, so a repeat call never stacks duplicates. The order of
	 * the add calls fixes the tab positions, and the mTab fields point at the same instances as
	 * the list.
	 */
	private void initFragment() {
		if (fragmentsList == null) {
			fragmentsList = new ArrayList<BaseFragment>();
		}
		fragmentsList.clear();
		mTab1Fragment = new BookDescriptFragment();

		mTab2Fragment = new BookCommentFragment();

		mTab3Fragment = new BookRecommendFragment();

		fragmentsList.add(mTab1Fragment);
		fragmentsList.add(mTab2Fragment);
		fragmentsList.add(mTab3Fragment);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			onBackPressed();
			break;
		case R.id.like_btn:
			// The checks run in order: network, then book id, then loaded details. Each failing
			// check toasts and returns before any request is sent.
			if (!NetMgr.isNetAvailable(this)) {
				showShortToast("无网络连接");
				return;
			}

			if (bookId < 0) {
				showShortToast("找不到书籍检索号，请稍后再试");
				return;
			}

			if (bean == null || bean.book == null) {
				showShortToast("书籍信息未加载，请稍后再试");
				return;
			}
			// IsCollect 0 sends an add request; any other value sends a cancel request.
			if (bean.book.IsCollect == 0) {// 收藏书籍
				Api api = new Api(this, new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						closeProgressDialog();
						BookDetailActivity.this.showShortToast("接口调用异常，请稍后再试");
					}

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog("加载中...");
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						closeProgressDialog();

						try {
							CommenBean rbean = new Gson().fromJson(t, CommenBean.class);
							if (rbean != null) {
								if (rbean.result == 1) {
									// 收藏书籍成功
									bean.book.IsCollect = 1;
									if (bean.book.IsCollect == 1) {
										like_btn.setBackgroundResource(R.drawable.bkmt_collected);
									} else {
										like_btn.setBackgroundResource(R.drawable.bkmt_collect);
									}
									mainApp.getUserBean().CollectionNum++;
									showShortToast(rbean.msg);

								} else {
									// 收藏书籍失败
									showShortToast(rbean.msg);
								}
							}

						} catch (Exception e) {

						}

						// Both broadcasts go out after every success callback, whatever the result
						// or parse outcome, so listeners refresh either way.
						Intent intent = new Intent();
						intent.setAction("com.zy.update.shoucang");
						sendBroadcast(intent);

						Intent homeUpdateIntent = new Intent();
						homeUpdateIntent.setAction("com.retech.evaluations.action.home_info_update");
						sendBroadcast(homeUpdateIntent);
					}
				});

				api.addBookCollection(mainApp.getUID(), bookId);
			} else { // 取消收藏书籍
				Api api = new Api(this, new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						closeProgressDialog();
						BookDetailActivity.this.showShortToast("接口调用异常，请稍后再试");
					}

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog("加载中...");
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						closeProgressDialog();

						try {
							CommenBean rbean = new Gson().fromJson(t, CommenBean.class);
							if (rbean != null) {
								if (rbean.result == 1) {
									// 取消收藏成功
									bean.book.IsCollect = 0;
									if (bean.book.IsCollect == 1) {
										like_btn.setBackgroundResource(R.drawable.bkmt_collected);
									} else {
										like_btn.setBackgroundResource(R.drawable.bkmt_collect);
									}
									// Mirrors the increment in the add branch, so one add followed
									// by one cancel leaves CollectionNum unchanged.
									mainApp.getUserBean().CollectionNum--;
									showShortToast(rbean.msg);

								} else {
									// 取消收藏失败
									showShortToast(rbean.msg);
								}
							}

						} catch (Exception e) {

						}

						Intent intent = new Intent();
						intent.setAction("com.zy.update.shoucang");
						sendBroadcast(intent);

						Intent homeUpdateIntent = new Intent();
						homeUpdateIntent.setAction("com.retech.evaluations.action.home_info_update");
						sendBroadcast(homeUpdateIntent);
					}
				});

				api.cancelBookCollection(mainApp.getUID(), bookId);
			}

			break;
		case R.id.ly_shopping:

			/********* 在这里把主页面拉起来，并且指定开启购物车 *****************************/
			new Thread() {
				public void run() {
					try {
						Intent mainIntent = new Intent();
						mainIntent.setClass(BookDetailActivity.this, MainActivity.class);
						mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(mainIntent);
						/************* 这里在去开启购物车 ****************************************/
						Intent cartIntent = new Intent();
						cartIntent.setAction("com.retech.evaluations.action.move_to_shoppingcart");
						sendBroadcast(cartIntent);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
			break;
		case R.id.txt_add_shoopingcart:
			// number is fixed at "1", so each tap adds a single copy.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("bookId", bookId + ""));
			params.add(new BasicNameValuePair("uid", ((HappyReadApplication) this.getApplicationContext()).getUID()));
			params.add(new BasicNameValuePair("number", "1"));

			new AsyncHttpClientMgr(this, ServerAction.AddItemToShoppingCar, params, new MyHandler() {

				@Override
				public void success(Message msg) {
					// The reply is read from the message's "info" string. Result 0 shows the
					// server message in a dialog. Result 1 runs the animation, bumps the stored
					// count, and broadcasts home and cart updates. Other results do nothing.
					String info = msg.getData().getString("info");
					try {
						JSONObject object = new JSONObject(info);
						int result = object.getInt("result");
						if (result == 0) {
							dialog = new DialogAlert_one_btn(BookDetailActivity.this, "提示", object.getString("msg"),
									"确定", new OnClickListener() {

										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
						}
						if (result == 1) {
							// Made visible first because the end of the previous flight hid it.
							itemsIcon.setVisibility(View.VISIBLE);
							setAnim(itemsIcon);
							HappyReadApplication application = (HappyReadApplication) getApplicationContext();
							// The count is stored as text, so it is parsed, incremented and stored
							// back; "3" becomes "4".
							application
									.setShoppingCarNum((Integer.parseInt(application.getShoppingCarNum()) + 1) + "");
							Intent homeUpdateIntent = new Intent();
							homeUpdateIntent.setAction("com.retech.evaluations.action.home_info_update");
							sendBroadcast(homeUpdateIntent);
							Intent intent = new Intent();
							intent.setAction("com.retech.evaluations.action.update.shoppingcart");
							sendBroadcast(intent);
						}
					} catch (Exception e) {

					}
				}

				@Override
				public void failed(Message msg) {
				}
			}, true);
			break;
		default:
			break;
		}
	}

	// 开启动画
	private void setAnim(View v) {
		// 缩小动画
		Animation mScaleAnimation = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f, Animation.RELATIVE_TO_SELF, 0.1f,
				Animation.RELATIVE_TO_SELF, 0.1f);
		// Shrinks to 10% in both axes around a pivot at 10% of the view's width and height, near
		// its top-left corner. Fill-after keeps the shrunk size when this part ends.
		mScaleAnimation.setDuration(AnimationDuration);
		mScaleAnimation.setFillAfter(true);

		// 获取商品图片的坐标
		int[] start_location = new int[2];
		// The window position is read while the icon is still in its layout, before it is moved
		// out.
		itemsIcon.getLocationInWindow(start_location);

		// 将商品图片添加的到动画层
		ViewGroup vg = (ViewGroup) itemsIcon.getParent();
		// The icon is detached and re-added to the animation layer at the same window coordinates,
		// so it starts where it was.
		vg.removeView(itemsIcon);
		final View view = addViewToAnimLayout(anim_mask_layout, itemsIcon, start_location);

		// 设置动画xy的绝对位置
		int[] end_location = new int[2]; // 存储购物车的坐标
		txt_shopping_number.getLocationInWindow(end_location);

		// TranslateAnimation deltas are relative to the view's position. endY is the counter's y
		// minus the icon's y, while endX is the counter's x itself. For an icon at (40, 800) and a
		// counter at (600, 1200), the deltas are 600 and 400.
		int endX = end_location[0]; // 动画位移的X坐标
		int endY = end_location[1] - start_location[1];// 计算y轴偏移量

		// 平移动画
		Animation mTranslateAnimation = new TranslateAnimation(0, endX, 0, endY);
		mTranslateAnimation.setDuration(AnimationDuration);

		AnimationSet mAnimationSet = new AnimationSet(false);
		mAnimationSet.setFillAfter(false);
		mAnimationSet.addAnimation(mScaleAnimation);
		mAnimationSet.addAnimation(mTranslateAnimation);
		view.startAnimation(mAnimationSet);
		// 动画监听事件
		mTranslateAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				txt_add_shoopingcart.setEnabled(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				txt_add_shoopingcart.setEnabled(true);
				txt_shopping_number.setText(((HappyReadApplication) getApplicationContext()).getShoppingCarNum());
				itemsIcon.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 创建动画层
	 */
	private ViewGroup createAnimLayout() {
		// Uses the decor view as the parent so the layer spans the whole window.
		ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(R.id.itemsTxt);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * 将View添加到动画层
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view, int[] location) {
		// Margins equal to window coordinates put the view back at its old spot inside the
		// full-window layer; location (40, 900) gives margins of 40 and 900.
		int x = location[0];
		int y = location[1];
		vg.addView(view);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Parses the label's current text and adds one, so "12" becomes "13". The label must
			// hold an integer, which the detail load guarantees by writing CommentsCount.
			book_comment_num.setText((Integer.parseInt(book_comment_num.getText().toString()) + 1) + "");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so the label reflects cart changes made while other screens
		// were in front.
		txt_shopping_number.setText(HappyReadApplication.getInstance().getShoppingCarNum());
	}

	@Override
	public void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiveBroadCast);
		super.onDestroy();
	}

}
