/*
 * Caches the report_item views for ReportAdapter; RankingAdapter uses its own inner class.
 */
package com.belvador.happyread.activity.ranking.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class viewHolder {
    public TextView report_type_name;
    public TextView report_type_flower;
    public LinearLayout report_progress_ll;
}
