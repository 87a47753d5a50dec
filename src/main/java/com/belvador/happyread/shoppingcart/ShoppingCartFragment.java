/*
 * Shows the user's shopping cart as a paged pull-to-refresh list and keeps three lists in step:
 * lists holds the loaded items, Selectlist the items chosen for checkout, and deletList the items
 * marked for deletion in edit mode. Pages come from GetMyShoppingCarByUserId; page 1 replaces the
 * list and later pages are appended to it. Row buttons, the select-all box and the bottom button
 * all go through one click listener, and what each does depends on isEdit. Deletions are removed
 * locally and sent at once to UpdateItemFromShoppingCar as one semicolon-separated string.
 * Quantities are sent the same way whenever edit mode is left.
 */
package com.belvador.happyread.shoppingcart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.belvador.happyread.BookDetailActivity;
import com.belvador.happyread.HappyReadApplication;
import com.belvador.happyread.Json.JsonParser;
import com.belvador.happyread.R;
import com.belvador.happyread.communication.AsyncHttpClientMgr;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.fragment.BaseFragment;
import com.belvador.happyread.shoppingcart.adapter.ShopAdapter;
import com.belvador.happyread.shoppingcart.bean.ShopCatObject;
import com.belvador.happyread.shoppingcart.bean.ShopItem;
import com.belvador.happyread.ui.DialogAlert_two_btn;
import com.belvador.happyread.utils.DoubleUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartFragment extends BaseFragment {

	/**
	 * One-based page number of the last requested page. It is sent as pageIndex, and it decides
	 * whether a response replaces the list or is appended to it.
	 */
	private int pageIndex;
	private TextView deliver_cast; // 配送费
	private TextView cast_total; // 合计
	private CheckBox chooseAll; // 全选
	private View top_btn_back;
	private TextView top_title_txt;
	private Button go_to_pay; // 去付款
	private ImageView empty_img;
	private ListView list_view;
	private AbPullToRefreshView ab_refreshview;

	private ShopAdapter adapter;
	private TextView show_edit;
	private double totalPrise;
	/**
	 * True while the cart is in delete mode. In that mode, checkboxes and select-all act on
	 * deletList, and the bottom button asks to delete.
	 */
	boolean isEdit;
	private DialogAlert_two_btn dialog;
	private List<ShopItem> deletList;
	private List<ShopItem> Selectlist;
	private ShopCatObject catObject;
	private List<ShopItem> lists;
	private View mMainView;
	private boolean singlDelete;
	/**
	 * Position of the row that a pending single-item delete targets, or -1 when none is pending.
	 */
	private int deletPos = -1;
	private View contentVew;
	private String totalCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated once here and kept for the fragment's lifetime, so onCreateView
		// returns this same view each time.
		mMainView = getActivity().getLayoutInflater().inflate(
				R.layout.activity_shoppingcart, null);

		top_btn_back = mMainView.findViewById(R.id.btn_return);
		top_title_txt = (TextView) mMainView
				.findViewById(R.id.head_title);
		chooseAll = (CheckBox) mMainView.findViewById(R.id.choose_all);
		cast_total = (TextView) mMainView.findViewById(R.id.cast_total);
		deliver_cast = (TextView) mMainView.findViewById(R.id.deliver_cast);
		go_to_pay = (Button) mMainView.findViewById(R.id.go_to_pay);
		show_edit = (TextView) mMainView.findViewById(R.id.head_edit);
		show_edit.setVisibility(View.VISIBLE);
		ab_refreshview = (AbPullToRefreshView) mMainView
				.findViewById(R.id.ab_refreshview);
		list_view = (ListView) mMainView.findViewById(R.id.list_view);

		empty_img = (ImageView) mMainView.findViewById(R.id.empty_img);

		contentVew = mMainView.findViewById(R.id.content_view);
		top_btn_back.setVisibility(View.GONE);
		top_title_txt.setText(R.string.shopping);
		uid = mainApp.getUID();

		receiver_updateShoppingcart = new ReceiveBroadCast();
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("com.retech.evaluations.action.update.shoppingcart");
		// Registered here and unregistered in onDestroy; the two must stay paired.
		getActivity().registerReceiver(receiver_updateShoppingcart, filter1);

		initUI();

		initpageIndex();
		initList();

		getShopData(false);
	}

	private String uid;
	private int selectCount;

	/**
	 * Sets isEdit to true only so that showEdit flips it back, which forces non-edit mode and also
	 * runs MultiUpdate.
	 */
	private void InitState() {
		isEdit = true;
		showEdit(show_edit);
	}

	private void initpageIndex() {
		pageIndex = 1;
	}

	/**
	 * Never goes below 1: from page 1 it resets to 1 rather than 0.
	 */
	private void deletePageIndex() {
		pageIndex--;
		if (pageIndex <= 0) {
			initpageIndex();
		}
	}

	private void addPageIndex() {
		pageIndex++;
	}

	/**
	 * Reuses existing lists rather than replacing them, so any other holder of the same list
	 * objects sees them emptied.
	 */
	private void initList() {
		if (Selectlist == null) {
			Selectlist = new ArrayList<ShopItem>();
		} else {
			Selectlist.clear();
		}
		if (deletList == null) {
			deletList = new ArrayList<ShopItem>();
		} else {
			deletList.clear();
		}
	}

	private void initUI() {
		go_to_pay.setOnClickListener(listener);
		show_edit.setOnClickListener(listener);
		empty_img.setOnClickListener(listener);
		chooseAll.setOnClickListener(listener);
		adapter = new ShopAdapter(getActivity(), listener);

		list_view.setAdapter(adapter);
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position maps straight into lists, so the adapter must show lists in the
				// same order.
				goToDetial(lists.get(position));
			}
		});

		ab_refreshview.setLoadMoreEnable(true);
		ab_refreshview.setPullRefreshEnable(true);
		ab_refreshview
				.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
					@Override
					public void onFooterLoad(
							AbPullToRefreshView abPullToRefreshView) {
						// The page number is raised before the request; failed and
						// setLoadMoreAdapterList step it back when nothing is appended.
						addPageIndex();
						getShopData(false);
					}
				});

		ab_refreshview
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(
							AbPullToRefreshView abPullToRefreshView) {
						// Resets to page 1 and clears both selections, so the response takes the
						// replace path in success.
						initpageIndex();
						initList();
						getShopData(false);
					}
				});

	}

	private void goToDetial(ShopItem shopItem) {
		Intent noticeintent = new Intent(getActivity(), BookDetailActivity.class);
		noticeintent.putExtra("id", (long) shopItem.getBookId());
		startActivity(noticeintent);
	}

	/**
	 * With count 0 or less, only a toast is shown and no dialog opens. Otherwise one dialog is
	 * created lazily and reused, and the single-delete flag and position are recorded for
	 * deletChecked to read once the user confirms.
	 */
	private void initDialog(int count, boolean single, int siglePos) {
		if (count <= 0) {
			Toast.makeText(getActivity(), R.string.choose_foods,
					Toast.LENGTH_SHORT).show();
		} else {
			if (dialog == null) {
				dialog = new DialogAlert_two_btn(
						getActivity(), "", getString(R.string.sure_delete_shop),
						getString(R.string.cancle),
						getString(R.string.ok), listener, listener);
				dialog.setTitleVisiable(View.GONE);

			} else {
				dialog.setMessage(getString(R.string.sure_delete_shop));
			}
			dialog.show();
			singlDelete = single;
			if (single) {
				deletPos = siglePos;
			}
		}
	}

	private void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
		initDeleteStatus();
	}

	private void initDeleteStatus() {
		singlDelete = false;
		deletPos = -1;
	}

	/**
	 * Shared by the header, the rows (through ShopAdapter) and the delete dialog's two buttons.
	 * Row views carry their list position as an Integer tag.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 顶部编辑
			case R.id.head_edit:
				showEdit(v);
				break;
			// item 选择框
			case R.id.check_item:
				checkItem(v);
				break;
			// item -数量标示
			case R.id.count_delete:
				countDelete(v);
				break;
			// item +数量标示
			case R.id.count_add:
				countAdd(v);
				break;
			// 弹出删除选框
			case R.id.trash:
			case R.id.shop_item_delete:
				// A single-row delete passes a count of 1, so it always opens the dialog, whatever
				// deletList holds.
				initDialog(1, true, (Integer) v.getTag());
				break;
			// 全选标示
			case R.id.choose_all:
				CheckAll(v);
				break;
			// 空图片
			case R.id.empty_img:
				// Empty image tap: clears both selections and reloads the current page with the
				// loading dialog shown.
				initList();
				getShopData(true);
				break;
			// 删除 按钮
			case R.id.ly2:
				deletChecked();
				break;
			// 取消 按钮
			case R.id.ly1:
				dismissDialog();
				break;
			// 编辑时删除，否则去付款
			case R.id.go_to_pay:
				if (isEdit) {
					// In edit mode, the dialog opens only if at least one item is marked;
					// otherwise a toast appears.
					initDialog(deletList.size(), false, -1);
				} else {
					GoToPay();
				}
				break;
			}
		}
	};

	private void ItemDelete(int pos) {
		// A stale or -1 position is ignored here instead of throwing.
		if (pos >= 0 && pos < lists.size()) {
			singleDelete(lists.get(pos));
		}
	}

	private void deletChecked() {
		if (singlDelete) {
			ItemDelete(deletPos);
		} else {
			delete();
		}
		// Always closes the dialog and resets the single-delete state, whichever path ran.
		dismissDialog();
	}

	private void countAdd(View v) {
		CulCount(1, (Integer) v.getTag(), v);
	}

	private void countDelete(View v) {
		CulCount(-1, (Integer) v.getTag(), v);
	}

	/**
	 * Changes a row's quantity by math, keeping it between 1 and the item's stock. For example,
	 * number 3 with stock 3 plus 1 gives 4, which is over 3, so nothing changes; number 1 minus 1
	 * also leaves it at 1. Only the local item changes here; the server hears of it through
	 * MultiUpdate when edit mode is left.
	 */
	private void CulCount(int math, int pos, View v) {
		switch (math) {
		case -1:
			int dstock = lists.get(pos).getNumber() + math;
			if (lists.get(pos).getNumber() == 1) {
				break;
			}
			lists.get(pos).setNumber(dstock);
			AddOrDelete();
			break;
		case 1:
			int stock = lists.get(pos).getNumber() + math;
			if (stock > lists.get(pos).getStock()) {
				break;
			}
			lists.get(pos).setNumber(stock);
			AddOrDelete();
			break;

		}
	}

	private void AddOrDelete() {
		setTotalPriseAndCount();// 计算总数
		getTotalCount();
		adapter.notifyDataSetChanged();
	}

	/** 单击选择 */
	private void checkItem(View v) {
		// The tag is the row position in lists; the mode picks which flag and which list are
		// toggled.
		int i = (Integer) v.getTag();
		if (isEdit) { // 编辑模式
			lists.get(i).setDeleteSelect(!lists.get(i).isDeleteSelect());
			adapter.notifyDataSetChanged();
			if (lists.get(i).isDeleteSelect()) {
				deletList.add(lists.get(i));
			} else {
				deletList.remove(lists.get(i));
			}
			setDeletChooseAll();
		} else { // 非编辑模式
			lists.get(i).setSelected(!lists.get(i).isSelected());
			adapter.notifyDataSetChanged();
			if (lists.get(i).isSelected()) {
				Selectlist.add(lists.get(i));
			} else {
				Selectlist.remove(lists.get(i));
			}
			setTotalPriseAndCount();
			setSelectChooseAll();
		}
	}

	/** 计算合计和已选数量 */
	private void setTotalPriseAndCount() {
		setTotalPrise();
		getSelectCount();
	}

	private void setChooseAll() {
		if (isEdit) {
			// 设置底部CheckBox状态
			setDeletChooseAll();
		} else {
			// 设置底部CheckBox状态
			setSelectChooseAll();
		}
	}

	private void setSelectChooseAll() {
		/** 计算 CheckBox状态 */
		chooseAll.setChecked(checkSelectCheckALl());
	}

	private void setDeletChooseAll() {
		/** 计算 CheckBox状态 */
		chooseAll.setChecked(checkDeleteCheckAll());
	}

	/**
	 * Compares sizes only, so it holds only while Selectlist has no duplicates and no items
	 * missing from lists.
	 */
	private boolean checkSelectCheckALl() {
		return checkListNotEmpty() && Selectlist.size() == lists.size()
				&& Selectlist.size() > 0;
	}

	private boolean checkDeleteCheckAll() {
		return checkListNotEmpty() && deletList.size() == lists.size()
				&& deletList.size() > 0;
	}

	/** 带选择项目进入下一步 */
	private void GoToPay() {
		if (Selectlist == null) {
			Selectlist = new ArrayList<ShopItem>();
		}
		if (Selectlist.isEmpty()) {
			showToast(getString(R.string.choose_shop));
		} else {
			Intent intent = new Intent(getActivity(), ConfirmOrder.class);
			// Passes the Selectlist object itself, cast to Serializable, with the quantity sum and
			// the price total worked out earlier.
			intent.putExtra("lists", (Serializable) Selectlist);
			intent.putExtra("count", selectCount);
			intent.putExtra("cast", totalPrise);
			startActivity(intent);
		}
	}

	private void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	private void emptyLayout() {
		if (checkListNotEmpty()) {
			empty_img.setVisibility(View.GONE);
			ab_refreshview.setVisibility(View.VISIBLE);
			chooseAll.setEnabled(true);
			show_edit.setEnabled(true);
			go_to_pay.setEnabled(true);
		} else {
			empty_img.setVisibility(View.VISIBLE);
			ab_refreshview.setVisibility(View.GONE);
			// An empty cart forces non-edit mode before the controls are disabled, so the bottom
			// button goes back to its pay style.
			InitState();
			chooseAll.setEnabled(false);
			show_edit.setEnabled(false);
			go_to_pay.setEnabled(false);
		}
	}

	/** 全选 */
	public void CheckAll(View v) {
		// Does nothing until a cart response has been parsed.
		if (catObject == null || lists == null) {
			return;
		}
		boolean isChecked = ((CheckBox) v).isChecked();
		for (int i = 0; i < lists.size(); i++) {
			if (isEdit) {
				lists.get(i).setDeleteSelect(isChecked);
			} else {
				lists.get(i).setSelected(isChecked);
			}
		}
		if (isEdit) {
			setListChecked(deletList, isChecked);
		} else {
			setListChecked(Selectlist, isChecked);
			// Only checkout mode recounts the selected quantity; the price total is recomputed in
			// both modes, but it counts only items flagged as selected.
			getSelectCount();
		}
		adapter.notifyDataSetChanged();
		setTotalPrise();
	}

	private void setListChecked(List<ShopItem> List_shopItem, boolean isChecked) {
		if (isChecked) {
			List_shopItem.clear();
			List_shopItem.addAll(lists);
		} else {
			List_shopItem.clear();
		}
	}

	/** 获取购物车数量并显示 */
	public void getTotalCount() {
		// The cart count is read from the application object; any exception is printed and the
		// title is left as it was.
		try {
			totalCount = ((HappyReadApplication) getActivity()
					.getApplicationContext()).getShoppingCarNum();
			if (top_title_txt != null) {
				top_title_txt.setText(getString(R.string.shopping)
						+ "(" + totalCount + ")");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getSelectCount() {
		// Sums quantities rather than rows: two selected items with numbers 2 and 3 give 5, shown
		// on the pay button.
		selectCount = 0;

		if (checkListNotEmpty()) {
			for (int i = 0; i < Selectlist.size(); i++) {
				selectCount += Selectlist.get(i).getNumber();
			}
		}
		setGoToPayText();
	}

	/** 设置总价 */
	private void setTotalPrise() {
		// Adds discountPrice times number over the rows flagged selected. For example, 12.5 × 2
		// plus 8 × 1 gives 33.0, which DoubleUtils.get2 formats.
		totalPrise = 0;
		if (checkListNotEmpty()) {
			for (int i = 0; i < lists.size(); i++) {
				if (lists.get(i).isSelected()) {
					double price = lists.get(i).getDiscountPrice();
					totalPrise += (price * lists.get(i).getNumber());
				}
			}
		}
		cast_total.setText(getString(R.string.china_money)
				+ DoubleUtils.get2(totalPrise));
	}

	private void getShopData(boolean isShowDialog) {
		List<NameValuePair> paire = new ArrayList<NameValuePair>();
		paire.add(new BasicNameValuePair("uid", uid));
		paire.add(new BasicNameValuePair("pageIndex", pageIndex + ""));
		// Page size is fixed at 10 rows per request.
		paire.add(new BasicNameValuePair("pageSize", "10"));
		new AsyncHttpClientMgr(getActivity(),
				ServerAction.GetMyShoppingCarByUserId, paire, new MyHandler() {
					@Override
					public void success(Message msg) {
						// An empty info string skips parsing, and catObject keeps its previous
						// value.
						if (!TextUtils.isEmpty(msg.getData().getString("info"))) {
							try {
								catObject = JsonParser.toObject(
										new JSONObject(msg.getData().getString(
												"info")), ShopCatObject.class);
								if (isRefresh()) {
									refreshResult();
								} else if (isLoadMore()) {
									LoadMoreResult();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								emptyLayout();
							}
						}
						ab_refreshview.onHeaderRefreshFinish();
						ab_refreshview.onFooterLoadFinish();
						// Runs on every success path, so the empty view and the control enabling
						// always follow the current contents of lists.
						emptyLayout();
					}

					@Override
					public void failed(Message msg) {
						// Only a failed page after the first steps back; a failed first page
						// leaves pageIndex at 1.
						if (isLoadMore()) {
							deletePageIndex();
						}
						ab_refreshview.onHeaderRefreshFinish();
						ab_refreshview.onFooterLoadFinish();
					}

				}, isShowDialog);
	}

	private boolean isRefresh() {
		return pageIndex == 1;
	}

	private boolean isLoadMore() {
		return pageIndex > 1;
	}

	private void refreshResult() {
		// The list must be replaced first, because select-all, the total and the count below are
		// all read from lists.
		setAdapterList();
		getTotalCount();
		setChooseAll();
		setTotalPrise();
		getSelectCount();
		sendRefrshCast();
	}

	private void LoadMoreResult() {
		setLoadMoreAdapterList();
		getTotalCount();
		setChooseAll();
		setTotalPrise();
		getSelectCount();
		sendRefrshCast();
	}

	private void setLoadMoreAdapterList() {
		// True only when the response holds a non-empty list. An empty later page undoes the page
		// increment and shows a no-more toast.
		if (isDataEmpty()) {
			lists.addAll(catObject.getList());
			adapter.setList(lists);
		} else {
			deletePageIndex();
			AbToastUtil.showToast(getActivity(), R.string.no_more);
		}
	}

	private boolean isDataEmpty() {
		return catObject != null && catObject.getList() != null
				&& !catObject.getList().isEmpty();
	}

	/** 删除单个商品 */
	private void singleDelete(ShopItem shopItem) {
		// The item is removed locally from all three lists before the server call, and nothing is
		// restored if that call fails.
		lists.remove(shopItem);
		deletList.remove(shopItem);
		Selectlist.remove(shopItem);
		adapter.notifyDataSetChanged();
		setTotalPriseAndCount();
		emptyLayout();
		// Builds "id,0;" for the item, and the trailing semicolon is then trimmed.
		String paiarm = singleUpdateString(shopItem, "", true);
		paiarm = checkUpdateString(paiarm);
		getTotalCount();// 计算标题购物车总数
		setChooseAll();
		UpdateItemFromShoppingCar(paiarm);
	}

	/** 更新购物车中所有商品的数量 */
	private void MultiUpdate() {
		if (checkListNotEmpty()) {
			MultiUpdate(lists, false);
		}
	}

	/** 删除shoppingcart */
	private void delete() {
		// Sends only the items in deletList that still have their delete flag set.
		MultiUpdate(deletList, true);
	}

	/**
	 * Builds one update string from the given items: each contributes "id,number;", or "id,0;"
	 * when deleting. For ids 5 (number 2) and 9, a quantity update gives "5,2;9,2"-style pairs,
	 * and a delete gives "5,0;9,0". Nothing is sent if no item contributes.
	 */
	private void MultiUpdate(List<ShopItem> list, boolean isDelete) {
		String updateContent = "";
		for (ShopItem shopItem : list) {
			if (isDelete) {
				if (shopItem.isDeleteSelect()) {
					updateContent = singleUpdateString(shopItem, updateContent,
							isDelete);
				}
			} else {
				updateContent = singleUpdateString(shopItem, updateContent,
						isDelete);
			}
		}
		if (!TextUtils.isEmpty(updateContent)) {
			if (isDelete) {
				// Deleted items are removed locally here, before the request goes out, whatever
				// the server later replies.
				deleteSuccess();
			}
			getTotalCount();
			setChooseAll();
			updateContent = checkUpdateString(updateContent);
			UpdateItemFromShoppingCar(updateContent);
		}
	}

	/**
	 * Removes only one trailing semicolon; "5,2;9,0;" becomes "5,2;9,0".
	 */
	private String checkUpdateString(String updata) {
		if (!TextUtils.isEmpty(updata) && updata.endsWith(";")) {
			updata = updata.substring(0, updata.length() - 1);
		}
		return updata;
	}

	private String singleUpdateString(ShopItem shopItem, String updateContent,
			boolean isDelete) {
		if (updateContent == null) {
			updateContent = "";
		}
		updateContent += getupdateString(shopItem, isDelete);
		return updateContent;
	}

	private String getupdateString(ShopItem shopItem, boolean IsDelete) {
		String info = shopItem.getId() + "," + (IsDelete ? "0" : shopItem
				.getNumber()) + ";";
		return info;
	}

	/**
	 * 更新购物车
	 * 
	 * @param paiarms
	 *            格式：id,数量;id,数量 （删除时数量为0）
	 */
	private void UpdateItemFromShoppingCar(String paiarms) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("updateContent", paiarms));
		new AsyncHttpClientMgr(getActivity(),
				ServerAction.UpdateItemFromShoppingCar, pairs,
				new MyHandler() {
					@Override
					public void success(Message msg) {
						// Only a successful update triggers sendRefrshCast; failures are silently
						// ignored.
						sendRefrshCast();
					}

					@Override
					public void failed(Message msg) {
					}

				}, false);
	}

	/** 删除成功 */
	private void deleteSuccess() {
		// Removal relies on ShopItem equality, so the same objects must sit in deletList, lists
		// and Selectlist.
		lists.removeAll(deletList);
		Selectlist.removeAll(deletList);
		deletList.clear();
		setTotalPriseAndCount();
		emptyLayout();
		adapter.notifyDataSetChanged();
	}

	/** 首次获取数据以及刷新列表 */
	private void setAdapterList() {
		if (isDataEmpty()) {
			// lists takes the parsed list object itself, so later appends and removals change
			// catObject's list too.
			lists = catObject.getList();
			adapter.setList(lists);
		} else {
			// With no data, the existing list is kept but emptied, so the adapter and the empty
			// view show an empty cart.
			if (lists == null) {
				lists = new ArrayList<ShopItem>();
			}
			lists.clear();
			adapter.setList(lists);
		}
	}

	private void setGoToPayStyle() {
		go_to_pay
				.setBackgroundResource(isEdit ? R.drawable.shop_delete_selector
						: R.drawable.shop_to_pay_selector);
		go_to_pay.setTextColor(getResources().getColor(
				isEdit ? R.color.white : R.color.go_to_pay_text_color));
	}

	private void setGoToPayText() {
		go_to_pay.setText(isEdit ? getString(R.string.delete) : (getString(R.string.go_to_pay_no_bracket) + "("
				+ selectCount + ")"));
	}

	private void showEdit(View v) {
		// Leaving edit mode sends every row's current quantity to the server and shows the price
		// total again. Entering edit mode hides the total.
		if (isEdit) {
			isEdit = false;
			((TextView) v).setText(R.string.edit);
			setGoToPayText();
			mMainView.findViewById(R.id.total_cast_linear).setVisibility(
					View.VISIBLE);
			MultiUpdate();
			setSelectChooseAll();
		} else {
			isEdit = true;
			setDeletChooseAll();
			((TextView) v).setText(R.string.finished);
			go_to_pay.setText(R.string.delete);
			mMainView.findViewById(R.id.total_cast_linear).setVisibility(
					View.INVISIBLE);
		}
		setGoToPayStyle();
		adapter.setEdit(isEdit);
	}

	private boolean checkListNotEmpty() {
		return lists != null && !lists.isEmpty();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The kept view may still be attached to the old container, and removeAllViewsInLayout
		// clears all of that parent's children so the view can be attached again.
		ViewGroup p = (ViewGroup) mMainView.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		return mMainView;
	}

	@Override
	public void onDestroy() {
		if (receiver_updateShoppingcart != null) {
			getActivity().unregisterReceiver(receiver_updateShoppingcart);
		}
		super.onDestroy();
		Log.e("onDestroy", "ShoppingCartFragment onDestroy");
	}

	private ReceiveBroadCast receiver_updateShoppingcart;

	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads from page 1 with the selections cleared.
			if (intent.getAction()
					.equals("com.retech.evaluations.action.update.shoppingcart")) {
				// The title count is refreshed from the application object right away, before the
				// reload finishes.
				getTotalCount();
				initList();
				initpageIndex();
				getShopData(false);
			}
		}
	}

}
