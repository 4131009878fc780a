/*
 * Fetches the invite-friends data and reports to an InviteFriendFragment. load sends the request.
 * sucess keeps the first returned item and calls onDataLoaded, and every failure path calls
 * onDataError instead. getInviteFriends returns the kept item, or null until a load succeeds.
 */
package com.dortetro.investment.core.promo;

import com.dortetro.investment.core.BaseResponseCallback;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.home.InviteFriendFragment;
import com.dortetro.investment.utils.AppUtils;
import com.veldevo.api.model.promo.InviteFriends;
import com.veldevo.api.request.base.ResponseError;
import com.veldevo.api.request.base.ResponseResult;
import com.veldevo.api.service.promo.InviteFriendsRequest;

import java.lang.reflect.Type;

public class InviteFriendsLoader extends BaseResponseCallback {
    private InviteFriendFragment callback;
    private InviteFriends inviteFriends;
    public InviteFriendsLoader(DataListener callback) {
        super(callback);
        // The listener must be an InviteFriendFragment; any other DataListener makes this cast
        // throw ClassCastException.
        this.callback=(InviteFriendFragment) callback;
    }
    public void load(){
        InviteFriendsRequest.findInviteFriends(this);
    }
    @Override
    public < T > void sucess(Type type, ResponseResult<T> result) {
        if (result.getCode().equals("0")) {
            // Only the first element of the result list is kept. No data or an empty list is
            // reported as an error.
            inviteFriends=result.getData()!=null&&result.getData().getList()!=null&&!result.getData().getList().isEmpty()
                    ?(InviteFriends)result.getData().getList().get(0):null;
            if (inviteFriends!=null){
                callback.onDataLoaded();
            }
            else {
                callback.onDataError();
                // The code was "0" but no item came back, so the server's message is shown as the
                // toast.
                AppUtils.showToast(result.getMessage());
            }
        } else {
            AppUtils.showToast(result.getMessage());
            callback.onDataError();
        }
    }

    @Override
    public void error(ResponseError error) {
        // A request failure leaves the earlier inviteFriends value in place.
        callback.onDataError();
        AppUtils.showToast("网络连接失败");
    }

    public InviteFriends getInviteFriends() {
        return inviteFriends;
    }
}
