/*
 * Binds a menu of HashMap rows to item_user_list. Each map supplies "icon" as a drawable resource
 * id, "name", an optional "number" badge and an "isVisible" flag for the divider line. classTag
 * controls a red dot on the first row only. setData swaps the list and redraws; setClassTag only
 * stores the value, so the caller must refresh the list to show it.
 */
package com.belvador.happyread.activity.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvador.happyread.R;

import java.util.HashMap;
import java.util.List;

public class MeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<HashMap> data;
	/**
	 * A value of 1 shows the dot on row 0; it is read only when rows are bound.
	 */
	public int classTag = 0;
	public MeAdapter(Context context,List<HashMap> data) {
		this.data = data;

		inflater = LayoutInflater.from(context);	
	}

	public List<HashMap> getData() {
		return data;
	}

	public void setData(List<HashMap> data) {
		this.data = data;
		this.notifyDataSetChanged();
		
	}
	public void setClassTag(int classTag) {
		this.classTag = classTag;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the map, so callers must read the row's map from
		// getData().
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
		

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		viewHolder holder;
		if (convertView == null) {
			holder = new viewHolder();
			convertView = inflater.inflate(R.layout.item_user_list, parent,false);
			holder.ly_item = (RelativeLayout) convertView.findViewById(R.id.ly_item);
			holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
			holder.txt_info = (TextView) convertView.findViewById(R.id.txt_info);
			holder.txt_number = (TextView) convertView.findViewById(R.id.txt_number);
			holder.line = convertView.findViewById(R.id.line);
			holder.iv_point = (ImageView)convertView.findViewById(R.id.iv_shop_cart_point);
			convertView.setTag(holder);

		} else {
			holder = (viewHolder) convertView.getTag();
		}

		HashMap map = data.get(position);

		// "icon" must hold an Integer resource id, since it is cast and unboxed directly.
		holder.img_icon.setImageDrawable(parent.getContext().getResources().getDrawable((Integer) map.get("icon")));
		holder.txt_info.setText(map.get("name").toString());
		// A missing count and a count of 0 both hide the badge, so 3 shows "3" and 0 shows
		// nothing.
		if(map.get("number") == null){
			holder.txt_number.setVisibility(View.GONE);
		}else if(((Integer)map.get("number")) == 0){
			holder.txt_number.setVisibility(View.GONE);
		}else{
			holder.txt_number.setVisibility(View.VISIBLE);
			holder.txt_number.setText( ((Integer) map.get("number"))+"");
		}
		// "isVisible" must be present as an Integer, because it is unboxed directly; 1 shows the
		// divider and anything else hides it.
		if(((Integer)map.get("isVisible")) == 1){
			holder.line.setVisibility(View.VISIBLE);
		}else{
			holder.line.setVisibility(View.GONE);
		}
		// Only row 0's dot is set here.
		if(position == 0){
			if(classTag == 1){
				holder.iv_point.setVisibility(View.VISIBLE);
			}else{
				holder.iv_point.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class viewHolder {
		private RelativeLayout ly_item;
		private ImageView img_icon;
		private TextView txt_info;
		private TextView txt_number;
		View line;
		private ImageView iv_point;
	}

}
