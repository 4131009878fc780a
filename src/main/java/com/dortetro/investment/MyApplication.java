/*
 * Creates one LocationClient per process at startup, which MainActivity borrows in onStart, and
 * sets the Weixin app id and secret in the Umeng share config.
 */
package com.dortetro.investment;

import android.app.Application;

import com.dortetro.investment.utils.LocationClient;
import com.umeng.socialize.PlatformConfig;

public class MyApplication extends Application {
	public LocationClient locationClient;
	@Override
	public void onCreate() {
		super.onCreate();

		locationClient = new LocationClient(getApplicationContext());

		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
	}
}
