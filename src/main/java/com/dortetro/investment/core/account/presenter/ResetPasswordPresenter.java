package com.dortetro.investment.core.account.presenter;

import com.dortetro.investment.core.BaseResponseCallback;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.account.ModifyPasswordFragment;
import com.dortetro.investment.utils.AppUtils;
import com.veldevo.api.request.base.ResponseError;
import com.veldevo.api.request.base.ResponseResult;
import com.veldevo.api.service.user.IUserRequest;

import java.lang.reflect.Type;

public class ResetPasswordPresenter extends BaseResponseCallback {
	
	private ModifyPasswordFragment view;

	public ResetPasswordPresenter(DataListener view) {
		super(view);
		
		this.view = (ModifyPasswordFragment) view;
	}
	
	/**
	 * The argument order differs: this method takes the old password first, while restPwd takes
	 * the new one first.
	 */
	public void resetPassword(String oldPwd, String newPwd){
		
		IUserRequest.restPwd(newPwd, oldPwd, this);
	}

	@Override
	public <T> void sucess(Type type, ResponseResult<T> result) {
		
		if (result.getCode().equals("0")){
			
			view.onDataLoaded();
			AppUtils.showToast(result.getMessage());
			// On success goBack() leaves this page. On failure the user stays here with the server
			// message.
			AppUtils.goBack();
		}else {
			
			AppUtils.showToast(result.getMessage());
			view.onDataError();
		}
		
	}

	@Override
	public void error(ResponseError error) {
		
		AppUtils.showToast("网络连接失败");
		view.onDataError();
		
	}

	
}
