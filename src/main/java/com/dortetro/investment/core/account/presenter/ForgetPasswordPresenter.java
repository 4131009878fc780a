/*
 * Handles password recovery for ForgetPwdFragment in two steps. sendSmsCode requests an SMS code
 * with the purpose "FORGOT", and verifyIdentity submits mobile, code and ID number. Both requests
 * report to this class's sucess, which tells them apart by comparing the response type with
 * ISmsCodeRequest.resultType.
 */
package com.dortetro.investment.core.account.presenter;

import android.os.Bundle;

import com.dortetro.investment.core.BaseResponseCallback;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.account.ForgetPwdFragment;
import com.dortetro.investment.core.account.ResetPwdFragment;
import com.dortetro.investment.utils.AppUtils;
import com.veldevo.api.request.base.ResponseError;
import com.veldevo.api.request.base.ResponseResult;
import com.veldevo.api.service.user.ISmsCodeRequest;
import com.veldevo.api.service.user.IUserRequest;

import java.lang.reflect.Type;

/**
 * 忘记密码presenter
 */
public class ForgetPasswordPresenter extends BaseResponseCallback {
	
	private ForgetPwdFragment view;
	
	private String mobile;
	private String authCode;
	private String idCard;

	public ForgetPasswordPresenter(DataListener view) {
		super(view);
		
		this.view = (ForgetPwdFragment) view;
	}
	
	public void verifyIdentity(String mobile, String authCode, String idCard){
		
		// Saved because the success handler must forward these three values to ResetPwdFragment.
		this.mobile = mobile;
		this.authCode = authCode;
		this.idCard = idCard;
		IUserRequest.forgetPwdAuth(mobile, authCode, idCard, this);
	}
	
	public void sendSmsCode(String mobile){
		
		ISmsCodeRequest.sendSms(mobile, "FORGOT", this);
	}

	@Override
	public <T> void sucess(Type type, ResponseResult<T> result) {
		
		if(result.getCode().equals("0")){
			
			// An SMS response only shows the server message. Any other response type is treated as
			// a passed identity check.
			if(ISmsCodeRequest.resultType.equals(type)){
				
				view.onDataLoaded();
				AppUtils.showToast(result.getMessage());
			}else {
				
				view.onDataLoaded();
				Bundle bundle = new Bundle();
				bundle.putString("mobile", mobile);
				bundle.putString("authCode", authCode);
				bundle.putString("idCard", idCard);
				// The saved values are passed under the keys "mobile", "authCode" and "idCard",
				// and the reset page replaces this one.
				AppUtils.replaceFragment(ResetPwdFragment.class, bundle);
			}
		}else {

			AppUtils.showToast(result.getMessage());
			view.onDataError();
		}
		
	}

	@Override
	public void error(ResponseError error) {
		
		view.onDataError();
		AppUtils.showToast("网络连接失败");
	}
	
}
