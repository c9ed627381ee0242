/*
 * Drives the demo screens in Robolectric: the carousel and tabs of DemoActivity, the
 * MusicPlayActivity controls against a shadow MediaPlayer, and CoreBaseActivity.changeFragment
 * called by reflection. Time-based behaviour is stepped by advancing the main looper instead of
 * sleeping. The player helper reads the activity's private player field so the test can reach its
 * MediaPlayer's shadow state.
 */
package com.raltenia.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.evrarel.campus.AppTestBase;
import com.raltenia.core.demo.*;
import com.raltenia.core.ui.activity.CoreBaseActivity;
import com.raltenia.core.utils.PlayMusic;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.*;
import org.robolectric.shadows.util.DataSource;

/** The demo screens. */
public class DemoScreensTest extends AppTestBase {

    @Test
    public void demoCarouselCyclesAndTabsSwitchPages() {
        Activity a = start(DemoActivity.class);
        // The carousel is the first child of the R.id.image container; it is built with three
        // pages.
        ViewPager carousel = (ViewPager) ((ViewGroup) a.findViewById(R.id.image)).getChildAt(0);
        assertEquals(3, carousel.getAdapter().getCount());
        // Clicking the first page gives a toast naming parameter 1.
        carousel.getChildAt(0).performClick();
        assertEquals("你点击了参数1", lastToast());
        // 2.1 s of looper time is enough for the carousel to step exactly once, from page 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(1, carousel.getCurrentItem());
        ViewPager pages = a.findViewById(R.id.viewPager);
        // The tab labelled 上传管理 switches the pager to index 2.
        withText(a.findViewById(R.id.tab), "上传管理").performClick();
        assertEquals(2, pages.getCurrentItem());
    }

    @Test
    public void musicPlaysPausesSeeksAndStops() throws Exception {
        String url = "http://m.example/a.mp3";
        // The shadow player only knows URLs that are registered: this gives the URL a 10 000 ms
        // duration and a 50 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new MediaInfo(10000, 50));
        Activity a = start(new Intent(app, MusicPlayActivity.class).putExtra("path", url));
        SeekBar bar = a.findViewById(R.id.skbProgress);
        ShadowMediaPlayer p = shadowOf(player(a).mediaPlayer);
        // Play before a URL is loaded leaves the player IDLE; btnPlayUrl is what prepares and
        // starts it.
        a.findViewById(R.id.play).performClick();
        assertEquals(State.IDLE, p.getState());
        a.findViewById(R.id.btnPlayUrl).performClick();
        waitFor("playing", () -> p.getState() == State.STARTED);
        a.findViewById(R.id.btnPause).performClick();
        assertEquals(State.PAUSED, p.getState());
        a.findViewById(R.id.play).performClick();
        assertEquals(State.STARTED, p.getState());
        // setProgress does not fire the touch callback, so onStopTrackingTouch is called by hand;
        // progress 40 seeking to about 4000 ms of 10 000 means a bar maximum of 100.
        bar.setProgress(40);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4000, p.getCurrentPositionRaw(), 100);
        a.findViewById(R.id.btnStop).performClick();
        assertEquals(State.STOPPED, p.getState());
        // Stop puts the bar back to 0, and Play afterwards starts again from a stopped player.
        assertEquals(0, bar.getProgress());
        a.findViewById(R.id.play).performClick();
        waitFor("replay", () -> p.getState() == State.STARTED);
        // Leaving the screen releases the player, which the shadow reports as END.
        leave(a);
        assertEquals(State.END, p.getState());
    }

    @Test
    public void changeFragmentHidesTheShownOne() throws Exception {
        Activity a = start(DemoActivity.class);
        // changeFragment is not public, so it is reached by reflection with the platform Fragment
        // type.
        Method change = CoreBaseActivity.class.getDeclaredMethod("changeFragment", int.class, android.app.Fragment.class);
        change.setAccessible(true);
        android.app.Fragment first = new android.app.Fragment(), second = new android.app.Fragment();
        change.invoke(a, android.R.id.content, first);
        change.invoke(a, android.R.id.content, second);
        shadowOf(Looper.getMainLooper()).idle();
        // Adding the second fragment to the same container hides the first, and the second stays
        // visible.
        assertTrue(first.isHidden());
        assertFalse(second.isHidden());
    }

    /**
     * Reads the private player field of MusicPlayActivity.
     */
    private static PlayMusic player(Activity a) throws Exception {
        Field f = MusicPlayActivity.class.getDeclaredField("player");
        f.setAccessible(true);
        return (PlayMusic) f.get(a);
    }
}
