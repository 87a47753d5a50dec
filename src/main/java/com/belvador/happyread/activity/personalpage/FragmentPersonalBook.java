/*
 * Shows one user's quizzed books (type 1) or collected books (type 2) as a paged grid with
 * pull-to-refresh and load-more. The host sets uid and type through the setters, and they are
 * saved and restored when the fragment is recreated. A refresh sets pageIndex to 1 and a load-more
 * raises it; both call getData, whose network callback passes the JSON to handleRequestResult.
 * That method replaces or appends the adapter data and tells the pull layout whether more pages
 * remain. Event-bus handlers reload or patch the grid when the signed-in user's own collections or
 * quizzes change.
 */
package com.belvador.happyread.activity.personalpage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.EventFragment;
import com.belvador.happyread.GlobalContext;
import com.belvador.happyread.MRUtility;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.bookstore.BookDetailActivity;
import com.belvador.happyread.activity.home.adapter.GessLikeItemAdapter;
import com.belvador.happyread.beans.BookBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.BookTestChangedEvent;
import com.belvador.happyread.eventbus.MyCollectionChangedEvent;
import com.belvador.happyread.ui.CustomGridView;
import com.belvador.happyread.ui.sys.MREmptyView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class FragmentPersonalBook extends EventFragment {
	private CustomGridView _GridViewWithHeaderAndFooter;
	private GessLikeItemAdapter mAdapter;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    
    /**
     * One-based page number. getData sends this field, not its own argument, so it must already
     * hold the page being requested.
     */
    private int pageIndex = 1;
	/**
	 * Both the page size sent to the server and the threshold: a page with fewer items than this
	 * ends load-more.
	 */
	private int pageSize = 12;
	/**
	 * Any value other than 1 or 2 makes handleRequestResult parse no list, so every page comes out
	 * empty.
	 */
	private int type;//1:测验，2:收藏
	private String uid;
      
    /**
     * uid and type are read only when requests are built and results parsed, so they must be set
     * before the first refresh, which onCreate schedules.
     */
    public void setUid(String currUid) {
		this.uid = currUid;
	}
    public void setType(int type) {
		this.type = type;
	}

    /**
     * A fragment the system recreates gets no setter calls, so uid and type travel in the saved
     * state and onCreate reads them back.
     */
    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("uid", uid);
		outState.putInt("type", type);
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			uid = savedInstanceState.getString("uid");
			type = savedInstanceState.getInt("type");
		}
		// The viewpager is passed only to supply layout params; attachToRoot is false, so the view
		// is not added to it here.
		mContentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_person_book, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
		ptrClassicFrameLayout = (PtrClassicFrameLayout) mContentView.findViewById(R.id.grid_view_frame);
		_GridViewWithHeaderAndFooter = (CustomGridView) mContentView
				.findViewById(R.id.grid_view);
		_GridViewWithHeaderAndFooter.setNeedIngroGridPadding(true);
        MRUtility.setUpCustomGridView(_GridViewWithHeaderAndFooter);
		
        View header = LayoutInflater.from(_GridViewWithHeaderAndFooter.getContext()).inflate(R.layout.head_bookstroe_teacher, _GridViewWithHeaderAndFooter, false);
		_GridViewWithHeaderAndFooter.addHeaderView(header);
		
		
		ptrClassicFrameLayout.setLoadMoreEnable(true);
        mAdapter = new GessLikeItemAdapter();
		_GridViewWithHeaderAndFooter.setAdapter(mAdapter);
		
		//设置emptyview
		MREmptyView emptyView = (MREmptyView) LayoutInflater.from(getContext()).inflate(R.layout.item_custom_emptyview, null);
		mAdapter.setEmptyView(emptyView);

		_GridViewWithHeaderAndFooter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// A null item does nothing. A published book (isPublish 1) opens the detail
				// screen, and any other value shows a "delisted" warning.
				BookBean bookBean = (BookBean) mAdapter.getItem(position);
				if (bookBean != null) {
					if (bookBean.getIsPublish() == 1) {
						if (1 == bookBean.getBookType()) {
						}

						Intent intent = new Intent(parent.getContext(), BookDetailActivity.class);
						intent.putExtra("bookId", bookBean.getId());
						intent.putExtra("type", bookBean.getBookType());

						// For book type 1 the bean's promote id is set to its own id before the
						// bean is serialized into the bundle, so the detail screen receives that
						// value.
						if (1 == bookBean.getBookType()) {
							intent.putExtra("type", 1);
							intent.putExtra("bookId", bookBean.getId());
							bookBean.setPromoteBookId(bookBean.getId());
						} else if (0 == bookBean.getBookType()) {
							intent.putExtra("type", 0);
							intent.putExtra("bookId", bookBean.getId());
						}

						Bundle bundle = new Bundle();
						bundle.putSerializable("bookBean", bookBean);
						intent.putExtras(bundle);

						startActivity(intent);
					} else {
						SweetAlertDialog sd = new SweetAlertDialog(parent.getContext(), SweetAlertDialog.WARNING_TYPE);
						sd.setTitleText("提示");
						sd.setContentText("该书已经下架!");
						sd.setCancelable(true);
						sd.setCanceledOnTouchOutside(true);
						sd.setConfirmText("确定");
						sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismissWithAnimation();
							}
						});
						sd.show();
					}
				}
			}
		});

		ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A refresh always starts again from page 1, and handleRequestResult then replaces
				// the data instead of appending it.
				pageIndex = 1;
				getData(pageIndex);
			}

		});

		ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void loadMore() {
				pageIndex++;
				getData(pageIndex);
			}
		});
		
		// The first load runs 150 ms after creation through autoRefresh, which goes through
		// onRefreshBegin.
		ptrClassicFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrClassicFrameLayout.autoRefresh(true);
			}
		}, 150);
	}
    /**
     * Success and failure both end in handleRequestResult with the same page number. Failure
     * passes null, which the parser treats as an empty result.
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
				handleRequestResult(page, null);

			}
		};
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("type", "" + type);
		params.put("pageIndex", "" + pageIndex);
		params.put("pageSize", "" + pageSize);
		new OkHttp3ClientMgrNonModel(ServerAction.GetStudentPersonHomeIndex, params, hanler, 0);
	}
    /**
     * A null or malformed result, or a missing list key, makes the JSON parsing throw. The empty
     * catch then leaves bookBeens null, which counts as zero items.
     */
    private void handleRequestResult(final int page, String result) {
		ArrayList<BookBean> bookBeens = null;
		try {
			JSONObject object = new JSONObject(result);
			Gson gson = new Gson();
			Type classType = new TypeToken<ArrayList<BookBean>>() {}.getType();
			if(type == 1) {
				bookBeens = gson.fromJson(object.getString("testList"), classType);
			}else if(type == 2){
				bookBeens = gson.fromJson(object.getString("bookList"), classType);
			}
			
		} catch (Throwable e) {
		}
		// Example: page 1 returns 12 items, so the grid is sized for 12 and the data is replaced.
		// Page 2 returns 5, so it is sized for 5+12=17 and the data is appended.
		if (page == 1) {
            MRUtility.setCustomGridView(_GridViewWithHeaderAndFooter, bookBeens == null ? 0 : bookBeens.size());
			mAdapter.setData(bookBeens);
		} else {
            MRUtility.setCustomGridView(_GridViewWithHeaderAndFooter, (bookBeens == null ? 0 : bookBeens.size()) + mAdapter.getCount());
			mAdapter.appendData(bookBeens);
		}
		// Both loading indicators are cleared on every result, because this method does not track
		// whether a refresh or a load-more started it.
		ptrClassicFrameLayout.refreshComplete();
		ptrClassicFrameLayout.loadMoreComplete(true);
		// Continuing the example: 12 items is not below 12, so more pages are allowed; 5 items, or
		// null, calls setNoMoreData.
		if (null == bookBeens || (null != bookBeens && bookBeens.size() < pageSize)) {
			ptrClassicFrameLayout.setNoMoreData();
		}
	}
    /**
     * Acts only on the collection tab, when the viewed uid matches the signed-in user id (compared
     * as text, ignoring case), and when the event has a positive book id. A delete updates that
     * item inside the adapter, and any other change reloads from page 1 after 100 ms.
     */
    @Subscribe
	public void onEventMainThread(MyCollectionChangedEvent event) {
		if(String.valueOf(GlobalContext.getInstance().getUserId()).equalsIgnoreCase(uid) 
				&& null != mAdapter && type == 2 
				&& null != event && event.getBookId() > 0) {
			if(event.isDelete()) {
				mAdapter.updateCollectionBookItem(event.getBookId());
			}else {
				ptrClassicFrameLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						ptrClassicFrameLayout.autoRefresh(true);
					}
				}, 100);
			}
		}
	}
    /**
     * The same guard as for collections, but on the quiz tab. A qualifying event always reloads
     * from page 1 after 100 ms.
     */
    @Subscribe
	public void onEventMainThread(BookTestChangedEvent event) {
		if(String.valueOf(GlobalContext.getInstance().getUserId()).equalsIgnoreCase(uid) 
				&& null != mAdapter && type == 1 
				&& null != event && event.getBookId() > 0) {
			ptrClassicFrameLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					ptrClassicFrameLayout.autoRefresh(true);
				}
			}, 100);
		}
	}
}
