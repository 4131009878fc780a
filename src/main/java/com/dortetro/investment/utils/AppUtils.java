/*
 * Collects the app's static helpers, all built on shared state from AppConfig. They cover page
 * navigation on the activity's fragment manager, one toast and one dialog at a time, keyboard and
 * resource access, number and date formatting, request signing with MD5, and device details.
 * Navigation builds on startFragment, which tags each page and names its back stack entry with the
 * class name; navigateTo, openPageWithRoot and goHome rely on that name to find a page again.
 * Nothing here is tied to a page instance, so any caller can navigate or show prompts once
 * AppConfig is filled in.
 */
package com.dortetro.investment.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dortetro.investment.R;
import com.dortetro.investment.config.AppConfig;
import com.dortetro.investment.core.MainFragment;
import com.dortetro.investment.core.module.HeadRef;
import com.dortetro.investment.core.module.TitleBarFragment;
import com.dortetro.investment.core.module.TitleBarListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 通用工具：页面跳转、提示、对话框、键盘、格式化、设备信息、签名
 */
public class AppUtils {

    /**
     * 应用的 URL scheme，与 AndroidManifest 中的 deep link 一致
     */
    private static final String URL_SCHEME = "dortetro";

    /**
     * Only the latest toast is kept, so showToast can cancel it before showing the next one
     * instead of letting them queue.
     */
    private static Toast toast;
    private static Dialog dialog;

    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }

    // ---------------- 页面跳转 ----------------
    // Pages replace each other in R.id.main_container of activity_main, each on the back stack and
    // named by its class, so the first page is one entry. A page that comes back runs
    // onActivityCreated and onResume again.

    /**
     * 打开页面，压入返回栈
     */
    public static void startFragment(Class<? extends Fragment> page, Bundle args) {
        // instantiate creates the page through its no-argument constructor and sets args, which
        // may be null, as its arguments.
        Fragment fragment = Fragment.instantiate(AppConfig.context, page.getName(), args);
        AppConfig.fragmentManager.beginTransaction()
                .replace(R.id.main_container, fragment, page.getName())
                .addToBackStack(page.getName())
                .commit();
    }

    /**
     * 用新页面替换当前页面，返回栈深度不变
     */
    public static void replaceFragment(Class<? extends Fragment> page, Bundle args) {
        // The pop is queued ahead of the new transaction, so the current entry leaves before the
        // new page is pushed: a depth of 3 stays 3.
        AppConfig.fragmentManager.popBackStack();
        startFragment(page, args);
    }

    /**
     * 返回栈中已有该页面时退回到它（args 并入它的 arguments），否则打开它
     */
    public static void navigateTo(Class<? extends Fragment> page, Bundle args) {
        FragmentManager manager = AppConfig.fragmentManager;
        // Searched from the top of the stack, so the most recent entry with that name is the one
        // returned to.
        for (int i = manager.getBackStackEntryCount() - 1; i >= 0; i--) {
            if (page.getName().equals(manager.getBackStackEntryAt(i).getName())) {
                if (args != null) {
                    // Merged before the pop, so the page's onActivityCreated, which runs again on
                    // return, already sees the new values; PaymentView gets the coupon choice this
                    // way.
                    manager.findFragmentByTag(page.getName()).getArguments().putAll(args);
                }
                // Flag 0 pops every entry above the named one and keeps the named entry itself.
                manager.popBackStack(page.getName(), 0);
                return;
            }
        }
        startFragment(page, args);
    }

    /**
     * 先退回到 root（没有则打开它），再在其上打开页面
     */
    public static void openPageWithRoot(Class<? extends Fragment> page, Bundle args, Class<? extends Fragment> root) {
        // With a stack of Main, A, B and Main as root, A and B are popped and the page opens on
        // top of Main.
        navigateTo(root, null);
        startFragment(page, args);
    }

    /**
     * 退回上一页
     */
    public static void goBack() {
        AppConfig.fragmentManager.popBackStack();
    }

    /**
     * 回到首页
     */
    public static void goHome() {
        navigateTo(MainFragment.class, null);
    }

    /**
     * 底部 tab 切换后
     */
    public static void onTabChanged() {
        hideKeyboard();
    }

    /**
     * 把标题栏加入 head 中
     */
    public static TitleBarFragment bindTitleBar(HeadRef head, Fragment host, TitleBarListener listener) {
        TitleBarFragment titleBar = new TitleBarFragment(head, listener);
        // Committed now, so the bar's views exist by the time the host resumes.
        host.getChildFragmentManager().beginTransaction().add(head.getId(), titleBar).commitNow();
        return titleBar;
    }

    // ---------------- 提示、对话框、键盘 ----------------

    public static void showToast(String message) {
        dismissToast();
        toast = Toast.makeText(AppConfig.context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void dismissToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    /**
     * A null button text leaves that button out.
     */
    public static void showDialog(String title, String message, String cancelText, String confirmText,
                                  final DialogCallback callback) {
        // Built on the activity, since a dialog needs an activity window. It is not cancelable, so
        // it closes only through its buttons, which also run the callback.
        dialog = new AlertDialog.Builder(AppConfig.mainActivity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onCancel();
                    }
                })
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onConfirm();
                    }
                })
                .show();
    }

    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) AppConfig.mainActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token identifies the activity's window, so no focused field is needed
        // to hide the keyboard.
        manager.hideSoftInputFromWindow(AppConfig.mainActivity.getWindow().getDecorView().getWindowToken(), 0);
    }

    // ---------------- 资源与格式化 ----------------

    public static int getColor(int resId) {
        return AppConfig.context.getResources().getColor(resId);
    }

    public static String getString(int resId) {
        return AppConfig.context.getString(resId);
    }

    public static float dpToPx(Resources resources, float dp) {
        // Converts with the display density, e.g. 16 dp at density 2.0 gives 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * 本地时区的 yyyy-MM-dd
     */
    public static String formatDate(long millis) {
        // A new formatter on each call, because SimpleDateFormat keeps state while formatting and
        // must not be shared across threads.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    /**
     * 两位小数，如 50.0 -> "50.00"
     */
    public static String formatMoney(double money) {
        // DecimalFormat rounds half to even by default, so 0.125 gives 0.12.
        return new DecimalFormat("0.00").format(money);
    }

    /**
     * 千分位、两位小数，如 1234.5 -> "1,234.50"
     */
    public static String formatAmount(double amount) {
        return new DecimalFormat("#,##0.00").format(amount);
    }

    public static void log(String message) {
        Log.d("investment", message);
    }

    public static String readAsset(String name) throws IOException {
        InputStream in = AppConfig.context.getAssets().open(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        // Decoded once at the end, so a UTF-8 character split across two chunks still comes out
        // whole.
        return out.toString("UTF-8");
    }

    // ---------------- 请求参数 ----------------

    /**
     * 签名：参数按 key 排序，拼成 k=v&k=v，末尾接上 secret，取 MD5（小写十六进制）
     */
    public static String signParams(Map<String, String> params, String secret) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        // The TreeMap copy sorts keys in natural String order without changing the caller's map:
        // {b=2, a=1} with secret s hashes the text a=1&b=2s.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(entry.getKey()).append("=").append(entry.getValue());
        }
        builder.append(secret);
        // The text is encoded as UTF-8 before hashing, so non-ASCII values give the same digest
        // whatever the device's default charset.
        return md5(builder.toString().getBytes("UTF-8"));
    }

    /**
     * 密码以 MD5（小写十六进制）发送
     */
    public static String encryptPassword(String password) {
        return md5(password.getBytes(Charset.forName("UTF-8")));
    }

    /**
     * The value after startMarker, up to endMarker or the end of the text, e.g.
     * ("a=1&timestamp=99&b=2", "timestamp=", "&") -> "99". "" when startMarker is absent.
     */
    public static String extractValue(String text, String startMarker, String endMarker) {
        int start = text.indexOf(startMarker);
        if (start < 0) {
            return "";
        }
        start += startMarker.length();
        int end = text.indexOf(endMarker, start);
        // When endMarker does not follow the start, the rest of the text is returned:
        // ("a=1&timestamp=99", "timestamp=", "&") gives 99.
        return end < 0 ? text.substring(start) : text.substring(start, end);
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // & 0xff turns the signed byte into 0 to 255, so byte -1 prints as ff rather than
                // a negative number; %02x pads 10 to 0a.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------- 设备信息 ----------------

    /**
     * [0] 机型 [1] 系统版本 [2] 新生成的安装标识 [3] 包名 [4] 应用名 [5] URL scheme
     */
    public static String[] getDeviceInfo(Context context) {
        return new String[]{
                Build.MODEL,
                Build.VERSION.RELEASE,
                UUID.randomUUID().toString(),
                context.getPackageName(),
                context.getApplicationInfo().loadLabel(context.getPackageManager()).toString(),
                URL_SCHEME
        };
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(AppConfig.context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
