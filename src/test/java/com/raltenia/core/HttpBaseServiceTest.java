/*
 * Tests HttpBaseService against a MockWebServer that the JUnit rule starts and shuts down for each
 * test. Each callback writes its event into got as text, so one toString comparison checks both
 * the events and their order. The tests cover a POST with JSON body, token header, token cookie
 * and loading dialog; a 500 reply and an offline device reaching onFailure; the token stored in
 * preferences being sent; and two overlapping loading callbacks built by reflection.
 */
package com.raltenia.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.evrarel.campus.AppTestBase;
import com.raltenia.core.http.HttpBaseCallBack;
import com.raltenia.core.http.HttpBaseService;
import com.raltenia.core.ui.activity.CoreBaseActivity;
import com.raltenia.core.utils.Tools;

import java.lang.reflect.Constructor;
import java.util.*;

import okhttp3.mockwebserver.*;

import org.junit.Rule;
import org.junit.Test;
import org.kymjs.kjframe.http.HttpCallBack;
import org.robolectric.shadows.ShadowDialog;

/** HTTP calls. */
public class HttpBaseServiceTest extends AppTestBase {

    @Rule
    public final MockWebServer web = new MockWebServer();
    /**
     * Event log in order: "pre", "ok " plus the result's string form, the failure code and
     * message, and "finish".
     */
    private final List<String> got = new ArrayList<>();

    private HttpBaseCallBack callBack() {
        return new HttpBaseCallBack() {
            public void onPreStart() { got.add("pre"); }
            // For the body {"status":200,"result":{"n":1}} this records ok {"n":1}, so the result
            // field is handed over in that string form.
            public void onSuccess(Map<String, Object> m) { got.add("ok " + m.get("result")); }
            public void onFailure(int no, String msg) { got.add(no + " " + msg); }
            public void onFinish() { got.add("finish"); }
        };
    }

    @Test
    public void postSendsJsonAndTokenWithDialog() throws Exception {
        web.enqueue(new MockResponse().setBody("{\"status\":200,\"result\":{\"n\":1}}"));
        // An activity is started so the loading dialog has a window to show in; the dialog is
        // already up when post returns and gone after finish.
        start(CoreBaseActivity.class);
        HttpBaseService.setToken("tk1");
        HttpBaseService.post(web.url("/a").toString(), map("phone", "138"), callBack());
        assertNotNull(shownDialog());
        waitFor("finish", () -> got.contains("finish"));
        assertEquals("[pre, ok {\"n\":1}, finish]", got.toString());
        assertNull(shownDialog());
        RecordedRequest r = web.takeRequest();
        assertEquals("{\"phone\":\"138\"}", r.getBody().readUtf8());
        // The token goes out twice: as the dialei_token header and as a dialei_token cookie.
        assertEquals("tk1", r.getHeader("dialei_token"));
        assertEquals("dialei_token=tk1", r.getHeader("cookie"));
    }

    @Test
    public void serverErrorAndOfflineGoToOnFailure() throws Exception {
        web.enqueue(new MockResponse().setResponseCode(500).setBody("boom"));
        HttpBaseService.setToken("tk2");
        // The body of a 500 reply becomes the failure message, and the GET carries the token
        // cookie too.
        HttpBaseService.okGet(web.url("/g").toString(), null, callBack(), false);
        waitFor("finish", () -> got.contains("finish"));
        assertEquals("[pre, 500 boom, finish]", got.toString());
        assertEquals("dialei_token=tk2", web.takeRequest().getHeader("cookie"));

        got.clear();
        // With no active network, post fails at once with code 404 and the offline message, with
        // no "pre" event, and the request count stays at the one earlier request.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HttpBaseService.post(web.url("/p").toString(), map("a", 1), callBack());
        assertEquals("[404 无法访问网络，请检查网络连接, finish]", got.toString());
        assertEquals(1, web.getRequestCount());
    }

    @Test
    public void firstPostSendsTheSavedToken() throws Exception {
        web.enqueue(new MockResponse().setBody("{}"));
        // The token is only written to preferences here, not passed to setToken, yet the first
        // post sends it.
        Tools.setSharedPreferencesData("token", "tk9");
        HttpBaseService.post(web.url("/a").toString(), map("a", 1), callBack(), false);
        assertEquals("tk9", web.takeRequest().getHeader("dialei_token"));
    }

    @Test
    public void overlappingLoadingRequestsDismissBothDialogs() throws Exception {
        start(CoreBaseActivity.class);
        // HttpLoadingCallBack is not public, so its constructor is opened by reflection; the first
        // argument is true in both instances below.
        Constructor<?> c = Class.forName("com.raltenia.core.http.HttpLoadingCallBack")
                .getDeclaredConstructor(boolean.class, String.class, HttpBaseCallBack.class);
        c.setAccessible(true);
        HttpCallBack first = (HttpCallBack) c.newInstance(true, "/a", callBack());
        HttpCallBack second = (HttpCallBack) c.newInstance(true, "/b", callBack());
        // Both start before either finishes; every dialog shown must be closed afterwards, so one
        // finish must not leave the other's dialog open.
        first.onPreStart();
        second.onPreStart();
        first.onFinish();
        second.onFinish();
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
    }
}
