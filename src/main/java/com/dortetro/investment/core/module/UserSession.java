/*
 * Holds the logged-in user and the session cookie string in one shared instance, loading each
 * lazily from CacheManager and writing changes back to it; being logged in means having a
 * non-empty cookie string.
 */
package com.dortetro.investment.core.module;

import android.text.TextUtils;

import com.dortetro.investment.cache.CacheManager;
import com.dortetro.investment.config.AppConfig;
import com.veldevo.api.model.user.IUser;

public class UserSession {
    private IUser user;
    private String cookies = "";

    private UserSession() {
    }

    /**
     * Created on the first getInstance call; class initialisation makes this happen once.
     */
    private static class UserSessionHolder {
        private final static UserSession INSTANCE = new UserSession();
    }

    public static UserSession getInstance() {
        return UserSessionHolder.INSTANCE;
    }

    public boolean isLoggedIn() {
        // Loads cookies from the cache first, in case nothing has been read yet.
        getCookies();
        return !TextUtils.isEmpty(cookies);
    }

    public IUser getUser() {
        if (user == null) {
            user = (IUser) CacheManager.getInstance().getObject("userInfo");
        }
        // With nothing cached, an empty IUser is kept in memory but not saved.
        if (user == null) {
            user = new IUser();
        }
        return user;
    }

    public void setUser(IUser user) {
        this.user = user;
        CacheManager.getInstance().putObject("userInfo", user);
    }

    public String getCookies() {
        // Empty values are re-read from the cache on every call until a non-empty one is found.
        if (TextUtils.isEmpty(cookies)) {
            cookies = CacheManager.getInstance().getString("cookies");
        }
        if (cookies == null) {
            cookies = "";
        }
        return cookies;
    }

    public void setCookies(String cookies) {
        if (cookies == null) {
            cookies = "";
        }
        this.cookies = cookies;
        CacheManager.getInstance().putString("cookies", cookies);
    }

    /**
     * Clears the user, cookies and device token, and the stored client type.
     */
    public void logout() {
        user = null;
        CacheManager.getInstance().putObject("userInfo", null);
        setCookies("");
        AppConfig.deviceToken = "";
        CacheManager.getInstance().putString("device_token", "");
        CacheManager.getInstance().putString("client_type", "");
    }
}
