/*
 * Bundles a msg string, an int result and a PostInfoData1; serializing it also requires the object
 * held in dataList to be serializable.
 */
package com.belvador.happyread.beans;

import java.io.Serializable;

public class PostInfoData2 implements Serializable {

	public String msg;
	public PostInfoData1 dataList;
	public int result;
}
