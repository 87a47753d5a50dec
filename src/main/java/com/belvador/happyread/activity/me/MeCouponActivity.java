/*
 * Lists the user's coupons in one of two modes chosen by the "type" extra: mode 0 pages through
 * the user's own coupons with pull-to-refresh and load-more, keeping only coupons whose state is
 * 0, while any other value fetches a coupon list for the "jsonStr" extra and lets the user pick
 * one. initView wires the list, its header or footer and the refresh handler, then triggers an
 * automatic refresh whose onRefreshBegin calls getData or getGetMyBestCouponData. Each request's
 * MyHandler routes the response, or null on failure, into handleRequestResult or
 * handleMyBestGouponData. Those methods parse the "dataList" array with Gson, fill the adapter and
 * end the refresh. A picked coupon leaves the screen as a CouponSelectEvent on EventBus.
 */
package com.belvador.happyread.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.MRBaseActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.me.adapter.CouponItemAdapter;
import com.belvador.happyread.beans.CouponItemBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.CouponSelectEvent;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.ui.sys.MREmptyView;
import com.belvador.happyread.utils.DensityUtils;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * @描述 我的优惠券
 */
public class MeCouponActivity extends MRBaseActivity {
    /**
     * Last page loaded with results; it stays 0 until the first refresh sets it to 1, and
     * load-more always asks for _page + 1.
     */
    private int _page = 0;
    /**
     * Sent as pageSize and also used as the threshold: a response with fewer raw items than this
     * ends load-more.
     */
    private int _pageSize = 30;
    /**
     * Only inflated in selection mode, where it is list position 0 and reads "不使用优惠券".
     */
    private View _headerVeiw;
    /**
     * Only inflated in mode 0; handleRequestResult, which only runs in that mode, is what makes it
     * visible.
     */
    private View _footerView;
    private CouponItemAdapter _adapter;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private int type;//0为我的优惠券，其他为选择优惠券

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record);
        TCAgent.onPageStart(mContext, "我的优惠券");
        initView();
    }

    private void initView() {
        // jsonStr is captured by the refresh handler and passed to getGetMyBestCouponData again on
        // every refresh in selection mode.
        type = getIntent().getIntExtra("type", 0);
        final String jsonStr = getIntent().getStringExtra("jsonStr");
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(type == 0 ? "我的优惠券" : "选择优惠券");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setBackgroundColor(getResources().getColor(R.color.default_yellow));
        titleBar.setTitleColor(getResources().getColor(R.color.white));
        // Shared by the title bar's back button, the exchange button and the footer's history
        // button; any view id other than the two buttons finishes the activity.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.historyBtn: {
                        Intent intent = new Intent(MeCouponActivity.this, HistoryCouponActivity.class);
                        startActivity(intent);
                    }
                    break;
                    case R.id.exchangeBtn: {
                        Intent intent = new Intent(MeCouponActivity.this, ExchangecouponsActivity.class);
                        intent.putExtra("title", "兑换优惠券");
                        intent.putExtra("url", ServerAction.ConversionCoupons);
                        // Request code 1000 is the one onActivityResult checks before reloading.
                        startActivityForResult(intent, 1000);
                    }
                    break;
                    default: {
                        finish();
                    }
                    break;
                }
            }
        };
        titleBar.setLeftClickListener(clickListener);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
        ListView listView = (ListView) findViewById(R.id.list_view);
        _adapter = new CouponItemAdapter();
        if (type == 0) {
            // The height given to the adapter is the screen height less 280dp here and less 140dp
            // in selection mode.
            _adapter.setParentHeight(getResources().getDisplayMetrics().heightPixels - DensityUtils.dp2px(MeCouponActivity.this, 280));
            View exchangeBtn = findViewById(R.id.exchangeBtn);
            exchangeBtn.setOnClickListener(clickListener);
            exchangeBtn.setVisibility(View.VISIBLE);
            _footerView = LayoutInflater.from(MeCouponActivity.this).inflate(R.layout.footer_coupon, listView, false);
            _footerView.findViewById(R.id.historyBtn).setOnClickListener(clickListener);
            listView.addFooterView(_footerView);
            // Kept hidden until handleRequestResult shows it after the first response arrives.
            _footerView.setVisibility(View.GONE);
            ptrClassicFrameLayout.setLoadMoreEnable(true);
        } else {
            _adapter.setParentHeight(getResources().getDisplayMetrics().heightPixels - DensityUtils.dp2px(MeCouponActivity.this, 140));
            ptrClassicFrameLayout.setLoadMoreEnable(false);
            _headerVeiw = LayoutInflater.from(MeCouponActivity.this).inflate(R.layout.footer_coupon, listView, false);
            TextView historyBtn = (TextView) _headerVeiw.findViewById(R.id.historyBtn);
            historyBtn.setText("不使用优惠券");
            listView.addHeaderView(_headerVeiw);
            int padding = DensityUtils.dp2px(MeCouponActivity.this, 20);
            _headerVeiw.setPadding(padding, padding, padding, padding / 2);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                    // Position 0 is the header row; tapping it posts an empty CouponItemBean to
                    // mean no coupon, but only when the adapter holds at least one coupon,
                    // otherwise the tap does nothing.
                    if (pos == 0) {
                        if (_adapter.getRealCount() != 0) {
                            EventBus.getDefault().post(new CouponSelectEvent("", new CouponItemBean()));
                            finish();
                        }
                    } else {
                        // getItemAtPosition goes through the ListView's header-wrapping adapter,
                        // so the header offset is already applied; a null item is ignored and the
                        // activity stays open.
                        CouponItemBean bean = (CouponItemBean) adapterView.getItemAtPosition(pos);
                        if (bean != null) {
                            EventBus.getDefault().post(new CouponSelectEvent("", bean));
                            finish();
                        }
                    }
                }
            });
        }
        listView.setAdapter(_adapter);
        MREmptyView mrEmptyView = (MREmptyView) LayoutInflater.from(listView.getContext()).inflate(R.layout.item_custom_emptyview, listView, false);
        _adapter.setEmptyView(mrEmptyView);
        listView.setFooterDividersEnabled(false);

        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always restarts mode 0 at page 1, replacing the list, while selection
                // mode has no paging and refetches the whole list.
                if (type == 0) {
                    _page = 1;
                    getData(_page);
                } else {
                    getGetMyBestCouponData(jsonStr);
                }
            }
        });
        if (type == 0) {
            ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void loadMore() {
                    getData(_page + 1);
                }
            });
        }
        // autoRefresh(true) ends in onRefreshBegin, so the first load takes the same path as a
        // manual pull.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 100);
    }

    /**
     * 获取最佳优惠券
     */
    private void getGetMyBestCouponData(final String jsonStr) {
        MyHandler imageListhandler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String rspString = msg.getData().getString("info");
                handleMyBestGouponData(rspString);
            }

            @Override
            public void failed(Message msg) {
                handleMyBestGouponData(null);
            }
        };
        // The client is only constructed and never kept; the handler's success or failed callback
        // is the only way a result comes back.
        OkHttp3ClientMgrNonModel clientMgr = new OkHttp3ClientMgrNonModel(ServerAction.GetMyBestCoupon, null, jsonStr, imageListhandler, 1);
    }

    private void handleMyBestGouponData(String response) {
        if (_adapter != null) {
            ArrayList<CouponItemBean> couponItemBeens = null;
            try {
                // A null response from failed() or text that isn't JSON ends in the outer catch,
                // and a missing "dataList" key only trips the inner one; either way the adapter
                // gets null and the refresh is still completed.
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject != null && jsonObject.length() > 0) {
                    Type listType = new TypeToken<ArrayList<CouponItemBean>>() {
                    }.getType();
                    Gson gson = new Gson();
                    try {
                        String dataListStr = jsonObject.getString("dataList");
                        couponItemBeens = gson.fromJson(dataListStr, listType);
                    } catch (Exception e) {
                    }

                }
            } catch (Throwable e) {
                couponItemBeens = null;
            }
            _adapter.setData(couponItemBeens);
            ptrClassicFrameLayout.refreshComplete();
        }
    }

    private void getData(final int page) {
        MyHandler imageListhandler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String rspString = msg.getData().getString("info");
                handleRequestResult(page, rspString);
            }

            @Override
            public void failed(Message msg) {
                handleRequestResult(page, null);
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageIndex", String.valueOf(page));
        params.put("pageSize", String.valueOf(_pageSize));
        OkHttp3ClientMgrNonModel clientMgr = new OkHttp3ClientMgrNonModel(ServerAction.getMyCoupons, params, imageListhandler, 0);
    }

    private void handleRequestResult(int page, String response) {
        if (_adapter != null) {
            ArrayList<CouponItemBean> couponItemBeens = null;
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject != null && jsonObject.length() > 0) {
                    Type listType = new TypeToken<ArrayList<CouponItemBean>>() {
                    }.getType();
                    Gson gson = new Gson();
                    try {
                        String dataListStr = jsonObject.getString("dataList");
                        couponItemBeens = gson.fromJson(dataListStr, listType);
                    } catch (Exception e) {
                    }
                }
            } catch (Throwable e) {
                couponItemBeens = null;
            }
            // Counted before filtering, so paging decisions follow what the server returned rather
            // than what is shown.
            int rawCount = couponItemBeens == null ? 0 : couponItemBeens.size();
            //只保留状态为0的优惠券
            if (couponItemBeens != null && couponItemBeens.size() > 0) {
                int index = 0;
                // A removal shifts later items down, so index stays put after removing and only
                // advances past a kept item, while i counts each original element exactly once.
                // Example: states [1, 0, 2] remove at 0, keep at 0 (index becomes 1), remove at 1,
                // leaving [0]. Null entries are kept.
                for (int i = couponItemBeens.size(); i > 0; ) {
                    CouponItemBean bean = couponItemBeens.get(index);
                    if (bean != null && bean.getState() != 0) {
                        couponItemBeens.remove(bean);
                    } else {
                        index++;
                    }
                    i--;
                }
            }
            _footerView.setVisibility(View.VISIBLE);
            // Page 1 replaces the adapter data; any later page is appended.
            if (page == 1) {
                _adapter.setData(couponItemBeens);
            } else {
                _adapter.appendData(couponItemBeens);
            }
            // Both the refresh and load-more indicators are ended, whichever action started this
            // request.
            ptrClassicFrameLayout.refreshComplete();
            ptrClassicFrameLayout.loadMoreComplete(true);
            // An empty or failed page leaves _page unchanged, so the next load-more asks for the
            // same page again. Example: pages 1 and 2 loaded, page 3 fails, and the next load-more
            // requests page 3 once more.
            if (rawCount > 0) {
                _page = page;
            }
            // The count is taken before filtering, so a full page keeps further loading enabled
            // even when some nonzero-state coupons are dropped.
            if (rawCount < _pageSize) {
                ptrClassicFrameLayout.setNoMoreData();
            }
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from the exchange screen reloads, which in mode 0 restarts at
        // page 1.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            ptrClassicFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptrClassicFrameLayout.autoRefresh(true);
                }
            }, 100);
        }
    }

    protected void onPause() {
        super.onPause();
        // Uses the same page name that onCreate passed to onPageStart.
        TCAgent.onPageEnd(mContext, "我的优惠券");
    }
}
