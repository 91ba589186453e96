/*
 * Drives the main screen's four tabs through their views and the intents they start, with the data
 * coming from a backend reached through Screens. The home test waits for banners and hot items,
 * opens their pages, refreshes, checks the title fading in with scroll, and uses two shortcuts.
 * The device test binds devices, reads rows on each of the four pages and checks the screens and
 * URLs they open. The third test loads the points mall page and checks a web screen's title, link
 * handling and Back. The last test covers the profile, its entries, and taking, picking, cropping
 * and uploading an avatar. mac, page and row are package visible and are also used by
 * TabRulesTest.
 */
package com.qr.yiai;

import static com.qr.yiai.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.qr.yiai.cusview.viewflow.ViewFlow;
import com.qr.yiai.fragment.MainProductFragment;
import com.qr.yiai.ui.AccountSettingActivity;
import com.qr.yiai.ui.AppendDeviceNewActivity;
import com.qr.yiai.ui.CropperActivity;
import com.qr.yiai.ui.LoginActivity;
import com.qr.yiai.ui.MainActivity;
import com.qr.yiai.ui.MessageActivity;
import com.qr.yiai.ui.ProvidersCenterActivity;
import com.qr.yiai.ui.WaterFilterActivity;
import com.qr.yiai.webview.CommonWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** The main screen's four tabs as a person uses them, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    @Test
    public void homeShowsBannersAndHotsOpensTheirPagesAndSwitchesTabs() {
        // No login is done here: the home tab is loaded while logged out.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View placeholder = main.findViewById(R.id.bannerImg);
        final RecyclerView hots = (RecyclerView) main.findViewById(R.id.mainhome_fragment_recyclerView1);
        // The home tab counts as loaded once the banner placeholder is gone and the hot list holds
        // 10 items.
        waitFor("home", () -> placeholder.getVisibility() == View.GONE && hots.getAdapter().getItemCount() == 10);
        ViewFlow flow = (ViewFlow) main.findViewById(R.id.mainhome_fragment_viewflow);
        flow.getSelectedView().performClick();
        assertPage(main, "家用净水器", "http://www.shop.example/mobile/ad/1");
        // 3400 ms of looper time move the banner flow on, so the selected view now opens the
        // second ad.
        shadowOf(Looper.getMainLooper()).idleFor(3400, TimeUnit.MILLISECONDS);
        flow.getSelectedView().performClick();
        assertPage(main, "滤芯套装", "http://www.shop.example/mobile/ad/2");
        shadowOf(Looper.getMainLooper()).idle();
        View scroll = main.findViewById(R.id.mainhome_fragment_scrollView);
        // The hot list sits inside a scroll view: scrolling it to the list's top plus the seventh
        // row's top (position 6) brings that row up before it is clicked.
        View seventh = hots.findViewHolderForAdapterPosition(6).itemView;
        int y = hots.getTop() + seventh.getTop();
        scroll.scrollTo(0, y);
        assertEquals(y, scroll.getScrollY());
        seventh.performClick();
        assertPage(main, "热销净水产品7", "http://www.shop.example/mobile/goods/7");

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.mainhome_fragment_swipe_layout);
        // Setting refreshing and calling the home fragment's onRefresh directly stands for a pull;
        // the wait ends when the fragment turns the spinner off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) main.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        waitFor("refresh", () -> !swipe.isRefreshing());
        assertEquals(10, hots.getAdapter().getItemCount());
        scroll.scrollTo(0, 100);
        TextView title = (TextView) main.findViewById(R.id.mainhome_fragment_titleTv);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertTrue(scroll.getScrollY() > 0);
        // The title's background alpha follows scrollY: at 100 px the colour is argb(100, 85, 174,
        // 237). getScrollY is used rather than 100 in case the scroll was clamped.
        assertEquals(Color.argb(scroll.getScrollY(), 85, 174, 237), ((ColorDrawable) title.getBackground()).getColor());

        // linear1 needs a login and starts LoginActivity; after logging in, linear3 switches the
        // main screen to tab index 2.
        main.findViewById(R.id.mainhome_fragment_linear1).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Screens.logIn();
        main.findViewById(R.id.mainhome_fragment_linear3).performClick();
        assertEquals(2, MainActivity.currentNavigationBarStatus);
    }

    @Test
    public void devicePagesListTheUsersDevicesAndOpenTheirScreens() {
        Screens.logIn();
        bind(2);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.navigation_button_main_twoRelative).performClick();
        RecyclerView b = page(main, 0);
        // Two bound devices give 3 adapter items, the third being the footer, so row 1 is the
        // second device.
        waitFor("B rows", () -> b.getAdapter().getItemCount() == 3);
        View row = row(b, 1);
        String did = ((TextView) row.findViewById(R.id.item_title_tv)).getText().toString();
        // The title is a five-character label followed by "D" and 12 word characters; substring(5)
        // drops the label and leaves the id that goes into the "did" extra.
        assertTrue(did, did.matches("设备编号：D\\w{12}"));
        assertEquals("净水器2", ((TextView) row.findViewById(R.id.item_sub_title_tv)).getText().toString());
        assertEquals("设备未连接", ((TextView) row.findViewById(R.id.dev_status_tv)).getText().toString());
        row.performClick();
        Intent filter = shadowOf(main).getNextStartedActivity();
        assertEquals(WaterFilterActivity.class.getName(), filter.getComponent().getClassName());
        assertEquals(mac(2), filter.getStringExtra("mac"));
        assertEquals(did.substring(5), filter.getStringExtra("did"));
        assertNotNull(filter.getStringExtra("id"));

        main.findViewById(R.id.append_new_device_btn).performClick();
        assertEquals(AppendDeviceNewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        bind(3);
        // Pausing and resuming reloads the list, which now shows the third device as well: 4 items
        // in all.
        controller.pause().resume();
        waitFor("B reloaded", () -> b.getAdapter().getItemCount() == 4);

        String[] paths = {"renew", "repair", "move"};
        int[] buttons = {R.id.recharge_btn_view, R.id.baoxiuo_btn_view, R.id.baoxiuo_btn_view};
        for (int i = 1; i <= 3; i++) {
            // Index 0 is unused, so i = 1..3 taps titles 3 to 5 for pages 1 to 3.
            main.findViewById(new int[] {0, R.id.indicatorTv3, R.id.indicatorTv4, R.id.indicatorTv5}[i]).performClick();
            RecyclerView list = page(main, i);
            waitFor("page " + i, () -> list.getAdapter().getItemCount() >= 3);
            View first = row(list, 0);
            first.performClick();
            String url = shadowOf(main).getNextStartedActivity().getStringExtra("url");
            // The row's URL host may or may not contain a hyphen (the -? in the pattern); the
            // button inside the row must open the same URL with the hyphenless host. Pages 2 and 3
            // share baoxiuo_btn_view.
            assertTrue(url, url.matches("http://www\\.device-?portal\\.example/mobile/device/" + paths[i - 1] + "\\?id=\\d+"));
            first.findViewById(buttons[i - 1]).performClick();
            assertEquals(url.replace("device-portal", "deviceportal"),
                    shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        }
    }

    @Test
    public void pointsMallLoadsItsPageAndWebScreensShowTitleAndWalkBack() {
        Screens.logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_button_main_threeRelative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView mall = (WebView) main.findViewById(R.id.common_webview_webView);
        // Pressing the third tab loads the points mall page straight into its own WebView, with no
        // other screen started.
        assertEquals("http://www.score-mall.example/mobile/score/index", shadowOf(mall).getLastLoadedUrl());

        CommonWebView.startAct(main, "", "http://www.shop.example/mobile/page/a", "");
        CommonWebView web = Robolectric.buildActivity(CommonWebView.class, shadowOf(main).getNextStartedActivity()).setup().get();
        WebView view = (WebView) web.findViewById(R.id.common_webview_webView);
        assertEquals("http://www.shop.example/mobile/page/a", shadowOf(view).getLastLoadedUrl());
        // The chrome client's title callback sets the top bar title, and shouldOverrideUrlLoading
        // loads the link in the same view.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "页面标题");
        assertEquals("页面标题", ((TextView) web.findViewById(R.id.top_bar_titleTv)).getText().toString());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://www.shop.example/mobile/page/b");
        assertEquals("http://www.shop.example/mobile/page/b", shadowOf(view).getLastLoadedUrl());
        shadowOf(view).pushEntryToHistory("http://www.shop.example/mobile/page/a");
        shadowOf(view).pushEntryToHistory("http://www.shop.example/mobile/page/b");
        // With two history entries, the top-bar back button calls goBack once and leaves the
        // screen open; Back then finishes it.
        web.findViewById(R.id.top_bar_leftImg).performClick();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertTrue(!web.isFinishing());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void myTabShowsTheProfileOpensItsScreensAndUploadsACroppedAvatar() throws Exception {
        String mobile = Screens.logIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Screens.click(main, R.id.navigation_button_main_fourRelative);
        TextView userName = (TextView) main.findViewById(R.id.userName);
        // The profile shows the logged-in number as its user name once the user info answer
        // arrives.
        waitFor("profile", () -> mobile.equals(userName.getText().toString()));
        assertEquals("0", ((TextView) main.findViewById(R.id.identified)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.shengqing_fws_btn).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.my_itme_view_5).getVisibility());
        // The dot on the message icon is visible at first and becomes INVISIBLE once the icon is
        // tapped, which also starts MessageActivity.
        assertEquals(View.VISIBLE, main.findViewById(R.id.dotview).getVisibility());
        main.findViewById(R.id.top_bar_leftImg).performClick();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.dotview).getVisibility());
        assertEquals(MessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        int[] ids = {R.id.top_bar_rightImg, R.id.my_itme_view_3, R.id.my_itme_view_5, R.id.layout_my_lucky_money,
                R.id.my_itme_view_1, R.id.my_itme_view_2, R.id.my_itme_view_4, R.id.shengqing_fws_btn};
        String[] opened = {AccountSettingActivity.class.getName(), AccountSettingActivity.class.getName(),
                ProvidersCenterActivity.class.getName(), "integral", "leaorder", "repair_order", "move_applyhas", "serviceApply"};
        // The first three entries open activities and are checked by class; the rest open web
        // pages whose "url" extra ends in /mobile/user/ plus the name in opened.
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertTrue(opened[i], i < 3 ? next.getComponent().getClassName().equals(opened[i])
                    : next.getStringExtra("url").endsWith("/mobile/user/" + opened[i]));
        }

        // Storage and camera permissions are granted and external storage is mounted before the
        // icon is tapped, so the avatar flow can reach the camera intent.
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        main.findViewById(R.id.icon).performClick();
        ViewGroup popup = (ViewGroup) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.picture_popupwindow_cameraBtn).performClick();
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 400×300 red JPEG is written where the camera intent's EXTRA_OUTPUT points, as a camera
        // app would; a RESULT_OK with null data then leads to CropperActivity.
        File photo = new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(CropperActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.icon).performClick();
        popup = (ViewGroup) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.picture_popupwindow_PhotoBtn).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Picking the same file from the gallery starts a crop whose width and height extras are
        // equal, so the crop is square.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        Intent crop = shadowOf(main).getNextStartedActivity();
        assertEquals(crop.getIntExtra("width", 0), crop.getIntExtra("height", -1));
        CropperActivity cropper = Robolectric.buildActivity(CropperActivity.class, crop).setup().get();
        // Confirming writes the crop to the intent's "filePath", which decodes to an image with
        // equal sides.
        cropper.findViewById(R.id.cropper_activity_confirmTv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Bitmap cropped = android.graphics.BitmapFactory.decodeFile(crop.getStringExtra("filePath"));
        assertEquals(cropped.getWidth(), cropped.getHeight());
        // Passing the crop result back to the main screen starts the upload, which is done when
        // the user info's logo path contains /uploads/.
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitFor("avatar uploaded", () -> Screens.post("api/v1/user/getuserinfo", Screens.loginForm()).contains("/uploads/"));
        // The pattern keeps only the user_logo value from the user info JSON.
        String logo = Screens.post("api/v1/user/getuserinfo", Screens.loginForm()).replaceAll(".*\"user_logo\":\"([^\"]+)\".*", "$1");
        // Leaving the profile tab and coming back reloads it; the server log then shows a GET for
        // the logo path without its leading slash, so the new avatar was fetched.
        Screens.click(main, R.id.navigation_button_main_oneRelative);
        Screens.click(main, R.id.navigation_button_main_fourRelative);
        waitFor("avatar shown from " + logo, () -> java.nio.file.Files.readAllLines(java.nio.file.Paths.get(System.getProperty("stub.log")),
                java.nio.charset.StandardCharsets.UTF_8).contains("[stub-server] GET " + logo.substring(1) + " {}"));
    }

    /** Binds devices mac1..macN (those not yet bound) to the logged-in user. */
    private static void bind(int n) {
        // Each device's mac and name carry its number i, so binding 2 and then 3 adds only device
        // 3 as new.
        for (int i = 1; i <= n; i++) {
            Screens.post("api/v1/device/bind", Screens.loginForm() + "&mac_num=" + mac(i) + "&device_name=净水器" + i);
        }
    }

    static String mac(int i) {
        // The mac is "m" + the logged-in uid + "-" + i, so devices differ per user; for example
        // uid 42 and i = 3 give "m42-3".
        return "m" + com.qr.yiai.base.ApplicationContext.getInstance().getSpTools().getUid() + "-" + i;
    }

    private static void assertPage(MainActivity main, String title, String url) {
        // Takes the next started intent, which must target CommonWebView with the given "title"
        // and "url" extras.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonWebView.class.getName(), next.getComponent().getClassName());
        assertEquals(title, next.getStringExtra("title"));
        assertEquals(url, next.getStringExtra("url"));
    }

    /** The list of the device tab's page i (全部设备, 待续租, 待报修, 待移机). */
    static RecyclerView page(MainActivity main, int i) {
        // idle lets a tab or page switch and the child fragments' creation finish; the assertion
        // then makes sure page i is the current one before its list is read.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainProductFragment) {
                ViewPager pager = (ViewPager) f.getView().findViewById(R.id.viewPager);
                assertEquals(i, pager.getCurrentItem());
                Fragment page = f.getChildFragmentManager().getFragments().stream()
                        .filter(p -> p.getArguments().getInt("type") == i).findFirst().get();
                try {
                    // The page fragment keeps its list in a private field named recyclerView,
                    // which is read by reflection.
                    java.lang.reflect.Field list = page.getClass().getDeclaredField("recyclerView");
                    list.setAccessible(true);
                    return (RecyclerView) list.get(page);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("no device tab");
    }

    static View row(RecyclerView list, int position) {
        // measure(0, 0) measures unspecified in both directions, and a 480×4000 layout gives the
        // list room to bind the positions that the tests ask for.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
