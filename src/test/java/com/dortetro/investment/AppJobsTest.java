/*
 * Drives whole user flows through MainActivity under Robolectric: back navigation and exit, the
 * title bar, the hybrid web page with its cookie, link routing and JS dialogs, deep links, the APK
 * update service, signed request fields with location, session restore, the server time offset,
 * cache use by no-op callbacks, and share results. Async work and dialogs only move forward when
 * the main looper runs, so every step is followed by idle, answered or waitFor. network() fakes
 * the active connection before DownloadApk starts, because the service reads it when choosing how
 * to fetch. find() locates views such as the banner by their class, since they have no id to look
 * up.
 */
package com.dortetro.investment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.dortetro.investment.cache.CacheManager;
import com.dortetro.investment.config.AppConfig;
import com.dortetro.investment.core.MainFragment;
import com.dortetro.investment.core.account.AuthFragment;
import com.dortetro.investment.core.account.ForgetPwdFragment;
import com.dortetro.investment.core.account.LoginFragment;
import com.dortetro.investment.core.module.HybridWebFragment;
import com.dortetro.investment.core.module.UserSession;
import com.dortetro.investment.request.NoOpResponseCallback;
import com.dortetro.investment.utils.AppUtils;
import com.dortetro.investment.utils.DownloadApk;
import com.dortetro.investment.wxapi.WXEntryActivity;
import com.veldevo.api.request.base.ResponseResult;
import com.veldevo.api.service.product.ICategoryRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class AppJobsTest extends AppTest {

    private static void idle() {
        // idle runs only the tasks that are already due. Anything posted with a delay needs
        // waitFor, which advances the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean dialogShown() {
        // getLatestDialog is null until some dialog has been created, so it is checked before
        // isShowing.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    private void back() {
        // Back is sent through onKeyDown, so the activity's own back handling runs (page pop, exit
        // hint) instead of a plain finish.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private void tab(int index) {
        ((ViewGroup) view(R.id.tabmain_indicator)).getChildAt(index).performClick();
        // answered() waits for the loads of the newly shown tab, so later clicks and reads see
        // filled views.
        answered();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search that checks the root itself first and returns the first view of the
        // type. It returns null when the tree holds none.
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void backGoesBack_doubleBackOnTheLastPageExits_turnOffBroadcastExits() {
        launch();
        tab(2);
        click(R.id.user_phone);
        page(LoginFragment.class);
        back();
        page(MainFragment.class);
        // On the main page, the first back only shows the exit hint toast and leaves the activity
        // running. A second back finishes it.
        back();
        assertEquals(activity.getString(R.string.ExitHint), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());

        launch();
        // The broadcast is sent only once the home list holds more than two rows, that is, after
        // the first page's data has arrived.
        waitFor(() -> find(view(R.id.pull_refresh_list), ListView.class).getCount() > 2);
        // The "turn off!" broadcast action finishes the activity whatever page is showing.
        activity.sendBroadcast(new Intent("turn off!"));
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void titleBarShowsItsAttributesAndItsButtonsReachThePage() {
        launch();
        tab(2);
        click(R.id.user_phone);
        page(LoginFragment.class);
        assertEquals("登录", text(R.id.titlebar_title));
        assertEquals("返回", text(R.id.titlebar_left));
        assertEquals("忘记密码", text(R.id.titlebar_right));
        assertEquals(View.VISIBLE, view(R.id.titlebar_right).getVisibility());
        // The login page's right button opens the forgot-password page, where the right layout is
        // gone. The left button then returns to login.
        click(R.id.titlebar_right_layout);
        page(ForgetPwdFragment.class);
        assertEquals("找回密码", text(R.id.titlebar_title));
        assertEquals(View.GONE, view(R.id.titlebar_right_layout).getVisibility());
        click(R.id.titlebar_left_layout);
        page(LoginFragment.class);
    }

    @Test
    public void webPageLoadsWithTheCookie_routesLinks_showsJsDialogsAndTitles_goesBackInItsHistory() {
        launch();
        loggedInUser();
        waitFor(() -> {
            ConvenientBanner<?> banner = find(activity.getWindow().getDecorView(), ConvenientBanner.class);
            // The banner is ready when its pager has at least one page view and its adapter
            // reports three entries. Only then can the first page be tapped.
            return banner != null && ((ViewPager) banner.getChildAt(0)).getChildCount() > 0
                    && ((ViewPager) banner.getChildAt(0)).getAdapter().getCount() == 3;
        });
        ViewPager pages = (ViewPager) find(activity.getWindow().getDecorView(), ConvenientBanner.class).getChildAt(0);
        pages.getChildAt(0).performClick();
        page(HybridWebFragment.class);
        WebView webView = (WebView) view(R.id.hybrid_webview);
        ShadowWebView web = shadowOf(webView);
        String url = server.url() + "/page/newbie.html";
        assertEquals(url, web.getLastLoadedUrl());
        // The stored session string ends with ';' and may hold several pairs, so only the first
        // pair is looked for in the WebView cookie store.
        String token = UserSession.getInstance().getCookies().split(";")[0];
        assertTrue(CookieManager.getInstance().getCookie(url).contains(token));
        assertEquals("新手福利", text(R.id.titlebar_title));
        // The loading dialog opens with the page, and it must be closed by onPageFinished.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // The shadow WebView loads nothing, so history entries, titles and page-finished callbacks
        // are fed in by hand in the order a real page would give them.
        web.pushEntryToHistory(url);
        web.getWebChromeClient().onReceivedTitle(webView, "新手福利页");
        web.getWebViewClient().onPageFinished(webView, url);
        assertFalse(loading.isShowing());
        assertEquals("新手福利页", text(R.id.titlebar_title));

        String help = server.url() + "/page/help.html";
        // A link on the server's own host is handled by the app (true is returned) and loaded into
        // the same WebView.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, help));
        assertEquals(help, web.getLastLoadedUrl());
        web.pushEntryToHistory(help);
        web.getWebChromeClient().onReceivedTitle(webView, "帮助中心");
        assertEquals("帮助中心", text(R.id.titlebar_title));
        // A tel: link becomes an ACTION_DIAL intent carrying the same URI, and it is not loaded in
        // the page.
        web.getWebViewClient().shouldOverrideUrlLoading(webView, "tel:4000000000");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        // Slot 0 records the alert's result and slot 1 the prompt's result, as the page would
        // receive them. An array lets the callbacks write to it.
        final boolean[] answered = new boolean[2];
        // onJsAlert returning true means the app shows its own dialog. Pressing that dialog's
        // positive button must confirm the JsResult.
        assertTrue(web.getWebChromeClient().onJsAlert(webView, help, "已复制", new JsResult(r -> answered[0] = r.getResult())));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已复制", shadowOf(alert).getMessage());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(answered[0]);
        // A prompt with an empty default value is shown the same way, and its positive button
        // confirms it.
        assertTrue(web.getWebChromeClient().onJsPrompt(webView, help, "继续吗", "", new JsPromptResult(r -> answered[1] = r.getResult())));
        alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("继续吗", shadowOf(alert).getMessage());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(answered[1]);

        // Back inside the web page steps from the help page to the earlier page in the WebView
        // history and restores that page's title. The web page stays on top.
        back();
        assertEquals(url, webView.getUrl());
        assertEquals("新手福利页", text(R.id.titlebar_title));
        assertTrue(top() instanceof HybridWebFragment);
        // The right title button leaves the web page and goes back to the main tabs.
        click(R.id.titlebar_right_layout);
        page(MainFragment.class);
    }

    private void deepLink(String query) {
        // Builds a fresh MainActivity from a VIEW intent, as the system would for a link into the
        // app. The previous activity field is replaced.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dortetro://app?" + query));
        activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        idle();
    }

    @Test
    public void deepLinksOpenTheirTargets() {
        // "usercenter" opens the main page on pager item 2 and shows the msg value in an alert.
        deepLink("target=usercenter&msg=支付成功");
        page(MainFragment.class);
        assertEquals("支付成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(2, ((ViewPager) view(R.id.tabmain_viewPager)).getCurrentItem());

        // "BindingBank" opens the auth page on top of the main page, and back returns to the main
        // page.
        deepLink("target=BindingBank");
        page(AuthFragment.class);
        back();
        page(MainFragment.class);

        deepLink("target=complete&pid=2001");
        page(MainFragment.class);

        // A web page opened with an app-scheme url must show no loading dialog. An app link
        // clicked inside it must be routed the same way as an external deep link.
        launch();
        waitFor(() -> !dialogShown());
        Bundle args = new Bundle();
        args.putString("url", "dortetro://app?target=complete&pid=2001");
        AppUtils.startFragment(HybridWebFragment.class, args);
        page(HybridWebFragment.class);
        assertFalse(dialogShown());
        WebView webView = (WebView) view(R.id.hybrid_webview);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "dortetro://app?target=usercenter&msg=已绑定");
        page(MainFragment.class);
        assertEquals("已绑定", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(2, ((ViewPager) view(R.id.tabmain_viewPager)).getCurrentItem());
    }

    /** Wi-Fi, so DownloadApk fetches the server's URL directly. */
    private static void wifi() {
        network(ConnectivityManager.TYPE_WIFI, "WIFI");
    }

    private static void network(int type, String typeName) {
        // Builds a connected NetworkInfo of the given type. The type name is set afterwards by
        // reflection because newInstance takes no name.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    private DownloadApk startDownloadService(Intent start) {
        // startCommand passes flags 0 and start id 1. The service takes its url and isForce extras
        // from the intent.
        return Robolectric.buildService(DownloadApk.class, start).create().startCommand(0, 1).get();
    }

    @Test
    public void newerVersionOnTheServer_promptsDownloadsAndInstalls_thenOffersTheDownloadedFile() throws Exception {
        wifi();
        // The newer version is raised only for this launch and restored in finally, so later
        // launches see no update prompt.
        server.setNewestVersion("9.9");
        try {
            launch();
        } finally {
            server.setNewestVersion("1.0");
        }
        // The version check starts DownloadApk with the APK url. The test drives service instances
        // itself from that captured intent.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(server.url() + "/apk/investment.apk", start.getStringExtra("url"));
        // A download cut off midway (the service ends while the file is being written) is fetched again.
        DownloadApk cut = startDownloadService(start);
        idle();
        // The negative button starts the download; the later tests show the positive one declines.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Only one task is run, so the download begins without draining the looper and the file
        // exists while still being written.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // apkPath is private and is read by reflection. The loop waits up to 20 s of real time for
        // the partial file to appear.
        File partial = new File((String) ReflectionHelpers.getField(cut, "apkPath"));
        long end = System.currentTimeMillis() + 20000;
        while (!partial.exists()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        // Destroying the service mid-write leaves a partial file behind. The next service must
        // fetch again instead of offering it as complete.
        cut.onDestroy();
        DownloadApk service = startDownloadService(start);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // A fresh prompt showing the update notes, rather than the already-downloaded message,
        // shows the partial file was not taken as finished.
        assertEquals("更新内容：\n1. 优化投资流程\n2. 修复已知问题", shadowOf(prompt).getMessage());
        // Intents from earlier starts are cleared, so the next started activity is the install
        // intent.
        shadowOf(service).clearNextStartedActivities();
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        Intent[] install = {null};
        // The array lets the lambda keep the intent it found for the checks that follow.
        waitFor(() -> (install[0] = shadowOf(service).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(new File(install[0].getData().getPath()).length() > 0);
        // The downloaded file must not be writable by others.
        assertFalse(Files.getPosixFilePermissions(Paths.get(install[0].getData().getPath()))
                .contains(PosixFilePermission.OTHERS_WRITE));
        assertEquals("100%", ((TextView) progress.findViewById(R.id.update_app_alert_text)).getText().toString());
        // Notification 0's RemoteViews are inflated into a FrameLayout so its title and progress
        // bar can be read.
        Notification done = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        View shown = done.contentView.apply(service, new FrameLayout(service));
        assertEquals("轻理财已下载完成，点击安装！", ((TextView) shown.findViewById(R.id.custom_notification_text_title)).getText().toString());
        ProgressBar bar = shown.findViewById(R.id.custom_notification_pro);
        assertEquals(bar.getMax(), bar.getProgress());

        // A third start with the complete file present offers a direct install, and it must
        // install the same file.
        DownloadApk again = startDownloadService(start);
        prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您已经下载了最新版本，可以直接安装", shadowOf(prompt).getMessage());
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(install[0].getData(), shadowOf(again).getNextStartedActivity().getData());
    }

    @Test
    public void onAMobileNetworkWithoutExtraInfoTheApkIsFetchedDirectly() {
        // A mobile network with no extra info still leads to a direct fetch, as on Wi-Fi.
        network(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        launch();
        DownloadApk service = startDownloadService(new Intent(activity, DownloadApk.class)
                .putExtra("url", server.url() + "/apk/investment.apk"));
        shadowOf(service).clearNextStartedActivities();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        waitFor(() -> shadowOf(service).getNextStartedActivity() != null);
    }

    @Test
    public void updateRefused_laterKeepsTheApp_forcedEndsIt_failedDownloadIsReported() {
        wifi();
        launch();
        // Nothing is served at /apk/none, so the download fails and a failure alert appears.
        Intent start = new Intent(activity, DownloadApk.class).putExtra("url", server.url() + "/apk/none");
        startDownloadService(start);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        waitFor(() -> "升级失败！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

        startDownloadService(start);
        // On a normal update the positive button only closes the prompt, and the app keeps
        // running.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());

        // With isForce, the positive button gets a different label and pressing it finishes the
        // activity.
        startDownloadService(start.putExtra("isForce", true));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    private static void assertSigned(Map<String, String> params) throws Exception {
        // The map is copied so that removing "sign" leaves the caller's map unchanged. The
        // signature is recomputed over all other fields, including the fixed channel, device type
        // and version.
        Map<String, String> signed = new HashMap<>(params);
        String sign = signed.remove("sign");
        assertEquals("official", signed.get("channelId"));
        assertEquals("android", signed.get("deviceType"));
        assertEquals(AppConfig.version, signed.get("version"));
        assertEquals(AppUtils.signParams(signed, "YOUR_SIGN_SECRET"), sign);
    }

    @Test
    public void locationFixTravelsInTheSignedFields() throws Exception {
        // Both location permissions are granted before launch so that the app can receive location
        // updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        launch();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        // The simulated fix must reach the next request as the strings "31.2304" and "121.4737",
        // inside the signed fields.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
        call(cb -> ICategoryRequest.findSearchCategories(cb));
        Map<String, String> params = server.lastParams("/product/icategory/search/findSearchCategories");
        assertEquals("31.2304", params.get("latitude"));
        assertEquals("121.4737", params.get("longitude"));
        assertSigned(params);
    }

    @Test
    public void sessionSurvivesARestart_requestsCarryCookieAndSign_serverTimeOffsetFollowsServicetime() throws Exception {
        launch();
        String mobile = loggedInUser();
        String cookie = UserSession.getInstance().getCookies();
        // The login request itself must carry a valid signature.
        assertSigned(server.lastParams("/user/iuser/login"));
        // The in-memory cookie and user are cleared before restarting. The session must then come
        // from what was persisted, and findUserInfo must still send the original cookie.
        ReflectionHelpers.setField(UserSession.getInstance(), "cookies", "");
        ReflectionHelpers.setField(UserSession.getInstance(), "user", null);
        activity.finish();
        launch();
        tab(2);
        waitFor(() -> mobile.equals(text(R.id.user_phone)));
        assertEquals(cookie, server.lastCookie("/user/iuser/search/findUserInfo"));
        assertSigned(server.lastParams("/user/iuser/search/findUserInfo"));

        // updateTimestamp is a millisecond offset. 3600 * 1000 ms is one hour, so the sent
        // timestamp must be now in seconds minus 3600, within 2. The answer then brings the offset
        // back to about 0 (within 2000 ms), and the cached copy must match it.
        AppConfig.updateTimestamp = 3600 * 1000L;
        call(cb -> ICategoryRequest.findSearchCategories(cb));
        long sent = Long.parseLong(server.lastParams("/product/icategory/search/findSearchCategories").get("timestamp"));
        assertEquals(System.currentTimeMillis() / 1000 - 3600, sent, 2);
        assertEquals(0, AppConfig.updateTimestamp, 2000);
        assertEquals(String.valueOf(AppConfig.updateTimestamp), CacheManager.getInstance().getString("updateTimestamp"));
    }

    @Test
    public void noOpCallerIsAnsweredFromTheCacheWithoutARequest() throws Exception {
        launch();
        String path = "/product/icategory/search/findSearchCategories";
        // This first call fills the cache.
        call(cb -> ICategoryRequest.findSearchCategories(cb));
        Map<String, String> sent = server.lastParams(path);
        ResponseResult<?>[] cached = {null};
        // A no-op callback that allows cached answers gets the cached result synchronously, before
        // answered() runs. No request reaches the server, so lastParams returns the same map
        // instance.
        ICategoryRequest.findSearchCategories(new NoOpResponseCallback() {
            @Override
            public <T> void sucess(Type type, ResponseResult<T> result) {
                cached[0] = result;
            }
        });
        assertEquals(4, cached[0].getData().getList().size());
        answered();
        assertSame(sent, server.lastParams(path));

        // A callback that refuses cached answers forces a real request. This shows up as a new
        // params map.
        ICategoryRequest.findSearchCategories(new NoOpResponseCallback() {
            @Override
            public boolean allowsCachedResponse() {
                return false;
            }
        });
        waitFor(() -> server.lastParams(path) != sent);
    }

    @Test
    public void shareResultsGoToUmeng_weChatEntryStarts() {
        launch();
        Intent share = new Intent(Intent.ACTION_SEND);
        activity.startActivityForResult(share, 10);
        // Delivering RESULT_OK for the share request must go through the activity's result
        // handling without error.
        shadowOf(activity).receiveResult(share, Activity.RESULT_OK, new Intent());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // WXEntryActivity finishes itself during setup.
        assertTrue(entry.isFinishing());
    }
}
