/*
 * List adapter for a book's comments. Each row shows avatar, name and text, styled differently for
 * CommentType 0 and 1, and shows a delete link only on comments whose UserId matches the signed-in
 * uid. A delete asks for confirmation, then calls Api.deleteComment with the uid, the comment id
 * and the adapter's bookId. When the result is 1 it removes the item from the shared list,
 * refreshes the list and passes the server's new comment count to the hosting screen. The context
 * is cast to BaseActivity when binding rows, and to BookDetailActivity after a successful delete.
 */
package com.belvador.happyread.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.belvador.happyread.BaseActivity;
import com.belvador.happyread.BookDetailActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.api.Api;
import com.belvador.happyread.bean.BookCommentBean;
import com.belvador.happyread.bean.CommenBean;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class BookCommentAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Holds the caller's list itself, so deletions made here also show up in the caller's list.
	 */
	private ArrayList<BookCommentBean> mList;
	private BitmapUtils bitmapUtils;
	private long bookId;
	
	/**
	 * With this constructor bookId stays 0 until setBookId is called, and that value goes out with
	 * delete requests.
	 */
	public BookCommentAdapter(Context context, ArrayList<BookCommentBean> list) {
		this.context = context;
		mList = list;
		bitmapUtils = new BitmapUtils(context);
	}
	
	public BookCommentAdapter(Context context, ArrayList<BookCommentBean> list, long bookId) {
		this.context = context;
		mList = list;
		this.bookId = bookId;
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of being dereferenced.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public long getBookId() {
		return bookId;
	}

	public void setBookId(long bookId) {
		this.bookId = bookId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BookCommentBean bean = mList.get(position);
		ViewHolder holder;
		// Rows are recycled: a row is inflated and its views cached in a ViewHolder tag only when
		// convertView is null.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.del = (TextView) convertView.findViewById(R.id.del);
			holder.ly_user = (LinearLayout) convertView.findViewById(R.id.ly_user);
			holder.txt_zhuanjia_title = (TextView) convertView.findViewById(R.id.txt_zhuanjia_title);
			holder.img_zhuanjia_title = (ImageView) convertView.findViewById(R.id.img_zhuanjia_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (bean != null) {
			// Only types 0 and 1 restyle the row; any other value leaves the background, date,
			// badges and name color a recycled row had for its previous comment.
			int CommentType=bean.CommentType;
			String JobTile=bean.JobTile;
			
			//0用户评论   1专家评论
			if (CommentType==0) {
				holder.ly_user.setBackgroundColor(context.getResources().getColor(R.color.white));
				holder.date.setText(bean.CreateTimeStr);
				holder.txt_zhuanjia_title.setVisibility(View.GONE);
				holder.img_zhuanjia_title.setVisibility(View.GONE);
				holder.name.setTextColor(context.getResources().getColor(R.color.commend_user_name_color));
			}
			if (CommentType==1) {
				holder.ly_user.setBackgroundColor(context.getResources().getColor(R.color.zhuanjia_item_bg));
				// Expert rows show the job title in the date slot instead of the creation time.
				holder.date.setText(JobTile);
				holder.txt_zhuanjia_title.setVisibility(View.VISIBLE);
				holder.img_zhuanjia_title.setVisibility(View.VISIBLE);
				holder.name.setTextColor(context.getResources().getColor(R.color.commend_zhuanjia_name_color));
			}
			
			bitmapUtils.display(holder.img, bean.PhotoUrl);
			holder.name.setText(bean.RealName);
			holder.content.setText(bean.Content);
			
			String uid=((BaseActivity) context).mainApp.getUID();
			// UserId is turned into text to compare with the uid string; e.g. 42 matches "42".
			if (String.valueOf(bean.UserId).equals(uid)) {
				holder.del.setVisibility(View.VISIBLE);
			}else {
				holder.del.setVisibility(View.GONE);
			}
			
			// A new listener is set on every bind, so a recycled row deletes the comment it now
			// shows through the captured final bean.
			holder.del.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(context)
					.setTitle("提示")
					.setMessage("确定删除？")
					.setCancelable(true)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Api api= new Api(context, new AjaxCallBack<String>(){
								@Override
								public void onFailure(Throwable t, int errorNo, String strMsg) {
									super.onFailure(t, errorNo, strMsg);
									((BaseActivity) context).closeProgressDialog();
									((BaseActivity) context).showShortToast("网络异常，请稍后再试");
								}

								@Override
								public void onStart() {
									super.onStart();
									((BaseActivity) context).showProgressDialog("加载中...");
								}

								@Override
								public void onSuccess(String t) {
									super.onSuccess(t);
									// The catch ignores every exception, so unparsable JSON or a
									// non-numeric commentCount ends the handler with no message.
									try {
										((BaseActivity) context).closeProgressDialog();
										CommenBean rb=new Gson().fromJson(t, CommenBean.class);
										if (rb!=null ) {
											if (rb.result==1) {
												((BaseActivity) context).showShortToast(rb.msg);
												// Removes by object, not by position, so the row is
												// found even if the list shifted after the dialog
												// opened.
												mList.remove(bean);
												notifyDataSetChanged();
												
												// commentCount is parsed as an integer, e.g. "7"
												// gives 7, which is why the hosting context must be
												// a BookDetailActivity here.
												int cn=Integer.valueOf(rb.commentCount);
												((BookDetailActivity)context).setBookCommnetNum(cn);
											}else {
												((BaseActivity) context).showShortToast(rb.msg);
											}
										}
									} catch (Exception e) {
									}
								}
							});
							// The comment id and bookId go out as strings, and bookId is the
							// adapter's field, not a value from the bean.
							api.deleteComment(((BaseActivity) context).mainApp.getUID(), bean.CommentId+"", bookId+"");
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.create()
					.show();
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Caches one row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		private TextView name;
		private ImageView img;
		private TextView date;
		private TextView content;
		private TextView del;
		private LinearLayout ly_user;
		private TextView txt_zhuanjia_title;
		private ImageView img_zhuanjia_title;
	}
}
