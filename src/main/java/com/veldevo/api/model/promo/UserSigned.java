/*
 * Summarises the user's sign-in for the current month and also serves as the reply to today's
 * sign-in. It pairs the month and a per-day list of UserSignDateInfo with today's status, the
 * count of signed days and the points awarded by this sign-in.
 */
package com.veldevo.api.model.promo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Serializable sign-in summary of the current month, also the reply to today's sign-in.
 */
public class UserSigned implements Serializable {

    private Integer todaySignStatus;//0 今日未签到
    /**
     * A full Date, even though only the month it falls in is meaningful here.
     */
    private Date month;//当前月份
    private List<UserSignDateInfo> monthSingDetail;//当月每天的签到信息
    /**
     * Only meaningful in the reply to a sign-in just made. In a plain summary it may be null.
     */
    private Integer awardScore;//本次签到奖励积分
    /**
     * Stored on its own, not worked out from monthSingDetail. Nothing in the class keeps it equal
     * to the number of days whose signStatus is 1.
     */
    private Integer signedTotalOfMonth;//当月已签到天数
    private String awardRecordUrl;//签到奖励记录

    public void setTodaySignStatus(Integer todaySignStatus) {
        this.todaySignStatus = todaySignStatus;
    }

    public Integer getTodaySignStatus() {
        return todaySignStatus;
    }

    public void setMonth(Date month) {
        this.month = month;
    }

    public Date getMonth() {
        return month;
    }

    public void setMonthSingDetail(List<UserSignDateInfo> monthSingDetail) {
        this.monthSingDetail = monthSingDetail;
    }

    public List<UserSignDateInfo> getMonthSingDetail() {
        return monthSingDetail;
    }

    public void setAwardScore(Integer awardScore) {
        this.awardScore = awardScore;
    }

    public Integer getAwardScore() {
        return awardScore;
    }

    public void setSignedTotalOfMonth(Integer signedTotalOfMonth) {
        this.signedTotalOfMonth = signedTotalOfMonth;
    }

    public Integer getSignedTotalOfMonth() {
        return signedTotalOfMonth;
    }

    public void setAwardRecordUrl(String awardRecordUrl) {
        this.awardRecordUrl = awardRecordUrl;
    }

    public String getAwardRecordUrl() {
        return awardRecordUrl;
    }
}
