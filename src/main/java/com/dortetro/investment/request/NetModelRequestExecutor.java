/*
 * Process-wide singleton that signs request parameters, sends them through one Volley queue and
 * turns JSON replies into ResponseResult objects for a ResponseCallback. doRequest copies and
 * signs the params, builds a GET url with a query or keeps the bare url for POST and PUT, and
 * derives a cache key with timestamp and sign stripped. It may answer from cache before queuing a
 * SessionStoreRequest tagged with that key. Network replies update a stored device-to-server clock
 * offset, which the next signature's timestamp uses, and a not-logged-in code ends the session and
 * opens the login screen.
 */
package com.dortetro.investment.request;

import android.text.TextUtils;

import org.apache.commons.lang3.StringUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dortetro.investment.cache.CacheManager;
import com.dortetro.investment.config.AppConfig;
import com.dortetro.investment.core.account.LoginFragment;
import com.dortetro.investment.core.module.UserSession;
import com.dortetro.investment.utils.AppUtils;
import com.dortetro.investment.utils.ResponseHandler;
import com.veldevo.api.request.base.Request;
import com.veldevo.api.request.base.ResponseCallback;
import com.veldevo.api.request.base.ResponseError;
import com.veldevo.api.request.base.ResponseResult;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class NetModelRequestExecutor implements Request {

    /**
     * Created when the singleton is built, so AppConfig.context must be set before the first
     * getInstance call.
     */
    public RequestQueue requestQueue = Volley.newRequestQueue(AppConfig.context);
    /**
     * Image loader sharing the same queue, with ResponseHandler serving as its image cache.
     */
    public ImageLoader volleyHelper;

    public static NetModelRequestExecutor getInstance() {
        // The holder class is initialized on the first call, so the instance and its started queue
        // are created lazily and only once, under the JVM's class-initialization locking.
        return InstanceHolder.INSTANCE;
    }

    private NetModelRequestExecutor() {
        requestQueue.start();
        volleyHelper = new ImageLoader(requestQueue, new ResponseHandler());
    }

    @Override
    public String getRequestUrl() {
        // Side effect: resets the shared AppConfig.requestUrl to the second configured url on
        // every call before returning it.
        AppConfig.requestUrl = AppConfig.requestUrls[1];
        return AppConfig.requestUrl;
    }

    public <T> void registerResponseClass(Class<T> clz) {
        requestQueue.registerResponseClass(clz);
    }

    public void stop() {
        requestQueue.stop();
    }

    public ResponseResult<?> getCachedResult(String cacheKey, Type type) {
        // Looks up the same key that doRequest sets as the request tag, so a stored reply is found
        // by its stripped url.
        Cache.Entry entry = requestQueue.getCache().get(cacheKey);
        if (entry == null) {
            return null;
        } else {
            String parsed;
            try {
                parsed = new String(entry.data,
                        HttpHeaderParser.parseCharset(entry.responseHeaders));
            } catch (UnsupportedEncodingException e) {
                parsed = new String(entry.data);
            }

            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");
            Gson gson = gsonBuilder.create();
            // Gson reads the text into the given type, which must describe a ResponseResult.
            return gson.fromJson(parsed, type);
        }
    }

    /**
     * 给参数加上签名
     */
    public Map<String, String> signParameters(Map<String, String> params, long timestamp) {
        // Works on a copy so the caller's map is untouched; the fixed fields below overwrite any
        // caller entry with the same key.
        Map<String, String> map = new HashMap<>();
        map.putAll(params);
        map.put("timestamp", String.valueOf(timestamp));
        map.put("channelId", AppConfig.channelId);
        map.put("deviceType", "android");
        map.put("version", String.valueOf(AppConfig.version));
        map.put("ip", AppConfig.ip);
        map.put("latitude", AppConfig.latitude);
        map.put("longitude", AppConfig.longitude);

        try {
            // The signature covers every entry added so far and is added last, so it is not part
            // of its own input. If encoding fails, the map is returned without a sign entry.
            String sign = AppUtils.signParams(map, "YOUR_SIGN_SECRET");
            map.put("sign", sign);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return map;
    }

    private String logUrl(String url, Map<String, String> params) {
        // params is not used: the logged and returned text is the url alone, since POST and PUT
        // send their fields in the body.
        StringBuffer buffer = new StringBuffer();
        buffer.append(url);
        AppUtils.log("网络请求url:" + buffer.toString());
        return buffer.toString();
    }

    /**
     * Joins keys and url-encoded values, in map iteration order, e.g. "/a" with {x=1 2} gives
     * "/a?x=1+2". An empty map gives "/a?".
     */
    private String buildQueryUrl(String url, Map<String, String>params) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            // A null value is sent as the text null, because String.valueOf turns it into that.
            builder.append(entry.getKey()).append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }

        builder.insert(0, "?").insert(0, url);
        AppUtils.log("网络请求url:" + builder.toString());
        return builder.toString();
    }

    // method: Method.GET, POST or PUT
    @Override
    public void doRequest(String url, int method, final Map<String, String> params,
                          final Type type, final ResponseCallback callback) {
        Map<String, String> paramsCopy = new HashMap<>();
        paramsCopy.putAll(params);

        String requestUrl = url;
        String plainUrl = url;
        String cacheKey;
        try {
            // The clock offset is loaded from CacheManager only while it is still 0, so it is read
            // at most until a value is found.
            if (AppConfig.updateTimestamp == 0) {
                String update = CacheManager.getInstance().get("updateTimestamp");
                if (!TextUtils.isEmpty(update))
                    AppConfig.updateTimestamp = Long.parseLong(update);
            }

            // The timestamp is server time in seconds. With an offset of 100,000, a device time of
            // 1,005,000 ms gives (1,005,000 - 100,000) / 1000 = 905. With no offset yet, it is the
            // device's own epoch seconds.
            Map<String, String> signedParams = signParameters(paramsCopy, (System.currentTimeMillis() - AppConfig.updateTimestamp) / 1000);
            // For POST and PUT the signed fields are merged into the caller's own map, which
            // getParams below returns as the body, so that map must be mutable.
            if (method == Method.POST || method == Method.PUT){
                requestUrl = logUrl(url, signedParams);
                params.putAll(signedParams);
                AppUtils.log("请求post:" + signedParams.toString() + "  " + callback);
            } else if (method == Method.GET) {
                requestUrl = buildQueryUrl(url, signedParams);
            }

            // the cache key is the url with its params (for POST and PUT too) without timestamp and sign
            String keyUrl = method == Method.GET ? requestUrl : buildQueryUrl(url, signedParams);
            String timestampEnd = "&";
            String timestamp = AppUtils.extractValue(keyUrl, "timestamp=", timestampEnd);
            String sign = AppUtils.extractValue(keyUrl, "sign=", timestampEnd);
            // StringUtils.replace removes every occurrence of the extracted text anywhere in the
            // url, not only the one after its name.
            plainUrl = StringUtils.replace(keyUrl, timestamp, "");
            cacheKey = StringUtils.replace(plainUrl, sign, "");
        } catch (Exception e) {
            // On any failure the key falls back to plainUrl, which is the bare url unless the
            // timestamp had already been removed.
            cacheKey = plainUrl;
            e.printStackTrace();
        }
        // Only NoOpResponseCallback and its subclasses can be answered from cache. When
        // allowsCachedResponse is true and an entry exists, the cached result goes to sucess and
        // no network request is made.
        if (callback instanceof NoOpResponseCallback) {
            if (((NoOpResponseCallback) callback).allowsCachedResponse()) {
                ResponseResult<?> cache = getCachedResult(cacheKey, type);
                if (cache != null) {
                    try {
                        callback.sucess(type, cache);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
        }

        Response.Listener listener = new Response.Listener<ResponseResult<?>>() {
            @Override
            public void onResponse(ResponseResult<?> response, boolean isFromCache) {
                try {
                    if (!isFromCache) {
                        // Stores device time minus server time: device time 1,000,000 ms and
                        // servicetime 900 s give 100,000. Only network replies update it, because
                        // a cached reply's servicetime is old.
                        AppConfig.updateTimestamp = System.currentTimeMillis()
                                - response.getServicetime() * 1000L;
                        CacheManager.getInstance().put("updateTimestamp",
                                String.valueOf(AppConfig.updateTimestamp));
                    }

                    //未登录
                    if(response.getCode().equals("US00019")) {
                        // The session is cleared before the callback hears the error, and
                        // navigation to login comes last.
                        UserSession.getInstance().logout();
                        ResponseError error = new ResponseError();
                        error.setMessage("未登录");
                        callback.error(error);
                        AppUtils.navigateTo(LoginFragment.class, null);
                    } else
                        callback.sucess(type, response);
                } catch (Exception e) {
                    // Exceptions from the callback, or from a null code, are printed and dropped,
                    // so the caller then gets neither success nor error.
                    e.printStackTrace();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ResponseError re = new ResponseError();
                // Failures that have no HTTP response, such as timeouts, carry no status code.
                if (error.networkResponse != null)
                    re.setCode(error.networkResponse.statusCode);
                re.setMessage(error.getMessage());
                callback.error(re);
                AppUtils.log("响应错误:" + callback + "　　" + error.getMessage());
            }
        };

        // Only GET, POST and PUT build a request, so callers must pass one of these.
        SessionStoreRequest request = null;
        if (method == Method.GET) {
            request = new SessionStoreRequest(requestUrl, listener, errorListener) {
                @Override
                protected Type getResponseType() {
                    return type;
                }
            };
        } else if (method == Method.POST || method == Method.PUT) {
            request = new SessionStoreRequest(method, requestUrl, listener, errorListener) {
                @Override
                protected Type getResponseType() {
                    return type;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return params;
                }
            };
        }
        // A 20 s timeout, one retry, and a backoff multiplier of 1, so the retry also waits 20 s.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        request.setCacheTime(0L);
        // Tagging with the stripped key makes Volley cache the reply under the same key that
        // getCachedResult reads.
        request.setTag(cacheKey);
        request.setRefreshNeeded(callback.isRefreshNeeded());
        requestQueue.add(request);
    }

    private static class InstanceHolder {
        private static final NetModelRequestExecutor INSTANCE = new NetModelRequestExecutor();
    }
}
