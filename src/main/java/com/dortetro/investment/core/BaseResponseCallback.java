/*
 * Default ResponseCallback behaviour for requests: it reports that no refresh is needed, turns an
 * error into a toast of the error's message and does nothing on success, so subclasses override
 * only the callbacks they need.
 */
package com.dortetro.investment.core;

import com.dortetro.investment.utils.AppUtils;
import com.veldevo.api.request.base.ResponseCallback;
import com.veldevo.api.request.base.ResponseError;
import com.veldevo.api.request.base.ResponseResult;

import java.lang.reflect.Type;

public abstract class BaseResponseCallback implements ResponseCallback {
    public BaseResponseCallback(DataListener responseListener) {
    }

    @Override
    public boolean isRefreshNeeded() {
        return false;
    }

    @Override
    public void error(ResponseError errorResponse) {
        AppUtils.showToast(errorResponse.getMessage());
    }

    @Override
    public <T> void sucess(Type type, ResponseResult<T> response) {

    }
}
