/*
 * Int constants for the four event types, numbered 1 to 4, each with its Chinese label.
 */
package com.belvador.happyread.beans;

public class EventType {
    public static final int EventType_KnowledgeContest = 1;//知识竞赛
    public static final int EventType_ReadingContest = 2;//阅读竞赛
    public static final int EventType_ReadingAbilityEvaluation = 3;//阅读能力评测
    public static final int EventType_OfflineEvent = 4;//线下活动
}
