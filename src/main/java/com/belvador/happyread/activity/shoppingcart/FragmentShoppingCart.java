/*
 * Shows the signed-in user's shopping cart as a pull-to-refresh, load-more list with a running
 * total and selected count, and lets the user check rows, change quantities, delete rows and go to
 * checkout. getData fetches pages into the shared data list and hands it to ShoppingCartAdapter.
 * One click listener, shared by the adapter rows and the bottom bar, changes that list and calls
 * setTotalPriseAndCount to refresh the total and the button label. The title action toggles an
 * edit mode in which row checks use a separate edit-check flag and the bottom button deletes
 * instead of paying; leaving edit mode first sends each row's quantity to the server. Cart count
 * changes go out through EventBus, and an incoming UpdateShoppingCartEvent schedules a reload.
 */
package com.belvador.happyread.activity.shoppingcart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.EventActivity;
import com.belvador.happyread.GlobalContext;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.msg.SystemMsgActivity;
import com.belvador.happyread.activity.shoppingcart.adapter.ShoppingCartAdapter;
import com.belvador.happyread.beans.ShopItemBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.MessageComeEvent;
import com.belvador.happyread.eventbus.UpdateShoppingCartEvent;
import com.belvador.happyread.eventbus.UpdateShoppingCartNumberEvent;
import com.belvador.happyread.sp.UserSP;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.ui.sys.MREmptyView;
import com.belvador.happyread.utils.DoubleUtils;
import com.belvador.happyread.utils.T;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentShoppingCart extends EventActivity {

	private Context context;
	private Button btn_go_to_pay;
	private TextView txt_money_all;
	private CheckBox cbx_choose_all;
	/**
	 * Cart rows shared by the adapter, the totals and every click handler; getData replaces it on
	 * page one and appends to it on later pages.
	 */
	private ArrayList<ShopItemBean> data = new ArrayList<ShopItemBean>();
	private ListView mListView;
	private PtrClassicFrameLayout ptrClassicFrameLayout;
	private ShoppingCartAdapter mAdapter;
	/**
	 * Row index parsed from the clicked view's tag; the dialog callbacks opened from that click
	 * read this field when they run.
	 */
	private int position;
	/**
	 * When true, row checks and select-all act on the edit-check flag, the bottom button deletes,
	 * and the total row is hidden.
	 */
	private boolean isEdit = false;
	/**
	 * Cart size reported by the server; on page one it becomes the global shop car count.
	 */
	private int totalCount;
	/**
	 * 1-based page number sent to the server: pull refresh resets it to 1, load more raises it
	 * before the request, and a failed later page steps it back.
	 */
	private int pageIndex = 1;
	private int pageSize;
	private LinearLayout ly_heji;

	private TitleBar titleBar;
	private ImageView img_msg;
	/**
	 * Count of rows with the normal check set, as last computed by setTotalPriseAndCount.
	 */
	private int checkCount;
	/**
	 * Sum of discount price times quantity over checked rows; passed to the order screen at
	 * checkout.
	 */
	private double totalPrise;
	/**
	 * Same sum using the VIP price, accumulated only when the stored VIP sign is "2"; otherwise it
	 * stays 0.
	 */
	private double vipTotalPrise;
	/**
	 * Number of getData calls so far; a response auto-checks its rows only while this is still 1,
	 * so only the first load starts fully selected.
	 */
	private int flag;
	private TitleBar.TextAction EditAction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TCAgent.onPageStart(mContext, "购物车");
		setContentView(R.layout.fragment_shoppingcart);
		getIntent().getIntExtra("comeFrom", -1);
		context = this;
		// A page shorter than 100 rows tells getData there is nothing more to load.
		pageSize = 100;
		cbx_choose_all = (CheckBox) findViewById(R.id.cbx_choose_all);
		txt_money_all = (TextView) findViewById(R.id.txt_money_all);
		btn_go_to_pay = (Button) findViewById(R.id.btn_go_to_pay);
		ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
		mListView = (ListView) findViewById(R.id.list_view);
		ly_heji = (LinearLayout) findViewById(R.id.ly_heji);

		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setBackgroundColor(getResources().getColor(
				R.color.default_yellow));
		titleBar.setTitleColor(getResources().getColor(R.color.white));
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setActionTextColor(getResources().getColor(R.color.white));
		titleBar.setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setTitle("购物车");

		EventBus.getDefault().post(new UpdateShoppingCartEvent("", 1));
		// Tapping enters edit mode locally, but leaving it waits for the server to accept the
		// quantities before the screen switches back.
		EditAction = new TitleBar.TextAction("编辑") {

			@Override
			public void performAction(final View view) {
				// Entering edit mode: select-all mirrors whether every row is edit-checked; with
				// an empty list the loop finds no unchecked row, so select-all ends up checked.
				if (!isEdit) {
					isEdit = true;
					mAdapter.setSwipEnable(false);
					mAdapter.setEdit(isEdit);
					((TextView) view).setText("完成");
					btn_go_to_pay.setText("删除");
					ly_heji.setVisibility(View.GONE);
					boolean allCheckFlag = true;
					for (ShopItemBean itemBean : data) {
						if (!itemBean.isEditChecked()) {
							allCheckFlag = false;
							break;
						}
					}
					// 当选择的购物车 设置全选按钮
					if (allCheckFlag) {
						cbx_choose_all.setChecked(true);
					} else {
						cbx_choose_all.setChecked(false);
					}
				} else {
					// Leaving edit mode: on success the normal check state drives select-all and
					// the checkout label; on failure nothing changes and the screen stays in edit
					// mode.
					MyHandler hanler = new MyHandler() {

						@Override
						public void success(Message msg) {
							isEdit = false;
							mAdapter.setSwipEnable(false);
							mAdapter.setEdit(isEdit);
							((TextView) view).setText("编辑");
							ly_heji.setVisibility(View.VISIBLE);
							boolean allCheckFlag = true;
							for (ShopItemBean itemBean : data) {
								if (!itemBean.isChecked()) {
									allCheckFlag = false;
									break;
								}
							}
							// 当选择的购物车 设置全选按钮
							if (allCheckFlag) {
								cbx_choose_all.setChecked(true);
							} else {
								cbx_choose_all.setChecked(false);
							}
							// Counts checked rows for the label, e.g. 2 of 5 checked gives
							// "去结算(2)".
							int checkItem = 0;
							for (ShopItemBean itemBean : data) {
								if (itemBean.isChecked()) {
									checkItem++;
								}
							}
							btn_go_to_pay.setText("去结算(" + checkItem + ")");
						}

						@Override
						public void failed(Message msg) {
						}
					};

					// Builds "id,number" pairs joined by ';', e.g. rows 7×2 and 9×1 give
					// "7,2;9,1"; the trailing ';' is cut, and an empty list sends "".
					String str = "";
					// This local list shadows the data field and is read from the adapter.
					List<ShopItemBean> data = mAdapter.getList();
					if (data != null) {
						for (ShopItemBean bean : data) {
							str += (bean.getId() + "," + bean.getNumber() + ";");
						}

						if (!str.equals("")) {
							str = str.substring(0, str.length() - 1);
						}
					}

					Map<String, String> params = new HashMap<String, String>();
					params.put("updateContent", str);
					new OkHttp3ClientMgr(context, ServerAction.UpdateItemFromShoppingCar, params,
							hanler, 0);
				}
				// Runs right after the toggle; when leaving, the request is still pending and
				// isEdit is still true, so the success handler sets the final label itself.
				setTotalPriseAndCount();
			}
		};
		titleBar.addAction(EditAction);

		// Tapping the message icon resets its image and opens the system message screen.
		img_msg = (ImageView) titleBar.addAction(new TitleBar.ImageAction(
				R.drawable.icon_msg_green) {
			@Override
			public void performAction(View view) {
				img_msg.setImageResource(R.drawable.icon_msg_green);
				Intent intent = new Intent();
				intent.setClass(context, SystemMsgActivity.class);
				startActivity(intent);
			}
		});

		// The same listener serves the adapter's row controls, and the listener reads the row
		// index from those views' tags.
		mAdapter = new ShoppingCartAdapter(context, listener);
		mAdapter.setSwipEnable(false);
		mListView.setAdapter(mAdapter);

		MREmptyView emptyView = (MREmptyView) LayoutInflater.from(context)
				.inflate(R.layout.item_custom_emptyview, null);
		mAdapter.setEmptyView(emptyView);
		// Load more stays enabled until a short page or a parse failure calls setNoMoreData.
		ptrClassicFrameLayout.setLoadMoreEnable(true);

		cbx_choose_all.setOnClickListener(listener);
		btn_go_to_pay.setOnClickListener(listener);
		// Pull refresh always restarts at page one, which replaces the list.
		ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				pageIndex = 1;
				getData(pageIndex);
			}
		});

		// Load more raises pageIndex before fetching; select-all is cleared because the appended
		// page is not auto-checked.
		ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void loadMore() {
				pageIndex++;
				getData(pageIndex);

				cbx_choose_all.setChecked(false);
				mAdapter.setEdit(isEdit);
			}
		});
		// Starts the first load 150 ms after creation via autoRefresh, which takes the
		// pull-refresh path and so fetches page one.
		ptrClassicFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrClassicFrameLayout.autoRefresh(true);
			}
		}, 150);

		// A stored message flag of "1" shows the new-message icon.
		if (new UserSP(context).getHasMessage().equals("1")) {
			img_msg.setImageResource(R.drawable.draw_icon_nav_me_msgnew);
		} else {
			img_msg.setImageResource(R.drawable.draw_icon_nav_me_msg);
		}
	}

	/**
	 * 设置总价 及购买件数
	 */
	private void setTotalPriseAndCount() {
		totalPrise = 0;
		vipTotalPrise = 0;
		checkCount = 0;
		for (ShopItemBean itemBean : data) {
			if (itemBean.isChecked()) {
				checkCount++;

				totalPrise += itemBean.getDiscountPrice()
						* itemBean.getNumber();

				if (new UserSP(context).getIsvipSign().equals("2")) {// vip
					vipTotalPrise += itemBean.getVipPrice()
							* itemBean.getNumber();
				}
			}
		}

		if (new UserSP(context).getIsvipSign().equals("2")) { // vip
			txt_money_all.setText(getString(R.string.money_char)
					+ DoubleUtils.get2(vipTotalPrise));
		} else {
			txt_money_all.setText(getString(R.string.money_char)
					+ DoubleUtils.get2(totalPrise));
		}

		btn_go_to_pay
				.setText(isEdit ? "删除" : "去结算(" + checkCount + ")");
	}

	/**
	 * The request sends the pageIndex field; the page argument is kept only so the response knows
	 * whether to replace or append.
	 */
	private void getData(final int page) {
		// Counted before the request, so the first response sees 1 and later ones see more.
		flag++;
		MyHandler hanler = new MyHandler() {

			@Override
			public void success(final Message msg) {
				String result = (String) msg.getData().getString("info");
				try {
					final JSONObject object = new JSONObject(result);
					if (object != null && object.length() > 0) {
						totalCount = object.getInt("totalCount");
						Gson gson = new Gson();
						Type type = new TypeToken<ArrayList<ShopItemBean>>() {
						}.getType();
						ArrayList<ShopItemBean> listbean = gson.fromJson(
								object.getString("list"), type);

						// Page one resets the global cart count, tells other screens to update
						// their badge, and replaces the list.
						if (page == 1) {
							GlobalContext.getInstance()
									.setShopCarCount(totalCount);
							// 修改底部栏购物车数量
							EventBus.getDefault().post(
									new UpdateShoppingCartNumberEvent(""));

							data.clear();
							data = listbean;
							mAdapter.setEdit(isEdit);
							mAdapter.setData(data);
						} else {
							data.addAll(listbean);
							mAdapter.setEdit(isEdit);
							mAdapter.setData(data);
						}
						// 如果是第一次默认选中，否则不选
						if (flag == 1) {
							if (listbean.size() == 0) {
								cbx_choose_all.setChecked(false);
							} else {
								for (ShopItemBean bean : listbean) {
									bean.setChecked(true);
								}
								cbx_choose_all.setChecked(true);
								mAdapter.notifyDataSetChanged();
							}
						} else {
							cbx_choose_all.setChecked(false);
						}
						
						ptrClassicFrameLayout.refreshComplete();
						ptrClassicFrameLayout.loadMoreComplete(true);
						// A page shorter than pageSize ends paging, e.g. 37 rows against 100.
						if (listbean == null || listbean.size() < pageSize) {
							ptrClassicFrameLayout.setNoMoreData();
						}
					}
				} catch (JSONException e) {
					// Unreadable JSON stops both spinners and disables further loading.
					ptrClassicFrameLayout.refreshComplete();
					ptrClassicFrameLayout.loadMoreComplete(true);
					ptrClassicFrameLayout.setNoMoreData();
				}
				// Totals are recomputed even after a parse failure.
				setTotalPriseAndCount();
			}

			@Override
			public void failed(Message msg) {
				ptrClassicFrameLayout.refreshComplete();
				ptrClassicFrameLayout.loadMoreComplete(true);
				// A failed first page empties the list and the adapter. A failed later page keeps
				// the loaded rows and steps the page index back. Totals are then recomputed and
				// select-all is cleared.
				if (page > 1) {
					pageIndex--;
				} else {
					data.clear();
					mAdapter.setData(null);
				}
				setTotalPriseAndCount();
				cbx_choose_all.setChecked(false);
			}

		};

		// The uid comes from stored user data and is sent as text.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", "" + new UserSP(context).getUid());
		params.put("pageIndex", "" + pageIndex);
		params.put("pageSize", "" + pageSize);
		new OkHttp3ClientMgrNonModel(ServerAction.GetMyShoppingCarByUserId, params,
				hanler, 0);

	}

	/**
	 * Returns the trimmed field as an int, or 0 for blank, non-numeric or out-of-range text, e.g.
	 * " 5 " gives 5 and "" gives 0.
	 */
	private static int parseCount(EditText edt) {
		try {
			return Integer.parseInt(edt.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Sends comma-separated row ids for removal; the caller's handler decides what to update
	 * afterwards.
	 */
	private void RemoveItemsFromShoppingCar(String ids, MyHandler handler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ids", ids);
		new OkHttp3ClientMgr(context, ServerAction.RemoveItemsFromShoppingCar, params,
				handler, 0);
	}

	/**
	 * Dispatches on view id for the bottom bar, select-all and the adapter's row controls.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.btn_go_to_pay:
				// 去结算
				if (isEdit) {// 删除购物车内的
					boolean flag = false;
					for (ShopItemBean itemBean : data) {
						if (itemBean.isEditChecked()) {
							flag = true;
						}
					}
					if (!flag) {
						T.showShort(context, "请选择要删除的书籍");
						return;
					}

					final SweetAlertDialog sd = new SweetAlertDialog(context,
							SweetAlertDialog.WARNING_TYPE);
					sd.setTitleText("确定删除所选的书籍?");
					sd.setCancelable(true);
					sd.setCanceledOnTouchOutside(true);
					sd.setCancelText("取消");
					sd.setConfirmText("删除");
					sd.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.dismissWithAnimation();
						}
					});
					sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

						@Override
						public void onClick(final SweetAlertDialog sDialog) {
							// 发送删除请求
							String ids = "";
							// Collects the rows being deleted so the success handler can subtract
							// their count and remove them; ids becomes e.g. "3,8".
							final ArrayList<ShopItemBean> dataTemp = new ArrayList<ShopItemBean>();

							for (ShopItemBean itemBean : data) {
								if (itemBean.isEditChecked()) {
									dataTemp.add(itemBean);
									ids += (itemBean.getId() + ",");
								}
							}

							if (!ids.equals("")) {
								ids = ids.substring(0, ids.length() - 1);

								MyHandler hanler = new MyHandler() {

									@Override
									public void success(Message msg) {
										// On success the global count drops by the number removed,
										// other screens are told, and the rows leave both the
										// adapter and the data list.
										GlobalContext.getInstance()
												.reduceShopCarCount(
														dataTemp.size());
										// 修改底部栏购物车数量
										EventBus.getDefault().post(
												new UpdateShoppingCartNumberEvent(
														""));

										// 在数据源中删除要删除的图书
										mAdapter.removeData(dataTemp);
										data.removeAll(dataTemp);
										sDialog.dismissWithAnimation();
										dataTemp.clear();

										// 当数据源没有数据时，为mAdapter设置data
										if (mAdapter.getList().size() == 0) {
											mAdapter.setData(null);
											cbx_choose_all.setChecked(false);
										}
									}

									@Override
									public void failed(Message msg) {
										sDialog.dismissWithAnimation();
									}
								};
								RemoveItemsFromShoppingCar(ids, hanler);
							}
						}
					});
					sd.show();
				} else {
					// Checkout needs at least one checked row.
					boolean flag = false;
					for (ShopItemBean itemBean : data) {
						if (itemBean.isChecked()) {
							flag = true;
							break;
						}
					}
					if (!flag) {
						T.showShort(context, "请先选择要购买的书籍");
						return;
					}

					// The stock check must return result 1 to open the order screen with the
					// checked rows and both totals; otherwise the server's msg is shown, and an
					// exception while reading the reply leaves the screen unchanged.
					MyHandler hanler = new MyHandler() {

						@Override
						public void success(final Message msg) {
							String info = (String) msg.getData().getString(
									"info");
							try {
								JSONObject object = new JSONObject(info);
								if (object.getInt("result") == 1) {
									Intent intent = new Intent(context,
											OrderConfirmActivity1.class);
									ArrayList<ShopItemBean> checkData = new ArrayList<ShopItemBean>();
									for (ShopItemBean bean : data) {
										if (bean.isChecked()) {
											checkData.add(bean);
										}
									}
									intent.putExtra("data", checkData);
									intent.putExtra("totalPrise", totalPrise);
									intent.putExtra("vipTotalPrise",
											vipTotalPrise);
									startActivity(intent);
								} else {
									T.showShort(context,
											object.getString("msg"));
								}
							} catch (Exception e) {

							}
						}

						@Override
						public void failed(final Message msg) {
						}
					};

					Map<String, String> params = new HashMap<String, String>();
					// Checked row ids joined by commas, e.g. "4,11"; the trailing comma is cut.
					String shopCardIds = "";
					for (ShopItemBean bean : data) {
						if (bean.isChecked()) {
							shopCardIds += (bean.getId() + ",");
						}
					}
					if (shopCardIds.length() > 0) {
						shopCardIds = shopCardIds.substring(0,
								shopCardIds.length() - 1);
					}
					params.put("shopCardIds", shopCardIds + "");
					new OkHttp3ClientMgr(context, ServerAction.CheckStockByShoppingCar, params,
							hanler, 0);
				}
				break;

			// Select-all sets or clears the flag for the current mode on every row; totals only
			// change in normal mode.
			case R.id.cbx_choose_all:
				// 选择全部商品
				if (((CheckBox) v).isChecked()) {
					for (ShopItemBean itemBean : data) {
						if (!isEdit) {
							itemBean.setChecked(true);
						} else {
							itemBean.setEditChecked(true);
						}
					}
				} else {
					for (ShopItemBean itemBean : data) {
						if (!isEdit) {
							itemBean.setChecked(false);
						} else {
							itemBean.setEditChecked(false);
						}
					}
				}

				mAdapter.notifyDataSetChanged();
				setTotalPriseAndCount();
				break;

			// Single-row delete asks for confirmation naming the book, then removes that one row
			// by id.
			case R.id.shop_item_delete:
				position = Integer.parseInt(v.getTag().toString());
				final SweetAlertDialog sd = new SweetAlertDialog(context,
						SweetAlertDialog.WARNING_TYPE);
				sd.setTitleText("提示");
				sd.setContentText("确定删除 " + data.get(position).getBookName()
						+ " ?");
				sd.setCancelable(true);
				sd.setCanceledOnTouchOutside(true);
				sd.setCancelText("取消");
				sd.setConfirmText("删除");
				sd.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismissWithAnimation();
					}
				});
				sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(final SweetAlertDialog sDialog) {
						// 发送删除请求
						String id = data.get(position).getId() + "";

						MyHandler hanler = new MyHandler() {

							@Override
							public void success(Message msg) {
								// 修改购物车内商品的总数量
								GlobalContext.getInstance()
										.reduceShopCarCount(1);
								// 修改底部栏购物车数量
								EventBus.getDefault().post(
										new UpdateShoppingCartNumberEvent(""));

								// 在数据源中删除要删除的图书
								mAdapter.removeData(data.get(position));

								// 当数据源没有数据时，为mAdapter设置data
								if (mAdapter.getList().size() == 0) {
									mAdapter.setData(null);
									cbx_choose_all.setChecked(false);
								}

							
								sDialog.dismissWithAnimation();
							}

							@Override
							public void failed(Message msg) {
								sDialog.dismissWithAnimation();
							}
						};
						RemoveItemsFromShoppingCar(id, hanler);
					}
				});
				sd.show();
				break;

			// Minus never goes below 1: a quantity of 1 gives 0, which is rejected and leaves the
			// row unchanged.
			case R.id.count_delete:
				position = Integer.parseInt(v.getTag().toString());
				int delete = data.get(position).getNumber() - 1;
				// 数量至少为1
				if (delete > 0) {
					data.get(position).setNumber(delete);
					mAdapter.notifyDataSetChanged();
				}
				break;
			// Plus never exceeds stock: quantity 5 with stock 5 gives 6, which is rejected.
			case R.id.count_add:
				position = Integer.parseInt(v.getTag().toString());
				int add = data.get(position).getNumber() + 1;
				// 数量不超过库存
				if (add <= data.get(position).getStock()) {
					data.get(position).setNumber(add);
					mAdapter.notifyDataSetChanged();
				}
				break;
			// Tapping the number opens a dialog where the quantity is edited as text and applied
			// only on OK.
			case R.id.count:
				position = Integer.parseInt(v.getTag().toString());

				final AlertDialog dialog1 = new AlertDialog.Builder(context,
						R.style.dialog).create();
				EditText et = new EditText(context);
				dialog1.setView(et);
				dialog1.show();
				dialog1.getWindow().setContentView(
						R.layout.dialog_shopcart_input_number);
				dialog1.setCancelable(true);
				dialog1.setCanceledOnTouchOutside(true);
				dialog1.getWindow().findViewById(R.id.btn_canel)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog1.dismiss();
							}
						});

				// The field starts with the current quantity and the cursor after its last digit.
				final EditText edt = (EditText) dialog1.getWindow()
						.findViewById(R.id.edt);
				edt.setText(data.get(position).getNumber() + "");
				edt.setSelection(
						String.valueOf(data.get(position).getNumber())
								.length());
				dialog1.getWindow().findViewById(R.id.count_delete)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The dialog's minus stops at 1 and warns instead of going lower.
								int delete = parseCount(edt);
								if (delete > 1) {
									edt.setText((delete - 1) + "");
									edt.setSelection(String.valueOf(delete - 1)
											.length());
								} else {
									T.showShort(context, "数量不能小于1");
								}
							}
						});
				dialog1.getWindow().findViewById(R.id.count_add)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The dialog's plus stops at stock, e.g. stock 3 and text "3"
								// shows the limit toast.
								int add = parseCount(edt);
								if (add < data.get(position).getStock()) {
									edt.setText((add + 1) + "");
									edt.setSelection(String.valueOf(add + 1)
											.length());
								} else {
									T.showShort(context, "已达到库存上限");
								}
							}
						});
				dialog1.getWindow().findViewById(R.id.btn_ok)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// OK accepts only 1 to stock; 0, blank or unreadable text warns
								// "must be greater than 0", and values over stock warn with the
								// stock figure.
								int count = parseCount(edt);

								if (count > 0) {
									if (count <= data.get(position).getStock()) {
										data.get(position).setNumber(count);
										mAdapter.notifyDataSetChanged();
										dialog1.dismiss();
									} else {
										T.showShort(
												context,
												"数量小于库存"
														+ data.get(position)
																.getStock());
									}
								} else {
									T.showShort(context, "数量必须大于0");
								}
							}
						});

				break;

			// Toggles the flag for the current mode and updates select-all to match; totals are
			// recomputed only in normal mode.
			case R.id.check_item:
				// 选择当前商品
				position = Integer.parseInt(v.getTag().toString());
				if (!isEdit) {
					data.get(position).setChecked(
							!data.get(position).isChecked());

					boolean allCheckFlag = true;
					for (ShopItemBean itemBean : data) {
						if (!itemBean.isChecked()) {
							allCheckFlag = false;
							break;
						}
					}
					// 当选择的购物车 设置全选按钮
					if (allCheckFlag) {
						cbx_choose_all.setChecked(true);
					} else {
						cbx_choose_all.setChecked(false);
					}
					setTotalPriseAndCount();
				} else {
					data.get(position).setEditChecked(
							!data.get(position).isEditChecked());
					boolean allCheckFlag = true;
					for (ShopItemBean itemBean : data) {
						if (!itemBean.isEditChecked()) {
							allCheckFlag = false;
							break;
						}
					}
					// 当选择的购物车 设置全选按钮
					if (allCheckFlag) {
						cbx_choose_all.setChecked(true);
					} else {
						cbx_choose_all.setChecked(false);
					}
				}
				mAdapter.notifyDataSetChanged();
				break;
			}
		}

	};

	/**
	 * Any cart update event reloads from page one after the same 150 ms delay used at startup.
	 */
	@Subscribe
	public void onEventMainThread(UpdateShoppingCartEvent event) {
		ptrClassicFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrClassicFrameLayout.autoRefresh(true);
			}
		}, 150);
	}

	/**
	 * A "clear" message restores the plain icon; any other message shows the new-message icon.
	 */
	@Subscribe
	public void onEventMainThread(MessageComeEvent event) {
		if (event.getMsg().equals("clear")) {
			img_msg.setImageResource(R.drawable.draw_icon_nav_me_msg);
		} else {
			img_msg.setImageResource(R.drawable.draw_icon_nav_me_msgnew);
		}
	}

	/**
	 * Ends the page timing started in onCreate.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPageEnd(mContext, "购物车");
	}
}
