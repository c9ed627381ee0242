package com.evrarel.campus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import campus.stub.CampusServer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.evrarel.campus.model.DBApi;
import com.raltenia.core.http.HttpBaseService;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

/**
 * Runs the app against the server replacement as its host would: a fresh server per test reached
 * through campus.server, the launcher activity or a screen started by intent, the main looper run
 * with real time for network callbacks, and each activity the app starts created in turn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {

    protected CampusServer server;
    protected Application app;
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        resetStatics();
        app = RuntimeEnvironment.getApplication();
        server = new CampusServer();
        server.start();
        System.setProperty("campus.server", server.url());
    }

    @After
    public void stopServer() throws Exception {
        try {
            com.evrarel.campus.utils.MsgReceiveUtil.close();
        } catch (Throwable ignored) {
        }
        System.clearProperty("campus.server");
        server.stop();
    }

    /** The app keeps state in static fields; Robolectric keeps classes between tests, so each test starts them afresh. */
    private void resetStatics() throws Exception {
        set("com.raltenia.core.utils.Tools", "context", RuntimeEnvironment.getApplication());
        set("com.raltenia.core.utils.Tools", "mHandler", null);
        set("com.raltenia.core.utils.Tools", "toast", null);
        set("com.raltenia.core.utils.Tools", "mSpeech", null);
        set("com.raltenia.core.utils.ActivityUtil", "instance", null);
        set("com.raltenia.core.http.HttpBaseService", "token", "");
        set("com.evrarel.campus.config.ServiceAddress", "instance", null);
        set("com.evrarel.campus.view.DataSubFragment", "startTime", null);
        set("com.evrarel.campus.view.DataSubFragment", "endTime", null);
        set("com.evrarel.campus.view.DataSubFragment", "payType", "TRIPARTITE_PLATFORM");
        set("com.evrarel.campus.view.DataSubFragment", "paixu", 0);
        set("com.evrarel.campus.view.MoneyLogListActivity", "oldTime", 0L);
        set("com.evrarel.campus.view.MoneyLogListActivity", "lastTime", 0L);
        set("com.evrarel.campus.view.MoneyLogListActivity", "id", "");
        set("com.evrarel.campus.view.MoneyLogListActivity", "deviceSn", "全部");
        set("com.evrarel.campus.view.MoneyLogListActivity", "orderMap", new LinkedHashMap<String, Boolean>());
        set("com.evrarel.campus.view.MainActivity", "finishTime", 0L);
        set("com.evrarel.campus.utils.MsgReceiveUtil", "webSocket", null);
        set("com.evrarel.campus.utils.MsgReceiveUtil", "deviceSocket", null);
        set("com.lzy.okhttpserver.download.DownloadManager", "instance", null);
        set("com.umeng.message.PushAgent", "instance", null);
        set("fm.jiecao.jcvideoplayer_lib.JCMediaManager", "instance", null);
    }

    private static void set(String cls, String name, Object value) throws Exception {
        Field f = Class.forName(cls).getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    // ---- running the app ----

    /** Opens the launcher activity with the launcher intent, as the launcher does. */
    protected Activity launch() {
        Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(i);
    }

    /** Creates the activity of this intent, as the host does for a startActivity. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            controllers.add(c);
            return (T) c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(new Intent(app, cls));
    }

    /** Leaves the activity as the host does on back: paused, stopped and destroyed. */
    protected void leave(Activity a) {
        for (ActivityController<? extends Activity> c : controllers) if (c.get() == a) c.pause().stop().destroy();
    }

    /** Recreates the activity as the host does after a rotation, with its saved state; returns the new one. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T recreate(T a) {
        for (ActivityController<? extends Activity> c : controllers) if (c.get() == a) return (T) c.recreate().get();
        throw new AssertionError("not started here");
    }

    private Dispatcher served;

    /** From now on the server's answers to this call pass through edit, as a server that answers otherwise would; null ends that. */
    protected void editAnswers(String call, UnaryOperator<JSONObject> edit) throws Exception {
        Field f = CampusServer.class.getDeclaredField("server");
        f.setAccessible(true);
        MockWebServer web = (MockWebServer) f.get(server);
        if (served == null) served = web.getDispatcher();
        Dispatcher d = served;
        web.setDispatcher(edit == null ? d : new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) throws InterruptedException {
                MockResponse a = d.dispatch(r);
                return r.getPath().contains(call) ? a.setBody(edit.apply(JSON.parseObject(a.getBody().readUtf8())).toJSONString()) : a;
            }
        });
    }

    /** Logs in as this phone's merchant through the server (SMS code), keeping the token and user info as the app does. */
    @SuppressWarnings("unchecked")
    protected void signIn(String phone) throws Exception {
        String base = server.url() + "/api.example/qrpos/app-api/";
        Map<String, Object> sent = call(base + "send/code", "{\"phoneNo\":\"" + phone + "\"}");
        String codeId = String.valueOf(((Map<String, Object>) sent.get("result")).get("phoneCodeId"));
        Map<String, Object> login = call(base + "phone-login", JSON.toJSONString(map("phoneNo", phone,
                "phoneCodeId", codeId, "code", server.lastSmsCode(phone))));
        String token = (String) ((Map<String, Object>) login.get("result")).get("accessToken");
        HttpBaseService.setToken(token);
        DBApi.saveUserInfo((Map<String, Object>) call(base + "user-info?token=" + token, null).get("result"));
    }

    /** One request to the server outside the app: a POST of this JSON, or a GET when it is null. */
    @SuppressWarnings("unchecked")
    protected static Map<String, Object> call(String url, String json) throws Exception {
        Request.Builder b = new Request.Builder().url(url);
        if (json != null) b.post(RequestBody.create(MediaType.get("application/json"), json));
        try (Response r = new OkHttpClient().newCall(b.build()).execute()) {
            return JSON.parseObject(r.body().string(), Map.class);
        }
    }

    /** Runs the main looper with real time until the condition holds; fails after the limit. */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            idle(50);
        }
    }

    /** Runs the main looper, and its clock, for about this many milliseconds of real time. */
    protected void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Waits for the app to start an activity and returns its intent (not created). */
    protected Intent nextStarted() {
        waitFor("a started activity", () -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Waits for the app to start an activity and creates it. */
    protected <T extends Activity> T follow() {
        return start(nextStarted());
    }

    protected static String className(Intent intent) {
        return intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    // ---- reading the screen ----

    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    protected static String screenText(Activity a) {
        return String.join("\n", texts(a.getWindow().getDecorView()));
    }

    protected static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Finds the first visible view showing exactly this text. */
    protected static View withText(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the list's "查看更多" footer, shown under its last row. */
    protected static void loadMore(ListView list) {
        ((View) withText(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list), "查看更多").getParent()).performClick();
    }

    protected static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
