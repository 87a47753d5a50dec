/*
 * Renders one list row per student: the photo is loaded through Glide into a circular image, and
 * the real name is shown. While the public flag is on, each row also shows a select icon chosen
 * from the row's isSelected text. setFlag switches that mode and redraws every row, and rows reuse
 * their inflated views through a ViewHolder stored in the view's tag.
 */
package com.belvador.happyread.activity.classmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.StudentManageBean;

import de.hdodenhof.circleimageview.CircleImageView;

public class StudentManageAdapter extends MRBaseAdapter<StudentManageBean> {
	
	private Context context;
	public StudentManageAdapter(Context mContext){
		context=mContext;
	}
	public boolean flag=false;
	public void setFlag(boolean flag){
		this.flag=flag;
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// While the base adapter is in its empty state, its own getView supplies the view and no
		// student row is built.
		if(_needShowEmptyView){
			return super.getView(position, convertView, parent);
		}
		
		ViewHolder mHolder=null;
		// A fresh row is inflated and its holder stored as the tag only when checkVeiwNull rejects
		// convertView; otherwise the holder already in the tag is reused.
		if(checkVeiwNull(convertView)){
			mHolder=new ViewHolder();
			convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_student_manage, parent,false);
			mHolder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			mHolder.iv_select=(ImageView) convertView.findViewById(R.id.iv_select);
			mHolder.cv_head=(CircleImageView) convertView.findViewById(R.id.cv_head);
			convertView.setTag(mHolder);
		}else{
			mHolder=(ViewHolder) convertView.getTag();
		}
		final StudentManageBean item=_data.get(position);
		if(item!=null){
			Glide.with(parent.getContext()).load(item.PhotoStr).placeholder(R.drawable.img_def_loadimg).centerCrop().into(mHolder.cv_head);
			mHolder.tv_name.setText(item.RealName);
			if(flag){
				mHolder.iv_select.setVisibility(View.VISIBLE);
				// Only the exact string "true" counts as selected; null or any other text shows
				// the unselected icon.
				if("true".equals(item.isSelected)){
					mHolder.iv_select.setImageResource(R.drawable.icon_me_selected);
				}else{
					mHolder.iv_select.setImageResource(R.drawable.icon_me_select);
				}
			}else{
				// GONE rather than INVISIBLE, so outside selection mode the icon takes no space in
				// the row.
				mHolder.iv_select.setVisibility(View.GONE);
			}
			
		}
		return convertView;
	}
	class  ViewHolder{
		TextView tv_name;
		ImageView iv_select;
		CircleImageView cv_head;
	}
}
