/*
 * Tests the home tab and the news detail against the server. Private fragment fields of
 * MainActivity are read by reflection, and header views are taken from the list adapter and read
 * directly. Expected totals are fetched straight from the server with the same token. Each step
 * polls with waitFor, because the lists and headers fill in asynchronously.
 */
package com.evrarel.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evrarel.campus.bean.News;
import com.evrarel.campus.view.MainActivity;
import com.evrarel.campus.view.NewsDetailActivity;
import com.raltenia.core.http.HttpBaseService;
import com.raltenia.core.utils.Tools;

import org.junit.Test;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The home tab and the news detail. */
public class HomeTest extends AppTestBase {

    private MainActivity main;

    /**
     * Returns null until the fragment and its view exist, so the conditions passed to waitFor can
     * poll it safely.
     */
    private ListView list(String field, int id) {
        try {
            Field f = MainActivity.class.getDeclaredField(field);
            f.setAccessible(true);
            Fragment fr = (Fragment) f.get(main);
            return fr == null || fr.getView() == null ? null : (ListView) fr.getView().findViewById(id);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private View head(String field, int listId, int id) {
        ListView lv = list(field, listId);
        if (lv == null || lv.getAdapter() == null) return null;
        // getHeaderViewsCount() - 1 is the last header row; for a header position a
        // HeaderViewListAdapter returns the header view itself, so this is the view on screen.
        return lv.getAdapter().getView(lv.getHeaderViewsCount() - 1, null, lv).findViewById(id);
    }

    private String head(int id) {
        View v = head("mainFragment", R.id.normal_listview2, id);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    private void click(int id) {
        head("mainFragment", R.id.normal_listview2, id).performClick();
    }

    /**
     * Header and footer rows are not News items, so the instanceof check keeps only the news rows.
     */
    private List<News> news() {
        List<News> out = new ArrayList<>();
        ListView lv = list("mainFragment", R.id.normal_listview2);
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
            if (lv.getAdapter().getItem(i) instanceof News) out.add((News) lv.getAdapter().getItem(i));
        return out;
    }

    @SuppressWarnings("unchecked")
    private void expectTotals(String statsType, String type) throws Exception {
        Map<String, Object> t = (Map<String, Object>) ((Map<String, Object>) call(server.url()
                + "/api.example/qrpos/app-api/home-page-data?pageNum=1&statsType=" + statsType + "&type=" + type
                + "&token=" + HttpBaseService.getToken(), null).get("result")).get("totalSale");
        String sum = Tools.f2y(((Number) t.get("sum")).longValue()), count = String.valueOf(t.get("count"));
        waitFor(statsType + " " + type, () -> sum.equals(head(R.id.main_head_price1)) && count.equals(head(R.id.main_head_count)));
    }

    private void openHome() throws Exception {
        signIn("13900000002");
        main = start(MainActivity.class);
        expectTotals("today", "TRIPARTITE_PLATFORM");
        // The first page holds ten news items.
        waitFor("news", () -> news().size() == 10);
    }

    @Test
    public void homeShowsServerTotalsPerPeriodAndSourceAndOpensStatistics() throws Exception {
        openHome();
        View banners = head("mainFragment", R.id.normal_listview2, R.id.image_cycleview);
        assertEquals(2, ((ViewPager) ((ViewGroup) banners).getChildAt(0)).getAdapter().getCount());
        List<News> n = news();
        // Checks that create times strictly fall from row to row.
        for (int i = 1; i < n.size(); i++) assertTrue(n.get(i - 1).getCreateTime() > n.get(i).getCreateTime());
        assertEquals("校园支付系统升级通知", n.get(0).getTitle());

        click(R.id.main_date_btn2);
        expectTotals("yester", "TRIPARTITE_PLATFORM");
        click(R.id.main_date_btn3);
        expectTotals("week", "TRIPARTITE_PLATFORM");
        click(R.id.main_qiehuan_btn2);
        expectTotals("week", "EVRAREL");
        click(R.id.main_date_btn4);
        expectTotals("month", "EVRAREL");
        assertEquals("本月总金额(元)", head(R.id.total_title));

        click(R.id.today_btn);
        // Runs from the first of the current month to today, both in LocalDate's yyyy-MM-dd form,
        // joined by " - ".
        String range = LocalDate.now().withDayOfMonth(1) + " - " + LocalDate.now();
        // Waits until main.index becomes 1 and the statistics header shows that range.
        waitFor("statistics for the month", () -> main.index == 1 && head("dataSubFragment", R.id.normal_listview, R.id.datasub_date) != null
                && range.equals(((TextView) head("dataSubFragment", R.id.normal_listview, R.id.datasub_date)).getText().toString()));
    }

    @Test
    public void loadMoreAppendsTheNextPage() throws Exception {
        openHome();
        loadMore(list("mainFragment", R.id.normal_listview2));
        // The second page adds two rows after the first ten.
        waitFor("12 news", () -> news().size() == 12);
        assertEquals("寒假期间营业安排", news().get(10).getTitle());
        assertEquals("商户中心使用指南", news().get(11).getTitle());
    }

    @Test
    public void answerWithoutResultFailsAndAnEmptyNextPageKeepsTheRows() throws Exception {
        signIn("13900000002");
        // Removes "result" from every home-page-data answer, which should make the app show its
        // no-network view.
        editAnswers("home-page-data", j -> {
            j.remove("result");
            return j;
        });
        main = start(MainActivity.class);
        View noNet = main.findViewById(R.id.nonet_main);
        waitFor("the no-network view", () -> noNet.getVisibility() == View.VISIBLE);
        // Restores the server's normal answers before tapping the no-network view to retry.
        editAnswers("home-page-data", null);
        noNet.performClick();
        waitFor("news", () -> news().size() == 10);

        editAnswers("home-page-data", j -> {
            // The next page comes back with an empty list, which should give the 暂无数据 toast and
            // leave the ten rows in place.
            j.getJSONObject("result").getJSONObject("news").put("list", new JSONArray());
            return j;
        });
        loadMore(list("mainFragment", R.id.normal_listview2));
        waitFor("暂无数据", () -> "暂无数据".equals(lastToast()));
        assertEquals(10, news().size());
    }

    @Test
    public void tappedNewsOpensItsDetail() throws Exception {
        openHome();
        ListView lv = list("mainFragment", R.id.normal_listview2);
        News n = news().get(1);
        // One past the header count is the second news row, which matches news().get(1).
        lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, null, lv).findViewById(R.id.main_item_main).performClick();
        Intent i = nextStarted();
        assertEquals(NewsDetailActivity.class.getName(), className(i));
        String shown = screenText(start(i));
        // The time is formatted in the default time zone with the pattern the detail screen is
        // expected to show.
        assertTrue(shown, shown.contains(n.getTitle()) && shown.contains(n.getContent())
                && shown.contains(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(n.getCreateTime()))));
    }
}
