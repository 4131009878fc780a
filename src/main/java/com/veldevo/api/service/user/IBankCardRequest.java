/*
 * Sends the bank-card actions (bind, delete, set default, change branch and SMS send), each as a
 * POST to a path under /user/ibankcard built on RequestProxy's base URL. Each method fills a fresh
 * map with its arguments converted by RequestUtils.object2String and sets the shared static
 * resultType to ResponseResult<IBankCard>. It then passes the URL, map, type and callback to
 * doRequest. Every method returns void, so results reach the caller only through the callback, and
 * resultType keeps whatever type the last call set.
 */
package com.veldevo.api.service.user;

import com.google.gson.reflect.TypeToken;
import com.veldevo.api.model.user.IBankCard;
import com.veldevo.api.request.base.Request;
import com.veldevo.api.request.base.RequestProxy;
import com.veldevo.api.request.base.RequestUtils;
import com.veldevo.api.request.base.ResponseCallback;
import com.veldevo.api.request.base.ResponseResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class IBankCardRequest{
    
    /**
     * Public and static, so all callers of this class share it; it holds ResponseResult<Object>
     * only until the first method runs.
     */
    public static Type resultType = new TypeToken<ResponseResult<Object>>(){}.getType();

    /**  
     * @Title: 银行卡绑定
     */ 
    public static void bind(String cardNo , String smsCode , String bankName , String bankBranch , String mobile , Integer province , Integer city , Integer country ,ResponseCallback callback){
        String requestUrl = RequestProxy.getRequest().getRequestUrl() + "/user/ibankcard/bind";
        Map<String,String> paramsMap = new HashMap<String,String>();
        // Eight fields go into the map under keys matching the parameter names; province, city and
        // country are Integers and pass through the same object2String conversion as the strings.
        paramsMap.put("cardNo", RequestUtils.object2String(cardNo));
        paramsMap.put("smsCode", RequestUtils.object2String(smsCode));
        paramsMap.put("bankName", RequestUtils.object2String(bankName));
        paramsMap.put("bankBranch", RequestUtils.object2String(bankBranch));
        paramsMap.put("mobile", RequestUtils.object2String(mobile));
        paramsMap.put("province", RequestUtils.object2String(province));
        paramsMap.put("city", RequestUtils.object2String(city));
        paramsMap.put("country", RequestUtils.object2String(country));
        
        resultType = new TypeToken<ResponseResult<IBankCard>>(){}.getType();
        // Every action in this class uses POST; the search paths in the other request classes
        // use GET.
        RequestProxy.getRequest().doRequest(requestUrl, Request.Method.POST, paramsMap, resultType, callback);
    }
    
    /**  
     * @Title: 删除银行卡
     */ 
    public static void del(Integer cardId ,ResponseCallback callback){
        String requestUrl = RequestProxy.getRequest().getRequestUrl() + "/user/ibankcard/del";
        Map<String,String> paramsMap = new HashMap<String,String>();
        // The card is identified by cardId alone, the same key that isDefault and updateBankBranch
        // send.
        paramsMap.put("cardId", RequestUtils.object2String(cardId));
        
        resultType = new TypeToken<ResponseResult<IBankCard>>(){}.getType();
        RequestProxy.getRequest().doRequest(requestUrl, Request.Method.POST, paramsMap, resultType, callback);
    }
    
    /**  
     * @Title: 设置为默认银行卡
     */ 
    public static void isDefault(Integer cardId ,ResponseCallback callback){
        String requestUrl = RequestProxy.getRequest().getRequestUrl() + "/user/ibankcard/isDefault";
        Map<String,String> paramsMap = new HashMap<String,String>();
        paramsMap.put("cardId", RequestUtils.object2String(cardId));
        
        resultType = new TypeToken<ResponseResult<IBankCard>>(){}.getType();
        RequestProxy.getRequest().doRequest(requestUrl, Request.Method.POST, paramsMap, resultType, callback);
    }
    
    /**  
     * @Title: 修改银行支行   
     */ 
    public static void updateBankBranch(Integer cardId ,String bankBranch , ResponseCallback callback){
        String requestUrl = RequestProxy.getRequest().getRequestUrl() + "/user/ibankcard/updateBankBranch";
        Map<String,String> paramsMap = new HashMap<String,String>();
        paramsMap.put("cardId", RequestUtils.object2String(cardId));
        // Only the branch is sent with the card id; the bank name and the other bound fields are
        // left out.
        paramsMap.put("bankBranch", RequestUtils.object2String(bankBranch));
        
        resultType = new TypeToken<ResponseResult<IBankCard>>(){}.getType();
        RequestProxy.getRequest().doRequest(requestUrl, Request.Method.POST, paramsMap, resultType, callback);
    }
    
    /**  
     * @Title: send   
     */ 
    public static void sendSms(String bankCode , String bankNo ,String mobile ,ResponseCallback callback){
        String requestUrl = RequestProxy.getRequest().getRequestUrl() + "/user/ibankcard/sendSms";
        Map<String,String> paramsMap = new HashMap<String,String>();
        // This sendSms takes bankCode and bankNo rather than the cardNo that bind uses, and posts
        // to the bank-card path, not the /user/ismscode path of ISmsCodeRequest.
        paramsMap.put("bankCode", RequestUtils.object2String(bankCode));
        paramsMap.put("bankNo", RequestUtils.object2String(bankNo));
        paramsMap.put("mobile", RequestUtils.object2String(mobile));
        
        resultType = new TypeToken<ResponseResult<IBankCard>>(){}.getType();
        RequestProxy.getRequest().doRequest(requestUrl, Request.Method.POST, paramsMap, resultType, callback);
    }

}
