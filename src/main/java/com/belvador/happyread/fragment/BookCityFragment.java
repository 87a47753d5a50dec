/*
 * Shows a paged grid of books from the server, filtered by grade, category and order, and
 * optionally by a search name that arrives by broadcast. onCreateView builds the header and filter
 * popups, registers the search receiver and loads the first page. getBookListFromServer is the
 * single loader; pull-down, pull-up, each filter pick and the search broadcast all call it.
 * Callers first set the shared fields gradeId, sortId, orderbytype, name and pageIndex, and the
 * request reads them when it is built. pageIndex advances only after a page comes back with books.
 */
package com.belvador.happyread.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.belvador.happyread.BaseActivity;
import com.belvador.happyread.BookDetailActivity;
import com.belvador.happyread.BookSearchActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.adapter.BookAdapter;
import com.belvador.happyread.api.Api;
import com.belvador.happyread.bean.BookBean;
import com.belvador.happyread.bean.BookListBean;
import com.belvador.happyread.bean.BookSortInfoBean;
import com.belvador.happyread.bean.FilterBean;
import com.belvador.happyread.bean.FilterSortInfo;
import com.belvador.happyread.config.BroadcastReceiverAction;
import com.belvador.happyread.utils.ClickInterface;
import com.belvador.happyread.utils.FilterDataUtil;
import com.belvador.happyread.utils.ListFilterOnItemClickListener;
import com.belvador.happyread.widget.ListFilterPopupWindow;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 书城
 */
public class BookCityFragment extends BaseFragment implements OnClickListener,OnItemClickListener {

	private PullToRefreshGridView gridView;
	private ArrayList<BookBean> list;
	private ReceiveBroadCast receiveBroadCast;
	private ListFilterPopupWindow petFilter, sortFilter, categoryFilter;// 年级  排序  分类
	/**
	 * gradeId and sortId start at "0", the same id that getAllBookCate gives its leading "按分类"
	 * entry; name stays null until a filter or a search sets it.
	 */
	private String gradeId="0", sortId="0", orderbytype="2", name;
	/**
	 * pageIndex is the next page to request and starts at 1; each request asks for pageSize (12)
	 * books.
	 */
	private int pageSize = 12, pageIndex = 1;
	private PopupWindow pupupWindow;
	private BookAdapter adapter;
	private FilterDataUtil filterData;
	private View filterFootLay;
	private LayoutInflater inflater;
	/**
	 * Passed to setData when the category list is rebuilt, so the rebuilt popup keeps the current
	 * choice marked.
	 */
	private String cateSelectId = "0"; // 记住当前点击的图书分类
	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_bookcity, null);
		view.findViewById(R.id.btn_return).setVisibility(View.GONE);
		filterFootLay = view.findViewById(R.id.team_head_line);
		this.inflater = LayoutInflater.from(getActivity());
		setHeadTitle(view, "书城");
		// The search icon sits inside teambuy_share, whose click listener opens the search screen.
		setRightImg(view, R.drawable.search, View.VISIBLE);

		initPopupWindow(view);
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter iFilter =new IntentFilter();
		iFilter.addAction(BroadcastReceiverAction.ACTION_STORE_SEARCH);
		// Registered on the hosting activity, so it must be removed through the same activity in
		// onDestroy.
		getActivity().registerReceiver(receiveBroadCast, iFilter);
		
		view.findViewById(R.id.teambuy_share).setOnClickListener(this);
		gridView = (PullToRefreshGridView) view.findViewById(R.id.grid);
		// BOTH enables pull-down to reload page 1 and pull-up to fetch the next page.
		gridView.setMode(Mode.BOTH);
		gridView.getFooterLayout().setPullLabel("上拉加载更多");
		gridView.getHeaderLayout().setPullLabel("下拉刷新数据");

		list = new ArrayList<BookBean>();
		adapter = new BookAdapter(getActivity(), list);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnRefreshListener(new OnRefreshListener2<GridView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView)
			{
				// Resetting to 1 makes the loader clear the grid before adding the new rows.
				pageIndex = 1;
				getBookListFromServer(pageIndex, 0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView)
			{
				// Requests the stored pageIndex, which was incremented after the last page that
				// returned books; after pages 1 and 2 load, this asks for page 3.
				getBookListFromServer(pageIndex, 0);
			}
		});

		((BaseActivity) getActivity()).showProgressDialog("加载中...");
		// Passing 0 means onStart shows no second progress dialog, because one was already opened
		// just above.
		getBookListFromServer(pageIndex, 0);
		return view;
	}

	/**
	 * 请求服务器获取图书列表
	 */
	private void getBookListFromServer(final int pageNum,final int fromSearch)
	{
		// No request starts while detached, and a reply that comes after a detach is dropped.
		if (getActivity() == null) return;
		// pageNum only decides whether the list is replaced; the request reads the pageIndex
		// field, and every caller passes pageIndex, so the two agree.
		Api api = new Api(getActivity(), new AjaxCallBack<String>()
		{
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				super.onFailure(t, errorNo, strMsg);
				// The reply can arrive after the fragment has detached, and the casts below would
				// then fail.
				if (getActivity() == null) return;
				((BaseActivity) getActivity()).closeProgressDialog();
				((BaseActivity) getActivity()).showShortToast("加载数据异常，请稍后再试");
				gridView.onRefreshComplete();
			}

			@Override
			public void onStart()
			{
				super.onStart();
				// Filter and search loads (fromSearch 1) show the dialog here; the initial load
				// opens it itself, and pull refreshes use the grid's own indicator.
				if(fromSearch!=0) ((BaseActivity) getActivity()).showProgressDialog("加载中...");
			}

			@Override
			public void onSuccess(String t)
			{
				super.onSuccess(t);
				if (getActivity() == null) return;
				((BaseActivity) getActivity()).closeProgressDialog();
				try
				{
					Gson gson = new Gson();
					BookListBean bean = gson.fromJson(t, BookListBean.class);
					if (bean != null)
					{
						// result 1 means success; any other value shows the server's msg text.
						if (bean.result == 1)
						{
							if (bean.bookList != null && bean.bookList.size() > 0)
							{
								// Page 1 replaces the rows and later pages append; a pull-down
								// over 30 shown books leaves 12, with pageIndex set to 2.
								if (pageNum == 1)
								{
									list.clear();
								}
								list.addAll(bean.bookList);
								adapter.notifyDataSetChanged();
								// Not advanced on an empty page, so pulling up again at the end
								// requests the same page.
								pageIndex++;
							}
							else
							{
								// An empty paging result keeps the current rows and reports no
								// more data; an empty filter or search result clears the grid.
								if(fromSearch==0){
									((BaseActivity) getActivity()).showShortToast(R.string.no_more_data);
								}else{
									list.clear();
									adapter.notifyDataSetChanged();
									((BaseActivity) getActivity()).showShortToast("筛选结果为空");
								}
							}
						}
						else
						{
							((BaseActivity) getActivity()).showShortToast(bean.msg);
						}
					}
				}
				catch (Exception ex)
				{
					// Parse errors are only printed, and the refresh indicator is still stopped
					// below.
					ex.printStackTrace();
				}
				// Runs for every parsed outcome, including a null bean, so the pull indicator
				// never stays spinning after success.
				gridView.onRefreshComplete();
			}
		});
		// All filter fields are read at this moment, so they must be set before the call.
		api.bookcity(gradeId, sortId, name, orderbytype, pageIndex, pageSize);
	}
	
	/**
	 * 筛选条件
	 */
	private void initPopupWindow(View fragView)
	{
		final FilterSortInfo filterSortInfo = FilterSortInfo.getInstance(getActivity());
		filterData = FilterDataUtil.getInstance(getActivity()); //年级筛选数据

		petFilter = (ListFilterPopupWindow) fragView.findViewById(R.id.voucher_listfilter1);
		petFilter.setAnimationStyle(R.style.popupwindow_anim_left_style);
		petFilter.setData(filterData.getPetArray());
		// Grade choices come from local data; the category popup below uses setNeedApi(true) and
		// fetches its list when opened.
		petFilter.setNeedApi(false);
		petFilter.setonItemClickListener(new ListFilterOnItemClickListener()
		{

			@Override
			public void onItemClick(FilterBean selectBean)
			{
				String petType = selectBean.getId();
				// Both branches reset the page, clear any search name and reload, so picking the
				// same grade again also refreshes.
				if(!BookCityFragment.this.gradeId.equals(petType)) {
					BookCityFragment.this.gradeId = selectBean.getId();
					pageIndex = 1;
					name="";
					getBookListFromServer(pageIndex, 1);
				}else{
					//同一年级再次点击时重新加载
					pageIndex = 1;
					name="";
					getBookListFromServer(pageIndex, 1);
				}
			}
		});
		petFilter.setClickInterface(new ClickInterface() {
			@Override
			public void clickInterface() {
			}
		});
		petFilter.getPopupWindow().setOnDismissListener(new OnDismissListener()
		{

			@Override
			public void onDismiss()
			{
				petFilter.setUnSelectTitle();
			}
		});
		categoryFilter = (ListFilterPopupWindow) fragView.findViewById(R.id.voucher_listfilter3);
		categoryFilter.setAnimationStyle(R.style.popupwindow_anim_right_style);
		categoryFilter.setNeedApi(true);
		// These local entries are only the first list; each time the popup opens, getAllBookCate
		// replaces them with the server's categories.
		categoryFilter.setData(filterSortInfo.getFiltersByArray(getResources().getStringArray(R.array.book_cate), null, getActivity(), null));
		categoryFilter.setonItemClickListener(new ListFilterOnItemClickListener()
		{

			@Override
			public void onItemClick(FilterBean selectBean)
			{
				// Stored before the comparison so that the next rebuild of the list marks this
				// choice.
				BookCityFragment.this.cateSelectId = selectBean.getId();
				if(!BookCityFragment.this.sortId.equals(cateSelectId)) {
					BookCityFragment.this.sortId = selectBean.getId();
					name="";
					pageIndex = 1;
					getBookListFromServer(pageIndex, 1);
				}else{
					pageIndex = 1;
					name="";
					getBookListFromServer(pageIndex, 1);
				}
			}
		});
		categoryFilter.setClickInterface(new ClickInterface() {
			@Override
			public void clickInterface() {
				// The popup is shown from getAllBookCate's success callback, after the category
				// list arrives.
				getAllBookCate();
			}
		});
		categoryFilter.getPopupWindow().setOnDismissListener(new OnDismissListener()
		{

			@Override
			public void onDismiss()
			{
				categoryFilter.setUnSelectTitle();
			}
		});
		sortFilter = (ListFilterPopupWindow) fragView.findViewById(R.id.voucher_listfilter2);
		sortFilter.setNeedApi(false);
		sortFilter.setData(filterSortInfo.getFiltersByArray(getResources().getStringArray(R.array.book_sort), null, getActivity(), null));
		sortFilter.setAnimationStyle(R.style.popupwindow_anim_middle_style);
		sortFilter.setonItemClickListener(new ListFilterOnItemClickListener()
		{

			@Override
			public void onItemClick(FilterBean selectBean)
			{
				String sortString = selectBean.getId();
				// Unlike grade and category, the list reloads only when the order actually
				// changes.
				if(!BookCityFragment.this.orderbytype.equals(sortString)) {
					BookCityFragment.this.orderbytype = sortString;
					name="";
					pageIndex = 1;
					getBookListFromServer(pageIndex, 1);
				}
			}
		});
		sortFilter.setClickInterface(new ClickInterface() {
			@Override
			public void clickInterface() {
				// Opening the sort popup clears the highlight on the other two filter titles.
				categoryFilter.setUnSelectTitle();
				petFilter.setUnSelectTitle();
			}
		});
		sortFilter.getPopupWindow().setOnDismissListener(new OnDismissListener()
		{

			@Override
			public void onDismiss()
			{
				sortFilter.setUnSelectTitle();
			}
		});
	}

	/**
	 * 获取所有的分类
	 */
	private void getAllBookCate(){
		// Failures are ignored here, so if the request fails the category popup simply does not
		// open.
		Api api = new Api(getActivity(), new AjaxCallBack<String>()
		{
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onStart()
			{
				super.onStart();
			}

			@Override
			public void onSuccess(String t)
			{
				super.onSuccess(t);
				try
				{
					Gson gson = new Gson();
					BookSortInfoBean bean = gson.fromJson(t, BookSortInfoBean.class);
					if (bean != null)
					{
						if (bean.result == 1)
						{
							if (bean.sortList != null && bean.sortList.size() > 0)
							{
								ArrayList<FilterBean> tempArrayList = new ArrayList<FilterBean>();
								// The leading "0" entry lets the user go back to all categories
								// and matches the default sortId.
								FilterBean fb = new FilterBean();
								fb.setId("0");
								fb.setName("按分类");
								tempArrayList.add(fb);
								for(int i=0;i<bean.sortList.size();i++){
									FilterBean fb1 = new FilterBean();
									// The id is turned into a string so it compares against sortId
									// and cateSelectId.
									fb1.setId(bean.sortList.get(i).SortId + "");
									fb1.setName(bean.sortList.get(i).SortName);
									tempArrayList.add(fb1);
								}
								categoryFilter.setData(tempArrayList,cateSelectId);
								// Anchored below the filter bar so the list drops down under it.
								categoryFilter.getPopupWindow().showAsDropDown(filterFootLay);
							}
						}
						else
						{
							((BaseActivity) getActivity()).showShortToast(bean.msg);
						}
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		});
		api.getBookCate();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.teambuy_share:
			Intent intent = new Intent(getActivity(), BookSearchActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	public class ReceiveBroadCast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The name comes from the "search_value" extra and is null if the extra is absent; the
			// page resets, and fromSearch 1 makes an empty result clear the grid.
			name = intent.getStringExtra("search_value");
			pageIndex=1;
			getBookListFromServer(pageIndex, 1);
			// Reapplies the popup data and listeners; gradeId, sortId and orderbytype keep their
			// values, so the search runs within the current filters.
			initPopupWindow(view);
		}
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreateView and needs the activity to still be attached.
		getActivity().unregisterReceiver(receiveBroadCast);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), BookDetailActivity.class);
		// position indexes into list, which backs the adapter; the book's BookId is sent under the
		// key "id".
		intent.putExtra("id", list.get(position).BookId);
		startActivity(intent);
	}
}
