/*
 * Describes one bank's payment limits, keyed by bank code and name. Each limit is a ready-made
 * display string, not a number.
 */
package com.veldevo.api.model.trade;

import java.io.Serializable;

/**
 * Serializable payment limits of one bank.
 */
public class Quota implements Serializable {

    private String bankCode;
    private String bankName;
    /**
     * Free text, so it cannot be parsed or compared arithmetically. Any check against an amount
     * needs a number from elsewhere.
     */
    private String once;//单笔限额文字
    private String oneDay;//单日限额文字

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setOnce(String once) {
        this.once = once;
    }

    public String getOnce() {
        return once;
    }

    public void setOneDay(String oneDay) {
        this.oneDay = oneDay;
    }

    public String getOneDay() {
        return oneDay;
    }
}
