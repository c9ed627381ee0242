/*
 * Tests the update prompt shown at launch and the version entry in the Me tab, both against a stub
 * campus server. The first test copies the server data with the version raised to 2.0, restarts
 * the server on that copy and points the app at it through the campus.server system property. It
 * then relaunches and answers the same dialog three ways: negative, positive and neutral.
 * startWithDialog and press are the shared steps: each launch must show the 2.0 title, and each
 * press must close the dialog. The second test keeps the unchanged data and expects a toast
 * instead of a dialog.
 */
package com.evrarel.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import campus.stub.CampusServer;

import com.evrarel.campus.view.LoginActivity;
import com.evrarel.campus.view.MainActivity;
import com.raltenia.core.utils.ActivityUtil;
import com.raltenia.core.utils.Tools;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** The update check at start and in Me > version. */
public class UpdateCheckTest extends AppTestBase {

    /**
     * Launches, waits until a dialog appears and checks that its title names version 2.0, so every
     * round of the first test proves the server copy is being read.
     */
    private AlertDialog startWithDialog() {
        launch();
        waitFor("the update dialog", () -> shownDialog() != null);
        AlertDialog d = (AlertDialog) shownDialog();
        assertEquals("发现新版本 2.0", String.valueOf(shadowOf(d).getTitle()));
        return d;
    }

    /**
     * Clicks one of the dialog's buttons, idles 200 ms of looper time and requires the dialog to
     * be closed.
     */
    private void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        idle(200);
        assertFalse(d.isShowing());
    }

    @Test
    public void newerVersionDialogCancelUpdateAndIgnore() throws Exception {
        // The edited copy goes to a temp directory so stubs/server-data.json stays as it is for
        // other tests; replaceFirst needs the exact spacing "versionCode": 1, or nothing is
        // replaced and the wait in startWithDialog times out.
        Path data = Files.createTempDirectory("campus").resolve("data.json");
        Files.writeString(data, Files.readString(Paths.get("stubs/server-data.json"), StandardCharsets.UTF_8)
                .replaceFirst("\"versionCode\": 1", "\"versionCode\": 2").replaceFirst("\"versionName\": \"1.0\"", "\"versionName\": \"2.0\""));
        // The running server is stopped before a new one serves the copy, and the system property
        // sends the app to the new URL.
        server.stop();
        server = new CampusServer(data.toString()).start();
        System.setProperty("campus.server", server.url());
        Tools.setSharedPreferencesData("isFirstStart", "1");

        // Negative starts no activity and leaves the current screen running.
        press(startWithDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertFalse(((Activity) ActivityUtil.getActivityContext()).isFinishing());

        press(startWithDialog(), DialogInterface.BUTTON_POSITIVE);
        // The two started intents may come in either order; the one with no component class is
        // taken as the install intent and the other must be the login screen.
        Intent a = nextStarted(), b = nextStarted(), install = className(a) == null ? a : b;
        assertEquals(LoginActivity.class.getName(), className(install == a ? b : a));
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A non-empty file behind the install URI shows the APK was downloaded, and the server log
        // names the path it was fetched from.
        assertTrue(new File(install.getData().getPath()).length() > 0);
        assertTrue(server.log().contains("GET api.example /apk/campus-1.0.apk"));

        // Neutral goes to login, and the next launch below shows no dialog right away.
        press(startWithDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(LoginActivity.class.getName(), className(nextStarted()));
        launch();
        assertEquals(LoginActivity.class.getName(), className(nextStarted()));
        assertNull(shownDialog());
    }

    @Test
    public void meVersionWithNoneNewerSaysLatest() throws Exception {
        Tools.setSharedPreferencesData("isFirstStart", "1");
        signIn("13900000002");
        launch();
        // Signed in and launched, the app lands on MainActivity; main_bottom_btn3 opens the Me
        // page, where me_version starts the check.
        MainActivity main = follow();
        main.findViewById(R.id.main_bottom_btn3).performClick();
        idle(100);
        main.findViewById(R.id.me_version).performClick();
        waitFor("the toast", () -> "已是最新版本！".equals(lastToast()));
        assertNull(shownDialog());
    }
}
