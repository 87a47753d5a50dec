/*
 * Shows an order confirmation screen for the cart items passed in the intent, and turns them into
 * a server order. Loading runs as a chain. The default address request, on success, starts the
 * best-coupon request. That request, whether it succeeds or fails, starts the postage request. All
 * three read and write the shared fields deliverId, couponbean, TempMoney and expressPrice.
 * EventBus handlers for address and coupon choices update the same fields and ask for postage
 * again. The pay button needs a chosen address, then calls CreateOrder, which opens PayActivity
 * with TempMoney plus expressPrice once the order is created.
 */
package com.belvador.happyread.activity.shoppingcart;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kyleduo.switchbutton.SwitchButton;
import com.belvador.happyread.EventActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.me.AddressManageActivity;
import com.belvador.happyread.activity.me.MeCouponActivity;
import com.belvador.happyread.activity.pay.PayActivity;
import com.belvador.happyread.activity.shoppingcart.adapter.OrderConfirmAdapter;
import com.belvador.happyread.beans.AddressBean;
import com.belvador.happyread.beans.CouponItemBean;
import com.belvador.happyread.beans.ShopItemBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.CouponSelectEvent;
import com.belvador.happyread.eventbus.SelectAddressEvent;
import com.belvador.happyread.eventbus.UpdateShoppingCartEvent;
import com.belvador.happyread.eventbus.UpdateUserAddressEvent;
import com.belvador.happyread.sp.UserSP;
import com.belvador.happyread.ui.NoScrollListview;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.utils.CheckUtils;
import com.belvador.happyread.utils.DoubleUtils;
import com.belvador.happyread.utils.L;
import com.belvador.happyread.utils.Utility;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单
 */
public class OrderConfirmActivity1 extends EventActivity {
	private TitleBar titleBar;
	private RelativeLayout ly_2c;
	private RelativeLayout ly_2c_empty;
	private TextView txt_2c_name;
	private TextView txt_2c_mobile;
	private TextView txt_2c_default_address;
	private TextView txt_2c_address1;
	private TextView txt_2c_address2;

	/**
	 * Simple invoice inputs shown to the user; their values are copied into the sb_bill section
	 * below only when the pay button is pressed.
	 */
	private CheckBox cbx_invoice;
	private RadioButton radio_personal;
	private RadioButton radio_company;
	private RadioGroup radio_group;
	private EditText edt_fapiao;

	private TextView txt_youhuijuan;
	private NoScrollListview listview;
	private TextView txt_book_all_number;
	private TextView txt_money_all;
	private TextView deliver_cast;
	private Button btn_go_to_pay;
	private ArrayList<ShopItemBean> data;

	private RelativeLayout ly_youhuijuan;

	/**
	 * Goods amount to pay after the chosen coupon, without postage; starts as the VIP or normal
	 * total set in onCreate and is replaced by each coupon calculation.
	 */
	private double TempMoney = 0.0;

	/**
	 * Postage returned by GetPostageFee; stays 0.0 until that request succeeds, and is added to
	 * TempMoney for the amount sent to PayActivity.
	 */
	private double expressPrice;
	/**
	 * Non-VIP goods total from the intent; sent as totalPrice and bookPrice no matter which coupon
	 * or VIP total applies.
	 */
	private double totalPrise;

	private OrderConfirmAdapter mAdapter;
	/**
	 * Id of the selected delivery address; -1 means none, which blocks the pay button and is also
	 * sent as-is to GetPostageFee.
	 */
	private int deliverId = -1;
	/**
	 * Coupon in use; null until a coupon list arrives, and a bean with id 0 means no coupon, so
	 * CreateOrder and GetPostageFee send "0" in both cases.
	 */
	private CouponItemBean couponbean;
	private AddressBean defaultAddressBean;
	/**
	 * Cart payload built in getMyCoupons and handed to MeCouponActivity; it is still empty if the
	 * coupon screen opens before that method has run.
	 */
	private String jsonStr = "";

	/**
	 * Invoice section whose values CreateOrder reads and checks; sb_bill decides whether any
	 * invoice data is sent.
	 */
	SwitchButton sb_bill;
	LinearLayout ll_bill;
	RelativeLayout rl_bill_topper_type;
	TextView tv_bill_topper;
	LinearLayout ll_tax_num;
	EditText et_tax_num;
	EditText et_username;
	OptionsPickerView billTypeOptionsPickerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirm1);
		TCAgent.onPageStart(mContext,"确认订单");
		
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setBackgroundColor(getResources().getColor(
				R.color.default_yellow));
		titleBar.setTitleColor(getResources().getColor(R.color.white));
		titleBar.setTitle("确认订单");
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Cart lines chosen on the previous screen; later code loops over it and reads
		// data.size(), so the extra must be present.
		data = (ArrayList<ShopItemBean>) getIntent().getSerializableExtra(
				"data");
		totalPrise = getIntent().getDoubleExtra("totalPrise", 0);
		L.e("totalPrise", totalPrise + "");
		// Read before the total is shown below, which picks this value or totalPrise from the
		// stored VIP sign.
		vipTotalPrise = getIntent().getDoubleExtra("vipTotalPrise", 0);

		initUI();
		// Starts the address, coupon and postage chain; the coupon and postage requests only run
		// if this request succeeds.
		GetMyExpress();

		ly_2c.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderConfirmActivity1.this,
						AddressManageActivity.class);
				startActivity(intent);
			}
		});

		ly_2c_empty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderConfirmActivity1.this,
						AddressManageActivity.class);
				startActivity(intent);
			}
		});

		// Unchecking clears both radio buttons, and checking selects "个人", so a checked box always
		// has a type; that selection calls back into the radio listener, which finds the box
		// already checked.
		cbx_invoice
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!isChecked) {
							radio_group.clearCheck();
						} else {
							radio_personal.setChecked(true);
						}
					}
				});

		// Picking either type also ticks the invoice box, keeping the box and the radio group in
		// step.
		radio_personal
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							cbx_invoice.setChecked(true);
						}
					}
				});

		radio_company
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							cbx_invoice.setChecked(true);
						}
					}
				});

		// type 1 and the jsonStr cart payload go to the coupon list; the chosen coupon comes back
		// through CouponSelectEvent.
		ly_youhuijuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderConfirmActivity1.this,
						MeCouponActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("jsonStr", jsonStr);
				startActivity(intent);
			}
		});

		btn_go_to_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// deliverId stays -1 until an address loads or is chosen, so no order can be sent
				// without one.
				if (deliverId == -1) {
					com.belvador.happyread.utils.T.showShort(OrderConfirmActivity1.this,
							"请先选择收货地址");
				} else {
					// This checks cbx_invoice and edt_fapiao, whose title and type go out through
					// sb_bill, et_username and tv_bill_topper, the fields CreateOrder sends and checks.
					if (cbx_invoice.isChecked()) {
						// The title must not be empty; it is not trimmed here, but CreateOrder
						// trims it and checks it again.
						if (edt_fapiao.getText().toString().equals("")) {
							com.belvador.happyread.utils.T.showShort(OrderConfirmActivity1.this,
									"请填写发票抬头信息");
						} else {
							sb_bill.setChecked(true);
							et_username.setText(edt_fapiao.getText());
							tv_bill_topper.setText(radio_company.isChecked() ? "企业" : "个人");
							CreateOrder();
						}
					} else {
						CreateOrder();
					}
				}
			}
		});

		txt_book_all_number.setText("共" + data.size() + "件商品");
		// A VIP sign of "2" makes the VIP total the starting payable amount; otherwise the normal
		// total is used.
		if (new UserSP(this).getIsvipSign().equals("2")) {
			TempMoney = vipTotalPrise;
			txt_money_all.setText(getString(R.string.money_char) + DoubleUtils.get2(vipTotalPrise) );
		} else {
			TempMoney = totalPrise;
			txt_money_all.setText(getString(R.string.money_char) + DoubleUtils.get2(totalPrise) );
		}

		mAdapter = new OrderConfirmAdapter();
		listview.setAdapter(mAdapter);
		mAdapter.setData(data);
	}

	/**
	 * VIP goods total from the intent; used in place of totalPrise for display and coupon maths
	 * when the VIP sign is "2".
	 */
	private double vipTotalPrise;

	private void initUI() {
		ly_2c = (RelativeLayout) findViewById(R.id.ly_2c);
		ly_2c_empty = (RelativeLayout) findViewById(R.id.ly_2c_empty);
		txt_2c_name = (TextView) findViewById(R.id.txt_2c_name);
		txt_2c_mobile = (TextView) findViewById(R.id.txt_2c_mobile);
		txt_2c_default_address = (TextView) findViewById(R.id.txt_2c_default_address);
		txt_2c_address1 = (TextView) findViewById(R.id.txt_2c_address1);
		txt_2c_address2 = (TextView) findViewById(R.id.txt_2c_address2);

		cbx_invoice = (CheckBox) findViewById(R.id.cbx_invoice);
		radio_personal = (RadioButton) findViewById(R.id.radio_personal);
		radio_company = (RadioButton) findViewById(R.id.radio_company);
		radio_group = (RadioGroup) findViewById(R.id.radio_group);
		edt_fapiao = (EditText) findViewById(R.id.edt_fapiao);

		ly_youhuijuan = (RelativeLayout) findViewById(R.id.ly_youhuijuan);
		txt_youhuijuan = (TextView) findViewById(R.id.txt_youhuijuan);
		listview = (NoScrollListview) findViewById(R.id.listview);

		txt_book_all_number = (TextView) findViewById(R.id.txt_book_all_number);
		txt_money_all = (TextView) findViewById(R.id.txt_money_all);
		deliver_cast = (TextView) findViewById(R.id.deliver_cast);
		btn_go_to_pay = (Button) findViewById(R.id.btn_go_to_pay);

		sb_bill = (SwitchButton) findViewById(R.id.sb_bill);
		ll_bill = (LinearLayout) findViewById(R.id.ll_bill);
		rl_bill_topper_type = (RelativeLayout) findViewById(R.id.rl_bill_topper_type);
		tv_bill_topper = (TextView) findViewById(R.id.tv_bill_topper);
		ll_tax_num = (LinearLayout) findViewById(R.id.ll_tax_num);
		et_tax_num = (EditText) findViewById(R.id.et_tax_num);
		et_username = (EditText) findViewById(R.id.et_username);
		// Shows the invoice detail block only while the switch is on.
		sb_bill.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					ll_bill.setVisibility(View.VISIBLE);
				}else{
					ll_bill.setVisibility(View.GONE);
				}
			}
		});
		// The picker is built again on each tap with the two fixed types, so it always starts from
		// this list.
		rl_bill_topper_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> billTypes = new ArrayList<String>();
				billTypes.add("个人");
				billTypes.add("企业");
				initBillTypeOptionPicker(billTypes);
				billTypeOptionsPickerView.show();
			}
		});
	}

	/**
	 * Builds a one-level picker over optionItem1 with a custom layout; the hidden title and the
	 * finish button's returnData call fire onOptionsSelect with the chosen index.
	 */
	private void initBillTypeOptionPicker(final ArrayList<String> optionItem1) {
		billTypeOptionsPickerView = new OptionsPickerView.Builder(this,
				new OptionsPickerView.OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int option2,
							int options3, View v) {
						// options1 indexes optionItem1; "个人" hides the taxpayer number field and
						// any other type shows it, which matches the check CreateOrder applies.
						String tx = optionItem1.get(options1);
						tv_bill_topper.setText(tx);
						if ("个人".equals(tx)) {
							ll_tax_num.setVisibility(View.GONE);
						} else {
							ll_tax_num.setVisibility(View.VISIBLE);
						}
					}
				}).setLayoutRes(R.layout.pickerview_custom, new CustomListener() {
			@Override
			public void customLayout(View v) {
				final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
				final TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
				tv_title.setVisibility(View.GONE);
				tvSubmit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// returnData hands the current wheel position to the select listener and
						// closes the picker.
						billTypeOptionsPickerView.returnData(tvSubmit);
					}
				});
			}
		}).build();

		billTypeOptionsPickerView.setPicker(optionItem1);//一级选择器
	}

	// 获取收货地址
	private void GetMyExpress() {
		// A result of 1 with a non-null "express" object fills the address block; any other
		// outcome shows the empty-address layout and leaves deliverId at -1.
		MyHandler hanler = new MyHandler() {
			@Override
			public void success(Message msg) {
				String info = msg.getData().getString("info");
				try {
					JSONObject object = new JSONObject(info);
					int result = object.getInt("result");
					if (result == 1) {
						Gson gson = new Gson();
						Type type = new TypeToken<AddressBean>() {
						}.getType();
						// Gson turns the "express" JSON string into one AddressBean; a missing or
						// empty address gives null and the else branch below.
						defaultAddressBean = gson.fromJson(
								object.getString("express"), type);
						if (defaultAddressBean != null) {
							ly_2c_empty.setVisibility(View.GONE);
							ly_2c.setVisibility(View.VISIBLE);
							// Setting deliverId here is what unlocks the pay button and feeds
							// GetPostageFee.
							deliverId = defaultAddressBean.getId();
							txt_2c_name.setText("收货人： "
									+ defaultAddressBean.getDeliver());
							txt_2c_mobile.setText(defaultAddressBean
									.getMobile());
							txt_2c_address1.setText(defaultAddressBean
									.getProvince()
									+ defaultAddressBean.getCity()
									+ defaultAddressBean.getStateArea());
							txt_2c_address2.setText(defaultAddressBean
									.getAddress());
							// The receiver's name becomes the default invoice title; with no name,
							// only a hint is set, so CreateOrder will ask for a title.
							String name = defaultAddressBean.getDeliver();
							if(Utility.isEmpty(name)){
								et_username.setHint("必填，请输入发票抬头");
							}else{
								et_username.setText(name);
							}
						} else {
							ly_2c_empty.setVisibility(View.VISIBLE);
							ly_2c.setVisibility(View.GONE);
						}
					} else {
						ly_2c_empty.setVisibility(View.VISIBLE);
						ly_2c.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
				}
				// Runs after the try block, so the coupon request starts even when the JSON could
				// not be parsed.
				getMyCoupons();
			}

			// On a failed request nothing follows, so coupons and postage are not loaded.
			@Override
			public void failed(Message msg) {

			}
		};
		new OkHttp3ClientMgrNonModel(
				ServerAction.GetMyExpress, null, hanler, 0);
	}

	// 订单提交
	private void CreateOrder() {
		// Each cart line becomes "bookId,number,id;". For example, lines (5,2,11) and (8,1,12)
		// give "5,2,11;8,1,12".
		String buyContent = "";
		for (ShopItemBean bean : data) {
			buyContent += bean.getBookId() + "," + bean.getNumber() + ","
					+ bean.getId() + ";";
		}
		// Drops the last ";"; this needs at least one cart line, since an empty string would give
		// substring(0, -1).
		buyContent = buyContent.substring(0, buyContent.length() - 1);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("buyContent", buyContent);
		params.put("totalPrice", totalPrise + "");
		//发票信息
		params.put("isTicket", sb_bill.isChecked()?"1":"0");
		if(sb_bill.isChecked()){
			String ticketTitle = et_username.getText().toString().trim();
			// The trimmed title must have 1 to 30 characters; a failed check returns before any
			// request, so nothing is sent.
			if(Utility.isEmpty(ticketTitle)){
				com.belvador.happyread.utils.T.showLong(mContext,"请填写发票抬头");
				return;
			}else if(ticketTitle.length() > 30){
				com.belvador.happyread.utils.T.showLong(mContext,"发票抬头长度不得大于30");
				return;
			}
			params.put("ticketTitle", et_username.getText().toString().trim());
		}
		// ticketType is "0" only when the switch is on and the type reads "个人"; every other case,
		// including no invoice, sends "1".
		if("个人".equals(tv_bill_topper.getText().toString()) && sb_bill.isChecked()){
			params.put("ticketType","0");
		}else{
			params.put("ticketType","1");
		}

		// Either a null couponbean or a coupon with id 0 ends up sending "0".
		if (couponbean != null) {
			params.put("CouponId", couponbean.getId() + "");
		} else {
			params.put("CouponId", "0");
		}
		params.put("deliverId", deliverId + "");
		params.put("expressPrice", DoubleUtils.get2(expressPrice));
		// A taxpayer number is needed only for a non-"个人" invoice: 10 to 30 characters after
		// trimming, and CheckUtils.isCharacterOrNum must accept it.
		if(sb_bill.isChecked() && !"个人".equals(tv_bill_topper.getText().toString())){
			String taxpayerNumber = et_tax_num.getText().toString().trim();
			if(Utility.isEmpty(taxpayerNumber)){
				com.belvador.happyread.utils.T.showShort(this,"请填写纳税人识别号");
				return;
			}else if(taxpayerNumber.length() < 10){
				com.belvador.happyread.utils.T.showLong(this,"纳税人识别号长度不得小于10");
				return;
			}else if(taxpayerNumber.length() > 30){
				com.belvador.happyread.utils.T.showLong(this,"纳税人识别号长度不得大于30");
				return;
			}else if(!CheckUtils.isCharacterOrNum(taxpayerNumber)){
				com.belvador.happyread.utils.T.showLong(this,"纳税人识别号为数字或字母的组合");
				return;
			}
			params.put("taxpayerNumber",et_tax_num.getText().toString().trim());
		}
		MyHandler hanler = new MyHandler() {
			@Override
			public void success(Message msg) {
				String info = msg.getData().getString("info");
				try {
					JSONObject object = new JSONObject(info);
					int result = object.getInt("result");
					// On success the cart screen is told to refresh, then PayActivity opens and
					// this screen closes, so a second tap cannot resend the order.
					if (result == 1) {
						EventBus.getDefault().post(
								new UpdateShoppingCartEvent("", 1));
						String Code = object.getString("Code");
						String orderId = object.getString("orderId");
						Intent intent = new Intent(OrderConfirmActivity1.this,
								PayActivity.class);
						// Amount to pay is the coupon-adjusted goods total plus postage. For
						// example, TempMoney 80 and expressPrice 6 give 86 formatted by
						// DoubleUtils.get2.
						intent.putExtra("money",
								DoubleUtils.get2(TempMoney + expressPrice));
						intent.putExtra("orderCode", Code);
						intent.putExtra("orderId", orderId);
						intent.putExtra("type", 0);
						startActivity(intent);
						finish();
					} else {
						// Any other result shows the server's "msg" text and keeps the screen open
						// so the user can retry.
						SweetAlertDialog sd = new SweetAlertDialog(
								OrderConfirmActivity1.this,
								SweetAlertDialog.ERROR_TYPE);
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
		};
		new OkHttp3ClientMgrNonModel(
				ServerAction.CreateOrder, params, hanler, 1);
	}

	// 获取订单总运费
	private void GetPostageFee() {
		HashMap<String, String> params = new HashMap<String, String>();
		// bookNum is the sum of quantities, not of lines. For example, quantities 2 and 3 give 5.
		int bookNum = 0;
		for (ShopItemBean bean : data) {
			bookNum += bean.getNumber();
		}
		params.put("bookNum", bookNum + "");
		params.put("bookPrice", DoubleUtils.get2(totalPrise) + "");
		params.put("deliverId", deliverId + "");
		if (couponbean != null) {
			params.put("couponId", couponbean.getId() + "");
		} else {
			params.put("couponId", "0");
		}

		MyHandler hanler = new MyHandler() {
			@Override
			public void success(Message msg) {
				String info = msg.getData().getString("info");
				try {
					JSONObject object = new JSONObject(info);
					int result = object.getInt("result");
					if (result == 1) {
						expressPrice = object.getDouble("expressPrice");
						// A postage of exactly 0 is shown as "包邮" instead of an amount.
						if (expressPrice == 0) {
							deliver_cast.setText("包邮");
						} else {
							deliver_cast.setText("运费：￥"
									+ DoubleUtils.get2(expressPrice));
						}

					} else {
						SweetAlertDialog sd = new SweetAlertDialog(
								OrderConfirmActivity1.this,
								SweetAlertDialog.ERROR_TYPE);
						sd.setTitleText("提示");
						sd.setContentText(object.getString("msg"));
						sd.setConfirmText("确定");
						sd.show();
						// If postage cannot be worked out, closing the error dialog also closes
						// this screen.
						sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								dialog.dismiss();
								finish();
							}
						});

					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void failed(Message msg) {
				
			}
		};
		new OkHttp3ClientMgrNonModel(
				ServerAction.GetPostageFee, params, hanler, 0);
	}

	// 获取最优优惠券
	private void getMyCoupons() {
		MyHandler imageListhandler = new MyHandler() {
			@Override
			public void success(Message msg) {
				String info = msg.getData().getString("info");
				try {
					JSONObject object = new JSONObject(info);
					int result = object.getInt("result");
					if (result == 1) {
						if (object != null && object.length() > 0) {
							Gson gson = new Gson();
							Type type = new TypeToken<ArrayList<CouponItemBean>>() {
							}.getType();
							ArrayList<CouponItemBean> list = gson.fromJson(
									object.getString("dataList"), type);
							// An empty list disables the coupon row; otherwise the server's
							// suggested coupon in "coupon" is applied.
							if (list.size() == 0) {
								txt_youhuijuan.setText("暂无优惠券使用");
								ly_youhuijuan.setEnabled(false); // 将按钮设置为不可用
							} else {
								ly_youhuijuan.setEnabled(true);
								Gson gson_coupon = new Gson();
								Type type_coupon = new TypeToken<CouponItemBean>() {
								}.getType();
								couponbean = gson_coupon.fromJson(
										object.getString("coupon"), type_coupon);
								// An id of 0 means no coupon is suggested, and TempMoney keeps the
								// value set in onCreate.
								if (couponbean.getId() != 0) {
									// For card type 4 the cut applies only when the matching total
									// reaches Full. For example, Full 99, Cut 10 and a total of
									// 120 give 110; a total of 80 leaves TempMoney unchanged.
									if (couponbean.getCardType() == 4) {// 满减
										txt_youhuijuan.setText(couponbean.getContentStr());
										double Full = couponbean.getFull();
										double Cut = couponbean.getCut();
										if (new UserSP(OrderConfirmActivity1.this)
												.getIsvipSign().equals("2")) {
											if (vipTotalPrise >= Full) {
												TempMoney = vipTotalPrise - Cut;
											}
										} else {
											if (totalPrise >= Full) {
												TempMoney = totalPrise - Cut;
											}
										}
										txt_money_all.setText("￥"
												+ DoubleUtils.get2(TempMoney));
									}
									if (couponbean.getCardType() == 5) {// 折扣
										txt_youhuijuan.setText(couponbean
												.getDiscount() + "折");
										if (new UserSP(OrderConfirmActivity1.this)
												.getIsvipSign().equals("2")) {
											// For card type 5 the discount is in tenths. For
											// example, a total of 100 with discount 8 gives 100 /
											// 10 * 8 = 80.
											TempMoney = vipTotalPrise / 10
													* couponbean.getDiscount();
										} else {
											TempMoney = totalPrise / 10
													* couponbean.getDiscount();
										}
										txt_money_all.setText("￥"
												+ DoubleUtils.get2(TempMoney));
									}
								}
							}
						}
					} else {
						txt_youhuijuan.setText("暂无优惠券使用");
						ly_youhuijuan.setEnabled(false); // 将按钮设置为不可用
					}
				} catch (Exception ex) {
					// Any exception here, such as a missing key or a null list, is shown as a
					// warning with its message, and the chain still goes on to postage.
					SweetAlertDialog sd = new SweetAlertDialog(
							OrderConfirmActivity1.this,
							SweetAlertDialog.WARNING_TYPE);
					sd.setTitleText("提示");
					sd.setContentText(ex.getMessage());
					sd.setConfirmText("确定");
					sd.show();
				}
				// Postage is fetched after the coupon is known, because couponId is one of its
				// parameters.
				GetPostageFee();
			}

			@Override
			public void failed(Message msg) {
				GetPostageFee();
			}

		};

		// Builds a bracketed list of {bookid:N,quantity:M} entries. For example, books 7×2 and 9×1
		// give "[{bookid:7,quantity:2},{bookid:9,quantity:1}]".
		jsonStr = "[";
		for (ShopItemBean bean : data) {
			int bookid = bean.getBookId();
			int quantity = bean.getNumber();
			jsonStr += "{bookid:" + bookid + ",quantity:" + quantity + "},";
		}

		// Removes the trailing comma only when at least one entry was added, so an empty cart
		// gives "[]".
		if (jsonStr.length() > 1) {
			jsonStr = jsonStr.substring(0, jsonStr.length() - 1);
		}
		jsonStr += "]";

		new OkHttp3ClientMgrNonModel(
				ServerAction.GetMyBestCoupon, null, jsonStr, imageListhandler, 1);
	}

	// 选择地址
	@Subscribe
	public void onEventMainThread(SelectAddressEvent event) {
		// A chosen address replaces the current one and, unlike the initial load, also sets the
		// default-address label.
		ly_2c_empty.setVisibility(View.GONE);
		ly_2c.setVisibility(View.VISIBLE);

		AddressBean bean = event.getmBean();
		deliverId = bean.getId();
		txt_2c_name.setText("收货人： " + bean.getDeliver());
		txt_2c_mobile.setText(bean.getMobile());
		txt_2c_address1.setText(bean.getProvince() + bean.getCity()
				+ bean.getStateArea());
		txt_2c_address2.setText(bean.getAddress());
		String name = bean.getDeliver();
		if(Utility.isEmpty(name)){
			et_username.setHint("必填，请输入发票抬头");
		}else{
			et_username.setText(name);
		}
		if (bean.getIsDefault() == 1) {
			txt_2c_default_address.setVisibility(View.VISIBLE);
		} else {
			txt_2c_default_address.setVisibility(View.GONE);
		}
		// Postage depends on deliverId, so it is requested again for the new address.
		GetPostageFee();
	}

	// 选择优惠券
	@Subscribe
	public void onEventMainThread(CouponSelectEvent event) {
		couponbean = event.getBean();
		// A coupon with id 0 stands for "no coupon" and restores the full VIP or normal total.
		if (couponbean.getId() != 0) {
			if (couponbean.getCardType() == 4) {// 满减
				txt_youhuijuan.setText(couponbean.getContentStr());
				double Full = couponbean.getFull();
				double Cut = couponbean.getCut();
				if (new UserSP(OrderConfirmActivity1.this).getIsvipSign()
						.equals("2")) {
					if (vipTotalPrise >= Full) {
						TempMoney = vipTotalPrise - Cut;
					} else {
						TempMoney = vipTotalPrise;
					}
				} else {
					if (totalPrise >= Full) {
						TempMoney = totalPrise - Cut;
					} else {
						TempMoney = totalPrise;
					}
				}
				txt_money_all.setText("￥" + DoubleUtils.get2(TempMoney));

			}
			if (couponbean.getCardType() == 5) {// 折扣
				txt_youhuijuan.setText(couponbean.getDiscount() + "折");
				if (new UserSP(OrderConfirmActivity1.this).getIsvipSign()
						.equals("2")) {
					TempMoney = vipTotalPrise / 10 * couponbean.getDiscount();
				} else {
					TempMoney = totalPrise / 10 * couponbean.getDiscount();
				}
				txt_money_all.setText("￥" + DoubleUtils.get2(TempMoney));
			}
		} else {
			txt_youhuijuan.setText("不使用任何优惠券");
			ly_youhuijuan.setEnabled(true);
			if (new UserSP(OrderConfirmActivity1.this).getIsvipSign()
					.equals("2")) {
				TempMoney = vipTotalPrise;
			} else {
				TempMoney = totalPrise;
			}
			txt_money_all.setText("￥" + DoubleUtils.get2(TempMoney));
		}
		// The new coupon id changes the postage request, so postage is fetched again.
		GetPostageFee();
	}

	@Subscribe
	public void onEventMainThread(UpdateUserAddressEvent event) {
		AddressBean bean = event.getAddressBean();
		int type = event.getType();
		// Events carrying an address id of 0 are ignored.
		if (bean.getId() != 0) {
			// For type 0, the selection is cleared only when the event's address is the one in
			// use; the pay button is then blocked again.
			if (type == 0) {
				if (bean.getId() == deliverId) {
					deliver_cast.setText("运费：");
					deliverId = -1;

					ly_2c_empty.setVisibility(View.VISIBLE);
					ly_2c.setVisibility(View.GONE);
				}
			}
			if (type == 1) {
				// Postage is requested again with the current deliverId before the display is
				// checked against the event's address.
				GetPostageFee();
				if (bean.getId() == deliverId) {
					ly_2c_empty.setVisibility(View.GONE);
					ly_2c.setVisibility(View.VISIBLE);
					deliverId = bean.getId();
					txt_2c_name.setText("收货人： " + bean.getDeliver());
					txt_2c_mobile.setText(bean.getMobile());
					txt_2c_address1.setText(bean.getProvince() + bean.getCity()
							+ bean.getStateArea());
					txt_2c_address2.setText(bean.getAddress());
					if (bean.getIsDefault() == 1) {
						txt_2c_default_address.setVisibility(View.VISIBLE);
					} else {
						txt_2c_default_address.setVisibility(View.GONE);
					}
				}
			}

		}
	}
	/**
	 * Ends the analytics page started in onCreate under the same page name.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPageEnd(mContext,"确认订单");
	}
}
