/*
 * Serializable school class for pickers; the picker label is the short ClassName, not
 * ClassAllName, and it is null if never set.
 */
package com.belvador.happyread.beans;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.io.Serializable;

public class ClassBean implements Serializable,IPickerViewData{
    public int ClassId;
    public String ClassAllName;
    public String ClassName;
    public int GradeId;
    public String GradeName;
    public int SchoolId;

    @Override
    public String getPickerViewText() {
        return ClassName;
    }
}
