/*
 * Shows the books a student has collected in a pull-to-refresh grid, with an image shown instead
 * when the first page is empty. The student id comes from the hosting StudentDetailActivity: it is
 * read in onCreate, and read again before a pull if it is still empty. getMyLike sends a paged
 * request through Api. Its callback merges the book lists of every collection entry into the one
 * list that BookAdapter draws from. pageIndex moves forward only after a successful response that
 * has entries, so pulling up asks for whichever page has not loaded yet.
 */
package com.belvador.happyread.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.belvador.happyread.BaseActivity;
import com.belvador.happyread.BookDetailActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.StudentDetailActivity;
import com.belvador.happyread.adapter.BookAdapter;
import com.belvador.happyread.api.Api;
import com.belvador.happyread.bean.BookBean;
import com.belvador.happyread.bean.StuCollectInfoBean;
import com.belvador.happyread.bean.TestBean;
import com.belvador.happyread.utils.Util;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class StudentLikeBookFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private int pageSize = 10;
    /**
     * Next page to request: it starts at 1, a pull down sets it back to 1, and onSuccess adds one
     * after each page that returns collection entries.
     */
    private int pageIndex = 1;
    private PullToRefreshGridView gridView;
    private ImageView empty_view;
    private BookAdapter adapter;
    /**
     * The adapter shares this list, so the callback changes it in place and then calls
     * notifyDataSetChanged instead of replacing it.
     */
    private ArrayList<BookBean> list;
    private String uid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast means this fragment must be hosted by StudentDetailActivity; any other host
        // throws ClassCastException here.
        uid = ((StudentDetailActivity) getActivity()).getStuId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_recommend, null);
        gridView = (PullToRefreshGridView) view.findViewById(R.id.gridview);
        // BOTH turns on the header pull, which reloads from page 1, and the footer pull, which
        // loads the next page.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        gridView.getFooterLayout().setPullLabel("上拉加载更多");
        gridView.getHeaderLayout().setPullLabel("下拉刷新数据");
        empty_view = (ImageView) view.findViewById(R.id.empty_view);
        list = new ArrayList<BookBean>();
        adapter = new BookAdapter(getActivity(), list);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Reset before the request so the callback sees page 1 and clears the old books
                // before adding new ones.
                pageIndex = 1;
                // The id can still be empty if the activity had none at onCreate, so it is read
                // again before each pull.
                if (Util.isEmpty(uid)) {
                    uid = ((StudentDetailActivity) getActivity()).getStuId();
                }
                getMyLike(uid, pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (Util.isEmpty(uid)) {
                    uid = ((StudentDetailActivity) getActivity()).getStuId();
                }
                // pageIndex is not raised here because onSuccess already raised it. Example: after
                // page 1 loads, pageIndex is 2, so this pull asks for page 2.
                getMyLike(uid, pageIndex);
            }
        });
        // On a fresh fragment pageIndex is 1, so the first load replaces the list.
        getMyLike(uid, pageIndex);
        return view;
    }

    /**
     * pageNum is final so the callback can tell a first page, which clears the list or shows the
     * empty image, from a later page, which appends.
     */
    public void getMyLike(String uid, final int pageNum) {
        Api api = new Api(getActivity(), new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // The response can arrive after the fragment is detached; returning here also
                // skips onRefreshComplete.
                if (getActivity() == null) {
                    return;
                }
                ((BaseActivity) getActivity()).closeProgressDialog();
                ((BaseActivity) getActivity()).showShortToast("接口调用异常，请稍后再试");
                gridView.onRefreshComplete();
            }

            @Override
            public void onStart() {
                // The progress dialog opens at the start of every request, pulls included, and
                // onFailure or onSuccess closes it.
                super.onStart();
                ((BaseActivity) getActivity()).showProgressDialog("加载中...");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                if (getActivity() == null) {
                    return;
                }
                ((BaseActivity) getActivity()).closeProgressDialog();
                // Any parse or view exception in this block is caught and dropped, so the method
                // still reaches onRefreshComplete below.
                try {
                    StuCollectInfoBean bean = new Gson().fromJson(t, StuCollectInfoBean.class);
                    if (bean != null) {
                        if (bean.result == 1) {
                            if (bean.collectionList != null && bean.collectionList.size() > 0) {
                                empty_view.setVisibility(View.GONE);
                                gridView.setVisibility(View.VISIBLE);
                                if (pageNum == 1) {
                                    list.clear();
                                }
                                for (int i = 0; i < bean.collectionList.size(); i++) {
                                    TestBean tbBean = bean.collectionList.get(i);
                                    // Each collection entry carries its own book list; null or
                                    // empty ones are skipped, and the rest are appended in
                                    // response order.
                                    if (tbBean != null && tbBean.BookList != null && tbBean.BookList.size() > 0) {
                                        list.addAll(tbBean.BookList);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                // This runs whenever collectionList has entries, even if every one
                                // of their book lists was empty.
                                pageIndex++;
                            } else {
                                // An empty later page leaves the grid as it is and does not
                                // advance pageIndex, so the next pull up asks for the same page
                                // again.
                                if (pageNum == 1) {
                                    empty_view.setVisibility(View.VISIBLE);
                                    gridView.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            ((BaseActivity) getActivity()).showShortToast(bean.msg);
                        }
                    }
                } catch (Exception e) {
                }
                // Stops the header or footer spinner both for a result of 1 and for an error
                // result.
                gridView.onRefreshComplete();
            }
        });
        // The callback runs asynchronously once this request completes.
        api.stuCollections(uid, pageNum);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid has no header row, so position indexes list directly.
        if (list == null || list.get(position) == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), BookDetailActivity.class);
        // The detail screen receives the book id under the key "id".
        intent.putExtra("id", list.get(position).BookId);
        startActivity(intent);
    }
}
