/*
 * Holds one book inside a reading task with its read, test and review results, share and web
 * links, and the ids of the linked test and reflection. Two public booleans, both false at first,
 * sit beside the data fields and are read and written directly, while the rest go through getters
 * and setters.
 */
package com.belvador.happyread.beans;

/**
 * 阅读任务中的书籍详情
 */
public class ReadingtaskDetailBean {
    /**
     * Public with no accessor and a default of false; nothing in this class sets it, so its value
     * is whatever a holder last wrote.
     */
    public boolean checked = false;
    /**
     * Separate from checked, so one item can carry two independent marks; it also starts false.
     */
    public boolean evaluatingChecked = false;

    /**
     * ReadState : 1
     * BookName : 经典阅读书籍信息
     * ImageUrl :
     * BookId : 117
     * IsPass : 1
     * ReviewScore : 25
     * ComeFrom : 1
     * ReadStateStr : 通过
     * UserReadTaskBookId : 2
     * IsTest : 1
     * TestScore : 1
     */
    private int ReadState;
    private String BookName;
    private String ImageUrl;
    private int BookId;
    /**
     * IsPass and IsTest are ints, 1 in the sample, not booleans; this class gives them no meaning,
     * so callers compare the numbers themselves.
     */
    private int IsPass;
    private int ReviewScore;
    private int ComeFrom;
    /**
     * Display text for ReadState, as with 1 and 通过 in the sample; the two are stored apart, and
     * neither is derived from the other.
     */
    private String ReadStateStr;
    private int UserReadTaskBookId;
    private int IsTest;
    private int TestScore;
    private String ShareUrl;
    /**
     * FeelId, HttpUrl, TestId and FinishTaskType are stored and returned the same way, with no
     * defaults beyond Java's 0 and null.
     */
    private int FeelId;
    private String HttpUrl;
    private int TestId;
    private int FinishTaskType;

    public int getFinishTaskType() {
        return FinishTaskType;
    }

    public void setFinishTaskType(int finishTaskType) {
        FinishTaskType = finishTaskType;
    }

    public int getTestId() {
        return TestId;
    }

    public void setTestId(int testId) {
        TestId = testId;
    }

    public String getHttpUrl() {
        return HttpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        HttpUrl = httpUrl;
    }

    public int getFeelId() {
        return FeelId;
    }

    public void setFeelId(int feelId) {
        FeelId = feelId;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }

    public String getBookName() {
        return BookName;
    }

    public void setBookName(String bookName) {
        BookName = bookName;
    }

    public int getComeFrom() {
        return ComeFrom;
    }

    public void setComeFrom(int comeFrom) {
        ComeFrom = comeFrom;
    }

    public int getTestScore() {
        return TestScore;
    }

    public void setTestScore(int testScore) {
        TestScore = testScore;
    }

    public int getUserReadTaskBookId() {
        return UserReadTaskBookId;
    }

    public void setUserReadTaskBookId(int userReadTaskBookId) {
        UserReadTaskBookId = userReadTaskBookId;
    }

    public String getReadStateStr() {
        return ReadStateStr;
    }

    public void setReadStateStr(String readStateStr) {
        ReadStateStr = readStateStr;
    }

    public int getReviewScore() {
        return ReviewScore;
    }

    public void setReviewScore(int reviewScore) {
        ReviewScore = reviewScore;
    }

    public int getIsPass() {
        return IsPass;
    }

    public void setIsPass(int isPass) {
        IsPass = isPass;
    }

    public int getIsTest() {
        return IsTest;
    }

    public void setIsTest(int isTest) {
        IsTest = isTest;
    }

    public int getReadState() {
        return ReadState;
    }

    public void setReadState(int readState) {
        ReadState = readState;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public int getBookId() {
        return BookId;
    }

    public void setBookId(int bookId) {
        BookId = bookId;
    }
}
