package com.evrarel.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.evrarel.campus.model.DBApi;
import com.evrarel.campus.view.MoneyLogListActivity;
import com.raltenia.core.utils.Tools;

import org.junit.Test;

/** Job 15: a pushed payment of the announced stall is spoken. */
public class AnnouncementTest extends AppTestBase {

    @Test
    public void announcedStallIsSpokenAndVibratesOthersAreNot() throws Exception {
        signIn("13900000002");
        DBApi.saveTS(1);
        DBApi.saveTSID("112");
        Intent open = new Intent(app, MoneyLogListActivity.class).putExtra("json", "{\"id\":\"111\",\"value\":\"面食档口\"}");
        start(open);
        waitFor("the socket", () -> server.socketCount("111") == 1);
        server.pay("111", "SN1110001", 800, 800, 2);
        waitFor("the order", () -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> i.hasExtra("json")));
        assertNull(Tools.mSpeech);

        DBApi.saveTSID("111");
        DBApi.saveZD(0);
        server.pay("111", "SN1110001", 1250, 1250, 2);
        waitFor("speech", () -> Tools.mSpeech != null);
        assertTrue(shadowOf(Tools.mSpeech).getLastSpokenText().contains("12.5"));
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertFalse(shadowOf(vibrator).isVibrating());

        DBApi.saveZD(1);
        server.pay("111", "SN1110002", 300, 300, 5);
        waitFor("speech", () -> shadowOf(Tools.mSpeech).getLastSpokenText().contains("3元"));
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
    }
}
