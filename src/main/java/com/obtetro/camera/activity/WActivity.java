/*
 * Opens a full-screen WebView, built in code inside a white LinearLayout, and picks the page to
 * load from the integer extra "flg". The settings turn on JavaScript, DOM storage, databases, an
 * app cache in the app's cache directory, file access and zoom, with the default zoom chosen from
 * the screen density. A WebViewClient keeps http and https links inside the view and hands other
 * schemes to the system as ACTION_VIEW intents. The back key first steps through the page history.
 * onDestroy clears cookies and the cache and tears down the view.
 */
package com.obtetro.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class WActivity extends Activity implements View.OnClickListener {
    private WebView webView;
    /**
     * Read from the "flg" extra, defaulting to 0. The values 1 and 2 each select a load call; any
     * other value skips loading.
     */
    private int flag;

    @Override
    public void onClick(View v) {
        finish();
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flag = getIntent().getIntExtra("flg", 0);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setBackgroundColor(Color.WHITE);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(linearLayout);

        webView = new WebView(this);
        linearLayout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings webSettings = webView.getSettings();
        //debug调试 (debuggable builds only)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && 0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // 启用javascript
        webSettings.setJavaScriptEnabled(true);

        // 启用支持javascript弹出框
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Together with load-with-overview-mode, the page is laid out at its viewport width and
        // then zoomed out to fit the screen.
        webSettings.setUseWideViewPort(true);
        // A later call sets NARROW_COLUMNS, and that later value is the one in effect.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //Android webview禁止弹出网页内置放大和缩小按钮
        webSettings.setDisplayZoomControls(false);

        // 启用支持js代码
        webSettings.setJavaScriptEnabled(true);
        // 设置允许访问文件数据
        webSettings.setAllowFileAccess(true);
        // 设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        // 设置可以支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WebSettings.ZoomDensity density = WebSettings.ZoomDensity.MEDIUM;
        // Example: densityDpi 240 (DENSITY_HIGH) gives FAR, 160 gives MEDIUM, and 120 gives CLOSE.
        // TV and XHIGH also give FAR. Any other density keeps the MEDIUM default.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                density = WebSettings.ZoomDensity.FAR;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                density = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_LOW:
                density = WebSettings.ZoomDensity.CLOSE;
                break;
            case DisplayMetrics.DENSITY_TV:
            case DisplayMetrics.DENSITY_XHIGH:
                density = WebSettings.ZoomDensity.FAR;
                break;
        }
        webSettings.setDefaultZoom(density);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setAppCacheEnabled(true); //开启Application H5 Caches 功能
        webSettings.setDomStorageEnabled(true);
        // The app's private cache directory holds the HTML5 application cache.
        String appCachePath = getApplication().getCacheDir().getAbsolutePath(); //设置缓冲的路径
        webSettings.setAppCachePath(appCachePath); //使用一个路径来设置当前WebView缓存的路径
        webSettings.setDatabaseEnabled(true); //启用H5的webStorage存储功能
        webSettings.setJavaScriptEnabled(true); //支持js

        if (flag == 1) {
            webView.loadUrl("");
        } else if (flag == 2) {
            webView.loadUrl("");
        }

        webView.setWebViewClient(new WebViewClient() {
            // Delegates straight to the default behaviour.
            public final void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }

            public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
            }

            // Returning true stops the WebView from navigating by itself. http and https addresses
            // are loaded again explicitly, and other schemes, for example "tel:123" with scheme
            // "tel", become an ACTION_VIEW intent in a new task. Any exception, such as no
            // activity for the scheme or a URL without a scheme, is caught: the trace is printed
            // and this activity finishes.
            public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
                try {
                    Uri uri = Uri.parse(url);
                    if (!uri.getScheme().contains("http")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        WActivity.this.startActivity(intent);
                    } else {
                        webView.loadUrl(url);
                    }

                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    WActivity.this.finish();
                    return false;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        //清楚缓存
        CookieSyncManager.createInstance(getApplicationContext());
        // CookieManager is a single instance shared by the whole app, so this removes cookies for
        // every WebView in it. CookieSyncManager.getInstance requires the createInstance call
        // above.
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearCache(true);
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            // Clearing the field keeps later code from using the destroyed view.
            webView = null;
        }
        super.onDestroy();
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key with page history steps back inside the WebView. The back key without
        // history calls onBackPressed; every other key goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.webView.canGoBack()) {
            // Returning true consumes the key, so the activity stays open.
            this.webView.goBack();
            return true;
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) this.onBackPressed();
            return super.onKeyDown(keyCode, event);
        }
    }
}
