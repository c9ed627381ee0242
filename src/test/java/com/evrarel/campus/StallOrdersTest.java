/*
 * Tests one stall's order list: the first page and totals, the channel breakdown, the push toggle,
 * the date and device filters, orders pushed over a socket, paging and a failed answer. openStall
 * signs in, asks the server for canteen 11's stalls, and starts the list for stall 111 with that
 * stall as JSON. openStall and most read helpers are package-visible because OrderDetailTest
 * reuses them. The helpers read through the list adapter around its header views: ids keeps only
 * MoneyLog items, and head takes the last header, which holds the totals and filter controls.
 */
package com.evrarel.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.evrarel.campus.bean.MoneyLog;
import com.evrarel.campus.config.MyBroadReceiveFlag;
import com.evrarel.campus.view.MoneyLogListActivity;
import com.raltenia.core.http.HttpBaseService;
import com.raltenia.core.json.JsonTools;
import com.raltenia.core.ui.listview.XListView;
import com.raltenia.core.utils.Tools;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** A stall's orders, and its paging and push rules. */
public class StallOrdersTest extends AppTestBase {

    /**
     * Today's order ids for stall 111, newest first, thirteen in all; the first page shows ten,
     * and loading more adds the other three.
     */
    static final List<String> TODAY = Arrays.asList("111000038", "111000037", "111000036", "111000013", "111000012",
            "111000011", "111000009", "111000008", "111000007", "111000005", "111000004", "111000003", "111000002");

    @Test
    public void ordersTotalsFiltersSwitchAndPush() throws Exception {
        MoneyLogListActivity a = openStall(this);
        waitFor("first page", () -> ids(a).size() == 10);
        assertEquals(TODAY.subList(0, 10), ids(a));
        // The header reads 11 orders while ten rows are loaded, so the totals come from the answer
        // and are not counted from the rows.
        assertEquals(Arrays.asList("130.50", "11"), totals(a));
        head(a).findViewById(R.id.order_channel_btn).performClick();
        // The channel breakdown adds up to the header: 51.50 + 40.00 + 30.00 + 9.00 = 130.50 and 4
        // + 3 + 3 + 1 = 11.
        assertEquals(Arrays.asList("微信", "51.50", " 元", "4", " 笔", "银联支付", "40.00", " 元", "3", " 笔",
                "支付宝", "30.00", " 元", "3", " 笔", "翼支付", "9.00", " 元", "1", " 笔"),
                texts(head(a).findViewById(R.id.order_channel_detail)));

        // The lx button registers push for the stall's bind id 111 on the server, and a second tap
        // removes it.
        head(a).findViewById(R.id.money_list_head_lx_btn).performClick();
        waitFor("registered", () -> server.registrations().size() == 1);
        assertEquals("111", server.registrations().get(0).get("bindId"));
        head(a).findViewById(R.id.money_list_head_lx_btn).performClick();
        waitFor("unregistered", () -> server.registrations().isEmpty());

        head(a).findViewById(R.id.order_list_date).performClick();
        Dialog d = shownDialog();
        LocalDate y = LocalDate.now().minusDays(1);
        // Picking yesterday as the start gives a range shown as yesterday 至 today. The range adds
        // one order worth 10.00, so the totals become 140.50 and 12.
        find(d.getWindow().getDecorView(), DatePicker.class).updateDate(y.getYear(), y.getMonthValue() - 1, y.getDayOfMonth());
        withText(d.getWindow().getDecorView(), "确定").performClick();
        waitFor("range", () -> totals(a).equals(Arrays.asList("140.50", "12")));
        assertEquals(y + " 至 " + y.plusDays(1), ((TextView) head(a).findViewById(R.id.order_list_date)).getText().toString());

        head(a).findViewById(R.id.order_device_btn).performClick();
        ListView devices = find(shownDialog().getWindow().getDecorView(), ListView.class);
        // The adapter items are device names as strings, and SN1110002 is clicked at its own
        // position.
        for (int i = 0; i < devices.getCount(); i++)
            if ("SN1110002".equals(devices.getAdapter().getItem(i))) devices.performItemClick(null, i, i);
        withText(shownDialog().getWindow().getDecorView(), "确定").performClick();
        waitFor("device", () -> ids(a).size() == 7);
        assertEquals(Arrays.asList("111000037", "111000013", "111000011", "111000009", "111000007", "111000004", "111000002"), ids(a));
        // Filtering to that device leaves seven rows, while the header counts 6 orders worth
        // 85.00.
        assertEquals(Arrays.asList("85.00", "6"), totals(a));

        // The socket for stall 111 must be open before paying, or the push would reach no
        // listener.
        waitFor("socket", () -> server.socketCount("111") > 0);
        Object paid = server.pay("111", "SN1110002", 2000, 2000, 2).get("id");
        waitFor("pushed order", () -> ids(a).get(0).equals(paid));
        // The pushed 20.00 order goes to the top and raises the totals from 85.00 and 6 to 105.00
        // and 7.
        assertEquals(Arrays.asList("105.00", "7"), totals(a));
    }

    @Test
    public void loadMoreAppendsTheSecondPage() throws Exception {
        MoneyLogListActivity a = openStall(this);
        waitFor("first page", () -> ids(a).size() == 10);
        XListView list = a.findViewById(R.id.normal_listview);
        loadMore(list);
        waitFor("second page", () -> ids(a).size() > 10);
        // Idles 300 ms so that any further page load lands before the exact list is compared.
        idle(300);
        assertEquals(TODAY, ids(a));
        // Once all thirteen orders are loaded, pulling to load more is switched off.
        assertFalse(list.getPullLoadEnable());
    }

    @Test
    public void pushedOrdersShowOnceAndOnlyOfTheShownSource() throws Exception {
        MoneyLogListActivity a = openStall(this);
        waitFor("first page", () -> ids(a).size() == 10);
        waitFor("socket", () -> server.socketCount("111") > 0);
        // A payment type 5 order is pushed first and is expected never to appear. The type 2 order
        // that follows becomes the top row.
        server.pay("111", "SN1110001", 800, 800, 5);
        Map<String, Object> p = server.pay("111", "SN1110001", 1000, 1000, 2);
        waitFor("pushed order", () -> ids(a).get(0).equals(p.get("id")));
        // Re-sending the pushed order and the order already at row 3 through the same broadcast
        // must change nothing, so each order shows once.
        Tools.sendReceiveBroad(MyBroadReceiveFlag.uplxMoneyLog, map("json", JSON.toJSONString(p)));
        Tools.sendReceiveBroad(MyBroadReceiveFlag.uplxMoneyLog, map("json", JsonTools.toJson(item(a, 3))));
        idle(300);
        List<String> expected = new ArrayList<>(TODAY.subList(0, 10));
        expected.add(0, (String) p.get("id"));
        assertEquals(expected, ids(a));
        // Only the one accepted push counts: 130.50 + 10.00 = 140.50 and 11 + 1 = 12.
        assertEquals(Arrays.asList("140.50", "12"), totals(a));
    }

    @Test
    public void answerWithoutResultFailsAndNoDevicesStillOffersAll() throws Exception {
        // An answer without its result field leaves the list on its no-network view.
        editAnswers("app-api/order-list", j -> {
            j.remove("result");
            return j;
        });
        MoneyLogListActivity a = openStall(this);
        View noNet = a.findViewById(R.id.nonet_main);
        waitFor("the no-network view", () -> noNet.getVisibility() == View.VISIBLE);
        // The second edit keeps the result but empties its devices array; tapping the no-network
        // view retries the load.
        editAnswers("app-api/order-list", j -> {
            j.getJSONObject("result").put("devices", new JSONArray());
            return j;
        });
        noNet.performClick();
        waitFor("first page", () -> ids(a).size() == 10);
        head(a).findViewById(R.id.order_device_btn).performClick();
        ListView devices = find(shownDialog().getWindow().getDecorView(), ListView.class);
        // With no devices, the picker still offers a single entry, 全部.
        assertEquals(1, devices.getCount());
        assertEquals("全部", devices.getAdapter().getItem(0));
    }

    @SuppressWarnings("unchecked")
    static MoneyLogListActivity openStall(AppTestBase t) throws Exception {
        t.signIn("13900000002");
        // The stall is taken from the server's own list, so the extra carries the same fields the
        // breakdown screen lists.
        Map<String, Object> canteen = call(t.server.url() + "/api.example/qrpos/app-api/v2/window-list?id=11&type=TRIPARTITE_PLATFORM&token="
                + HttpBaseService.getToken(), null);
        Object stall = ((List<Map<String, Object>>) ((Map<String, Object>) canteen.get("result")).get("subList")).stream()
                .filter(s -> "111".equals(s.get("id"))).findFirst().get();
        // Starts the list with source TRIPARTITE_PLATFORM and index 4 in the intent.
        return t.start(new Intent(t.app, MoneyLogListActivity.class).putExtra("type", "TRIPARTITE_PLATFORM")
                .putExtra("index", 4).putExtra("json", JSON.toJSONString(stall)));
    }

    static MoneyLog item(MoneyLogListActivity a, int row) {
        ListView list = a.findViewById(R.id.normal_listview);
        // Adapter positions include the headers, hence the offset. A position whose item is not a
        // MoneyLog throws ClassCastException.
        return (MoneyLog) list.getAdapter().getItem(list.getHeaderViewsCount() + row);
    }

    static List<String> ids(MoneyLogListActivity a) {
        ListView list = a.findViewById(R.id.normal_listview);
        List<String> out = new ArrayList<>();
        // Keeps only MoneyLog items, so header and footer positions are skipped and the result
        // lists loaded orders in display order.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof MoneyLog) out.add(((MoneyLog) list.getAdapter().getItem(i)).getId());
        return out;
    }

    static View head(MoneyLogListActivity a) {
        ListView list = a.findViewById(R.id.normal_listview);
        return list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list);
    }

    /**
     * Returns the header's amount text and order count text, in that order.
     */
    private static List<String> totals(MoneyLogListActivity a) {
        View h = head(a);
        return Arrays.asList(((TextView) h.findViewById(R.id.order_total_price)).getText().toString(),
                ((TextView) h.findViewById(R.id.order_total_count)).getText().toString());
    }

    /**
     * Depth-first search that returns the first view of the class, the root included, or null when
     * none matches.
     */
    static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) return found;
            }
        return null;
    }
}
