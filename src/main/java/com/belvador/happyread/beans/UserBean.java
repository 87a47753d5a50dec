/*
 * Plain profile of a logged-in user: identity, school placement, reading counts, VIP state and
 * avatar. Each field has a getter and a setter with no checks or derived values. Flags such as
 * IsVIP, IsVIPSign and Sex are stored as ints and times as strings, so callers compare and parse
 * them themselves.
 */
package com.belvador.happyread.beans;

public class UserBean {
    private int UserId;           //用户Id
    private String RealName;   //小荷名
    /**
     * Numeric grade. GradeStr and PersonGradeAndClass hold the display text separately, and
     * nothing here keeps the three in step when one of them is set.
     */
    private int Grade;     //年级
    private String CityName;    //城市名称
    private String AreaName;    //区域名称
    private String SchoolName;    //学校名称
    private String ClassName;      //班级名称
    private String TeacherName;    //老师名称
    private int TestCount;  //测评任务完成本数
    private int BookCollectionNum;  //书单条数
    private int FlowerNumber;      //小红花数量
    private String MyTitle;        //称号
    /**
     * Photo holds a file name while PhotoStr holds the avatar value. Their setters are
     * independent, so updating one does not change the other.
     */
    private String Photo;          //学生照片文件名
    private int IsVIP;           //是否为VIP,0：非VIP，1：VIP
    private int VIPMonth;       //VIP购买月续数
    /**
     * VIPBuyTime and VIPTime are raw strings with no parsing or ordering check, so an end time
     * earlier than the buy time is stored as given.
     */
    private String VIPBuyTime;   //VIP购买时间
    private int Credits; //总分
    /**
     * Int flag rather than boolean; the setter accepts any int.
     */
    private int IsVIPSign;//是否签到
    private String VIPTime; // VIP截止时间
    private String PhotoStr;//头像
    private String PersonGradeAndClass;// 1年级1班
    private String GradeStr;//一年级
    private int  Sex;//性别 0：女  1：男
    /**
     * Kept as a String although UserId is an int, so a numeric school id must be converted by the
     * caller before arithmetic or integer comparison.
     */
    private String SchoolId;


    /**
     * No other constructor is declared, so every field starts at 0 or null until the setters or a
     * deserializer fill it.
     */
    public UserBean(){}

    public String getSchoolId() {
        return SchoolId;
    }

    public void setSchoolId(String schoolId) {
        SchoolId = schoolId;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public int getGrade() {
        return Grade;
    }

    public void setGrade(int grade) {
        Grade = grade;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getSchoolName() {
        return SchoolName;
    }

    public void setSchoolName(String schoolName) {
        SchoolName = schoolName;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public String getTeacherName() {
        return TeacherName;
    }

    public void setTeacherName(String teacherName) {
        TeacherName = teacherName;
    }

    public int getTestCount() {
        return TestCount;
    }

    public void setTestCount(int testCount) {
        TestCount = testCount;
    }

    public int getBookCollectionNum() {
        return BookCollectionNum;
    }

    public void setBookCollectionNum(int bookCollectionNum) {
        BookCollectionNum = bookCollectionNum;
    }

    public int getFlowerNumber() {
        return FlowerNumber;
    }

    public void setFlowerNumber(int flowerNumber) {
        FlowerNumber = flowerNumber;
    }

    public String getMyTitle() {
        return MyTitle;
    }

    public void setMyTitle(String myTitle) {
        MyTitle = myTitle;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public int getIsVIP() {
        return IsVIP;
    }

    public void setIsVIP(int isVIP) {
        IsVIP = isVIP;
    }

    public int getVIPMonth() {
        return VIPMonth;
    }

    public void setVIPMonth(int VIPMonth) {
        this.VIPMonth = VIPMonth;
    }

    public String getVIPBuyTime() {
        return VIPBuyTime;
    }

    public void setVIPBuyTime(String VIPBuyTime) {
        this.VIPBuyTime = VIPBuyTime;
    }

    public int getCredits() {
        return Credits;
    }

    public void setCredits(int credits) {
        Credits = credits;
    }

    public int getIsVIPSign() {
        return IsVIPSign;
    }

    public void setIsVIPSign(int isVIPSign) {
        IsVIPSign = isVIPSign;
    }

    public String getVIPTime() {
        return VIPTime;
    }

    public void setVIPTime(String VIPTime) {
        this.VIPTime = VIPTime;
    }

    public String getPhotoStr() {
        return PhotoStr;
    }

    public void setPhotoStr(String photoStr) {
        PhotoStr = photoStr;
    }

    public String getPersonGradeAndClass() {
        return PersonGradeAndClass;
    }

    public void setPersonGradeAndClass(String personGradeAndClass) {
        PersonGradeAndClass = personGradeAndClass;
    }

    public String getGradeStr() {
        return GradeStr;
    }

    public void setGradeStr(String gradeStr) {
        GradeStr = gradeStr;
    }

    public int getSex() {
        return Sex;
    }

    /**
     * Any int is stored; the 0 and 1 meanings noted on the field are not enforced.
     */
    public void setSex(int sex) {
        Sex = sex;
    }
}
