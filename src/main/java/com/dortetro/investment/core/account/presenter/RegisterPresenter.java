/*
 * Handles sign-up for a RegisterFragment: sending the registration SMS code and submitting the
 * registration form. Both requests use this presenter as callback, so sucess tells the two replies
 * apart by response type. A successful registration stores the returned token in the session
 * cookies, then opens the completion page and the auth page.
 */
package com.dortetro.investment.core.account.presenter;

import android.os.Bundle;

import com.dortetro.investment.core.BaseResponseCallback;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.account.AuthFragment;
import com.dortetro.investment.core.account.RegisterFragment;
import com.dortetro.investment.core.account.RegistCompleteFragment;
import com.dortetro.investment.core.module.UserSession;
import com.dortetro.investment.utils.AppUtils;
import com.veldevo.api.model.user.IRegisterUser;
import com.veldevo.api.request.base.ResponseError;
import com.veldevo.api.request.base.ResponseResult;
import com.veldevo.api.service.user.IRegisterUserRequest;
import com.veldevo.api.service.user.ISmsCodeRequest;

import java.lang.reflect.Type;

public class RegisterPresenter extends BaseResponseCallback {

    private RegisterFragment view;
    private String phone;

    public RegisterPresenter(DataListener view) {
        super(view);
        this.view = (RegisterFragment) view;
    }

    public void register(String mobile, String password, String smsCode, String inviteCode) {
        phone = mobile;
        IRegisterUserRequest.register(phone, password, smsCode, inviteCode,this);
    }

    public void sendSmsCode(String phone) {
        ISmsCodeRequest.sendSms(phone, "REGISTER", this);
    }

    @Override
    public <T> void sucess(Type type, ResponseResult<T> obj) {

        if (obj.getCode().equals("0")) {
            // Any response whose type is not the registration result type is treated as the SMS
            // reply.
            if(IRegisterUserRequest.resultType.equals(type)){
                //记录用户token
                IRegisterUser user = (IRegisterUser)obj.getData().getList().get(0);
                String cookies = UserSession.getInstance().getCookies();
                // Appends a token cookie to the existing string. With cookies "a=1;" and token
                // "t", the result is "a=1;token=t;".
                cookies += "token="+user.getToken() + ";";
                UserSession.getInstance().setCookies(cookies);
                // The view is told of success before the two pages are started.
                view.onDataLoaded();

                //显示注册完成页面
                Bundle bundle = new Bundle();
                // The registration reply's coupon is passed to the completion page under the key
                // "award".
                bundle.putString("award", user.getCoupon());

                //注册完成页面
                AppUtils.startFragment(RegistCompleteFragment.class, bundle);

                Bundle bundle2 = new Bundle();
                // AuthFragment is started right after RegistCompleteFragment, with type 0 in its
                // bundle.
                bundle2.putInt("type", 0);
                AppUtils.startFragment(AuthFragment.class, bundle2);

            } else {
                //发送短信验证码成功
                view.onDataLoaded();
                AppUtils.showToast(obj.getMessage());
            }
        } else {
            AppUtils.showToast(obj.getMessage());
            view.onDataError();
        }
    }

    @Override
    public void error(ResponseError obj) {
        AppUtils.showToast("网络连接失败");
        view.onDataError();
    }
}
