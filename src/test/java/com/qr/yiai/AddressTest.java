/*
 * Exercises the address list and the address form under Robolectric. Each test logs in, seeds
 * addresses straight through the backend API, and then reads what the screens show. rows and row
 * turn the list into comparable strings, and expectRows polls until those strings match. Swipes
 * are faked with touch events on the refresh layout, and the place picker is driven through its
 * three ListViews. lastSent reads request parameters from the log file named by the stub.log
 * system property.
 */
package com.qr.yiai;

import static com.qr.yiai.Screens.click;
import static com.qr.yiai.Screens.type;
import static com.qr.yiai.Screens.waitFor;
import static com.qr.yiai.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qr.yiai.bean.AddressBean;
import com.qr.yiai.ui.AddressInfoActivity;
import com.qr.yiai.ui.AddressManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The address list, the address form with its place picker, edit, delete and default, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    /**
     * Every seeded address shows this mobile and full address on its row, right after the
     * receiver's name.
     */
    private static final String ROW = " 13800138000 广东省广州市天河区天河路100号";

    @Test
    public void listShowsTheAddressesAndAnEmptyListRetriesOnATap() {
        Screens.logIn();
        AddressManageActivity screen = manage(false);
        assertEquals("地址管理", text(screen, R.id.top_bar_titleTv));
        expectRows(screen, "暂无收货地址，点击刷新");
        // The address is seeded after the empty view is showing, so the new row can appear only if
        // tapping that view reloads the list.
        addAddress("张三", 0);
        rows(screen).get(0).performClick();
        // An address seeded with is_default 0 shows its icon lit, and the last row is the list
        // footer.
        expectRows(screen, "张三" + ROW + " *", "上拉加载更多");
    }

    @Test
    public void listPagesRefreshesAndReturnsTheRowPickedInSelectMode() {
        Screens.logIn();
        // Eleven addresses make the first page 11 rows, ten addresses plus the footer; one pull up
        // makes 12, all eleven plus the footer; a second pull turns the footer at index 11 into
        // the no-more-data row.
        for (int i = 1; i <= 11; i++) {
            addAddress("收货人" + i, 1);
        }
        AddressManageActivity screen = manage(true);
        assertEquals("地址选择", text(screen, R.id.top_bar_titleTv));
        waitFor("first page", () -> rows(screen).size() == 11);
        swipe(screen, -1000);
        waitFor("second page", () -> rows(screen).size() == 12);
        swipe(screen, -1000);
        waitFor("no more", () -> row(rows(screen).get(11)).equals("没有更多数据了"));
        // Pulling down refreshes the list back to the first page of ten plus the footer.
        swipe(screen, 1000);
        waitFor("first page again", () -> rows(screen).size() == 11);
        // In select mode, tapping the second row returns its AddressBean as the "bean" extra with
        // RESULT_OK and finishes the screen.
        rows(screen).get(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("收货人2", ((AddressBean) shadowOf(screen).getResultIntent().getSerializableExtra("bean")).getReceive_name());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void addWithThePlacePicker() {
        Screens.logIn();
        AddressManageActivity screen = manage(false);
        click(screen, R.id.top_bar_rightImg);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddressInfoActivity.class.getName(), next.getComponent().getClassName());
        // The add button opens the form with flag 1; the edit button below uses flag 2.
        assertEquals(1, next.getIntExtra("flag", 0));
        AddressInfoActivity form = Robolectric.buildActivity(AddressInfoActivity.class, next).setup().get();
        type(form, R.id.editName, "张三");
        type(form, R.id.editMobile, "13800138000");
        // System.err is captured while the picker opens and must stay empty, so any stack trace
        // printed there fails the test; the finally block restores it even if the click throws.
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        System.setErr(new PrintStream(err, true));
        try {
            click(form, R.id.relative1);
        } finally {
            System.setErr(stderr);
        }
        assertEquals("", err.toString());
        View picker = picker(form);
        pick(picker, R.id.listView, "广东省");
        pick(picker, R.id.listView_city, "广州市");
        pick(picker, R.id.listView_district, "天河区");
        assertEquals("广东省 广州市 天河区", text(form, R.id.location));
        type(form, R.id.addressDetail, "天河路100号");
        // Tapping the default setting makes the new address the one shown lit in the list.
        click(form, R.id.default_address_setting);
        click(form, R.id.confirm);
        waitForToast("添加成功！");
        assertTrue(form.isFinishing());
        expectRows(screen, "张三" + ROW + " *", "上拉加载更多");
    }

    @Test
    public void editFillsTheFormAndChangesTheSameAddress() {
        Screens.logIn();
        addAddress("张三", 1);
        AddressManageActivity screen = manage(false);
        expectRows(screen, "张三" + ROW, "上拉加载更多");
        rows(screen).get(0).findViewById(R.id.edit).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("flag", 0));
        AddressInfoActivity form = Robolectric.buildActivity(AddressInfoActivity.class, next).setup().get();
        assertEquals("张三 13800138000 广东省 广州市 天河区 天河路100号", text(form, R.id.editName) + " "
                + text(form, R.id.editMobile) + " " + text(form, R.id.location) + " " + text(form, R.id.addressDetail));
        type(form, R.id.editName, "李四");
        click(form, R.id.confirm);
        waitForToast("修改成功！");
        // The resent form still carries area_id 440106 from the seeded address, and the list
        // afterwards holds only the renamed row.
        assertTrue(lastSent("api/v1/user/addaddress").contains("area_id=440106,"));
        expectRows(screen, "李四" + ROW, "上拉加载更多");
    }

    @Test
    public void theDefaultIconSetsTheDefaultAndDeleteAsksFirst() {
        Screens.logIn();
        addAddress("张三", 0);
        addAddress("李四", 1);
        AddressManageActivity screen = manage(false);
        expectRows(screen, "张三" + ROW + " *", "李四" + ROW, "上拉加载更多");
        // Tapping the second row's icon makes it the default, so the lit mark moves from the first
        // row to the second.
        rows(screen).get(1).findViewById(R.id.chooseIcon).performClick();
        waitForToast("设置成功！");
        expectRows(screen, "张三" + ROW, "李四" + ROW + " *", "上拉加载更多");
        rows(screen).get(0).findViewById(R.id.delete).performClick();
        // Idling the main looper lets the confirmation dialog appear before its yes button is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitForToast("删除成功！");
        expectRows(screen, "李四" + ROW + " *", "上拉加载更多");
        assertFalse(Screens.post("api/v1/user/getaddresslist", Screens.loginForm()).contains("张三"));
    }

    @Test
    public void pickerStepsBackAndTheFormSendsThePickedIds() {
        Screens.logIn();
        AddressInfoActivity form = form();
        click(form, R.id.relative1);
        View picker = picker(form);
        pick(picker, R.id.listView, "浙江省");
        waitFor("cities", () -> names(picker, R.id.listView_city).equals(Arrays.asList("杭州市", "宁波市")));
        assertEquals("浙江省", text(picker.findViewById(R.id.layout_province_title), R.id.text));
        picker.findViewById(R.id.layout_province_title).findViewById(R.id.button_back).performClick();
        // The old province's cities are gone as soon as another province is tapped.
        ListView provinces = (ListView) picker.findViewById(R.id.listView);
        int guangdong = names(picker, R.id.listView).indexOf("广东省");
        // The tap is done without pick's looper idle, so the city list is checked right after the
        // tap, before any new cities can load.
        provinces.performItemClick(provinces.getAdapter().getView(guangdong, null, provinces), guangdong, 0);
        assertFalse(names(picker, R.id.listView_city).contains("杭州市"));
        pick(picker, R.id.listView_city, "深圳市");
        waitFor("districts", () -> names(picker, R.id.listView_district).contains("福田区"));
        assertEquals("广东省 深圳市", text(picker.findViewById(R.id.layout_province_title), R.id.text));
        picker.findViewById(R.id.layout_province_title).findViewById(R.id.button_back).performClick();
        // Back from the district level goes up only one step, so the title keeps the province.
        assertEquals("广东省", text(picker.findViewById(R.id.layout_province_title), R.id.text));
        pick(picker, R.id.listView_city, "广州市");
        pick(picker, R.id.listView_district, "越秀区");
        // Districts are requested with pid 4401, the same city id that is later sent with the
        // address.
        assertTrue(lastSent("api/v1/logins/getarea").contains("pid=4401,"));
        assertEquals("广东省 广州市 越秀区", text(form, R.id.location));
        type(form, R.id.editName, "张三");
        type(form, R.id.editMobile, "13800138000");
        type(form, R.id.addressDetail, "越秀路1号楼");
        click(form, R.id.confirm);
        waitFor("saved", form::isFinishing);
        String sent = lastSent("api/v1/user/addaddress");
        // The ids must match the picked places: 44, 4401 and 440104. A form saved without touching
        // the default setting sends is_default 1. Because lastSent ends every value with ",",
        // "=44," cannot falsely match "=4401".
        for (String value : new String[]{"province_id=44,", "city_id=4401,", "area_id=440104,", "is_default=1,"}) {
            assertTrue(sent, sent.contains(value));
        }
    }

    @Test
    public void formChecksItsFieldsInOrderAndSendsNothing() {
        Screens.logIn();
        AddressInfoActivity form = form();
        confirmSays(form, "收货人姓名不能为空！");
        type(form, R.id.editName, "张三");
        confirmSays(form, "电话号码不能为空！");
        type(form, R.id.editMobile, "13800138000");
        confirmSays(form, "请选择所在地！");
        // onCityPicked fills in the place directly, skipping the picker, with the same names and
        // ids used for seeding.
        form.onCityPicked("广东省", "广州市", "天河区", 44, 4401, 440106);
        confirmSays(form, "请填写详细地址！");
        type(form, R.id.addressDetail, "天河路");
        // "天河路" has three characters, below the five-character minimum.
        confirmSays(form, "详细地址不能少于5个字！");
        assertFalse(form.isFinishing());
        // The empty data_list shows that none of the refused confirms reached the backend.
        assertTrue(Screens.post("api/v1/user/getaddresslist", Screens.loginForm()).contains("\"data_list\":[]"));
    }

    private static void confirmSays(AddressInfoActivity form, String message) {
        click(form, R.id.confirm);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private static AddressManageActivity manage(boolean select) {
        // select sets the mode: true gives the choosing title and makes a tapped row be returned
        // to the caller.
        Intent intent = new Intent().putExtra("select", select);
        AddressManageActivity screen = Robolectric.buildActivity(AddressManageActivity.class, intent).setup().get();
        shadowOf(screen).clearNextStartedActivities();
        return screen;
    }

    private static AddressInfoActivity form() {
        return Robolectric.buildActivity(AddressInfoActivity.class, new Intent().putExtra("flag", 1)).setup().get();
    }

    private static void addAddress(String name, int isDefault) {
        // Seeds straight through the API with the logged-in form, so rows exist before any screen
        // loads; the seeds share mobile, street and ids and differ only in name and is_default.
        Screens.post("api/v1/user/addaddress", Screens.loginForm() + "&receive_name=" + name
                + "&mobile=13800138000&address=天河路100号&province_id=44&city_id=4401&area_id=440106&is_default=" + isDefault);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The list's rows (none while its loading view stands in), laid out first: the paused looper draws no frames. */
    private static List<View> rows(AddressManageActivity screen) {
        // A missing refreshLayout yields an empty list instead of a null dereference.
        View layout = screen.findViewById(R.id.refreshLayout);
        if (layout == null) {
            return new ArrayList<>();
        }
        // The fixed 1080 by 4000 measure and layout make the RecyclerView create its children now;
        // only laid-out children are counted, so this height limits how many rows are seen.
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1080, 4000);
        ViewGroup list = (ViewGroup) screen.findViewById(R.id.recyclerView);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** An address row as "name mobile address", " *" added when its default icon is lit; other rows by their text. */
    private static String row(View row) {
        if (row.findViewById(R.id.name) == null) {
            // Rows without a name view are the footer or the empty view, which is either a
            // TextView itself or a group whose first child holds the text.
            return ((TextView) (row instanceof TextView ? row : ((ViewGroup) row).getChildAt(0))).getText().toString();
        }
        ImageView icon = (ImageView) row.findViewById(R.id.chooseIcon);
        boolean lit = shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.xuanzhon_on;
        return text(row, R.id.name) + " " + text(row, R.id.mobile) + " " + text(row, R.id.address) + (lit ? " *" : "");
    }

    private static void expectRows(AddressManageActivity screen, String... rows) {
        List<String> expected = Arrays.asList(rows);
        List<String> shown = new ArrayList<>();
        try {
            // Polls until the rendered rows equal the expected ones; if waitFor gives up, the
            // catch asserts against the last rows seen so the failure message shows both lists.
            waitFor("rows", () -> {
                shown.clear();
                for (View row : rows(screen)) {
                    shown.add(row(row));
                }
                return shown.equals(expected);
            });
        } catch (AssertionError e) {
            assertEquals(expected, shown);
        }
    }

    /** Pulls the list down (dy > 0) or up, as a finger would, once the last pull's result is gone. */
    private static void swipe(AddressManageActivity screen, float dy) {
        // rows(screen) lays out the list first so the touches reach real children.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        rows(screen);
        View layout = screen.findViewById(R.id.refreshLayout);
        long now = SystemClock.uptimeMillis();
        // Down, move and up at x 500 from y 2000: a dy of -1000 ends at y 1000, which is a pull up
        // that loads more, and a dy of 1000 ends at 3000, which refreshes.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 2000, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 500, 2000 + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 500, 2000 + dy, 0));
    }

    private static View picker(AddressInfoActivity form) {
        return ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("PickPlaceDialogFragment")).getView();
    }

    private static List<String> names(View picker, int listId) {
        ListView list = (ListView) picker.findViewById(listId);
        List<String> names = new ArrayList<>();
        // A list with no adapter yet yields no names, so a caller's waitFor keeps polling instead
        // of throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(text(list.getAdapter().getView(i, null, list), R.id.text));
        }
        return names;
    }

    /** Waits for the picker's list to offer the place, then taps it. */
    private static void pick(View picker, int listId, String name) {
        waitFor(name, () -> names(picker, listId).contains(name));
        ListView list = (ListView) picker.findViewById(listId);
        int at = names(picker, listId).indexOf(name);
        list.performItemClick(list.getAdapter().getView(at, null, list), at, 0);
        // Idling runs whatever the tap posted to the main looper before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The parameters of the stand-in's last request to the path, from its log, each followed by ",". */
    static String lastSent(String path) {
        try {
            String sent = null;
            // Every line is scanned and a later match overwrites an earlier one, so the last
            // request wins; the result is null if the path never appears.
            for (String line : Files.readAllLines(Paths.get(System.getProperty("stub.log")), StandardCharsets.UTF_8)) {
                if (line.contains(" " + path + " {")) {
                    // The text is kept from "{" onward with "}" turned into ",", so "{a=1, b=2}"
                    // becomes "{a=1, b=2," and every value, the last one included, ends with ",".
                    sent = line.substring(line.indexOf('{')).replace("}", ",");
                }
            }
            return sent;
        } catch (Exception e) {
            // Any read failure, including a missing stub.log property, fails the test as an
            // AssertionError.
            throw new AssertionError(e);
        }
    }
}
