/*
 * Plain data holder for one advertisement: an id, a name, a redirect target string and an image
 * string, each kept private and reached only through its getter and setter.
 */
package com.belvador.happyread.beans;

public class ADInfoBean {

	  private int Id;
	  private String AdName;
	  private String AdRedirectUrl;
	  private String AdImage;
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getAdName() {
		return AdName;
	}
	public void setAdName(String adName) {
		AdName = adName;
	}
	public String getAdRedirectUrl() {
		return AdRedirectUrl;
	}
	public void setAdRedirectUrl(String adRedirectUrl) {
		AdRedirectUrl = adRedirectUrl;
	}
	public String getAdImage() {
		return AdImage;
	}
	public void setAdImage(String adImage) {
		AdImage = adImage;
	}

	  
}
