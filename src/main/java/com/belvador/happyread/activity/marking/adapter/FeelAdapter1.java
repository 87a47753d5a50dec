/*
 * Feel list adapter built on MRBaseAdapter1 that also loads each FeelBean's PhotoStr image into a
 * circular view with Glide. Binding otherwise follows the same rules as FeelAdapter. The
 * ViewHolder lives in the view tag, and type-0 feels get an edit icon and a read label. Scored
 * feels get a colored score, a pass or fail face, and a share icon only at 90 or more. The
 * FeelBean goes into the icon's and the row's tags for the click listeners. It also copes with a
 * recycled view that has no holder and with a null list entry.
 */
package com.belvador.happyread.activity.marking.adapter;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvador.happyread.Application;
import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MRBaseAdapter1;
import com.belvador.happyread.beans.FeelBean;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Both listener fields are read on every bind, so they must be set before rows are shown for taps
 * to reach the screen.
 */
public class FeelAdapter1 extends MRBaseAdapter1<FeelBean> {
    private View.OnClickListener listener;
    private View.OnClickListener feelClickListener;

    public FeelAdapter1() {
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With the empty-view flag from MRBaseAdapter1 set, the base class builds the row.
        if (_needShowEmptyView == true) {
            return super.getView(position, convertView, parent);
        }

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(Application.getContext(), R.layout.item_marking, null);

            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_face = (ImageView) convertView.findViewById(R.id.iv_face);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
            holder.tv_read = (TextView) convertView.findViewById(R.id.tv_read);
            holder.tv_fen = (TextView) convertView.findViewById(R.id.tv_fen);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
            holder.rl_feel = convertView.findViewById(R.id.rl_feel);
            holder.image_head = (CircleImageView) convertView.findViewById(R.id.image_head);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled view without a ViewHolder tag is not reused: a fresh item_marking view is
            // inflated and given its own holder.
            if (holder == null) {
                holder = new ViewHolder();
                convertView = View.inflate(Application.getContext(), R.layout.item_marking, null);

                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.iv_face = (ImageView) convertView.findViewById(R.id.iv_face);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
                holder.tv_read = (TextView) convertView.findViewById(R.id.tv_read);
                holder.tv_fen = (TextView) convertView.findViewById(R.id.tv_fen);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
                holder.rl_feel = convertView.findViewById(R.id.rl_feel);
                holder.image_head = (CircleImageView) convertView.findViewById(R.id.image_head);
                convertView.setTag(holder);
            }
            // Restores an icon that was hidden for a previous row's low score before this row is
            // bound.
            if (holder.iv_share != null) {
                holder.iv_share.setVisibility(View.VISIBLE);
            }
        }

        //----获取bean对象----
        FeelBean feelBean = _data.get(position);
        // A null entry skips the photo, text, listeners and tags, and the view is returned as it
        // stands.
        if (feelBean != null) {
            //----用Glid处理圆形图像数据逻辑----
            Glide.with(parent.getContext())
                    .load(feelBean.PhotoStr)  //显示的图片URL保存
                    .placeholder(R.drawable.img_def_loadimg)  //默认图片设置
                    .error(R.drawable.img_def_loadimg)  //图像加载异常的的图片设置
                    .centerCrop()
                    .into(holder.image_head); //将图像显示到控件里面


            //----赋值----
            holder.tv_name.setText(feelBean.getRealName());
            String title = feelBean.getBookName();
            // The book name is placed into the mark_content resource string and shown as HTML.
            holder.tv_title.setText(Html.fromHtml(String.format(parent.getResources().getString(R.string.mark_content), title)));
            holder.tv_date.setText(feelBean.getCreateTime());
            holder.tv_content.setText(feelBean.getContent());

            if (feelBean.getFeelType() == 0) {
                holder.iv_share.setImageResource(R.drawable.selector_mark_edit);
                holder.tv_read.setVisibility(View.VISIBLE);
                holder.tv_fen.setVisibility(View.GONE);
                holder.tv_score.setVisibility(View.GONE);
                holder.iv_face.setImageResource(R.drawable.icon_face_noresult);
            } else {
                holder.tv_fen.setVisibility(View.VISIBLE);
                holder.iv_share.setImageResource(R.drawable.selector_mark_share);
                holder.tv_read.setVisibility(View.GONE);
                holder.tv_score.setVisibility(View.VISIBLE);
                // Same thresholds as FeelAdapter: the share icon shows only at 90 or more, and
                // below 80 the text is red with the fail face, otherwise green with the pass face.
                // A score of 88 therefore shows green with no icon.
                if (feelBean.getScore() < 90) {
                    holder.iv_share.setVisibility(View.GONE);
                }
                if (feelBean.getScore() < 80) {
                    holder.tv_score.setTextColor(Application.getContext().getResources().getColor(R.color.light_red));
                    holder.iv_face.setImageResource(R.drawable.icon_mark_fail);
                    holder.tv_score.setText("" + feelBean.getScore());
                } else {
                    holder.tv_score.setTextColor(Application.getContext().getResources().getColor(R.color.default_green));
                    holder.iv_face.setImageResource(R.drawable.icon_mark_pass);
                    holder.tv_score.setText("" + feelBean.getScore());
                }
            }
            // Listeners and tags are refreshed on every bind, so taps on a recycled row pass its
            // current FeelBean.
            holder.iv_share.setOnClickListener(listener);
            holder.rl_feel.setOnClickListener(feelClickListener);
            holder.iv_share.setTag(feelBean);
            holder.rl_feel.setTag(feelBean);
        }

        return convertView;
    }


    public void setIconClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setFeelClickListener(View.OnClickListener listener) {
        this.feelClickListener = listener;
    }

    /**
     * Holds the views of one item_marking row; image_head is the only field that FeelAdapter's
     * holder lacks.
     */
    class ViewHolder {
        ImageView iv_face;
        TextView tv_date;
        TextView tv_score;
        ImageView iv_share;
        TextView tv_title;
        TextView tv_content;
        TextView tv_fen;
        TextView tv_read;
        TextView tv_name;
        View rl_feel;
        CircleImageView image_head; //圆形图像控件对象

    }
}
