/*
 * Holds one coupon of the user. A single type serves both red packets and interest coupons, and
 * PayInfo tells them apart only by the list each one sits in. Fields read by one kind may stay
 * null on the other, and nothing here checks dates or conditions against an investment. Callers
 * have to compare effectiveDate and expireDate, conditionMonth and conditionMoney themselves.
 */
package com.veldevo.api.model.promo;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable red packet (红包) or interest coupon (加息券) of the user.
 */
public class UserCoupon implements Serializable {

    private Integer userCouponId;
    private String couponName;
    private String description;
    /**
     * Counted in thousandths of a yuan: 5000 is 5 yuan. Using Long keeps the amount exact, unlike
     * a floating point value.
     */
    private Long couponValue;//红包金额,元×1000
    /**
     * A percentage as a Double, so 1.5 adds one and a half percent. This is separate from
     * couponValue, which is a money amount.
     */
    private Double addtionAmount;//加息(%)
    private Integer conditionMonth;//产品期限下限(月)
    /**
     * Also in thousandths of a yuan: 10000000 is a cap of 10,000 yuan on one investment.
     */
    private Long conditionMoney;//单笔投资上限,元×1000
    private Date effectiveDate;//生效日期
    private Date expireDate;//过期日期
    /**
     * Only 0 is named here as usable. Any other value should be treated as not usable, and null
     * means the status was not sent.
     */
    private Integer status;//0 可用

    public void setUserCouponId(Integer userCouponId) {
        this.userCouponId = userCouponId;
    }

    public Integer getUserCouponId() {
        return userCouponId;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setCouponValue(Long couponValue) {
        this.couponValue = couponValue;
    }

    public Long getCouponValue() {
        return couponValue;
    }

    public void setAddtionAmount(Double addtionAmount) {
        this.addtionAmount = addtionAmount;
    }

    public Double getAddtionAmount() {
        return addtionAmount;
    }

    public void setConditionMonth(Integer conditionMonth) {
        this.conditionMonth = conditionMonth;
    }

    public Integer getConditionMonth() {
        return conditionMonth;
    }

    public void setConditionMoney(Long conditionMoney) {
        this.conditionMoney = conditionMoney;
    }

    public Long getConditionMoney() {
        return conditionMoney;
    }

    public void setEffectiveDate(Date effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public Date getEffectiveDate() {
        return effectiveDate;
    }

    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    public Date getExpireDate() {
        return expireDate;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getStatus() {
        return status;
    }
}
