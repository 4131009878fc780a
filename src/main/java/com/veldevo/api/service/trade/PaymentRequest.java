/*
 * Reads the payment details the user has saved, with one GET that has no parameters. The call sets
 * the shared static resultType to a wrapped Payment and passes it with the callback to doRequest.
 */
package com.veldevo.api.service.trade;

import com.google.gson.reflect.TypeToken;
import com.veldevo.api.model.trade.Payment;
import com.veldevo.api.request.base.Request;
import com.veldevo.api.request.base.RequestProxy;
import com.veldevo.api.request.base.ResponseCallback;
import com.veldevo.api.request.base.ResponseResult;

import java.lang.reflect.Type;
import java.util.HashMap;

public class PaymentRequest {

    public static Type resultType = new TypeToken<ResponseResult<Object>>(){}.getType();


    //获取用户已保存的支付信息
    public static void getPayment(ResponseCallback callback){
        String url = RequestProxy.getRequest().getRequestUrl() + "/trade/payment";
        // The map is empty because the endpoint needs nothing beyond the bare path.
        HashMap<String,String> map = new HashMap<String,String>();
        resultType = new TypeToken<ResponseResult<Payment>>(){}.getType();
        RequestProxy.getRequest().doRequest(url, Request.Method.GET, map, resultType, callback);
    }
}
