/*
 * Robolectric tests pin down the rules that the wallet screens enforce before and after they talk
 * to the backend. WithdrawActivity turns down a missing, zero or too-large amount before any popup
 * opens. RechargePop2 has two steps: it will not take a code until one has been requested, then it
 * checks the trading password length. Two popups run their countdowns independently. A wrong
 * trading password leaves the balance as it was, whether entered through the withdraw popup or
 * through RechargePop's keypad. The tests reuse WalletTest's helpers and end by checking the money
 * and number formatters directly.
 */
package com.qr.yiai;

import static com.qr.yiai.Screens.click;
import static com.qr.yiai.Screens.type;
import static com.qr.yiai.Screens.waitForToast;
import static com.qr.yiai.WalletTest.enter;
import static com.qr.yiai.WalletTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.qr.yiai.cusview.popupwindow.RechargePop;
import com.qr.yiai.cusview.popupwindow.RechargePop2;
import com.qr.yiai.tools.MoneyFormatTools;
import com.qr.yiai.tools.NumberFormatUtil;
import com.qr.yiai.ui.ForgetTradingPWDActivity1;
import com.qr.yiai.ui.PayActivity;
import com.qr.yiai.ui.WithdrawActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The rules the wallet screens rest on: the withdraw checks, RechargePop2's steps, money text. */
@RunWith(RobolectricTestRunner.class)
public class WalletRulesTest {

    @Test
    public void withdrawChecksTheAmountBeforeSending() throws Exception {
        WalletTest.walletUser();
        WithdrawActivity screen = Robolectric.setupActivity(WithdrawActivity.class);
        // The over-balance check needs the balance loaded first, so the test waits until the label
        // shows 500.00.
        WalletTest.waitForText(screen.getWindow().getDecorView(), R.id.canUse, "账户余额：500.00");
        click(screen, R.id.nextStep);
        // Each toast is read right after the click with no wait, so these amount checks run
        // synchronously on the click.
        assertEquals("请输入提现金额！", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.inputNum, "0.00");
        click(screen, R.id.nextStep);
        assertEquals("提现金额不能为0!", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.inputNum, "500.01");
        click(screen, R.id.nextStep);
        // 500.01 is one cent above the 500.00 balance; 500 itself passes below, so the limit is
        // inclusive.
        assertEquals("超出可提金额！", ShadowToast.getTextOfLatestToast());
        // None of the three refusals opened a popup.
        assertNull(WalletTest.latestPopup());
        type(screen, R.id.inputNum, "500");
        click(screen, R.id.nextStep);
        assertTrue(WalletTest.latestPopup().isShowing());
    }

    @Test
    public void rechargePop2TakesTheCodeThenAValidPassword() {
        String mobile = Screens.logIn();
        PayActivity host = Robolectric.setupActivity(PayActivity.class);
        RechargePop2 pop = new RechargePop2(host, LayoutInflater.from(host).inflate(R.layout.activity_pay, null), "10", 2, "提现");
        pop.showPopupWindow();
        View root = pop.getContentView();
        enter(root, R.id.input1, "123456");
        root.findViewById(R.id.cer_1).performClick();
        // Typing a code before pressing get-code is refused with a request to fetch a code first.
        assertEquals("请获取验证码！", ShadowToast.getTextOfLatestToast());
        WalletTest.getCode(root, mobile);
        // A lone space counts as no code once a code has been requested.
        enter(root, R.id.input1, " ");
        root.findViewById(R.id.cer_1).performClick();
        assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
        // After a request, 123456 passes step one even though it is not the SMS code, so this step
        // does not compare the two.
        enter(root, R.id.input1, "123456");
        root.findViewById(R.id.cer_1).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.linear2).getVisibility());
        root.findViewById(R.id.cer_2).performClick();
        assertEquals("请输入交易密码！", ShadowToast.getTextOfLatestToast());
        // Five and nineteen characters lie just outside the accepted range of 6 to 18.
        for (String bad : new String[] {"12345", "1234567890123456789"}) {
            enter(root, R.id.input2, bad);
            root.findViewById(R.id.cer_2).performClick();
            assertEquals("交易密码6-18位！", ShadowToast.getTextOfLatestToast());
        }
        // relative stays hidden, whereas in WalletTest a valid password makes it visible, so no
        // refused password got that far.
        assertEquals(View.GONE, root.findViewById(R.id.relative).getVisibility());
        root.findViewById(R.id.forgetPWD).performClick();
        Intent forget = shadowOf(host).getNextStartedActivity();
        assertEquals(ForgetTradingPWDActivity1.class.getName(), forget.getComponent().getClassName());
        // The forgot-password screen is opened with flag 3.
        assertEquals(3, forget.getIntExtra("flag", 0));
    }

    @Test
    public void aCountdownEndingOnOneScreenLeavesTheOtherRunning() {
        String mobile = Screens.logIn();
        PayActivity[] hosts = new PayActivity[2];
        View[] roots = new View[2];
        for (int i = 0; i < 2; i++) {
            hosts[i] = Robolectric.setupActivity(PayActivity.class);
            RechargePop2 pop = new RechargePop2(hosts[i], LayoutInflater.from(hosts[i]).inflate(R.layout.activity_pay, null), "10", 2, "提现");
            pop.showPopupWindow();
            roots[i] = pop.getContentView();
            // Clears earlier toasts so that each getCode call waits on the toast its own click
            // produces.
            ShadowToast.reset();
            WalletTest.getCode(roots[i], mobile);
        }
        hosts[0].finish();
        // Once the first host is finished, the second popup's countdown label must still move on
        // to 57 s.
        Screens.waitFor("the second countdown", () -> text(roots[1], R.id.getCode).equals("57 s"));
    }

    @Test
    public void refusedWithdrawLeavesTheBalance() throws Exception {
        String mobile = WalletTest.walletUser();
        final WithdrawActivity screen = Robolectric.setupActivity(WithdrawActivity.class);
        WalletTest.waitForText(screen.getWindow().getDecorView(), R.id.canUse, "账户余额：500.00");
        type(screen, R.id.inputNum, "100");
        click(screen, R.id.nextStep);
        final PopupWindow pop = WalletTest.latestPopup();
        View root = pop.getContentView();
        // This time the real SMS code is entered, so the refusal can only come from the password
        // step.
        enter(root, R.id.input1, WalletTest.getCode(root, mobile));
        root.findViewById(R.id.cer_1).performClick();
        // 999999 has a valid length but differs from the 135790 set by walletUser.
        enter(root, R.id.input2, "999999");
        root.findViewById(R.id.cer_2).performClick();
        // Advances the main looper clock by a second so that delayed posts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.waitFor("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !pop.isShowing();
            }
        });
        // The refusal toast reads that the trading password is wrong.
        assertEquals("交易密码错误", ShadowToast.getTextOfLatestToast());
        // On refusal the screen stays open, unlike the successful withdraw in WalletTest, which
        // finishes it.
        assertFalse(screen.isFinishing());
        assertEquals("500.00", WalletTest.balance());
    }

    @Test
    public void rechargePopShowsTheRefusal() {
        String mobile = WalletTest.walletUser();
        PayActivity host = Robolectric.setupActivity(PayActivity.class);
        RechargePop pop = new RechargePop(host, LayoutInflater.from(host).inflate(R.layout.activity_pay, null), "100", 2, "提现");
        pop.showPopupWindow();
        View root = pop.getContentView();
        // Builds the keypad id names to press: each code digit d becomes "nd_1 ", followed by
        // cer_1, six n9_2 presses (password 999999) and cer_2. A code of 4821 gives n4_1 n8_1 n2_1
        // n1_1 cer_1 n9_2 … cer_2, and each name is resolved by getIdentifier.
        for (String key : (WalletTest.getCode(root, mobile).replaceAll("(.)", "n$1_1 ") + "cer_1 n9_2 n9_2 n9_2 n9_2 n9_2 n9_2 cer_2").split(" ")) {
            root.findViewById(host.getResources().getIdentifier(key, "id", host.getPackageName())).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForToast("交易密码错误");
        // The popup closes itself after the refusal.
        assertFalse(pop.isShowing());
    }

    @Test
    public void moneyIsShownWithGroupsAndTwoDecimals() {
        // Grouping commas are added and the value is padded to two decimals: 1234.5 becomes
        // 1,234.50.
        assertEquals("1,234.50", MoneyFormatTools.getString("1234.5"));
        assertEquals("-12.00", MoneyFormatTools.getString("-12"));
        assertEquals("5.00", MoneyFormatTools.getString(5));
        // 1234567.891 keeps two decimals and gets commas; "abc" is not a number and gives an empty
        // string.
        assertEquals("1,234,567.89", NumberFormatUtil.leftTheSecondDecimal("1234567.891"));
        assertEquals("", NumberFormatUtil.leftTheSecondDecimal("abc"));
        // Characters from index 3 up to index 7 (exclusive) are replaced by stars: 138 + **** +
        // 5678.
        assertEquals("138****5678", NumberFormatUtil.formatPrivacy("13812345678", 3, 7));
    }
}
