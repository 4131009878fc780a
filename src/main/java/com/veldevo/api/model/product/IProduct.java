/*
 * Holds one product as boxed fields with plain setters and getters. The same class serves the
 * product lists, the home lists and the product detail, so a list entry may leave detail fields
 * null. Money is kept in Longs of thousandths of a yuan and rates as percentage Doubles. Sale
 * times come both as formatted text and as Unix seconds.
 */
package com.veldevo.api.model.product;

import java.io.Serializable;

/**
 * Serializable product, in the product lists, the home lists and the product detail.
 */
public class IProduct implements Serializable {

    private Integer productId;
    /**
     * Boxed, so a check against 4 must handle null first.
     */
    private Integer categoryId;//4 为新手专享
    private String title;
    /**
     * A plain String; statuses other than PUBLISHING are kept as sent.
     */
    private String status;//PUBLISHING 为在售
    private Double annualYield;//年化收益率(%)
    /**
     * A percentage separate from annualYield; this class never combines the two.
     */
    private Double addYield;//加息(%)
    private String financialPeriod;//期限文字,如 3个月/1年/30天
    /**
     * The period in days, alongside the free text in financialPeriod, which may be given in months
     * or years.
     */
    private Integer financialPeriodDay;//期限天数
    /**
     * Example: 5000000 stands for 5000 yuan; remainAmount uses the same scale.
     */
    private Long subjectAmount;//项目总额,元×1000
    private Long remainAmount;//剩余金额,元×1000
    /**
     * e.g. 62.5 for 62.5 percent; the value is kept as sent, not computed here from subjectAmount
     * and remainAmount.
     */
    private Double investmentRatio;//已投比例(%)
    /**
     * minInvestment, maxInvestment and increaseInvestment share the same scale, e.g. 100000 is 100
     * yuan.
     */
    private Long minInvestment;//起投金额,元×1000
    private Long maxInvestment;//最大投资金额,元×1000
    private Long increaseInvestment;//递增金额,元×1000
    private String joinDate;//开始加入日期,已格式化
    private String startDate;//起息日期,已格式化
    private String dueDate;//到期日期,已格式化
    /**
     * In seconds, so multiply by 1000 before comparing with System.currentTimeMillis().
     */
    private Long joinDateUnix;//开始加入时间,秒
    /**
     * Check for 0 before comparing, since 0 means no end time rather than the 1970 epoch.
     */
    private Long endDateUnix;//结束时间,秒,0 为不限
    private String riskLevel;//风险等级

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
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

    public void setAddYield(Double addYield) {
        this.addYield = addYield;
    }

    public Double getAddYield() {
        return addYield;
    }

    public void setFinancialPeriod(String financialPeriod) {
        this.financialPeriod = financialPeriod;
    }

    public String getFinancialPeriod() {
        return financialPeriod;
    }

    public void setFinancialPeriodDay(Integer financialPeriodDay) {
        this.financialPeriodDay = financialPeriodDay;
    }

    public Integer getFinancialPeriodDay() {
        return financialPeriodDay;
    }

    public void setSubjectAmount(Long subjectAmount) {
        this.subjectAmount = subjectAmount;
    }

    public Long getSubjectAmount() {
        return subjectAmount;
    }

    public void setRemainAmount(Long remainAmount) {
        this.remainAmount = remainAmount;
    }

    public Long getRemainAmount() {
        return remainAmount;
    }

    public void setInvestmentRatio(Double investmentRatio) {
        this.investmentRatio = investmentRatio;
    }

    public Double getInvestmentRatio() {
        return investmentRatio;
    }

    public void setMinInvestment(Long minInvestment) {
        this.minInvestment = minInvestment;
    }

    public Long getMinInvestment() {
        return minInvestment;
    }

    public void setMaxInvestment(Long maxInvestment) {
        this.maxInvestment = maxInvestment;
    }

    public Long getMaxInvestment() {
        return maxInvestment;
    }

    public void setIncreaseInvestment(Long increaseInvestment) {
        this.increaseInvestment = increaseInvestment;
    }

    public Long getIncreaseInvestment() {
        return increaseInvestment;
    }

    public void setJoinDate(String joinDate) {
        this.joinDate = joinDate;
    }

    public String getJoinDate() {
        return joinDate;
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

    public void setJoinDateUnix(Long joinDateUnix) {
        this.joinDateUnix = joinDateUnix;
    }

    public Long getJoinDateUnix() {
        return joinDateUnix;
    }

    public void setEndDateUnix(Long endDateUnix) {
        this.endDateUnix = endDateUnix;
    }

    public Long getEndDateUnix() {
        return endDateUnix;
    }

    public void setRiskLevel(String riskLevel) {
        this.riskLevel = riskLevel;
    }

    public String getRiskLevel() {
        return riskLevel;
    }
}
