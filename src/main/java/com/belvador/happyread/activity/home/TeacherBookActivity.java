/*
 * Lists recommended books in a paged pull-to-refresh grid. onCreate computes a per-item width;
 * initView, run when the window is attached, wires the adapter, the refresh, load-more, back,
 * search and item-click handlers, and then schedules the first load. getData sends each request,
 * and its callback passes the page number and reply text to handleRequestResult. That method
 * replaces the list for page 1 or appends for later pages, records the page in _page, and switches
 * between two columns and a single column for the empty view. It also marks the end of data when a
 * page comes back short.
 */
package com.belvador.happyread.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.GridViewWithHeaderAndFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.EventActivity;
import com.belvador.happyread.MRUtility;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.bookstore.SearchActivity;
import com.belvador.happyread.activity.bookstore.TeacherBookDetailActivity;
import com.belvador.happyread.activity.home.adapter.PromoteBookAdapter;
import com.belvador.happyread.beans.RmdMyBookBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.UpdateShoppingCartEvent;
import com.belvador.happyread.eventbus.UpdateShoppingCartNumberEvent;
import com.belvador.happyread.ui.sys.MREmptyView;
import com.belvador.happyread.utils.DensityUtils;
import com.belvador.happyread.utils.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class TeacherBookActivity extends EventActivity {

    /**
     * Last page whose reply parsed. Load-more asks for _page + 1, so a failed load-more requests
     * the same page again.
     */
    private int _page = 1;
    /**
     * Number of rows requested per page; it is also the threshold that detects the last page.
     */
    private int _pageSize = 30;
    private PtrClassicFrameLayout grid_view_frame;
    private GridViewWithHeaderAndFooter grid_view;
    private PromoteBookAdapter _adapter;
    private Context context = this;
    private ImageView backBtn;
    private ImageView serach_Btn;
    /**
     * Pixel width of one grid item, computed in onCreate and given to the adapter.
     */
    int width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_teacher_book);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        width = wm.getDefaultDisplay().getWidth();
        // Two columns share the screen width left after 50dp of spacing; on a 1080px screen at
        // density 3 that is (1080 - 150) / 2 = 465px per item.
        width = ((int) (width - DensityUtils.dp2px(context, 50))) / 2;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The grid is wired and the first load scheduled only once the window is attached, after
        // width has been computed in onCreate.
        initView();
    }

    private void initView() {
        backBtn = (ImageView) findViewById(R.id.backBtn);
        serach_Btn = (ImageView) findViewById(R.id.serach_Btn);
        grid_view_frame = (PtrClassicFrameLayout) findViewById(R.id.grid_view_frame);
        grid_view = (GridViewWithHeaderAndFooter) findViewById(R.id.grid_view);
        grid_view_frame.setLoadMoreEnable(true);
        _adapter = new PromoteBookAdapter();
        _adapter.setWidth(width);
        grid_view.setAdapter(_adapter);
        // Screen height minus 120dp, e.g. 1920 - 360 = 1560px at density 3, is handed to the
        // adapter as the parent height.
        _adapter.setParentHeight(getResources().getDisplayMetrics().heightPixels - DensityUtils.dp2px(this, 120));
        MREmptyView emptyView = (MREmptyView) LayoutInflater.from(this).inflate(R.layout.item_custom_emptyview, grid_view, false);
        _adapter.setEmptyView(emptyView);

        grid_view_frame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull resets to page 1 so that the reply replaces the list instead of appending
                // to it.
                _page = 1;
                grid_view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                getData(_page);
            }
        });

        grid_view_frame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // _page is not advanced here; it only moves when a reply parses.
                getData(_page + 1);
            }
        });

        //返回
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //详情
        grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The empty view is itself a grid cell, so clicks on it are ignored; otherwise the
                // position indexes the adapter data, whose items are RmdMyBookBean.
                if (!(view instanceof MREmptyView)) {
                    Intent intent = new Intent();
                    intent.putExtra("bookId", ((RmdMyBookBean) _adapter.getData().get(position)).getPromoteBookId());
                    intent.setClass(context, TeacherBookDetailActivity.class);
                    startActivity(intent);
                }
            }
        });

        //搜索
        serach_Btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, SearchActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
        autoRefesh();
    }

    private void autoRefesh() {
        // After 100ms this shows the refresh header and requests _page, which is still 1 unless a
        // reply has already been parsed.
        grid_view_frame.postDelayed(new Runnable() {
            @Override
            public void run() {
                grid_view_frame.autoRefresh(true);
                getData(_page);
            }
        }, 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(UpdateShoppingCartNumberEvent event) {
    }

    @Subscribe
    public void onEventMainThread(UpdateShoppingCartEvent event) {
    }


    private void getData(final int page) {
        MyHandler mHandler = new MyHandler() {

            @Override
            public void success(Message msg) {
                Bundle data = msg.getData();
                String result = data.getString("info");
                // The page value is captured per request, so each reply is handled as the page
                // that was asked for, whatever _page holds by then.
                handleRequestResult(page, result);
            }

            @Override
            public void failed(Message msg) {

                // On the first page null is treated like an empty reply and clears the list; a
                // failed load-more keeps the loaded books and allows another attempt.
                if (page == 1) {
                    handleRequestResult(page, null);
                } else {
                    grid_view_frame.loadMoreComplete(true);
                }
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        // Only pageIndex varies between requests; the size, grade, name and showtype values are
        // fixed for this screen.
        params.put("pageIndex", String.valueOf(page));
        params.put("pageSize", "" + _pageSize);
        params.put("gradeId", "0");
        params.put("name", "");
        params.put("showtype", "2");

        //请求推荐图书列表
        new OkHttp3ClientMgrNonModel(ServerAction.GetPromoteBookList, params, mHandler, 0);
    }

    /**
     * Resets to an empty list: it clears the adapter, ends both loading states and disables
     * load-more until the next pull.
     */
    private void initRefresh() {
        MRUtility.setCustomGridView(grid_view, 0);
        _adapter.setData(null);
        grid_view_frame.refreshComplete();
        grid_view_frame.loadMoreComplete(true);
        grid_view_frame.setNoMoreData();
    }

    private void handleRequestResult(int page, String result) {
        // A null or empty reply, such as a failed page-1 request, clears the list and stops here.
        if (Utility.isEmpty(result)) {
            initRefresh();
            return;
        }
        ArrayList<RmdMyBookBean> bookBeens = null;
        try {
            JSONObject object = new JSONObject(result);
            if (object != null && object.length() > 0) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<RmdMyBookBean>>() {
                }.getType();
                //更新图书
                bookBeens = gson.fromJson(object.getString("bookList"), type);
                // _page moves only for a non-empty object, so load-more continues from the last
                // page actually received.
                _page = page;
            }
        } catch (Throwable e) {
            // A parse or mapping failure empties the list, then still falls through with null
            // books: page 1 is reset again and a later page appends nothing.
            bookBeens = null;
            initRefresh();
        }
        // Two columns when there is at least one book; one column lets the empty view span the
        // full width.
        if (page == 1) {
            if (bookBeens != null && bookBeens.size() > 0) {
                grid_view.setNumColumns(2);
            } else {
                grid_view.setNumColumns(1);
            }
            _adapter.setData(bookBeens);
        } else {
            // Later pages decide by the combined total: for example, 0 new books plus 30 already
            // shown gives 30, so two columns stay.
            int count = (bookBeens == null ? 0 : bookBeens.size())
                    + _adapter.getRealCount();
            if (count > 0) {
                grid_view.setNumColumns(2);
            } else {
                grid_view.setNumColumns(1);
            }
            _adapter.appendData(bookBeens);
        }
        grid_view_frame.refreshComplete();
        grid_view_frame.loadMoreComplete(true);
        // A page shorter than _pageSize ends paging: 12 books when 30 were asked sets no more
        // data, while exactly 30 keeps load-more on until a later short page.
        if (bookBeens == null || bookBeens.size() < _pageSize) {
            grid_view_frame.setNoMoreData();
        }
    }
}
