/*
 * Describes the sign-in state of one day, as an element of UserSigned's per-month list. It carries
 * the day number, a status flag and two strings named award10Url and award18Url, kept as they
 * arrive.
 */
package com.veldevo.api.model.promo;

import java.io.Serializable;

/**
 * Serializable sign-in state of one day of the month.
 */
public class UserSignDateInfo implements Serializable {

    private Integer date;//几号
    /**
     * Compare to 1 to find a signed day. Any other value, including null, means the day is not
     * signed.
     */
    private Integer signStatus;//1 已签到
    private String award10Url;
    private String award18Url;

    public void setDate(Integer date) {
        this.date = date;
    }

    public Integer getDate() {
        return date;
    }

    public void setSignStatus(Integer signStatus) {
        this.signStatus = signStatus;
    }

    public Integer getSignStatus() {
        return signStatus;
    }

    public void setAward10Url(String award10Url) {
        this.award10Url = award10Url;
    }

    public String getAward10Url() {
        return award10Url;
    }

    public void setAward18Url(String award18Url) {
        this.award18Url = award18Url;
    }

    public String getAward18Url() {
        return award18Url;
    }
}
