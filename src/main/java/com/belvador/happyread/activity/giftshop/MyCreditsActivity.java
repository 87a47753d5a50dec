/*
 * Shows the user's remaining credits and a paged credit-history list with pull-to-refresh and
 * load-more, plus a link to the credit rules screen. Refresh and load-more set pageIndex and call
 * getData, which posts a GetCreditDetailList request. Its callback runs handleRequestResult, which
 * accepts only replies whose "result" is 1. An accepted reply replaces or appends the rows and
 * stops paging on a short page. A rejected or unparsable reply empties the list on page 1 or rolls
 * pageIndex back during a load-more.
 */
package com.belvador.happyread.activity.giftshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.giftshop.adapter.MyCreditsAdapter;
import com.belvador.happyread.beans.CreditsBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.ui.sys.MREmptyView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的积分界面
 *
 */
public class MyCreditsActivity extends Activity {

    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private MyCreditsAdapter mAdapter;

    private TitleBar titleBar;
    private ListView mListView;
    private TextView txt_credit;
    private LinearLayout ly_credits_rules;
    /**
     * Page number sent with the next request; a failed load-more moves it back by one.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_credits);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setDividerHeight(1);
        titleBar.setDividerColor(getResources().getColor(R.color.color_73b0f4));
        titleBar.setBackgroundColor(getResources().getColor(R.color.color_73b0f4));
        titleBar.setTitle("我的积分");
        titleBar.setTitleColor(getResources().getColor(R.color.white));

        titleBar.setLeftImageResource(R.drawable.back_green);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCreditsActivity.this.finish();
            }
        });

        txt_credit = (TextView) findViewById(R.id.txt_credit);
        ly_credits_rules = (LinearLayout) findViewById(R.id.ly_credits_rules);

        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
        mListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new MyCreditsAdapter();
        mListView.setAdapter(mAdapter);
        MREmptyView emptyView = (MREmptyView) LayoutInflater.from(this).inflate(R.layout.item_custom_emptyview, mListView, false);
        mAdapter.setEmptyView(emptyView);

        ptrClassicFrameLayout.setLoadMoreEnable(true);
        mListView.setFooterDividersEnabled(false);

        //刷新
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // A refresh always restarts from page 1 so the rows are replaced.
                pageIndex = 1;
                getData(pageIndex);
            }

        });

        //加载更多
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                pageIndex += 1;
                getData(pageIndex);
            }
        });

        // The first load runs through autoRefresh after 150 ms, which calls onRefreshBegin and
        // requests page 1.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);

        // 说明
        ly_credits_rules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyCreditsActivity.this, CreditDescriptionActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Sends the field pageIndex and pageSize; page is carried to the callback. A failure passes an
     * empty string, which takes the JSONException path.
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

        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        new OkHttp3ClientMgrNonModel(ServerAction.GetCreditDetailList, params, hanler, 0);
    }

    private void handleRequestResult(int page, String info) {
        try {
            JSONObject jsonObject = new JSONObject(info);
            // A missing "result" key throws and falls into the catch block below.
            int result = jsonObject.getInt("result");
            if (result == 1) {
                // The remaining credits are shown before datalist is parsed. If datalist is then
                // missing, the text stays updated while the catch path handles the list.
                int remainCredits = jsonObject.getInt("remainCredits");
                txt_credit.setText(remainCredits + "");
                if (jsonObject != null && jsonObject.length() > 0) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<CreditsBean>>() {
                    }.getType();
                    ArrayList<CreditsBean> datas = gson.fromJson(jsonObject.getString("datalist"), type);

                    // Page 1 replaces the adapter contents; later pages append.
                    if (page == 1) {
                        mAdapter.setData(datas);
                    } else {
                        mAdapter.appendData(datas);
                    }

                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.loadMoreComplete(true);

                    // For example, 7 rows against pageSize 20 ends paging, while a full 20 leaves
                    // load-more enabled.
                    if (datas == null || datas != null && datas.size() < pageSize) {
                        ptrClassicFrameLayout.setNoMoreData();
                    }
                    // Keeps the field equal to the page just loaded.
                    pageIndex = page;

                }
            } else {
                // Any other result on page 1 clears the whole list and turns off further loading.
                // During a load-more the rows are kept and the same page can be requested again.
                if (page == 1) {
                    mAdapter.setData(null);
                } else {
                    // For example, a failed load-more of page 3 sets this to 2, so the next
                    // load-more asks for page 3 again.
                    pageIndex = page - 1;
                }
                ptrClassicFrameLayout.refreshComplete();
                ptrClassicFrameLayout.loadMoreComplete(true);
                if (page == 1) {
                    // Paging is stopped only after a failed first page; a failed load-more leaves
                    // it available.
                    ptrClassicFrameLayout.setNoMoreData();
                }
            }

        } catch (JSONException e) {
            // A parse failure has the same effect as a non-1 result: on page 1 the list is emptied
            // and paging stops, during a load-more the rows are kept; both indicators are completed.
            if (page == 1) {
                mAdapter.setData(null);
            } else {
                pageIndex = page - 1;
            }
            ptrClassicFrameLayout.refreshComplete();
            ptrClassicFrameLayout.loadMoreComplete(true);
            if (page == 1) {
                ptrClassicFrameLayout.setNoMoreData();
            }
        }


    }

}
