/*
 * Fills item_report rows of a class report table with per-class statistics from ReportListBean,
 * numbering rows from 1 and striping alternate rows. Row views are cached in the nested ViewHolder
 * kept as the view's tag and rebound when a row is reused. The base adapter's getView handles the
 * empty state.
 */
package com.belvador.happyread.activity.ranking.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.ReportListBean;

public class ReportListAdapter extends MRBaseAdapter<ReportListBean> {

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        if (_needShowEmptyView) {
            view = super.getView(position, convertView, parent);
        } else {
            if (checkVeiwNull(convertView)) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_report, parent,
                        false);
                viewHolder.llContainer = (LinearLayout) view.findViewById(R.id.ll_container);
                viewHolder.tvPosition = (TextView) view.findViewById(R.id.tv_position);
                viewHolder.tvClass = (TextView) view.findViewById(R.id.tv_class);
                viewHolder.tvTeacher = (TextView) view.findViewById(R.id.tv_teacher);
                viewHolder.tvClassNumber = (TextView) view.findViewById(R.id.tv_class_number);
                viewHolder.tvTest = (TextView) view.findViewById(R.id.tv_test);
                viewHolder.tvRead = (TextView) view.findViewById(R.id.tv_read);
                viewHolder.tvFlower = (TextView) view.findViewById(R.id.tv_flower);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            ReportListBean bean = _data.get(position);
            // A null entry skips only the text fields; the stripe and the position number below
            // are still set.
            if(bean != null){
                viewHolder.tvClass.setText(bean.getClassName());
                viewHolder.tvTeacher.setText(bean.getRealName());
                viewHolder.tvClassNumber.setText(bean.getNumber());
                viewHolder.tvTest.setText(bean.getAvgTestNum());
                viewHolder.tvRead.setText(bean.getAvgFeelNum());
                viewHolder.tvFlower.setText(bean.getAvgFlower());
            }

            // Example: position 1 shows as row 2 and gets color_fbfbfb, while position 0 (row 1)
            // is white. Both colors are set explicitly because rows are reused.
            if((position+1)%2 == 0){
                viewHolder.llContainer.setBackgroundColor(parent.getResources().getColor(R.color.color_fbfbfb));
            }else{
                viewHolder.llContainer.setBackgroundColor(parent.getResources().getColor(R.color.white));
            }
            // position+1 is added before the string join, so position 4 shows "5", not "41".
            viewHolder.tvPosition.setText(position+1 + "");
        }
        return view;
    }

    /**
     * Caches the row's container and text views so findViewById runs only when a row is inflated.
     */
    public class ViewHolder {
    	private LinearLayout llContainer;
        private TextView tvPosition, tvClass, tvTeacher, tvClassNumber, tvTest, tvRead, tvFlower;
    }
}
