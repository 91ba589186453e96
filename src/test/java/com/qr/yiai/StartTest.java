/*
 * Checks the start path with assertions. The splash shows its image and, after two seconds of
 * looper time, starts the guide and finishes; the guide has three pages, and its last page's
 * button starts MainActivity. A second splash started after that goes straight to MainActivity,
 * which opens on the home fragment with the home tab coloured. A tab press made without logging in
 * starts LoginActivity, and only the second of two Back presses finishes the main screen.
 */
package com.qr.yiai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qr.yiai.fragment.GuidFragment;
import com.qr.yiai.fragment.MainHomeFragment;
import com.qr.yiai.ui.FirstActivity;
import com.qr.yiai.ui.GuideActivity;
import com.qr.yiai.ui.LoginActivity;
import com.qr.yiai.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/** The start: splash, the guide the first time, then the main screen's home tab; a logged-out tab press asks for login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensGuideThenMainWithHomeTabAndLockedTabsAskForLogin() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        assertNotNull(((ImageView) first.findViewById(R.id.first_activity_img)).getDrawable());
        // Two seconds of virtual time fire the splash's delayed start; before that no activity has
        // been started.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pages = (ViewPager) guide.findViewById(R.id.viewPager);
        assertEquals(3, pages.getAdapter().getCount());
        // findViewById returns the first guide_fragment_tv in the tree, which is not shown while
        // page 0 is current.
        assertFalse(guide.findViewById(R.id.guide_fragment_tv).isShown());
        pages.setCurrentItem(2);
        // idle runs the pager's page change and fragment work so the third page's view exists
        // before the fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        View start = null;
        for (Fragment page : guide.getSupportFragmentManager().getFragments()) {
            // The third page is found by its "flag" argument of 3, not by its position in the
            // fragment list.
            if (page instanceof GuidFragment && page.getArguments().getInt("flag") == 3) {
                start = page.getView().findViewById(R.id.guide_fragment_tv);
            }
        }
        assertEquals("立即体验", ((TextView) start).getText().toString());
        start.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // This splash starts MainActivity rather than GuideActivity, so finishing the guide once
        // changed what the splash picks.
        first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        next = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof MainHomeFragment);
        // currentNavigationBarStatus is static, so it holds the last tab index set in this
        // process; 0 is the home tab.
        assertEquals(0, MainActivity.currentNavigationBarStatus);
        RelativeLayout homeTab = (RelativeLayout) main.findViewById(R.id.navigation_button_main_oneRelative);
        // The selected tab's first child is a TextView coloured app_theme.
        assertEquals(main.getResources().getColor(R.color.app_theme), ((TextView) homeTab.getChildAt(0)).getCurrentTextColor());

        // Nobody has logged in here, so pressing the second tab starts LoginActivity instead of
        // switching tabs.
        main.findViewById(R.id.navigation_button_main_twoRelative).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // A single Back leaves the main screen running; only the second press finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
