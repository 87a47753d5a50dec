package com.belvador.happyread.beans;

import java.io.Serializable;

public class UserReadTaskBookShow implements Serializable {
    public int UserReadTaskBookId;
    public int ReadTaskId;//任务Id
    /**
     * EntityId and BookId are both described as the book id. They are still two separate fields.
     */
    public int EntityId;//书Id
    public int BookId;//书ID
    public int UserReadTaskId;
    public int  CreateType;
    
    public String BookName;//书名
    public String ImageUrl;//封面
    public int GradeId;//等级

    public int IsFeel;// 0：未写读后感,   1：已写读后感

    /**
     * IsPassFeel and IsPass have three states. 0 means pending, so a nonzero value does not mean
     * passed; test for 1 or -1.
     */
    public int IsPassFeel;//读后感合格,   1：合格   -1：  不合格   0：待检测,
    public String FeelShow;//字符串描述,读后感状态 1 和-1 有值
    public int FeelScore;
    public String FeelScoreStr;
    public String FeelContent; //读后感检测 的 内容/ 显示批注用
    public String CheckContent;//检测的内容
    public int IsCheck;//   1：已检测  0：未检测
    public int FeelId;//读后感Id

    public int IsTest;     //0：未测试  1：已测试
    public int IsPass;//测试合格  1：合格   -1：  不合格   0：待检测,
    public String TestShow;//字符串,描述
    public int TestScore;
    public String TestScoreStr;//测评分数,比如60
    public int TestId; //测评Id

    public int ComeFrom;
    public int FinishState;
    public int IsPublish;
    public int FinishTaskType;

    /**
     * The values -1, 0 and 1 rise with reading progress.
     */
    public int ReadState;//阅读状态  0 未读完 -1 未读 1已读完
    public String ReadStateStr;
    public int FlowerCount;//小红花的数量

    public String ShareUrl;
    public String ShareImageUrl;
    public String HttpUrl;

    public boolean IsEnableCache;//开启缓存
    public boolean IsDeletedInDatabase;

    public int IsChuzhong;


}
