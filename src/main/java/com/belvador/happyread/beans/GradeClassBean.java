/*
 * Serializable grade holding its ClassBean list; pickers show it by GradeName.
 */
package com.belvador.happyread.beans;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.io.Serializable;
import java.util.ArrayList;

public class GradeClassBean implements Serializable,IPickerViewData{
    public int GradeId;
    public String GradeName;
    public ArrayList<ClassBean> ClassList;

    @Override
    public String getPickerViewText() {
        return GradeName;
    }
}
