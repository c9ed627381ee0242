/*
 * Checks where the launcher sends the app. It goes to the guide on a first start, and to the main
 * screen once the first-start flag is set and a valid token is saved. It goes to login when the
 * server rejects the saved token, and that token is then cleared.
 */
package com.evrarel.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.evrarel.campus.utils.guide.GuideViewPagerActivity;
import com.evrarel.campus.view.LoginActivity;
import com.evrarel.campus.view.MainActivity;
import com.raltenia.core.http.HttpBaseService;
import com.raltenia.core.utils.Tools;

import org.junit.Test;

/** The launcher start. */
public class StartTest extends AppTestBase {

    @Test
    public void firstStartShowsGuideThenSavedTokenOpensMain() throws Exception {
        // With no first-start flag saved, the launch starts the guide and finishes itself.
        Activity start = launch();
        assertEquals(GuideViewPagerActivity.class.getName(), className(nextStarted()));
        assertTrue(start.isFinishing());

        // Setting the flag to 1 skips the guide on the next launch.
        Tools.setSharedPreferencesData("isFirstStart", "1");
        signIn("13900000002");
        launch();
        assertEquals(MainActivity.class.getName(), className(nextStarted()));
    }

    @Test
    public void rejectedTokenIsClearedAndLoginOpens() {
        Tools.setSharedPreferencesData("isFirstStart", "1");
        HttpBaseService.setToken("not-a-token");
        launch();
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), className(next));
        // Either null or an empty string counts as cleared.
        assertTrue(HttpBaseService.getToken() == null || HttpBaseService.getToken().isEmpty());
    }
}
