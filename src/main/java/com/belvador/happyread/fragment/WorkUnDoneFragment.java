/*
 * Lists the current user's work that is not yet marked, in a pull-to-refresh list, with an image
 * shown when there is nothing to list. A pull down or the public refresh method reloads page 1,
 * and a pull up raises pageIndex first and then loads that page. getFeelList sends the user id,
 * work type "1", the page and the page size through Api. Its callback replaces or extends the list
 * behind WorkMarkAdapter and then sets which view is visible. Both callbacks return at once if the
 * fragment has been detached, so in that case no views are touched.
 */
package com.belvador.happyread.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvador.happyread.BaseActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.WorkMarkDetailActivity;
import com.belvador.happyread.adapter.WorkMarkAdapter;
import com.belvador.happyread.api.Api;
import com.belvador.happyread.bean.WorkMarkBean;
import com.belvador.happyread.bean.WorkMarkInfoBean;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class WorkUnDoneFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * The adapter shares this list, so the callback changes it in place and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<WorkMarkBean> dateList;

    private WorkMarkAdapter adapter;

    private PullToRefreshListView listview;

    // 1: not yet marked
    private String feelType = "1";

    private ImageView img_empty;

    private int pageSize = 10;

    /**
     * Page sent with each request; the callback's pageNum only decides whether to clear the list
     * first.
     */
    private int pageIndex = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_work_undone, null);

        img_empty = (ImageView) view.findViewById(R.id.img_empty);

        listview = (PullToRefreshListView) view.findViewById(R.id.list_undone);
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        dateList = new ArrayList<WorkMarkBean>();
        adapter = new WorkMarkAdapter(getActivity(), dateList);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reset so the callback sees page 1 and replaces the rows instead of appending.
                pageIndex = 1;
                getFeelList(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised before the request. Example: after page 1 loads, a pull up sends page 2
                // and a second pull up sends page 3, whatever page 2 returned.
                pageIndex++;
                getFeelList(pageIndex);
            }
        });

        ((BaseActivity) getActivity()).showProgressDialog("加载中...");
        // The progress dialog opened just above is closed by either callback; onStart opens none,
        // so pulls show only the list's spinner.
        getFeelList(pageIndex);

        return view;
    }

    /**
     * Does nothing when getActivity() is null, that is, when the fragment is not attached.
     */
    public void refresh() {
        if (getActivity() != null) {
            pageIndex = 1;
            getFeelList(1);
        }
    }

    /**
     * pageNum is final so the callback can compare it; every caller passes the current pageIndex,
     * so it matches the page sent.
     */
    private void getFeelList(final int pageNum) {
        Api api = new Api(getActivity(), new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Returning here when detached also skips onRefreshComplete.
                if (getActivity() == null) {
                    return;
                }
                ((BaseActivity) getActivity()).closeProgressDialog();
                ((BaseActivity) getActivity()).showShortToast("未批阅数据加载异常，请稍后再试");
                // Stops the spinner after a failure so the user can pull again.
                listview.onRefreshComplete();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // A response that arrives after detaching is dropped before any view is changed.
                if (getActivity() == null) {
                    return;
                }
                ((BaseActivity) getActivity()).closeProgressDialog();
                try {
                    WorkMarkInfoBean bean = new Gson().fromJson(t, WorkMarkInfoBean.class);
                    if (bean != null) {
                        if (bean.result == 1) {
                            // A result of 1 with a null feelList skips this block and reaches the
                            // check below, which shows the empty image.
                            if (bean.feelList != null) {
                                // The list is cleared before the size is checked, so an empty page
                                // 1 leaves no rows.
                                if (pageNum == 1) {
                                    dateList.clear();
                                }
                                if (bean.feelList.size() != 0) {
                                    dateList.addAll(bean.feelList);
                                    adapter.notifyDataSetChanged();
                                    img_empty.setVisibility(View.GONE);
                                    listview.setVisibility(View.VISIBLE);
                                } else {
                                    // An empty later page shows the no-more-data toast; an empty
                                    // page 1 is left to the visibility check below.
                                    if (pageNum > 1) {
                                        ((BaseActivity) getActivity()).showShortToast("无更多数据");
                                    }
                                }
                                // Visibility follows the total size of the list, so rows from
                                // earlier pages stay visible after an empty later page.
                                if (dateList.size() == 0) {
                                    img_empty.setVisibility(View.VISIBLE);
                                    listview.setVisibility(View.GONE);
                                } else {
                                    img_empty.setVisibility(View.GONE);
                                    listview.setVisibility(View.VISIBLE);
                                }
                            }
                            if (bean.feelList == null) {
                                img_empty.setVisibility(View.VISIBLE);
                                listview.setVisibility(View.GONE);
                            }
                        } else {
                            ((BaseActivity) getActivity()).showShortToast(bean.msg);
                        }
                    }
                } catch (Exception e) {
                    // A parse failure is printed, and the spinner is still stopped below.
                    e.printStackTrace();
                }

                listview.onRefreshComplete();
            }
        });

        // pageSize is sent with every request, so each page asks for 10 items.
        api.getFeelList(mainApp.getUID(), feelType, pageIndex, pageSize);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list view's pull-to-refresh header takes position 0
        if (dateList == null || dateList.get(position - 1) == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), WorkMarkDetailActivity.class);
        intent.putExtra("id", dateList.get(position - 1).FeelId);
        // The type is sent with the id so the detail screen gets both for the tapped row.
        intent.putExtra("feelType", dateList.get(position - 1).FeelType);
        startActivity(intent);
    }
}
