/*
 * Holds one book sheet's id, hint flag, name, introduction text and URL, presentation text, image
 * and read count, each behind a plain getter and setter. Unlike most beans here it does not
 * implement Serializable, so it cannot go through Java serialization as is.
 */
package com.belvador.happyread.beans;

/**
 * 书单Bean
 */
public class BookSheetBean {

private int Id;
private int HintFlag;
private String IntroduceUrl;
private String Presentation;
public String getIntroduceUrl() {
	return IntroduceUrl;
}
public void setIntroduceUrl(String introduceUrl) {
	IntroduceUrl = introduceUrl;
}
public String getPresentation() {
	return Presentation;
}
public void setPresentation(String presentation) {
	Presentation = presentation;
}
public int getId() {
	return Id;
}
public void setId(int id) {
	Id = id;
}
public int getHintFlag() {
	return HintFlag;
}
public void setHintFlag(int hintFlag) {
	HintFlag = hintFlag;
}
public String getIntroduce() {
	return Introduce;
}
public void setIntroduce(String introduce) {
	Introduce = introduce;
}
public String getSheetName() {
	return SheetName;
}
public void setSheetName(String sheetName) {
	SheetName = sheetName;
}
public String getImageUrl() {
	return ImageUrl;
}
public void setImageUrl(String imageUrl) {
	ImageUrl = imageUrl;
}
public int getReadCount() {
	return ReadCount;
}
public void setReadCount(int readCount) {
	ReadCount = readCount;
}
/**
 * Declared after the accessors that use them; field order has no effect on behaviour.
 */
private String Introduce;
private String SheetName;
private String ImageUrl;
private int ReadCount;
}
