/*
 * Binds the teacher's classes to editable rows, each with a name, a delete icon and an arrow. It
 * delegates to the base class for the empty view. Both icons carry the row's TeacherClassBean as
 * their tag and share one listener set from outside, so a single listener can work out which class
 * was clicked. The listeners must be set before rows are bound, or the icons get none.
 */
package com.belvador.happyread.activity.me.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvador.happyread.Application;
import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.TeacherClassBean;

/**
 * 我的班级适配类
 *
 */
public class MyClassSettingAdapter extends MRBaseAdapter<TeacherClassBean> {
    private View.OnClickListener deleteListener;
    private View.OnClickListener editListener;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (_needShowEmptyView)
            return super.getView(position, convertView, parent);
        ViewHolder holder;
        if (convertView == null) {
            // Inflates from the application context with no parent, so the row layout's own size
            // settings are not applied from a parent.
            convertView = View.inflate(Application.getContext(), R.layout.item_my_class_edit, null);
            holder = new ViewHolder();
            holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.tv_class_name = (TextView) convertView.findViewById(R.id.tv_class_name);
            holder.iv_arrow_more = (ImageView) convertView.findViewById(R.id.iv_arrow_more);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reads _data directly, so position must be within the list.
        holder.tv_class_name.setText(_data.get(position).getClassName());
        // The listener gets the bean back through v.getTag(), so the tag and the listener have to
        // be set together on every bind for reused rows to stay correct.
        holder.iv_delete.setTag(_data.get(position));
        holder.iv_delete.setOnClickListener(deleteListener);
        holder.iv_arrow_more.setTag(_data.get(position));
        holder.iv_arrow_more.setOnClickListener(editListener);
        return convertView;
    }

    class ViewHolder {
        ImageView iv_delete;
        ImageView iv_arrow_more;
        TextView tv_class_name;
    }

    /**
     * Set once and shared by every row's delete icon; a change affects only rows bound after it.
     */
    public void setDeleteListener(View.OnClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setEditListener(View.OnClickListener editListener) {
        this.editListener = editListener;
    }
}
