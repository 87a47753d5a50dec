/*
 * Shows a gift catalogue in a pull-to-refresh grid with paging, the user's current credits, and a
 * popup that filters between all gifts and only affordable ones. Refresh resets pageIndex to 1 and
 * load-more increments it; both call getData, which posts a GetGiftList request whose callback
 * runs handleRequestResult. handleRequestResult parses the reply, updates the credits text, and
 * then replaces or appends the grid rows. It also completes both refresh indicators and stops
 * paging on a short page. Choosing a filter sets enough and triggers a fresh page-1 refresh. The
 * last parsed credit value is forwarded when the credits row is tapped.
 */
package com.belvador.happyread.activity.giftshop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.GridViewWithHeaderAndFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.bookstore.adapters.SortConditionAdapter;
import com.belvador.happyread.activity.giftshop.adapter.GiftShopAdapter;
import com.belvador.happyread.activity.order.OrderActivity;
import com.belvador.happyread.beans.GiftBean;
import com.belvador.happyread.beans.SortConditionItem;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.ui.sys.MREmptyView;
import com.belvador.happyread.utils.PopupWindowUtil;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼品商城界面
 *
 */
public class GiftShopActivity extends Activity {

    private TitleBar titleBar;
    private GridViewWithHeaderAndFooter gridView;
    private TextView txt_credits;
    private GiftShopAdapter mAdapter;
    private PtrClassicFrameLayout _ptrClassicFrameLayout;
    /**
     * Page number sent with the next request: refresh sets it to 1 and each load-more adds 1.
     */
    private int pageIndex = 1;
    /**
     * Rows asked for per request, and also the threshold below which a page counts as the last
     * one.
     */
    private int pageSize = 20;
    /**
     * Credits text from the last parsed reply; it stays "0" until one arrives and is passed to
     * MyCreditsActivity.
     */
    private String credit = "0";
    /**
     * Filter flag sent to the server: 0 when the first popup row is chosen, 1 for any other row.
     */
    private int enough = 0;

    //排序窗口的内部变量
    private PopupWindow _popWindow;
    private ListView _conditionListView;
    private SortConditionAdapter _sortConditionAdapter = null;
    /**
     * Id of the condition last picked in the popup, handed to the adapter each time the popup is
     * rebuilt.
     */
    private int _sortId = 0;

    private LinearLayout ly_1, ly_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giftshop);
        TCAgent.onPageStart(this, "积分兑换");

        txt_credits = (TextView) findViewById(R.id.txt_credits);
        ly_1 = (LinearLayout) findViewById(R.id.ly_1);
        ly_2 = (LinearLayout) findViewById(R.id.ly_2);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.default_yellow));
        titleBar.setTitleColor(getResources().getColor(R.color.white));
        titleBar.setTitle("积分商城");
        titleBar.setActionTextColor(getResources().getColor(R.color.default_green));
        // The title-bar action opens the filter popup anchored below the title bar.
        titleBar.addAction(new TitleBar.ImageAction(R.drawable.btn_point_cbb) {
            @Override
            public void performAction(View view) {
                showPopWindow(titleBar);
            }
        });
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        _ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.grid_view_frame);
        _ptrClassicFrameLayout.setLoadMoreEnable(true);

        gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.gridView);
        mAdapter = new GiftShopAdapter();
        gridView.setAdapter(mAdapter);
        MREmptyView emptyView = (MREmptyView) LayoutInflater.from(this).inflate(R.layout.item_custom_emptyview, gridView, false);
        mAdapter.setEmptyView(emptyView);

        //刷新
        _ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Resetting to page 1 makes handleRequestResult replace the rows instead of
                // appending them.
                pageIndex = 1;
                getData(pageIndex);
            }

        });

        //加载更多
        _ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                pageIndex += 1;
                getData(pageIndex);
            }
        });

        // The first load goes through autoRefresh after 150 ms, so the header indicator runs and
        // onRefreshBegin issues the page-1 request.
        _ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                _ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        ly_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GiftShopActivity.this, MyCreditsActivity.class);
                intent.putExtra("credit", credit);
                startActivity(intent);
            }
        });
        ly_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GiftShopActivity.this, OrderActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
    }


    /**
     * The request sends the field pageIndex; the page argument only travels to the callback, and
     * callers keep the two equal. On failure an empty string is passed on, which fails to parse,
     * so failures still complete the indicators.
     */
    private void getData(final int page) {
        MyHandler hanler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String result = msg.getData().getString("info");
                handleRequestResult(page, result);
            }

            @Override
            public void failed(Message msg) {
                handleRequestResult(page, "");
            }
        };

        Map<String, String> params = new HashMap<>();
        params.put("giftName", "");
        params.put("enough", enough + "");
        params.put("orderby", "0");
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");

        new OkHttp3ClientMgrNonModel(ServerAction.GetGiftList, params, hanler, 0);
    }

    private void handleRequestResult(int page, String result) {
        ArrayList<GiftBean> datas = null;
        try {
            // An empty or malformed result throws JSONException, leaving datas null so it is
            // handled as an empty page.
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject != null && jsonObject.length() > 0) {
                // If "credits" is absent, getInt throws before datalist is read, so the page is
                // treated as empty.
                credit = jsonObject.getInt("credits") + "";
                txt_credits.setText(credit);
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<GiftBean>>() {
                }.getType();
                datas = gson.fromJson(jsonObject.getString("datalist"), type);
            }
        } catch (JSONException e) {
            // an unparsable result is handled as an empty page
        }

        if (page == 1) {
            // On page 1 the grid uses one column when nothing came back and two otherwise.
            gridView.setNumColumns((datas == null || datas.size() == 0) ? 1 : 2);
            mAdapter.setData(datas);
        } else {
            // On load-more, one column is used only if both the shown rows and the new rows number
            // zero. For example, 20 shown plus 0 new gives 2 columns.
            int numColumns = ((datas == null ? 0 : datas.size()) + mAdapter.getCount()) == 0 ? 1 : 2;
            gridView.setNumColumns(numColumns);
            mAdapter.appendData(datas);
        }

        // Both indicators are completed whichever gesture started the request, so neither stays
        // spinning.
        _ptrClassicFrameLayout.refreshComplete();
        _ptrClassicFrameLayout.loadMoreComplete(true);

        // For example, 13 rows against pageSize 20 ends paging, while exactly 20 allows another
        // load-more even if the next page is empty.
        if (datas == null || datas.size() < pageSize) {
            _ptrClassicFrameLayout.setNoMoreData();
        }
    }


    /**
     * A new popup with the two fixed conditions (ids 0 and 1) is inflated on every call, replacing
     * _popWindow.
     */
    private void showPopWindow(View anchor) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_bookstroe_sortcondition, null);
        _conditionListView = (ListView) view.findViewById(R.id.conditionListView);

        ArrayList<SortConditionItem> data = new ArrayList<SortConditionItem>();
        data.add(new SortConditionItem(0, "显示全部商品"));
        data.add(new SortConditionItem(1, "仅显示我能兑换的商品"));

        _sortConditionAdapter = new SortConditionAdapter(_sortId, data);
        _conditionListView.setAdapter(_sortConditionAdapter);

        _popWindow = new PopupWindowUtil(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        _popWindow.setFocusable(true);
        _popWindow.setTouchable(true);
        _popWindow.setOutsideTouchable(true);
        // On older Android versions, PopupWindow needs a background for outside touches to dismiss
        // it.
        _popWindow.setBackgroundDrawable(new BitmapDrawable());
        // Taps on the popup's root view, outside the list, close it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disMissPopWindow();
            }
        });

        _popWindow.showAsDropDown(anchor);

        _conditionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (_sortConditionAdapter != null) {
                    SortConditionItem item = (SortConditionItem) _sortConditionAdapter.getItem(position);
                    _sortId = item.getSortId();
                    disMissPopWindow();

                    // Row position rather than the item's sort id decides the filter.
                    if (position == 0) {
                        enough = 0;
                    } else {
                        enough = 1;
                    }
                    // The delayed autoRefresh reloads from page 1 with the new enough value.
                    _ptrClassicFrameLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            _ptrClassicFrameLayout.autoRefresh(true);
                        }
                    }, 150);
                }
            }
        });
    }

    /**
     * The null check and the reset let repeated dismiss calls do nothing.
     */
    private void disMissPopWindow() {
        if (_popWindow != null) {
            _popWindow.dismiss();
            _popWindow = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page under the same label that onCreate started.
        TCAgent.onPageEnd(this, "积分兑换");
    }
}
