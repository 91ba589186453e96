/*
 * Walks the app's start path under Robolectric and prints what each screen shows instead of
 * asserting on it. start builds the launcher activity, advances the main looper so the splash's
 * delayed start runs, then repeatedly uses open to build whichever activity the previous one
 * started: the guide, paged to its end and left through its last page's button, then the main
 * screen. Each of three tab presses starts another activity, which is printed and backed out of.
 * Two Back key presses follow. settle mixes virtual looper time with real sleeps so background
 * work can post back, and print and collect walk the decor view tree.
 */
package com.qr.yiai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qr.yiai.fragment.GuidFragment;
import com.qr.yiai.ui.FirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The README's start command: launches the manifest's launcher activity as Android would (the
 * Application class first), walks the start path (splash, guide pages, main screen) and prints
 * what each screen shows.
 * Not a test (surefire skips it unless asked for with -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Activity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        print(first);
        // Two seconds of virtual looper time let the splash's delayed work run; without them
        // nothing is started yet and open would read a null intent.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Activity guide = open(first);
        ViewPager pages = (ViewPager) guide.findViewById(R.id.viewPager);
        // Starts at 1 because the pager already shows page 0; settling after each switch lets that
        // page's fragment be created and its work finish before the next one.
        for (int page = 1; page < pages.getAdapter().getCount(); page++) {
            pages.setCurrentItem(page);
            settle();
        }
        print(guide);
        for (Fragment page : ((FragmentActivity) guide).getSupportFragmentManager().getFragments()) {
            // The wanted page is picked by its "flag" argument of 3, not by its place in the
            // fragment list, which need not follow page order.
            if (page instanceof GuidFragment && page.getArguments().getInt("flag") == 3) {
                page.getView().findViewById(R.id.guide_fragment_tv).performClick();
            }
        }
        Activity main = open(guide);
        settle();
        print(main);
        // Each press is expected to start an activity; open builds it, print shows it and
        // onBackPressed closes it before the next press.
        for (int id : new int[]{R.id.navigation_button_main_twoRelative,
                R.id.navigation_button_main_threeRelative, R.id.navigation_button_main_fourRelative}) {
            main.findViewById(id).performClick();
            Activity login = open(main);
            print(login);
            login.onBackPressed();
        }
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The same key event is sent twice: the latest toast is read after the first press and the
        // finishing flag after the second, so the output shows what each press did.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        System.out.println("second Back: main screen finishing = " + main.isFinishing());
    }

    /** Starts the activity that the given one asked for, as the system would. */
    private static Activity open(Activity from) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each started activity
        // is opened at most once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        System.out.println(from.getClass().getSimpleName() + " -> " + intent.getComponent().getShortClassName()
                + (from.isFinishing() ? " (" + from.getClass().getSimpleName() + " finished)" : ""));
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // Building with the captured intent hands its extras to the new activity; setup runs
            // it through create, start, resume and visible.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main thread and the requests that the screen started finish. */
    private static void settle() {
        // Twenty rounds of 100 ms looper time and a 50 ms real sleep give about 2 s of virtual
        // time and 1 s of wall time. The real sleep lets work on other threads finish and post to
        // the main looper, which idleFor alone does not wait for.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends settling early.
                return;
            }
        }
    }

    /**
     * Prints the activity's simple name as a header, then one indented line for each shown text,
     * hint or image found under its decor view.
     */
    private static void print(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + " ==\n");
        collect(activity.getWindow().getDecorView(), out);
        System.out.print(out);
    }

    private static void collect(View view, StringBuilder out) {
        // isShown is false when the view or any ancestor is not visible, so returning here also
        // skips the whole hidden subtree.
        if (!view.isShown()) {
            return;
        }
        // Text wins over hint: an empty TextView with a hint prints the hint in brackets. An image
        // is printed only when it has a drawable and an id, because its resource entry name is
        // what gets printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            out.append("  [").append(((TextView) view).getHint()).append("]\n");
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null && view.getId() != View.NO_ID) {
            out.append("  <image ").append(view.getResources().getResourceEntryName(view.getId())).append(">\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
