/*
 * Robolectric tests drive the wallet's screens, popups and dialogs while logged in, checking what
 * they show and what the backend holds afterwards. Static helpers, which WalletRulesTest also
 * uses, prepare a user with a bound card and a trading password. Other helpers read the balance
 * from the backend, find the latest popup, set and read text fields, and poll until a condition
 * holds. The money tests follow the balance through each flow: a withdraw of 120 through the
 * two-step popup leaves 380.00, a keypad withdraw of 20 leaves 480.00, and an unpaid recharge
 * order leaves 500.00. The remaining tests cover the pay password dialog, the pay result screen,
 * the recharge/withdraw flag screen and the order type popup.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qr.yiai.cusview.popupwindow.OrderTypeSelectPop;
import com.qr.yiai.cusview.popupwindow.RechargePop;
import com.qr.yiai.fragment.dialog.PayPassWordDialogFragment;
import com.qr.yiai.ui.PayActivity;
import com.qr.yiai.ui.PayResultActivity;
import com.qr.yiai.ui.RechargeActivity;
import com.qr.yiai.ui.RechargeWithdrawActivity;
import com.qr.yiai.ui.WithdrawActivity;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The wallet's screens and popups, logged in, against the stand-in backend (start balance 500). */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /** Logs in a new user, binds a card and sets the trading password 135790; returns the phone. */
    static String walletUser() {
        String mobile = Screens.logIn();
        SettingsTest.bindCard(mobile, "135790");
        return mobile;
    }

    static String balance() {
        // Posts the login form and keeps only the JSON "account" string, so {"account":"380.00"}
        // gives 380.00. A response with no account field comes back unchanged, because replaceAll
        // finds no match.
        return Screens.post("UserCenter/extractionData", Screens.loginForm()).replaceAll(".*\"account\":\"([^\"]*)\".*", "$1");
    }

    static PopupWindow latestPopup() {
        // Robolectric's shadow application gives the most recently shown PopupWindow, or null when
        // none has been shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, skipping the keypad and key events; TextWatchers on the field still
     * fire.
     */
    static void enter(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /**
     * Polls through Screens.waitFor until the view's text equals the expected text, which also
     * serves as the wait's description.
     */
    static void waitForText(final View root, final int id, final String text) {
        waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(root, id));
            }
        });
    }

    static void waitFinishing(final Activity screen) {
        waitFor("finish", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    /** Clicks the popup's 获取验证码 and waits for the SMS code; returns it. */
    static String getCode(View pop, String mobile) {
        pop.findViewById(R.id.getCode).performClick();
        // Waits for the toast saying the code was sent, then checks that the tips line has become
        // visible.
        waitForToast("验证码已发送!");
        assertEquals(View.VISIBLE, pop.findViewById(R.id.tips).getVisibility());
        // Reads the code sent to this phone number back through Screens.
        return Screens.smsCode(mobile);
    }

    @Test
    public void withdrawSendsTheAmountAndLowersTheBalance() throws Exception {
        String mobile = walletUser();
        WithdrawActivity screen = Robolectric.setupActivity(WithdrawActivity.class);
        // The bank label and the fee tip appear together with the loaded balance.
        waitForText(screen.getWindow().getDecorView(), R.id.canUse, "账户余额：500.00");
        assertEquals("中国建设银行(67890)", text(screen.getWindow().getDecorView(), R.id.bank));
        assertTrue(text(screen.getWindow().getDecorView(), R.id.bottom_tips).startsWith("1.本次提现手续费为2元。"));
        type(screen, R.id.inputNum, "120");
        click(screen, R.id.nextStep);
        PopupWindow pop = latestPopup();
        View root = pop.getContentView();
        assertTrue(pop.isShowing());
        // The title shows the typed amount with two decimals: 120 becomes 120.00.
        assertEquals("提现金额120.00元", text(root, R.id.titleTV));
        String code = getCode(root, mobile);
        // The phone is masked as its first three digits, four stars and its digits from index 7
        // on.
        assertEquals("短信验证已发送至您的手机" + mobile.substring(0, 3) + "****" + mobile.substring(7), text(root, R.id.tips));
        final View countdown = root.findViewById(R.id.getCode);
        // Waits until the get-code button shows a running countdown ending in " s".
        waitFor("the countdown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) countdown).getText().toString().endsWith(" s");
            }
        });
        enter(root, R.id.input1, code);
        root.findViewById(R.id.cer_1).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.linear2).getVisibility());
        enter(root, R.id.input2, "135790");
        root.findViewById(R.id.cer_2).performClick();
        // relative becomes visible only once a valid password is submitted.
        assertEquals(View.VISIBLE, root.findViewById(R.id.relative).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFinishing(screen);
        assertFalse(pop.isShowing());
        // 380.00 is 500 minus 120, so the 2 yuan fee named in the tips is not taken from this
        // balance.
        assertEquals("380.00", balance());
    }

    @Test
    public void rechargeShowsTheWalletAndOrdersUnpaid() throws Exception {
        final String mobile = walletUser();
        RechargeActivity screen = Robolectric.setupActivity(RechargeActivity.class);
        waitForText(screen.getWindow().getDecorView(), R.id.canUse, "账户余额：500.00");
        assertEquals("中国建设银行(67890)", text(screen.getWindow().getDecorView(), R.id.bank));
        // The recharge screen states there is no fee.
        assertEquals("充值无手续费", text(screen.getWindow().getDecorView(), R.id.bottom_tips));
        click(screen, R.id.nextStep);
        waitForToast("请输入充值金额！");
        type(screen, R.id.inputNum, "50");
        click(screen, R.id.nextStep);
        // Re-reads the log file named by the stub.log property on each poll until it holds this
        // user's 50 yuan unpaid order.
        waitFor("the order", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                String log = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.log"))), StandardCharsets.UTF_8);
                return log.contains(" of " + mobile + ": 50 yuan, unpaid");
            }
        });
        assertFalse(screen.isFinishing());
        // The order is unpaid, so the balance stays at 500.00.
        assertEquals("500.00", balance());
    }

    @Test
    public void withdrawWaitsForTheBalanceAndRechargeShowsAShortCard() {
        // Logged in but with no card bound.
        String mobile = Screens.logIn();
        WithdrawActivity withdraw = Robolectric.setupActivity(WithdrawActivity.class);
        waitForToast("请先绑定银行卡");
        // A lone "." is refused as an empty amount.
        type(withdraw, R.id.inputNum, ".");
        click(withdraw, R.id.nextStep);
        waitForToast("请输入提现金额！");
        type(withdraw, R.id.inputNum, "10");
        click(withdraw, R.id.nextStep);
        // A valid amount is still refused, with a data-fetch failure toast, because no card is
        // bound.
        waitForToast("数据获取失败！");
        SettingsTest.bindCard(mobile, "135790", "1234");
        RechargeActivity recharge = Robolectric.setupActivity(RechargeActivity.class);
        // After binding card 1234, a newly opened screen shows those digits in the bank label.
        waitForText(recharge.getWindow().getDecorView(), R.id.bank, "中国建设银行(1234)");
    }

    @Test
    public void payPasswordDialogHandsOnAValidPassword() {
        PayActivity host = Robolectric.setupActivity(PayActivity.class);
        PayPassWordDialogFragment dialog = PayPassWordDialogFragment.newInstance(3, "1234.5");
        final List<String> given = new ArrayList<>();
        dialog.setOnPayPassWordDialogFragmentListner(new PayPassWordDialogFragment.PayPassWordDialogFragmentCallback() {
            @Override
            public void conFirm(String passWord) {
                given.add(passWord);
            }
        });
        dialog.show(host.getSupportFragmentManager(), "pay");
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.getView();
        // The amount 1234.5 is shown grouped with two decimals plus the yuan sign.
        assertEquals("1,234.50元", text(root, R.id.paypassword_dialogfragment_payTypeTv));
        root.findViewById(R.id.paypassword_dialogfragment_confirmTv).performClick();
        waitForToast("请输入支付密码!");
        enter(root, R.id.paypassword_dialogfragment_passWordEdit, "12345");
        root.findViewById(R.id.paypassword_dialogfragment_confirmTv).performClick();
        waitForToast("支付密码为6-18位!");
        // Spaces around a six-digit password are trimmed, so the callback receives 123456.
        enter(root, R.id.paypassword_dialogfragment_passWordEdit, " 123456 ");
        root.findViewById(R.id.paypassword_dialogfragment_confirmTv).performClick();
        // Runs the queued work so that the dismiss takes effect before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[123456]", given.toString());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void rechargePopWithdrawsThroughItsKeypad() throws Exception {
        String mobile = walletUser();
        PayActivity host = Robolectric.setupActivity(PayActivity.class);
        // Amount 20 is used, so the expected balance afterwards is 500 − 20 = 480.00.
        RechargePop pop = new RechargePop(host, LayoutInflater.from(host).inflate(R.layout.activity_pay, null), "20", 2, "提现");
        pop.showPopupWindow();
        View root = pop.getContentView();
        assertEquals("提现", text(root, R.id.titleTV));
        press(root, getCode(root, mobile), 1);
        root.findViewById(R.id.cer_1).performClick();
        press(root, "135790", 2);
        // The password field shows six stars, not the digits.
        assertEquals("******", text(root, R.id.input2));
        // finish_2 submits the password typed on the keypad.
        root.findViewById(R.id.finish_2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFinishing(host);
        assertFalse(pop.isShowing());
        assertEquals("480.00", balance());
    }

    /** Presses the digits on the keypad of the step given (1: code, 2: password). */
    static void press(View root, String digits, int step) {
        for (char c : digits.toCharArray()) {
            // Keypad ids are named n<digit>_<step>, e.g. n7_2, and looked up by name;
            // getIdentifier gives 0 for a name that does not exist.
            root.findViewById(root.getResources().getIdentifier("n" + c + "_" + step, "id", "com.qr.yiai")).performClick();
        }
    }

    @Test
    public void payResultShowsSuccessOrFailure() {
        PayActivity host = Robolectric.setupActivity(PayActivity.class);
        PayResultActivity.StartToPayResultAct(host, true, "支付成功", "充值100元");
        Intent intent = shadowOf(host).getNextStartedActivity();
        PayResultActivity ok = Robolectric.buildActivity(PayResultActivity.class, intent).setup().get();
        // The title reads "purchase succeeded" and follows the success flag, while the tip and
        // detail text are the arguments as passed.
        assertEquals("购买成功", text(ok.getWindow().getDecorView(), R.id.top_bar_titleTv));
        assertEquals("支付成功", text(ok.getWindow().getDecorView(), R.id.payresult_activity_tipsTv));
        assertEquals("充值100元", text(ok.getWindow().getDecorView(), R.id.payresult_activity_detailTv));
        assertEquals(R.mipmap.succeed3x, shadowOf(((ImageView) ok.findViewById(R.id.payresult_activity_img)).getDrawable()).getCreatedFromResId());
        // On success the second bottom bar is hidden; on failure the first one is.
        assertEquals(View.GONE, ok.findViewById(R.id.payresult_activity_bottomLL2).getVisibility());
        // An EventBus subscriber is registered only around the click, so it records just the codes
        // posted by tv1.
        AccountTest.Events events = new AccountTest.Events();
        EventBus.getDefault().register(events);
        click(ok, R.id.payresult_activity_tv1);
        EventBus.getDefault().unregister(events);
        assertTrue(events.codes.contains(1));
        assertTrue(ok.isFinishing());
        PayResultActivity.StartToPayResultAct(host, false, "支付失败", "充值100元");
        PayResultActivity failed = Robolectric.buildActivity(PayResultActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("购买失败", text(failed.getWindow().getDecorView(), R.id.top_bar_titleTv));
        assertEquals(R.mipmap.defeated3x, shadowOf(((ImageView) failed.findViewById(R.id.payresult_activity_img)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, failed.findViewById(R.id.payresult_activity_bottomLL1).getVisibility());
        // tv3 closes the failure screen.
        click(failed, R.id.payresult_activity_tv3);
        assertTrue(failed.isFinishing());
    }

    @Test
    public void payActivityOpensItsScreen() {
        PayActivity host = Robolectric.setupActivity(PayActivity.class);
        PayActivity.startAct(host);
        assertEquals(PayActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        PayActivity.startForReusltAct(host, 7);
        // The request code passed in comes back unchanged on the started activity.
        assertEquals(7, shadowOf(host).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void rechargeWithdrawScreenFollowsItsFlag() {
        for (int flag = 0; flag < 2; flag++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeWithdrawActivity.class).putExtra("flag", flag);
            RechargeWithdrawActivity screen = Robolectric.buildActivity(RechargeWithdrawActivity.class, intent).setup().get();
            View root = screen.getWindow().getDecorView();
            // Flag 0 gives the recharge texts and flag 1 the withdraw texts; this screen's fee tip
            // says 15 yuan, unlike WithdrawActivity's 2.
            assertEquals(flag == 0 ? "充值" : "提现", text(root, R.id.top_bar_titleTv));
            assertEquals(flag == 0 ? "请输入充值金额" : "请输入提现金额", ((TextView) root.findViewById(R.id.inputNum)).getHint().toString());
            assertEquals(flag == 0 ? "每天提现不可超过5次，充值无手续费" : "每天提现不可超过5次，本次提现手续费为15元", text(root, R.id.bottom_tips));
            click(screen, R.id.confirmTv);
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void orderTypeSelectReachesItsListener() {
        PayActivity host = Robolectric.setupActivity(PayActivity.class);
        final List<Integer> chosen = new ArrayList<>();
        int[] ids = {R.id.tv1, R.id.tv2, R.id.tv3};
        for (int id : ids) {
            // A new popup is built for each item because a click closes it; the constructor shows
            // it at once, as the next assert shows.
            OrderTypeSelectPop pop = new OrderTypeSelectPop(host, host.getWindow().getDecorView());
            pop.setOnItemClickListener(new OrderTypeSelectPop.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    chosen.add(position);
                }
            });
            assertTrue(pop.isShowing());
            pop.getContentView().findViewById(id).performClick();
            assertFalse(pop.isShowing());
        }
        // tv1, tv2 and tv3 report positions 0, 1 and 2, in order.
        assertEquals("[0, 1, 2]", chosen.toString());
    }
}
