/*
 * Holds one area record: its id, parent id, level, full name and short name, each behind a plain
 * getter and setter with no checks. It implements Json and Serializable, and all fields are
 * primitives or Strings, so Java serialization covers every field.
 */
package com.belvador.happyread.shoppingcart.bean;

import com.belvador.happyread.Json.Json;

import java.io.Serializable;

public class AddressBean implements Json, Serializable {
	private int AreaId;
	private int ParentId;
	private int Level;
	private String AreaName;
	private String ShortName;

	public void setAreaId(int AreaId) {
		this.AreaId = AreaId;
	}

	public void setParentId(int ParentId) {
		this.ParentId = ParentId;
	}

	public void setLevel(int Level) {
		this.Level = Level;
	}

	public void setAreaName(String AreaName) {
		this.AreaName = AreaName;
	}

	public void setShortName(String ShortName) {
		this.ShortName = ShortName;
	}

	public int getAreaId() {
		return this.AreaId;
	}

	public int getParentId() {
		return this.ParentId;
	}

	public int getLevel() {
		return this.Level;
	}

	public String getAreaName() {
		return this.AreaName;
	}

	public String getShortName() {
		return this.ShortName;
	}
}
