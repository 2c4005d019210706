/*
 * Activity that builds a full-screen WebView in code, turns on JavaScript, zoom, file access, DOM
 * storage and caching, then picks a start page from the integer extra "flg". Links are checked in
 * shouldOverrideUrlLoading: http and https pages stay in the WebView and other schemes go to an
 * external app. Back walks the page history first. onDestroy clears cookies, then detaches and
 * destroys the WebView.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class BhActivity extends Activity implements OnClickListener{
	private WebView webView;
	private int flag;
	

	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Defaults to 0 when the extra is missing; only 1 and 2 lead to a loadUrl call.
		flag = intent.getIntExtra("flg", 0);
		
		LinearLayout layout = new LinearLayout(this);
		layout.setBackgroundColor(Color.WHITE);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		setContentView(layout);
		
		webView = new WebView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(  
				LinearLayout.LayoutParams.MATCH_PARENT,  
				LinearLayout.LayoutParams.MATCH_PARENT);  
		layout.addView(webView,params);  
		
		WebSettings webSettings = webView.getSettings();
		
		// setWebContentsDebuggingEnabled is only available from API 19. Only debuggable builds use it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& 0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
		// 支持通过js打开新的窗口
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		webSettings.setDisplayZoomControls(false);
		
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);

		webSettings.setLoadWithOverviewMode(true);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int densityDPI = dm.densityDpi;
		// Sets the default zoom from screen density: low gives CLOSE, medium gives MEDIUM, and TV,
		// high and extra high give FAR. Any other density, e.g. XXHIGH, keeps MEDIUM.
		ZoomDensity zd = ZoomDensity.MEDIUM;
		if (densityDPI == DisplayMetrics.DENSITY_HIGH){
			zd = ZoomDensity.FAR;
		}else if (densityDPI == DisplayMetrics.DENSITY_MEDIUM){
			zd = ZoomDensity.MEDIUM;
		}else if (densityDPI == DisplayMetrics.DENSITY_LOW){
			zd = ZoomDensity.CLOSE;
		}else if (densityDPI == DisplayMetrics.DENSITY_XHIGH){
			zd = ZoomDensity.FAR;
		}else if (densityDPI == DisplayMetrics.DENSITY_TV){
			zd = ZoomDensity.FAR;
		}
		webSettings.setDefaultZoom(zd);
		
		
		// Later calls replace earlier ones, so the layout algorithm ends up as NARROW_COLUMNS
		// rather than the SINGLE_COLUMN set above.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDomStorageEnabled(true);
      
        
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);// 设置是否开启应用程序缓存
        webSettings.setDomStorageEnabled(true);// 开启本地 DOM 存储
        // 设置应用程序缓存的路径
        webSettings.setAppCachePath(getApplication().getCacheDir().getAbsolutePath());
        webSettings.setDatabaseEnabled(true);// 开启数据库存储 API
        // 设置是否支持 JavaScript
        webSettings.setJavaScriptEnabled(true);
        
        if (flag == 1){
        	webView.loadUrl("");
        }else if (flag == 2){
        	webView.loadUrl("");
        }
		
		webView.setWebViewClient(new WebViewClient() {
			public final void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
			public final boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					// The scheme test uses contains("http"), so both "http" and "https" load in
					// this WebView. Others such as "tel" or "mailto" are sent as ACTION_VIEW in a
					// new task. Returning true stops the WebView from loading the URL on its own.
					if (!Uri.parse(url).getScheme().contains( "http")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} else
						view.loadUrl(url);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, such as no app handling the intent or a URL without a scheme,
					// closes the activity and returns false.
					finish();
				}
				return false;
			}

			public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// cookies
		CookieSyncManager.createInstance(getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();
		// removeAllCookie clears every cookie in the app's WebView cookie store, not only the
		// cookies for this page.
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();

		// destroy the WebView resource
		if (webView != null) {
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.getSettings().setJavaScriptEnabled(false);
			webView.clearCache(true);
			((LinearLayout) webView.getParent()).removeView(webView);
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history first. The activity only closes once there is no
		// history left. Other keys go on to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		// Once there is no history left, onBackPressed finishes the activity and the key is still
		// passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) onBackPressed();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Any view that uses this activity as its click listener closes it.
		finish();
	}
	

}
