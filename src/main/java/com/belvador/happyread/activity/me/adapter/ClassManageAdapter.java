/*
 * Binds the teacher's classes to rows that show the class name and a red dot. It delegates to the
 * base class when the empty view is needed, and otherwise inflates item_class_manage once per row
 * and reuses it through ViewHolder. The dot follows each bean's HintFlag.
 */
package com.belvador.happyread.activity.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.TeacherClassBean;

public class ClassManageAdapter extends MRBaseAdapter<TeacherClassBean> {


    private Context context;

    /**
     * The context is stored, but getView inflates from the parent's context.
     */
    public ClassManageAdapter(Context context) {
        this.context = context;

    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (_needShowEmptyView)
            return super.getView(position, convertView, parent);
        ViewHolder holder;
        if (checkVeiwNull(convertView)) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_class_manage, parent, false);
            holder.tv_class = (TextView) convertView.findViewById(R.id.tv_class_name);
            holder.iv_class = (ImageView) convertView.findViewById(R.id.iv_class);
            holder.iv_red_point = (ImageView) convertView.findViewById(R.id.iv_red_point);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reads the base class's list directly, so position must be within _data.
        TeacherClassBean teacher = _data.get(position);
        if (null != teacher) {
            holder.tv_class.setText(teacher.getClassName());
            // Both branches set the dot, so a reused row never keeps the dot from its previous
            // class.
            if(teacher.HintFlag) {
                    holder.iv_red_point.setVisibility(View.VISIBLE);
            }
            else{
                holder.iv_red_point.setVisibility(View.GONE);
            }
        }
        return convertView;
    }


    class ViewHolder {
        TextView tv_class;
        ImageView iv_class;
        ImageView iv_red_point;
    }


}
