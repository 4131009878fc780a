/*
 * Receives the coupon-list result for SelectDiscountFragment and keeps the coupon and lucky-money
 * lists that screen reads. A successful response with a non-empty list replaces coupons and calls
 * onDataLoaded. Any other outcome shows the server message and calls onDataError. setPayInfo is
 * the other way to fill both lists, copying them from an already loaded PayInfo.
 */
package com.dortetro.investment.core.pay;

import com.dortetro.investment.core.BaseResponseCallback;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.invest.SelectDiscountFragment;
import com.dortetro.investment.utils.AppUtils;
import com.veldevo.api.model.promo.UserCoupon;
import com.veldevo.api.model.trade.PayInfo;
import com.veldevo.api.request.base.ResponseError;
import com.veldevo.api.request.base.ResponseResult;

import java.lang.reflect.Type;
import java.util.List;

public class CouponPresenter extends BaseResponseCallback {

    private SelectDiscountFragment view;

    /**
     * amount and type are only stored here and returned to callers.
     */
    private long amount;
    private byte type;

    private List<UserCoupon> coupons;
    private List<UserCoupon> luckyMoneys;

    private PayInfo payInfo;

    /**
     * The listener must be a SelectDiscountFragment; any other DataListener fails this cast at
     * construction.
     */
    public CouponPresenter(DataListener dataListener) {
        super(dataListener);
        view = (SelectDiscountFragment) dataListener;
    }

    //sucess()当选择优惠券界面,请求优惠券信息发送后，对其进行响应;
    @Override
    public <T> void sucess(Type type, ResponseResult<T> responseResult) {
        // Code "0" marks success; any other code shows the server's message.
        if (responseResult.getCode().equals("0")) {
            if (responseResult.getData() != null && responseResult.getData().getList() != null && !responseResult.getData().getList().isEmpty()) {
                // The unchecked cast relies on the request behind this callback returning
                // UserCoupon items.
                coupons = (List<UserCoupon>) responseResult.getData().getList();
                if (coupons != null) {
                    view.onDataLoaded();
                } else {
                    AppUtils.showToast(responseResult.getMessage());
                    view.onDataError();
                }
            } else {
                AppUtils.showToast(responseResult.getMessage());
                view.onDataError();
            }
        } else {
            AppUtils.showToast(responseResult.getMessage());
            view.onDataError();
        }
    }

    @Override
    public void error(ResponseError error) {
        // Network errors go straight to onDataError without a toast.
        view.onDataError();
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public List<UserCoupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<UserCoupon> coupons) {
        this.coupons = coupons;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
        // Replaces any lists set earlier with those of this PayInfo, so payInfo must not be null.
        this.coupons = payInfo.getCoupons();
        this.luckyMoneys = payInfo.getLuckeyMoneys();
    }

    public List<UserCoupon> getLuckyMoneys() {
        return luckyMoneys;
    }

    public void setLuckyMoneys(List<UserCoupon> luckyMoneys) {
        this.luckyMoneys = luckyMoneys;
    }

}
