/*
 * On first launch the launcher opens the guide, whose pager has three pages. The last page shows
 * 数据统计 and a 立即体验 button, which starts LoginActivity and finishes the guide. A second launch goes
 * straight to LoginActivity, so the guide is only shown once.
 */
package com.evrarel.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.evrarel.campus.utils.guide.GuideViewPagerActivity;
import com.evrarel.campus.view.LoginActivity;

import org.junit.Test;

/** The first-start guide. */
public class GuideTest extends AppTestBase {

    @Test
    public void guidePagesLeadToLoginAndAreNotShownAgain() {
        launch();
        GuideViewPagerActivity guide = follow();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.app_guide_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(screenText(guide).contains("实时收款"));
        pager.setCurrentItem(2, false);
        // Runs the looper so the pager lays out the new page before its text is read.
        idle(50);
        assertTrue(screenText(guide).contains("数据统计"));
        withText(guide.getWindow().getDecorView(), "立即体验").performClick();
        assertEquals(LoginActivity.class.getName(), className(nextStarted()));
        assertTrue(guide.isFinishing());

        launch();
        assertEquals(LoginActivity.class.getName(), className(nextStarted()));
    }
}
