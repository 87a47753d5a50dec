/*
 * Binds FeelBean rows to the item_marking layout and routes taps on each row and its icon to
 * listeners set by the owning screen. getView reuses views through a ViewHolder kept in each
 * view's tag. It stores the row's FeelBean in the icon's and the row's tags, and the listeners
 * read it back from there. Type-0 feels show a read label and an edit icon. Other feels show a
 * colored score, a pass or fail face, and a share icon only for high scores.
 */
package com.belvador.happyread.activity.marking.adapter;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvador.happyread.Application;
import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.FeelBean;

public class FeelAdapter extends MRBaseAdapter<FeelBean> {
    /**
     * Handler for taps on the icon (iv_share), set through setIconClickListener.
     */
    private View.OnClickListener listener;
    private View.OnClickListener feelClickListener;

    public FeelAdapter() {
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When the base adapter's empty-view flag is set, the base class supplies the row instead
        // of this layout.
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
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row may have had its icon hidden for a low score, so visibility is
            // restored before rebinding.
            if (holder.iv_share != null) {
                holder.iv_share.setVisibility(View.VISIBLE);
            }
        }

        //----获取bean对象----
        FeelBean feelBean = _data.get(position);

        //----赋值----
        holder.tv_name.setText(feelBean.getRealName());
        String title = feelBean.getBookName();
        // The book name is formatted into the mark_content string resource and rendered as HTML.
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
            // Thresholds for scored feels: a score of 95 keeps the share icon and shows green with
            // the pass face. A score of 85 hides the icon but stays green, and 75 hides it and
            // shows red with the fail face.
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
        // Listeners are reattached and tags overwritten on every bind, so a recycled view reports
        // the FeelBean it now shows.
        holder.iv_share.setOnClickListener(listener);
        holder.rl_feel.setOnClickListener(feelClickListener);
        holder.iv_share.setTag(feelBean);
        holder.rl_feel.setTag(feelBean);
        return convertView;
    }


    public void setIconClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setFeelClickListener(View.OnClickListener listener) {
        this.feelClickListener = listener;
    }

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
    }
}
