/*
 * Renders a task's PostDetailBean book entries: a cover, a title cut to 15 characters, the read
 * state, and two tags for a test score and a reading response. Rows are reused through a MyHolder
 * tag. Each binding sets click listeners on both tags, which open the test result page or a
 * response page with extras taken from the bean.
 */
package com.belvador.happyread.activity.posttask.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.bookstore.BookThoughtDetailActivity;
import com.belvador.happyread.activity.marking.MarkFeelActivity;
import com.belvador.happyread.activity.readtest.ReadTestResultActivity;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.PostDetailBean;
import com.belvador.happyread.utils.SystemInfo;
import com.belvador.happyread.utils.T;

public class TaskDetailAdapter extends MRBaseAdapter<PostDetailBean> {
	private class MyHolder {
		public TextView itemTitle, itemStatus, itemTag1, itemTag2;
		public ImageView itemImage, itemIcon;
	}

	private Context context;

	public TaskDetailAdapter(Context ctx) {
		context = ctx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (_needShowEmptyView) {
			convertView = super.getView(position, convertView, parent);
		} else {
			// Final so the anonymous listeners capture this position's bean; because the listeners
			// are replaced on every binding, a recycled row opens its current item.
			final PostDetailBean m = (PostDetailBean) _data.get(position);
			MyHolder myHolder;

			if (checkVeiwNull(convertView)) {
				myHolder = new MyHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.item_post_details, parent, false);
				myHolder.itemImage = (ImageView) convertView
						.findViewById(R.id.itemImage);
				myHolder.itemIcon = (ImageView) convertView
						.findViewById(R.id.itemIcon);
				myHolder.itemTitle = (TextView) convertView
						.findViewById(R.id.itemTitle);
				myHolder.itemStatus = (TextView) convertView
						.findViewById(R.id.itemStatus);
				myHolder.itemTag1 = (TextView) convertView
						.findViewById(R.id.itemTag1);
				myHolder.itemTag2 = (TextView) convertView
						.findViewById(R.id.itemTag2);
				convertView.setTag(myHolder);
			} else {
				myHolder = (MyHolder) convertView.getTag();
				// An earlier binding may have set the tags GONE, so reused rows restore them
				// before the isTest and isFeel checks below decide again.
				myHolder.itemTag1.setVisibility(View.VISIBLE);
				myHolder.itemTag2.setVisibility(View.VISIBLE);
			}

			Glide.with(context).load(m.getImageUrl()).asBitmap()
					.placeholder(R.drawable.img_def_loadimg).centerCrop()
					.into(myHolder.itemImage);
			String bookName = m.getBookName();
			// Names over 15 characters keep their first 15 plus "...", so a 20-character name is
			// shown as 18 characters.
			if (bookName.length() > 15) {
				bookName = bookName.substring(0, 15) + "...";
			}
			myHolder.itemTitle.setText(bookName);

			// Only readState 1 gets the finished icon and color_9ed26a; any other value gets the
			// unfinished icon and color_fdcd56. Both cases take the label from getReadStateStr.
			if (m.getReadState() == 1) {
				myHolder.itemIcon
						.setImageResource(R.drawable.icon_taskdet_finish);
				myHolder.itemStatus.setTextColor(context.getResources()
						.getColor(R.color.color_9ed26a));
				myHolder.itemStatus.setText(m.getReadStateStr());
			} else {
				myHolder.itemIcon
						.setImageResource(R.drawable.icon_taskdet_unfnsh);
				myHolder.itemStatus.setTextColor(context.getResources()
						.getColor(R.color.color_fdcd56));
				myHolder.itemStatus.setText(m.getReadStateStr());
			}
			// A hidden tag still gets its text and listener below.
			if (m.getIsTest() == 0) {
				myHolder.itemTag1.setVisibility(View.GONE);
			}
			if (m.getIsFeel() == 0) {
				myHolder.itemTag2.setVisibility(View.GONE);
			}
			String s = "测评: ";
			String s2 = "读后感: ";
			// A score of 85 gives "测评: 85".
			s += m.getTestScore();
			myHolder.itemTag1.setText(s);
			myHolder.itemTag1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The result page opens only when SystemInfo.isString accepts the URL,
					// receiving the URL, book name, share URL, image URL and test id as extras;
					// otherwise T.showLong gets a no-link message.
					if (SystemInfo.isString(m.getHttpUrl())) {
						Intent it = new Intent(context,
								ReadTestResultActivity.class);
						it.putExtra("lookurl", m.getHttpUrl());
						it.putExtra("ReadTitle", m.getBookName());
						it.putExtra("ShareUrl", m.getShareUrl());
						it.putExtra("imageUrl", m.getImageUrl());
						it.putExtra("mytestId", m.getTestId());
						context.startActivity(it);
					} else {
						T.showLong(context, "无测评链接,请稍后重试!");
					}
				}
			});

			// With isCheck 0 the tag reads 批阅读后感; otherwise it reads "读后感: " plus the feel score.
			s2 = m.getIsCheck() == 0 ? "批阅读后感" : s2+m.getFeelScore();
			myHolder.itemTag2.setText(s2);
			myHolder.itemTag2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap acts only when isFeel is non-zero. isCheck 1 opens
					// BookThoughtDetailActivity and any other value opens MarkFeelActivity, both
					// with feelId and the book name under feelTitle and bookName.
					if (m.getIsFeel() != 0) {
						Bundle b = new Bundle();
						b.putInt("feelId", m.getFeelId());
						b.putString("feelTitle", m.getBookName());
						b.putString("bookName", m.getBookName());
						Class<?> deCls = MarkFeelActivity.class;
						if (m.getIsCheck() == 1) {
							deCls = BookThoughtDetailActivity.class;
						}
						Intent it = new Intent(context, deCls);
						it.putExtras(b);
						context.startActivity(it);
					}
				}
			});
		}
		return convertView;
	}
}
