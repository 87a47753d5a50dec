/*
 * Province node for an address picker: a code and name with its list of cities, which the sample
 * below shows carrying area lists of their own.
 */
package com.belvador.happyread.beans;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.io.Serializable;
import java.util.ArrayList;

public class ProvinceBean implements Serializable, IPickerViewData {

    /**
     * ProvinceId : 110000
     * ProvinceName : 北京市
     * CityList : [{"CityId":110100,"CityName":"市辖区","AreaList":[{"AreaId":110101,"AreaName":"东城区"},{"AreaId":110102,"AreaName":"西城区"},{"AreaId":110105,"AreaName":"朝阳区"},{"AreaId":110106,"AreaName":"丰台区"},{"AreaId":110107,"AreaName":"石景山区"},{"AreaId":110108,"AreaName":"海淀区"},{"AreaId":110109,"AreaName":"门头沟区"},{"AreaId":110111,"AreaName":"房山区"},{"AreaId":110112,"AreaName":"通州区"},{"AreaId":110113,"AreaName":"顺义区"},{"AreaId":110114,"AreaName":"昌平区"},{"AreaId":110115,"AreaName":"大兴区"},{"AreaId":110116,"AreaName":"怀柔区"},{"AreaId":110117,"AreaName":"平谷区"}]},{"CityId":110200,"CityName":"县","AreaList":[{"AreaId":110228,"AreaName":"密云县"},{"AreaId":110229,"AreaName":"延庆县"}]}]
     */
    public int ProvinceId;
    public String ProvinceName;
    public ArrayList<CityBean> CityList;


    public String getProvinceName() {
        return ProvinceName;
    }


    /**
     * The pickerview library calls this through IPickerViewData to get the row text, so the
     * province name is what the picker shows.
     */
    @Override
    public String getPickerViewText() {
        return ProvinceName;
    }
}
