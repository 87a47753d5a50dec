/*
 * Response wrapping one review detail under the field name feel.
 */
package com.belvador.happyread.bean;

public class WorkMarkDetailInfoBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public WorkMarkDetailBean feel;

}
