/*
 * Public-field holder for one student row in a management list, marked Serializable so the whole
 * object can go through Java serialization.
 */
package com.belvador.happyread.beans;

import java.io.Serializable;

public class StudentManageBean implements Serializable {

    public int FlowerNumber;
    public String RealName;
    public int TestPassNum;
    public String PhotoStr;
    public int UserId;
    public String MyTitle;

    public String isSelected;//使用这个字段
    public String Mobile;
    public int Sex;
}
