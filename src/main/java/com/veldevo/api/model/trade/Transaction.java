/*
 * Describes one entry in the user's transaction history. It holds the time, a type shown as text,
 * and the amount.
 */
package com.veldevo.api.model.trade;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable transaction record of the user.
 */
public class Transaction implements Serializable {

    private Date tradingTime;//交易时间
    /**
     * Display text, not a code, so matching on it depends on the exact wording the server sends.
     */
    private String type;//交易类型,如 投资/提现/回款
    /**
     * In thousandths of a yuan: 250000 is 250 yuan.
     */
    private Long amount;//金额,元×1000

    public void setTradingTime(Date tradingTime) {
        this.tradingTime = tradingTime;
    }

    public Date getTradingTime() {
        return tradingTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public Long getAmount() {
        return amount;
    }
}
