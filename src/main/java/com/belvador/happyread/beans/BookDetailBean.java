/*
 * Serializable record of the full details of one book, filled by Gson; six fields carry
 * @SerializedName so their JSON keys differ from their Java names. Two getters rewrite their own
 * field while reading it: getGradeName replaces a value that Utility.isEmpty rejects with an empty
 * string, and getPubTimeStr replaces the "0001-01" marker the same way. IsPublish is a public
 * field with no accessors, and classList holds rows of string-to-string maps.
 */
package com.belvador.happyread.beans;

import com.google.gson.annotations.SerializedName;
import com.belvador.happyread.utils.Utility;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 书籍详情bean
 */
public class BookDetailBean implements Serializable {
    private int CreateType;
    private int comeFrom;
    private int IsPass;
    private int IsComment;
    private int IsCollect;

    public int getFeelId() {
        return FeelId;
    }

    public void setFeelId(int feelId) {
        FeelId = feelId;
    }

    /**
     * 感悟id
     */
    private int FeelId;

    private float VipPrice;

    public float getVipPrice() {
        return VipPrice;
    }

    public void setVipPrice(float vipPrice) {
        VipPrice = vipPrice;
    }

    private int GradeId;

    public String getGradeName() {
        // When Utility.isEmpty reports the grade name empty, the field itself is set to "" before
        // it is returned, so the change persists in this object and shows up in any later
        // serialization of it.
        if (Utility.isEmpty(GradeName)) {
            GradeName = "";
        }
        return GradeName;
    }

    public void setGradeName(String gradeName) {
        GradeName = gradeName;
    }

    private String GradeName;

    public String getISBN() {
        return ISBN;
    }

    public String getPress() {
        return Press;
    }

    private String Press;
    private String ISBN;

    public int getGoodCount() {
        return GoodCount;
    }

    public int getCommentsCount() {
        return CommentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        CommentsCount = commentsCount;
    }

    private int CommentsCount;

    public void setGoodCount(int goodCount) {
        GoodCount = goodCount;
    }

    public void setPress(String press) {
        Press = press;
    }

    private int GoodCount;

    public void setISBN(String ISBN) {
        this.ISBN = ISBN;
    }

    public int getComeFrom() {
        return comeFrom;
    }

    public String getIntroduce() {
        return Introduce;
    }

    public int getIsPass() {
        return IsPass;
    }

    public int getIsGood() {
        return IsGood;
    }

    public float getDiscountPrice() {
        return DiscountPrice;
    }

    public void setDiscountPrice(float discountPrice) {
        DiscountPrice = discountPrice;
    }

    public float getDiscount() {
        return Discount;
    }

    /**
     * "0001-01" stands for an unset publish date and is returned as empty.
     */
    public String getPubTimeStr() {
        // The check writes "" back into the field, so every later call and any later serialization
        // of this object see the empty string; a null date fails the null test and is returned as
        // null.
        if (PubTimeStr != null && PubTimeStr.equals("0001-01")) {
            PubTimeStr = "";
        }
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

    private float DiscountPrice;
    private float Discount;
    private String PubTimeStr;
    private String Author;
    private int IsTest;
    /**
     * Public and without accessors, so callers read and write it directly, unlike the private
     * fields around it.
     */
    public int IsPublish;

    public int getIsTest() {
        return IsTest;
    }

    public void setIsTest(int isTest) {
        IsTest = isTest;
    }

    public void setDiscount(float discount) {
        Discount = discount;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    private String FilePath;
    private int IsGood;

    public void setIsGood(int isGood) {
        IsGood = isGood;
    }

    public void setIsPass(int isPass) {
        IsPass = isPass;
    }

    public int getIsComment() {
        return IsComment;
    }

    public void setIsComment(int isComment) {
        IsComment = isComment;
    }

    public int getIsCollect() {
        return IsCollect;
    }

    public void setIsCollect(int isCollect) {
        IsCollect = isCollect;
    }

    public void setIntroduce(String introduce) {
        Introduce = introduce;
    }

    private String Introduce;

    public void setComeFrom(int comeFrom) {
        this.comeFrom = comeFrom;
    }

    public int getBookType() {
        return BookType;
    }

    public void setBookType(int bookType) {
        BookType = bookType;
    }

    private int BookType;

    /**
     * Gson fills these fields from the annotated JSON keys, so for example a "BookId" value ends
     * up in id and is read back through getId.
     */
    @SerializedName(value = "BookId")
    private int id;
    @SerializedName(value = "ImageUrl")
    private String img_url;
    @SerializedName(value = "Price")
    private float price;
    @SerializedName(value = "BookName")
    private String name;
    /**
     * Unlike BookBean, which reads flower_number from "Flower", this class reads it from
     * "FlowerCount", so the same getter name is backed by different JSON keys depending on which
     * bean parsed the response.
     */
    @SerializedName(value = "FlowerCount")
    private int flower_number;
    @SerializedName(value = "ReadCount")
    private int read_number;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFlower_number() {
        return flower_number;
    }

    public void setFlower_number(int flower_number) {
        this.flower_number = flower_number;
    }

    public int getRead_number() {
        return read_number;
    }

    public void setRead_number(int read_number) {
        this.read_number = read_number;
    }

    private int Stock;

    public int getStock() {
        return Stock;
    }

    public void setStock(int stock) {
        Stock = stock;
    }

    public int getCreateType() {
        return CreateType;
    }

    public void setCreateType(int createType) {
        CreateType = createType;
    }

    public String getExamUrl() {
        return ExamUrl;
    }

    public void setExamUrl(String examUrl) {
        ExamUrl = examUrl;
    }

    private String ExamUrl;
    private int myexamId;
    private String ShareUrl;

    public int getMyexamId() {
        return myexamId;
    }

    public void setMyexamId(int myexamId) {
        this.myexamId = myexamId;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }

    public int getGradeId() {
        return GradeId;
    }

    public void setGradeId(int gradeId) {
        GradeId = gradeId;
    }

    /**
     * Each element is one map from string keys to string values, kept as Gson parses it; the
     * getter and setter hand the same list object in and out without copying, so a change made
     * through either is shared.
     */
    private List<Map<String, String>> classList;

    public List<Map<String, String>> getClassList() {
        return classList;
    }

    public void setClassList(List<Map<String, String>> classList) {
        this.classList = classList;
    }
}
