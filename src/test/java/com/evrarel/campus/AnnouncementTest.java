/*
 * Opens a stall, turns vibration off with saveZD(0) and taps the button that registers the device.
 * It waits for the registration and the device socket, then leaves the stall so that the stall's
 * own socket is closed. A payment is then spoken with no vibration; with saveZD(1) on the main
 * screen, a second payment is spoken and vibrates for 500 ms. After me_ts_btn unregisters the
 * device, a third payment is not spoken.
 */
package com.evrarel.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import com.evrarel.campus.model.DBApi;
import com.evrarel.campus.view.MainActivity;
import com.evrarel.campus.view.MoneyLogListActivity;
import com.raltenia.core.utils.Tools;

import org.junit.Test;

/** A payment of the announced stall is spoken on any screen while the registration stands. */
public class AnnouncementTest extends AppTestBase {

    @Test
    public void announcedStallIsSpokenOnAnyScreenUntilSwitchedOff() throws Exception {
        MoneyLogListActivity stall = StallOrdersTest.openStall(this);
        DBApi.saveZD(0);
        StallOrdersTest.head(stall).findViewById(R.id.money_list_head_lx_btn).performClick();
        waitFor("registered", () -> server.registrations().size() == 1);
        String device = "device:" + server.registrations().get(0).get("devicetoken");
        waitFor("device socket", () -> server.socketCount(device) == 1);
        leave(stall);
        // With the stall socket closed, only the device socket remains open to receive the later
        // payments.
        waitFor("stall socket closed", () -> server.socketCount("111") == 0);

        server.pay("111", "SN1110001", 1250, 1250, 2);
        waitFor("speech", () -> Tools.mSpeech != null);
        // An amount of 1250 is spoken as text containing 12.5.
        assertTrue(shadowOf(Tools.mSpeech).getLastSpokenText().contains("12.5"));
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertFalse(shadowOf(vibrator).isVibrating());

        DBApi.saveZD(1);
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.main_bottom_btn3).performClick();
        server.pay("111", "SN1110002", 300, 300, 5);
        waitFor("speech", () -> shadowOf(Tools.mSpeech).getLastSpokenText().contains("3元"));
        assertEquals(500, shadowOf(vibrator).getMilliseconds());

        main.findViewById(R.id.me_ts_btn).performClick();
        waitFor("unregistered", () -> server.registrations().isEmpty());
        server.pay("111", "SN1110001", 990, 990, 2);
        // A fixed wait, because the absence of speech has no condition to wait for; the last
        // spoken text must still be the 3元 payment.
        idle(500);
        assertTrue(shadowOf(Tools.mSpeech).getLastSpokenText().contains("3元"));
    }
}
