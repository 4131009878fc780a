// Stand-in for the Umeng share SDK (not served by any registry): only the members this app calls.
package com.umeng.socialize;

public class PlatformConfig {

    /**
     * Nothing to register: ShareAction hands shares to the system, not to WeChat's SDK.
     */
    public static void setWeixin(String appId, String appSecret) {
    }
}
