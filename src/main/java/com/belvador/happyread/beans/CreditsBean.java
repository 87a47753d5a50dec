/*
 * Records one credit entry for a user: its amount, CreditDirection, remaining balance, detail,
 * remark, rule detail id and CreditIp. The creation time is kept both as CreateTime and as
 * CreateTimeStr. All fields are private, with plain setters and getters and no logic. Nothing here
 * checks that RemainCredits agrees with Credits and CreditDirection.
 */
package com.belvador.happyread.beans;

public class CreditsBean {

    private int Id;
    private int UserId;
    private String RealName;
    /**
     * CreditDirection is an int code stored separately from Credits; no method here applies it to
     * the amount.
     */
    private int CreditDirection;
    private String CreditDetail;
    /**
     * The two time fields are independent, so setting one does not update the other.
     */
    private String CreateTime;
    private String CreateTimeStr;
    private int Credits;
    private String Remark;
    private String CreditIp;
    /**
     * RemainCredits is stored as given, not computed from Credits.
     */
    private int RemainCredits;
    private int RuleDetailsId;
    public void setId(int Id) {
        this.Id = Id;
    }
    public void setUserId(int UserId) {
        this.UserId = UserId;
    }
    public void setRealName(String RealName) {
        this.RealName = RealName;
    }
    public void setCreditDirection(int CreditDirection) {
        this.CreditDirection = CreditDirection;
    }
    public void setCreditDetail(String CreditDetail) {
        this.CreditDetail = CreditDetail;
    }
    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }
    public void setCredits(int Credits) {
        this.Credits = Credits;
    }
    public void setRemark(String Remark) {
        this.Remark = Remark;
    }
    public void setCreditIp(String CreditIp) {
        this.CreditIp = CreditIp;
    }
    public void setRemainCredits(int RemainCredits) {
        this.RemainCredits = RemainCredits;
    }
    public void setRuleDetailsId(int RuleDetailsId) {
        this.RuleDetailsId = RuleDetailsId;
    }
    public void setCreateTimeStr(String CreateTimeStr) {
        this.CreateTimeStr = CreateTimeStr;
    }
    public int getId() {
        return Id;
    }
    public int getUserId() {
        return UserId;
    }
    public String getRealName() {
        return RealName;
    }
    public int getCreditDirection() {
        return CreditDirection;
    }
    public String getCreditDetail() {
        return CreditDetail;
    }
    public String getCreateTime() {
        return CreateTime;
    }
    public int getCredits() {
        return Credits;
    }
    public String getRemark() {
        return Remark;
    }
    public String getCreditIp() {
        return CreditIp;
    }
    public int getRemainCredits() {
        return RemainCredits;
    }
    public int getRuleDetailsId() {
        return RuleDetailsId;
    }
    public String getCreateTimeStr() {
        return CreateTimeStr;
    }
}
