/*
 * Shows a two-level expandable list where each group is a dated EvaluationListModel and its
 * children are the EvaluationModel book results listed under it. The group and child counts are
 * read straight from the list given to the constructor, which is kept by reference, so changes the
 * caller makes to that list appear after notifyDataSetChanged. getChildView inflates or reuses a
 * row through ChildViewHolder, picks a score status from IsPass and then TestId, and attaches
 * click handlers that open other activities with that row's values. notifyDataSetChanged expands
 * every group before passing the notification on.
 */
package com.belvador.happyread.test;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvador.happyread.BookDetailActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.WorkMarkDetailActivity;
import com.belvador.happyread.ui.DialogAlert_one_btn;
import com.belvador.happyread.ui.DialogAlert_two_btn;
import com.thirdparty.swipelayout.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

public class EvaluationAdapter extends BaseExpandableListAdapter{

	
	private Context context;
	private String uid;
	/**
	 * Used to re-expand all groups in notifyDataSetChanged, which is its only use in this class.
	 */
	private ExpandableListView expandablelistview;
	private List<EvaluationListModel> data = new ArrayList<EvaluationListModel>();
	private LayoutInflater inflater;
	private DialogAlert_one_btn dialog;
	private DialogAlert_two_btn dialog_two;
	private int type;
	private boolean showDeleteBtn = false;
 	
	public EvaluationAdapter(String uid,ExpandableListView expandablelistview,Context con, List<EvaluationListModel> data,boolean flag,int type){
		this.context = con;
		this.uid = uid;
		this.showDeleteBtn = flag;
		// The caller's list object is stored, not a copy, so a caller that clears or appends to it
		// only has to call notifyDataSetChanged.
		this.data = data;
		this.expandablelistview = expandablelistview;
		this.type = type;
		this.inflater = LayoutInflater.from(con);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		List<EvaluationModel> listmodel = data.get(groupPosition).getEvaluationModel();
		return listmodel;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are just positions, which is why hasStableIds reports false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder item_holder;
		
		// A recycled row already carries its ChildViewHolder in its tag, so the findViewById
		// lookups run once per inflated row rather than on every bind.
		if(convertView == null){
			item_holder =  new ChildViewHolder();
			convertView = inflater.inflate(R.layout.item_user_my_evaluation, null);
			item_holder.swipely_1 = (SwipeLayout)convertView.findViewById(R.id.swipely_1);
			item_holder.itemsImage = (RelativeLayout)convertView.findViewById(R.id.itemsImage);
			item_holder.ly2 = (LinearLayout)convertView.findViewById(R.id.ly2);
			item_holder.img = (ImageView)convertView.findViewById(R.id.img);
			item_holder.name = (TextView)convertView.findViewById(R.id.name);
			item_holder.img_ceping = (ImageView)convertView.findViewById(R.id.img_ceping);
			item_holder.score = (TextView)convertView.findViewById(R.id.score);
			item_holder.btn1 = (Button)convertView.findViewById(R.id.btn1);
			item_holder.btn2 = (Button)convertView.findViewById(R.id.btn2);
			item_holder.line = (ImageView)convertView.findViewById(R.id.line);
			convertView.setTag(item_holder);
		}else{
			item_holder = (ChildViewHolder)convertView.getTag();
		}
		// The progress bar is hidden on every bind, looked up directly rather than through the
		// holder.
		convertView.findViewById(R.id.progressBar).setVisibility(View.GONE);
		
		List<EvaluationModel> listmodel = data.get(groupPosition).getEvaluationModel();
		final EvaluationModel model = listmodel.get(childPosition);
		// The numeric id is turned into a string here and parsed back to a long for the cover
		// click, e.g. 42 becomes "42" and then 42L.
		final String mBookId = model.getId() + "";
		String mUrl = model.getUrl();
		final String mName = model.getName();
		final String mDate = model.getDate();
		final int mScore = model.getScore();
		int IsPass = model.getIsPass();
		final int FeelId = model.getFeelId();
		final int TestId = model.getTestId();
		final int FeelType = model.getFeelType();
		// Glide loads the cover into the reused ImageView, replacing whatever a recycled row
		// showed before.
		Glide.with(context).load(mUrl).into(item_holder.img);
		item_holder.name.setText(mName);
		// IsPass is tested before TestId, so a passed row shows the pass state whatever its TestId
		// is; e.g. IsPass 0 with TestId 0 shows no score, while IsPass 0 with TestId 7 shows the
		// fail state with the score.
		if(IsPass == 1){//合格
			item_holder.img_ceping.setImageResource(R.drawable.smile);
			item_holder.score.setText("合格 ( " + mScore + " )");
			item_holder.score.setTextColor(context.getResources().getColor(R.color.green1));
			item_holder.btn1.setText("查看结果");
		}else if(TestId == 0){//没做过测评
			item_holder.img_ceping.setImageResource(R.drawable.nerd);
			item_holder.score.setText("暂无成绩");
			item_holder.score.setTextColor(context.getResources().getColor(R.color.black2));
			item_holder.btn1.setText("测评");
		}else{//不合格
			item_holder.img_ceping.setVisibility(View.VISIBLE);
			item_holder.score.setVisibility(View.VISIBLE);
			item_holder.img_ceping.setImageResource(R.drawable.cry);
			item_holder.score.setText("不合格 ( " + mScore + " )");
			item_holder.score.setTextColor(context.getResources().getColor(R.color.red1));
			item_holder.btn1.setText("查看结果");
		}
		
		// Any positive FeelId counts as a written reflection; zero or negative gives the grey
		// button.
		if(FeelId > 0){//已写过感想
			item_holder.btn2.setBackgroundResource(R.drawable.draw_btn_test1);
			item_holder.btn2.setText("查看感想");
		}else{//未写过感想
			item_holder.btn2.setBackgroundResource(R.drawable.draw_btn_grey);
			item_holder.btn2.setText("暂无感想");
		}
		
		// Listeners are reattached on every bind because a recycled row still holds the previous
		// row's listener and captured values; this one opens the answer detail with the score sent
		// as a string, whichever status branch ran.
		item_holder.btn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, UserMyTestAnswerDetailActivity.class);
				intent.putExtra("bookId", mBookId);
				intent.putExtra("bookName", mName);
				intent.putExtra("userID", uid);
				intent.putExtra("score", mScore + "");
				context.startActivity(intent);
			}
		});
		
		item_holder.btn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap on the grey button does nothing, since FeelId is not positive.
				if(FeelId > 0){
					Intent intent = new Intent();
					intent.setClass(context, WorkMarkDetailActivity.class);
					// The id is cast so the extra is stored as a long rather than an int.
					intent.putExtra("id", (long)FeelId);
					intent.putExtra("feelType", FeelType);
					context.startActivity(intent);
				}
			}
		});
		
		item_holder.img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, BookDetailActivity.class);
				intent.putExtra("id", Long.parseLong(mBookId));
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	

	class ChildViewHolder{
		private SwipeLayout swipely_1;
		private RelativeLayout itemsImage;
		private LinearLayout ly2;
		private ImageView img;
		private TextView name;
		private ImageView img_ceping;
		private TextView score;
		private Button btn1;
		private Button btn2;
		private ImageView line;
	}
	
	
	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group's child count is the size of its own EvaluationModel list.
		return data.get(groupPosition).getEvaluationModel().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return data.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return data.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if(convertView == null){
			holder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.item_user_my_evaluation_list, null);
			holder.ly1 = (LinearLayout)convertView.findViewById(R.id.ly1);
			holder.date = (TextView)convertView.findViewById(R.id.date);
			convertView.setTag(holder);
		}else{
			holder = (GroupViewHolder)convertView.getTag();
		}
		holder.date.setText(data.get(groupPosition).getDate());
		// A clickable group view handles taps itself, so ExpandableListView gets no group click
		// and the group is not collapsed by the user.
		convertView.setClickable(true);
		return convertView;
	}
	
	class GroupViewHolder{
		private LinearLayout ly1;
		private TextView date;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows respond only through their buttons and cover image, not as selectable items.
		return false;
	}

	@Override
	public void notifyDataSetChanged() {
		// keep every group expanded after the data changes
		int groupCount = getGroupCount();
		// groupCount comes from data.size(), so every group in the current list is expanded before
		// the base class notifies observers.
		for(int i = 0;i<groupCount;i++){
			expandablelistview.expandGroup(i);
		}
		super.notifyDataSetChanged();
	}
	
}
