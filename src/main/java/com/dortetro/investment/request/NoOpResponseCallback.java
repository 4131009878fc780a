/*
 * Callback that ignores both results and errors, never asks for a refresh, and opts into cached
 * replies. doRequest checks for this type, so subclasses get cache-first behaviour and can
 * override allowsCachedResponse to turn it off.
 */
package com.dortetro.investment.request;

import com.veldevo.api.request.base.ResponseCallback;
import com.veldevo.api.request.base.ResponseError;
import com.veldevo.api.request.base.ResponseResult;

import java.lang.reflect.Type;

/**
 * 默认的
 */
public class NoOpResponseCallback implements ResponseCallback {

    @Override
    public void error(ResponseError error) {

    }

    @Override
    public <T> void sucess(Type type, ResponseResult<T> result) {

    }

    @Override
    public boolean isRefreshNeeded() {
        return false;
    }

    /**
     * 是否优先读取Cache
     */
    public boolean allowsCachedResponse() {
        return true;
    }
}
