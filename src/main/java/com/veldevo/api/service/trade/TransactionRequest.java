/*
 * Covers the transaction endpoints. One call pages through the user's transaction details, and the
 * other requests a cash withdrawal of an amount to a bank. Both set the shared static resultType
 * to a wrapped Transaction and pass the URL, a string parameter map and the callback to the shared
 * request object.
 */
package com.veldevo.api.service.trade;

import com.google.gson.reflect.TypeToken;
import com.veldevo.api.model.trade.Transaction;
import com.veldevo.api.request.base.Request;
import com.veldevo.api.request.base.RequestProxy;
import com.veldevo.api.request.base.RequestUtils;
import com.veldevo.api.request.base.ResponseCallback;
import com.veldevo.api.request.base.ResponseResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class TransactionRequest {
	public static Type resultType = new TypeToken<ResponseResult<Object>>(){}.getType();

    //获取交易详情
	public static void getTransaction(Integer page,Integer size,ResponseCallback callback){
		String url = RequestProxy.getRequest().getRequestUrl() + "/trade/transaction";
        Map<String,String> map = new HashMap<String,String>();
        // String.valueOf is used here instead of object2String, so a null page or size is sent as
        // the text "null". For example, page 2 and size 10 become "2" and "10".
        map.put("page",  String.valueOf(page));
        map.put("size",  String.valueOf(size));
        resultType = new TypeToken<ResponseResult<Transaction>>(){}.getType();
        RequestProxy.getRequest().doRequest(url, Request.Method.GET, map, resultType, callback);
	}
	
	//提现
	/**
	 * amount
	 * bankId*/
	public static void cash(Long amount,Integer bankId,ResponseCallback callback){
		String url = RequestProxy.getRequest().getRequestUrl() + "/trade/transaction/cash";
        Map<String,String> map = new HashMap<String,String>();
        // The amount is a Long and the bank id an Integer, and both are converted to strings so
        // they fit the map's String values.
        map.put("amount", RequestUtils.object2String(amount));
        map.put("bankId",  RequestUtils.object2String(bankId));
        resultType = new TypeToken<ResponseResult<Transaction>>(){}.getType();
        // Uses POST like the order calls, while getTransaction uses GET.
        RequestProxy.getRequest().doRequest(url, Request.Method.POST, map, resultType, callback);
	}

	
}
