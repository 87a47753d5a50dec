/*
 * List adapter for a ranked list of students. Each row shows the rank (position plus one), name,
 * title, avatar and flower count. When levelFlag is set, the first three rows get their own rank
 * backgrounds and the rest a default; when it is cleared, every row uses the default. Avatars load
 * through BitmapUtils with a shared placeholder and failure image, and that image is also shown
 * when there is no photo string.
 */
package com.belvador.happyread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.belvador.happyread.R;
import com.belvador.happyread.bean.StudentLevelBean;
import com.belvador.happyread.utils.Util;

import java.util.ArrayList;

public class ClassAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<StudentLevelBean> mList;
	/**
	 * Read only in getView, so after setLevelFlag the rows already on screen change only when the
	 * list is redrawn.
	 */
	private boolean levelFlag;
	private BitmapUtils bitmapUtils;
    private BitmapDisplayConfig bigPicDisplayConfig;
	
	public ClassAdapter(Context context, ArrayList<StudentLevelBean> list) {
		this.context = context;
		mList = list;
		bitmapUtils = new BitmapUtils(context);
		// One config is shared by all rows, showing the same default head while loading and on
		// failure.
		bigPicDisplayConfig=new BitmapDisplayConfig();
		bigPicDisplayConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.default_head_female));
		bigPicDisplayConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.default_head_female));
	}

	@Override
	public int getCount() {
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
	
	public boolean isLevelFlag() {
		return levelFlag;
	}

	public void setLevelFlag(boolean levelFlag) {
		this.levelFlag = levelFlag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StudentLevelBean bean = mList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.student_name_level_item, null);
			holder.img=(ImageView) convertView.findViewById(R.id.img);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.level_img = (TextView) convertView.findViewById(R.id.level_img);
			holder.levelname = (TextView) convertView.findViewById(R.id.levelname);
			holder.flow_cnt=(TextView) convertView.findViewById(R.id.flow_cnt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (bean != null) {
			holder.name.setText(bean.RealName);
			// The rank comes from list order, not from the bean; position 0 shows "1".
			holder.level_img.setText(""+(position+1));
			holder.levelname.setText(bean.MyTitle);
			// Setting the default image on the else branch also clears any avatar left on a
			// recycled row.
			if (Util.isNotEmpty(bean.PhotoStr)) {
				bitmapUtils.display(holder.img, bean.PhotoStr, bigPicDisplayConfig);
			} else {
				holder.img.setImageResource(R.drawable.default_head_female);
			}
		    // e.g. FlowerNumber 5 shows "x5朵".
		    holder.flow_cnt.setText("x"+bean.FlowerNumber+"朵");
		    
		    if (levelFlag) {
		    	// Positions 0, 1 and 2 get backgrounds 1, 2 and 3; e.g. position 1 uses
		    	// level_img_2.
		    	if (position==0) {
		    		holder.level_img.setBackgroundResource(R.drawable.level_img_1);
				}else if (position==1) {
					holder.level_img.setBackgroundResource(R.drawable.level_img_2);
				}else if (position==2) {
					holder.level_img.setBackgroundResource(R.drawable.level_img_3);
				}else {
					holder.level_img.setBackgroundResource(R.drawable.level_img_default);
				}
			}else {
				// Set explicitly so that a recycled row from the top three does not keep its rank
				// background.
				holder.level_img.setBackgroundResource(R.drawable.level_img_default);
			}
		}
		
		return convertView;
	}
	
	class ViewHolder {
		private ImageView img;
		private TextView name;
		private TextView level_img;
		private TextView levelname;
		private TextView flow_cnt;
	}
}
