/*
 * Checks MyVideoPlayer opened with a URL extra: it plays the URL full screen in landscape, resumes
 * near the position saved in preferences under the URL, and saves the position again when the
 * screen goes away. A 60 s video with a 100 ms preparation delay is registered with the shadow
 * player. The test reaches the player through JCMediaManager's shared instance.
 */
package com.raltenia.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import com.evrarel.campus.AppTestBase;
import com.raltenia.core.utils.MyVideoPlayer;
import com.raltenia.core.utils.Tools;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The video screen. */
public class VideoPlayerTest extends AppTestBase {

    @Test
    public void playsFullScreenFromSavedPositionAndSavesIt() {
        String url = server.url() + "/v.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 100));
        // The saved position, 5000 ms, is stored under the URL itself as key.
        Tools.setSharedPreferencesData(url, "5000");
        ActivityController<MyVideoPlayer> c = Robolectric.buildActivity(MyVideoPlayer.class,
                new Intent(app, MyVideoPlayer.class).putExtra("url", url)).setup();
        ShadowMediaPlayer player = shadowOf(JCMediaManager.instance().mediaPlayer);
        waitFor("playing", () -> player.isReallyPlaying());
        assertEquals(DataSource.toDataSource(url), player.getDataSource());
        // About 4000 ms (±400) is expected, so playback resumes close to, and a little before, the
        // saved 5000 ms.
        assertEquals(4000, player.getCurrentPositionRaw(), 400);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, c.get().getRequestedOrientation());
        assertTrue((c.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        c.pause().stop().destroy();
        // After pause, stop and destroy, the value under the URL is at least 4000.
        assertTrue(Integer.parseInt(Tools.getSharedPreferencesData(url)) >= 4000);
    }
}
