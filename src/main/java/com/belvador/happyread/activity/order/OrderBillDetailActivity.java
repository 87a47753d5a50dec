/*
 * Shows one order invoice fetched from the server by its id. onCreate reads InvoiceId from the
 * intent, binds the views in initUI and only then calls getData, because the response handler
 * writes straight into those views. getData posts the id to GetOrderInvoiceInfo. Both the success
 * and failure callbacks funnel into handleRequestResult, which parses the JSON, requires result ==
 * 1, maps invoiceInfo to UserOrderInvoice with Gson and fills the screen. The status label's style
 * and text follow InvoiceStatus, and only status 1 opens the invoice image on tap.
 */
package com.belvador.happyread.activity.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.ImageShowTitleActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.beans.UserOrderInvoice;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.utils.SPUtils;
import com.belvador.happyread.utils.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
*开票详情
* */
public class OrderBillDetailActivity extends Activity {

    private Context mContext;
    TextView tv_saler;
    TextView tv_buyer;
    TextView tv_money;
    TextView tv_time;
    TextView tv_bill_num;
    TextView tv_bill_code;
    TextView tv_name;
    TextView tv_bill_status;
    /**
     * Defaults to 0 when the intent lacks the extra, and is then still sent to the server as "0".
     */
    int invoiceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_bill_detail);
        mContext =this;
        Intent intent =getIntent();
        if (intent != null){
            invoiceId =intent.getIntExtra("InvoiceId",0);
        }
        initUI();
        getData();
    }

    private void initUI(){
        tv_saler = findViewById(R.id.tv_saler);
        tv_buyer = findViewById(R.id.tv_buyer);
        tv_money = findViewById(R.id.tv_money);
        tv_time = findViewById(R.id.tv_time);
        tv_bill_num = findViewById(R.id.tv_bill_num);
        tv_bill_code = findViewById(R.id.tv_bill_code);
        tv_name = findViewById(R.id.tv_name);
        tv_bill_status =findViewById(R.id.tv_bill_status);
        LinearLayout ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getData(){
        // 从服务器获取发票信息
        MyHandler hanler = new MyHandler() {
            @Override
            public void success(Message msg) {
                // The response body arrives in the message data under the key "info".
                String result = msg.getData().getString("info");
                handleRequestResult(result);
            }

            @Override
            public void failed(Message msg) {
                // Failure sends an empty string through the same parser that success uses.
                handleRequestResult((""));
            }
        };

        // 构建参数列表
        Map<String, String> params = new HashMap<>();
        // Sent as a decimal string, e.g. 42 becomes "42".
        params.put("invoiceId", invoiceId+"");
        new OkHttp3ClientMgrNonModel(ServerAction.GetOrderInvoiceInfo, params, hanler, 0);
    }

    private void handleRequestResult(String result) {
        try {
            Log.e("result", ""+result);
            if (!Utility.isEmpty(result)) { // 服务器有数据，则用服务器的
                JSONObject json = new JSONObject(result);
                // Only a result field equal to 1 counts as success. Any other value, or a missing
                // field (getInt then throws JSONException, which is caught below), leaves the
                // screen as laid out.
                if (json != null && json.length() > 0 && json.getInt("result") == 1) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<UserOrderInvoice>() {}.getType();
                    // The invoiceInfo value is read with getString and then deserialized by Gson.
                    final UserOrderInvoice bean = gson.fromJson(json.getString("invoiceInfo"), type);

                    if (bean != null){
                        // The buyer shown is the locally saved RealName, not a field of the
                        // invoice, and is an empty string when nothing is saved.
                        String realName = (String) SPUtils.get(mContext,"RealName","");
                        tv_name.setText(bean.Content);
                        tv_saler.setText(bean.SellerName);
                        tv_buyer.setText(realName);
                        // Amount is prefixed with ¥, e.g. 12.5 shows as ¥12.5.
                        tv_money.setText("¥"+bean.Amount);
                        tv_time.setText(bean.CreateTime);
                        // The number is left untouched when it is empty, so the layout's own text
                        // stays.
                        if (!Utility.isEmpty(bean.InvoiceNumber)){
                            tv_bill_num.setText(bean.InvoiceNumber+"");
                        }
                        tv_bill_code.setText(bean.InvoiceCode);
                        // Statuses other than 0, 1 or 2 keep the layout's default style and text.
                        switch (bean.InvoiceStatus){
                            case 0:
                                tv_bill_status.setBackgroundResource(R.drawable.shape_gray_corners_button_r10);
                                tv_bill_status.setTextColor(getResources().getColor(R.color.color_999999));
                                tv_bill_status.setText("发票开具中");
                                break;
                            case 1:
                                tv_bill_status.setBackgroundResource(R.drawable.shape_yellow_corners_button_r10);
                                tv_bill_status.setTextColor(getResources().getColor(R.color.white));
                                tv_bill_status.setText("查看发票");
                                break;
                            case 2:
                                tv_bill_status.setBackgroundResource(R.drawable.shape_deep_red_corners_button_r10);
                                tv_bill_status.setTextColor(getResources().getColor(R.color.white));
                                tv_bill_status.setText("已作废");
                                break;
                        }
                        // The listener is set for every status but acts only when InvoiceStatus is
                        // 1; the image viewer receives a one-item url list and starts at index 0.
                        tv_bill_status.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (bean.InvoiceStatus == 1){
                                    Intent intent = new Intent(mContext,ImageShowTitleActivity.class);
                                    ArrayList<String> urls = new ArrayList<>();
                                    urls.add(bean.ImageUrl);
                                    intent.putExtra("urls",urls);
                                    intent.putExtra("index",0);
                                    startActivity(intent);
                                }

                            }
                        });
                    }
                }
            }
        } catch (JSONException e) {
        }
    }
}
