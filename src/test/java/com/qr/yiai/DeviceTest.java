/*
 * Runs the device screens against a live server: binding a purifier by number and name, activating
 * one with an SMS code, showing filter levels and resetting them, and following live status and
 * on/off switching over the status WebSocket. Screens supplies the login, fresh numbers, SMS codes
 * and raw POST requests. The static helpers text, tip, waitForText and waitForTip are shared with
 * DeviceRulesTest. Every filter screen is opened through open(), which keeps its controller in
 * filters. closeFilters can then take it down after each test, or earlier when a test is about to
 * open a second screen.
 */
package com.qr.yiai;

import static com.qr.yiai.Screens.click;
import static com.qr.yiai.Screens.type;
import static com.qr.yiai.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qr.yiai.tools.DateUtil;
import com.qr.yiai.tools.DesUtil;
import com.qr.yiai.ui.AppendDeviceActivity;
import com.qr.yiai.ui.AppendDeviceNewActivity;
import com.qr.yiai.ui.WaterFilterActivity;
import com.qr.yiai.webview.CommonWebView;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URI;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import me.itangqi.waveloadingview.WaveLoadingView;

/** Binding a purifier, its filters and their reset, and its live status over the status socket. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private ActivityController<WaterFilterActivity> filters;

    @After
    public void closeFilters() {
        // filters is only set by tests that opened a filter screen.
        if (filters != null) {
            filters.pause().stop().destroy();
        }
    }

    @Test
    public void bindByNumberAndName() {
        Screens.logIn();
        AppendDeviceNewActivity screen = Robolectric.setupActivity(AppendDeviceNewActivity.class);
        // An empty number is rejected before the name is checked.
        click(screen, R.id.append_jsj_device_btn);
        assertEquals("请输入净水机编号！", tip());
        // "M" followed by a fresh mobile number gives a device number that no earlier run has
        // bound.
        String mac = "M" + Screens.newMobile();
        type(screen, R.id.jsj_number_input, mac);
        click(screen, R.id.append_jsj_device_btn);
        assertEquals("请输入净水机的名称！", tip());
        // A missing name stops the bind before any request, so the device list does not contain
        // the number.
        assertFalse(devices().contains(mac));
        type(screen, R.id.jsj_name_input, "厨房净水机");
        click(screen, R.id.append_jsj_device_btn);
        waitForTip("添加成功！");
        assertTrue(screen.isFinishing());
        // The number and the name appear next to each other in the same row of the device list.
        assertTrue(devices().contains("\"mac_num\":\"" + mac + "\",\"device_name\":\"厨房净水机\""));

        AppendDeviceNewActivity again = Robolectric.setupActivity(AppendDeviceNewActivity.class);
        type(again, R.id.jsj_number_input, mac);
        type(again, R.id.jsj_name_input, "客厅");
        click(again, R.id.append_jsj_device_btn);
        // A second bind of the same number fails with the server's message. The screen stays open
        // and keeps the number that was typed.
        waitForTip("该净水机已被绑定");
        assertFalse(again.isFinishing());
        assertEquals(mac, text(again, R.id.jsj_number_input));
    }

    @Test
    public void activateWithTheSmsCode() throws Exception {
        // logIn returns the mobile number, which smsCode needs to fetch the code that was sent.
        String mobile = Screens.logIn();
        final AppendDeviceActivity screen = Robolectric.setupActivity(AppendDeviceActivity.class);
        click(screen, R.id.append_jsj_device_btn);
        assertEquals("请输入净水机编号！", tip());
        String mac = "M" + Screens.newMobile();
        type(screen, R.id.jsj_number_input, mac);
        click(screen, R.id.append_jsj_device_btn);
        assertEquals("请输入净水机的名称！", tip());
        type(screen, R.id.jsj_name_input, "办公室");
        click(screen, R.id.append_jsj_device_btn);
        // The SMS code is checked last, after the number and the name.
        assertEquals("请输入短信验证码！", tip());

        click(screen, R.id.add_jsj_get_yzm_btn);
        waitForTip("验证码已发送!");
        String code = Screens.smsCode(mobile);
        waitForText(screen, R.id.add_jsj_get_yzm_btn, "59秒");
        assertFalse(screen.findViewById(R.id.add_jsj_get_yzm_btn).isClickable());
        // Setting the private countdown field to 1 skips most of the 60-second wait. The next tick
        // then shows "重发" and makes the button clickable again.
        Field countdown = AppendDeviceActivity.class.getDeclaredField("countdown");
        countdown.setAccessible(true);
        countdown.setInt(screen, 1);
        waitForText(screen, R.id.add_jsj_get_yzm_btn, "重发");
        assertTrue(screen.findViewById(R.id.add_jsj_get_yzm_btn).isClickable());

        // This picks a code that is certain to differ from the real one.
        type(screen, R.id.add_jsj_sms_yanzhengmaET, code.equals("000000") ? "111111" : "000000");
        click(screen, R.id.append_jsj_device_btn);
        waitForTip("短信验证码错误");
        assertFalse(devices().contains(mac));
        type(screen, R.id.add_jsj_sms_yanzhengmaET, code);
        click(screen, R.id.append_jsj_device_btn);
        waitFor("bound", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return devices().contains(mac);
            }
        });
        // Unlike AppendDeviceNewActivity, this screen stays open after a successful bind.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void filtersShowTheirLevelsAndReset() throws Exception {
        Screens.logIn();
        // bind returns the list row, whose id and did are the extras the filter screen needs.
        JSONObject device = bind("厨房净水机");
        final Activity screen = open(device.getString("id"), device.getString("did"));
        waitForText(screen, R.id.water_filter_title, "厨房净水机");
        String[] titles = {"PP棉滤芯", "前置活性炭", "RO反渗透膜", "后置活性炭", "矿化滤芯"};
        // There are seven level rows, and only the first five are visible for this device.
        int[] rows = {R.id.w_pross_layout_1, R.id.w_pross_layout_2, R.id.w_pross_layout_3, R.id.w_pross_layout_4,
                R.id.w_pross_layout_5, R.id.w_pross_layout_6, R.id.w_pross_layout_7};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(i < 5 ? View.VISIBLE : View.GONE, screen.findViewById(rows[i]).getVisibility());
        }
        assertEquals(titles[0], text(screen, R.id.w_pross_txt_1));
        assertEquals(titles[4], text(screen, R.id.w_pross_txt_5));
        // The first level has 12 days left: 12 of its 20 cells are drawn as left.
        assertEquals(12, left(screen, R.id.w_pross_1));
        // The second level is full, with all 20 cells drawn as life left.
        assertEquals(20, left(screen, R.id.w_pross_2));

        click(screen, R.id.w_pross_btn_1);
        waitForTip("滤芯复位成功！");
        // After the reset toast, the first level is redrawn with all 20 cells left.
        waitFor("renewed level", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return left(screen, R.id.w_pross_1) == 20;
            }
        });

        // Clearing the queue makes getNextStartedActivity return the activity started by this
        // click.
        shadowOf(screen).clearNextStartedActivities();
        click(screen, R.id.water_reacher);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommonWebView.class.getName(), page.getComponent().getClassName());
        // The renew page is opened in CommonWebView with a URL that ends in the device id.
        assertTrue(page.getStringExtra("url").endsWith("/mobile/device/renew?id=" + device.getString("id")));
        click(screen, R.id.water_repair);
        assertTrue(shadowOf(screen).getNextStartedActivity().getStringExtra("url")
                .endsWith("/mobile/device/repair?id=" + device.getString("id")));
    }

    @Test
    public void liveStatusAndSwitchingOverTheSocket() throws Exception {
        Screens.logIn();
        JSONObject device = bind("客厅净水机");
        Activity screen = open(device.getString("id"), device.getString("did"));
        // Once the socket's first status arrives, the readings are digits, 365 days remain and the
        // button offers "关机".
        waitForText(screen, R.id.yinyong_txt, "设备正常");
        assertTrue(text(screen, R.id.yssz_value_tv).matches("\\d+"));
        assertTrue(text(screen, R.id.jssz_value_tv).matches("\\d+"));
        assertEquals("365天", text(screen, R.id.shengyutianshu_value));
        assertEquals("关机", text(screen, R.id.close_device_btn_txt));

        click(screen, R.id.water_close_btn);
        waitForText(screen, R.id.yinyong_txt, "设备已关机");
        assertEquals("开机", text(screen, R.id.close_device_btn_txt));
        // waveColor reads WaveLoadingView's private field, so this checks that switching off also
        // recolours the wave.
        assertEquals(screen.getResources().getColor(R.color.water_filter_close_color), waveColor(screen));
        click(screen, R.id.water_close_btn);
        waitForText(screen, R.id.yinyong_txt, "设备已开机");
        assertEquals("关机", text(screen, R.id.close_device_btn_txt));
        assertEquals(screen.getResources().getColor(R.color.water_filter_color), waveColor(screen));

        // Another socket of the same device switches it off: the screen hears the state_event.
        WebSocketClient other = new WebSocketClient(new URI("ws://iot.waterapp.example:8323/status_event?token="
                + URLEncoder.encode(DesUtil.encryptByDes(device.getString("did") + "|" + DateUtil.getCurrentTime()), "UTF-8"))) {
            // The callbacks do nothing, because this client is only used to send one command.
            public void onOpen(ServerHandshake handshake) {
            }

            public void onMessage(String message) {
            }

            public void onClose(int code, String reason, boolean remote) {
            }

            public void onError(Exception ex) {
            }
        };
        // connectBlocking waits for the handshake and returns true once the connection is open.
        assertTrue(other.connectBlocking());
        other.send("{\"act\":\"shutdown\"}");
        waitForText(screen, R.id.yinyong_txt, "设备已关机");
        assertEquals("开机", text(screen, R.id.close_device_btn_txt));
        other.close();

        // The connection closing again and again does not use up the reconnects. Each time the
        // button is used only once the reconnect's loading dialog has closed, as a person would.
        Fragment fragment = ((FragmentActivity) screen).getSupportFragmentManager().getFragments().get(0);
        Field socket = fragment.getClass().getDeclaredField("mSocketClient");
        socket.setAccessible(true);
        // The socket is closed 21 times in a row. Each round waits for a different client that is
        // open and for the loading dialog to be closed.
        for (int i = 0; i < 21; i++) {
            WebSocketClient open = (WebSocketClient) socket.get(fragment);
            open.closeBlocking();
            Screens.waitFor("socket back", () -> socket.get(fragment) != open && ((WebSocketClient) socket.get(fragment)).isOpen()
                    && !ShadowDialog.getLatestDialog().isShowing());
        }
        // After all the closes, the button still switches the device, which shows that the socket
        // is still usable.
        click(screen, R.id.water_close_btn);
        waitForText(screen, R.id.yinyong_txt, "设备已开机");

        // The first screen is closed early, so only one filter screen and one socket are running.
        closeFilters();
        // A did that does not belong to the device gets an invalid-token reply. The reply is shown
        // as a toast and as the status text.
        Activity stranger = open(device.getString("id"), "D000000000000");
        waitForTip("设备令牌无效");
        assertEquals("设备令牌无效", text(stranger, R.id.yinyong_txt));
    }

    /** Binds a purifier for the logged-in user; returns its row of the device list. */
    private static JSONObject bind(String name) throws Exception {
        String mac = "M" + Screens.newMobile();
        // The bind is posted directly with the login form, without going through a screen.
        Screens.post("api/v1/device/bind", Screens.loginForm() + "&mac_num=" + mac + "&device_name=" + name);
        // Row 0 of data_list is taken to be the device that was just bound.
        return new JSONObject(devices()).getJSONArray("data_list").getJSONObject(0);
    }

    private static String devices() {
        return Screens.post("api/v1/device/getDevlist", Screens.loginForm());
    }

    /** Opens the filter screen as a 全部设备 row does. */
    private Activity open(String id, String did) {
        // The mac extra is left empty. Only id and did are filled in.
        Intent intent = new Intent().putExtra("mac", "").putExtra("id", id).putExtra("did", did);
        filters = Robolectric.buildActivity(WaterFilterActivity.class, intent).setup();
        return filters.get();
    }

    /** How many of a level's cells are drawn as life left. */
    private static int left(Activity screen, int row) {
        LinearLayout cells = (LinearLayout) screen.findViewById(row);
        int left = 0;
        for (int i = 0; i < cells.getChildCount(); i++) {
            // A cell counts as life left when its background was created from the "prossed"
            // selector.
            if (shadowOf(cells.getChildAt(i).getBackground()).getCreatedFromResId()
                    == R.drawable.water_filterfilter_element_prossed_selector) {
                left++;
            }
        }
        // The result is -1 unless the level has exactly 20 cells, so a level that was never built
        // cannot pass as empty.
        return cells.getChildCount() == 20 ? left : -1;
    }

    private static int waveColor(Activity screen) throws Exception {
        Field color = WaveLoadingView.class.getDeclaredField("waveColor");
        color.setAccessible(true);
        return color.getInt(screen.findViewById(R.id.waveLoadingView));
    }

    /** A view's text ("" while the screen's loading view stands in for it). */
    static String text(Activity screen, int id) {
        TextView view = (TextView) screen.findViewById(id);
        // A view that is not found yields "" instead of throwing.
        return view == null ? "" : view.getText().toString();
    }

    static void waitForText(final Activity screen, final int id, final String value) {
        waitFor(value, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return value.equals(text(screen, id));
            }
        });
    }

    /** The latest toast's text, also for the app's own toast view (ToastUtil). */
    static String tip() {
        // When there has been no toast, view stays null and the shadow's plain toast text is used
        // instead.
        Toast toast = ShadowToast.getLatestToast();
        View view = toast == null ? null : toast.getView();
        // The app's custom toast keeps its text in common_tips_txt. Other toasts are read through
        // ShadowToast.
        return view != null && view.findViewById(R.id.common_tips_txt) != null
                ? ((TextView) view.findViewById(R.id.common_tips_txt)).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }

    static void waitForTip(final String value) {
        waitFor("toast " + value, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return value.equals(tip());
            }
        });
    }
}
