/*
 * Opens the screen shown to users without merchant rights and checks that its call button hands
 * the merchant line to the dialer as a tel: URI.
 */
package com.evrarel.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evrarel.campus.view.NotLoginActivity;

import org.junit.Test;

/** The no-rights screen's call button. */
public class NotLoginTest extends AppTestBase {

    @Test
    public void callButtonOpensDialerWithMerchantLine() {
        NotLoginActivity a = start(NotLoginActivity.class);
        assertTrue(screenText(a).contains("商家权限"));
        a.findViewById(R.id.call_phone).performClick();
        // ACTION_DIAL only fills in the dialer and places no call.
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02100000000", dial.getDataString());
    }
}
