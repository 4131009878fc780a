/*
 * Logs the user in through IUserRequest, with this presenter as the callback. On code "0" it
 * stores the returned IUser in UserSession, which other screens read, and then navigates. pageType
 * and sessionValue are only stored and returned here.
 */
package com.dortetro.investment.core.account.presenter;

import com.dortetro.investment.core.BaseResponseCallback;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.home.InviteFriendFragment;
import com.dortetro.investment.core.account.LoginFragment;
import com.dortetro.investment.core.module.UserSession;
import com.dortetro.investment.utils.AppUtils;
import com.veldevo.api.model.user.IUser;
import com.veldevo.api.request.base.ResponseError;
import com.veldevo.api.request.base.ResponseResult;
import com.veldevo.api.service.user.IUserRequest;

import java.lang.reflect.Type;

/**
 * 用户登录presenter
 */
public class LoginPresenter extends BaseResponseCallback {

	private LoginFragment view;
	/**
	 * A value of 1 sends a successful login to InviteFriendFragment. The default 0, or any other
	 * value, goes back instead.
	 */
	private int redirectType = 0;

	private int pageType;
	private long sessionValue;

	public int getRedirectType() {
		return redirectType;
	}

	public void setRedirectType(int redirectType) {
		this.redirectType = redirectType;
	}

	public int getPageType() {
		return pageType;
	}

	public void setPageType(int pageType) {
		this.pageType = pageType;
	}

	public long getSessionValue() {
		return sessionValue;
	}

	public void setSessionValue(long sessionValue) {
		this.sessionValue = sessionValue;
	}

	public LoginPresenter(DataListener view) {
		super(view);

		this.view = (LoginFragment) view;
	}

	public void login(String userName, String password) {

		IUserRequest.login(userName, password, this);
	}

	@Override
	public <T> void sucess(Type type, ResponseResult<T> result) {

		if (result.getCode().equals("0")) {

			// The user is taken from the first entry of the response list.
			IUser user = (IUser) result.getData().getList().get(0);
			if (user != null) {

				// The view is notified before the session user is set, so anything onDataLoaded
				// reads from UserSession still sees the earlier user.
				view.onDataLoaded();

				UserSession.getInstance().setUser(user);
				AppUtils.showToast(result.getMessage());

				if (redirectType == 1) {

					// replaceFragment swaps out the login page, so going back from the invite page
					// does not return to login.
					AppUtils.replaceFragment(InviteFriendFragment.class, null);
				} else {

					AppUtils.goBack();
				}
			} else {

				AppUtils.showToast(result.getMessage());
				view.onDataError();
			}
		} else {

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
