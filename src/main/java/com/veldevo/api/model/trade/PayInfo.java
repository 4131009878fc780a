/*
 * Gathers everything a payment screen needs for one product and amount. That is the banks' limits,
 * the usable interest coupons and red packets, and the user's bound cards. Both coupon lists hold
 * the same UserCoupon type, so which list an item sits in is the only thing marking its kind.
 */
package com.veldevo.api.model.trade;

import com.veldevo.api.model.promo.UserCoupon;
import com.veldevo.api.model.user.IBankCard;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable payment options for one product and amount.
 */
public class PayInfo implements Serializable {

    private List<Quota> quotas;//银行限额
    private List<UserCoupon> coupons;//加息券
    /**
     * Holds red packets, while coupons holds interest coupons. Putting an item in the wrong list
     * changes how it is treated, because the element type is the same.
     */
    private List<UserCoupon> luckeyMoneys;//红包
    private List<IBankCard> bankCards;

    public void setQuotas(List<Quota> quotas) {
        this.quotas = quotas;
    }

    public List<Quota> getQuotas() {
        return quotas;
    }

    public void setCoupons(List<UserCoupon> coupons) {
        this.coupons = coupons;
    }

    public List<UserCoupon> getCoupons() {
        return coupons;
    }

    public void setLuckeyMoneys(List<UserCoupon> luckeyMoneys) {
        this.luckeyMoneys = luckeyMoneys;
    }

    public List<UserCoupon> getLuckeyMoneys() {
        return luckeyMoneys;
    }

    public void setBankCards(List<IBankCard> bankCards) {
        this.bankCards = bankCards;
    }

    public List<IBankCard> getBankCards() {
        return bankCards;
    }
}
