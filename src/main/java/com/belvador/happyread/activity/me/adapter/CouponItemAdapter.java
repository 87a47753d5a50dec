/*
 * Binds coupons to one of four row layouts, picked from the card type and from whether the adapter
 * shows history. getItemViewType makes that choice, and getView inflates the matching layout once
 * and keeps its views in a ViewHolder. A layout that has contentStr is filled as a cash card with
 * an amount; the others show a discount split into whole and tenth digits. The state icon and the
 * end time are set whenever the layout has them.
 */
package com.belvador.happyread.activity.me.adapter;

import java.math.BigDecimal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.CouponItemBean;

//优惠券数据适配器
public class CouponItemAdapter extends MRBaseAdapter<CouponItemBean> {

    /**
     * 记录优惠券的类型
     */
    private int _type = -1;

    public CouponItemAdapter() {

    }

    /**
     * Any type above 0 switches to the history layouts; the default of -1, or 0, keeps the normal
     * ones.
     */
    public CouponItemAdapter(int type) {
        this._type = type;
    }

    private static final int TYPEMAX = 4;
    private static final int TYPEDEFAULT = 0;
    private static final int TYPECUT = 1;
    private static final int TYPETIHSTORYDEFAULT = 2;
    private static final int TYPEHISTORYCUT = 3;

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, 0 to 3, so the list
        // only recycles a row into a layout of the same kind.
        return TYPEMAX;
    }

    @Override
    public int getItemViewType(int position) {
        CouponItemBean couponItemBean = getItem(position);
        // Card type 4 uses the plain coupon layouts, and every other type, or a null item, uses
        // the "cut" layouts.
        if (couponItemBean != null && couponItemBean.getCardType() == 4) {
            return _type > 0 ? TYPETIHSTORYDEFAULT : TYPEDEFAULT;
        } else {
            return _type > 0 ? TYPEHISTORYCUT : TYPECUT;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (_needShowEmptyView)
            return super.getView(position, convertView, parent);
        ViewHolder holder;
        if (checkVeiwNull(convertView)) {

            // The type is needed only when inflating; a recycled convertView already has the
            // layout for this position's type.
            int type = getItemViewType(position);

            if (type == TYPEDEFAULT) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_coupon, parent, false);
            } else if (type == TYPECUT) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_coupon_cut, parent, false);
            } else if (type == TYPETIHSTORYDEFAULT) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_coupon_history, parent, false);
            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_coupon_cut_history, parent, false);
            }
            holder = new ViewHolder();
            // Not every layout has every view, so the fields left null here decide which branch
            // below fills the row.
            holder.contentStr = (TextView) convertView.findViewById(R.id.contentStr);
            holder.cut = (TextView) convertView.findViewById(R.id.cut);
            holder.cutendtime = (TextView) convertView.findViewById(R.id.cutendtime);
            holder.cutpointtext = (TextView) convertView.findViewById(R.id.cutpointtext);
            holder.cardStatus = (ImageView) convertView.findViewById(R.id.cardStatus);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CouponItemBean couponItemBean = getItem(position);
        if (couponItemBean != null) {
            if (holder.contentStr != null) {//代金卡
                holder.contentStr.setText(couponItemBean.getContentStr());
                final int cut = (int) couponItemBean.getCut();
                // Whole amounts drop their decimals and the rest show two places: 12.0 shows "12"
                // and 12.5 shows "12.50".
                if (couponItemBean.getCut() - cut > 0) {
                    holder.cut.setText(String.format("%.2f", couponItemBean.getCut()));
                } else {
                    holder.cut.setText(String.valueOf(cut));
                }
            } else {
                int discount = (int) couponItemBean.getDiscount();
                // Discounts of 10 or more are capped at 10, and the bean itself is changed, so the
                // cap stays on later binds.
                if (discount >= 10) {
                    discount = 10;
                    couponItemBean.setDiscount(discount);
                }
                holder.cut.setText(String.valueOf(discount));
                if (couponItemBean.getDiscount() - discount == 0) {
                    holder.cutpointtext.setVisibility(View.GONE);
                } else {
                    holder.cutpointtext.setVisibility(View.VISIBLE);
                    // BigDecimal from the string form avoids binary rounding: 8.5 gives 8.5 - 8 =
                    // 0.5, moved one place gives 5, shown as ".5". Only the first decimal
                    // survives, so 8.75 shows ".7".
                    int decimalDigit = new BigDecimal(String.valueOf(couponItemBean.getDiscount()))
                            .subtract(BigDecimal.valueOf(discount)).movePointRight(1).intValue();
                    holder.cutpointtext.setText(String.format(".%d", decimalDigit));
                }
            }

            if (holder.cardStatus != null) {
                //设置卡券状态
                final int state = couponItemBean.getState();
                // States 1, 3 and 2 each show their own icon; any other state hides it, so a
                // reused row never keeps an old icon.
                if (state == 1) {
                    holder.cardStatus.setImageResource(R.drawable.icon_coupon_used);
                    holder.cardStatus.setVisibility(View.VISIBLE);
                } else if (state == 3) {
                    holder.cardStatus.setImageResource(R.drawable.icon_coupon_expired);
                    holder.cardStatus.setVisibility(View.VISIBLE);
                } else if (state == 2) {
                    holder.cardStatus.setImageResource(R.drawable.icon_coupon_disable);
                    holder.cardStatus.setVisibility(View.VISIBLE);
                } else {
                    holder.cardStatus.setVisibility(View.GONE);
                }
            }
            holder.cutendtime.setText(couponItemBean.getEndTimeStr());
        }

        return convertView;
    }

    class ViewHolder {

        TextView contentStr;
        TextView cut;
        TextView cutendtime;
        TextView cutpointtext;
        ImageView cardStatus;
    }

}
