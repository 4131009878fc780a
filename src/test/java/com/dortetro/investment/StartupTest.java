/*
 * Checks the first-run path from the guide pages into the main page, which must have three tab
 * indicators. It then builds the activity a second time in the same test and expects the main page
 * on top once the splash page is gone.
 */
package com.dortetro.investment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.dortetro.investment.core.GuideFragment;
import com.dortetro.investment.core.MainFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartupTest extends AppTest {
    @Test
    public void firstLaunchShowsTheGuideThenTheTabs_laterLaunchGoesStraightToTheTabs() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        page(GuideFragment.class);
        ((ViewPager) view(R.id.guide_viewPager)).setCurrentItem(2);
        click(R.id.guide_screen_btn_enter);
        page(MainFragment.class);
        assertEquals(3, ((ViewGroup) view(R.id.tabmain_indicator)).getChildCount());

        // Builds a new activity within the same test run, so anything the first run saved is still
        // in place when this launch chooses which page to show.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !(top() instanceof com.dortetro.investment.core.SplashFragment));
        assertTrue(top() instanceof MainFragment);
    }
}
