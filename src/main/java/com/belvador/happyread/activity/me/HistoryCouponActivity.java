/*
 * Shows the user's past coupons as a list that pages in from the server, with pull-to-refresh and
 * load-more. initView sets up the title bar, adapter and both callbacks, then starts an automatic
 * refresh. Both callbacks go through getData, which posts pageIndex and pageSize and sends the
 * reply, or null on failure, to handleRequestResult. That method parses the "dataList" array,
 * replaces the list for page 1 or appends otherwise, and completes both indicators. A failed
 * request, unparsable JSON or a short page all end with further loading switched off.
 */
package com.belvador.happyread.activity.me;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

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
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.ui.sys.MREmptyView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HistoryCouponActivity extends MRBaseActivity {

    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private CouponItemAdapter _adapter;
    /**
     * Last page number that returned at least one coupon. Load-more asks for _page + 1. It starts
     * at 0 and pull-down resets it to 1.
     */
    private int _page = 0;
    /**
     * Sent as pageSize and compared with each reply's item count. A page with fewer than 30 items
     * is treated as the last one.
     */
    private int _pageSize = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_coupon);
        initView();
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("历史优惠券");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setBackgroundColor(getResources().getColor(R.color.default_yellow));
        titleBar.setTitleColor(getResources().getColor(R.color.white));

        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
        ListView listView = (ListView) findViewById(R.id.list_view);
        _adapter = new CouponItemAdapter(1);
        listView.setAdapter(_adapter);
        // Passing listView as parent with attachToRoot false gives the empty view list layout
        // params without adding it to the list.
        _adapter.setEmptyView((MREmptyView) LayoutInflater.from(listView.getContext()).inflate(R.layout.item_custom_emptyview, listView, false));
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-down always restarts at page 1, whatever was loaded before.
                _page = 1;
                getData(1);
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // If the previous request returned nothing, _page did not move, so this asks for
                // the same page number again.
                getData(_page + 1);
            }
        });
        // First load goes through the same refresh handler 500 ms after setup, so the list fills
        // without a user gesture.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 500);

    }

    /**
     * The page is captured as final, so each reply is handled with the page it asked for. With
     * _page = 2, load-more sends 3 and the reply is appended as page 3.
     */
    private void getData(final int page) {
        MyHandler imageListhandler = new MyHandler() {

            @Override
            public void success(Message msg) {
                handleRequestResult(page, msg.getData().getString("info"));
            }

            @Override
            public void failed(Message msg) {
                // A failed request passes null, so it takes the same path as a body that cannot be
                // parsed.
                handleRequestResult(page, null);
            }

        };
        Map<String, String> params = new HashMap<>();
        params.put("pageIndex", String.valueOf(page));
        params.put("pageSize", String.valueOf(_pageSize));
        new OkHttp3ClientMgrNonModel(ServerAction.getMyHistoryCoupons, params,
                imageListhandler, 0);
    }

    private void handleRequestResult(int page, String result) {
        if (_adapter != null) {
            ArrayList<CouponItemBean> couponItemBeens = null;
            try {
                // A null or malformed result throws here and is swallowed by the outer catch. A
                // missing or badly shaped "dataList" is swallowed by the inner one. Both leave the
                // list null.
                JSONObject object = new JSONObject(result);
                if (object != null && object.length() > 0) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<CouponItemBean>>() {
                    }.getType();
                    try {
                        couponItemBeens = gson.fromJson(object.getString("dataList"), type);
                    } catch (Exception ex) {
                    }

                }
            } catch (Throwable ex) {
            }

            // Page 1 replaces the adapter contents, even with null. Later pages are appended.
            if (page == 1) {
                _adapter.setData(couponItemBeens);
            } else {
                _adapter.appendData(couponItemBeens);
            }

            // Both indicators are completed whichever gesture started the request.
            ptrClassicFrameLayout.refreshComplete();
            ptrClassicFrameLayout.loadMoreComplete(true);
            // Only a non-empty page advances the cursor. If page 3 comes back empty, _page stays
            // 2.
            if (couponItemBeens != null && couponItemBeens.size() > 0)
                _page = page;

            // With a page size of 30, a reply of 12 items stops load-more. Exactly 30 keeps it
            // enabled, so the next page may come back empty and stop it then.
            if (couponItemBeens == null || couponItemBeens.size() < _pageSize) {
                ptrClassicFrameLayout.setNoMoreData();
            }
        }
    }
}
