/*
 * Binds NoteDetailBean items to system_msg_item rows, showing each notice's title, creation time
 * and content, with an icon picked from its notice type. When the base class flags the empty view,
 * its getView supplies the row instead.
 */
package com.belvador.happyread.activity.msg.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.NoteDetailBean;

/**
 * 自定义的消息页面适配器
 *
 */
public class MsgDetailAdapter extends MRBaseAdapter<NoteDetailBean> {


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // With the empty view flagged, the base class builds the row and the holder logic below is
        // skipped.
        if (_needShowEmptyView) {
            return super.getView(position, convertView, parent);
        }
        viewHolder holder;

        // New rows store a holder of their four child views as the tag, and recycled rows read it
        // back, so each row view is looked up once.
        if (checkVeiwNull(convertView)) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.system_msg_item, parent, false);
            holder.msg_type_name = (TextView) convertView.findViewById(R.id.msg_type_name);
            holder.msg_type_first_time = (TextView) convertView.findViewById(R.id.msg_type_first_time);
            holder.first_notice = (TextView) convertView.findViewById(R.id.first_notice);
            holder.sys_msg_img = (ImageView) convertView.findViewById(R.id.sys_msg_img);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        NoteDetailBean bean = getData().get(position);
        holder.msg_type_name.setText(bean.getTitle());
        holder.msg_type_first_time.setText(bean.getCreateTime());
        holder.first_notice.setText(bean.getNoticeContent());
        // Here type 4 maps to the task icon, 1 to notice, 2 to mart and 3 to express; other types
        // set no background, so a recycled row keeps its earlier icon.
        switch (bean.getNoticeType()) {
            case 1:
                holder.sys_msg_img.setBackgroundResource(R.drawable.icon_msg_notice);
                break;
            case 2:
                holder.sys_msg_img.setBackgroundResource(R.drawable.icon_msg_mart);
                break;
            case 3:
                holder.sys_msg_img.setBackgroundResource(R.drawable.icon_msg_express);
                break;
            case 4:
                holder.sys_msg_img.setBackgroundResource(R.drawable.icon_msg_task);
            default:
                break;
        }
        return convertView;
    }

    /**
     * 内部类
     */
    class viewHolder {

        public TextView msg_type_name;
        public TextView msg_type_first_time;
        public TextView first_notice;
        public ImageView sys_msg_img;
    }
}
