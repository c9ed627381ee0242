/*
 * Taps the Alipay button twice. With the server's default merchant, MainActivity is started and
 * the stored user's nickname is 张记餐饮. After the server is switched to merchant 10003, the same tap
 * starts NotLoginActivity.
 */
package com.evrarel.campus;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.evrarel.campus.model.DBApi;
import com.evrarel.campus.view.LoginActivity;
import com.evrarel.campus.view.MainActivity;
import com.evrarel.campus.view.NotLoginActivity;

import org.junit.Test;

/** Alipay login. */
public class AlipayLoginTest extends AppTestBase {

    @Test
    public void alipayLoginOpensMainAndNoRightsOpensNotLogin() {
        Activity login = start(LoginActivity.class);
        login.findViewById(R.id.login_zfb_btn).performClick();
        assertEquals(MainActivity.class.getName(), className(nextStarted()));
        assertEquals("张记餐饮", DBApi.getUserInfo().getNickName());

        // Only the server's answer to the next Alipay login changes; a fresh LoginActivity is
        // started for the second tap.
        server.setAlipayMerchant("10003");
        login = start(LoginActivity.class);
        login.findViewById(R.id.login_zfb_btn).performClick();
        assertEquals(NotLoginActivity.class.getName(), className(nextStarted()));
    }
}
