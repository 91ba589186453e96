/*
 * Drives the settings screens under Robolectric and checks the refusals each form gives, by typing
 * entries, clicking a confirm view and reading the latest toast. Tables of rows go through the two
 * checks helpers. These fill the fields in order, expect each row's message and require the screen
 * to stay open. At the end they check that no other screen was started. The wrong-code and
 * wrong-password cases log in through Screens and wait for the server's toast, while the masking
 * case only starts screens with extras and reads their text views.
 */
package com.qr.yiai;

import static com.qr.yiai.Screens.click;
import static com.qr.yiai.Screens.type;
import static com.qr.yiai.Screens.waitForToast;
import static com.qr.yiai.SettingsTest.fill;
import static com.qr.yiai.SettingsTest.start;
import static com.qr.yiai.SettingsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.qr.yiai.tools.MD5Util;
import com.qr.yiai.ui.BindBankCardActivity;
import com.qr.yiai.ui.BindMobile2Activity;
import com.qr.yiai.ui.BindMobileActivity;
import com.qr.yiai.ui.CertificationActivity;
import com.qr.yiai.ui.ForgetTradingPWDActivity1;
import com.qr.yiai.ui.ForgetTradingPWDActivity2;
import com.qr.yiai.ui.ModifyPWDActivity;
import com.qr.yiai.ui.SetUserNameActivity;
import com.qr.yiai.ui.SettingTransactionPasswordActivity;
import com.qr.yiai.ui.UpLoadPictureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The settings screens' input checks, masking, bank names, and the answers for a wrong code or password. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {

    @Test
    public void emptyNameIsRefused() {
        SetUserNameActivity screen = Robolectric.setupActivity(SetUserNameActivity.class);
        click(screen, R.id.confirm);
        // This screen's toast uses a custom view, so the message is read from the view's
        // common_tips_txt rather than through getTextOfLatestToast.
        assertEquals("请填写真实姓名！", text(ShadowToast.getLatestToast().getView().findViewById(R.id.common_tips_txt)));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void passwordChangeChecksItsEntries() {
        // Flag 0 opens the login-password form; flag 1, started below, opens the trading-password
        // form, which gives its own length message.
        ModifyPWDActivity login = start(ModifyPWDActivity.class, new Intent().putExtra("flag", 0));
        // Each row holds the old, new and confirm entries, then the expected toast, and all rows
        // run against one screen. The 5- and 19-character new passwords fall on either side of the
        // 6-18 range, and the 19-character row leaves confirm empty yet still gets the length
        // message, so length is checked before the confirm entry.
        checks(login, R.id.confirmTv, new String[][]{
                {"", "", "", "请输入旧密码！"},
                {"secret1", "", "", "请输入新密码！"},
                {"secret1", "12345", "12345", "登录密码为6-18位！"},
                {"secret1", "1234567890123456789", "", "登录密码为6-18位！"},
                {"secret1", "newpass1", "", "请确认新密码！"},
                {"secret1", "newpass1", "newpass2", "两次输入的密码不一致，请重新输入！"}});
        // After the mismatch row the confirm field reads empty, so the screen clears it on that
        // refusal.
        assertEquals("", text(login.findViewById(R.id.modifylogin_password_activity_edit3)));
        ModifyPWDActivity trading = start(ModifyPWDActivity.class, new Intent().putExtra("flag", 1));
        checks(trading, R.id.confirmTv, new String[][]{{"paypass1", "12345", "12345", "交易密码为6-18位！"}});
    }

    @Test
    public void wrongOldPasswordsShowTheServersMessage() {
        // Logged in, the form passes its local checks and the refusal has to come back from the
        // server, hence waiting for the toast.
        Screens.logIn();
        ModifyPWDActivity login = start(ModifyPWDActivity.class, new Intent().putExtra("flag", 0));
        fill(login, "wrongpw1", "newpass1", "newpass1");
        click(login, R.id.confirmTv);
        waitForToast("原登录密码错误");
        assertFalse(login.isFinishing());
        // Stores paypass1 as the trading password through the server first, so wrongpw1 below does
        // not match a stored password.
        Screens.post("Login/setPayPassword", Screens.loginForm() + "&transactionpw=" + MD5Util.MD5("paypass1"));
        ModifyPWDActivity trading = start(ModifyPWDActivity.class, new Intent().putExtra("flag", 1));
        fill(trading, "wrongpw1", "paypass2", "paypass2");
        click(trading, R.id.confirmTv);
        waitForToast("原交易密码错误");
        assertFalse(trading.isFinishing());
    }

    @Test
    public void bankCardChecksItsFieldsInOrder() {
        BindBankCardActivity screen = Robolectric.setupActivity(BindBankCardActivity.class);
        // values, fields and messages line up by index; index 2 is the bank picker, whose value is
        // null because it is set through onTypePicked instead of typed.
        String[] values = {"张三", "6222021234567890", null, "西湖支行", "330102199001011234"};
        int[] fields = {R.id.activity_bind_bankcard_edit1, R.id.activity_bind_bankcard_edit2, R.id.activity_bind_bankcard_tv,
                R.id.activity_bind_bankcard_edit3, R.id.activity_bind_bankcard_edit4};
        String[] messages = {"请输入持卡人姓名！", "请输入银行卡卡号！", "请选择发卡机构！", "请输入银行卡开户支行！", "请输入身份证号！"};
        // Each pass clicks confirm with fields 0 to i-1 filled, expects message i, then fills
        // field i, so the message order is the order in which the screen checks its fields.
        for (int i = 0; i < fields.length; i++) {
            click(screen, R.id.activity_bind_bankcard_confirmTv);
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            if (i == 2) {
                // Sets the issuer through the screen's callback instead of opening the list
                // dialog.
                screen.onTypePicked("银联", 18);
            } else {
                type(screen, fields[i], values[i]);
            }
        }
        // The loop ends after the fifth fill without another click, so nothing may have been
        // started.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void tradingPasswordEntriesAreChecked() {
        SettingTransactionPasswordActivity set = Robolectric.setupActivity(SettingTransactionPasswordActivity.class);
        int[] setIds = {R.id.settingtransactionpassword_activity_edit1, R.id.settingtransactionpassword_activity_edit2};
        // This screen has only the password and confirm fields, so each row carries two entries
        // and the message.
        checks(set, setIds, R.id.settingtransactionpassword_activity_confirmTv, new String[][]{
                {"", "", "请输入交易密码！"},
                {"12345", "12345", "请输入6-18个字母或数字！"},
                {"paypass1", "", "请确认交易密码！"},
                {"paypass1", "paypass2", "两次输入的密码不相同！"}});
        ForgetTradingPWDActivity1 step1 = Robolectric.setupActivity(ForgetTradingPWDActivity1.class);
        checks(step1, new int[]{R.id.editMobile, R.id.editCode}, R.id.nextStep, new String[][]{
                {"", "", "请输入手机号"},
                {"13800138000", "", "请输入验证码"}});
        // Clears the mobile field that the previous rows left filled, showing that the get-code
        // button also checks for a mobile first.
        type(step1, R.id.editMobile, "");
        click(step1, R.id.getCode);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ForgetTradingPWDActivity2 step2 = Robolectric.setupActivity(ForgetTradingPWDActivity2.class);
        checks(step2, new int[]{R.id.editNewPwd, R.id.cerPwd}, R.id.cer, new String[][]{
                {"", "", "请输入新密码"},
                {"12345", "12345", "交易密码为6-18位！"},
                {"paypass1", "", "请确认新密码"},
                {"paypass1", "paypass2", "两次输入的密码不一致，请重新输入！"}});
        // Here it is the new-password field that reads empty after the mismatch, unlike the login
        // form, where the confirm field is cleared.
        assertEquals("", text(step2.findViewById(R.id.editNewPwd)));
    }

    @Test
    public void smsCodesThatDoNotMatchAreRefused() {
        String mobile = Screens.logIn();
        // The code extra 000000 does not match the code sent, so the server refuses the reset and
        // the screen stays open.
        ForgetTradingPWDActivity2 reset = start(ForgetTradingPWDActivity2.class, new Intent().putExtra("mobile", mobile)
                .putExtra("code", "000000").putExtra("sign", "验证码已发送").putExtra("flag", 3));
        type(reset, R.id.editNewPwd, "paypass3");
        type(reset, R.id.cerPwd, "paypass3");
        click(reset, R.id.cer);
        waitForToast("短信验证码错误");
        assertFalse(reset.isFinishing());

        BindMobileActivity bind = Robolectric.setupActivity(BindMobileActivity.class);
        // The third row types a code without having asked for one, which the screen refuses
        // locally with 请获取验证码.
        checks(bind, new int[]{R.id.newMobile, R.id.confirmCode}, R.id.bindphone_activity_confirmTv, new String[][]{
                {"", "", "请输入新手机号"},
                {Screens.newMobile(), "", "请输入验证码"},
                {Screens.newMobile(), "123456", "请获取验证码"}});
        String other = Screens.newMobile();
        type(bind, R.id.newMobile, other);
        click(bind, R.id.getCode);
        waitForToast("验证码已发送!");
        // The code really sent is fetched but not used; 000000 is typed instead, so the request
        // reaches the server and is refused.
        Screens.smsCode(other);
        type(bind, R.id.confirmCode, "000000");
        click(bind, R.id.bindphone_activity_confirmTv);
        waitForToast("短信验证码错误");
        assertFalse(bind.isFinishing());
    }

    @Test
    public void numbersAreMaskedAndBankCodesNamed() {
        // A 4-character id is shown as it is, while the 5-character card is still masked to its
        // last four, 2345, behind three groups of asterisks.
        CertificationActivity short_ = start(CertificationActivity.class, new Intent().putExtra("id", "1234")
                .putExtra("card", "12345").putExtra("bank", "0803080000"));
        assertEquals("1234", text(short_.findViewById(R.id.id)));
        assertEquals("**** **** **** 2345", text(short_.findViewById(R.id.card)));
        assertEquals("招商银行", text(short_.findViewById(R.id.bank)));
        // A bank code the screen does not know leaves the bank view empty.
        CertificationActivity unknown = start(CertificationActivity.class, new Intent().putExtra("bank", "0801020001"));
        assertEquals("", text(unknown.findViewById(R.id.bank)));
        // An 11-digit number keeps its first three and last two digits around eight asterisks; the
        // 5-character number below is shown unmasked.
        assertEquals("138********78", text(start(BindMobile2Activity.class, new Intent().putExtra("mobile", "13812345678"))
                .findViewById(R.id.bindmobile2_activity_telnumTV)));
        assertEquals("12345", text(start(BindMobile2Activity.class, new Intent().putExtra("mobile", "12345"))
                .findViewById(R.id.bindmobile2_activity_telnumTV)));
    }

    @Test
    public void photoUploadNeedsAPicture() {
        UpLoadPictureActivity screen = Robolectric.setupActivity(UpLoadPictureActivity.class);
        click(screen, R.id.confirmTv);
        assertEquals("请上传图片！", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /** Types each row's old, new and confirm entries, confirms, and expects the row's message. */
    private static void checks(Activity screen, int confirm, String[][] rows) {
        // These are the ModifyPWDActivity ids, used for both of its flags.
        checks(screen, new int[]{R.id.modifylogin_password_activity_edit1, R.id.modifylogin_password_activity_edit2,
                R.id.modifylogin_password_activity_edit3}, confirm, rows);
    }

    /**
     * row[i] is typed into ids[i] and row[ids.length] is the expected toast, so each row must have
     * one more entry than ids. Since fields are not cleared between rows, every row sets all of
     * them.
     */
    private static void checks(Activity screen, int[] ids, int confirm, String[][] rows) {
        for (String[] row : rows) {
            for (int i = 0; i < ids.length; i++) {
                type(screen, ids[i], row[i]);
            }
            click(screen, confirm);
            assertEquals(row[ids.length], ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
        }
        // Checked once after all rows, so no refusal in the table may have opened a screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
