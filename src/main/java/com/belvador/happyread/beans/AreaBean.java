/*
 * Holds one area's id and name; as IPickerViewData it supplies the name as the picker's display
 * text.
 */
package com.belvador.happyread.beans;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.io.Serializable;

public class AreaBean implements Serializable,IPickerViewData {
	public int AreaId;
	public String AreaName;

	@Override
	public String getPickerViewText() {
		return AreaName;
	}

}
