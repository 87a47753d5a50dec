/*
 * Provides the fixed grade choices for a filter list as FilterBean items, through one shared
 * instance. getPetArray returns the full set: a "按年级" entry with id "0", followed by grades 1 to 6
 * with ids "1" to "6". getShowArray returns only a "按年级" entry with id "-1". Each call builds a
 * fresh list and stores it in filterRegionList, so the field holds whichever list was built last.
 */
package com.belvador.happyread.utils;

import android.content.Context;

import com.belvador.happyread.bean.FilterBean;

import java.util.ArrayList;
import java.util.List;

public class FilterDataUtil
{
	 private static final String TAG =  "FilterDataUtil";  
	 /**
	  * Created lazily by getInstance and kept for the life of the process.
	  */
	 private static FilterDataUtil filterData = null;
	    private List<FilterBean> filterRegionList = null;//年级集合
	    private List<FilterBean> filterCateList = null;
	    private FilterDataUtil(Context ctx){
	        
	    }
	    /**
	     * The first call creates the instance and later calls return it; the context argument is
	     * not stored.
	     */
	    public static FilterDataUtil getInstance(Context ctx){
            if (filterData == null) {
                filterData = new FilterDataUtil(ctx);
            }
            return filterData;
        }
	    /**
	     * Ids follow list order, so position i holds id String.valueOf(i); for example, position 3
	     * is "3年级" with id "3".
	     */
	    public List<FilterBean> getPetArray(){
            FilterBean petAllModel = new FilterBean();
            petAllModel.setId("0");
            petAllModel.setName("按年级");
            FilterBean petDogModel = new FilterBean();
            petDogModel.setId("1");
            petDogModel.setName("1年级");
            FilterBean petCatModel = new FilterBean();
            petCatModel.setId("2");
            petCatModel.setName("2年级");
            FilterBean petAnimalsModel = new FilterBean();
            petAnimalsModel.setId("3");
            petAnimalsModel.setName("3年级");
            FilterBean petBirdModel = new FilterBean();
            petBirdModel.setId("4");
            petBirdModel.setName("4年级");
            FilterBean petFishModel = new FilterBean();
            petFishModel.setId("5");
            petFishModel.setName("5年级");
            FilterBean petJccationary0Model = new FilterBean();
            petJccationary0Model.setId("6");
            petJccationary0Model.setName("6年级");
            filterRegionList = new ArrayList<FilterBean>();
            filterRegionList.add(petAllModel);
            filterRegionList.add(petDogModel);
            filterRegionList.add(petCatModel);
            filterRegionList.add(petAnimalsModel);
            filterRegionList.add(petBirdModel);
            filterRegionList.add(petFishModel);
            filterRegionList.add(petJccationary0Model);
            
        return filterRegionList;
	    }
	    
  /**
   * The single entry uses id "-1", which keeps it distinct from the "0" entry in getPetArray.
   */
  public List<FilterBean> getShowArray(){//推荐展示时删掉筛选年级列表
            
      FilterBean petAllModel = new FilterBean();
      petAllModel.setId("-1");
      petAllModel.setName("按年级");
      
      filterRegionList = new ArrayList<FilterBean>();
      filterRegionList.add(petAllModel);
          
      return filterRegionList;
    }
}
