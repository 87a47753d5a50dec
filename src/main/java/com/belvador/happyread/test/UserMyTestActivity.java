/*
 * Fragment that lists one user's test results, grouped by date, in an expandable list with
 * pull-to-refresh and load-more. getData posts uid, pageIndex and pageSize to the GetMyTestInfo
 * action, and the success handler parses testList into EvaluationListModel groups holding
 * EvaluationModel children inside the shared data list. Types 1 (refresh) and 3 (first load) clear
 * that list and install a new EvaluationAdapter with all groups expanded, while type 2 appends and
 * notifies the existing adapter. M_pageIndex is shared by refresh, load-more, the empty-image
 * retry and the refresh broadcast.
 */
package com.belvador.happyread.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullToRefreshView;
import com.belvador.happyread.R;
import com.belvador.happyread.communication.AsyncHttpClientMgr;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.fragment.BaseFragment;
import com.belvador.happyread.ui.NewToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserMyTestActivity extends BaseFragment {

	private View mMainView;
	private AbPullToRefreshView mAbPullToRefreshView;
	private ExpandableListView expandablelistview;
	/**
	 * Pages are requested nine at a time, and page numbering starts at 1.
	 */
	private int M_pageSize = 9;
	private int M_pageIndex = 1;
	/**
	 * Handed to each new EvaluationAdapter by reference, so appending here and calling
	 * notifyDataSetChanged is enough for load-more.
	 */
	private List<EvaluationListModel> data = new ArrayList<EvaluationListModel>();
	private EvaluationAdapter adapter;
	private ImageView empty_img;
	private String userID;
	
	public UserMyTestActivity(){
	}
	
	public UserMyTestActivity(String uid){
		this.userID = uid;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back under the same key in onCreate so the user id survives the fragment being
		// recreated.
		outState.putString("uid", userID);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment restored by the system comes back through the empty constructor.
		if (savedInstanceState != null) {
			userID = savedInstanceState.getString("uid");
		}
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// The whole view is built in onCreate, not onCreateView; the pager is passed only as a
		// parent for layout parameters, since attachToRoot is false.
		mMainView = inflater.inflate(R.layout.activity_user_my_test,
                (ViewGroup) getActivity().findViewById(R.id.pager), false);
		mAbPullToRefreshView = (AbPullToRefreshView)mMainView.findViewById(R.id.ab_refreshview);;
		expandablelistview = (ExpandableListView) mMainView.findViewById(R.id.listview);
		empty_img = (ImageView)mMainView.findViewById(R.id.empty_img);
		// A null indicator removes the expand arrow from group headers.
		expandablelistview.setGroupIndicator(null);
		initUI();
		initListener();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.happyread.refresh");
        getActivity().registerReceiver(mBroadcastReceiver, filter);

		getData(3, M_pageIndex, M_pageSize);
	}
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; the refresh action resets the list to
	 * page 1.
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.happyread.refresh".equals(action)) {
				refreshTask();
			}
		}
	};

	private void initUI(){
		mAbPullToRefreshView.getHeaderView()
				.setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView()
				.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
	}
	
	private void initListener(){
		mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				refreshTask();
			}
		});
		mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				loadMoreTask();
			}
		});

		empty_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retrying from the empty image uses the first-load type, so the list is cleared
				// and rebuilt at the current page index.
				getData(3, M_pageIndex, M_pageSize);
			}
		});
	}
	
	public void refreshTask(){
		M_pageIndex = 1;
		getData(1, M_pageIndex, M_pageSize);
	}
	
	public void loadMoreTask(){
		// The index is advanced before the request is sent; a failure steps it back.
		M_pageIndex = M_pageIndex + 1;
		getData(2, M_pageIndex, M_pageSize);
	}
	
	/**
	 * getData()
	 * 1：下拉刷新
	 * 2：加载更多
	 * 3: 第一次启动加载
	 * @param type
	 */
	private void getData(final int type, final int pageIndex, int pageSize){
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", userID));
		params.add(new BasicNameValuePair("pageIndex", pageIndex + ""));
		params.add(new BasicNameValuePair("pageSize", pageSize + ""));
		
		// Both flags are passed unchanged as the last two AsyncHttpClientMgr arguments: type 3
		// sets the first, types 1 and 2 set the second, and any other type leaves both false.
		boolean show1 = false;
		boolean show2 = false;
		
		
		if(type == 1){
			show1 = false;
			show2 = true;
		}
		if(type == 2){
			show1 = false;
			show2 = true;
		}
		if(type == 3){
			show1 = true;
			show2 = false;
		}
		
		new AsyncHttpClientMgr(getActivity(), ServerAction.GetMyTestInfo, params, new MyHandler() {
			
			@Override
			public void success(Message msg) {
				String info = msg.getData().getString("info");
				try {
					// A result of 0 shows the server's msg and 1 parses the list; any other value
					// matches neither branch and leaves the header and footer indicators running.
					JSONObject object = new JSONObject(info);
					int result = object.getInt("result");
					if(result == 0){//请求失败
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();
						NewToast.makeText(getActivity(), object.getString("msg"), Toast.LENGTH_SHORT).show();
					}
					if(result == 1){//请求成功
						JSONArray jsonBookList = object.getJSONArray("testList");
						int booksize = jsonBookList.length();
						
						// Clearing happens before parsing, so if a later entry throws, the list
						// keeps only the groups parsed before the error.
						if(type == 1 || type == 3){
							data.clear();
						}

						for(int i = 0; i < booksize; i++){
							JSONObject book = jsonBookList.getJSONObject(i);
							
							EvaluationListModel bookmodel = new EvaluationListModel();
							bookmodel.setDate(book.getString("DateTime"));

							
							JSONArray childbooks = book.getJSONArray("BookList");
							List<EvaluationModel> models = new ArrayList<EvaluationModel>();
							for(int j = 0; j < childbooks.length(); j++){
								JSONObject childbook = childbooks.getJSONObject(j);
								EvaluationModel model = new EvaluationModel();
								
								// Every field is read with getInt or getString, which throw
								// JSONException when a key is missing; the catch below handles
								// that.
								model.setId(childbook.getInt("BookId"));
								model.setName(childbook.getString("BookName"));
								model.setUrl(childbook.getString("ImageUrl"));
								model.setScore(childbook.getInt("Score"));
								model.setIsPass(childbook.getInt("IsPass"));
								model.setFeelId(childbook.getInt("FeelId"));
								model.setTestId(childbook.getInt("TestId"));
								model.setFeelType(childbook.getInt("FeelType"));
								models.add(model);
							}
							
							bookmodel.setEvaluationModel(models);
							data.add(bookmodel);
						}
						
						if(type == 1 || type == 3){
							// A new adapter is built on every refresh or first load, with the
							// delete-button flag false and type 2.
							adapter = new EvaluationAdapter(userID, expandablelistview, getActivity(), data, false, 2);
							expandablelistview.setAdapter(adapter);
							// getCount on an ExpandableListView counts visible rows; with a new
							// adapter all groups are collapsed, so it equals the group count, e.g.
							// 3 groups give 3 and groups 0 to 2 are expanded.
							int groupCount = expandablelistview.getCount();
							for(int i = 0;i < groupCount;i++){
								expandablelistview.expandGroup(i);
							}
							
							mAbPullToRefreshView.onHeaderRefreshFinish();
							// With no groups, the refresh view is hidden and the empty image is
							// shown, which can be tapped to retry.
							if (data.size() == 0) {
								empty_img.setVisibility(View.VISIBLE);
								mAbPullToRefreshView.setVisibility(View.GONE);
							} else {
								empty_img.setVisibility(View.GONE);
								mAbPullToRefreshView.setVisibility(View.VISIBLE);
							}
						}
						if(type == 2){
							// A page that arrives after a retry is the current one again.
							M_pageIndex = pageIndex;
							adapter.notifyDataSetChanged();
							mAbPullToRefreshView.onFooterLoadFinish();
						}
						return;
					}
				} catch (Exception e) {
					// Both indicators are finished because the failing type is unknown here;
					// unlike failed(), M_pageIndex keeps the value load-more advanced it to.
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
					Log.e("UserCollectionActivity.java getData() error:", e.getMessage());
				}
			}
			
			@Override
			public void failed(Message msg) {
				// Only load-more advanced the index, so only it steps back, e.g. page 1 goes to 2
				// on load-more and back to 1 on failure.
				if(type == 2){
					M_pageIndex = M_pageIndex - 1;
				}
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		}, show1, show2);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The same view built in onCreate is returned each time; if it is still inside an earlier
		// parent, that parent's children are removed first so the view can be attached again.
		ViewGroup p = (ViewGroup) mMainView.getParent();
        if (p != null) {
            p.removeAllViewsInLayout();

        }
		return mMainView;
	}
	
	public void setUserID(String uid) {
		userID = uid;
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        getActivity().unregisterReceiver(mBroadcastReceiver);

    }
}
