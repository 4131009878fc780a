/*
 * Volley request base that sends an optional JSON body, keeps the server's PHPSESSID cookie in one
 * static field shared by every instance, and sends it back as the Cookie header on later requests.
 * parseNetworkResponse decodes the body to text and packs it with the from-cache flag into a
 * two-element array. Volley then hands that array to deliverResponse, where Gson turns the text
 * into the type a subclass names through getResponseType and passes it to the listener. A set tag
 * replaces the url as the cache key.
 */
package com.dortetro.investment.request;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dortetro.investment.utils.AppUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public abstract class CookieSessionRequest extends Request<Object[]> {

    /**
     * These byte codes equal Volley's Method.GET (0) and Method.POST (1), so either can be passed
     * where a method int is expected.
     */
    public static final byte METHOD_GET = 0x00;
    public static final byte METHOD_POST = 0x01;

    /**
     * Shared by all instances; empty means no session yet, and parseNetworkResponse overwrites it
     * whenever a response sets PHPSESSID.
     */
    public static String sessionCookie = "";

    protected static final String CHARSET_NAME = "utf-8";
    private static final String JSON_CONTENT_TYPE = String.format("application/json; charset=%s", CHARSET_NAME);

    /**
     * Receives the Gson-parsed result together with whether it came from cache.
     */
    private Response.Listener listener;
    /**
     * May be null, in which case getBody sends no body.
     */
    private final String requestBody;
    // used as the cache key of this request
    private String tag = "";

    @Override
    protected void deliverResponse(Object object) {
        // The array comes from parseNetworkResponse: index 0 holds the from-cache Boolean, index 1
        // the body text.
        dispatchResponse((Object[]) object);
    }

    public CookieSessionRequest(int method, String url, String requestBody, Response.Listener listener,
                                Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.requestBody = requestBody;
    }

    // -1: deprecated GET or POST
    public CookieSessionRequest(String url, String requestBody, Response.Listener listener,
                                Response.ErrorListener errorListener) {
        this(-1, url, requestBody, listener, errorListener);
    }


    @Override
    protected Response<Object[]> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Decodes with the charset named in the response headers; if that name is unsupported,
            // the platform default charset is used instead.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }

        String cookie = response.headers.get("Set-Cookie");
        if (!TextUtils.isEmpty(cookie)) {
            // Only a cookie text containing PHPSESSID replaces the shared session; any other
            // cookie leaves it unchanged.
            if (cookie.contains("PHPSESSID")) {
                // Keeps the text before the first ';', if any, e.g. "PHPSESSID=abc; path=/" gives
                // "PHPSESSID=abc".
                sessionCookie = cookie.split(";")[0];
            }
        }
        // The response's cache headers decide how Volley stores this entry.
        return Response.success(new Object[]{response.fromCache, parsed}, HttpHeaderParser
                .parseCacheHeaders(response));
    }

    protected void dispatchResponse(Object[] response) {
        try {
            // A new Gson is built per response, and its date format lets date fields written as
            // year-month-day hour:minute:second parse.
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");
            Gson gson = gsonBuilder.create();
            AppUtils.log("当前服务器返回数据: " + response[1].toString());
            // Any failure here is caught, printed and shown to the user as a toast, and the
            // listener is not called again; this covers a bad cast, malformed JSON or an exception
            // thrown by the listener.
            listener.onResponse(gson.fromJson((String) response[1], getResponseType()), (Boolean) response[0]);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast("网络数据异常");
        }
    }


    @Override
    public String getCacheKey() {
        // Untagged requests use their url as the key.
        return TextUtils.isEmpty(tag) ? super.getCacheKey() : tag;
    }

    /**
     * Empty or null tags are ignored, so once a tag is set it cannot be cleared back to the url
     * key.
     */
    public void setTag(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            this.tag = tag;
        }
    }

    abstract protected Type getResponseType();

    @Override
    public String getPostBodyContentType() {
        // Delegates so that Volley's older post-body path sends the same JSON and content type as
        // getBody.
        return getBodyContentType();
    }

    @Override
    public byte[] getPostBody() {
        return getBody();
    }

    /**
     * Returns the content type of the JSON body.
     */
    @Override
    public String getBodyContentType() {
        return JSON_CONTENT_TYPE;
    }

    /**
     * Returns the request body encoded as utf-8, or null if there is none.
     */
    @Override
    public byte[] getBody() {
        try {
            // A null body sends nothing; an unsupported charset is logged and also yields no body.
            return requestBody == null ? null : requestBody.getBytes(CHARSET_NAME);
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.d("Unsupported Encoding while trying to get the bytes of %s using %s",
                    requestBody, CHARSET_NAME);
            return null;
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // When a session cookie is known, the returned map holds only that Cookie header;
        // otherwise the base headers are used.
        if (TextUtils.isEmpty(sessionCookie))
            return super.getHeaders();
        else {
            Map<String, String> headers = new HashMap<>();
            headers.put("Cookie", sessionCookie);
            return headers;
        }
    }
}
