/*
 * Lists the books of one book sheet, with pull-to-refresh and paged load-more, and can add the
 * whole sheet to the shopping cart. The sheet id, title and introduction URL come from intent
 * extras. initView wires the title bar, list adapter and refresh layout, then triggers an
 * automatic refresh that loads page 1 through getData. getData replaces the list for page 1,
 * appends for later pages and keeps _page in step with what actually loaded. The post button asks
 * for confirmation, then addItemToShoppCar sends the request and opens the cart screen on success.
 */
package com.belvador.happyread.activity.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.EventActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.bookstore.adapters.BookStoreCategoryItemAdapter;
import com.belvador.happyread.activity.shoppingcart.FragmentShoppingCart;
import com.belvador.happyread.beans.BookBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.ui.sys.MREmptyView;
import com.belvador.happyread.utils.T;
import com.tendcloud.tenddata.TCAgent;
import com.weavey.loading.lib.LoadingLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BookSheetDetailActivity extends EventActivity {

	/**
	 * Defaults to -1 when the extra is absent, and that value is still sent as bookSheetId.
	 */
	private int sheetId;
	private String title;
	private String introduceUrl;
	private PtrClassicFrameLayout ptrClassicFrameLayout;
	private LoadingLayout loading_layout;
	private RecyclerView recycler_view;
	private BookStoreCategoryItemAdapter adapter;
	private TextView tv_post;
	private TextView tv_title;

	/**
	 * 1-based page number. A refresh resets it to 1, load-more increments it before the request,
	 * and a failed load-more rolls it back.
	 */
	private int _page = 1;
	/**
	 * Also the end-of-data threshold: a page with fewer than 30 books marks the list as having no
	 * more data.
	 */
	private int _pageSize = 30;

	/**
	 * Books from the most recent response; null when parsing failed or result was not 1.
	 */
	private ArrayList<BookBean> bookBeens = null;
	private ArrayList<Integer> bookBeenIds = new ArrayList<>();
	private TitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_sheet_detail);
		sheetId = getIntent().getIntExtra("sheetId", -1);
		title = getIntent().getStringExtra("title");
		introduceUrl = getIntent().getStringExtra("introduceUrl");
		TCAgent.onPageStart(mContext, "书单详情页");
		initView();
	}

	private void initView() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setBackgroundColor(getResources().getColor(
				R.color.default_yellow));
		titleBar.setTitleColor(getResources().getColor(R.color.white));
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setActionTextColor(getResources().getColor(R.color.white));

		titleBar.setTitle(getResources().getString(R.string.book_fragment_sheet));

		titleBar.setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BookSheetDetailActivity.this.finish();
			}
		});

		// The text action opens the introduction screen with the URL received in the intent.
		titleBar.addAction(new TitleBar.TextAction("说明") {
			@Override
			public void performAction(View view) {
				Intent book_sheet_introduce_intent = new Intent(mContext,
						BookSheetIntroduceActivity.class);
				book_sheet_introduce_intent.putExtra("introduceUrl",
						introduceUrl);
				startActivity(book_sheet_introduce_intent);
			}
		});

		tv_post = (TextView) findViewById(R.id.tv_post);
		tv_title = (TextView) findViewById(R.id.tv_title);
		recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
		loading_layout = (LoadingLayout) findViewById(R.id.loading_layout);
		ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.grid_view_frame);
		tv_title.setText(title);
		loading_layout.setStatus(LoadingLayout.Loading);
		recycler_view.setLayoutManager(new LinearLayoutManager(this));

		adapter = new BookStoreCategoryItemAdapter(R.layout.item_bookstroe_store,
				this, R.string.bookstore_tab1);
		RecyclerAdapterWithHF mAdapter = new RecyclerAdapterWithHF(adapter);
		recycler_view.setAdapter(mAdapter);
		MREmptyView emptyView = (MREmptyView) LayoutInflater.from(this).inflate(R.layout.item_custom_emptyview, recycler_view, false);
		adapter.setEmptyView(emptyView);
		adapter.setOnItemClickListener(new BookStoreCategoryItemAdapter.OnItemClickListener() {
			@Override
			public void itemClickListener(int position, BookBean bookBean) {
				// isPublish 0 shows a toast and 1 opens the detail screen; any other value does
				// nothing.
				if (bookBean.getIsPublish() == 0) {
					Toast.makeText(mContext, "该书已下架", Toast.LENGTH_SHORT).show();
				} else if (bookBean.getIsPublish() == 1) {
					Intent intent_book = new Intent(BookSheetDetailActivity.this,
							BookDetailActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("bookBean", bookBean);
					// The detail screen receives both the book id and the serialized bean, with
					// type 0.
					intent_book.putExtra("bookId", bookBean.getId());
					intent_book.putExtra("type", 0);
					intent_book.putExtras(b);
					startActivity(intent_book);
				}
			}
		});


		ptrClassicFrameLayout.setLoadMoreEnable(true);
		ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Resetting to 1 makes getData replace the list instead of appending to it.
				_page = 1;
				getData(_page);
			}
		});
		ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				// The page is advanced before the request, so getData can request it directly; the
				// failure path undoes this.
				_page++;
				getData(_page);
			}
		});
		// After a 150 ms delay, autoRefresh fires onRefreshBegin above, which performs the first
		// load; until then loading_layout stays in its Loading state.
		ptrClassicFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrClassicFrameLayout.autoRefresh(true);
			}
		}, 150);

	}

	/**
	 * page is final so the callbacks know which page they answer, even if _page changes while the
	 * request is pending.
	 */
	private void getData(final int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("bookSheetId", sheetId + "");
		params.put("pageSize", _pageSize + "");
		params.put("pageIndex", page + "");
		new OkHttp3ClientMgrNonModel(ServerAction.GetBookListByBookSheet,
				params, new MyHandler() {
					@Override
					public void success(Message msg) {
						// The loading overlay is cleared on any response, including one whose
						// result is not 1.
						loading_layout.setStatus(LoadingLayout.Success);
						String info = msg.getData().getString("info");
						// Cleared before parsing, so a parse error or non-1 result leaves null
						// rather than the previous page's books.
						bookBeens = null;
						try {
							JSONObject object = new JSONObject(info);
							int result = object.getInt("result");
							if (result == 1) {
								Gson gson = new Gson();
								Type type = new TypeToken<ArrayList<BookBean>>() {
								}.getType();
								// Only set when result is 1; otherwise the list stays null.
								bookBeens = gson.fromJson(
										object.getString("bookList"), type);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Page 1 replaces the adapter's data and any later page appends to it.
						if (page == 1) {
							adapter.setData(bookBeens);
						} else {
							adapter.appendData(bookBeens);
						}
						// The post listener is set again on every successful load, so the
						// add-sheet button responds only after the first response arrives.
						tv_post.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SweetAlertDialog sd = new SweetAlertDialog(BookSheetDetailActivity.this,
										SweetAlertDialog.CUSTOM_IMAGE_TYPE);
								showDialog(sd, "是否添加本书单的全部书目到购物车");
							}
						});

						// Both completions are signalled whichever gesture started the load, so
						// neither indicator stays spinning.
						ptrClassicFrameLayout.refreshComplete();
						ptrClassicFrameLayout.loadMoreComplete(true);
						// _page only moves when the page held books, so an empty page leaves the
						// count unchanged.
						if (bookBeens != null && bookBeens.size() > 0) {
							_page = page;
						}
						// Example with _pageSize 30: page 2 returns 30 books, so load-more stays
						// enabled; 12 books or a null list triggers setNoMoreData.
						if (bookBeens == null || bookBeens.size() < _pageSize) {
							ptrClassicFrameLayout.setNoMoreData();
						}

					}

					@Override
					public void failed(Message msg) {
						T.show(BookSheetDetailActivity.this, msg.getData().getString("info"),
								Toast.LENGTH_SHORT);
						loading_layout.setStatus(LoadingLayout.Success);
						ptrClassicFrameLayout.refreshComplete();
						ptrClassicFrameLayout.loadMoreComplete(true);
						// Undoes the load-more increment: if page 3 fails, _page returns to 2 and
						// the next load-more requests page 3 again. A failed page 1 leaves _page
						// unchanged.
						if (page > 1) {
							_page = page - 1;
						}
					}
				}, 0);
	}

	/**
	 * Sends the sheet id as a string with a quantity; the only caller passes 1.
	 */
	private void addItemToShoppCar(String bookSheetId, int number) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("bookSheetId", bookSheetId);
		params.put("number", String.valueOf(number));
		new OkHttp3ClientMgr(mContext, ServerAction.AddBookSheetToShoppingCar,
				params, new MyHandler() {

					@Override
					public void success(Message msg) {
						String info = msg.getData().getString("info");
						try {
							JSONObject object = new JSONObject(info);
							int result = object.getInt("result");
							// msg is read before result is checked, so a response without msg
							// falls to the catch below and shows nothing, even when result is 1.
							String message = object.getString("msg");
							if (result == 1) {
								Toast.makeText(mContext, "成功加入购物车",
										Toast.LENGTH_SHORT).show();

								// Result 1 shows a toast, then opens the cart screen with comeFrom
								// 1.
								Intent shopCar = new Intent(BookSheetDetailActivity.this,
										FragmentShoppingCart.class);
								shopCar.putExtra("comeFrom", 1);
								startActivity(shopCar);
							} else if (result == 2) {
								// Result 2 shows a non-cancelable warning with the server message;
								// its confirm button is the only way to close it and opens the
								// cart.
								SweetAlertDialog sd = new SweetAlertDialog(BookSheetDetailActivity.this,
										SweetAlertDialog.WARNING_TYPE);
								sd.setTitleText("提示");
								sd.setContentText(message);
								sd.setConfirmText("确定");
								sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

									@Override
									public void onClick(SweetAlertDialog sDialog) {
										sDialog.dismissWithAnimation();
										Intent shopCar = new Intent(BookSheetDetailActivity.this,
												FragmentShoppingCart.class);
										shopCar.putExtra("comeFrom", 1);
										startActivity(shopCar);
									}
								});
								sd.setCancelable(false);
								sd.show();
							} else {
								// Any other result shows the server message in an error dialog,
								// without navigating.
								SweetAlertDialog sd = new SweetAlertDialog(BookSheetDetailActivity.this,
										SweetAlertDialog.ERROR_TYPE);
								sd.setTitleText("提示");
								sd.setContentText(message);
								sd.setConfirmText("确定");
								sd.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void failed(Message msg) {

					}
				}, 0);
	}

	/**
	 * Prepares a cancelable confirm dialog; confirming adds the whole sheet once, and cancelling
	 * or touching outside only closes it.
	 */
	private void showDialog(SweetAlertDialog sd, String text) {
		sd.setContentText(text);
		sd.setTitleText("提示");
		sd.setCancelable(true);
		sd.setCanceledOnTouchOutside(true);
		sd.setCancelText("取消");
		sd.setConfirmText("确定");
		sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sDialog) {
				sDialog.dismissWithAnimation();
				// The sheet id is sent as text with quantity 1 through the same request used by
				// addItemToShoppCar's callers.
				addItemToShoppCar(sheetId + "", 1);
			}
		});
		sd.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sDialog) {
				sDialog.dismissWithAnimation();
			}
		});
		sd.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Closes the analytics page opened in onCreate under the same page name.
        TCAgent.onPageEnd(mContext, "书单详情页");
	}
}
