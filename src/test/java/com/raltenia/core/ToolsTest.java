/*
 * Tests the helpers in Tools, TimeUtil, StringUtil and ClassUtil, and JsonTools, each case pinned
 * with concrete inputs and expected outputs. The money and number formatters are checked for
 * grouping, rounding and locale; the date helpers for round trips, bad input and use from several
 * threads at once. Preferences, toasts, broadcasts, notifications, speech and sound are checked
 * through Robolectric shadows. The bean converters are checked for type conversion and for null
 * fields; JSON for nested lists.
 */
package com.raltenia.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import com.evrarel.campus.AppTestBase;
import com.evrarel.campus.bean.*;
import com.raltenia.core.demo.MusicPlayActivity;
import com.raltenia.core.json.JsonTools;
import com.raltenia.core.utils.*;

import java.math.BigDecimal;
import java.util.*;
import java.util.concurrent.*;

import org.junit.Test;
import org.robolectric.shadows.*;

/** Helpers, and JsonTools. */
public class ToolsTest extends AppTestBase {

    @Test
    public void moneyCountsAndNumbers() {
        // f2y takes cents: 123456 gives 1,234.56 and -150 gives -1.50.
        assertEquals("1,234.56", Tools.f2y(123456));
        assertEquals("-1.50", Tools.f2y(-150));
        assertEquals("1,234,567", Tools.countformat(1234567));
        // 1.23456 to three places rounds up to 1.235.
        assertEquals("1.235", Tools.roundByScale(1.23456, 3));
        // A whole float drops its ".0".
        assertEquals("3", Tools.float2String(3f));
        assertEquals("3.5", Tools.float2String(3.5f));
        // The String overload keeps the decimals it is given, while the double overload rounds to
        // two places: 1234.567 gives 1,234.57.
        assertEquals("1,234.5", Tools.NumberFormat("1234.5"));
        assertEquals("12,345", Tools.NumberFormat(12345));
        assertEquals("1,234.57", Tools.NumberFormat(1234.567));
        // A sign and an exponent count as numeric.
        assertTrue(Tools.IsNumeric("-1.5e3"));
        assertFalse(Tools.IsNumeric("1a"));
        // f2y follows the default locale, so under Germany's the separators swap; the finally
        // restores the locale for other tests.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("1.234,56", Tools.f2y(123456));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void datesAndTimeUtil() throws Exception {
        // stringToLong reads "yyyy-MM-dd HH:mm:ss" and longToString gives the same text back.
        long t = Tools.stringToLong("2024-01-02 03:04:05");
        assertEquals("2024-01-02 03:04:05", Tools.longToString(t, "yyyy-MM-dd HH:mm:ss"));
        // Text that does not parse gives 0.
        assertEquals(0, Tools.stringToLong("bad"));
        // Formatting with a date-only pattern cuts the time to midnight of that day.
        assertEquals(Tools.stringToLong("2024-01-02 00:00:00"), Tools.longToDate(t, "yyyy-MM-dd").getTime());
        assertEquals("2024-01-02 03:04:05", TimeUtil.toDateTime(new Date(t)));
        assertEquals(TimeUtil.getZeroTime(new Date(t)), TimeUtil.strToDate("2024-01-02"));
        // strToDate gives null for text that does not parse.
        assertNull(TimeUtil.strToDate("x"));
        Date day = TimeUtil.strToDate("2024-01-02");
        // Four threads each parse and format the same day 2000 times; a single wrong result makes
        // that run return false.
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Future<Boolean>> runs = new ArrayList<>();
        for (int k = 0; k < 4; k++) {
            runs.add(pool.submit(() -> {
                for (int i = 0; i < 2000; i++) {
                    if (!day.equals(TimeUtil.strToDate("2024-01-02")) || !"2024-01-02".equals(TimeUtil.toDate(day))) return false;
                }
                return true;
            }));
        }
        for (Future<Boolean> run : runs) assertTrue(run.get());
        pool.shutdown();
    }

    @Test
    public void preferencesToastAndBroadcast() {
        Tools.setSharedPreferencesData("k", "v");
        assertEquals("v", Tools.getSharedPreferencesData("k"));
        // A missing key reads back as "".
        assertEquals("", Tools.getSharedPreferencesData("none"));
        Tools.toast(12);
        idle(50);
        assertEquals("12", lastToast());
        // The first argument lands under BroadReceiveFlag.FLAG in place of the map's own "g"; the
        // int keeps its type, and the Date value is not sent.
        Tools.sendReceiveBroad("f", map("a", "x", "n", 3, "o", new Date(), BroadReceiveFlag.FLAG, "g"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent i = sent.get(sent.size() - 1);
        assertEquals(BroadReceiveFlag.BASE_ACTIVITY, i.getAction());
        assertEquals("f", i.getStringExtra(BroadReceiveFlag.FLAG));
        assertEquals(3, i.getIntExtra("n", 0));
        assertFalse(i.hasExtra("o"));
    }

    @Test
    public void urlQueryStringAndClassUtil() {
        // The query parameters come back as a map, with the URL before the "?" under "url".
        assertEquals(Map.of("a", "1", "b", "x", "url", "http://h.example/p/q"), Tools.urlToMap("http://h.example/p/q?a=1&b=x"));
        Map<String, String> q = new LinkedHashMap<>();
        // An empty map leaves the path as it is; otherwise the entries follow in map order, so a
        // LinkedHashMap is used.
        assertEquals("/p", Tools.MapToUrl("/p", q));
        q.put("a", "1");
        q.put("b", "2");
        assertEquals("/p?a=1&b=2", Tools.MapToUrl("/p", q));
        assertEquals("?a=1&b=x", Tools.map2get(map("a", 1, "b", "x")));
        // A null argument makes isNotBank false.
        assertTrue(StringUtil.isNotBank("a", "b"));
        assertFalse(StringUtil.isNotBank("a", null));
        // map2Bean converts values to the bean's types: int 7 becomes the String "7", and
        // "1700000000000" becomes a long; content, not given, stays null.
        News n = (News) ClassUtil.map2Bean(map("id", 7, "title", "a", "createTime", "1700000000000"), News.class);
        assertEquals("7", n.getId());
        assertEquals(1700000000000L, n.getCreateTime());
        assertNull(n.getContent());
        // bean2Map leaves out the null content field.
        assertEquals(Map.of("id", "7", "title", "a", "createTime", 1700000000000L), ClassUtil.bean2Map(n));
        Date d = new Date(1700000000000L);
        // 12.5 becomes BigDecimal "12.5", whose scale matches, so equals holds; the Date arrives
        // as the same value.
        Sum sum = (Sum) ClassUtil.map2Bean(map("total", 12.5, "day", d), Sum.class);
        assertEquals(new BigDecimal("12.5"), sum.total);
        assertEquals(d, sum.day);
        // Grouping by title puts both entries of n under "a".
        assertEquals(2, ClassUtil.bean2ListMap(Arrays.asList(n, new News(), n), "title").get("a").size());
    }

    /**
     * A target bean with a BigDecimal and a Date property, read back through its package-private
     * fields.
     */
    public static class Sum {
        BigDecimal total;
        Date day;
        public void setTotal(BigDecimal total) { this.total = total; }
        public void setDay(Date day) { this.day = day; }
    }

    @Test
    public void shortToastSpeechNotificationAndSound() {
        Tools.shortToast("短");
        idle(50);
        assertEquals("短", lastToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());

        Tools.tts(app, "收款1元");
        ShadowTextToSpeech speech = shadowOf(Tools.mSpeech);
        // Speech is checked only after onInit(SUCCESS) is fired by hand, so the text must be
        // spoken once the engine is ready.
        speech.clearLastSpokenText();
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("收款1元", speech.getLastSpokenText());

        // Two notifications, ids 1 and 2; the second's PendingIntent must carry n = 2, so each id
        // keeps its own extras.
        for (int n = 1; n <= 2; n++) {
            Tools.showNotification(app, n, "t", "c", R.drawable.videoicon, new Intent(app, MusicPlayActivity.class).putExtra("n", n));
        }
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals(2, shadowOf(shadowOf(nm).getNotification(2).contentIntent).getSavedIntent().getIntExtra("n", 0));

        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Every source reports 100 ms, so 300 ms of idling lets the sound play out and the player
        // reach END.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Tools.playMp3Res(R.drawable.videoicon);
        idle(300);
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void jsonNestedListsComeBackAsBeans() {
        // Empty and null JSON both give null.
        assertNull(JsonTools.toBean("", News.class));
        assertNull(JsonTools.toBean(null, News.class));
        // The elements of a nested list come back as typed beans, so getTitle works on them.
        HomePageData home = JsonTools.toBean("{\"news\":{\"list\":[{\"title\":\"t\"}]}}", HomePageData.class);
        assertEquals("t", home.getNews().getList().get(0).getTitle());
        DataSubBean sub = JsonTools.toBean("{\"result\":{\"list\":[{\"price\":300,\"payPrice\":250}]}}", DataSubBean.class);
        // The element is written back to JSON and read as a MoneyLog; its price field holds 300
        // while getPrice() reports 250.
        MoneyLog log = JsonTools.toBean(JsonTools.toJson(sub.getResult().getList().get(0)), MoneyLog.class);
        assertEquals(300, log.price);
        assertEquals(250, log.getPrice());
    }
}
