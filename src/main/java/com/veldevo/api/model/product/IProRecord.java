/*
 * Holds one investment order of the user as boxed fields with plain setters and getters. Any value
 * may therefore be null, and unboxing one that was never set throws NullPointerException. Amounts
 * are Longs in thousandths of a yuan, dates arrive already formatted as text, and status and
 * incomeMethod are codes listed beside their fields.
 */
package com.veldevo.api.model.product;

import java.io.Serializable;

/**
 * Serializable investment record of the user, in the record list and its detail.
 */
public class IProRecord implements Serializable {

    private Integer orderId;//订单ID
    private String title;
    private String startDate;//起息日期,已格式化
    private String dueDate;//结束日期,已格式化
    /**
     * Example: 1234567 stands for 1234.567 yuan, so divide by 1000 before formatting; investment
     * uses the same scale.
     */
    private Long expectIncome;//待收收益,元×1000
    private Long investment;//投资金额,元×1000
    /**
     * A plain String rather than an enum, so values other than the two listed are kept as they
     * arrive.
     */
    private String status;//REPAYMENT 回款中 / END 已结束
    /**
     * A percentage number, e.g. 8.5 for 8.5 percent, not the fraction 0.085.
     */
    private Double annualYield;//年化收益率(%)
    private Integer remainTime;//剩余天数
    /**
     * Kept as an Integer code, so callers map it to text themselves.
     */
    private Integer incomeMethod;//0 等额本息 / 1 先息后本 / 2 到期还本付息
    private String financialPeriod;//封闭期文字,如 6个月
    /**
     * Both URLs are plain strings that this class never checks.
     */
    private String creditUrl;//债券合同
    private String agreementUrl;//服务协议

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setExpectIncome(Long expectIncome) {
        this.expectIncome = expectIncome;
    }

    public Long getExpectIncome() {
        return expectIncome;
    }

    public void setInvestment(Long investment) {
        this.investment = investment;
    }

    public Long getInvestment() {
        return investment;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setAnnualYield(Double annualYield) {
        this.annualYield = annualYield;
    }

    public Double getAnnualYield() {
        return annualYield;
    }

    public void setRemainTime(Integer remainTime) {
        this.remainTime = remainTime;
    }

    public Integer getRemainTime() {
        return remainTime;
    }

    public void setIncomeMethod(Integer incomeMethod) {
        this.incomeMethod = incomeMethod;
    }

    public Integer getIncomeMethod() {
        return incomeMethod;
    }

    public void setFinancialPeriod(String financialPeriod) {
        this.financialPeriod = financialPeriod;
    }

    public String getFinancialPeriod() {
        return financialPeriod;
    }

    public void setCreditUrl(String creditUrl) {
        this.creditUrl = creditUrl;
    }

    public String getCreditUrl() {
        return creditUrl;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }
}
