/*
 * Builds the custom views directly, using a MessageDetailsActivity as their context, and checks
 * how each one reads its styleable attributes, lays out, draws and reacts to touches. The second
 * test then runs the static string, number, URL, resource and date helpers on fixed inputs.
 * Drawing is observed through Drawn, a Canvas subclass that records what it is asked to draw
 * instead of painting it, and touches come from touch(). The two tests share no state. The date
 * check changes the default time zone and restores it in a finally block, so later tests see the
 * original zone.
 */
package com.qr.yiai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qr.yiai.cusview.CommonListPopupWindow;
import com.qr.yiai.cusview.CrProgressView;
import com.qr.yiai.cusview.MyViewPager;
import com.qr.yiai.cusview.ProgressView;
import com.qr.yiai.cusview.SwipRefreshViewPagerLayout;
import com.qr.yiai.cusview.VerticalScrollOnceTextView;
import com.qr.yiai.cusview.VerticalScrollTextView;
import com.qr.yiai.cusview.XViewPager;
import com.qr.yiai.cusview.circleview.RoundCacheView;
import com.qr.yiai.tools.AppFunctioUtil;
import com.qr.yiai.tools.DateUtil;
import com.qr.yiai.tools.HtmlSpanTools;
import com.qr.yiai.tools.MyURLUtils;
import com.qr.yiai.tools.NumberUtil;
import com.qr.yiai.tools.URLUtils;
import com.qr.yiai.ui.MessageDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** The spare controls, made from their styleable attributes as a layout gives them, and the spare utilities. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    @Test
    public void controlsTakeTheirAttributesAndDoTheirWork() {
        // setupActivity takes the activity through create, start and resume. This gives it a
        // window and a content view, which are needed for R.id.top_bar to be found when the popup
        // is anchored below.
        MessageDetailsActivity activity = Robolectric.setupActivity(MessageDetailsActivity.class);
        // The colour string is parsed with full alpha, so "#ff0000" reads back as 0xffff0000.
        CrProgressView circle = new CrProgressView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.crCircleColor, "#ff0000").addAttribute(R.attr.crProgressBorder, "4dp").build());
        assertEquals(0xffff0000, circle.getmCircleColor());
        // Without the border attribute, and with padding: the ring sits inside the padding.
        CrProgressView plain = new CrProgressView(activity);
        plain.setPadding(10, 10, 10, 10);
        // The view is laid out at 100 by 100 with 10 px padding on each side, so the drawable area
        // runs from 10 to 90 on both axes.
        plain.layout(0, 0, 100, 100);
        // This one recorder is reused later for the ProgressView draw. Only its last
        // round-rectangle colour matters there.
        Drawn drawn = new Drawn();
        plain.draw(drawn);
        // The first arc's oval is the view bounds shrunk by the padding: 0 + 10 = 10 and 100 - 10
        // = 90.
        assertEquals(new RectF(10, 10, 90, 90), drawn.arcs.get(0));
        // The second oval sits 4 px further in on every side (10 + 4 = 14 and 90 - 4 = 86), which
        // is the ring inset you get when no border attribute is set.
        assertEquals(new RectF(14, 14, 86, 86), drawn.arcs.get(1));

        VerticalScrollOnceTextView once = new VerticalScrollOnceTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mtvText, "新消息").addAttribute(R.attr.mtvColor, "#00ff00")
                .addAttribute(R.attr.mtvSize, "20px").addAttribute(R.attr.mtvBold, "true").build());
        // The attributes are applied to the first child TextView, not to the container itself.
        TextView line = (TextView) once.getChildAt(0);
        assertEquals("新消息", line.getText().toString());
        assertEquals(0xff00ff00, line.getCurrentTextColor());
        // A "20px" size is taken as raw pixels, so getTextSize reports exactly 20.
        assertEquals(20f, line.getTextSize(), 0.01);
        // Scrolling up: the new text comes in from below.
        once.previous();
        Transformation start = new Transformation();
        // The animation is initialised with a 100 by 40 child and a 100 by 40 parent. At its first
        // frame, the Y translation therefore equals the full 40 px height.
        once.getInAnimation().initialize(100, 40, 100, 40);
        once.getInAnimation().getTransformation(0, start);
        float[] at = new float[9];
        start.getMatrix().getValues(at);
        assertEquals(40f, at[Matrix.MTRANS_Y], 0.01);

        RoundCacheView round = new RoundCacheView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.riType, "circle").addAttribute(R.attr.riBorderRadius, "12dp").build());
        // A 4 by 4 bitmap gives the view something to draw.
        round.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(round);
        // Removing the view and adding it again runs it through detach and reattach. The assertion
        // then checks that the drawable is still held afterwards.
        content.removeView(round);
        content.addView(round);
        assertTrue(round.getDrawable() != null);
        VerticalScrollTextView scroll = new VerticalScrollTextView(activity);
        // setTextArr makes one TextView child per item, so two items give two children.
        scroll.setTextArr(new ArrayList<>(Arrays.asList("第一条", "第二条")));
        assertEquals("第一条", ((TextView) scroll.getChildAt(0)).getText().toString());
        assertEquals(2, scroll.getChildCount());
        // Both measure specs are EXACTLY, so each child is expected to fill the full 300 by 40.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 300, 40);
        assertEquals(300, scroll.getChildAt(0).getWidth());
        assertEquals(40, scroll.getChildAt(0).getHeight());
        // It keeps rotating, and a shorter list set later starts from its first item.
        scroll.setTextArr(new ArrayList<>(Arrays.asList("一", "二", "三")));
        scroll.startEffect();
        // The wait can only pass once the rotation has advanced from child 0 through child 1 to
        // child 2.
        Screens.waitFor("the third item", () -> scroll.getChildAt(2).getVisibility() == View.VISIBLE);
        scroll.stopEffect();
        scroll.setTextArr(new ArrayList<>(Arrays.asList("一", "二")));
        scroll.startEffect();
        // The second wait passes only if rotation over the new two children reaches index 1. This
        // means the position reached during the three-item run must be brought back into range of
        // the shorter list.
        Screens.waitFor("the second item", () -> scroll.getChildAt(1).getVisibility() == View.VISIBLE);
        scroll.stopEffect();

        ProgressView bar = new ProgressView(activity, null);
        // idleFor advances the paused main looper's clock, which runs the bar's animation steps
        // without any real waiting.
        bar.setProgress(150, 7);
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // A target of 150 has to drive the progress above 90 within three idled seconds.
        assertTrue(bar.getProgress() > 90);
        ProgressView bar2 = new ProgressView(activity, null);
        bar2.setProgress(40, 1);
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // The second target is set after the first has had time to settle, so the bar moves on
        // from about 40 toward 80.
        bar2.setProgress(80, 2);
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // The progress settles at the latest target, 80, within a tolerance of 1.
        assertEquals(80, bar2.getProgress(), 1);
        bar2.setcolorCurrent(0xff00ff00);
        bar2.draw(drawn);
        // drawRoundRect records its paint's colour, so this shows the rounded bar is painted with
        // the colour set just before.
        assertEquals(0xff00ff00, drawn.roundRectColour);

        assertEquals(45, MyViewPager.getRotationBetweenLines(10, 10, 20, 0));
        XViewPager pager = new XViewPager(activity, null);
        pager.setEnableScroll(false);
        // With scrolling disabled, the pager consumes no touches, not even the initial down.
        assertFalse(pager.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0)));
        SwipRefreshViewPagerLayout swipe = new SwipRefreshViewPagerLayout(activity, null);
        swipe.addView(pager);
        // The down is sent on its own first, so the layout has a starting point to measure the
        // following move from.
        swipe.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
        // A 50 px move sideways with no vertical change is not intercepted. The drag is left to
        // the pager child.
        assertFalse(swipe.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 0)));
        // A pull down that drifts a few pixels sideways at first still pulls to refresh.
        swipe.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
        // This first move is only 3 px across and 1 px down, which is too small to decide the
        // direction of the gesture.
        swipe.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 3, 1));
        // The later move to y 60 is what the layout intercepts.
        assertTrue(swipe.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 3, 60)));

        final int[] chosen = {-1};
        // The popup is showing right after construction, with no separate show call.
        CommonListPopupWindow popup = new CommonListPopupWindow(activity.findViewById(R.id.top_bar), activity, Arrays.asList("全部", "未使用"));
        popup.SetOnSelectListener(position -> chosen[0] = position);
        assertTrue(popup.isShowing());
        popup.setlocation(30, 200);
        // The window position is read back from the popup content's root view, whose layout params
        // are WindowManager params.
        WindowManager.LayoutParams placed = (WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
        assertEquals(30, placed.x);
        assertEquals(200, placed.y);
        ListView list = popup.getContentView().findViewById(R.id.commonlistpopupwindow_listview);
        // Clicking the row view for position 1 must report 1 to the listener and close the popup.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals(1, chosen[0]);
        assertFalse(popup.isShowing());
    }

    @Test
    public void utilitiesConvertAsWritten() {
        // The amount "12" is given the progress colour constant, and the unit "元" is given the
        // second constant. The spans come back in that order, which is why the two assertions
        // below use indexes 0 and 1.
        Spanned spanned = HtmlSpanTools.getBigHeaderSpanned(null, "12", HtmlSpanTools.HTML_SPAN_COLOR_PROGRESSTV_COLOR, 1,
                "元", HtmlSpanTools.HTML_SPAN_COLOR_TRANSPARENT_COLOR);
        ForegroundColorSpan[] colours = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        assertEquals(0xff7d0002, colours[0].getForegroundColor());
        assertEquals(0xffffffff, colours[1].getForegroundColor());
        // Only the date part before the space is kept.
        assertEquals("2026-12-17", DateUtil.parseYearAndMothAndDayByStr("2026-12-17 08:09:10"));
        // 3725000 ms is 3725 s, which is 1 h, 2 min and 5 s. Each field is zero-padded to two
        // digits.
        assertEquals("01:02:05", DateUtil.getHMS(3725000));
        // The last four digits of the card number are kept and wrapped in parentheses.
        assertEquals("(1234)", NumberUtil.bankLastFourNumByTixian("6222020202021234"));
        // 3.14159 is reduced to two decimal places.
        assertEquals(3.14f, NumberUtil.convertIndexChartMoney("3.14159"), 0.0001);
        // The value of k is replaced where it stands, and the order of the parameters and the
        // value of m are kept.
        assertEquals("http://a.example/p?k=5&m=2", URLUtils.updateUrlParam("k", "5", "http://a.example/p?k=1&m=2"));
        // The trailing slash is dropped before the query begins with "?".
        assertEquals("http://a.example/p?k=1", MyURLUtils.addUrlParam("k", "1", "http://a.example/p/"));
        assertEquals("2", MyURLUtils.getUrlParamValue("m", "http://a.example/p?k=1&m=2"));
        // A key that ends another key: only its own pair counts.
        assertEquals("http://a.example/p?uid=3&id=5", URLUtils.updateUrlParam("id", "5", "http://a.example/p?uid=3&id=4"));
        // MyURLUtils.updateUrlParam must match only the exact key "id", not the end of "uid", just
        // as URLUtils does.
        assertEquals("http://a.example/p?uid=3&id=5", MyURLUtils.updateUrlParam("id", "5", "http://a.example/p?uid=3&id=4"));
        // hasUrlParam must report no "id" when the only key present is "uid", in both utilities.
        assertFalse(URLUtils.hasUrlParam("id", "http://a.example/p?uid=3") || MyURLUtils.hasUrlParam("id", "http://a.example/p?uid=3"));

        ImageView image = new ImageView(RuntimeEnvironment.getApplication());
        // The first call on a view with no image sets the "on" resource and returns true.
        assertTrue(AppFunctioUtil.isSelected(image, R.mipmap.home_on_3x, R.mipmap.home_3x));
        assertEquals(R.mipmap.home_on_3x, shadowOf(image.getDrawable()).getCreatedFromResId());
        // The second call on the same view switches to the "off" resource and returns false.
        assertFalse(AppFunctioUtil.isSelected(image, R.mipmap.home_on_3x, R.mipmap.home_3x));
        assertEquals(R.mipmap.home_3x, shadowOf(image.getDrawable()).getCreatedFromResId());

        // Days split at local midnight: 05:00 and 20:00 of one day in Beijing are the same day.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            // After setDefault, the Calendar is built in the Shanghai zone. Both dates share the
            // seconds and milliseconds taken from the current time, so only the hour differs.
            Calendar day = Calendar.getInstance();
            day.set(2026, Calendar.DECEMBER, 17, 5, 0);
            Date early = day.getTime();
            day.set(Calendar.HOUR_OF_DAY, 20);
            // 05:00 and 20:00 on the same local day are zero days apart.
            assertEquals(0, DateUtil.daysBetween(day.getTime(), early));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Builds a single-pointer event whose down time and event time are both the current uptime,
     * with no meta state. The event is not recycled after use.
     */
    private static MotionEvent touch(int action, float x, float y) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    /** Keeps the ovals of the arcs drawn on it and the colour of the last rounded rectangle. */
    private static class Drawn extends Canvas {
        /**
         * Each entry is a copy of the oval, so it keeps the values the oval had at the moment of
         * the call.
         */
        final List<RectF> arcs = new ArrayList<>();
        int roundRectColour;

        /**
         * No override calls super, so nothing is painted. Canvas here needs no backing bitmap.
         */
        @Override
        public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
            arcs.add(new RectF(oval));
        }

        @Override
        public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
            roundRectColour = paint.getColor();
        }
    }
}
