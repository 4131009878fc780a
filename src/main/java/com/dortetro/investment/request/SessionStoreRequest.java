/*
 * Volley request base used by the executor: it collects every cookie the server sets into a
 * name=value; list in UserSession and sends that list back as the Cookie header. Responses are
 * decoded to text, paired with the from-cache flag in a two-element array, and delivered through
 * Gson into the type a subclass names via getResponseType. Unlike CookieSessionRequest it has no
 * JSON body; the executor's POST and PUT subclasses supply form fields through getParams. A set
 * tag replaces the url as the cache key.
 */
package com.dortetro.investment.request;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dortetro.investment.core.module.UserSession;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public abstract class SessionStoreRequest extends Request<Object[]> {

    /**
     * These equal Volley's Method.GET (0) and Method.POST (1); the url-only constructor uses
     * METHOD_GET.
     */
    public static final byte METHOD_GET = 0x00;
    public static final byte METHOD_POST = 0x01;

    /**
     * Receives the parsed result together with the from-cache flag.
     */
    private Response.Listener listener;
    // used as the cache key of this request
    private String tag = "";

    @Override
    protected void deliverResponse(Object object) {
        dispatchResponse((Object[]) object);
    }

    public SessionStoreRequest(int method, String url, Response.Listener listener,
                               Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    public SessionStoreRequest(String url, Response.Listener listener,
                               Response.ErrorListener errorListener) {
        this(METHOD_GET, url, listener, errorListener);
    }

    @Override
    protected Response<Object[]> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }

        // One Set-Cookie value is read per response, and only its first name=value pair is kept.
        String cookie = response.headers.get("Set-Cookie");
        if (!TextUtils.isEmpty(cookie)) {
            // Stores "name=value;" once, e.g. stored "a=1;" plus "b=2; path=/" or "b=2" gives
            // "a=1;b=2;". The check matches whole pairs, so a new value for an existing name is
            // appended rather than replaced.
            cookie = cookie.split(";")[0];
            if (!(";" + UserSession.getInstance().getCookies()).contains(";" + cookie + ";")) {
                cookie = UserSession.getInstance().getCookies() + cookie + ";";
                UserSession.getInstance().setCookies(cookie);
            }
        }
        return Response.success(new Object[]{response.fromCache, parsed}, HttpHeaderParser
                .parseCacheHeaders(response));
    }

    protected void dispatchResponse(Object[] response) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        Gson gson = gsonBuilder.create();
        // There is no catch here, so a malformed body or an exception from the listener propagates
        // out of deliverResponse.
        listener.onResponse(gson.fromJson((String) response[1], getResponseType()), (Boolean) response[0]);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // When cookies are stored, the map holds only the Cookie header and replaces whatever the
        // base returns.
        if (TextUtils.isEmpty(UserSession.getInstance().getCookies()))
            return super.getHeaders();
        else {
            Map<String, String> headers = new HashMap<>();
            headers.put("Cookie", UserSession.getInstance().getCookies());
            return headers;
        }
    }

    abstract protected Type getResponseType();

    @Override
    public String getCacheKey() {
        // Untagged requests use their url as the key.
        return TextUtils.isEmpty(tag) ? super.getCacheKey() : tag;
    }

    public void setTag(String tag) {
        // Empty or null tags are ignored, so once a tag is set it cannot be cleared.
        if (!TextUtils.isEmpty(tag)) {
            this.tag = tag;
        }
    }
}
