/*
 * Drives the coupon, message, merchant-center, upgrade and debug-request screens under Robolectric
 * against a backend that the JVM reaches through its HTTP proxy setting, and seeds that backend
 * with form posts to its stub endpoints before each screen loads. Each test logs in through
 * Screens, posts data with issue, opens activities, then uses waitFor to run the main looper until
 * the answers show up in views, dialogs, toasts or started intents. Several tests break the
 * network by setting http.proxyPort to 1. The @After method restores the saved port and resets the
 * upgrade stub, so every test must leave that shared backend state usable. logged counts lines in
 * the backend log file named by the stub.log property, to check how many requests reached a path.
 */
package com.qr.yiai;

import static com.qr.yiai.Screens.waitFor;
import static com.qr.yiai.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.qr.yiai.bean.PlatformDataBean;
import com.qr.yiai.fragment.CouponFragment;
import com.qr.yiai.fragment.MainMyFragment;
import com.qr.yiai.http.ParamUtil;
import com.qr.yiai.http.nohttp.debug.CallNetDebug;
import com.qr.yiai.http.nohttp.debug.ConnectTaskDebug;
import com.qr.yiai.ui.AccountSettingActivity;
import com.qr.yiai.ui.CouponActivity;
import com.qr.yiai.ui.MainActivity;
import com.qr.yiai.ui.MessageDetailsActivity;
import com.qr.yiai.webview.CommonWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Coupons, messages, the merchant center, the upgrade and the debug request path, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {
    /**
     * Read once when the class loads, before any test changes it, so tests that force failures can
     * restore the port from this copy; the run must define the property, since System.setProperty
     * throws NullPointerException on a null value.
     */
    private static final String PROXY_PORT = System.getProperty("http.proxyPort");

    /**
     * Runs after every test, including one that failed while the port was broken, so the next test
     * starts with a working proxy and an upgrade stub at versionCode 1.
     */
    @After
    public void oneVersionAgain() {
        System.setProperty("http.proxyPort", PROXY_PORT);
        // The same-version test relies on this reset: with versionCode 1 it expects no dialog at
        // start and the already-latest toast when checking by hand.
        Screens.post("stub/upgrade", "versionCode=1");
    }

    @Test
    public void couponTabsListPageRetryAndOpenTheRules() {
        Screens.logIn();
        // Eleven coupons of type 1 plus the one below make twelve for the all tab, which is more
        // than a first page of ten, so a second page of two exists.
        for (int i = 1; i <= 11; i++) {
            issue("stub/coupon", "type=1&coupon_type=1&name=满减券" + i + "&money=5&condition=满100可用&start_time=2026-01-01&end_time=2026-12-31");
        }
        // Type 3 with coupon_type 4 and an end date already passed, which the fourth tab must show
        // as expired with its amount in grams.
        issue("stub/coupon", "type=3&coupon_type=4&name=滤芯克数券&money=50&start_time=2025-01-01&end_time=2025-06-30");
        CouponActivity screen = Robolectric.setupActivity(CouponActivity.class);
        CouponFragment all = tab(screen, 0);
        // The first page holds ten coupons; rows waits for ten items plus the footer, that is
        // eleven.
        rows(all, 10);
        // A load-more that fails gives its page back: the next one still brings page 2.
        System.setProperty("http.proxyPort", "1");
        all.onLoadMore(null);
        waitForToast("网络连接错误！");
        System.setProperty("http.proxyPort", PROXY_PORT);
        // With the port restored, the next load-more must add the remaining two rows (10 + 2 =
        // 12), which shows that the failed attempt did not advance the page counter.
        all.onLoadMore(null);
        rows(all, 12);
        // A refresh goes back to page one, so the list drops to ten rows again.
        all.onRefresh(null);
        rows(all, 10);

        // The fourth indicator selects the fragment whose "type" argument is 3; tab matches on
        // that argument, not on position.
        Screens.click(screen, R.id.indicatorTv4);
        View row = rows(tab(screen, 3), 1).getChildAt(0);
        assertEquals("已过期", text(row, R.id.tv1));
        assertEquals("滤芯克数券", text(row, R.id.couponspage_fragment_item_typeTv));
        assertEquals("50克", text(row, R.id.amount));
        assertEquals("2025-01-01至2025-06-30", text(row, R.id.tv3));

        Screens.click(screen, R.id.indicatorTv3);
        final CouponFragment used = tab(screen, 2);
        // The empty tip view exists only once the tab's request has answered, so the test waits
        // for it before reading it.
        waitFor("empty view", () -> used.getView().findViewById(R.id.vary_tips_msg) != null);
        TextView empty = used.getView().findViewById(R.id.vary_tips_msg);
        assertEquals("暂无数据", empty.getText().toString());
        // The used coupon is issued after the tab has loaded empty, so it only appears once the
        // tip's parent is clicked and the tab reloads.
        issue("stub/coupon", "type=2&coupon_type=2&name=代金券&money=20&condition=无门槛&start_time=2026-01-01&end_time=2026-03-01");
        ((View) empty.getParent()).performClick();
        assertEquals("已使用", text(rows(used, 1).getChildAt(0), R.id.tv1));

        Screens.click(screen, R.id.top_bar_rightImg);
        // next waits, because the rules address is fetched from the backend before the web screen
        // is started with its title and url extras.
        Intent page = next(screen);
        assertEquals("规则说明", page.getStringExtra("title"));
        assertEquals("http://www.shop.example/mobile/page/coupon_rules", page.getStringExtra("url"));
        // With the network broken again, the same click must give the address-fetch failure toast
        // instead of a new screen.
        System.setProperty("http.proxyPort", "1");
        Screens.click(screen, R.id.top_bar_rightImg);
        waitForToast("获取地址失败!");
    }

    @Test
    public void myTabMessagesEmptyThenListedAndOpenTheirPage() {
        Screens.logIn();
        MainMyFragment my = myTab();
        my.getView().findViewById(R.id.top_bar_leftImg).performClick();
        // Robolectric only records started intents, so start builds the messages activity from the
        // recorded intent.
        final Activity messages = start(next(my.getActivity()));
        assertEquals("消息", ((TextView) messages.findViewById(R.id.top_bar_titleTv)).getText().toString());
        waitFor("empty view", () -> messages.findViewById(R.id.vary_tips_msg) != null);
        TextView empty = messages.findViewById(R.id.vary_tips_msg);
        assertEquals("暂无数据", empty.getText().toString());
        issue("stub/message", "title=滤芯到期提醒&time=2026-12-01&detail=请及时更换滤芯&url=http://www.shop.example/mobile/msg/1");
        ((View) empty.getParent()).performClick();
        waitFor("list shown", () -> messages.findViewById(R.id.recyclerView) != null);
        View row = rows((RecyclerView) messages.findViewById(R.id.recyclerView), 1).getChildAt(0);
        assertEquals("滤芯到期提醒", text(row, R.id.title));
        assertEquals("2026-12-01", text(row, R.id.date));
        assertEquals("请及时更换滤芯", text(row, R.id.content));
        // A message row opens its own url, with the fixed title used for all message pages.
        row.performClick();
        Intent page = next(messages);
        assertEquals("消息", page.getStringExtra("title"));
        assertEquals("http://www.shop.example/mobile/msg/1", page.getStringExtra("url"));

        // Started directly without extras, the details screen still shows that same title.
        MessageDetailsActivity details = Robolectric.setupActivity(MessageDetailsActivity.class);
        assertEquals("消息", ((TextView) details.findViewById(R.id.top_bar_titleTv)).getText().toString());
    }

    @Test
    public void merchantSeesTheCenterWithItsFiguresAndPages() {
        Screens.logIn();
        // The merchant row on the my tab is only shown once the user's profile with this grade has
        // loaded, so the test waits on isShown rather than on the view existing.
        issue("stub/merchant", "grade=1&yongjin=120&order_count=7&recharge_count=3");
        final MainMyFragment my = myTab();
        waitFor("merchant row", () -> my.getView().findViewById(R.id.my_itme_view_5).isShown());
        my.getView().findViewById(R.id.my_itme_view_5).performClick();
        final Activity center = start(next(my.getActivity()));
        // The three figures arrive by request; tv1 reading 120 marks that load, after which 7 and
        // 3 are read directly.
        waitFor("figures", () -> "120".equals(((TextView) center.findViewById(R.id.tv1)).getText().toString()));
        assertEquals("7", ((TextView) center.findViewById(R.id.tv2)).getText().toString());
        assertEquals("3", ((TextView) center.findViewById(R.id.tv3)).getText().toString());
        List<String> titles = new ArrayList<>();
        // Each of the nine rows must open CommonWebView on the merchant site; next consumes each
        // intent, so the following click reads its own.
        for (int id : new int[]{R.id.my_itme_view_1, R.id.my_itme_view_2, R.id.my_itme_view_3, R.id.my_itme_view_4,
                R.id.my_itme_view_5, R.id.my_itme_view_6, R.id.my_itme_view_7, R.id.my_itme_view_8, R.id.my_itme_view_9}) {
            Screens.click(center, id);
            Intent page = next(center);
            assertEquals(CommonWebView.class.getName(), page.getComponent().getClassName());
            assertTrue(page.getStringExtra("url").startsWith("http://www.merchant-site.example/mobile/"));
            titles.add(page.getStringExtra("title"));
        }
        // Comparing the whole list checks both the title of each row and their order.
        assertEquals("[服务订单, 充值订单, 退订服务, 报修工单, 移机申请, 我的收益, 银行卡, 我要推荐, 库存管理]", titles.toString());
    }

    @Test
    public void newerVersionIsOfferedAtStartAndByHandThenDownloadedAndInstalled() throws Exception {
        // With the backend offering versionCode 2, MainActivity must show the update dialog at
        // start without any click.
        Screens.post("stub/upgrade", "versionCode=2");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        DialogFragment dialog = updateDialog(main);
        assertEquals("版本2", text(dialog.getView(), R.id.dialog_update_noteTv));
        dialog.getView().findViewById(R.id.dialog_update_cancelTv).performClick();
        // The dialog's dismissal is applied through the main looper, so idling it lets the
        // fragment go before the tag lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("updateDialogFragment"));

        final AccountSettingActivity settings = Robolectric.setupActivity(AccountSettingActivity.class);
        // This row asks for an upgrade check by hand, and the dialog appears in the settings
        // screen itself.
        Screens.click(settings, R.id.relative8);
        // Counted before the download, so the single report sent after it can be told apart from
        // earlier ones.
        final int reports = logged("app/num");
        updateDialog(settings).getView().findViewById(R.id.dialog_update_confirmTv).performClick();
        // A one-slot array lets the lambda store the intent, because a lambda can only capture
        // effectively final locals.
        final Intent[] started = new Intent[1];
        // Each check consumes one started intent, so intents that are not ACTION_VIEW are skipped
        // until the installer one arrives.
        waitFor("installer", () -> (started[0] = shadowOf(settings).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(started[0].getAction()));
        Intent install = started[0];
        // The progress dialog must have reached 100 and been closed by the time the installer is
        // launched.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed over through the app's content provider, not as a file path.
        assertEquals("content://com.qr.yiai.provider/update_apk/upgrade.apk", install.getData().toString());
        // The file is read from the external Download directory, where its body must begin with
        // the text the backend serves for version 2.
        String apk = new String(Files.readAllBytes(Paths.get(settings.getExternalFilesDir("Download").getPath(), "upgrade.apk")), StandardCharsets.UTF_8);
        assertTrue(apk.startsWith("stand-in package, version 2"));
        // The download report is sent after the install intent, so the test waits for exactly one
        // more logged request.
        waitFor("download report", () -> logged("app/num") == reports + 1);
    }

    @Test
    public void sameVersionIsOnlyToldByHandAndAFailedDownloadIsReported() throws Exception {
        // Counted before MainActivity starts, so exactly one check at start can be seen, and no
        // dialog must follow it.
        final int checks = logged("app/upgrade");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        waitFor("check at start", () -> logged("app/upgrade") == checks + 1);
        final AccountSettingActivity settings = Robolectric.setupActivity(AccountSettingActivity.class);
        Screens.click(settings, R.id.relative8);
        waitForToast("已是最新版本！");
        assertNull(main.getSupportFragmentManager().findFragmentByTag("updateDialogFragment"));

        // Raising the offer to version 3 makes the next manual check show the dialog, and
        // confirming with the network broken must end in the download failure toast.
        Screens.post("stub/upgrade", "versionCode=3");
        Screens.click(settings, R.id.relative8);
        DialogFragment dialog = updateDialog(settings);
        System.setProperty("http.proxyPort", "1");
        dialog.getView().findViewById(R.id.dialog_update_confirmTv).performClick();
        waitForToast("下载失败，请稍后重试！");
    }

    @Test
    public void debugPathReachesSuccessWithDataAndFailureOnErrorOrNoServer() {
        final List<String> got = new ArrayList<>();
        // Three cases in order: the data endpoint, a path with no data, and a loopback port with
        // no server.
        for (String url : new String[]{"http://www.app-server.example/debug/platformdata",
                "http://www.app-server.example/debug/none", "http://127.0.0.1:1/debug/platformdata"}) {
            CallNetDebug.debugNohttp(ParamUtil.create(url, ParamUtil.init()),
                    new ConnectTaskDebug<PlatformDataBean>(new TypeToken<PlatformDataBean>() {
                    }, null) {
                        @Override
                        public void onSuccess(PlatformDataBean rsData, int eCode, String eMsg) {
                            got.add("success " + eCode + " " + rsData.getXinshou_price() + " " + rsData.getLilv());
                        }

                        @Override
                        public void onFailure(int eCode, String eMsg) {
                            got.add("failure " + eCode);
                        }
                    });
            // The expected size is fixed before waiting, so each URL must add exactly one entry
            // and the answers stay in URL order.
            final int count = got.size() + 1;
            waitFor("answer from " + url, () -> got.size() == count);
        }
        // Only the first call succeeds, with code 200 and the two parsed fields; an error answer
        // and an unreachable server both end as failure 500.
        assertEquals("[success 200 10 5, failure 500, failure 500]", got.toString());
    }

    /** How many requests to the path the stand-in has logged. */
    private static int logged(String path) throws Exception {
        int count = 0;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("stub.log")), StandardCharsets.UTF_8)) {
            // The path must have a space on both sides, so a log line only counts when it names
            // that exact path as a separate word.
            count += line.contains(" " + path + " ") ? 1 : 0;
        }
        return count;
    }

    /** A stand-in operator post for the logged-in user. */
    private static void issue(String act, String form) {
        // Prefixes the logged-in user's uid, token and app key so the backend files the record
        // under that user, and fails the test unless the answer contains code 200.
        assertTrue(Screens.post(act, Screens.loginForm() + "&" + form).contains("\"code\":200"));
    }

    private static CouponFragment tab(CouponActivity screen, int index) {
        // Idling first lets fragments added by the last click attach before the manager is
        // searched; each fragment must carry arguments, or getInt fails.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("type") == index) {
                return (CouponFragment) fragment;
            }
        }
        throw new AssertionError("no tab " + index);
    }

    private static RecyclerView rows(final CouponFragment tab, int count) {
        // The fragment creates its recycler view only after its first answer, so the list is
        // waited for before it is cast.
        waitFor("list shown", () -> tab.getView().findViewById(R.id.recyclerView) != null);
        return rows((RecyclerView) tab.getView().findViewById(R.id.recyclerView), count);
    }

    /** Waits until the list holds the rows (and its footer), then lays it out so they can be read. */
    private static RecyclerView rows(final RecyclerView list, final int count) {
        // The adapter counts a footer as well, so count rows means count + 1 items, for example 10
        // coupons give 11.
        waitFor(count + " rows", () -> list.getAdapter().getItemCount() == count + 1);
        // Robolectric does not lay out views on its own; measuring and laying out at 1080 by 4000
        // creates the row views so that getChildAt can return them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The main screen's my tab, logged in, its profile loaded. */
    private static MainMyFragment myTab() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The fourth navigation button switches to the my tab; idling in click lets the fragment
        // attach before it is searched for.
        Screens.click(main, R.id.navigation_button_main_fourRelative);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainMyFragment) {
                return (MainMyFragment) fragment;
            }
        }
        throw new AssertionError("no my tab");
    }

    private static DialogFragment updateDialog(final FragmentActivity activity) {
        // Both MainActivity and AccountSettingActivity add the dialog under this tag, so one
        // helper serves both.
        waitFor("update dialog", () -> activity.getSupportFragmentManager().findFragmentByTag("updateDialogFragment") != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("updateDialogFragment");
    }

    /** The activity the screen starts next, waiting for it when a request comes first. */
    private static Intent next(final Activity from) {
        // Peeking waits without consuming the intent; getNextStartedActivity then removes it, so
        // the next call sees the following start.
        waitFor("next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            // The class is taken by name from the intent's component and the activity is built
            // with that intent, so its extras reach it.
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
