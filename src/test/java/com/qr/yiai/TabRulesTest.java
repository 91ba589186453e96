/*
 * Checks three behaviours the tabs depend on. The first logs in and drives the device tab's first
 * page: its empty message, a retry by tapping it, paging by pulling up until no more data comes, a
 * failed page that is asked for again, and a pull-down refresh back to page one. The second
 * selects device pages by swiping and by tapping a title, then checks the title colours and the
 * underline's drawn position. The third calls the web screen's JavaScript bridge from a separate
 * thread to check the login request, a WeChat pay request caught through a reflective proxy, and
 * closing the screen with a result. drag feeds touch events, and footer reads the list's last row.
 */
package com.qr.yiai;

import static com.qr.yiai.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.qr.yiai.cusview.pageindictor.UnderlinePageIndicator;
import com.qr.yiai.cusview.pullview.PullToRefreshLayout;
import com.qr.yiai.fragment.MainProductFragment;
import com.qr.yiai.ui.LoginActivity;
import com.qr.yiai.ui.MainActivity;
import com.qr.yiai.webview.CommonWebView;
import com.qr.yiai.webview.YiaiWebJavaScript;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The rules the tabs rest on: device paging and pulling, the page indicator, the web pages' JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class TabRulesTest {

    @Test
    public void devicePagesRetryWhenEmptyPagePullUpToTheEndAndRefreshPageOne() {
        // Logging in first lets the device tab open instead of the login screen.
        Screens.logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main, R.id.navigation_button_main_twoRelative);
        View b = pageB(main).getView();
        // waitFor polls, because the list's answer arrives from another thread before its tips
        // view is added.
        waitFor("empty B", () -> b.findViewById(R.id.vary_tips_msg) != null);
        assertEquals("暂无数据", ((TextView) b.findViewById(R.id.vary_tips_msg)).getText().toString());
        // Twelve devices are bound through the backend so that there is a full first page and a
        // short second one.
        for (int i = 1; i <= 12; i++) {
            Screens.post("api/v1/device/bind", Screens.loginForm() + "&mac_num=" + TabsTest.mac(i) + "&device_name=净水器" + i);
        }
        ((View) b.findViewById(R.id.vary_tips_msg).getParent()).performClick();
        RecyclerView list = TabsTest.page(main, 0);
        // The adapter counts one footer row besides the devices: page 1 is 10 devices plus the
        // footer, giving 11, and page 2 adds the last 2, giving 13.
        waitFor("page 1", () -> list.getAdapter().getItemCount() == 11);

        PullToRefreshLayout pull = (PullToRefreshLayout) b.findViewById(R.id.refreshLayout);
        TextView head = (TextView) pull.findViewById(R.id.pull_refresh_state_tv);
        TextView foot = (TextView) pull.findViewById(R.id.pull_load_more_state_tv);
        // The list must sit at its last row before the layout lets a pull up start; a dy of -600
        // drags the finger 600 px upward.
        list.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idle();
        drag(pull, -600, foot, "释放立即加载");
        assertEquals("正在加载...", foot.getText().toString());
        waitFor("page 2", () -> list.getAdapter().getItemCount() == 13);
        assertEquals("加载成功", foot.getText().toString());
        assertEquals("上拉加载更多", footer(list));
        // One second of looper time lets the footer's result text go back to its idle text before
        // the next pull.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        list.scrollToPosition(12);
        shadowOf(Looper.getMainLooper()).idle();
        drag(pull, -600, foot, "释放立即加载");
        // Page 3 brings no rows: the count stays at 13 and only the list's footer row text
        // changes.
        waitFor("page 3", () -> "没有更多数据了".equals(footer(list)));
        assertEquals(13, list.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("上拉加载更多", foot.getText().toString());
        // A failed pull up gives its page back: the next one asks for page 4 again.
        String proxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        list.scrollToPosition(12);
        shadowOf(Looper.getMainLooper()).idle();
        drag(pull, -600, foot, "释放立即加载");
        waitFor("failed page 4", () -> "加载失败".equals(foot.getText().toString()));
        System.setProperty("http.proxyPort", proxyPort);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // No scroll is needed here because the list is still at its last row from the failed pull.
        drag(pull, -600, foot, "释放立即加载");
        waitFor("page 4", () -> "加载成功".equals(foot.getText().toString()));
        // The pattern accepts page=4 after "{" or a space and before "," or "}", which shows the
        // failed pull did not move the page counter past 3.
        assertTrue(AddressTest.lastSent("api/v1/device/getDevlist").matches(".*[{ ]page=4[,}].*"));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // At the top of the list a 600 px downward drag refreshes, and the refresh starts again
        // from page one, so the count drops back to 11.
        drag(pull, 600, head, "释放立即刷新");
        assertEquals("正在刷新...", head.getText().toString());
        waitFor("refreshed", () -> list.getAdapter().getItemCount() == 11);
        assertEquals("刷新成功", head.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("下拉刷新", head.getText().toString());
    }

    @Test
    public void aSwipeOrTitleTapSelectsThePageColoursItsTitleAndMovesTheLine() {
        Screens.logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main, R.id.navigation_button_main_twoRelative);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        UnderlinePageIndicator line = (UnderlinePageIndicator) main.findViewById(R.id.indicator);
        int[] titles = {R.id.indicatorTv2, R.id.indicatorTv3, R.id.indicatorTv4, R.id.indicatorTv5};
        for (int page : new int[] {1, 3}) {
            if (page == 1) {
                // Ten fake drags of width/12 each move the pager 10/12 of a page to the left, past
                // halfway, so endFakeDrag settles on page 1.
                pager.beginFakeDrag();
                for (int i = 0; i < 10; i++) {
                    pager.fakeDragBy(-pager.getWidth() / 12f);
                }
                pager.endFakeDrag();
            } else {
                // Page 3 is reached by tapping the fourth title instead of swiping.
                main.findViewById(titles[3]).performClick();
            }
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            // Steps the pager's scroller to its end position so the indicator is drawn for the
            // settled page.
            pager.computeScroll();
            pager.computeScroll();
            assertEquals(page, pager.getCurrentItem());
            // Only the current page's title uses app_theme; each of the other three uses
            // common_color.
            for (int i = 0; i < 4; i++) {
                assertEquals(main.getResources().getColor(i == page ? R.color.app_theme : R.color.common_color),
                        ((TextView) main.findViewById(titles[i])).getCurrentTextColor());
            }
            float[] left = new float[1];
            // This Canvas subclass keeps the left edge of the last rectangle drawn, which is the
            // underline.
            line.draw(new Canvas() {
                @Override
                public void drawRect(float l, float t, float r, float bottom, Paint paint) {
                    left[0] = l;
                }
            });
            // The inset is 15 dp in pixels. The line starts a quarter of its width per page plus
            // the inset: with a width of 480 and a density of 1, page 1 gives 120 + 15 = 135 and
            // page 3 gives 360 + 15 = 375. The width check requires each quarter to be wider than
            // two insets.
            float inset = 15 * main.getResources().getDisplayMetrics().density;
            assertTrue(line.getWidth() > 8 * inset);
            assertEquals(line.getWidth() / 4f * page + inset, left[0], 1f);
        }
    }

    @Test
    public void theJsBridgeAsksForLoginClosesItsScreenAndHandsAWeChatPayReqOn() throws Exception {
        // startAct is given the application context, so the started intent is read from the
        // application's shadow.
        CommonWebView.startAct(app(), "", "http://www.shop.example/mobile/page/pay", "");
        CommonWebView web = Robolectric.buildActivity(CommonWebView.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        WebView view = (WebView) web.findViewById(R.id.common_webview_webView);
        // The object the page reaches as WEB_JS_KEY is taken from the WebView shadow's registered
        // interfaces.
        YiaiWebJavaScript js = (YiaiWebJavaScript) shadowOf(view).getJavascriptInterface(YiaiWebJavaScript.WEB_JS_KEY);
        // While logged out, goAppLogin starts LoginActivity for a result with request code 100;
        // the shadow keeps separate records for started-for-result and started intents, and each
        // is read here.
        onBridgeThread(js::goAppLogin);
        assertEquals(100, shadowOf(web).getNextStartedActivityForResult().requestCode);
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        String mobile = Screens.logIn();
        onBridgeThread(js::goAppLogin);
        // After logging in, the same call starts nothing.
        assertEquals(null, shadowOf(web).getNextStartedActivity());

        PayReq[] sent = new PayReq[1];
        // The private api field is swapped for a dynamic IWXAPI proxy that stores whatever PayReq
        // reaches sendReq, and returns false from boolean methods and null from all others.
        Field api = YiaiWebJavaScript.class.getDeclaredField("api");
        api.setAccessible(true);
        api.set(js, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent[0] = (PayReq) args[0];
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                }));
        // The order id is built from the logged-in number and the buy type is "2"; the request is
        // answered on another thread, so waitFor polls until sendReq is reached.
        onBridgeThread(() -> js.weixinPay("order" + mobile, "2"));
        waitFor("PayReq", () -> sent[0] != null);
        assertEquals("1900000109", sent[0].partnerId);
        assertTrue(sent[0].prepayId.startsWith("wx"));
        assertEquals("Sign=WXPay", sent[0].packageValue);
        // The server log named by the stub.log property ties the PayReq's prepayId and sign to the
        // order it signed, and holds the pay request itself, which must carry buy_type=2 and
        // pay_type=1.
        List<String> log = Files.readAllLines(Paths.get(System.getProperty("stub.log")), StandardCharsets.UTF_8);
        assertTrue(log.contains("[stub-server] WeChat order " + sent[0].prepayId + " signed " + sent[0].sign));
        String request = log.stream()
                .filter(l -> l.contains("weixin/pay.html") && l.contains("order" + mobile)).findFirst().get();
        assertTrue(request, request.contains("buy_type=2") && request.contains("pay_type=1"));

        // closeWinView(true) shows the toast, sets result code 100 with isRefresh true, and
        // finishes the screen.
        onBridgeThread(() -> js.closeWinView(true));
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.common_tips_txt);
        assertEquals("操作成功！", toast.getText().toString());
        assertEquals(100, shadowOf(web).getResultCode());
        assertTrue(shadowOf(web).getResultIntent().getBooleanExtra("isRefresh", false));
        assertTrue(web.isFinishing());
    }

    /** Runs a bridge call as a page makes it: on the WebView's own thread, not the main one. */
    private static void onBridgeThread(Runnable call) throws InterruptedException {
        // A failure on the other thread would not fail the test, so it is kept here and thrown
        // again as an AssertionError after join. join also makes the array's value visible to this
        // thread.
        Throwable[] failed = new Throwable[1];
        Thread bridge = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable e) {
                failed[0] = e;
            }
        }, "JavaBridge");
        // The bridge runs on its own thread so that any code which checks for the main looper sees
        // a background thread.
        bridge.start();
        bridge.join();
        if (failed[0] != null) {
            throw new AssertionError(failed[0]);
        }
        // idle runs whatever the bridge call posted to the main looper before the caller checks
        // its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static android.app.Application app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the device tab's child fragment whose "type" argument is 0, that is, its first page.
     */
    private static Fragment pageB(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainProductFragment) {
                return f.getChildFragmentManager().getFragments().stream()
                        .filter(p -> p.getArguments().getInt("type") == 0).findFirst().get();
            }
        }
        throw new AssertionError("no device tab");
    }

    /**
     * The last adapter position holds the footer row; row lays the list out first so that row has
     * a view.
     */
    private static String footer(RecyclerView list) {
        return ((TextView) TabsTest.row(list, list.getAdapter().getItemCount() - 1)).getText().toString();
    }

    /** A finger drag of dy pixels on the pull layout; the state text must read `before` just before release. */
    private static void drag(PullToRefreshLayout pull, int dy, TextView state, String before) {
        // All events share one down time. The finger goes down at (100, 300) and makes ten moves
        // 10 ms apart, each a tenth of dy further, and lifts at 120 ms at 300 + dy. With dy = -600
        // the moves run 240, 180, down to -300.
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int i = 1; i <= 10; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 300 + dy * i / 10f, 0));
        }
        assertEquals(before, state.getText().toString());
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
    }
}
