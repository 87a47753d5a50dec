/*
 * Callback that receives the FilterBean chosen from a filter list.
 */
package com.belvador.happyread.utils;

import com.belvador.happyread.bean.FilterBean;

public interface ListFilterOnItemClickListener
{
    void onItemClick(FilterBean item);
}
