/*
 * Binds NoteGroupBean items to rows of the system message list. getView hands off to the base
 * adapter when the empty view is due. Otherwise it inflates or recycles a system_msg_item row,
 * fills its three texts from the bean at the position, and picks the icon from the notice type.
 */
package com.belvador.happyread.activity.msg.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.NoteGroupBean;

/**
 * 自定义的消息页面适配器
 *
 */
public class MsgAdapter extends MRBaseAdapter<NoteGroupBean> {


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // When the base class flags the empty view, its getView supplies the row and none of the
        // fields below are touched.
        if (_needShowEmptyView) {
            return super.getView(position, convertView, parent);
        }
        viewHolder holder;

        // A new row caches its four child views in a holder stored as the view tag, and a recycled
        // row reads that holder back, so findViewById runs once per row view.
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
        NoteGroupBean bean = getData().get(position);
        holder.msg_type_name.setText(bean.getGroupName());
        holder.msg_type_first_time.setText(bean.getFirstTime());
        holder.first_notice.setText(bean.getFirstNotice());
        // Types 1 and 4 both show the notice icon, 2 the mart icon, 3 the express icon and 5 the
        // task icon; any other type sets no background, so the image keeps what it showed before.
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
                holder.sys_msg_img.setBackgroundResource(R.drawable.icon_msg_notice);
                break;
            case 5:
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
