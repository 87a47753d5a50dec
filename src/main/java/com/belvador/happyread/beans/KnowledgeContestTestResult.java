/*
 * Parsed reply to a knowledge-contest submission.
 */
package com.belvador.happyread.beans;

/**
 * 知识竞赛提交结果
 */
public class KnowledgeContestTestResult {
    private int result;
    private String msg;

    /**
     * Success means a result of exactly 1; 0 or any other code counts as failure.
     */
    public boolean isOk() {
        return result == 1;
    }

    public String getMsg() {
        return msg;
    }
}
