/*
 * Tests WebViewActivity: the URL and title it opens, the token cookie it sets, and the nativeUtil
 * JavaScript bridge. The bridge's toast, startActivity, resize and scan calls are driven directly,
 * and scan's result is fed back by starting the scan intent with a QR image file. The second test
 * checks that the token cookie is set only for the page's own host and that a reopened screen gets
 * a new bridge object. Native graphics mode gives bitmaps real pixels, which the QR image needs.
 */
package com.raltenia.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrarel.campus.AppTestBase;
import com.raltenia.core.http.HttpBaseService;
import com.raltenia.core.image.ImageTools;
import com.raltenia.core.ui.activity.CoreBaseActivity;
import com.raltenia.core.ui.activity.WebViewActivity;
import com.raltenia.core.utils.NativeUtil;
import com.uuzuche.lib_zxing.CreateQRImageTest;

import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The web page screen, its bridge and cookie sync. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebViewActivityTest extends AppTestBase {

    @Test
    public void opensUrlWithTokenCookieAndBridge() {
        String url = server.url() + "/page.html";
        HttpBaseService.setToken("tk3");
        // The static bridge is cleared before the screen is opened, so the screen registers its
        // own.
        WebViewActivity.setNativeUtil(null);
        WebViewActivity.startWebViewActivity(start(CoreBaseActivity.class), url, "帮助");
        Activity web = follow();
        WebView wv = web.findViewById(R.id.webView);
        assertEquals(url, shadowOf(wv).getLastLoadedUrl());
        assertTrue(screenText(web).contains("帮助"));
        // The token from setToken appears in the page's cookies as token=tk3.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("token=tk3"));

        NativeUtil js = (NativeUtil) shadowOf(wv).getJavascriptInterface("nativeUtil");
        js.toast("你好");
        idle(50);
        assertEquals("你好", lastToast());
        // The JSON keys become typed extras: "path" as a String and "vol" as a double.
        js.startActivity("com.raltenia.core.demo.MusicPlayActivity", "{\"path\":\"a.mp3\",\"vol\":0.75}");
        Intent i = nextStarted();
        assertEquals("a.mp3", i.getStringExtra("path"));
        assertEquals(0.75, i.getDoubleExtra("vol", 0), 0);
        // An unknown class name gives a toast naming it.
        js.startActivity("no.Such", "{}");
        idle(50);
        assertEquals("无法打开页面: no.Such", lastToast());
        // resize(100) sets the WebView height to 200 px.
        js.resize(100);
        assertEquals(200, wv.getLayoutParams().height);

        File f = new File(app.getCacheDir(), "qr.png");
        ImageTools.saveBitmap(new CreateQRImageTest().createQRImage("code \"42\""), f.getPath());
        js.scan();
        // The scan screen is started with the QR file as data, and the decoded text comes back to
        // the page as a javascript: call with its quotes escaped.
        start(nextStarted().setData(Uri.fromFile(f)));
        waitFor("scan result", () -> shadowOf(wv).getLastLoadedUrl().equals("javascript:nativeRecive.scan(\"code \\\"42\\\"\")"));
    }

    @Test
    public void tokenCookieStaysOnOwnHostAndEachScreenGetsItsBridge() {
        String url = server.url() + "/page.html";
        HttpBaseService.setToken("tk4");
        WebViewActivity.setNativeUtil(null);
        WebViewActivity.startWebViewActivity(start(CoreBaseActivity.class), url, "帮助");
        Activity web = follow();
        WebView wv = web.findViewById(R.id.webView);
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie(url, "sid=s1");
        WebViewClient client = shadowOf(wv).getWebViewClient();
        // A link on the same host keeps the page's other cookies and the token cookie.
        client.shouldOverrideUrlLoading(wv, server.url() + "/b.html");
        assertTrue(cookies.getCookie(url).contains("sid=s1"));
        assertTrue(cookies.getCookie(url).contains("token=tk4"));
        // For another host no cookie is set.
        client.shouldOverrideUrlLoading(wv, "http://other.example/x");
        assertNull(cookies.getCookie("http://other.example/x"));

        Object bridge = shadowOf(wv).getJavascriptInterface("nativeUtil");
        leave(web);
        WebViewActivity.startWebViewActivity(start(CoreBaseActivity.class), url, "帮助");
        WebView again = follow().findViewById(R.id.webView);
        // After leaving and reopening, the new screen's bridge is a different object.
        assertNotSame(bridge, shadowOf(again).getJavascriptInterface("nativeUtil"));
    }
}
