/*
 * Tests the statistics breakdown. It starts on the main screen's second tab and drills from
 * schools to canteens to stalls, and a tapped row opens each deeper level as a new screen. Every
 * check compares the screen with the same list call made directly to the test server. The expect
 * helper waits until the header total and count match the server's figures, then checks each row's
 * rank, name, amount and count. The helpers reach the fragment's list by reflection through the
 * field screen, so screen must be reassigned after each open or recreate.
 */
package com.evrarel.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrarel.campus.view.DataSubActivity;
import com.evrarel.campus.view.MainActivity;
import com.evrarel.campus.view.MoneyLogListActivity;
import com.raltenia.core.http.HttpBaseService;
import com.raltenia.core.utils.Tools;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The sales breakdown, its date range, source, sort and channel breakdown. */
public class SalesBreakdownTest extends AppTestBase {

    /**
     * The screen whose fragment list the helpers read. It is set by statistics() and reassigned
     * whenever a deeper level or a recreated screen is started.
     */
    private Activity screen;

    private ListView list() {
        try {
            // Looks the field up by name on the screen's runtime class, so both screen types must
            // declare dataSubFragment; a missing field surfaces as an AssertionError.
            Field f = screen.getClass().getDeclaredField("dataSubFragment");
            f.setAccessible(true);
            Fragment fr = (Fragment) f.get(screen);
            // Returns null while the fragment or its view does not exist yet, which lets waitFor
            // keep polling through loading.
            return fr == null || fr.getView() == null ? null : (ListView) fr.getView().findViewById(R.id.normal_listview);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private View head(int id) {
        ListView lv = list();
        if (lv == null || lv.getAdapter() == null) return null;
        // The last header view holds the totals, date, source and sort controls. A null return
        // means the list or its adapter is not ready.
        return lv.getAdapter().getView(lv.getHeaderViewsCount() - 1, null, lv).findViewById(id);
    }

    private String text(int id) {
        View v = head(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /**
     * Row i is counted after the headers. Unlike head, this helper assumes the list and adapter
     * already exist.
     */
    private View row(int i) {
        ListView lv = list();
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> expect(String call, String query) throws Exception {
        Map<String, Object> r = (Map<String, Object>) call(server.url() + "/api.example/qrpos/app-api/v2/" + call
                + "?desc=sum&token=" + HttpBaseService.getToken() + query, null).get("result");
        // The server's sum is a whole number that Tools.f2y turns into the amount text the screen
        // shows, so both sides use the same conversion.
        String sum = Tools.f2y(((Number) r.get("sum")).longValue()), count = String.valueOf(r.get("count"));
        waitFor(call + query, () -> sum.equals(text(R.id.datasub_total_price)) && count.equals(text(R.id.datasub_total_order_count)));
        List<Map<String, Object>> sub = (List<Map<String, Object>>) r.get("subList");
        // Each row must begin with No. and its rank, then the name, the amount, " 元", the count
        // and " 笔", in the server's order; the default ranking therefore follows desc=sum.
        for (int i = 0; i < sub.size(); i++) {
            Map<String, Object> s = sub.get(i);
            String shown = String.join("|", texts(row(i)));
            assertTrue(shown, shown.startsWith("No." + (i + 1) + "|" + s.get("value") + "|"
                    + Tools.f2y(((Number) s.get("sum")).longValue()) + "| 元|" + s.get("count") + "| 笔"));
        }
        // Returns the per-channel figures so that the caller can check the channel breakdown.
        return (List<Map<String, Object>>) r.get("payChannelStats");
    }

    /**
     * Taps row i and returns the intent it started without starting it, so the caller can first
     * check its target.
     */
    private Intent open(int i) {
        row(i).findViewById(R.id.datasub_main).performClick();
        return nextStarted();
    }

    /**
     * Signs in, starts the main screen and opens its second tab, which shows the school level.
     */
    private void statistics() throws Exception {
        signIn("13900000002");
        screen = start(MainActivity.class);
        screen.findViewById(R.id.main_bottom_btn2).performClick();
    }

    private void pick(LocalDate from) {
        head(R.id.sub_date_btn).performClick();
        Dialog d = shownDialog();
        // Finds the date picker by position: the root is the first child of the content frame, and
        // the picker is the root's third child. A change to the dialog layout moves these indexes.
        // DatePicker months are zero-based, hence the minus one.
        ViewGroup root = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        ((DatePicker) root.getChildAt(2)).updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        withText(root, "确定").performClick();
    }

    @Test
    public void schoolsCanteensStallsThenStallOrders() throws Exception {
        statistics();
        // The school level has no id. Its single school opens canteen-list with id=1, and that
        // level's first canteen opens window-list with id=11.
        expect("org-list", "&type=TRIPARTITE_PLATFORM");
        assertEquals("学校总数1个", text(R.id.datasub_list_name));
        Intent school = open(0);
        assertEquals(DataSubActivity.class.getName(), className(school));
        screen = start(school);
        expect("canteen-list", "&id=1&type=TRIPARTITE_PLATFORM");
        screen = start(open(0));
        expect("window-list", "&id=11&type=TRIPARTITE_PLATFORM");
        assertEquals("档口总数2个", text(R.id.datasub_list_name));

        // paixu2 puts 川菜档口 first and paixu1 brings 面食档口 back to the top, so the two sort buttons
        // give different orders for the same two stalls.
        head(R.id.paixu2_tx).performClick();
        assertEquals("[No.1, 川菜档口]", texts(row(0)).subList(0, 2).toString());
        head(R.id.paixu1_tx).performClick();
        assertEquals("[No.1, 面食档口]", texts(row(0)).subList(0, 2).toString());

        // The stall level opens the order list instead of another breakdown, and passes the stall
        // as JSON with id 111.
        Intent stall = open(0);
        assertEquals(MoneyLogListActivity.class.getName(), className(stall));
        assertEquals("111", JSON.parseObject(stall.getStringExtra("json")).getString("id"));
    }

    @Test
    public void recreatedScreensHoldOneLoadedLevel() throws Exception {
        statistics();
        Activity main = screen;
        expect("org-list", "&type=TRIPARTITE_PLATFORM");
        screen = start(open(0));
        expect("canteen-list", "&id=1&type=TRIPARTITE_PLATFORM");
        // A recreated level must reload its data and still hold a single child under datasub_main,
        // so the fragment is not added twice. The main screen is checked the same way after idling
        // 100 ms.
        screen = recreate(screen);
        expect("canteen-list", "&id=1&type=TRIPARTITE_PLATFORM");
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.datasub_main)).getChildCount());
        main = recreate(main);
        idle(100);
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.main_fragment)).getChildCount());
    }

    @Test
    public void sourceSwitchDateRangeAndChannelToggle() throws Exception {
        statistics();
        expect("org-list", "&type=TRIPARTITE_PLATFORM");
        // The second source button reloads with type=EVRAREL and hides the channel button; the
        // first button switches back.
        head(R.id.sub_top_btn2).performClick();
        expect("org-list", "&type=EVRAREL");
        assertEquals(View.GONE, head(R.id.datasub_channel_btn).getVisibility());
        head(R.id.sub_top_btn1).performClick();
        expect("org-list", "&type=TRIPARTITE_PLATFORM");

        // A start date six months back is refused with a toast, and the header keeps 今日数据. Ten
        // days back is accepted and sent as ISO start and end dates ending today.
        pick(LocalDate.now().minusMonths(6));
        waitFor("refusal", () -> "只能查询近6个月的数据".equals(lastToast()));
        assertEquals("今日数据", text(R.id.datasub_date));
        LocalDate from = LocalDate.now().minusDays(10), to = LocalDate.now();
        pick(from);
        List<Map<String, Object>> channels = expect("org-list", "&start=" + from + "&end=" + to + "&type=TRIPARTITE_PLATFORM");
        assertEquals(from + " - " + to, text(R.id.datasub_date));

        ViewGroup detail = (ViewGroup) head(R.id.datasub_channel_detail);
        List<String> names = new ArrayList<>();
        for (Map<String, Object> c : channels) names.add((String) c.get("payChannelName"));
        // Each breakdown child's first text must match a channel name from the server, which is
        // removed once it is matched. A duplicate or extra row fails here, and the isEmpty check
        // catches a missing one.
        for (int i = 0; i < detail.getChildCount(); i++) assertTrue(names.remove(texts(detail.getChildAt(i)).get(0)));
        assertTrue(names.isEmpty());
        // The breakdown starts hidden, and each tap on the channel button toggles it.
        assertEquals(View.GONE, detail.getVisibility());
        head(R.id.datasub_channel_btn).performClick();
        assertEquals(View.VISIBLE, detail.getVisibility());
        head(R.id.datasub_channel_btn).performClick();
        assertEquals(View.GONE, detail.getVisibility());
    }
}
