/*
 * Holds the user's profile and account figures, which UserSession caches. Every money field is a
 * Long in thousandths of a yuan, and the UI divides by 1000 to show it. In the tests,
 * availableAmount 1234500 is shown as 1234.5 and financesAmount 60000000 as 60000. All fields are
 * nullable wrappers, so a logged-out session can hold an IUser whose fields are all null.
 */
package com.veldevo.api.model.user;

import java.io.Serializable;

/**
 * Serializable user info, cached by UserSession.
 */
public class IUser implements Serializable {

    private Integer userId;
    private String mobile;
    private String realName;
    /**
     * Arrives masked. My Account shows it as received: the first four and last four characters
     * with ten asterisks between them.
     */
    private String idCard;//身份证号,已打码
    /**
     * Moves forward as the user completes steps: REGISTER at sign-up, AUTH after real-name
     * verification, BANK after binding a card. The value is compared as a plain string.
     */
    private String authStatus;//REGISTER 未实名 / AUTH 已实名 / BANK 已绑卡
    /**
     * Held as a String although it names a level from 1 to 7, so compare it as text or parse it
     * first.
     */
    private String userLevel;//等级 1-7
    private String inviteCode;//邀请码
    private Long financesAmount;//理财金额,元×1000
    private Long inviteAmount;//邀请奖励,元×1000
    private Long accumulatedIncome;//累计收益,元×1000
    /**
     * The balance the user can withdraw or invest. With the scale, 1234500 means 1234.5 yuan.
     */
    private Long availableAmount;//可用余额,元×1000
    private Long couponAmount;//优惠券金额,元×1000
    /**
     * Counts what is left this month, not the total allowance. Zero means further withdrawals this
     * month are not free.
     */
    private Integer freeCashNum;//本月剩余免费提现次数

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getRealName() {
        return realName;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setFinancesAmount(Long financesAmount) {
        this.financesAmount = financesAmount;
    }

    public Long getFinancesAmount() {
        return financesAmount;
    }

    public void setInviteAmount(Long inviteAmount) {
        this.inviteAmount = inviteAmount;
    }

    public Long getInviteAmount() {
        return inviteAmount;
    }

    public void setAccumulatedIncome(Long accumulatedIncome) {
        this.accumulatedIncome = accumulatedIncome;
    }

    public Long getAccumulatedIncome() {
        return accumulatedIncome;
    }

    public void setAvailableAmount(Long availableAmount) {
        this.availableAmount = availableAmount;
    }

    public Long getAvailableAmount() {
        return availableAmount;
    }

    public void setCouponAmount(Long couponAmount) {
        this.couponAmount = couponAmount;
    }

    public Long getCouponAmount() {
        return couponAmount;
    }

    public void setFreeCashNum(Integer freeCashNum) {
        this.freeCashNum = freeCashNum;
    }

    public Integer getFreeCashNum() {
        return freeCashNum;
    }
}
