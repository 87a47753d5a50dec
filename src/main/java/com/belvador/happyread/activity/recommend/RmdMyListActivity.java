/*
 * Shows a paged, searchable grid of the user's recommended books fetched from the server, and
 * opens a detail screen when one is tapped. initCenter binds the views and adapter, initData
 * styles the search view and starts a pull-to-refresh after 100 ms, and initAction attaches the
 * listeners. The search, refresh and load-more listeners set or advance the shared pageIndex and
 * searchKey fields and then call getData, which posts a QueryPromoteBook request and hands the
 * reply to handleRequestResult; initRefresh is the fallback that empties the grid. A tapped item
 * triggers a second GetBookDetailShow request, and both beans are passed to RmdDetailsActivity.
 */
package com.belvador.happyread.activity.recommend;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.GridViewWithHeaderAndFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.R;
import com.belvador.happyread.TemplateActivity;
import com.belvador.happyread.activity.recommend.adapter.RmdTjAdapter;
import com.belvador.happyread.beans.BookDetailBean;
import com.belvador.happyread.beans.RmdMyBookBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.ui.sys.MREmptyView;
import com.belvador.happyread.utils.DensityUtils;
import com.belvador.happyread.utils.SystemInfo;
import com.belvador.happyread.utils.T;
import com.belvador.happyread.utils.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RmdMyListActivity extends TemplateActivity {
    private EditText etSearch;
    private GridViewWithHeaderAndFooter rmdGridView;
    private PtrClassicFrameLayout ptrClassicFrameLayout;

    /**
     * Alias of this for the anonymous listeners and handlers, where a bare this would refer to the
     * inner object.
     */
    private Activity activity = this;
    private RmdTjAdapter mAdapter;
    private SearchView mSearchView;

    /**
     * One-based page number. Searches and refreshes reset it to 1, load-more increments it, and a
     * failed load-more decrements it again.
     */
    private int pageIndex = 1;
    /**
     * Sent as pagesize, and also used to detect the last page: a reply with fewer items than this
     * ends load-more.
     */
    private int pageSize = 15;

    @Override
    protected int centerLayoutId() {
        return R.layout.activity_recommend_list;
    }

    @Override
    protected void initCenter(View centerView) {
        setTitleTextRes("我推荐的书目");
        findViewById(R.id.rmd_topLayout).setVisibility(View.VISIBLE);
        mSearchView = (SearchView) findViewById(R.id.search);
        ((ImageView) mSearchView.findViewById(R.id.search_button)).setImageResource(R.drawable.icon_search_orng);
        etSearch = (EditText) findViewById(R.id.rmd_etSearch);
        rmdGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.rmd_clsgridview);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);

        // Mode 0 makes the adapter show each book's creation date instead of hiding the date row.
        mAdapter = new RmdTjAdapter(this, 0, rmdGridView);
        // Screen height minus 120 dp; for example 1920 px at density 3 gives 1920 − 360 = 1560.
        mAdapter.setParentHeight(activity.getResources().getDisplayMetrics().heightPixels - DensityUtils.dp2px(activity, 120));
        // Inflated against rmdGridView only for its layout params; passing false leaves it
        // unattached so the adapter can supply it as a row.
        mAdapter.setEmptyView((MREmptyView) LayoutInflater.from(activity).inflate(R.layout.item_custom_emptyview, rmdGridView, false));
        rmdGridView.setAdapter(mAdapter);
        // Without this the footer never calls loadMore, so only the first page would ever load.
        ptrClassicFrameLayout.setLoadMoreEnable(true);
    }

    @Override
    protected void initData() {
        initSearchView();
        // The first load is posted 100 ms later; autoRefresh(true) drives the refresh header into
        // onRefreshBegin, which loads page 1.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 100);
    }

    /**
     * Stays null until a search runs; getData adds it as the name filter only when it is
     * non-empty.
     */
    private String searchKey;

    @Override
    protected void initAction() {
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (mSearchView != null) {
                    // Hide input method.
                    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                    }
                    // Clear focus.
                    mSearchView.clearFocus();
                    // Resetting to page 1 makes handleRequestResult replace the grid rather than
                    // append to it.
                    searchKey = query;
                    pageIndex = 1;
                    getData();
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only text that SystemInfo.isString rejects triggers a query, which drops the
                // filter and reloads page 1; other keystrokes wait for submit.
                if (!SystemInfo.isString(newText)) {
                    searchKey = "";
                    pageIndex = 1;
                    getData();
                }
                return true;
            }
        });

        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clears the EditText and the key typed there; a key from the search view stays
                // with its text.
                if (searchKey != null && searchKey.equals(etSearch.getText().toString())) searchKey = "";
                etSearch.setText("");
                // Restores the three-column layout, because initRefresh switches to one column to
                // show the empty view.
                rmdGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                rmdGridView.setNumColumns(3);
                pageIndex = 1;
                getData();
            }
        });

        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // A failed request rolls this back in getData's failure handler, so the next pull
                // asks for the same page again.
                pageIndex++;
                getData();
            }
        });

        etSearch.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both key-down and key-up arrive, so acting only on ACTION_UP runs one search per
                // Enter press; returning false leaves the event to the default handling.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    //处理事件
                    searchKey = String.valueOf(etSearch.getText());
                    if (Utility.isEmpty(searchKey)) {
                        T.showLong(activity, "搜索内容不能为空!");
                        // searchKey already holds the empty text at this point, so a later refresh
                        // or load-more runs unfiltered.
                        return false;
                    }
                    pageIndex = 1;
                    getData();
                }
                return false;
            }
        });

        rmdGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped bean is captured as final so the response handler can pass it on to
                // the detail screen.
                final RmdMyBookBean rmdMyBookBean = (RmdMyBookBean) parent.getAdapter().getItem(position);
                if (rmdMyBookBean != null) {
                    MyHandler hanler = new MyHandler() {
                        @Override
                        public void success(Message msg) {
                            String result = msg.getData().getString("info");
                            Log.e("result", "" + result);
                            Type type = new TypeToken<BookDetailBean>() {
                            }.getType();
                            // Navigation happens only for a non-empty JSON object; a JSONException
                            // is printed and the user sees nothing.
                            if (!Utility.isEmpty(result)) {
                                try {
                                    JSONObject object = new JSONObject(result);
                                    if (object != null && object.length() > 0) {
                                        Gson gson = new Gson();
                                        BookDetailBean bookDetailBean = (BookDetailBean) gson.fromJson(object.getString("book"), type);
                                        Bundle b = new Bundle();
                                        b.putSerializable("RmdMyBookBean", rmdMyBookBean);
                                        b.putSerializable("BookDetailBean", bookDetailBean);
                                        startToActivity(RmdDetailsActivity.class, b);
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                        @Override
                        public void failed(Message msg) {
                            T.showLong(activity, "网络繁忙,请稍后重试!");
                        }
                    };
                    Map<String, String> params = new HashMap<String, String>();
                    // The book id comes from the promoted-book bean, and type is always "1" here.
                    params.put("bookId", "" + rmdMyBookBean.getPromoteBookId());
                    params.put("type", "1");
                    // The client instance is not kept; the handler is the only way the result
                    // comes back.
                    new OkHttp3ClientMgrNonModel(ServerAction.GetBookDetailShow, params, hanler, 0);
                }
            }
        });
    }

    /**
     * Styles the search field and expands it in place, then drops its focus so the field does not
     * start focused when the screen opens.
     */
    private void initSearchView() {
        ((ImageView) mSearchView.findViewById(R.id.search_button)).setImageResource(R.drawable.icon_search_orng);
        ((SearchView.SearchAutoComplete) mSearchView.findViewById(R.id.search_src_text)).setTextSize(14);
        View mSearchPlate = findViewById(R.id.search_plate);
        mSearchPlate.setBackgroundColor(Color.TRANSPARENT);
        mSearchView.setSubmitButtonEnabled(true);
        mSearchView.onActionViewExpanded();
        mSearchView.setFocusable(false);
        mSearchView.clearFocus();
    }

    /**
     * Builds the query from pageIndex, pageSize and searchKey as they are at call time, so each
     * caller sets those fields before calling.
     */
    private void getData() {
        MyHandler hanler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String result = msg.getData().getString("info");
                Log.e("result", "" + result);
                handleRequestResult(result);
            }
            @Override
            public void failed(Message msg) {
                // A failed later page keeps the rows already shown: if page 3 fails, pageIndex
                // goes back to 2 and the next loadMore asks for 3 again. A failed first page
                // empties the grid.
                if (pageIndex > 1) {
                    pageIndex--;
                    ptrClassicFrameLayout.loadMoreComplete(true);
                    return;
                }
                initRefresh();
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageindex", "" + pageIndex);
        params.put("pagesize", "" + pageSize);
        if (!Utility.isEmpty(searchKey)) {
            params.put("name", searchKey);
        }
        new OkHttp3ClientMgrNonModel(ServerAction.QueryPromoteBook, params, hanler, 0);
    }

    /**
     * Expects a JSON object whose "datalist" string holds an array of RmdMyBookBean.
     */
    private void handleRequestResult(String result) {
        try {
            if (Utility.isEmpty(result)) {
                initRefresh();
            } else {
                JSONObject object = new JSONObject(result);
                if (object != null && object.length() > 0) {
                    Gson gson = new Gson();
                    Type type = new com.google.gson.reflect.TypeToken<ArrayList<RmdMyBookBean>>() {
                    }.getType();
                    ArrayList<RmdMyBookBean> bookBeens = (ArrayList<RmdMyBookBean>) gson.fromJson(object.getString("datalist"), type);
                    // An empty first page shows the empty view. An empty later page falls through
                    // to appendData and then setNoMoreData.
                    if (pageIndex == 1 && (bookBeens == null || bookBeens.size() == 0)) {
                        initRefresh();
                        return;
                    }
                    // Undoes the single-column layout that initRefresh may have set.
                    rmdGridView.setNumColumns(3);
                    if (pageIndex == 1) {
                        mAdapter.setData(bookBeens);
                    } else {
                        mAdapter.appendData(bookBeens);
                    }
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                    // With pageSize 15, a full page of 15 leaves load-more on and a page of 7 ends
                    // it; if the total is an exact multiple of 15, one extra empty request is
                    // needed.
                    if (bookBeens == null || bookBeens.size() < pageSize) {
                        ptrClassicFrameLayout.setNoMoreData();
                    }
                }
            }
        } catch (JSONException e1) {
            // Malformed JSON is treated like an empty reply, even on later pages, so the rows
            // already shown are cleared.
            initRefresh();
        }
    }

    /**
     * Switches to a single column so the empty view spans the grid, clears the adapter's data,
     * stops both indicators and turns load-more off.
     */
    private void initRefresh() {
        rmdGridView.setNumColumns(1);
        mAdapter.setData(null);
        ptrClassicFrameLayout.refreshComplete();
        ptrClassicFrameLayout.loadMoreComplete(true);
        ptrClassicFrameLayout.setNoMoreData();
    }
}
