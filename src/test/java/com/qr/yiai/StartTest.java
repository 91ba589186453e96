package com.qr.yiai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qr.yiai.fragment.MainHomeFragment;
import com.qr.yiai.ui.FirstActivity;
import com.qr.yiai.ui.LoginActivity;
import com.qr.yiai.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/** The start: splash, then the main screen's home tab; a logged-out tab press asks for login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensMainWithHomeTabAndLockedTabsAskForLogin() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        assertNotNull(((ImageView) first.findViewById(R.id.first_activity_img)).getDrawable());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof MainHomeFragment);
        assertEquals(0, MainActivity.currentNavigationBarStatus);
        RelativeLayout homeTab = (RelativeLayout) main.findViewById(R.id.navigation_button_main_oneRelative);
        assertEquals(main.getResources().getColor(R.color.app_theme), ((TextView) homeTab.getChildAt(0)).getCurrentTextColor());

        main.findViewById(R.id.navigation_button_main_twoRelative).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
