/*
 * Drives the register, login and forgotten-password screens under Robolectric through Screens
 * helpers, which type into fields, click views and wait for toasts or conditions while requests
 * reach a backend. Each test fills a screen, checks the validation toasts in the order the screen
 * raises them, and then confirms the result both on the screen and by asking the backend directly,
 * for example by logging in with the new password.
 */
package com.qr.yiai;

import static com.qr.yiai.Screens.click;
import static com.qr.yiai.Screens.type;
import static com.qr.yiai.Screens.waitFor;
import static com.qr.yiai.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.qr.yiai.base.ApplicationContext;
import com.qr.yiai.tools.MD5Util;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.ui.ForgetLoginPasswordActivity;
import com.qr.yiai.ui.LoginActivity;
import com.qr.yiai.ui.MainActivity;
import com.qr.yiai.ui.RegisterActivity;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Register, log in and reset the login password through the screens, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void registerWithTheSmsCode() {
        final RegisterActivity screen = Robolectric.setupActivity(RegisterActivity.class);
        String mobile = Screens.newMobile();
        type(screen, R.id.register_activity_phoneET, mobile);
        click(screen, R.id.register_activity_yzm_btn);
        waitForToast("验证码已发送!");
        // The code button's text must come to end in "秒", which shows that the countdown started
        // after the code was sent.
        waitFor("countdown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) screen.findViewById(R.id.register_activity_yzm_btn)).getText().toString().endsWith("秒");
            }
        });
        // Screens.smsCode supplies the code the backend issued for this mobile.
        type(screen, R.id.register_activity_yanzhengmaET, Screens.smsCode(mobile));
        type(screen, R.id.register_activity_newpasswordET, "secret1");
        type(screen, R.id.register_activity_yaoqingmaET, "A001");
        click(screen, R.id.register_activity_sureTV);
        waitForToast("注册成功!");
        assertTrue(screen.isFinishing());
        // Registration is checked apart from the screen: a direct getlogin post with the MD5 of
        // the password must return an access_token.
        assertTrue(Screens.post("api/v1/logins/getlogin", "user_mobile=" + mobile
                + "&user_pass=" + MD5Util.MD5("secret1")).contains("access_token"));
    }

    @Test
    public void registerChecksItsFieldsBeforeSending() {
        RegisterActivity screen = Robolectric.setupActivity(RegisterActivity.class);
        // Ten digits fail the mobile check before any request is sent, so the toast can be read at
        // once without waiting.
        type(screen, R.id.register_activity_phoneET, "1380013800");
        click(screen, R.id.register_activity_yzm_btn);
        assertEquals("请输入合理的手机号！", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.register_activity_phoneET, Screens.newMobile());
        type(screen, R.id.register_activity_yanzhengmaET, "123456");
        // Five characters is one short of the 6 to 18 range the toast names; six passes, and the
        // next failure is the missing provider code.
        type(screen, R.id.register_activity_newpasswordET, "12345");
        click(screen, R.id.register_activity_sureTV);
        assertEquals("设置的密码位数为6～18位！", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.register_activity_newpasswordET, "123456");
        click(screen, R.id.register_activity_sureTV);
        assertEquals("请输入推荐服务商编码！", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.register_activity_yaoqingmaET, "A001");
        click(screen, R.id.register_activity_sureTV);
        // Every local check passes now, so the request is sent and the backend rejects the made-up
        // code "123456", leaving the screen open.
        waitForToast("短信验证码错误");
        assertFalse(screen.isFinishing());
        // On the register screen, the login link just closes the screen.
        click(screen, R.id.login_activity_lj_loginTV);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginSavesTheUserAndUnlocksTheTabs() {
        String mobile = Screens.newMobile();
        Screens.registerUser(mobile, "secret1");
        Events subscriber = new Events();
        // Subscribing before the login captures the event codes posted on success; unregistering
        // before the asserts leaves no subscriber behind for later tests.
        EventBus.getDefault().register(subscriber);
        LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
        type(screen, R.id.login_activity_phoneET, mobile);
        type(screen, R.id.login_activity_passwordET, "wrong12");
        click(screen, R.id.login_activity_sureTV);
        waitForToast("密码错误");
        // A wrong password must leave the saved login state unset.
        assertFalse(ApplicationContext.getInstance().getSpTools().ifLogin());

        type(screen, R.id.login_activity_passwordET, "secret1");
        click(screen, R.id.login_activity_sureTV);
        waitForToast("登录成功!");
        EventBus.getDefault().unregister(subscriber);
        // A successful login posts event code 17, returns result code 100, finishes the screen and
        // saves both the login flag and the phone.
        assertTrue(subscriber.codes.contains(17));
        assertEquals(100, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        assertTrue(ApplicationContext.getInstance().getSpTools().ifLogin());
        assertEquals(mobile, ApplicationContext.getInstance().getSpTools().getUserPhone());

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Clearing what setup started means each getNextStartedActivity below sees only what a tab
        // click launched.
        shadowOf(main).clearNextStartedActivities();
        int[] tabs = {R.id.navigation_button_main_twoRelative, R.id.navigation_button_main_threeRelative,
                R.id.navigation_button_main_fourRelative};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            assertNull(shadowOf(main).getNextStartedActivity());
            // Each tab click must start no other activity and must set currentNavigationBarStatus
            // to 1, 2 and 3 in turn.
            assertEquals(i + 1, MainActivity.currentNavigationBarStatus);
        }
    }

    @Test
    public void forgottenPasswordIsReplaced() {
        String mobile = Screens.newMobile();
        Screens.registerUser(mobile, "oldpass1");
        ForgetLoginPasswordActivity screen = Robolectric.setupActivity(ForgetLoginPasswordActivity.class);
        type(screen, R.id.forgetloginpassword_phoneET, mobile);
        click(screen, R.id.forgettradepassword_yzm_btn);
        waitForToast("验证码已发送!");
        type(screen, R.id.forgetloginpassword_yanzhengmaET, Screens.smsCode(mobile));
        type(screen, R.id.forgetloginpassword_newpasswordET, "newpass1");
        type(screen, R.id.forgetloginpassword_renewpasswordET, "newpass2");
        click(screen, R.id.forgetloginpassword_sureTV);
        // Mismatched new passwords are refused locally, before any request is sent.
        assertEquals("两次输入密码不一样！", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.forgetloginpassword_renewpasswordET, "newpass1");
        click(screen, R.id.forgetloginpassword_sureTV);
        waitForToast("密码重设成功！");
        assertTrue(screen.isFinishing());

        // Both checks go through the login screen: the new password must finish it, and the old
        // one must produce the wrong-password toast.
        assertTrue(login(mobile, "newpass1"));
        assertFalse(login(mobile, "oldpass1"));
    }

    /** Records the EventBus events the app posts. */
    public static class Events {
        /**
         * onEvent is the method name this EventBus dispatches to, and codes collects each event
         * code in the order it arrives.
         */
        final List<Integer> codes = new ArrayList<>();

        public void onEvent(EventCenter event) {
            codes.add(event.getEventCode());
        }
    }

    private static boolean login(String mobile, String password) {
        LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
        type(screen, R.id.login_activity_phoneET, mobile);
        type(screen, R.id.login_activity_passwordET, password);
        click(screen, R.id.login_activity_sureTV);
        waitFor("login answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends when the screen finishes on success or when the latest toast is
                // the wrong-password message.
                return screen.isFinishing() || "密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Finishing signals success; the wrong-password case returns false.
        return screen.isFinishing();
    }
}
