/*
 * Holds the app's shared settings and runtime state as static fields that any class reads and
 * writes directly, with no synchronization or lifecycle of its own. Server addresses are derived
 * from one base that is read at class load. The context, inflater, activity and fragment manager
 * are not assigned here and must be set before helpers such as AppUtils and InjectProcessor use
 * them.
 */
package com.dortetro.investment.config;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;

import com.dortetro.investment.MainActivity;
import com.dortetro.investment.R;
import com.dortetro.investment.core.BaseFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局配置与运行时状态
 */
public class AppConfig {

    /**
     * 服务器地址，取系统属性 investment.server，默认本机
     */
    public static final String SERVER_URL = System.getProperty("investment.server", "http://127.0.0.1:8080");
    /**
     * 请求地址，使用第 1 项
     */
    public static String[] requestUrls = {SERVER_URL, SERVER_URL};
    public static String requestUrl;
    /**
     * Built once from SERVER_URL at class load, so changing the system property afterwards does
     * not change these page addresses.
     */
    public static final String HELP_URL = SERVER_URL + "/page/help.html";
    public static final String userProtocolUrl = SERVER_URL + "/page/protocol.html";
    public static final String couponStatementUrl = SERVER_URL + "/page/coupon.html";

    public static Context context;
    /**
     * InjectProcessor.injectListViewHolder inflates list items with this inflater.
     */
    public static LayoutInflater inflater;
    public static MainActivity mainActivity;
    public static FragmentManager fragmentManager;
    /**
     * 当前显示的页面，由 BaseFragment.onResume 设置
     */
    public static BaseFragment currentPage;
    public static int screenWidth;
    public static int screenHeight;
    public static boolean isFirstLaunch;
    public static boolean isAppRunning;

    public static int versionCode = 1;
    public static String version = "1.0";
    /**
     * 系统版本，DownloadApk 据此决定对话框按钮顺序
     */
    public static String versionName = Build.VERSION.RELEASE;
    public static String latestVersion;
    public static boolean forceUpdate;
    public static String updateContents;
    public static String downloadUrl;
    public static final int REQUEST_CODE = 1;

    public static String sourceId;
    public static String deviceId;
    public static String deviceToken;
    public static String appName;
    public static String urlScheme;
    /**
     * These keep their defaults until something assigns them; ip, latitude and longitude start
     * empty rather than null.
     */
    public static String channelId = "official";
    public static String ip = "";
    public static String latitude = "";
    public static String longitude = "";
    /**
     * 本地时间与服务器时间之差（毫秒），0 表示未知
     */
    public static long updateTimestamp;

    /**
     * 银行代码 -> 图标
     */
    public static final Map<String, Integer> bankIcons = new HashMap<String, Integer>();

    static {
        // Keys are bank codes; get returns null for a code that is not listed here.
        bankIcons.put("ABC", R.drawable.bank_abc);
        bankIcons.put("BOC", R.drawable.bank_boc);
        bankIcons.put("CCB", R.drawable.bank_ccb);
        bankIcons.put("CEB", R.drawable.bank_ceb);
        bankIcons.put("CIB", R.drawable.bank_cib);
        bankIcons.put("CMB", R.drawable.bank_cmb);
        bankIcons.put("CMBC", R.drawable.bank_cmbc);
        bankIcons.put("COMM", R.drawable.bank_comm);
        bankIcons.put("ICBC", R.drawable.bank_icbc);
        bankIcons.put("PSBC", R.drawable.bank_psbc);
    }
}
