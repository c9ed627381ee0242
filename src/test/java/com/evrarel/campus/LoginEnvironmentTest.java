/*
 * Drives the login screen to check a hidden environment switch. Tapping the title twelve times
 * sends the Alipay login to the Qa host. Each later start of the login screen then shows an
 * environment prompt until the positive button is chosen, after which login goes to the production
 * host again.
 */
package com.evrarel.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.evrarel.campus.view.LoginActivity;
import com.evrarel.campus.view.MainActivity;
import com.raltenia.core.utils.Tools;

import org.junit.Test;

/** The test environment switch on the login screen. */
public class LoginEnvironmentTest extends AppTestBase {

    private void alipayLoginGoesTo(LoginActivity login, String host) {
        // The log length is recorded first so that only requests made by this click are searched;
        // requests from an earlier login to the other host would otherwise satisfy the contains
        // check.
        int n = server.log().size();
        login.findViewById(R.id.login_zfb_btn).performClick();
        assertEquals(MainActivity.class.getName(), className(nextStarted()));
        assertTrue(server.log().subList(n, server.log().size()).contains("POST " + host + " /qrpos/app-api/signature"));
    }

    /**
     * While Qa is active, each fresh start of the login screen is expected to show the environment
     * prompt. The chosen button is pressed and the looper idled 100 ms so that its effect lands
     * before the next start.
     */
    private void chooseOnNextLogin(int button) {
        start(LoginActivity.class);
        AlertDialog d = (AlertDialog) shownDialog();
        assertEquals("环境提示", String.valueOf(shadowOf(d).getTitle()));
        d.getButton(button).performClick();
        idle(100);
    }

    @Test
    public void twelveTitleTapsSwitchToQaAndEitherChoiceIsKept() {
        Tools.setSharedPreferencesData("isFirstStart", "1");
        launch();
        LoginActivity login = follow();
        assertNull(shownDialog());
        TextView title = (TextView) login.findViewById(R.id.title_tx);
        // Eleven taps leave the title unchanged and the twelfth flips it to Qa, so the count is an
        // exact threshold.
        for (int i = 0; i < 11; i++) title.performClick();
        assertEquals("登录", title.getText().toString());
        title.performClick();
        assertEquals("登录-Qa", title.getText().toString());
        alipayLoginGoesTo(login, "qa-api.example");

        // Negative keeps Qa, which is why the prompt shows again on the next start; positive leads
        // to a start with no prompt and a login against api.example.
        chooseOnNextLogin(DialogInterface.BUTTON_NEGATIVE);
        chooseOnNextLogin(DialogInterface.BUTTON_POSITIVE);
        LoginActivity prod = start(LoginActivity.class);
        assertNull(shownDialog());
        alipayLoginGoesTo(prod, "api.example");
    }
}
