/*
 * Shows books recommended for the current book in a grid and opens a new detail screen for a
 * tapped one. The book id comes from the hosting BookDetailActivity in onCreate; onCreateView
 * shows a progress dialog and makes a single request whose rows are appended to the list the
 * adapter shares. No refresh listener is set, so the grid loads once per view creation.
 */
package com.belvador.happyread.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.belvador.happyread.BaseActivity;
import com.belvador.happyread.BookDetailActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.adapter.BookAdapter;
import com.belvador.happyread.api.Api;
import com.belvador.happyread.bean.BookBean;
import com.belvador.happyread.bean.BookListBean;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class BookRecommendFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	private long bookId;
	private BookAdapter adapter;
	private ArrayList<BookBean> list;
	private PullToRefreshGridView gridView;//pulltorefreshgridview
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if the hosting activity is not a BookDetailActivity.
		bookId = ((BookDetailActivity)getActivity()).getBookId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_book_recommend, null);
		gridView = (PullToRefreshGridView)view.findViewById(R.id.gridview);
		// A fresh list on every view creation, so the append in onSuccess always starts from
		// empty.
		list = new ArrayList<BookBean>();
		adapter = new BookAdapter(getActivity(), list);
		gridView.setAdapter(adapter); 
		gridView.setOnItemClickListener(this);
		((BaseActivity)getActivity()).showProgressDialog("加载中...");
		getBookRecommend();
		return view;
	}
	
	private void getBookRecommend() {
		Api api = new Api(getActivity(), new AjaxCallBack<String>() {
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A reply after detaching has no activity to close the dialog on, so it is
				// ignored.
				if (getActivity() == null) {
					return;
				}
				((BaseActivity)getActivity()).closeProgressDialog();
			}
			
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if (getActivity() == null) {
					return;
				}
				((BaseActivity)getActivity()).closeProgressDialog();
				try {
					Gson gson = new Gson();
					BookListBean bean = gson.fromJson(
							t, BookListBean.class);
					if (bean != null) {
						if (bean.result == 1) {
							if (bean.bookList != null
									&& bean.bookList.size() > 0) {
								// Appends the reply's rows; the adapter reads this same list once
								// notified.
								list.addAll(bean.bookList);  
								adapter.notifyDataSetChanged();   
							} else {
								((BaseActivity)getActivity()).showShortToast("暂无数据");
							}
						} else {
							((BaseActivity)getActivity()).showShortToast(bean.msg);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Clears any refreshing state after every success reply, including unparsable
				// ones.
				gridView.onRefreshComplete();;
			}
		});
		api.bookRecommend(bookId, 6);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent= new Intent(getActivity(),BookDetailActivity.class);
		// The tapped book's BookId goes under the key "id", so the new detail screen shows that
		// book instead of the current one.
		intent.putExtra("id", list.get(position).BookId);
		startActivity(intent);
	}
}
