/*
 * Shows one paged ranking list plus a header with the current user's own rank. onCreate inflates
 * the layout, wires pull-to-refresh and load-more on the PtrClassicFrameLayout, and schedules an
 * automatic refresh. Both gestures call getData, which posts ranktype, pageIndex and pageSize to
 * the GetStudentRank action. The response handler fills the header and replaces the list for page
 * 1, or appends rows for later pages, then closes the refresh and load-more indicators. The type
 * chosen by the host activity through setType survives recreation through the saved-state Bundle.
 */
package com.belvador.happyread.activity.ranking;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.MRBaseFragment;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.personalpage.PersonalHomePage;
import com.belvador.happyread.activity.ranking.adapter.RankingAdapter;
import com.belvador.happyread.beans.RankingBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.sp.UserSP;
import com.belvador.happyread.ui.sys.MREmptyView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RankingFragment extends MRBaseFragment {

    private CircleImageView image_head; //头像
    private TextView txt_rank;          //排行
    private TextView txt_level;         //头衔
    private TextView txt_flower;        //鲜花

    private RelativeLayout ly1;
    private ListView mListView;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private RankingAdapter mAdapter;
    /**
     * This is a 1-based page counter shared by both gestures and the request. Refresh resets it to
     * 1, and load-more advances it before calling getData.
     */
    private int pageIndex = 1;
    /**
     * Sets the number of rows requested per page. It is also the threshold used to detect the last
     * page.
     */
    private int pageSize = 20;
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A value set through setType is lost when the system recreates the fragment, so the
            // saved copy wins. The current value is only the fallback when the key is absent.
            type = savedInstanceState.getInt("type", type);
        }
        // The view tree is built and wired here rather than in onCreateView, which leaves the work
        // to the base class. The host's pager is passed only for layout parameters, with
        // attachToRoot false.
        mContentView = LayoutInflater.from(getActivity()).inflate
                (R.layout.fragment_ranking, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);

        ly1 = (RelativeLayout) mContentView.findViewById(R.id.ly1);
        image_head = (CircleImageView) mContentView.findViewById(R.id.image_head);
        txt_rank = (TextView) mContentView.findViewById(R.id.txt_rank);
        txt_level = (TextView) mContentView.findViewById(R.id.txt_level);
        txt_flower = (TextView) mContentView.findViewById(R.id.txt_flower);

        ptrClassicFrameLayout = (PtrClassicFrameLayout) mContentView.findViewById(R.id.list_view_frame);
        mListView = (ListView) mContentView.findViewById(R.id.list_view);

        mAdapter = new RankingAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setFooterDividersEnabled(false);
        // The ListView shows this view whenever the adapter reports no rows.
        MREmptyView mrEmptyView = (MREmptyView) LayoutInflater.from(getContext()).inflate(R.layout.item_custom_emptyview, mListView, false);
        mListView.setEmptyView(mrEmptyView);

        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh always restarts from page 1, so getData replaces the list and reloads
                // the header.
                pageIndex = 1;
                getData(pageIndex);
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The counter advances before the request, and failed rolls it back if this page
                // does not arrive.
                pageIndex++;
                getData(pageIndex);
            }
        });

        ly1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PersonalHomePage.class);
                // Opens the current user's personal page, using the uid read from UserSP rather
                // than anything in the ranking rows.
                intent.putExtra("uid", new UserSP(getActivity()).getUid());
                startActivity(intent);
            }
        });

        // The refresh fires 150 ms later from the layout's message queue. autoRefresh ends in
        // onRefreshBegin, which loads page 1.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate.
        outState.putInt("type", type);
    }

    /**
     * 获取接口数据
     *
     * @param page
     */
    private void getData(final int page) {
        // A new handler is built for each request and captures page. This lets the callback tell a
        // refresh from a load-more even though pageIndex is a shared field.
        MyHandler hanler = new MyHandler() {
            @Override
            public void success(Message msg) {
                Bundle bundle = msg.getData();
                String result = bundle.getString("info");
                try {
                    JSONObject object = new JSONObject(result);
                    // Expects an object holding RankList, an array of RankingBean, and MyRank, a
                    // single RankingBean. An empty object leaves both the list and the indicators
                    // untouched.
                    if (object != null && object.length() > 0) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<RankingBean>>() {
                        }.getType();
                        ArrayList<RankingBean> beans = gson.fromJson(object.getString("RankList"), type);

                        Type myRankType = new TypeToken<RankingBean>() {
                        }.getType();
                        RankingBean myrank = gson.fromJson(object.getString("MyRank"), myRankType);

                        // Only page 1 updates the header and replaces the rows; later pages
                        // append.
                        if (page == 1) {
                            initMyRank(myrank);
                            mAdapter.setData(beans);
                        } else {
                            mAdapter.appendData(beans);
                        }

                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.loadMoreComplete(true);
                        // A short page ends paging. With pageSize 20, a page of 13 rows calls
                        // setNoMoreData, while exactly 20 rows keeps load-more active so another
                        // request can follow.
                        if (beans == null || (beans != null && beans.size() < pageSize)) {
                            ptrClassicFrameLayout.setNoMoreData();
                        }
                    }

                } catch (JSONException e) {
                    // An unparseable body or a missing key closes both indicators and stops
                    // further load-more.
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                    ptrClassicFrameLayout.setNoMoreData();
                }

            }

            @Override
            public void failed(Message msg) {
                ptrClassicFrameLayout.refreshComplete();
                // A failed first-page request clears the list; a failed later page keeps the rows.
                if (page == 1) {
                    mAdapter.setData(null);
                } else {
                    ptrClassicFrameLayout.loadMoreComplete(true);
                    // Rolls the counter back so the next load-more asks for the same page again.
                    // If page 3 fails, pageIndex becomes 2 and the next loadMore requests 3.
                    pageIndex = page - 1;
                }
            }
        };
        Map<String, String> params = new HashMap<>();
        // The request sends the pageIndex field, which the refresh and load-more listeners set to
        // page right before calling getData.
        params.put("ranktype", type + "");
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        new OkHttp3ClientMgrNonModel(ServerAction.GetStudentRank, params, hanler, 0);
    }

    /**
     * 初始化自己的排名数据
     *
     * @param bean
     */
    private void initMyRank(RankingBean bean) {
        // Fills the header from MyRank. The avatar shows the default photo until Glide finishes
        // loading, then is center-cropped into the circle.
        Glide.with(getActivity())
                .load(bean.getPhotoStr())
                .asBitmap()
                .placeholder(R.drawable.img_photo_def)
                .centerCrop()
                .into(image_head);
        txt_rank.setText(bean.getRowIndex() + "");
        txt_level.setText(bean.getMyTitle());
        txt_flower.setText(bean.getFlowerNumber() + "");
    }

}
