/*
 * Describes one repayment the user is due or has received. It holds a title and description, the
 * repayment date, the amount and a status code.
 */
package com.veldevo.api.model.trade;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable repayment (回款) entry of the user.
 */
public class Payment implements Serializable {

    private String title;
    private String desc;
    private Date paymentDate;//回款日期
    /**
     * In thousandths of a yuan: 1500000 is 1,500 yuan.
     */
    private Long amount;//回款金额,元×1000
    /**
     * Only 0, still to be repaid, is named. Other values mean some other state, and null means the
     * status was not sent.
     */
    private Integer status;//0 待回款

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setPaymentDate(Date paymentDate) {
        this.paymentDate = paymentDate;
    }

    public Date getPaymentDate() {
        return paymentDate;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public Long getAmount() {
        return amount;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getStatus() {
        return status;
    }
}
