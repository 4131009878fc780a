/*
 * Drives the daily sign-in screen of a SignInFragment. loadMonthDetail fetches the current user's
 * sign-in statistics for the month, and signToday records today's sign-in. Both send the user id
 * from UserSession as a string and use their own anonymous ResponseCallback, so the presenter's
 * inherited callback methods are not reached. Each success stores the first returned UserSigned in
 * signedInfo. The view reads it through getSignedInfo after onDataLoaded, or gets its values
 * directly through showSignSuccess.
 */
package com.dortetro.investment.core.account.presenter;

import com.dortetro.investment.core.BaseResponseCallback;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.account.SignInFragment;
import com.dortetro.investment.core.module.UserSession;
import com.dortetro.investment.utils.AppUtils;
import com.veldevo.api.model.promo.UserSigned;
import com.veldevo.api.request.base.ResponseCallback;
import com.veldevo.api.request.base.ResponseError;
import com.veldevo.api.request.base.ResponseResult;
import com.veldevo.api.service.promo.UserSignedRequest;

import java.lang.reflect.Type;

public class SignInPresenter extends BaseResponseCallback {

    private SignInFragment view;
    private UserSigned signedInfo;

    public SignInPresenter(DataListener view) {
        super(view);
        this.view = (SignInFragment) view;
    }

    //当月签到统计信息
    public void loadMonthDetail() {
        UserSignedRequest.findMonthDetail(String.valueOf(UserSession.getInstance().getUser().getUserId()), new ResponseCallback() {
            @Override
            public <T> void sucess(Type type, ResponseResult<T> obj) {
                if (obj.getCode().equals("0")) {
                    // All three failure paths toast the server message and call onDataError, so an
                    // empty reply shows whatever message came with a "0" code.
                    if (obj.getData() != null && obj.getData().getList() != null && !obj.getData().getList().isEmpty()) {
                        signedInfo = (UserSigned) obj.getData().getList().get(0);
                        if (signedInfo != null) {
                            view.onDataLoaded();
                        } else {
                            AppUtils.showToast(obj.getMessage());
                            view.onDataError();
                        }
                    } else {
                        AppUtils.showToast(obj.getMessage());
                        view.onDataError();
                    }
                } else {
                    AppUtils.showToast(obj.getMessage());
                    view.onDataError();
                }
            }

            @Override
            public boolean isRefreshNeeded() {
                return false;
            }

            @Override
            public void error(ResponseError obj) {
                AppUtils.showToast("网络连接失败");
                view.onDataError();
            }
        });
    }

    //签到
    public void signToday() {
        UserSignedRequest.todaySign(String.valueOf(UserSession.getInstance().getUser().getUserId()), "", new ResponseCallback() {
            @Override
            public <T> void sucess(Type type, ResponseResult<T> obj) {
                if (obj.getCode().equals("0")) {
                    //显示签到成功信息
                    AppUtils.showToast(obj.getMessage());
                    // With a "0" code but no records, neither showSignSuccess nor onDataError is
                    // called.
                    if (obj.getData() != null && obj.getData().getList() != null && !obj.getData().getList().isEmpty()) {
                        signedInfo = (UserSigned) obj.getData().getList().get(0);
                        // The award score and the month total are turned into strings for the
                        // view; onDataLoaded is not called on this path.
                        view.showSignSuccess(String.valueOf(signedInfo.getAwardScore()), String.valueOf(signedInfo.getSignedTotalOfMonth()));
                    }
                } else {
                    // A code other than "0" only toasts; unlike a network error, the view gets no
                    // onDataError.
                    AppUtils.showToast(obj.getMessage());
                }
            }

            @Override
            public boolean isRefreshNeeded() {
                return false;
            }

            @Override
            public void error(ResponseError obj) {
                AppUtils.showToast("网络连接失败");
                view.onDataError();
            }
        });
    }

    public UserSigned getSignedInfo() {
        return signedInfo;
    }

    public void setSignedInfo(UserSigned signedInfo) {
        this.signedInfo = signedInfo;
    }
}
