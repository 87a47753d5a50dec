/*
 * Builds two-level filter menus from string arrays. Each top-level entry may carry an id after a
 * dash, and it may get child entries loaded from string-array resources. A lazily created
 * singleton sits alongside static lists and selection positions, and the constructor only
 * allocates the two static lists while they are still null. getFiltersByArray does the work; if
 * any exception is thrown, it returns whatever it has built so far.
 */
package com.belvador.happyread.bean;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class FilterSortInfo {
    public static final String TAG = "FilterSortInfo";
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static FilterSortInfo instance;

    /**
     * The lists are static and outlive any instance, so the null checks keep any contents already
     * added.
     */
    private FilterSortInfo(Context context) {
        if (cityMainItem == null )
            cityMainItem = new ArrayList<FilterItem>();
        if (citySecItem == null )
            citySecItem = new ArrayList<FilterItem>();
    }

    /**
     * Creates the instance lazily; only the first call's context reaches the constructor, and
     * later calls ignore their context.
     */
    public static FilterSortInfo getInstance(Context context) {
        if (instance == null) {
            instance = new FilterSortInfo(context);
        }
        return instance;
    }

    public static List<FilterItem> cityMainItem;
    public static int spaceIndex = 4;
    /**
     * The position fields are static and start at 0, so every caller reads and writes the same
     * values.
     */
    public static int regionPos = 0;
    public static int slaveRegPos = 0;
    public static int mainCatePos = 0;
    public static int slaveCatePos = 0;

    public static List<FilterItem> citySecItem;


    /**
     * description ：获取筛选数据
     * @param headName 子类头部标示
     */
    public  List<FilterBean> getFiltersByArray(String[] arrayOne, int[] arrayTwo, Context context, String headName) {
        // The result keeps arrayOne's order. If an exception stops the loop, it is returned only
        // partly filled; a null arrayOne, for example, gives an empty list.
        List<FilterBean> filterList = new ArrayList<FilterBean>();
        try {
            for (int i = 0; i < arrayOne.length; i++) {
                FilterBean bean = new FilterBean();
                String filter = arrayOne[i];
                //带ID的字符串
                if (filter.contains("-")) {
                    String filterStr[] = filter.split("-");
                    bean.setId(filterStr[1]);
                    bean.setName(filterStr[0]);
                } else {
                    bean.setName(filter);
                }
                // Children are built only when arrayTwo has entries; otherwise no child list is
                // set on the bean.
                if (arrayTwo != null && arrayTwo.length > 0) {
                    List<FilterBean> childlist = new ArrayList<FilterBean>();
                    // With a headName, entry 0 gets a single child named headName with id "0", and
                    // entry i reads arrayTwo[i - 1]. For three arrayOne entries, that uses
                    // arrayTwo[0] and arrayTwo[1].
                    if (!TextUtils.isEmpty(headName)) {
                        if (i == 0) {
                            FilterBean childBean = new FilterBean();
                            childBean.setName(headName);
                            childBean.setId("0");
                            childlist.add(childBean);
                        } else {
                            // Each arrayTwo element is a string-array resource id, read through
                            // the context's resources.
                            int childarray = arrayTwo[i - 1];
                            String[] childarrayString = context.getResources().getStringArray(childarray);
                            for (int j = 0; j < childarrayString.length; j++) {
                                FilterBean childBean = new FilterBean();
                                String childfilter = childarrayString[j];
                                //带ID的字符串
                                if (childfilter.contains("-")) {
                                    String childfilterStr[] = childfilter.split("-");
                                    childBean.setName(childfilterStr[0]);
                                    childBean.setId(childfilterStr[1]);
                                } else {
                                    childBean.setName(childfilter);
                                }
                                childlist.add(childBean);
                            }
                        }
                    } else {
                        // Without a headName, arrayTwo lines up one to one with arrayOne. If
                        // arrayTwo is shorter, the index error is caught and the entries built so
                        // far are returned.
                        int childarray = arrayTwo[i];
                        String[] childarrayString = context.getResources().getStringArray(childarray);
                        for (int j = 0; j < childarrayString.length; j++) {
                            FilterBean childBean = new FilterBean();
                            String childfilter = childarrayString[j];
                            //带ID的字符串
                            if (childfilter.contains("-")) {
                                String childfilterStr[] = childfilter.split("-");
                                childBean.setName(childfilterStr[0]);
                                childBean.setId(childfilterStr[1]);
                            } else {
                                childBean.setName(childfilter);
                            }
                            childlist.add(childBean);
                        }
                    }
                    // Set whenever arrayTwo has entries, even when the resource array was empty
                    // and the child list stays empty.
                    bean.setChildList(childlist);
                }
                filterList.add(bean);
            }
            return filterList;
        } catch (Exception e) {
            return filterList;
        }
    }

}
