/*
 * Shows the page given by the "url" and "title" arguments in a JavaScript-enabled WebView, routing
 * app-scheme links to the deep-link handler and tel links to the dialer. Titles are recorded per
 * URL as they arrive, so back navigation can put the matching title on the title bar. Before the
 * first load, the stored session cookie string is set for the page's origin, and a loading dialog
 * stays up until a page finishes. Back steps through the web history first and leaves the fragment
 * only when none is left.
 */
package com.dortetro.investment.core.module;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortetro.investment.R;
import com.dortetro.investment.annotation.LayoutInject;
import com.dortetro.investment.annotation.ViewInject;
import com.dortetro.investment.config.AppConfig;
import com.dortetro.investment.core.BaseFragment;
import com.dortetro.investment.utils.AppUtils;
import com.dortetro.investment.widget.dialog.LoadingDialog;

import java.util.HashMap;

/**
 * 通用的web view
 */
@LayoutInject(layout = R.layout.hybrid_of_webview)
public class HybridWebFragment extends BaseFragment {
    @ViewInject(id = R.id.hybrid_webview)
    private WebView webView;
    /**
     * Title restored on resume; updated on link clicks and back navigation.
     */
    private String currentTitle;
    /**
     * Maps each page URL to its last received title; read by onBackPressed and cleared on destroy.
     */
    private HashMap<String, String> pageTitles = new HashMap<String, String>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initWebView();
    }

    @SuppressLint("NewApi")
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // With caching off, every load goes to the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.requestFocus();
        webView.requestFocusFromTouch();
        webView.setWebViewClient(new HybridWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            // Returning true tells the WebView the app shows the dialog itself; the page waits
            // until the result is confirmed or cancelled from the callback.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AppUtils.showDialog("提示", message, "取消", "确定", new AppUtils.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        result.confirm();
                    }

                    @Override
                    public void onCancel() {
                        result.cancel();
                    }
                });
                return true;
            }

            // Shown as a plain confirm/cancel dialog with the same result handling as onJsAlert.
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue , final JsPromptResult result) {
                AppUtils.showDialog("提示", message, "取消", "确定", new AppUtils.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        result.confirm();
                    }

                    @Override
                    public void onCancel() {
                        result.cancel();
                    }
                });
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Keyed by view.getUrl() at the moment the title arrives, which is the URL
                // onBackPressed later looks up.
                pageTitles.put(view.getUrl(), title);
                if (titleBar != null) {
                    titleBar.setTitle(title);
                }
            }
        });
        // Without arguments, or with an empty url, nothing is loaded.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String url = bundle.getString("url", "");
            AppUtils.log("===========" + url);
            currentTitle = bundle.getString("title", "");
            if (!TextUtils.isEmpty(url)) {
                // App-scheme URLs are routed without being loaded, so no cookies are set and no
                // loading dialog is shown.
                if (url.toLowerCase().startsWith(AppConfig.urlScheme)) {
                    AppConfig.mainActivity.deepLinkHandler.handle(Uri.parse(url));
                } else {
                    syncCookies(url);
                    webView.loadUrl(url);
                    LoadingDialog.show(getActivity());
                }
            }
        }
    }

    /**
     * Puts currentTitle back on the title bar each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (titleBar != null) {
            titleBar.setTitle(currentTitle);
        }
    }

    public void syncCookies(String url) {
        String newUrl;
        int firstSlash;
        // first slash after "scheme://", i.e. the end of the origin
        int schemeEnd = url.indexOf("://");
        firstSlash = url.indexOf("/", schemeEnd == -1 ? 7 : schemeEnd + 3);
        if (firstSlash == -1) firstSlash = url.length();
        newUrl = url.substring(0, firstSlash);

        // CookieSyncManager needs createInstance before getInstance, and sync pushes the new
        // cookie to the WebView's store.
        CookieSyncManager.createInstance(webView.getContext());
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        manager.removeSessionCookie();
        String cookie = UserSession.getInstance().getCookies();
        manager.setCookie(newUrl, cookie);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pageTitles.clear();
    }

    /**
     * Always returns true, so the back key is never passed on from this fragment.
     */
    @Override
    public boolean onBackPressed() {
        if (webView.canGoBack()) {
            // goBack is asynchronous, so the page gone back to is read from the history before it.
            WebBackForwardList history = webView.copyBackForwardList();
            webView.goBack();
            // Becomes null when no title was received for the previous URL.
            currentTitle = pageTitles.get(history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl());
            if (titleBar != null) {
                titleBar.setTitle(currentTitle);
            }
            return true;
        } else {
            AppUtils.goBack();
            return true;
        }
    }

    @Override
    public void onLeftClick() {
        // Same as the back key: web history first, then leave.
        onBackPressed();
    }

    @Override
    public void onRightClick() {
        AppUtils.goBack();
    }

    class HybridWebViewClient extends WebViewClient {
        /**
         * Returning true in every branch means all navigation, including plain links, goes through
         * this method.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // view.getTitle() still holds the title of the page that contains the clicked link.
            currentTitle = view.getTitle();
            if (titleBar != null) {
                titleBar.setTitle(currentTitle);
            }
            if (url.toLowerCase().startsWith(AppConfig.urlScheme)) {
                AppConfig.mainActivity.deepLinkHandler.handle(Uri.parse(url));
            } else if (url.toLowerCase().startsWith("tel")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                getActivity().startActivity(intent);
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LoadingDialog.dismiss();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Replaces the page body with a network error message through a javascript: URL.
            view.loadUrl("javascript:document.body.innerHTML=\"" + "网络错误,请稍后重试" +
                    "\"");
        }
    }
}
