/*
 * Feeds the filter screen's fragment one socket message at a time, using reflection. reply()
 * writes the awaited command into the fragment's private socketType field and calls its private
 * getMessage with a JSON string. The tests then read the texts through DeviceTest.text and the
 * latest toast through DeviceTest.tip. openScreen builds a fresh WaterFilterActivity before each
 * test, and closeScreen tears it down afterwards, so messages from one test never reach the screen
 * of the next.
 */
package com.qr.yiai;

import static com.qr.yiai.DeviceTest.text;
import static com.qr.yiai.DeviceTest.tip;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.qr.yiai.ui.WaterFilterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/**
 * How the filter screen reads the status socket's replies: by the command it is waiting for
 * (query, running / shutdown, or none for a pushed state_event), the status texts and the days.
 * The replies are handed to the screen as its socket would; its filters fail to load (no login),
 * so no socket opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest {
    private ActivityController<WaterFilterActivity> controller;
    private WaterFilterActivity screen;

    @Before
    public void openScreen() {
        // The extras "id" and "did" are what the screen reads to know which device to load.
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("id", "0").putExtra("did", "D0");
        controller = Robolectric.buildActivity(WaterFilterActivity.class, intent).setup();
        screen = controller.get();
        Screens.waitFor("the failed load", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // DeviceTest.text treats a view that is not found as an empty string. Waiting for
                // yinyong_txt to exist makes sure the loading view has gone before any reply is
                // sent.
                return screen.findViewById(R.id.yinyong_txt) != null;
            }
        });
    }

    @After
    public void closeScreen() {
        // Pausing, stopping and destroying the activity in order ends its lifecycle before the
        // next test builds a new screen.
        controller.pause().stop().destroy();
    }

    /** The socket's message while the screen waits for the command given (0: none). */
    private void reply(int command, String message) throws Exception {
        // Index 0 is taken to be the filter fragment, the first one in the manager's list.
        Fragment fragment = screen.getSupportFragmentManager().getFragments().get(0);
        // getDeclaredField finds only fields declared on the fragment's own class, so the field
        // has to be declared there.
        java.lang.reflect.Field socketType = fragment.getClass().getDeclaredField("socketType");
        socketType.setAccessible(true);
        socketType.setInt(fragment, command);
        Method getMessage = fragment.getClass().getDeclaredMethod("getMessage", String.class);
        getMessage.setAccessible(true);
        // The assertions that follow read the views straight after this call, with no waiting
        // step.
        getMessage.invoke(fragment, message);
    }

    @Test
    public void queryAnswerShowsReadingsStatusAndDays() throws Exception {
        // device_status 3 leads to the "制水故障" status, and the button offers "关机".
        reply(1, "{\"err_code\":1,\"data_single\":{\"source_tds\":\"210\",\"prue_tds\":\"9\",\"surplus_days\":\"30\",\"device_status\":\"3\"}}");
        assertEquals("210", text(screen, R.id.yssz_value_tv));
        assertEquals("9", text(screen, R.id.jssz_value_tv));
        assertEquals("30天", text(screen, R.id.shengyutianshu_value));
        assertEquals("制水故障", text(screen, R.id.yinyong_txt));
        assertEquals("关机", text(screen, R.id.close_device_btn_txt));

        // This reply uses "surplus_day" rather than "surplus_days" and has no source_tds. The
        // reading shows "--" and 5000 is still shown in days.
        reply(1, "{\"err_code\":1,\"data_single\":{\"surplus_day\":\"5000\",\"device_status\":\"4\"}}");
        assertEquals("--", text(screen, R.id.yssz_value_tv));
        assertEquals("5000天", text(screen, R.id.shengyutianshu_value));
        assertEquals("设备已关机", text(screen, R.id.yinyong_txt));
        assertEquals("开机", text(screen, R.id.close_device_btn_txt));

        // One day more, 5001, is shown as "永久" instead of a day count.
        reply(1, "{\"err_code\":1,\"data_single\":{\"surplus_days\":\"5001\",\"device_status\":\"1\"}}");
        assertEquals("永久", text(screen, R.id.shengyutianshu_value));
        assertEquals("设备正常", text(screen, R.id.yinyong_txt));
        // An unknown status of 9 with no day field gives "0天", an empty status text and the "开机"
        // label.
        reply(1, "{\"err_code\":1,\"data_single\":{\"device_status\":\"9\"}}");
        assertEquals("0天", text(screen, R.id.shengyutianshu_value));
        assertEquals("", text(screen, R.id.yinyong_txt));
        assertEquals("开机", text(screen, R.id.close_device_btn_txt));

        reply(1, "{\"err_code\":1,\"data_single\":{\"device_status\":\"1\"}}");
        // err_code 3 shows its err_msg both as a toast and as the status text. It also turns the
        // button back to "开机" after the earlier normal state.
        reply(1, "{\"err_code\":3,\"err_msg\":\"设备离线\"}");
        assertEquals("设备离线", tip());
        assertEquals("设备离线", text(screen, R.id.yinyong_txt));
        assertEquals("开机", text(screen, R.id.close_device_btn_txt));
    }

    @Test
    public void switchAnswersSetTheLabelOnlyWhenDone() throws Exception {
        // Command 2 (running) with err_code 1 marks the device as on.
        reply(2, "{\"err_code\":1}");
        assertEquals("设备已开机", text(screen, R.id.yinyong_txt));
        assertEquals("关机", text(screen, R.id.close_device_btn_txt));
        // A failed shutdown (err_code 0) only shows its message. The status text and the button
        // label stay as they were.
        reply(3, "{\"err_code\":0,\"err_msg\":\"设备忙\"}");
        assertEquals("设备忙", tip());
        assertEquals("设备已开机", text(screen, R.id.yinyong_txt));
        assertEquals("关机", text(screen, R.id.close_device_btn_txt));
        reply(3, "{\"err_code\":1}");
        assertEquals("设备已关机", text(screen, R.id.yinyong_txt));
        assertEquals("开机", text(screen, R.id.close_device_btn_txt));
    }

    @Test
    public void unaskedMessagesCountOnlyAsStateEvents() throws Exception {
        // With command 0, only an act of "state_event" updates the screen. device_status 33 reads
        // as "TDS报警".
        reply(0, "{\"act\":\"state_event\",\"source_tds\":\"99\",\"prue_tds\":\"5\",\"surplus_days\":\"12\",\"device_status\":\"33\"}");
        assertEquals("99", text(screen, R.id.yssz_value_tv));
        assertEquals("12天", text(screen, R.id.shengyutianshu_value));
        assertEquals("TDS报警", text(screen, R.id.yinyong_txt));
        // Any other act leaves the screen unchanged.
        reply(0, "{\"act\":\"other\",\"device_status\":\"4\"}");
        assertEquals("TDS报警", text(screen, R.id.yinyong_txt));
        // Text that is not JSON produces the "数据异常!" toast.
        reply(0, "not json");
        assertEquals("数据异常!", tip());
    }

    @Test
    public void resetNeedsTheFilterData() {
        // The filters never loaded, so the reset button shows the network-error toast instead of
        // sending a reset.
        screen.findViewById(R.id.w_pross_btn_1).performClick();
        assertEquals("网络连接异常，请稍后重试！", tip());
    }
}
