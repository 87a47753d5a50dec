/*
 * List adapter for graded reading work. Each row shows the student's name, the book title in 《》
 * brackets, the creation time and a grade label chosen from FeelType. FeelType values 1 to 4 each
 * map to a fixed text, color and icon. Any other value shows a pending-review label in gray with
 * no icon.
 */
package com.belvador.happyread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvador.happyread.R;
import com.belvador.happyread.bean.WorkMarkBean;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class WorkMarkAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<WorkMarkBean> mList;
	private FinalBitmap fb;
	
	public WorkMarkAdapter(Context context, ArrayList<WorkMarkBean> list) {
		this.context = context;
		mList = list;
		fb = FinalBitmap.create(context);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WorkMarkBean bean = mList.get(position);
		ViewHolder holder;
		// A row is inflated and its views cached in the tag only when no recycled row is offered.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.workmark_item, null);
			holder.u_name = (TextView) convertView.findViewById(R.id.u_name);
			holder.b_name=(TextView) convertView.findViewById(R.id.b_name);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.mark = (TextView) convertView.findViewById(R.id.mark);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (bean != null) {
			holder.u_name.setText(bean.RealName);
			// e.g. BookName X is shown as 《X》.
			holder.b_name.setText("《"+bean.BookName+"》");
			holder.date.setText(bean.CreateTimeStr);
			
			// Branch order does not matter because the values are distinct: 1 is red, while 2, 3
			// and 4 are green, each with its own text and icon.
			if (bean.FeelType==2) {
				holder.mark.setTextColor(context.getResources().getColor(R.color.piyue_green));
				holder.mark.setText("合格");
				holder.mark.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.hege),
						null, null, null);
			}else if (bean.FeelType==4) {
				holder.mark.setTextColor(context.getResources().getColor(R.color.piyue_green));
				holder.mark.setText("优秀");
				holder.mark.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.youxiu),
						null, null, null);
			}
			else if (bean.FeelType==1) {
				holder.mark.setTextColor(context.getResources().getColor(R.color.piyue_red));
				holder.mark.setText("不合格");
				holder.mark.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.buhege),
						null, null, null);
			}
			else if (bean.FeelType==3) {
				holder.mark.setTextColor(context.getResources().getColor(R.color.piyue_green));
				holder.mark.setText("良好");
				holder.mark.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.lianghao),
						null, null, null);
			}
			
			else {
				// Every branch sets text, color and icon, so a recycled row never keeps the
				// previous grade's look; here the nulls remove the icon.
				holder.mark.setText("待批阅");
				holder.mark.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				holder.mark.setTextColor(context.getResources().getColor(R.color.piyue_gray));
			}
		}
		return convertView;
	}
	
	/**
	 * Caches one row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		private TextView u_name;
		private TextView b_name;
		private TextView date;
		private TextView mark;
	}
}
