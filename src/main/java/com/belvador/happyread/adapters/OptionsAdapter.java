/*
 * Lists class options as rows showing each full class name, marking the one whose name equals
 * className with a yellow label and a visible tick. Row taps go to the OnClicked callback with the
 * row position. The caller supplies the list, sets className to choose the marked row and sets the
 * callback before rows are tapped.
 */
package com.belvador.happyread.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvador.happyread.R;
import com.belvador.happyread.beans.PostInfoData1;
import com.belvador.happyread.utils.SystemInfo;

import java.util.ArrayList;
import java.util.List;

public class OptionsAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor argument, so getCount and getView need a non-null list.
     */
    public List<PostInfoData1.ClasslistBean> list = new ArrayList<>();
    private Context mContext;
    public String className;

    /**
     * Does not redraw; call notifyDataSetChanged afterwards for the mark to move.
     */
    public void setClassName(String className) {
        this.className = className;
    }

    public OptionsAdapter(Context context, List<PostInfoData1.ClasslistBean> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        PostInfoData1.ClasslistBean classlistBean = list.get(position);
        return classlistBean;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null root means the layout_* attributes on the item's root element
            // are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_options, null);
            holder.ll_container = convertView.findViewById(R.id.ll_container);
            holder.iv_select = convertView.findViewById(R.id.iv_select);
            holder.tv_class = convertView.findViewById(R.id.tv_class);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();
        PostInfoData1.ClasslistBean classlistBean = list.get(position);
        if (classlistBean != null) {
            holder.tv_class.setText(classlistBean.getClassAllName());

            // When either name fails SystemInfo.isString the row is shown unselected, in the plain
            // color with the tick hidden.
            if (SystemInfo.isString(className) && SystemInfo.isString(classlistBean.getClassAllName())){
                // Matching is exact String.equals, so case or spacing differences leave a row
                // unselected.
                if (className.equals(classlistBean.getClassAllName())){
                    holder.tv_class.setTextColor(parent.getContext().getResources().getColor(R.color.default_yellow));
                    holder.iv_select.setVisibility(View.VISIBLE);
                }else {
                    holder.tv_class.setTextColor(parent.getContext().getResources().getColor(R.color.font_black_3));
                    holder.iv_select.setVisibility(View.GONE);
                }
            }else {
                holder.tv_class.setTextColor(parent.getContext().getResources().getColor(R.color.font_black_3));
                holder.iv_select.setVisibility(View.GONE);
            }

        }
        // Re-set on each bind so a recycled row reports its current position; mOnClicked must be
        // set before any tap.
        holder.ll_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClicked.onItemSelected(position);
            }
        });
        return convertView;
    }
    public OnClicked mOnClicked;

    public void setOnClicked(OnClicked onClicked) {
        mOnClicked = onClicked;
    }


    /**
     * Callback for row actions; this adapter calls onItemSelected with the tapped row's position.
     */
    public interface OnClicked {
        void onItemSelected(int position);

        void onItemDelete(int position);
    }
}
