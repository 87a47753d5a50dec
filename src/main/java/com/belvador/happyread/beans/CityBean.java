/*
 * Serializable city with its AreaBean list; both getCityName and getPickerViewText return
 * CityName, so pickers label it by that name.
 */
package com.belvador.happyread.beans;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.io.Serializable;
import java.util.ArrayList;

public class CityBean implements Serializable,IPickerViewData {
    public int CityId;
    public String CityName;
    public ArrayList<AreaBean> AreaList;

    public String getCityName() {
        return CityName;
    }

    @Override
    public String getPickerViewText() {
        return CityName;
    }
}
