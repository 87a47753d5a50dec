/*
 * Event carrying user profile fields: a message, user name, nick name, sex code, photo and a
 * public SchoolName field. Only photo has a setter and no constructor sets SchoolName, so those
 * two are the values that can be filled in after construction.
 */
package com.belvador.happyread.eventbus;

public class UpdateUserDetailEvent {

    private String mMsg;
    private String userName;
    private String nickName;
    private int sex;
    private String photo;

    /**
     * Every field stays null, or 0 for sex, until set afterwards.
     */
    public UpdateUserDetailEvent(){

    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * Takes every profile value except SchoolName, which the caller assigns directly if needed.
     */
    public UpdateUserDetailEvent(String msg, String userName, String nickName, int sex, String photo){
        mMsg = msg;
        this.userName = userName;
        this.nickName = nickName;
        this.sex = sex;
        this.photo = photo;
    }

    public String getMsg(){
        return mMsg;
    }
    public String getUserName(){
        return userName;
    }
    public String getNickName(){
        return nickName;
    }
    public int getSex(){
        return sex;
    }
    public String getPhoto(){
        return photo;
    }
    //学校名称
    public String SchoolName;
}
