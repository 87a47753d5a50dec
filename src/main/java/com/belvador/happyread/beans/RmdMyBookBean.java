/*
 * Describes one recommended book: ids, title, grade, three image URLs, press, author, type and
 * source codes, flower, read and like counts, creation time and price. It is Serializable and only
 * stores values. Setters whose parameter has the same name as the field assign through this.
 */
package com.belvador.happyread.beans;

import java.io.Serializable;

/**
 * 推荐我的书的实体
 */
public class RmdMyBookBean implements Serializable{
    /**
     * PromoteBookId is a separate id from BookId; the class keeps both and links neither to the
     * other.
     */
    private int PromoteBookId;
    private String BookName;           //书籍名称
    private int GradeId;               //年级
    /**
     * ImageUrl, QiniuImageUrl and QiniuMobileImageUrl are stored independently, and no getter
     * falls back between them when one is null or empty.
     */
    private String ImageUrl;           //图片地址
    private String QiniuImageUrl;           //七牛图片地址
    private String QiniuMobileImageUrl;           //七牛移动端图片地址
    private String Press;              //出版社
    private String Author;             //作者
    private int CreateType;            //推荐类型
    private int ComeFrom;              //书籍来源
    private int FlowerCount;           //花朵数
    private int ReadCount;             //阅读量
    private int BookId;                //书籍ID
    /**
     * CreateTime and CreateTimeStr are both strings set on their own; nothing here parses them or
     * keeps them equal.
     */
    private String CreateTime;             //创建时间
    private String CreateTimeStr;       //创建时间字符串
    /**
     * GoodCount is distinct from FlowerCount, and unlike PrizeUserItemBean there is no add method,
     * so counts change only by setting a new value.
     */
    private int GoodCount;             //赞
    private float Price;             //价格


    public int getBookId() {
        return BookId;
    }

    public void setBookId(int bookId) {
        BookId = bookId;
    }

    public int getGoodCount() {
        return GoodCount;
    }

    public void setGoodCount(int goodCount) {
        GoodCount = goodCount;
    }

    public float getPrice() {
        return Price;
    }

    public void setPrice(float price) {
        Price = price;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getCreateTimeStr() {
        return CreateTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        CreateTimeStr = createTimeStr;
    }

    public int getPromoteBookId() {
        return PromoteBookId;
    }

    /**
     * The this. prefix is needed because the parameter shadows the field; a plain PromoteBookId =
     * PromoteBookId would assign the parameter to itself and leave the field unchanged. The same
     * holds for the other this.-style setters below.
     */
    public void setPromoteBookId(int PromoteBookId) {
        this.PromoteBookId = PromoteBookId;
    }

    public String getBookName() {
        return BookName;
    }

    public void setBookName(String BookName) {
        this.BookName = BookName;
    }

    public int getGradeId() {
        return GradeId;
    }

    public void setGradeId(int GradeId) {
        this.GradeId = GradeId;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }

    public String getPress() {
        return Press;
    }

    public void setPress(String Press) {
        this.Press = Press;
    }

    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String Author) {
        this.Author = Author;
    }

    public int getComeFrom() {
        return ComeFrom;
    }

    public void setComeFrom(int comeFrom) {
        ComeFrom = comeFrom;
    }

    public int getCreateType() {
        return CreateType;
    }

    public void setCreateType(int CreateType) {
        this.CreateType = CreateType;
    }

    public int getFlowerCount() {
        return FlowerCount;
    }

    public void setFlowerCount(int FlowerCount) {
        this.FlowerCount = FlowerCount;
    }

    public int getReadCount() {
        return ReadCount;
    }

    public void setReadCount(int ReadCount) {
        this.ReadCount = ReadCount;
    }

    public String getQiniuImageUrl() {
        return QiniuImageUrl;
    }

    public void setQiniuImageUrl(String QiniuImageUrl) {
        this.QiniuImageUrl = QiniuImageUrl;
    }

    public String getQiniuMobileImageUrl() {
        return QiniuMobileImageUrl;
    }

    public void setQiniuMobileImageUrl(String QiniuMobileImageUrl) {
        this.QiniuMobileImageUrl = QiniuMobileImageUrl;
    }
}
