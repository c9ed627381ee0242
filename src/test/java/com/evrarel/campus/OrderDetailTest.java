/*
 * Checks the order detail screen, which shows an order as alternating label and value rows. One
 * test reaches it by tapping a row in a stall's order list. The other builds records directly,
 * passes them as JSON in the intent, and compares the list rows flattened into newline-joined
 * text. A record that holds only a payment type closes the screen with a toast.
 */
package com.evrarel.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.evrarel.campus.bean.MoneyLog;
import com.evrarel.campus.view.MoneyDetailActivity;
import com.evrarel.campus.view.MoneyLogListActivity;
import com.raltenia.core.json.JsonTools;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The detail of an order. */
public class OrderDetailTest extends AppTestBase {

    @Test
    public void rowTapShowsTheRecord() throws Exception {
        MoneyLogListActivity a = StallOrdersTest.openStall(this);
        waitFor("orders", () -> StallOrdersTest.ids(a).size() == 10);
        MoneyLog log = StallOrdersTest.item(a, 8);
        ListView list = a.findViewById(R.id.normal_listview);
        // The adapter position adds the header count. Row 8 is the ninth order of today,
        // 111000007, a refunded 7.00 WeChat payment.
        list.getAdapter().getView(list.getHeaderViewsCount() + 8, null, list).findViewById(R.id.money_list_main).performClick();
        // Both times are formatted from the record's own millisecond strings, so the expectation
        // does not depend on when the fixture data was made.
        assertEquals(String.join("\n", "7.00", "已退款", "食堂", "第一食堂", "档口", "面食档口", "设备号", "SN1110002",
                "订单编号", "111000007", "支付方式", "微信", "创建时间", time(log.getCreateTime()), "付款时间", time(log.getPayTime()),
                "付款账号", "wx_****5678", "订单金额", "7.00", "退款金额", "7.00", "实付金额", "7.00"), rows(follow()));
    }

    @Test
    public void surchargeDiscountNamesAndMissingRecord() {
        // Payment type 5, with 500 ordered and 550 paid, shows a +0.50 surcharge row. It also adds
        // name and card number rows after the paid amount.
        String wallet = rows(detail(server.pay("111", "SN1110001", 500, 550, 5, null, "赵同学", "20230010")));
        assertTrue(wallet, wallet.contains("支付方式\n校园钱包") && wallet.contains("付款账号\n赵同学")
                && wallet.endsWith("订单金额\n5.00\n就餐加成费\n+0.50\n实付金额\n5.50\n姓名\n赵同学\n校园卡号\n20230010"));
        // Payment type 1, with 1500 ordered and 1350 paid, shows the difference as a -1.50
        // discount. An account with no name reads 未领卡用户, and no name row follows.
        String other = rows(detail(server.pay("111", "SN1110002", 1500, 1350, 1)));
        assertTrue(other, other.contains("支付方式\n支付宝") && other.contains("付款账号\n未领卡用户")
                && other.endsWith("订单金额\n15.00\n优惠金额\n-1.50\n实付金额\n13.50"));
        assertFalse(other.contains("姓名"));
        // A record holding only a payment type makes the screen finish itself and toast 订单不存在.
        Activity none = detail(map("payType", 2));
        assertTrue(none.isFinishing());
        assertEquals("订单不存在", lastToast());
    }

    /**
     * Passes the map through MoneyLog and back to JSON, so the extra has the shape that JsonTools
     * writes for the bean.
     */
    private Activity detail(Map<String, Object> record) {
        MoneyLog log = JsonTools.toBean(JSON.toJSONString(record), MoneyLog.class);
        return start(new Intent(app, MoneyDetailActivity.class).putExtra("json", JsonTools.toJson(log)));
    }

    /**
     * The string must hold decimal epoch milliseconds, or parseLong throws. The result is
     * formatted in the JVM's default time zone.
     */
    private static String time(String ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(ms)));
    }

    /**
     * Builds the view of every adapter position, header rows included, and joins all of their
     * texts with newlines, so labels and values alternate in the result.
     */
    private static String rows(Activity a) {
        ListView list = a.findViewById(R.id.normal_listview);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.addAll(texts(list.getAdapter().getView(i, null, list)));
        return String.join("\n", out);
    }
}
