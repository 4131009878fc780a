/*
 * Fetches the logged-in user's profile for a UserCenterFragment and stores it in UserSession.
 * loadUserInfo sends the request with the presenter as callback. sucess takes the first user in
 * the reply, saves it to the session and then notifies the view.
 */
package com.dortetro.investment.core.account.presenter;

import com.dortetro.investment.core.BaseResponseCallback;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.account.UserCenterFragment;
import com.dortetro.investment.core.module.UserSession;
import com.dortetro.investment.utils.AppUtils;
import com.veldevo.api.model.user.IUser;
import com.veldevo.api.request.base.ResponseError;
import com.veldevo.api.request.base.ResponseResult;
import com.veldevo.api.service.user.IUserRequest;

import java.lang.reflect.Type;

public class UserInfoPresenter extends BaseResponseCallback {

    private UserCenterFragment view;

    public UserInfoPresenter(DataListener view) {
        super(view);
        this.view = (UserCenterFragment) view;
    }

    public void loadUserInfo() {
        IUserRequest.findUserInfo(this);
    }

    @Override
    public <T> void sucess(Type type, ResponseResult<T> obj) {
        if (obj.getCode().equals("0")) {
            if (obj.getData() != null && obj.getData().getList() != null && !obj.getData().getList().isEmpty()) {
                IUser user = (IUser) obj.getData().getList().get(0);
                if (user != null) {
                    // The session is updated before onDataLoaded, so anything the view reads from
                    // UserSession in that callback already sees the new user.
                    UserSession.getInstance().setUser(user);
                    view.onDataLoaded();
                } else {
                    AppUtils.showToast(obj.getMessage());
                    view.onDataError();
                }
            } else {
                // A "0" code without users still counts as an error, and the toast shows the
                // server's message.
                AppUtils.showToast(obj.getMessage());
                view.onDataError();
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
