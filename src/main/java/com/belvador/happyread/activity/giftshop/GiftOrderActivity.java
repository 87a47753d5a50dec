/*
 * Confirms a credit-paid gift exchange order. It reads the gift's id, name, image, unit price,
 * type and quantity from the launching Intent, shows them with the total cost, and for GiftType 0
 * asks the server for the user's default delivery address. The field deliverId holds the chosen
 * address: it is set from that reply or from EventBus address events, and reset to -1 when that
 * same address arrives in an UpdateUserAddressEvent of type 0. It is sent with the order when the
 * button is tapped. The order reply opens either a success dialog showing credits spent and
 * remaining, or an error dialog showing the server's message; both can return to the gift shop,
 * and success can also open the order details.
 */
package com.belvador.happyread.activity.giftshop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.EventActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.me.AddressManageActivity;
import com.belvador.happyread.activity.order.OrderDetailActivity;
import com.belvador.happyread.beans.AddressBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.GoGiftShopEvent;
import com.belvador.happyread.eventbus.SelectAddressEvent;
import com.belvador.happyread.eventbus.UpdateUserAddressEvent;
import com.belvador.happyread.sp.UserSP;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.utils.T;

import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赠送兑换
 * Gift exchange
 */
public class GiftOrderActivity extends EventActivity{
    /**
     * View references, bound by initUI, which onCreate calls right after setContentView and before
     * any of them is used; the ly_ layouts are three mutually exclusive recipient panels toggled
     * together.
     */
    private TitleBar titleBar;
    private RelativeLayout ly_2b,ly_2c,ly_2c_empty;
    private TextView txt_name_2b,txt_2c_name,txt_2c_mobile,txt_2c_default_address,txt_2c_address1,txt_2c_address2;
    private ImageView img_gift;
    private TextView txt_gift_name,txt_gift_jifen,txt_gift_number,txt_gift_all_count,txt_need_credits;
    private Button btn_duihuan;

    /**
     * 0 selects the branch that needs a delivery address; 1 selects the branch that orders without
     * one. Any other value makes the confirm button do nothing.
     */
    private int GiftType;
    private int id;//礼物id
    private int Credits;//礼物价格
    private String ImageUrl;//图片url
    private String GiftName;//礼物名称
    /**
     * The default of 1 is overwritten in onCreate by the Intent extra, which falls back to 0 when
     * the extra is missing.
     */
    private int _currentGoodsGount = 1;//礼物数量，默认1
    private int Stock;

    private AddressBean defaultAddressBean;
    /**
     * -1 means no address chosen and blocks ordering for GiftType 0; 0 is set by the
     * teacher-recipient branch so that check passes.
     */
    private int deliverId = -1;//收货地址id,默认-1

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_order);
        initUI();

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.default_yellow));
        titleBar.setTitleColor(getResources().getColor(R.color.white));
        titleBar.setTitle("确认订单");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftOrderActivity.this.finish();
            }
        });

        // Numeric extras fall back to 0 and string extras to null when the caller omits them.
        id = getIntent().getIntExtra("id",0);
        GiftName = getIntent().getStringExtra("GiftName");
        ImageUrl = getIntent().getStringExtra("ImageUrl");
        Credits = getIntent().getIntExtra("Credits",0);
        GiftType = getIntent().getIntExtra("GiftType",0);
        Log.e("GiftType",""+GiftType);
        _currentGoodsGount = getIntent().getIntExtra("CurrentGoodsGount",0);

        btn_duihuan.setOnClickListener(new View.OnClickListener() {//确认兑换按钮
            @Override
            public void onClick(View v) {
                //判断，是否需要添加UserSp来接收会员状态
                Integer.parseInt(new UserSP(GiftOrderActivity.this).getIsvipSign());
                // For type-0 gifts an address must be chosen first, so deliverId still at -1 only
                // shows a toast and sends nothing.
                if (GiftType == 0) {// 中课礼品
                    if(deliverId == -1){//需要判断收获地址
                        T.showShort(GiftOrderActivity.this, "请先选择收货地址");
                    }else{
                        PostChargeOrder();
                    }
                }
                // Type-1 gifts post the order at once, sending whatever deliverId holds, normally
                // -1.
                if (GiftType == 1) {// 其他礼品
                    PostChargeOrder();
                }
            }
        });

        // Loaded as a bitmap and center-cropped into img_gift, with a placeholder shown until the
        // image arrives.
        Glide.with(this).load(ImageUrl).asBitmap()
                .placeholder(R.drawable.img_def_loadimg)
                .centerCrop()
                .into(img_gift);
        txt_gift_name.setText(GiftName);
        txt_gift_jifen.setText(Credits + "");
        txt_gift_number.setText("x" + _currentGoodsGount);
        txt_gift_all_count.setText("共" + _currentGoodsGount + "件商品");
        // Total cost is unit price times quantity, e.g. Credits 200 and quantity 3 show 600; the
        // success dialog repeats the same product.
        txt_need_credits.setText(Credits * _currentGoodsGount + "");
        // With vipSign set to 1 the address branch runs; the else branch would show the
        // teacher-name panel and set deliverId to 0 instead of loading an address.
        if(GiftType == 0){//中课礼品
            int vipSign = 1;
            if(vipSign != 0){
                GetMyExpress();
            }else{
                deliverId = 0;
                this.ly_2b.setVisibility(View.VISIBLE);
                this.ly_2c_empty.setVisibility(View.GONE);
                this.ly_2c.setVisibility(View.GONE);
                GetTeacherName();
            }
        }else{//其它礼品
            // Other gifts need no recipient, so all three recipient panels are hidden.
            ly_2b.setVisibility(View.GONE);
            ly_2c_empty.setVisibility(View.GONE);
            ly_2c.setVisibility(View.GONE);
        }

        // Both address panels open address management; the chosen or edited address comes back
        // through the EventBus handlers below, not through an activity result.
        ly_2c.setOnClickListener(new View.OnClickListener() {//跳转到地址管理
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GiftOrderActivity.this, AddressManageActivity.class);
                startActivity(intent);
            }
        });

        ly_2c_empty.setOnClickListener(new View.OnClickListener() {//跳转到地址管理
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GiftOrderActivity.this, AddressManageActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Must run after setContentView, since findViewById searches the layout set there.
     */
    private void initUI() {
        ly_2b = (RelativeLayout) findViewById(R.id.ly_2b);
        ly_2c = (RelativeLayout) findViewById(R.id.ly_2c);
        txt_name_2b = (TextView) findViewById(R.id.txt_name_2b);

        ly_2c_empty = (RelativeLayout) findViewById(R.id.ly_2c_empty);
        txt_2c_name = (TextView) findViewById(R.id.txt_2c_name);
        txt_2c_mobile = (TextView) findViewById(R.id.txt_2c_mobile);
        txt_2c_default_address = (TextView) findViewById(R.id.txt_2c_default_address);
        txt_2c_address1 = (TextView) findViewById(R.id.txt_2c_address1);
        txt_2c_address2 = (TextView) findViewById(R.id.txt_2c_address2);
        img_gift = (ImageView) findViewById(R.id.img_gift);
        txt_gift_name = (TextView) findViewById(R.id.txt_gift_name);
        txt_gift_jifen = (TextView) findViewById(R.id.txt_gift_jifen);
        txt_gift_number = (TextView) findViewById(R.id.txt_gift_number);
        txt_gift_all_count = (TextView) findViewById(R.id.txt_gift_all_count);
        txt_need_credits = (TextView) findViewById(R.id.txt_need_credits);
        btn_duihuan = (Button) findViewById(R.id.btn_duihuan);
    }

    /*
     * 获取默认地址方法
     * */
    private void GetMyExpress() {
        // The reply JSON arrives in the message bundle under "info"; result 1 with a parsable
        // "express" object shows the filled address panel, and anything else shows the empty panel
        // that invites choosing an address.
        MyHandler hanler = new MyHandler() {
            @Override
            public void success(Message msg) {

                String info = msg.getData().getString("info");
                try {
                    JSONObject object = new JSONObject(info);
                    int result = object.getInt("result");
                    if (result == 1) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<AddressBean>() {}.getType();
                        // Gson turns the "express" JSON string into an AddressBean; a JSON null
                        // there yields a null bean and falls to the empty panel below.
                        defaultAddressBean = gson.fromJson(object.getString("express"), type);

                        if (defaultAddressBean != null) {
                            ly_2b.setVisibility(View.GONE);
                            ly_2c_empty.setVisibility(View.GONE);
                            ly_2c.setVisibility(View.VISIBLE);
                            // Storing the id here is what lets the confirm button proceed for
                            // type-0 gifts without the user opening address management.
                            deliverId = defaultAddressBean.getId();

                            txt_2c_name.setText("收货人： " + defaultAddressBean.getDeliver());
                            txt_2c_mobile.setText(defaultAddressBean.getMobile());
                            txt_2c_address1.setText(defaultAddressBean.getProvince() + defaultAddressBean.getCity() + defaultAddressBean.getStateArea());
                            txt_2c_address2.setText(defaultAddressBean.getAddress());
                        } else {
                            ly_2b.setVisibility(View.GONE);
                            ly_2c_empty.setVisibility(View.VISIBLE);
                            ly_2c.setVisibility(View.GONE);
                        }
                    }else {
                        ly_2b.setVisibility(View.GONE);
                        ly_2c_empty.setVisibility(View.VISIBLE);
                        ly_2c.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {}
            }

            @Override
            public void failed(Message msg) {
            }
        };
        // Sends the GetMyExpress action with no body; the outcome reaches this activity only
        // through the handler's success callback.
        new OkHttp3ClientMgr(this, ServerAction.GetMyExpress, null, hanler, 0);
    }

    /*
     * 获取教师名称作为收货人
     * */
    private void GetTeacherName() {
        // Fills the recipient line of the 2b panel with the teacher name from a result-1 reply;
        // other replies leave the text unchanged.
        MyHandler hanler = new MyHandler() {
            @Override
            public void success(Message msg) {

                String info = msg.getData().getString("info");
                try {
                    JSONObject object = new JSONObject(info);
                    int result = object.getInt("result");
                    if (result == 1) {
                        String teacherName = object.getString("teacherName");
                        if (teacherName != null) {
                            txt_name_2b.setText("收货人：" + teacherName);
                        }
                    }

                } catch (JSONException e) {}

            }

            @Override
            public void failed(Message msg) {
            }
        };
        new OkHttp3ClientMgr(this, ServerAction.GetTeacherName, null, hanler, 0);
    }

    /*
     * 订单接口
     * */
    private void PostChargeOrder() {
        // Handles the order reply: result 1 means the order was placed and carries orderCode and
        // remainCredit, result 0 carries a message for the user. Any other result opens no dialog.
        MyHandler hanler = new MyHandler() {
            @Override
            public void success(Message msg) {

                String info = msg.getData().getString("info");
                try {
                    JSONObject object = new JSONObject(info);
                    final int result = object.getInt("result");
                    if (result == 1) {
                        final String orderCode = object.getString("orderCode");
                        final int remainCredit = object.getInt("remainCredit");

                        // The custom layout is set on the window after show(), because show()
                        // builds the dialog's standard content, which would otherwise replace a
                        // layout set earlier.
                        final AlertDialog dialog = new AlertDialog.Builder(GiftOrderActivity.this, R.style.dialog).create();
                        dialog.show();
                        dialog.getWindow().setContentView(R.layout.dialog_gift_order_sucess);
                        dialog.setCancelable(true);
                        // The back key can close the dialog but a touch outside cannot, so the
                        // user stays on this screen unless a button is used.
                        dialog.setCanceledOnTouchOutside(false);

                        dialog.getWindow().findViewById(R.id.btn_go_store).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Posts GoGiftShopEvent to subscribers before the shop is started
                                // again; finishing this activity keeps the confirmed order screen
                                // out of the back stack.
                                EventBus.getDefault().post(new GoGiftShopEvent(""));
                                Intent intent = new Intent(GiftOrderActivity.this,GiftShopActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//会清掉已存在的实例并创建新的实例。
                                startActivity(intent);
                                GiftOrderActivity.this.finish();
                            }
                        });

                        dialog.getWindow().findViewById(R.id.btn_go_order).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                //在跳转订单详情的 activity 中添加字段来区分礼品详情
                                Intent intent = new Intent(GiftOrderActivity.this,OrderDetailActivity.class);
                                // The order code from the reply identifies the order; type 1 tells
                                // OrderDetailActivity which kind of order it is showing.
                                intent.putExtra("orderCode",""+orderCode);
                                intent.putExtra("type",1);//指示哪一个页面
                                startActivity(intent);
                                GiftOrderActivity.this.finish();
                            }
                        });
                        TextView txt_1 = (TextView) dialog.getWindow().findViewById(R.id.txt_1);
                        TextView txt_2 = (TextView) dialog.getWindow().findViewById(R.id.txt_2);
                        // Credits spent are computed locally from price and quantity, while the
                        // remaining balance comes from the server reply.
                        txt_1.setText(""+Credits*_currentGoodsGount);
                        txt_2.setText(""+remainCredit);
                    }
                    // The error dialog has only the return-to-shop button and shows the server's
                    // msg text in txt_1.
                    if (result == 0) {
                        final String error_msg = object.getString("msg");

                        final AlertDialog dialog = new AlertDialog.Builder(GiftOrderActivity.this, R.style.dialog).create();
                        dialog.show();
                        dialog.getWindow().setContentView(R.layout.dialog_gift_order_error);
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(false);

                        dialog.getWindow().findViewById(R.id.btn_go_store).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                EventBus.getDefault().post(new GoGiftShopEvent(""));
                                Intent intent = new Intent(GiftOrderActivity.this,GiftShopActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//会清掉已存在的实例并创建新的实例。
                                startActivity(intent);
                                GiftOrderActivity.this.finish();
                            }
                        });
                        TextView txt_1 = (TextView) dialog.getWindow().findViewById(R.id.txt_1);
                        txt_1.setText(error_msg);
                    }
                } catch (JSONException e1) {}

            }

            @Override
            public void failed(Message msg) {
            }
        };

        // Request body in JSON, e.g. giftId 12, chargeNum 2, deliverId 5 gives
        // {"giftId":12,"chargeNum":2,"deliverId":5}; if building it throws, an empty body is sent.
        String jsonStr = "";
        try {
            JSONObject info = new JSONObject();
            info.put("giftId", id);
            info.put("chargeNum", _currentGoodsGount);
            info.put("deliverId", deliverId);
            jsonStr = info.toString();
        } catch (JSONException e) {}
        // Unlike the two lookups, this call passes the JSON body along with the PostChargeOrder
        // action.
        new OkHttp3ClientMgr(this, ServerAction.PostChargeOrder, null, jsonStr, hanler, 1);
    }

    /**
     * Runs when address management reports a selection; it switches to the filled panel and
     * replaces deliverId, so the next order uses this address.
     */
    @Subscribe
    public void onEventMainThread(SelectAddressEvent event) {
        ly_2b.setVisibility(View.GONE);
        ly_2c_empty.setVisibility(View.GONE);
        ly_2c.setVisibility(View.VISIBLE);
        AddressBean bean = event.getmBean();
        deliverId = bean.getId();

        txt_2c_name.setText("收货人： " + bean.getDeliver());
        txt_2c_mobile.setText(bean.getMobile());
        txt_2c_address1.setText(bean.getProvince() + bean.getCity() + bean.getStateArea());
        txt_2c_address2.setText(bean.getAddress());
        // The default-address label shows only when the bean's isDefault is 1.
        if (bean.getIsDefault() == 1) {
            this.txt_2c_default_address.setVisibility(View.VISIBLE);
        } else {
            this.txt_2c_default_address.setVisibility(View.GONE);
        }
    }

    /**
     * Reacts to changes reported for an address; only events about the address currently held in
     * deliverId change this screen.
     */
    @Subscribe
    public void onEventMainThread(UpdateUserAddressEvent event) {
        AddressBean bean = event.getAddressBean();
        int type = event.getType();
        // Beans with id 0 are ignored entirely.
        if (bean.getId() != 0) {
            // Type 0 for the selected address clears the selection back to -1 and shows the empty
            // panel, so ordering a type-0 gift is blocked again until a new address is chosen.
            if (type == 0) {
                if(bean.getId() == deliverId){
                    deliverId = -1;
                    ly_2c_empty.setVisibility(View.VISIBLE);
                    ly_2c.setVisibility(View.GONE);
                }
            }
            // Type 1 for the selected address redraws the filled panel with the new details;
            // deliverId keeps the same value because the ids already match.
            if (type == 1) {
                if(bean.getId() == deliverId){
                    ly_2c_empty.setVisibility(View.GONE);
                    ly_2c.setVisibility(View.VISIBLE);
                    deliverId = bean.getId();

                    txt_2c_name.setText("收货人： " + bean.getDeliver());
                    txt_2c_mobile.setText(bean.getMobile());
                    txt_2c_address1.setText(bean.getProvince() + bean.getCity() + bean.getStateArea());
                    txt_2c_address2.setText(bean.getAddress());
                    if (bean.getIsDefault() == 1) {
                        this.txt_2c_default_address.setVisibility(View.VISIBLE);
                    } else {
                        this.txt_2c_default_address.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
