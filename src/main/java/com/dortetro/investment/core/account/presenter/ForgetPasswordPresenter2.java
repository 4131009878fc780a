/*
 * Sends a password reset request built from a phone number, SMS code and ID card number held in
 * fields, plus a new password passed in, and reports the outcome to a ResetPwdFragment. The
 * setters fill the fields, and resetPassword sends them with the presenter as its own callback.
 * sucess or error then notifies the view and shows a toast.
 */
package com.dortetro.investment.core.account.presenter;

import com.dortetro.investment.core.BaseResponseCallback;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.account.ResetPwdFragment;
import com.dortetro.investment.utils.AppUtils;
import com.veldevo.api.request.base.ResponseError;
import com.veldevo.api.request.base.ResponseResult;
import com.veldevo.api.service.user.IUserRequest;

import java.lang.reflect.Type;

/**
 * Resets the password using the phone, SMS code and ID card number supplied earlier through the
 * setters.
 */
public class ForgetPasswordPresenter2 extends BaseResponseCallback {

    private ResetPwdFragment view;
    private String phone;         //手机号
    private String smsCode;       //短信验证码
    private String idCard;        //身份证号

    public ForgetPasswordPresenter2(DataListener view) {
        super(view);
        // The cast requires the listener to be a ResetPwdFragment; any other DataListener throws
        // ClassCastException here.
        this.view = (ResetPwdFragment) view;
    }

    /**
     * Call setPhone, setSmsCode and setIdCard first; unset fields are sent as null.
     */
    public void resetPassword(String pwd) {
        IUserRequest.forgetPwdRest(phone, smsCode, idCard, pwd, this);
    }

    @Override
    public <T> void sucess(Type type, ResponseResult<T> obj) {
        // Code "0" marks success, and both branches toast the message the server sent back.
        if (obj.getCode().equals("0")) {

            //修改密码成功
            view.onDataLoaded();
            AppUtils.showToast(obj.getMessage());
        } else {
            view.onDataError();
            AppUtils.showToast(obj.getMessage());
        }
    }

    @Override
    public void error(ResponseError obj) {
        view.onDataError();
        AppUtils.showToast("网络连接失败");
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }
}
