/*
 * Loads the coupons the server lists as showable for the current user and passes them to a
 * RedPackageFragment. loadRedPackets sends the logged-in user's id from UserSession with the
 * presenter as callback. sucess stores the list in coupons before calling onDataLoaded, so the
 * view reads them through getCoupons.
 */
package com.dortetro.investment.core.account.presenter;

import com.dortetro.investment.core.BaseResponseCallback;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.account.RedPackageFragment;
import com.dortetro.investment.core.module.UserSession;
import com.dortetro.investment.utils.AppUtils;
import com.veldevo.api.model.promo.UserCoupon;
import com.veldevo.api.request.base.ResponseError;
import com.veldevo.api.request.base.ResponseResult;
import com.veldevo.api.service.promo.UserCouponRequest;

import java.lang.reflect.Type;
import java.util.List;

public class RedPacketPresenter extends BaseResponseCallback {

    private RedPackageFragment view;
    private List<UserCoupon> coupons;

    public RedPacketPresenter(DataListener view) {
        super(view);
        this.view = (RedPackageFragment) view;
    }

    public void loadRedPackets() {
        // Needs a user in UserSession, since its id is read when the call is made.
        UserCouponRequest.findAllCanShowLuckeyMoneyByUserId(UserSession.getInstance().getUser().getUserId(), this);
    }

    @Override
    public <T> void sucess(Type type, ResponseResult<T> obj) {
        // A missing or empty list is reported as "没有红包" (no red packets) with onDataError rather
        // than as an empty success, so coupons keeps its previous value.
        if (obj.getCode().equals("0")) {
            if (obj.getData() != null && obj.getData().getList() != null && !obj.getData().getList().isEmpty()) {
                coupons = (List<UserCoupon>) obj.getData().getList();
                if (coupons != null) {
                    view.onDataLoaded();
                } else {
                    AppUtils.showToast("没有红包");
                    view.onDataError();
                }
            } else {
                AppUtils.showToast("没有红包");
                view.onDataError();
            }
        }else {
            AppUtils.showToast(obj.getMessage());
            view.onDataError();
        }
    }

    @Override
    public void error(ResponseError obj) {
        view.onDataError();
        AppUtils.showToast("网络连接失败");
    }

    public List<UserCoupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<UserCoupon> coupons) {
        this.coupons = coupons;
    }
}
