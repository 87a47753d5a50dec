/*
 * Book record for teacher-side screens that Gson reads from JSON, with plain getters and setters
 * and no logic between them.
 */
package com.belvador.happyread.beans;

import com.google.gson.annotations.SerializedName;

public class TeacherBookBean {
    /**
     * Gson reads the JSON key BookId into this field named id, so getId and setId are the
     * accessors for the book id.
     */
    @SerializedName("BookId")
    private int id;
    @SerializedName("BookName")
    private String BookName;
    @SerializedName("ImageUrl")
    private String ImageUrl;
    /**
     * ISBN and the publication time are kept as strings, so no format check happens here.
     */
    @SerializedName("ISBN")
    private String ISBN;
    @SerializedName("Press")
    private String Press;
    @SerializedName("PubTimeStr")
    private String PubTimeStr;
    @SerializedName("Introduce")
    private String Introduce;
    @SerializedName("Author")
    private String Author;
    /**
     * Integer flag from the server; this class only stores it and does not limit its values.
     */
    @SerializedName("IsCollect")
    private int IsCollect;
    private int CreateType;



    private String GradeName;


    public int getCreateType() {
        return CreateType;
    }

    public void setCreateType(int createType) {
        CreateType = createType;
    }

    public String getGradeName() {
        return GradeName;
    }

    public void setGradeName(String gradeName) {
        GradeName = gradeName;
    }

    public String getPubTimeStr() {
        return PubTimeStr;
    }

    public void setPubTimeStr(String pubTimeStr) {
        PubTimeStr = pubTimeStr;
    }

    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String author) {
        Author = author;
    }

    public int getIsCollect() {
        return IsCollect;
    }

    public void setIsCollect(int isCollect) {
        IsCollect = isCollect;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBookName() {
        return BookName;
    }

    public void setBookName(String bookName) {
        BookName = bookName;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getISBN() {
        return ISBN;
    }

    public void setISBN(String ISBN) {
        this.ISBN = ISBN;
    }

    public String getPress() {
        return Press;
    }

    public void setPress(String press) {
        Press = press;
    }

    public String getIntroduce() {
        return Introduce;
    }

    public void setIntroduce(String introduce) {
        Introduce = introduce;
    }
}
