/*
 * Sends the user account calls: profile lookup and logout as GETs with no parameters on search
 * paths, and login, real-name check, password change and the two-step forgotten-password flow as
 * POSTs with their arguments. Each method builds its URL from RequestProxy's base URL, fills a
 * fresh map through RequestUtils.object2String and sets the shared static resultType to
 * ResponseResult<IUser>. It then passes everything with the callback to doRequest. The methods
 * return void, so every result arrives through the callback.
 */
package com.veldevo.api.service.user;

import com.google.gson.reflect.TypeToken;
import com.veldevo.api.model.user.IUser;
import com.veldevo.api.request.base.Request;
import com.veldevo.api.request.base.RequestProxy;
import com.veldevo.api.request.base.RequestUtils;
import com.veldevo.api.request.base.ResponseCallback;
import com.veldevo.api.request.base.ResponseResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class IUserRequest{
    
    /**
     * Shared by every method here; it holds ResponseResult<Object> until the first call and
     * ResponseResult<IUser> after it, since all seven methods assign that type.
     */
    public static Type resultType = new TypeToken<ResponseResult<Object>>(){}.getType();

    /**  
     * @Title: 获取用户详情  
     */ 
    public static void findUserInfo(ResponseCallback callback){
        String requestUrl = RequestProxy.getRequest().getRequestUrl() + "/user/iuser/search/findUserInfo";
        // No parameters are put in the map; doRequest still receives an empty map rather than
        // null.
        HashMap<String,String> paramsMap = new HashMap<String,String>();
        
        resultType = new TypeToken<ResponseResult<IUser>>(){}.getType();
        RequestProxy.getRequest().doRequest(requestUrl, Request.Method.GET, paramsMap, resultType, callback);
    }
    
    /**  
     * @Title: 退出登录  
     */ 
    public static void findExit(ResponseCallback callback){
        // findExit goes through a search path with GET and no parameters, like findUserInfo.
        String requestUrl = RequestProxy.getRequest().getRequestUrl() + "/user/iuser/search/findExit";
        HashMap<String,String> paramsMap = new HashMap<String,String>();
        
        // Logout shares ResponseResult<IUser> with the profile lookup, so its callback is given
        // the same result type as findUserInfo.
        resultType = new TypeToken<ResponseResult<IUser>>(){}.getType();
        RequestProxy.getRequest().doRequest(requestUrl, Request.Method.GET, paramsMap, resultType, callback);
    }
    
    /**  
     * @Title: 用户登录
     */ 
    public static void login(String mobile , String password ,ResponseCallback callback){
        String requestUrl = RequestProxy.getRequest().getRequestUrl() + "/user/iuser/login";
        Map<String,String> paramsMap = new HashMap<String,String>();
        // Both login values go through object2String like the other fields; the call uses POST
        // like the other actions here.
        paramsMap.put("mobile", RequestUtils.object2String(mobile));
        paramsMap.put("password", RequestUtils.object2String(password));
        
        resultType = new TypeToken<ResponseResult<IUser>>(){}.getType();
        RequestProxy.getRequest().doRequest(requestUrl, Request.Method.POST, paramsMap, resultType, callback);
    }
    
    /**  
     * @Title: 用户实名认证
     */ 
    public static void auth(String realName , String idCard ,ResponseCallback callback){
        String requestUrl = RequestProxy.getRequest().getRequestUrl() + "/user/iuser/auth";
        Map<String,String> paramsMap = new HashMap<String,String>();
        paramsMap.put("realName", RequestUtils.object2String(realName));
        // realName and idCard are the only fields sent; the map names no user for the check to
        // apply to.
        paramsMap.put("idCard", RequestUtils.object2String(idCard));
        
        resultType = new TypeToken<ResponseResult<IUser>>(){}.getType();
        RequestProxy.getRequest().doRequest(requestUrl, Request.Method.POST, paramsMap, resultType, callback);
    }
    
    /**  
     * @Title: 修改登录密码
     */ 
    public static void restPwd(String newPassword , String oldPassword ,ResponseCallback callback){
        String requestUrl = RequestProxy.getRequest().getRequestUrl() + "/user/iuser/restPwd";
        Map<String,String> paramsMap = new HashMap<String,String>();
        // The new password goes under newPassword and the current one under oldPassword; the
        // method takes them new first, then old, so callers must pass them in that order.
        paramsMap.put("newPassword", RequestUtils.object2String(newPassword));
        paramsMap.put("oldPassword", RequestUtils.object2String(oldPassword));
        
        resultType = new TypeToken<ResponseResult<IUser>>(){}.getType();
        RequestProxy.getRequest().doRequest(requestUrl, Request.Method.POST, paramsMap, resultType, callback);
    }
    
    /**  
     * @Title: 忘记登录密码身份认证
     */ 
    public static void forgetPwdAuth(String mobile , String smsCode , String idCard ,ResponseCallback callback){
        String requestUrl = RequestProxy.getRequest().getRequestUrl() + "/user/iuser/forgetPwdAuth";
        Map<String,String> paramsMap = new HashMap<String,String>();
        // forgetPwdAuth sends mobile, smsCode and idCard; forgetPwdRest below sends the same three
        // plus newPassword, so the step that sets the new password passes the verification values
        // again.
        paramsMap.put("mobile", RequestUtils.object2String(mobile));
        paramsMap.put("smsCode", RequestUtils.object2String(smsCode));
        paramsMap.put("idCard", RequestUtils.object2String(idCard));
        
        resultType = new TypeToken<ResponseResult<IUser>>(){}.getType();
        RequestProxy.getRequest().doRequest(requestUrl, Request.Method.POST, paramsMap, resultType, callback);
    }
    
    /**  
     * @Title: 忘记登录密码设置新密码
     */ 
    public static void forgetPwdRest(String mobile , String smsCode , String idCard , String newPassword ,ResponseCallback callback){
        String requestUrl = RequestProxy.getRequest().getRequestUrl() + "/user/iuser/forgetPwdRest";
        Map<String,String> paramsMap = new HashMap<String,String>();
        paramsMap.put("mobile", RequestUtils.object2String(mobile));
        paramsMap.put("smsCode", RequestUtils.object2String(smsCode));
        paramsMap.put("idCard", RequestUtils.object2String(idCard));
        paramsMap.put("newPassword", RequestUtils.object2String(newPassword));
        
        // Like every method here, the expected type is ResponseResult<IUser>, though this call
        // only resets a password.
        resultType = new TypeToken<ResponseResult<IUser>>(){}.getType();
        RequestProxy.getRequest().doRequest(requestUrl, Request.Method.POST, paramsMap, resultType, callback);
    }

}
