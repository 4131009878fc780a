/*
 * Hosts the app's fragments in one activity and fills the static AppConfig fields that the rest of
 * the code reads: context, screen size, fragment manager, device ids and the URL scheme. onCreate
 * runs initApp first, then shows either the splash page or, for a link in the app's own scheme,
 * the home page, whose link target onResume passes to deepLinkHandler. Each onStart restarts
 * location updates, which write coordinates into AppConfig, and asks the server for a newer
 * version, starting a download service when one is marked new. The back key, the "turn off!"
 * broadcast and exitApp share one exit path that stops the request executor and finishes.
 */
package com.dortetro.investment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.squareup.okhttp.OkHttpClient;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.dortetro.investment.config.AppConfig;
import com.dortetro.investment.cache.CacheManager;
import com.dortetro.investment.core.MainFragment;
import com.dortetro.investment.core.SplashFragment;
import com.dortetro.investment.core.module.RouteHandler;
import com.dortetro.investment.request.NetModelRequestExecutor;
import com.dortetro.investment.utils.AppUtils;
import com.dortetro.investment.utils.DownloadApk;
import com.dortetro.investment.utils.LocationClient;
import com.dortetro.investment.widget.dialog.LoadingDialog;
import com.veldevo.api.model.index.Version;
import com.veldevo.api.request.base.RequestProxy;
import com.veldevo.api.request.base.ResponseCallback;
import com.veldevo.api.request.base.ResponseError;
import com.veldevo.api.request.base.ResponseResult;
import com.veldevo.api.service.index.VersionRequest;
import com.umeng.socialize.UMShareAPI;

import java.lang.reflect.Type;

public class MainActivity extends FragmentActivity {
    /**
     * Taken from MyApplication in onStart; onStop uses it, so onStop relies on onStart having run
     * first.
     */
    private LocationClient locationClient;
    /**
     * Time of the last back press on the root page in milliseconds; zero means no press yet.
     */
    private long lastBackPressTime = 0;
    public RouteHandler deepLinkHandler = new RouteHandler();
    /**
     * The intent whose link was last passed to deepLinkHandler, so a later resume with the same
     * intent does not open the link again.
     */
    private Intent lastIntent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco loads images through an OkHttp client and must be initialized before
        // setContentView inflates any of its views.
        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory.newBuilder(this, new OkHttpClient()).build();
        Fresco.initialize(this, config);
        setContentView(R.layout.activity_main);
        // initApp must run before the scheme test below, because it is what sets
        // AppConfig.urlScheme.
        initApp();
        // Takes the splash path when there is no link, the link was already handled, or its scheme
        // is not the app's.
        if (getIntent().getData() == null
                || getIntent().equals(lastIntent)
                || !getIntent().getData().getScheme().equals(AppConfig.urlScheme)) {
            // A non-null savedInstanceState means the fragment manager restores the earlier
            // fragments, so adding one here would stack a duplicate.
            if (savedInstanceState == null) {
                AppUtils.startFragment(SplashFragment.class, null);
            }
        } else if (savedInstanceState == null) {
            // 由链接启动时不经过启动页：先放上首页，链接的目标在 onResume 中打开
            AppUtils.startFragment(MainFragment.class, null);
            // Commits MainFragment at once so the home page exists before onResume hands the link
            // to deepLinkHandler.
            AppConfig.fragmentManager.executePendingTransactions();
        }
        // If any one of these permissions is missing, the whole list is requested together under
        // request code 100.
        if ((ActivityCompat.checkSelfPermission(this,
            Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED
        ||ActivityCompat.checkSelfPermission(this,
            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
        ||ActivityCompat.checkSelfPermission(this,
            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        ||ActivityCompat.checkSelfPermission(this,
            "android.permission.READ_LOGS") != PackageManager.PERMISSION_GRANTED
        ||ActivityCompat.checkSelfPermission(this,
            "android.permission.BATTERY_STATS") != PackageManager.PERMISSION_GRANTED
        ||ActivityCompat.checkSelfPermission(this,
            Manifest.permission.WRITE_SETTINGS) != PackageManager.PERMISSION_GRANTED
        ||ActivityCompat.checkSelfPermission(this,
            Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
        ||ActivityCompat.checkSelfPermission(this,
            Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED
        ||ActivityCompat.checkSelfPermission(this,
            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ||ActivityCompat.checkSelfPermission(this,
            Manifest.permission.GET_TASKS) != PackageManager.PERMISSION_GRANTED
        ||ActivityCompat.checkSelfPermission(this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        ||ActivityCompat.checkSelfPermission(this,
            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ||ActivityCompat.checkSelfPermission(this,
            "android.permission.MOUNT_UNMOUNT_FILESYSTEMS") != PackageManager.PERMISSION_GRANTED
        ||ActivityCompat.checkSelfPermission(this,
            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED
        ||ActivityCompat.checkSelfPermission(this,
            "android.permission.SYSTEM_ALERT_WINDOW") != PackageManager.PERMISSION_GRANTED
        ||ActivityCompat.checkSelfPermission(this,
            "android.permission.SET_DEBUG_APP") != PackageManager.PERMISSION_GRANTED
        ||ActivityCompat.checkSelfPermission(this,
            Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    "android.permission.READ_LOGS",
                    "android.permission.BATTERY_STATS",
                    Manifest.permission.WRITE_SETTINGS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.GET_TASKS,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    "android.permission.MOUNT_UNMOUNT_FILESYSTEMS",
                    Manifest.permission.CALL_PHONE,
                    "android.permission.SYSTEM_ALERT_WINDOW",
                    "android.permission.SET_DEBUG_APP",
                    Manifest.permission.GET_ACCOUNTS}, 100);
        }

    }

    private void initApp() {
        AppConfig.context = getApplicationContext();
        // Width and height of the default display in pixels.
        AppConfig.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        AppConfig.screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        AppConfig.inflater = getLayoutInflater();
        // Static reference to this activity; startDownload starts its service through it.
        AppConfig.mainActivity = this;
        CacheManager.getInstance().init(getApplicationContext());
        // The stored version is compared with the current versionCode; an empty or different value
        // (stored "12", current 13) sets isFirstLaunch and stores "13", so the flag is true only
        // on the first launch after an install or upgrade.
        String oldVerstion = CacheManager.getInstance().getString("version");
        if (TextUtils.isEmpty(oldVerstion) || !String.valueOf(AppConfig.versionCode).equals(oldVerstion)) {
            AppConfig.isFirstLaunch = true;
            CacheManager.getInstance().putString("version", String.valueOf(AppConfig.versionCode));
        } else { AppConfig.isFirstLaunch = false; }
        AppConfig.isAppRunning = true;
        AppConfig.fragmentManager = getSupportFragmentManager();
        // From here on, RequestProxy sends requests through NetModelRequestExecutor.
        RequestProxy.setRequest(NetModelRequestExecutor.getInstance());
        // exitApp 停掉了共用的请求队列，进程仍在时新的 Activity 重新启动它
        NetModelRequestExecutor.getInstance().requestQueue.start();
        // sourceId is kept in the cache so it stays the same across launches; element 2 of
        // getDeviceInfo is used and saved only when nothing is stored yet.
        AppConfig.sourceId = CacheManager.getInstance().getString("sourceId");
        String uuidWithName[] = AppUtils.getDeviceInfo(this);
        if (TextUtils.isEmpty(AppConfig.sourceId)) {
            AppConfig.sourceId = uuidWithName[2];
            CacheManager.getInstance().putString("sourceId", AppConfig.sourceId);
        }
        AppConfig.deviceId = AppUtils.getDeviceId();
        AppConfig.appName = uuidWithName[4];
        // Set on every launch; onCreate and onResume compare the scheme of incoming links against
        // it.
        AppConfig.urlScheme = uuidWithName[5];

        // If registering fails the error is only logged and the app runs on without the exit
        // broadcast; onDestroy unregisters the same receiver.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("turn off!");
            registerReceiver(offReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The onCreate test inverted: a link in the app's scheme that has not yet been handled,
        // either from launch or from onNewIntent.
        if (getIntent().getData() != null
                && !getIntent().equals(lastIntent)
                && getIntent().getData().getScheme().equals(AppConfig.urlScheme)) {
            deepLinkHandler.handle(getIntent().getData());
            lastIntent = getIntent();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Removing the listener and stopping the client means coordinates are only updated between
        // onStart and onStop.
        locationClient.unregisterListener(locationListener);
        locationClient.stop();
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        locationClient = ((MyApplication) getApplication()).locationClient;
        locationClient.registerListener(locationListener);
        // A missing or 0 "from" extra selects the default option and 1 the alternate one; any
        // other value keeps whatever option the client already had.
        int from = getIntent().getIntExtra("from", 0);
        if (from == 0)
            locationClient.setLocationOption(locationClient.getDefaultLocationOption());
        else
        if (from == 1) {
            locationClient.setLocationOption(locationClient.getAlternateLocationOption());
        }
        locationClient.start();
        // Runs on every onStart, so each return to the app checks for a new version again.
        checkVersion();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets onResume, which follows onNewIntent, see a link delivered to
        // the running activity.
        setIntent(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(offReceiver);
    }

	/**
	 * 收到退出广播时关闭应用
	 */
    protected BroadcastReceiver offReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "turn off!" action registered in initApp closes the app.
            if (intent.getAction().equals("turn off!")) {
                exitApp();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // true means the back key is consumed here and not passed to the superclass.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Below the root page the current page may handle back itself; if it returns false or
            // there is none, AppUtils.goBack steps back.
            if (AppConfig.fragmentManager.getBackStackEntryCount() > 1) {
                if (AppConfig.currentPage == null || !AppConfig.currentPage.handleBackPressed()) {
                    AppUtils.goBack();
                }
            } else {
                // At the root two presses within 2000 ms exit: a press at t=0 shows the hint, one
                // at t=1500 exits, but one at t=2500 shows the hint again and restarts the window.
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    AppUtils.showToast(getResources().getString(R.string.ExitHint));
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    exitApp();
                }
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }


    /**
     * 退出应用程序
     *
     */
    private void exitApp() {
        // Stopping the executor halts the shared request queue, which initApp starts again if a
        // new activity is created in the same process; any failure here is only logged.
        try {
            LoadingDialog.dismiss();
            NetModelRequestExecutor.getInstance().stop();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private LocationListener locationListener = new LocationListener();

    private class LocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null)
                return;
            // Only server-error results are skipped; AppConfig then keeps the last coordinates,
            // stored as strings.
            if (location.getLocType() != BDLocation.TypeServerError) {
                AppConfig.latitude = String.valueOf(location.getLatitude());
                AppConfig.longitude = String.valueOf(location.getLongitude());
            }
        }
    }
/**
 *分享回调函数
 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the Umeng share API so it can finish a share started from this
        // activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 检查版本更新
     */
    public void checkVersion() {
        // Asks the server about the "android" platform at the current versionCode; errors are
        // ignored, leaving the update fields unchanged.
        VersionRequest.findByDeviceAndVersion("android", AppConfig.versionCode, new ResponseCallback() {
            @Override
            public void error(ResponseError error) {
            }

            @Override
            public <T> void sucess(Type type, ResponseResult<T> result) {
                // Proceeds only when the code is "0" and the list has items, and reads just the
                // first item.
                if (result.getCode().equals("0") && result.getData() != null && result.getData().getList() != null && !result.getData().getList().isEmpty()) {
                    Version version = (Version) result.getData().getList().get(0);
                    if (version != null) {
                        // Any nonzero force value makes the update forced, which startDownload
                        // passes to the service as isForce.
                        AppConfig.forceUpdate = version.getForce() != 0;
                        AppConfig.updateContents = version.getContents();
                        AppConfig.downloadUrl = version.getDownurl();
                        // 新版本以其下载地址为标识，DownloadApk 据此判断是否已下载
                        AppConfig.latestVersion = version.getDownurl();
                        // The update fields are stored either way, but the download starts only
                        // when isnew is 1.
                        if (version.getIsnew() == 1) {
                            startDownload();
                        }

                    }
                }
            }

            @Override
            public boolean isRefreshNeeded() {
                return false;
            }
        });
    }

    private void startDownload() {
        // The url and isForce extras carry the values checkVersion just stored to the DownloadApk
        // service.
        Intent updateIntent = new Intent(AppConfig.mainActivity, DownloadApk.class);
        updateIntent.putExtra("url", AppConfig.downloadUrl);
        updateIntent.putExtra("isForce", AppConfig.forceUpdate);
        AppConfig.mainActivity.startService(updateIntent);
    }
}
