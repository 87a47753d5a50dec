/*
 * Shows an order's amount, lets the user choose Alipay (pay_type 1, the default) or WeChat Pay
 * (pay_type 2), and starts that payment when the pay button is tapped. The launching Intent
 * supplies the order data once in onCreate, and the click handlers and network callbacks later
 * read it from fields. For Alipay, the server returns merchant fields and a key, and the order
 * string is built and signed here before going to the Alipay SDK. For WeChat, the server returns
 * an already signed prepay set that is packed into JSON for WXPay. Either success opens
 * OrderDetailActivity, posts a PayEvent and closes this screen.
 */
package com.belvador.happyread.activity.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.belvador.happyread.R;
import com.belvador.happyread.activity.order.OrderDetailActivity;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.PayEvent;
import com.belvador.happyread.ui.TitleBar;
import com.tendcloud.tenddata.TCAgent;
import com.tsy.pay.alipay.Alipay;
import com.tsy.pay.alipay.SignUtils;
import com.tsy.pay.weixin.WXPay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 支付页面
 */

public class PayActivity extends Activity{
    private TitleBar titleBar;
    private TextView txt_money;
    private ImageView img_zhifubao;
    private ImageView img_weixin;
    private LinearLayout ly_zhifubao;
    private LinearLayout ly_weixin;
    private Button btn_pay;
    /**
     * Starts at 1 so Alipay is preselected. Only the two row listeners write it, so it is always 1
     * or 2, and the pay button picks the flow from it.
     */
    private int pay_type = 1;// 支付方式，1：支付宝，2：微信
    /**
     * Shown verbatim in txt_money and never parsed. The amount sent to Alipay is the server's
     * price field, not this string.
     */
    private String money;
    /**
     * Sent as orderCode to both pay endpoints, and also used as out_trade_no in the signed Alipay
     * order string.
     */
    private String orderCode;
    /**
     * Comes from the Intent's int extra and is 0 when the extra is absent. Only the Alipay request
     * sends it, as a decimal string.
     */
    private int type;
    /**
     * Handed to OrderDetailActivity as the "id" extra after either payment succeeds.
     */
    private String orderId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        TCAgent.onPageStart(this, "支付订单");
        // All extras are read before the views are built so that the listeners and callbacks below
        // find them in fields. getStringExtra returns null for a missing key.
        money = getIntent().getStringExtra("money");
        orderCode = getIntent().getStringExtra("orderCode");
        orderId = getIntent().getStringExtra("orderId");
        type = getIntent().getIntExtra("type", 0);
        Log.e("@@@", "type:" + type + "orderCode:" + orderCode + "money:" + money);


        // Title bar setup. The left icon only finishes this activity, so any payment already
        // running in an SDK is not cancelled from here.
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.default_yellow));
        titleBar.setTitleColor(getResources().getColor(R.color.white));
        titleBar.setTitle("订单支付");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        txt_money = (TextView) findViewById(R.id.txt_money);
        img_zhifubao = (ImageView) findViewById(R.id.img_zhifubao);
        img_weixin = (ImageView) findViewById(R.id.img_weixin);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        ly_zhifubao = (LinearLayout) findViewById(R.id.ly_zhifubao);
        ly_weixin = (LinearLayout) findViewById(R.id.ly_weixin);
        txt_money.setText(money);

        // Each row listener sets pay_type and swaps the two check images, so exactly one image
        // shows cart_choice_d and it matches the selected method.
        ly_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_type = 1;
                img_zhifubao.setImageResource(R.drawable.cart_choice_d);
                img_weixin.setImageResource(R.drawable.cart_choice);
            }
        });

        ly_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_type = 2;
                img_zhifubao.setImageResource(R.drawable.cart_choice);
                img_weixin.setImageResource(R.drawable.cart_choice_d);
            }
        });

        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Because pay_type is only ever 1 or 2, exactly one of these two ifs runs on each
               // tap. Each tap sends a new server request.
               if(pay_type == 1) //支付宝支付
               GetAliPayUrl();
               if(pay_type == 2) //微信支付
               GetWxPayUrl(type,0);

            }
        });
    }

    /**
     * 支付宝支付
     */

    private void GetAliPayUrl() {
        // Request body for the Alipay endpoint: the order code plus the type field converted to a
        // string, for example type 0 becomes "0".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderCode", orderCode); //订单号
        params.put("type",""+type);

        // OkHttp3ClientMgr posts params to GetAliPayUrl and calls success with the response text
        // stored under "info" in the Message bundle.
        new OkHttp3ClientMgr(PayActivity.this, ServerAction.GetAliPayUrl, params, new MyHandler() {
            @Override
            public void success(Message msg) {
                Bundle bundle = msg.getData();
                String info = bundle.getString("info");
                try {
                    JSONObject object = new JSONObject(info);
                    // A result of 1 means the server sent merchant data and the flow continues.
                    // Any other value shows the server's msg text in an error dialog.
                    int result = object.getInt("result");
                    if(1 == result) {
                        String partner=object.getString("partner");
                        String seller=object.getString("seller");
                        String privateKey=object.getString("privateKey");
                        double price=object.getDouble("price");
                        String notifyurl=object.getString("notifyurl");
                        String subject=object.getString("subject");
                        String body=object.getString("body");

                        /**
                         * 需要签名的订单信息
                         */
                        String orderInfo = getOrderInfo(partner,seller,subject,body,price,orderCode,notifyurl);
                        // The signature covers orderInfo exactly as getOrderInfo built it. Nothing
                        // may change orderInfo after this line, or the string sent to Alipay no
                        // longer matches its sign.
                        String sign = SignUtils.sign(orderInfo,privateKey);
                        try {
                            /**
                             * 仅需对sign做URL编码
                             */
                            sign = URLEncoder.encode(sign, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        // Final SDK string: the unmodified orderInfo, then &sign="<url-encoded
                        // sign>"&sign_type="RSA", with the values quoted in the same style
                        // getOrderInfo uses.
                        String pay_param = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
                        Alipay alipay = new Alipay(PayActivity.this, pay_param, new Alipay.AlipayResultCallBack() {
                            @Override
                            public void onSuccess() {
                                // On success the order detail screen is started first, then the
                                // PayEvent is posted so any subscriber can react, and this
                                // activity finishes last so the user lands on the detail page.
                                Toast.makeText(PayActivity.this.getApplication(), "支付成功", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(PayActivity.this, OrderDetailActivity.class);
                                intent.putExtra("type", 0);
                                intent.putExtra("id", orderId);
                                startActivity(intent);
                                EventBus.getDefault().post(new PayEvent("success"));
                                PayActivity.this.finish();

                            }

                            @Override
                            public void onDealing() {
                                // A pending result only shows a toast. The screen stays open and
                                // no event is posted.
                                Toast.makeText(PayActivity.this.getApplication(), "支付处理中...", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(int error_code) {
                                // Error codes 1 to 3 each get the message shown. Any other code
                                // falls to the generic error toast.
                                switch (error_code) {
                                    case 1:

                                        Toast.makeText(PayActivity.this.getApplication(), "支付失败:支付结果解析错误", Toast.LENGTH_SHORT).show();
                                        break;

                                    case 2:

                                        Toast.makeText(PayActivity.this.getApplication(), "支付错误:支付码支付失败", Toast.LENGTH_SHORT).show();
                                        break;

                                    case 3:

                                        Toast.makeText(PayActivity.this.getApplication(), "支付失败:网络连接错误", Toast.LENGTH_SHORT).show();
                                        break;

                                    default:

                                        Toast.makeText(PayActivity.this.getApplication(), "支付错误", Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }

                            @Override
                            public void onCancel() {
                                // On cancel the page stays open, so the user can choose a method
                                // and tap pay again.
                                Toast.makeText(PayActivity.this.getApplication(), "支付取消", Toast.LENGTH_SHORT).show();
                            }
                        });

                        // Nothing reaches the user until doPay runs. The callbacks above report
                        // its outcome.
                        alipay.doPay();

                    }else{
                        // Failure dialog for a result other than 1. object.getString("msg") throws
                        // if msg is missing, so the dialog would not be shown.
                        SweetAlertDialog sd = new SweetAlertDialog(PayActivity.this, SweetAlertDialog.ERROR_TYPE);
                        sd.setTitleText("提示");
                        sd.setContentText(object.getString("msg"));
                        sd.setConfirmText("确定");
                        sd.show();
                    }
                } catch (Exception e){

                }
            }

            @Override
            public void failed(Message msg) {
            }
        }, 0);

    }

    /**
     * 微信支付
     */
    private void GetWxPayUrl(int pay_type, int usertype){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderCode", orderCode); //订单号
        // Unlike the Alipay request, this one always sends type "1", whatever the type field
        // holds.
        params.put("type", "1");
        // WeChat uses its own endpoint, GetBookWxPayUrl, with the same handler pattern as the
        // Alipay request.
        String url = ServerAction.GetBookWxPayUrl;
        new OkHttp3ClientMgr(PayActivity.this,
                url,
                params,
                new MyHandler() {
                    @Override
                    public void success(Message msg) {
                        Bundle bundle = msg.getData();
                        String info = bundle.getString("info");
                        try {
                            JSONObject object = new JSONObject(info);
                            int result = object.getInt("result");
                            if(1 == result){
                                // The server has already signed all of these values. The client
                                // copies them as strings and computes no signature of its own.
                                String prepayId = object.getString("prepayId");
                                String sign = object.getString("sign");
                                String noncestr = object.getString("noncestr");
                                String appId = object.getString("appId");
                                String partId = object.getString("partId");
                                String timestamp = object.getString("timestamp");
                                String packageStr = object.getString("packageStr");

                                // Joins the server values into a JSON object by string
                                // concatenation, under the lowercase keys appid, partnerid,
                                // prepayid, package, noncestr, timestamp and sign. packageStr goes
                                // under "package".
                                String pay_param = "{"
                                        + "\"appid\":\""
                                        + appId
                                        + "\",\"partnerid\":\""
                                        + partId
                                        + "\",\"prepayid\":\""
                                        + prepayId
                                        + "\",\"package\":\""
                                        + packageStr
                                        + "\",\"noncestr\":\""
                                        + noncestr
                                        + "\",\"timestamp\":\""
                                        + timestamp
                                        + "\",\"sign\":\""
                                        + sign
                                        + "\"}";
                                final String wx_appid = appId;
                                // WXPay is initialised with the app id from this response every
                                // time, just before getInstance is used to start the payment.
                                WXPay.init(PayActivity.this.getApplicationContext(), wx_appid);
                                WXPay.getInstance().doPay(pay_param,
                                        new WXPay.WXPayResultCallBack() {
                                            @Override
                                            public void onSuccess() {
                                                Toast.makeText(PayActivity.this.getApplication(), "支付成功", Toast.LENGTH_SHORT).show();
                                                Intent intent = new Intent(PayActivity.this, OrderDetailActivity.class);
                                                intent.putExtra("type", 0);
                                                intent.putExtra("id", orderId);
                                                startActivity(intent);
                                                EventBus.getDefault().post(new PayEvent("success"));
                                                PayActivity.this.finish();
                                            }

                                            @Override
                                            public void onError(int error_code) {
                                                // Codes 1 to 3 show the messages given. There is no
                                                // default branch, so any other code shows nothing.
                                                switch (error_code) {
                                                    case 1:
                                                        //未安装微信或微信版本过低
                                                        Toast.makeText(PayActivity.this.getApplication(), "未安装微信或微信版本过低", Toast.LENGTH_SHORT).show();
                                                        break;

                                                    case 2:
                                                        //参数错误
                                                        Toast.makeText(PayActivity.this.getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
                                                        break;

                                                    case 3:
                                                        //支付失败
                                                        Toast.makeText(PayActivity.this.getApplication(), "支付失败", Toast.LENGTH_SHORT).show();
                                                        break;
                                                }
                                            }

                                            @Override
                                            public void onCancel() {
                                                //支付取消
                                                Toast.makeText(PayActivity.this.getApplication(), "支付取消", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                );

                            }else{
                                // As in the Alipay flow, a result other than 1 shows the server's
                                // msg in an error dialog and starts no payment.
                                SweetAlertDialog sd = new SweetAlertDialog(PayActivity.this, SweetAlertDialog.ERROR_TYPE);
                                sd.setTitleText("提示");
                                sd.setContentText(object.getString("msg"));
                                sd.setConfirmText("确定");
                                sd.show();
                            }
                        } catch (Exception e){

                        }
                    }

                    @Override
                    public void failed(Message msg) {
                    }
                }, 0);
    }

    /**
     * Builds the unsigned Alipay order string as key="value" pairs joined by &. The price goes in
     * through Java's double-to-string conversion, so a price of 10.0 gives total_fee="10.0" and
     * 12.5 gives total_fee="12.5". The last five pairs are fixed text. The field order here is the
     * exact text that gets signed.
     */
    private String getOrderInfo(String PARTNER,String SELLER,String subject,String body,double price,String orderCode,String notifyurl) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";
        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + orderCode + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";
        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";
        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";
        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + notifyurl + "\"";
        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";
        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";
        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";
        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";
        // The result goes straight to SignUtils.sign. Any later edit to it must happen before
        // signing.
        return orderInfo;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page tracking under the same label that onCreate passed to TCAgent.onPageStart.
        TCAgent.onPageEnd(this, "支付订单");
    }
}
