/*
 * Binds PostDataBean task entries into list rows that show a cover image, task name, total book
 * count, a start-to-end date range and a colored status. getView either hands off to the base
 * adapter's empty view or fills a row. For a filled row it inflates or reuses the view, keeps the
 * child views in a MyHolder stored as the view tag, and sets them from the bean at that position.
 * initLayout and downloadImage arrange up to four Glide-loaded images inside a given LinearLayout.
 */
package com.belvador.happyread.activity.posttask.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.PostDataBean;

import java.util.List;

/**
 * 
 * 文件名称：MyTaskListAdapter.java 
 * 功能描述：我发布的任务适配器
 */
public class MyTaskListAdapter extends MRBaseAdapter<PostDataBean> {
	/**
	 * Caches a row's child views so a recycled row skips the findViewById lookups.
	 */
	private class MyHolder {
		public ImageView itemImage, itemIcon;
		public TextView itemTitle, itemDate, itemNum, itemStatus;
		public LinearLayout itemLayout, itemLayout1, mainLayout;
	}

	/**
	 * Holder of the row currently being bound; every getView call overwrites it.
	 */
	private MyHolder myHolder = null;

	private Context context;
	private int h, w;

	public MyTaskListAdapter(Context ctx) {
		context = ctx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// While the base adapter's _needShowEmptyView flag is set, the row comes entirely from
		// super.getView and no bean is read.
		if (_needShowEmptyView) {
			convertView = super.getView(position, convertView, parent);
		} else {
			PostDataBean post = (PostDataBean) _data.get(position);

			// A row is inflated and its holder attached as the tag only when checkVeiwNull flags
			// convertView; otherwise the holder saved earlier by setTag is read back.
			if (checkVeiwNull(convertView)) {
				myHolder = new MyHolder();
				convertView = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.item_post_mylistitem, parent, false);
				myHolder.itemImage = (ImageView) convertView
						.findViewById(R.id.itemImage);
				myHolder.itemIcon = (ImageView) convertView
						.findViewById(R.id.itemIcon);
				myHolder.itemTitle = (TextView) convertView
						.findViewById(R.id.itemTitle);
				myHolder.itemNum = (TextView) convertView
						.findViewById(R.id.itemNum);
				myHolder.itemDate = (TextView) convertView
						.findViewById(R.id.itemDate);
				myHolder.itemStatus = (TextView) convertView
						.findViewById(R.id.itemStatus);
				convertView.setTag(myHolder);
			} else {
				myHolder = (MyHolder) convertView.getTag();
			}
			List<String> imgList = post.getBookImageUrl();
			// Only the first URL is shown; a null or empty list starts no load, leaving the image
			// view as it was.
			if (imgList != null && imgList.size() > 0) {
				Glide.with(context).load(imgList.get(0)).asBitmap()
						.placeholder(R.drawable.img_def_loadimg).centerCrop()
						.into(myHolder.itemImage);
			}
			 String name = post.getTaskName();
			 myHolder.itemTitle.setText(name);
			 // The empty-string prefix makes the count a String before it reaches setText.
			 myHolder.itemNum.setText(""+post.getTotalBookNum());
			 // Start and end strings are joined by 至, e.g. "A" and "B" give "A至B".
			 String date = String.format("%s至%s", post.getStartTimeStr(),
			 post.getEndTimeStr());
			 myHolder.itemDate.setText(date);
			// Each of the four state strings picks its own icon, color resource and label; any
			// other string leaves the icon and status views unchanged.
			if ("进行中".equals(post.getTaskStateStr())) {
				myHolder.itemIcon.setImageResource(R.drawable.icon_taskdet_unfnsh);
				myHolder.itemStatus.setTextColor(context.getResources()
						.getColor(R.color.color_fdcd56));
				myHolder.itemStatus.setText("进行中");
			} else if ("未开始".equals(post.getTaskStateStr())) {
				myHolder.itemIcon.setImageResource(R.drawable.icon_task_todo);
				myHolder.itemStatus.setTextColor(context.getResources()
						.getColor(R.color.color_5e9cea));
				myHolder.itemStatus.setText("未开始");
			} else if ("已结束".equals(post.getTaskStateStr())) {
				myHolder.itemIcon.setImageResource(R.drawable.icon_taskdet_finish);
				myHolder.itemStatus.setTextColor(context.getResources()
						.getColor(R.color.color_9ed26a));
				myHolder.itemStatus.setText("已结束");
			} else if ("草稿中".equals(post.getTaskStateStr())) {
				myHolder.itemIcon.setImageResource(R.drawable.icon_task_draft);
				myHolder.itemStatus.setTextColor(context.getResources()
						.getColor(R.color.color_black_60));
				myHolder.itemStatus.setText("草稿中");
			}
		}
		return convertView;
	}

	/**
	 * One or two images go straight into layout with equal weight. With three, the first two stack
	 * in a vertical column added to layout and the third follows it. With four, two vertical
	 * columns hold two each. Any other count, including zero, adds nothing.
	 */
	private void initLayout(LinearLayout layout, List<String> imgList) {
		LinearLayout tempLayout = new LinearLayout(context);
		LinearLayout tempLayout2 = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		params.weight = 1;
		tempLayout.setLayoutParams(params);
		tempLayout2.setLayoutParams(params);
		tempLayout.setOrientation(LinearLayout.VERTICAL);
		tempLayout2.setOrientation(LinearLayout.VERTICAL);
		if (imgList.size() == 1) {
			downloadImage(layout, imgList.get(0));
		} else if (imgList.size() == 2) {
			downloadImage(layout, imgList.get(0));
			downloadImage(layout, imgList.get(1));
		} else if (imgList.size() == 3) {
			layout.addView(tempLayout);
			downloadImage(tempLayout, imgList.get(0));
			downloadImage(tempLayout, imgList.get(1));
			downloadImage(layout, imgList.get(2));
		} else if (imgList.size() == 4) {
			layout.addView(tempLayout);
			layout.addView(tempLayout2);
			downloadImage(tempLayout, imgList.get(0));
			downloadImage(tempLayout, imgList.get(1));
			downloadImage(tempLayout2, imgList.get(2));
			downloadImage(tempLayout2, imgList.get(3));
		}
	}

	/**
	 * Adds an ImageView with weight 1, so the images split the space equally, then loads imgUrl
	 * into it asynchronously, center-cropped, with a placeholder until it arrives.
	 */
	private void downloadImage(LinearLayout layout, String imgUrl) {
		ImageView img = new ImageView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		params.weight = 1;
		img.setLayoutParams(params);
		layout.addView(img);

		Glide.with(context).load(imgUrl).asBitmap()
				.placeholder(R.drawable.img_def_loadimg).centerCrop()
				.into(img);
	}
}
