/*
 * Checks the main screen after a signed-in start with push enabled. A push registration must carry
 * the saved bind id and the user id, the bottom tabs must leave exactly one page visible, and back
 * presses must follow a press-twice rule that sends the app to the home screen instead of
 * finishing it.
 */
package com.evrarel.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evrarel.campus.model.DBApi;
import com.evrarel.campus.view.MainActivity;

import org.junit.Test;

/** The main screen. */
public class MainScreenTest extends AppTestBase {

    @Test
    public void tabsBacksAndPushLogin() throws Exception {
        signIn("13900000002");
        DBApi.saveTS(1);
        DBApi.saveTSID("111");
        MainActivity main = start(MainActivity.class);
        waitFor("push login", () -> server.registrations().size() == 1);
        assertEquals("111", server.registrations().get(0).get("bindId"));
        assertEquals("10002", server.registrations().get(0).get("userId"));

        // Taps the tabs with indexes 1, 2, 0, 1 in turn so that every page is created and one is
        // revisited; the last tap leaves index 1 as the only visible page of the three.
        for (int i : new int[]{1, 2, 0, 1}) {
            main.findViewById(new int[]{R.id.main_bottom_btn1, R.id.main_bottom_btn2, R.id.main_bottom_btn3}[i]).performClick();
            idle(50);
        }
        ViewGroup pages = main.findViewById(R.id.main_fragment);
        assertEquals(3, pages.getChildCount());
        for (int i = 0; i < 3; i++) assertEquals(i == 1, pages.getChildAt(i).getVisibility() == View.VISIBLE);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        waitFor("the hint", () -> "再按一次退出程序".equals(lastToast()));
        // Waiting past two seconds lets the first hint lapse, so the next press only shows the
        // hint again and starts nothing; the press right after it counts as the second and opens
        // the home screen.
        idle(2100);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertNull(shadowOf(app).peekNextStartedActivity());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        Intent home = nextStarted();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // The app leaves through a home intent while the activity itself stays alive.
        assertFalse(main.isFinishing());
    }
}
