/*
 * Lists well-rated reading reflections for one book in a pull-to-refresh RecyclerView with
 * load-more paging. setSource must supply the book id and source before the first request, which
 * initView triggers through an auto refresh posted 100 ms after setup. Refresh, load-more and the
 * title toggle all call getData with a page number. handleRequestResult then replaces or appends
 * items, updates the paging state and stores the confirmed page in _page. A click on the title
 * flips _byClassmate between 0 and 1 according to isShow, and reloads from page 1.
 */
package com.belvador.happyread.activity.bookstore;

import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.EventFragment;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.bookstore.adapters.BookThoughtItemAdapter;
import com.belvador.happyread.beans.BookThoughtBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.ui.SwipyAppBarScrollListener;
import com.belvador.happyread.ui.sys.MREmptyView;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 书籍下的优秀读后感
 */
public class FragmentBookArticle extends EventFragment implements View.OnClickListener {

  private BookThoughtItemAdapter _adapter;
  private int _bookId;
  private int _comeFrom;
  private PtrClassicFrameLayout ptrClassicFrameLayout;
  private RecyclerAdapterWithHF recyclerAdapterWithHF;
  private TextView tv_title;
  private ImageView iv_image;
  /**
   * Last page confirmed by a successful response; load-more requests _page + 1.
   */
  private int _page = 0;
  /**
   * Page size sent to the server, and also the threshold used to detect the final page.
   */
  private int _pageSize = 30;
  /**
   * The list parsed from the last response; null when it failed to parse.
   */
  ArrayList<BookThoughtBean> bookThoughtBeens = null;
  /**
   * Filter flag sent as byClassmate, either 0 or 1, switched by the title click.
   */
  private int _byClassmate;
  /**
   * Set from _byClassmate after each response (true for 1). It starts true while _byClassmate
   * starts at 0, so a click before any response sets 0 again.
   */
  private boolean isShow = true;

  public void setSource(int bookId, int comeFrom) {
    _bookId = bookId;
    _comeFrom = comeFrom;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Inflated against the activity's viewpager for layout params but not attached to it; the
    // resulting view is kept in mContentView.
    mContentView = LayoutInflater.from(getContext())
        .inflate(R.layout.fragment_book_article, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);

    initView();
  }

  private void initView() {
    ptrClassicFrameLayout =  (PtrClassicFrameLayout)findViewById(R.id.list_view_frame);
    RecyclerView listView = (RecyclerView) findViewById(R.id.list_view);
    tv_title = (TextView) findViewById(R.id.content2);
    iv_image = (ImageView) findViewById(R.id.image);
    tv_title.setOnClickListener(this);
    listView.setLayoutManager(new LinearLayoutManager(getContext()));

    _adapter = new BookThoughtItemAdapter(getContext());
    recyclerAdapterWithHF = new RecyclerAdapterWithHF(_adapter);
    listView.setAdapter(recyclerAdapterWithHF);

    // Casts the host to BookDetailActivity; the scroll listener ties list scrolling to that
    // activity's app bar and the refresh frame.
    AppBarLayout appBarLayout = (AppBarLayout) ((BookDetailActivity) getActivity()).findViewById(R.id.appBarLayout);
    SwipyAppBarScrollListener swipyAppBarScrollListener = new SwipyAppBarScrollListener(appBarLayout, ptrClassicFrameLayout, listView);
    listView.addOnScrollListener(swipyAppBarScrollListener);
    _adapter.setEmptyView((MREmptyView) LayoutInflater.from(getContext()).inflate(R.layout.item_custom_emptyview, listView, false));

    ptrClassicFrameLayout.setLoadMoreEnable(true);
    ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
      @Override
      public void onRefreshBegin(PtrFrameLayout frame) {
        // Pull-to-refresh always restarts from page 1.
        _page = 1;
        getData(_page);
      }
    });

    ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override public void loadMore() {
        getData(_page + 1);
      }
    });

    // autoRefresh is posted 100 ms later instead of being called immediately; it starts the
    // refresh handler above, which loads page 1.
    ptrClassicFrameLayout.postDelayed(new Runnable() {
      @Override
      public void run() {
        ptrClassicFrameLayout.autoRefresh(true);
      }
    }, 100);
  }

  private void getData(final int page) {
    // No request is sent while mHandler is null.
    if (mHandler != null) {
      MyHandler imageListhandler = new MyHandler() {
        @Override public void success(Message msg) {
          // Both outcomes close the progress dialog that onClick opens.
          stopProgressDialog();
          String data = msg.getData().getString("info");
          handleRequestResult(page, data);
        }

        @Override public void failed(Message msg) {
          stopProgressDialog();
          handleRequestResult(page, null);
        }
      };
      Map<String, String> params = new HashMap<>();
      params.put("pageIndex", String.valueOf(page));
      params.put("pageSize", "" + _pageSize);
      params.put("bookId", String.valueOf(_bookId));
      params.put("comeFrom", String.valueOf(_comeFrom));
      params.put("byClassmate", String.valueOf(_byClassmate));
      new OkHttp3ClientMgrNonModel(ServerAction.GetGoodFeelList, params, imageListhandler, 0);
    }
  }

  private void handleRequestResult(int page, String data) {
    if (_adapter != null) {
      // Cleared first, so a failed or unparsable response counts as an empty page; a null data
      // string makes the JSONObject constructor throw, and the outer catch absorbs it.
      bookThoughtBeens = null;
      try {
        JSONObject info = new JSONObject(data);
        if (info != null && info.length() > 0) {
          Gson gson = new Gson();
          Type type = new TypeToken<ArrayList<BookThoughtBean>>() {
          }.getType();
          try {
            bookThoughtBeens = gson.fromJson(info.getString("feelList"), type);
          } catch (Exception e) {
          }
        }
      } catch (Throwable e) {

      }
      // Page 1 replaces the list and any other page appends; for example, a load-more after page 1
      // requests page 2 and appends its items.
      if (page == 1) {
        _adapter.setData(bookThoughtBeens);
      } else {
        _adapter.appendData(bookThoughtBeens);
      }
      // The frame is hidden only when this response brought nothing and the adapter is still
      // empty.
      if ((bookThoughtBeens == null || bookThoughtBeens.size() == 0) && _adapter.getItemCount() == 0) {
        ptrClassicFrameLayout.setVisibility(View.GONE);
      } else {
        ptrClassicFrameLayout.setVisibility(View.VISIBLE);
      }
      if (_byClassmate == 0) {
        isShow = false;
      } else {
        isShow = true;
      }
      // Both the refresh and load-more indicators are stopped whatever the outcome.
      ptrClassicFrameLayout.refreshComplete();
      ptrClassicFrameLayout.loadMoreComplete(true);
      // A failed request leaves paging and the page as they were, so load-more asks again.
      if (data == null) return;
      // A short page ends paging: with _pageSize 30, a response of 12 items calls setNoMoreData,
      // while exactly 30 leaves load-more open.
      if (null == bookThoughtBeens || bookThoughtBeens.size() < _pageSize) {
        ptrClassicFrameLayout.setNoMoreData();
      }
      _page = page;
    }
  }

  @Override public void onClick(View v) {
    if (isShow) {
      iv_image.setVisibility(View.INVISIBLE);
      tv_title.setTextColor(getResources().getColor(R.color.color_333333));
      _byClassmate = 0;
    } else {
      iv_image.setVisibility(View.VISIBLE);
      tv_title.setTextColor(getResources().getColor(R.color.default_green));
      _byClassmate = 1;
    }
    startProgressDialog();
    // Switching the filter restarts at page 1 and re-enables load-more, which an earlier short
    // page may have switched off.
    _page = 1;
    getData(_page);
    ptrClassicFrameLayout.setLoadMoreEnable(true);
  }

  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      TCAgent.onPageStart(mContext, "书籍优秀读后感");
    } else {
      TCAgent.onPageEnd(mContext, "书籍优秀读后感");
    }
  }
}
