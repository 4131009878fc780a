/*
 * Submits a real-name check (name and ID number) for AuthFragment and, on success, refreshes the
 * session user. On code "0" it requests the user info, marks the current session user "AUTH" and
 * notifies the view. The nested callback stores the returned user and goes back whether the
 * request succeeds or fails.
 */
package com.dortetro.investment.core.account.presenter;

import com.dortetro.investment.core.BaseResponseCallback;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.account.AuthFragment;
import com.dortetro.investment.core.module.UserSession;
import com.dortetro.investment.utils.AppUtils;
import com.veldevo.api.model.user.IUser;
import com.veldevo.api.request.base.ResponseCallback;
import com.veldevo.api.request.base.ResponseError;
import com.veldevo.api.request.base.ResponseResult;
import com.veldevo.api.service.user.IUserRequest;

import java.lang.reflect.Type;

public class RealNameAuthPresenter extends BaseResponseCallback {
	
	private AuthFragment view;

	public RealNameAuthPresenter(DataListener view) {
		super(view);
		
		this.view = (AuthFragment) view;
	}
	
	public void auth(String userName, String idNum){
		
		IUserRequest.auth(userName, idNum, this);
		
	}

	@Override
	public <T> void sucess(Type type, ResponseResult<T> result) {
		
		if(result.getCode().equals("0")){
			
			IUserRequest.findUserInfo(new ResponseCallback() {
				
				@Override
				public void error(ResponseError error) {
					
					AppUtils.showToast("网络连接失败");
					AppUtils.goBack();
				}

				@Override
				public <T> void sucess(Type type, ResponseResult<T> result) {

					// The response code is not checked here; the first list entry is taken as the
					// refreshed user.
					IUser user = (IUser) result.getData().getList().get(0);
					if (user != null){
						
						UserSession.getInstance().setUser(user);
					}else {
						AppUtils.showToast(result.getMessage());
					}
					// Goes back whether or not a user came back, so the auth page closes either
					// way.
					AppUtils.goBack();
					
				}

				@Override
				public boolean isRefreshNeeded() {
					
					return false;
				}
			});
			
			// This changes the user object held in session now. When findUserInfo returns a user,
			// setUser replaces that object with the server's copy.
			UserSession.getInstance().getUser().setAuthStatus("AUTH");
			
			view.onDataLoaded();
			AppUtils.showToast(result.getMessage());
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
