/*
 * Serializable record of one book as shown in lists, filled by Gson, with @SerializedName mapping
 * some JSON keys onto differently named Java fields. Each property is a private field behind a
 * getter and setter, except QiniuMobileImageUrl, which is a public field with no accessors.
 * Equality depends only on the book id, so two instances built from different responses count as
 * the same book.
 */
package com.belvador.happyread.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 书籍基本bean
 */
public class BookBean implements Serializable {

    public int getIsPublish() {
        return IsPublish;
    }

    public void setIsPublish(int isPublish) {
        IsPublish = isPublish;
    }

    private int IsPublish;

    public int getFlowerCount() {
        return FlowerCount;
    }

    public void setFlowerCount(int flowerCount) {
        FlowerCount = flowerCount;
    }

    private int FlowerCount;

    private int CreateType;
    private int ComeFrom;

    public int getCreateType() {
        return CreateType;
    }

    public void setCreateType(int createType) {
        CreateType = createType;
    }

    public int getComeFrom() {
        return ComeFrom;
    }

    public void setComeFrom(int comeFrom) {
        ComeFrom = comeFrom;
    }

    /** 促销活动Id */
    private int PromoteBookId;

    public int getPromoteBookId() {
        return PromoteBookId;
    }

    public void setPromoteBookId(int promoteBookId) {
        PromoteBookId = promoteBookId;
    }

    private float DiscountPrice;

    public float getDiscountPrice() {
        return DiscountPrice;
    }

    public void setDiscountPrice(float discountPrice) {
        DiscountPrice = discountPrice;
    }

    public String QiniuMobileImageUrl;

    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String author) {
        Author = author;
    }

    private String Author;

    public String getPress() {
        return Press;
    }

    public void setPress(String press) {
        Press = press;
    }

    private String Press;
    private int BookType;
    /**
     * Gson fills this group of fields from the JSON keys named in the annotations, not from the
     * Java names; for example a response key "BookId" lands in id and "Flower" lands in
     * flower_number.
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
     * 送鲜花的数量
     */
    @SerializedName(value = "Flower")
    private int flower_number;
    /**
     * 阅读数量
     */
    @SerializedName(value = "ReadCount")
    private int read_number;

    public int getBookType() {
        return BookType;
    }

    public void setBookType(int bookType) {
        BookType = bookType;
    }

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

    /**
     * Two objects are equal when both are BookBean instances with the same id; name, price and
     * counts are ignored, so list lookups such as contains or indexOf match a book by id alone,
     * and a null argument gives false.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof BookBean && id == (((BookBean) o).getId());

    }

    public int getGoodCount() {
        return GoodCount;
    }

    public void setGoodCount(int goodCount) {
        GoodCount = goodCount;
    }

    public String getGradeName() {
        return GradeName;
    }

    public void setGradeName(String gradeName) {
        GradeName = gradeName;
    }

    /**
     * 点赞数量
     */
    private int GoodCount;
    private String GradeName;

    public String getIntroduce() {
        return Introduce;
    }

    public void setIntroduce(String introduce) {
        Introduce = introduce;
    }

    private String Introduce;

}
