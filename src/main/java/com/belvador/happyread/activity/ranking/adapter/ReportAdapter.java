/*
 * Draws one horizontal bar per ReportBean in report_item rows. Each row shows the name and the
 * average flower text, then a 25 dp bar whose length is the average's share of width, scaled
 * against MaxFlower. Every bind reads width, MaxFlower and colorsArray, so they must be set
 * through their setters before the list shows data. Rows cache their views in the package-level
 * viewHolder stored as the view tag.
 */
package com.belvador.happyread.activity.ranking.adapter;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.ReportBean;
import com.belvador.happyread.utils.DensityUtils;

import java.util.ArrayList;

public class ReportAdapter extends MRBaseAdapter<ReportBean> {

    /**
     * Pixel length of a full bar, used for a row whose average equals MaxFlower.
     */
    private int width;
    /**
     * The average that maps to a full bar; every other row is scaled against it.
     */
    private float MaxFlower = 0;
    /**
     * Color strings for Color.parseColor. Bars cycle through the first eight by position, so the
     * list needs at least eight entries.
     */
    private ArrayList<String> colorsArray;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public ArrayList<String> getColorsArray() {
        return colorsArray;
    }

    public void setColorsArray(ArrayList<String> colorsArray) {
        this.colorsArray = colorsArray;
    }

    public float getMaxFlower() {
        return MaxFlower;
    }

    public void setMaxFlower(float maxFlower) {
        MaxFlower = maxFlower;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        viewHolder viewHolder;
        if (_needShowEmptyView) {
            view = super.getView(position, convertView, parent);
        } else {
            if (checkVeiwNull(convertView)) {
                viewHolder = new viewHolder();
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.report_item, parent,
                        false);
                viewHolder.report_type_name = (TextView) view.findViewById(R.id.report_type_name);
                viewHolder.report_type_flower = (TextView) view.findViewById(R.id.report_type_flower);
                viewHolder.report_progress_ll = (LinearLayout) view.findViewById(R.id.report_progress_ll);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (viewHolder) view.getTag();
            }
            // getAverageFlower() is shown as text and also parsed with Float.valueOf, so it must
            // be a numeric string; a non-numeric one throws NumberFormatException.
            final ReportBean item = getData().get(position);
            viewHolder.report_type_name.setText(item.getName());
            viewHolder.report_type_flower.setText(item.getAverageFlower());

            // Only positive averages get a visible bar. VISIBLE is set here because a reused row
            // may have been made invisible earlier.
            if (Float.valueOf(item.getAverageFlower()) > 0) {

                viewHolder.report_progress_ll.setVisibility(View.VISIBLE);

                Log.e("@@@", "f:"+Float.valueOf(item.getAverageFlower())+"m:"+MaxFlower+"w:"+width);

                // An exact float match takes width directly and skips the scaled rounding in the
                // other branch.
                if (Float.valueOf(item.getAverageFlower()) == MaxFlower) {
                    // 满进度条处理

                    LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(width,
                            DensityUtils.dp2px(parent.getContext(), 25));

                    // Margins are 10 dp on the left, right and bottom and none on top, the same in
                    // both branches.
                    LayoutParams.setMargins(DensityUtils.dp2px(parent.getContext(), 10), 0, DensityUtils.dp2px(parent.getContext(), 10), DensityUtils.dp2px(parent.getContext(), 10));

                    viewHolder.report_progress_ll.setLayoutParams(LayoutParams);

                    String backcolor = colorsArray.get(position%8);
                    // Example: position 10 uses colorsArray entry 2, the same color as position 2.
                    viewHolder.report_progress_ll.setBackgroundColor(Color.parseColor(colorsArray.get(position%8)));

                } else {
                    // 非满进度条处理
                    Log.e("@@@", "f:"+ Math.round(Float.valueOf(item.getAverageFlower()) * width/MaxFlower));

                    // Example: average 30, MaxFlower 60 and width 400 give round(30 * 400 / 60) =
                    // 200 px.
                    LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(Math.round(Float.valueOf(item.getAverageFlower()) * width/MaxFlower),
                            DensityUtils.dp2px(parent.getContext(), 25));

                    LayoutParams.setMargins(DensityUtils.dp2px(parent.getContext(), 10), 0, DensityUtils.dp2px(parent.getContext(), 10), DensityUtils.dp2px(parent.getContext(), 10));

                    viewHolder.report_progress_ll.setLayoutParams(LayoutParams);

                    String backcolor = colorsArray.get(position%8);
                    viewHolder.report_progress_ll.setBackgroundColor(Color.parseColor(colorsArray.get(position%8)));
                }

            } else {
                // INVISIBLE rather than GONE keeps the bar's space in the row layout.
                viewHolder.report_progress_ll.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }
}
