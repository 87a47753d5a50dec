/*
 * Holds the logged-in teacher's profile as parsed from the login reply, read through getters only.
 * It is Serializable with a fixed version id, so it can be stored or passed between screens.
 */
package com.belvador.happyread.beans;

import java.io.Serializable;

/**
 * The logged-in teacher, the "user"/"use" object of the login replies.
 */
public class TeacherBean implements Serializable {
	/**
	 * A fixed id keeps earlier serialized copies readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int UserId;
	private String RealName;
	private String Mobile;
	private int SchoolId;
	/**
	 * The region ids and Grade are longs, while UserId and SchoolId are ints.
	 */
	private long ProvinceId;
	private long CityId;
	private long AreaId;
	private long Grade;

	public int getUserId() {
		return UserId;
	}

	public String getRealName() {
		return RealName;
	}

	public String getMobile() {
		return Mobile;
	}

	public int getSchoolId() {
		return SchoolId;
	}

	public long getProvinceId() {
		return ProvinceId;
	}

	public long getCityId() {
		return CityId;
	}

	public long getAreaId() {
		return AreaId;
	}

	public long getGrade() {
		return Grade;
	}
}
