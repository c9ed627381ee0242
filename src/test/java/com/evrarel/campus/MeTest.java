/*
 * Exercises the Me tab for a signed-in user whose saved settings have push on and the ZD value at
 * 0. Each test step checks one part of the tab in order: the profile text, the ZD switch, the
 * notification settings intent, the mail chooser on the about screen, turning push off and logging
 * out. Later steps rely on earlier ones, because the request log and the stored values carry
 * across the whole test.
 */
package com.evrarel.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.evrarel.campus.model.DBApi;
import com.evrarel.campus.view.AboutActivity;
import com.evrarel.campus.view.LoginActivity;
import com.evrarel.campus.view.MainActivity;
import com.raltenia.core.http.HttpBaseService;

import org.junit.Test;

import java.time.LocalDate;

/** The Me tab. */
public class MeTest extends AppTestBase {

    @Test
    public void meShowsUserAndItsSwitchesAboutAndLogoutWork() throws Exception {
        // Seeds the stored settings before the main screen starts so that the tab reads them: push
        // flag 1 with bind id 111, a stall name, and ZD 0.
        signIn("13900000002");
        DBApi.saveTS(1);
        DBApi.saveTSID("111");
        DBApi.saveTSName("面食档口");
        DBApi.saveZD(0);
        MainActivity main = start(MainActivity.class);
        waitFor("push login", () -> server.registrations().size() == 1);
        main.findViewById(R.id.main_bottom_btn3).performClick();
        idle(50);
        String screen = screenText(main);
        // The opening date is expected 120 days before today, so the check holds on any run date;
        // 已开启 reflects the push flag saved as 1.
        for (String s : new String[]{"李师傅快餐", "10002", "开通日期: " + LocalDate.now().minusDays(120), "面食档口", "已开启"})
            assertTrue(s, screen.contains(s));

        ImageView zd = main.findViewById(R.id.me_zd_img);
        assertEquals(R.drawable.switch_icon0, shadowOf(zd.getDrawable()).getCreatedFromResId());
        // Each tap flips the stored ZD value between 0 and 1 and swaps the switch drawable to
        // match, so two taps return to the starting state.
        main.findViewById(R.id.me_zd_btn).performClick();
        assertEquals(1, DBApi.getZD());
        assertEquals(R.drawable.switch_icon1, shadowOf(zd.getDrawable()).getCreatedFromResId());
        main.findViewById(R.id.me_zd_btn).performClick();
        assertEquals(0, DBApi.getZD());
        assertEquals(R.drawable.switch_icon0, shadowOf(zd.getDrawable()).getCreatedFromResId());

        main.findViewById(R.id.me_sys_notice_btn).performClick();
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        main.findViewById(R.id.me_about).performClick();
        AboutActivity about = follow();
        about.findViewById(R.id.me_email).performClick();
        // The mail intent arrives wrapped in a chooser, so the real SENDTO intent is read from its
        // EXTRA_INTENT.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:contact@mail.example", mail.getDataString());

        // Turning push off must remove the server registration, store 0 and show the empty-state
        // view.
        main.findViewById(R.id.me_ts_btn).performClick();
        waitFor("announcement off", () -> server.registrations().isEmpty());
        assertEquals(0, DBApi.getTS());
        assertEquals(View.VISIBLE, main.findViewById(R.id.me_ts_none).getVisibility());

        // Logout is confirmed through the dialog's positive button. The login screen then starts
        // with login=1 and an empty token.
        main.findViewById(R.id.me_exitlogin).performClick();
        ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), className(login));
        assertEquals(1, login.getIntExtra("login", 0));
        assertEquals("", HttpBaseService.getToken());
        // The count covers the whole request log, not only the calls made by the logout tap.
        assertEquals(2, server.log().stream().filter(l -> l.endsWith("/qrpos-notice/api/logout")).count());
    }
}
