/*
 * Drives the payment of an order in three calls. paysms is the only one that takes the product,
 * coupon, bank and amount. repaysms and pay identify the order by orderId instead, and pay also
 * sends an smsCode. Every method decodes a wrapped Order and writes that type into the shared
 * static resultType before calling doRequest.
 */
package com.veldevo.api.service.trade;

import com.google.gson.reflect.TypeToken;
import com.veldevo.api.model.trade.Order;
import com.veldevo.api.request.base.Request;
import com.veldevo.api.request.base.RequestProxy;
import com.veldevo.api.request.base.RequestUtils;
import com.veldevo.api.request.base.ResponseCallback;
import com.veldevo.api.request.base.ResponseResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class OrderRequest {
	public static Type resultType = new TypeToken<ResponseResult<Object>>(){}.getType();

    //支付短信
	public static void paysms(Integer productId,Integer couponId,Integer bankId,Long amount,ResponseCallback callback){
		String url = RequestProxy.getRequest().getRequestUrl() + "/trade/order/paysms";
        Map<String,String> map = new HashMap<String,String>();
        map.put("productId", RequestUtils.object2String(productId));
        // Each of the four inputs is boxed, so each is converted to a String before it enters the
        // map that doRequest sends as form parameters.
        map.put("couponId", RequestUtils.object2String(couponId));
        map.put("bankId", RequestUtils.object2String(bankId));
        map.put("amount", RequestUtils.object2String(amount));
        resultType = new TypeToken<ResponseResult<Order>>(){}.getType();
        // POST is used by every call in this class.
        RequestProxy.getRequest().doRequest(url, Request.Method.POST, map, resultType, callback);
	}
	
	
	
	//重新发送支付短信
	public static void repaysms(Integer orderId,ResponseCallback callback){
		String url = RequestProxy.getRequest().getRequestUrl() + "/trade/order/repaysms";
        Map<String,String> map = new HashMap<String,String>();
        map.put("orderId", RequestUtils.object2String(orderId));
        // The payload type is set again on every call, even though all three methods ask for the
        // same wrapped Order.
        resultType = new TypeToken<ResponseResult<Order>>(){}.getType();
        RequestProxy.getRequest().doRequest(url, Request.Method.POST, map, resultType, callback);
	}
	
	//支付
	public static void pay(Integer orderId,String smsCode,ResponseCallback callback){
		String url = RequestProxy.getRequest().getRequestUrl() + "/trade/order/pay";
        Map<String,String> map = new HashMap<String,String>();
        map.put("orderId", RequestUtils.object2String(orderId));
        // The smsCode is already a String but passes through the same conversion as the order id.
        map.put("smsCode", RequestUtils.object2String(smsCode));
        resultType = new TypeToken<ResponseResult<Order>>(){}.getType();
        RequestProxy.getRequest().doRequest(url, Request.Method.POST, map, resultType, callback);
	}
	
}
