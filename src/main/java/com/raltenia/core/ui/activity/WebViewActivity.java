/*
 * Shows a web page in a WebView with a title bar, a progress bar and a container for fullscreen
 * video. The static starters pass url and title as extras, and an optional NativeUtil kept in a
 * static field is exposed to page scripts as "nativeUtil". onCreate finds the views, configures
 * and loads the WebView, then writes a token cookie for the url. Later navigations go through the
 * override in initWebView, which sends a custom scheme to an app Intent, loads other urls itself
 * and re-syncs the cookie for same-host targets. Fullscreen video state lives in activity fields
 * shared by the chrome client and the back key handling, while orientation changes toggle the
 * title bar and drive iqivi.
 */
package com.raltenia.core.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltenia.core.R;
import com.raltenia.core.http.HttpBaseService;
import com.raltenia.core.utils.NativeUtil;

import java.io.File;

public class WebViewActivity extends CoreBaseActivity {

    /**
     * Static, so it outlives the activity: each later start without a NativeUtil reuses the last
     * one set.
     */
    private static NativeUtil nativeUtil;
    ProgressBar webViewProgress;
    WebView webView;
    FrameLayout videoView;
    View titleMain;
    TextView titleTx;

    private String title;
    private View xCustomView;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;

    /**
     * Holds the start url; its host decides which later navigations get the token cookie, and
     * iqivi checks it for its page match.
     */
    private String url = "";
    private Handler mHandler = new Handler();
    // 屏幕状态
    private Boolean islandport = true;

    /**
     * Only this instance is reached through hideCustomView; the WebView gets a separate instance,
     * but both read and write the activity's xCustomView fields, so hiding works from either.
     */
    private xWebChromeClient xwebchromeclient;

    public static void startWebViewActivity(Activity activity, String url, NativeUtil nativeUtil) {
        startWebViewActivity(activity, url, null, nativeUtil);
    }

    public static void startWebViewActivity(Activity activity, String url, String title) {
        startWebViewActivity(activity, url, title, null);
    }

    public static void startWebViewActivity(Activity activity, String url) {
        // Passes a single space as the title, which is not empty, so the title bar stays visible
        // though blank.
        startWebViewActivity(activity, url, " ", null);
    }

    // 页面跳转
    public static void startWebViewActivity(Activity activity, String url, String title, NativeUtil nativeUtil) {
        // A null argument leaves any NativeUtil stored earlier in place.
        if (nativeUtil != null) {
            setNativeUtil(nativeUtil);

        }
        // A null title becomes empty, which onCreate treats as a request to hide the title bar.
        if (title == null)
            title = "";
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    public static void setNativeUtil(NativeUtil nativeUtil) {
        WebViewActivity.nativeUtil = nativeUtil;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the layout set by the superclass; setView must follow because the ids are
        // looked up in this layout.
        setContentView(R.layout.webview_main);

        setView();
        // setView must already have run, since titleTx and titleMain are used right after.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        titleTx.setText(title);
        // Title bar is hidden for a null or empty title; onConfigurationChanged applies the same
        // rule on return to portrait.
        if (title == null || title.equals("")) {
            titleMain.setVisibility(View.GONE);

        }
        initWebView(url);
        synCookies(url);

    }

    private void setView() {

        titleTx = (TextView) findViewById(R.id.title_tx);
        titleMain = findViewById(R.id.title_main);
        videoView = (FrameLayout) findViewById(R.id.video_view);
        webViewProgress = (ProgressBar) findViewById(R.id.webView_progress);
        webView = (WebView) findViewById(R.id.webView);
        findViewById(R.id.head_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WebViewActivity.this.finish();

            }
        });
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface",
            "AddJavascriptInterface"})
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initWebView(String urlsss) {

        // Settings are applied before loadUrl below so the first load already uses them.
        WebSettings websetting = webView.getSettings();

        // 自适应屏幕
        websetting.setBuiltInZoomControls(true);
        websetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // Wide viewport together with overview mode scales the page width to fit the screen.
        websetting.setUseWideViewPort(true);
        websetting.setLoadWithOverviewMode(true);

        websetting.setSavePassword(true);
        websetting.setSaveFormData(true);
        websetting.setJavaScriptEnabled(true);

        // 开启 Geolocation
        websetting.setGeolocationEnabled(true);
        websetting.setGeolocationDatabasePath(getFilesDir().getPath());
        websetting.setDefaultTextEncodingName("utf-8");

        // No HTTP cache, app cache or database storage, while DOM storage below stays on for page
        // scripts.
        websetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websetting.setAppCacheEnabled(false);
        websetting.setDatabaseEnabled(false);
        // 开启 DOM storage API功能
        websetting.setDomStorageEnabled(true);

        // 清理缓存
        clearCacheFolder(this.getCacheDir(), System.currentTimeMillis());

        // 不显示webview缩放按钮
        websetting.setBuiltInZoomControls(false);
        // 不支持缩放
        websetting.setSupportZoom(false);
        // 不显示缩放按钮
        websetting.setDisplayZoomControls(false);

        xwebchromeclient = new xWebChromeClient();

        // A second xWebChromeClient instance; see the note on xwebchromeclient.
        webView.setWebChromeClient(new xWebChromeClient());

        // 未传入 NativeUtil 时为本页面新建一个，不存入静态字段
        NativeUtil jsUtil = nativeUtil;
        if (jsUtil == null) {
            jsUtil = new NativeUtil(this);
        }
        jsUtil.setWebView(webView);

        // Page scripts reach the object under the name "nativeUtil".
        webView.addJavascriptInterface(jsUtil, "nativeUtil");

        webView.loadUrl(urlsss);

        new Handler();

        // The anonymous subclass keeps onPageFinished from xWebViewClientent and replaces its url
        // handling.
        webView.setWebViewClient(new xWebViewClientent() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView viewssss,
                                                    String urlssss) {
                // 禁止自动跳转应用，可根据业务需求调整判断逻辑
                if (!needIntercept(viewssss, urlssss)) {
                    viewssss.loadUrl(urlssss);
                    // token 只写给本页面所在的域名
                    String host = Uri.parse(urlssss).getHost();
                    if (host != null && host.equals(Uri.parse(url).getHost())) {
                        synCookies(urlssss);
                    }
                }

                // Always true, so the WebView never loads on its own: matched urls are handed to
                // an Intent and all others are loaded explicitly above.
                return true;
            }

        });

    }

    /**
     * 针对不能正常打开的 URL ，通过调用 intent 传递给相应的应用处理
     */
    private boolean needIntercept(final WebView view, final String url) {

        // Any exception is logged and treated as not intercepted, so the caller loads the url in
        // the WebView.
        try {
            Uri uri = Uri.parse(url);

            /**
             * 例如直接收到 URI
             * dialei://commodity?id=111111，转换成应用内部可识别的 URI 如下：
             * dialeiinner://commodity?id=111111，直接调用 intent 跳转应用内页面
             */
            String scheme = "dialei";
            String commodity = "commodity";

            // Scheme and host must both match exactly; only the id query value is carried into the
            // inner scheme, and a missing id becomes the text "null".
            if (scheme.equals(uri.getScheme()) && commodity.equals(uri.getHost())) {
                String path = uri.getQueryParameter("id");
                Uri transfromUri = Uri.parse("dialeiinner" + "://"
                        + commodity + "?id=" + path);

                Intent mIntent = new Intent(Intent.ACTION_VIEW);
                mIntent.setData(transfromUri);

                // If nothing handles the inner scheme, startActivity throws, the catch returns
                // false and the WebView loads the original url.
                WebViewActivity.this.startActivity(mIntent);

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;

    }

    // 是否正在显示全屏视频视图
    public boolean inCustomView() {
        // Non-null only between onShowCustomView and onHideCustomView.
        return (xCustomView != null);
    }

    // 全屏时按返加键执行退出全屏方法
    public void hideCustomView() {

        // Goes through the field instance; since the state lives in the activity, it still hides a
        // view shown through the WebView's own client.
        xwebchromeclient.onHideCustomView();

    }

    // 设置回退
    // 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves fullscreen first, then steps back in WebView history, and finishes only when
        // no history is left; each branch consumes the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) { // Back key pressed //全屏下返回键退出全屏
            if (inCustomView()) {
                hideCustomView();
                return true;
            } else { // 如果当前WebView不是全屏显示，则判断当前WebView是否可以返回上一步，如果可以则返回上一页，否则直接退出Activity
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                } else {
                    finish();
                    return true;
                }

            }
        }

        return super.onKeyDown(keyCode, event);
    }

    public class xWebChromeClient extends WebChromeClient {

        private Bitmap xdefaltvideo;
        private View xprogressvideo;

        // 配置权限 （在WebChromeClinet中实现）
        @Override
        public void onExceededDatabaseQuota(
                String url,
                String databaseIdentifier,
                long currentQuota,
                long estimatedSize,
                long totalUsedQuota,
                WebStorage.QuotaUpdater quotaUpdater) {

            // Grants 5 MB (5 * 1024 * 1024 = 5242880 bytes) whatever size is requested.
            quotaUpdater.updateQuota(5 * 1024 * 1024);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 设置进度条
            if (newProgress == 100) {
                webViewProgress.setVisibility(View.GONE);// 隐藏进度条
            } else {

                // Shows the bar again when a new load starts after an earlier one reached 100 and
                // hid it.
                if (View.GONE == webViewProgress.getVisibility()) {
                    webViewProgress.setVisibility(View.VISIBLE);// 显示进度条
                }
                webViewProgress.setProgress(newProgress);// 设置进度值
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onShowCustomView(View view,
                                     WebChromeClient.CustomViewCallback callback) {
            // Landscape is requested and the WebView hidden before the check for a view already
            // shown, so a second request still does both while the first view stays.
            WebViewActivity.this
                    .setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            webView.setVisibility(View.GONE);

            // 全屏显示WebView
            if (xCustomView != null) {
                // Only one custom view at a time: a second one is declined at once through its own
                // callback.
                callback.onCustomViewHidden();
                return;
            }

            videoView.addView(view);
            xCustomView = view;
            // 存储监听器
            xCustomViewCallback = callback;
            // 设置全屏视图可见性
            videoView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {
            // Returns early when nothing is shown, so repeated calls do nothing.
            if (xCustomView == null) {
                return;
            }

            WebViewActivity.this
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            xCustomView.setVisibility(View.GONE);

            // 从视图移除xCustomView
            videoView.removeView(xCustomView);
            // Cleared before the callback runs, so inCustomView reports false from here on.
            xCustomView = null;
            // 设置可见性
            videoView.setVisibility(View.GONE);
            // 调用监听器
            xCustomViewCallback.onCustomViewHidden();

            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // Decoded once and reused by this client instance.
            if (xdefaltvideo == null) {
                xdefaltvideo = BitmapFactory.decodeResource(getResources(),
                        R.drawable.videoicon);
            }
            return xdefaltvideo;
        }

        @Override
        public View getVideoLoadingProgressView() {

            if (xprogressvideo == null) {
                LayoutInflater inflater = LayoutInflater
                        .from(WebViewActivity.this);
                xprogressvideo = inflater.inflate(
                        R.layout.video_loading_progress, null);
            }
            return xprogressvideo;

        }

        @Override
        // 配置标题
        public void onReceivedTitle(WebView view, String title) {
            // Sets the activity title, not titleTx, so the title bar keeps the title from the
            // intent.
            setTitle(title);
        }

    }

    // 判断屏幕是否旋转的监听事件
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reached only when the manifest lets the activity handle orientation changes itself;
        // otherwise the activity is recreated.
        Log.i("testwebview", "=====<<<  onConfigurationChanged  >>>=====");
        super.onConfigurationChanged(newConfig);

        // 横屏
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            titleMain.setVisibility(View.GONE);

            Log.i("webview", "   现在是横屏1");

            // With islandport false, iqivi skips the fullscreen click after page loads.
            islandport = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            if (title != null && !title.equals("")) {

                titleMain.setVisibility(View.VISIBLE);
            }
            Log.i("webview", "   现在是竖屏1");
            islandport = true;
            // Returning to portrait on a matching page closes the activity through iqivi(0).
            iqivi(0);
        }
    }

    public class xWebViewClientent extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Every finished load on a matching page, while in portrait, sends the fullscreen
            // click.
            iqivi(1);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("webviewtest", "shouldOverrideUrlLoading: " + url);

            // Returning false lets the WebView load the url itself; the anonymous subclass in
            // initWebView replaces this.
            return false;
        }

    }

    // 仅对 iqiyi 页面：ischange 为 0 时关闭页面，否则竖屏下点击页面的全屏按钮
    private void iqivi(int ischange) {

        // Checks the start url only, not the page currently shown.
        if (!url.contains("iqiyi")) {
            return;
        }

        if (ischange == 0) {
            finish();
        } else {
            if (islandport) {

                // Runs a page script that relies on a jQuery-style $ and an element with class
                // fullScreen being on the page.
                webView.loadUrl("javascript:$('.fullScreen').click()");
            }
        }
    }

    /**
     * 清除缓存文件，删除修改时间早于 beforeTime 的文件，返回删除的数量
     */
    private int clearCacheFolder(File dir, long beforeTime) {
        int deletedFiles = 0;
        // A null dir or a plain file returns 0 without deleting.
        if (dir != null && dir.isDirectory()) {
            try {
                // Subdirectories are emptied first and then deleted if old enough; delete fails on
                // a directory that is not empty, and such a directory is not counted. With
                // beforeTime set to the current time, as initWebView passes, nearly every file
                // qualifies.
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, beforeTime);
                    }
                    if (child.lastModified() < beforeTime) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    // 同步cookie
    public void synCookies(String urlss) {
        // The token is read from HttpBaseService on each call, so a changed token is used from the
        // next navigation on.
        String cookie = "token=" + HttpBaseService.getToken();

        // createInstance must come before getInstance below; sync then flushes the cookie store.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(urlss, cookie);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Empty, as in the base class; the layout is set in onCreate.
     */
    @Override
    public void setRootView() {

    }
}
