package com.qr.yiai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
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
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** The spare controls, made from their styleable attributes as a layout gives them, and the spare utilities. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    @Test
    public void controlsTakeTheirAttributesAndDoTheirWork() {
        MessageDetailsActivity activity = Robolectric.setupActivity(MessageDetailsActivity.class);
        CrProgressView circle = new CrProgressView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.crCircleColor, "#ff0000").addAttribute(R.attr.crProgressBorder, "4dp").build());
        assertEquals(0xffff0000, circle.getmCircleColor());

        VerticalScrollOnceTextView once = new VerticalScrollOnceTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mtvText, "新消息").addAttribute(R.attr.mtvColor, "#00ff00")
                .addAttribute(R.attr.mtvSize, "20px").addAttribute(R.attr.mtvBold, "true").build());
        TextView line = (TextView) once.getChildAt(0);
        assertEquals("新消息", line.getText().toString());
        assertEquals(0xff00ff00, line.getCurrentTextColor());
        assertEquals(20f, line.getTextSize(), 0.01);

        new RoundCacheView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.riType, "circle").addAttribute(R.attr.riBorderRadius, "12dp").build());
        VerticalScrollTextView scroll = new VerticalScrollTextView(activity);
        scroll.setTextArr(new ArrayList<>(Arrays.asList("第一条", "第二条")));
        assertEquals("第一条", ((TextView) scroll.getChildAt(0)).getText().toString());
        assertEquals(2, scroll.getChildCount());

        ProgressView bar = new ProgressView(activity, null);
        bar.setProgress(150, 7);
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertTrue(bar.getProgress() > 90);

        assertEquals(45, MyViewPager.getRotationBetweenLines(10, 10, 20, 0));
        XViewPager pager = new XViewPager(activity, null);
        pager.setEnableScroll(false);
        assertFalse(pager.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0)));
        SwipRefreshViewPagerLayout swipe = new SwipRefreshViewPagerLayout(activity, null);
        swipe.addView(pager);
        swipe.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
        assertFalse(swipe.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 50)));

        final int[] chosen = {-1};
        CommonListPopupWindow popup = new CommonListPopupWindow(activity.findViewById(R.id.top_bar), activity, Arrays.asList("全部", "未使用"));
        popup.SetOnSelectListener(position -> chosen[0] = position);
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.commonlistpopupwindow_listview);
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals(1, chosen[0]);
        assertFalse(popup.isShowing());
    }

    @Test
    public void utilitiesConvertAsWritten() {
        Spanned spanned = HtmlSpanTools.getBigHeaderSpanned(null, "12", HtmlSpanTools.HTML_SPAN_COLOR_PROGRESSTV_COLOR, 1,
                "元", HtmlSpanTools.HTML_SPAN_COLOR_TRANSPARENT_COLOR);
        ForegroundColorSpan[] colours = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        assertEquals(0xff7d0002, colours[0].getForegroundColor());
        assertEquals(0xffffffff, colours[1].getForegroundColor());
        assertEquals("2026-12-17", DateUtil.parseYearAndMothAndDayByStr("2026-12-17 08:09:10"));
        assertEquals("01:02:05", DateUtil.getHMS(3725000));
        assertEquals("(1234)", NumberUtil.bankLastFourNumByTixian("6222020202021234"));
        assertEquals(3.14f, NumberUtil.convertIndexChartMoney("3.14159"), 0.0001);
        assertEquals("http://a.example/p?k=5&m=2", URLUtils.updateUrlParam("k", "5", "http://a.example/p?k=1&m=2"));
        assertEquals("http://a.example/p?k=1", MyURLUtils.addUrlParam("k", "1", "http://a.example/p/"));
        assertEquals("2", MyURLUtils.getUrlParamValue("m", "http://a.example/p?k=1&m=2"));
        // A key that ends another key: only its own pair counts.
        assertEquals("http://a.example/p?uid=3&id=5", URLUtils.updateUrlParam("id", "5", "http://a.example/p?uid=3&id=4"));
        assertEquals("http://a.example/p?uid=3&id=5", MyURLUtils.updateUrlParam("id", "5", "http://a.example/p?uid=3&id=4"));
        assertFalse(URLUtils.hasUrlParam("id", "http://a.example/p?uid=3") || MyURLUtils.hasUrlParam("id", "http://a.example/p?uid=3"));

        ImageView image = new ImageView(RuntimeEnvironment.getApplication());
        assertTrue(AppFunctioUtil.isSelected(image, R.mipmap.home_on_3x, R.mipmap.home_3x));
        assertEquals(R.mipmap.home_on_3x, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertFalse(AppFunctioUtil.isSelected(image, R.mipmap.home_on_3x, R.mipmap.home_3x));
        assertEquals(R.mipmap.home_3x, shadowOf(image.getDrawable()).getCreatedFromResId());

        // Days split at local midnight: 05:00 and 20:00 of one day in Beijing are the same day.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            Calendar day = Calendar.getInstance();
            day.set(2026, Calendar.DECEMBER, 17, 5, 0);
            Date early = day.getTime();
            day.set(Calendar.HOUR_OF_DAY, 20);
            assertEquals(0, DateUtil.daysBetween(day.getTime(), early));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private static MotionEvent touch(int action, float x) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 0, 0);
    }
}
