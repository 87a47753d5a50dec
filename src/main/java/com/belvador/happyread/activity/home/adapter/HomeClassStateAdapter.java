/*
 * List adapter for class activity entries, each a HomeDetailBean showing the author's photo, name,
 * content and time. Rows are recycled through a ViewHolder stored as the view tag, and the base
 * adapter's view is returned instead when _needShowEmptyView is set. For entries posted by an
 * ordinary user, the photo and name open PersonalHomePage with that user's id; official entries
 * show a different name color and have no click action. The scroll listener methods are empty.
 */
package com.belvador.happyread.activity.home.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.personalpage.PersonalHomePage;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.HomeDetailBean;

public class HomeClassStateAdapter extends MRBaseAdapter implements AbsListView.OnScrollListener {


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        //_data.get(position) 数据源
        if (_needShowEmptyView) {
            return super.getView(position, convertView, parent);
        } else {
            ViewHolder holder;
            // Views are looked up once when a row is inflated and cached in the holder. Later
            // calls take the holder back from the tag, so every field below has to be reset for
            // the new bean.
            if (checkVeiwNull(convertView)) {
                holder=new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_classstate, parent, false);
                holder.img_icon = (ImageView) convertView.findViewById(R.id.image_head);
                holder.txt_username = (TextView) convertView.findViewById(R.id.text_username);
                holder.txt_context = (TextView) convertView.findViewById(R.id.text_content);
                holder.txt_time = (TextView) convertView.findViewById(R.id.text_time);
                convertView.setTag(holder);
            } else {
                holder=(ViewHolder) convertView.getTag();
            }
            final HomeDetailBean bean = (HomeDetailBean) _data.get(position);
            // 点击头像或昵称进入个人主页
            View.OnClickListener listener=new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(parent.getContext(), PersonalHomePage.class);
                    intent.putExtra("uid",bean.getOperatorUserId());
                    parent.getContext().startActivity(intent);
                }
            };
            // Glide shows img_photo_def until the photo loads and center-crops the image to fill
            // the view.
            if (holder.img_icon != null) {
                Glide.with(parent.getContext())
                        .load(bean.getPhoto())
                        .placeholder(R.drawable.img_photo_def)
                        .centerCrop()
                        .into(holder.img_icon);
            }
            /**
             *  OperatorUserType		integer				备注：1官方，0用户
            */
            if(holder.txt_username != null) {
                if (bean.getOperatorUserType() == 0) {
                    holder.img_icon.setOnClickListener(listener);
                    holder.txt_username.setOnClickListener(listener);
                    holder.txt_username.setText(bean.getRealName());
                    holder.txt_username.setTextColor(parent.getContext().getResources().getColor(R.color.default_green));
                }else if (bean.getOperatorUserType() == 1)
                {
                    // Both listeners are cleared because the row may be recycled from a user entry
                    // whose photo and name were clickable.
                    holder.txt_username.setTextColor(parent.getContext().getResources().getColor(R.color.default_yellow));
                    holder.txt_username.setText(bean.getRealName());
                    holder.img_icon.setOnClickListener(null);
                    holder.txt_username.setOnClickListener(null);
                }
            }
            if(holder.txt_context != null){
                holder.txt_context.setText(bean.getContent());
            }

            if(holder.txt_time != null){
                // The time text is the bean's preformatted string; no formatting happens here.
                holder.txt_time.setText(bean.getCreateTimeStr());
            }

            return convertView;
        }
    }
    public class ViewHolder
    {
        ImageView img_icon;    //头像
        TextView txt_username;  //昵称
        TextView txt_context;  // 内容
        TextView txt_time;  //时间
    }
}
