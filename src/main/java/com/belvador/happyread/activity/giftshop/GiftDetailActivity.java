/*
 * Shows one gift from the shop, looked up by the "id" intent extra, and lets the user pick a
 * quantity before moving on to the order screen. getData requests GetGiftInfo with that id and,
 * when the result code is 1, fills the image, name, credits, stock and an HTML introduction,
 * storing the fields that later steps read. The exchange button opens a bottom popup whose
 * quantity is bounded by Stock. Confirming it passes the gift fields and the chosen quantity to
 * GiftOrderActivity. A GoGiftShopEvent finishes the screen, and the WebView is torn down in
 * onDestroy.
 */
package com.belvador.happyread.activity.giftshop;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.belvador.happyread.EventActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.GoGiftShopEvent;
import com.belvador.happyread.ui.BottomPopupOption;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.utils.T;
import com.belvador.happyread.utils.Utility;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftDetailActivity extends EventActivity {
    private TitleBar titleBar;
    /**
     * Gift id from the "id" intent extra, 0 when the extra is absent; it is sent to GetGiftInfo
     * and forwarded to the order screen.
     */
    private int id;
    private ImageView img_gift;
    private TextView txt_name;
    private TextView txt_credit;
    private TextView txt_kucun;
    private WebView webview_info;
    private Button btn_duihuan;
    /**
     * Filled by getData from the server item and read later by the buy popup and exchange. Until
     * the response arrives the int fields stay 0, so tapping the exchange button then takes the
     * zero-stock branch.
     */
    private String ImageUrl;
    private String GiftName;
    private int Credits;
    private int Stock;
    private int GiftType;
    /**
     * Quantity chosen in the popup. It is reset each time the popup opens and changed only by the
     * − and + buttons, which keep it between 1 and Stock when Stock is at least 1.
     */
    private int _currentGoodsGount = 1;//当前购买的商品数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_detail);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.default_yellow));
        titleBar.setTitleColor(getResources().getColor(R.color.white));
        titleBar.setTitle("商品详情");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        id = getIntent().getIntExtra("id", 0);
        img_gift = (ImageView) findViewById(R.id.img_gift);
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_credit = (TextView) findViewById(R.id.txt_credit);
        txt_kucun = (TextView) findViewById(R.id.txt_kucun);
        webview_info = (WebView) findViewById(R.id.webview_info);
        btn_duihuan = (Button) findViewById(R.id.btn_duihuan);
        btn_duihuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShopCarBuyPop(v);
            }
        });
        // Consuming the long press stops the WebView's default long-press handling, such as text
        // selection, on the description.
        webview_info.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        webview_info.getSettings().setJavaScriptEnabled(true);
        webview_info.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview_info.getSettings().setUseWideViewPort(false);
        // The single-column layout algorithm is applied only on API 19 and above.
        if (Build.VERSION.SDK_INT > 18)
            webview_info.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview_info.getSettings().setLoadWithOverviewMode(true);
        webview_info.getSettings().setAllowFileAccess(true);
        webview_info.getSettings().setDefaultTextEncodingName("UTF-8");
        webview_info.getSettings().setLoadWithOverviewMode(true);
        webview_info.getSettings().setDomStorageEnabled(true);
        webview_info.getSettings().setSupportZoom(false);
        webview_info.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview_info.setWebViewClient(new MyWebViewClient());
        webview_info.setClickable(false);
        getData();
    }

    private void getData() {
        MyHandler hanler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String result = msg.getData().getString("info");
                try {
                    JSONObject obj = new JSONObject(result);
                    int code = obj.getInt("result");
                    // A result of 1 means the item was found; any other code shows the server's
                    // msg in an error dialog and leaves the views unfilled.
                    if (code == 1) {
                        JSONObject giftJson = obj.getJSONObject("item");
                        ImageUrl = giftJson.getString("ImageUrl");
                        GiftName = giftJson.getString("GiftName");
                        Credits = giftJson.getInt("Credits");
                        Stock = giftJson.getInt("Stock");
                        GiftType = giftJson.getInt("GiftType");
                        Log.e("GiftType1", GiftType + "");
                        String GiftIntroduce = giftJson.getString("GiftIntroduce");
                        Glide.with(GiftDetailActivity.this)
                                .load(ImageUrl)
                                .asBitmap()
                                .placeholder(R.drawable.img_def_loadimg)
                                .centerCrop()
                                .into(img_gift);
                        txt_name.setText(GiftName);
                        // The empty-string concatenation matters, because TextView.setText(int)
                        // would treat the number as a string resource id.
                        txt_credit.setText(Credits + "");
                        txt_kucun.setText("库存：" + Stock);
                        // The introduction arrives as an HTML string rather than a URL, so it is
                        // rendered directly with no base URL.
                        webview_info.loadDataWithBaseURL(null, GiftIntroduce, "text/html", "utf-8", null);
                    } else {
                        SweetAlertDialog sd = new SweetAlertDialog(GiftDetailActivity.this, SweetAlertDialog.ERROR_TYPE);
                        sd.setTitleText("提示");
                        sd.setContentText(obj.getString("msg"));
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
        Map<String, String> params = new HashMap<>();
        // The id goes in as a string because the params map holds only strings.
        params.put("id", id + "");
        new OkHttp3ClientMgr(this, ServerAction.GetGiftInfo, params, hanler, 0);
    }

    private void showShopCarBuyPop(final View view) {
        // The button stays disabled while the warning or popup is open, so repeated taps can't
        // stack dialogs; the dismiss listeners turn it back on.
        view.setEnabled(false);
        if (Stock == 0) {
            SweetAlertDialog sd = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            sd.setTitleText("提示");
            sd.setContentText("库存已为0");
            sd.setConfirmText("确定");
            sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    view.setEnabled(true);
                }
            });
            sd.show();
        } else {
            final BottomPopupOption bottomPopupOption = new BottomPopupOption(this);
            View contetnetVeiw = LayoutInflater.from(this).inflate(R.layout.pop_giftdetail_buy, null);
            ImageView book_pic = (ImageView) contetnetVeiw.findViewById(R.id.book_pic);
            TextView book_name = (TextView) contetnetVeiw.findViewById(R.id.book_name);
            TextView discountPrice = (TextView) contetnetVeiw.findViewById(R.id.discountPrice);
            TextView stock = (TextView) contetnetVeiw.findViewById(R.id.stock);
            final ImageView count_delete = (ImageView) contetnetVeiw.findViewById(R.id.count_delete);
            final TextView count = (TextView) contetnetVeiw.findViewById(R.id.count);
            final ImageView count_add = (ImageView) contetnetVeiw.findViewById(R.id.count_add);
            Glide.with(this).load(ImageUrl).placeholder(R.drawable.img_def_loadimg).centerCrop().into(book_pic);
            book_name.setText(GiftName);
            discountPrice.setText(Credits + " ");
            stock.setText(String.format("库存：%d", Stock));
            // Starting quantity: with Stock 5 it is 1 and + is enabled; with Stock 1 it is 1 and +
            // is disabled, so only one can be chosen. Any Stock of 1 or below is copied as the
            // quantity.
            if (Stock > 1) {
                _currentGoodsGount = 1;
                count_add.setEnabled(true);
            } else {
                _currentGoodsGount = Stock;
                count_add.setEnabled(false);
            }
            count.setText(String.valueOf(_currentGoodsGount));
            // − starts disabled because the quantity never starts above 1.
            count_delete.setEnabled(false);
            // One listener serves −, + and OK, switching on the clicked view's id. With Stock 3: +
            // takes the count to 2 and enables −; + again gives 3 and disables +; − then returns
            // it to 2 and re-enables +.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.count_delete:
                            if (_currentGoodsGount > 1) {
                                _currentGoodsGount--;
                                count.setText(String.format("%d", _currentGoodsGount));
                                if (_currentGoodsGount == 1)
                                    count_delete.setEnabled(false);
                                count_add.setEnabled(true);
                            }
                            break;
                        case R.id.count_add:
                            if (_currentGoodsGount < Stock) {
                                _currentGoodsGount++;
                                count.setText(String.format("%d", _currentGoodsGount));
                                if (_currentGoodsGount == Stock) {
                                    count_add.setEnabled(false);
                                }
                                if (_currentGoodsGount > 1)
                                    count_delete.setEnabled(true);
                            }
                            break;
                        case R.id.okBtn:
                            // A quantity of 0 or less only shows a toast and keeps the popup open;
                            // otherwise the popup closes before the order screen opens.
                            if (_currentGoodsGount <= 0)
                                T.showShort(GiftDetailActivity.this, "库存已为0");
                            else {
                                bottomPopupOption.dismiss();
                                exchange();
                                view.setEnabled(true);
                            }
                            break;
                    }
                }
            };
            count_delete.setOnClickListener(listener);
            count_add.setOnClickListener(listener);
            contetnetVeiw.findViewById(R.id.okBtn).setOnClickListener(listener);
            // The dismiss listener passed here re-enables the exchange button when the popup
            // closes.
            bottomPopupOption.showPopView(contetnetVeiw, new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    view.setEnabled(true);
                }
            });
        }

    }

    /**
     * Reads the fields filled by getData plus _currentGoodsGount, so it needs the item loaded and
     * a quantity confirmed. This screen is not finished here and stays underneath the order
     * screen.
     */
    private void exchange() {
        Intent intent = new Intent();
        intent.setClass(this, GiftOrderActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("GiftName", GiftName);
        intent.putExtra("ImageUrl", ImageUrl);
        intent.putExtra("Credits", Credits);
        intent.putExtra("GiftType", GiftType);
        intent.putExtra("CurrentGoodsGount", _currentGoodsGount);
        startActivity(intent);
    }

    /**
     * Keeps link navigation inside the description WebView. A page whose SSL certificate check
     * fails is refused, because cancel stops the load instead of proceeding.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (handler != null)
                handler.cancel();
        }
    }

    /**
     * Finishes this detail screen whenever a GoGiftShopEvent is delivered to this subscriber.
     */
    @Subscribe
    public void onEventMainThread(GoGiftShopEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is handed to Utility.destroyWebView after the superclass teardown.
        Utility.destroyWebView(webview_info);
    }
}
