/*
 * Runs the settings flows end to end against the backend reached through Screens, logging in,
 * driving screens with clicks and typed text, and confirming results on screen or by posting
 * straight to the server. Server answers arrive asynchronously, so results are polled through
 * waitFor, waitForToast, waitForFinish and nextAfterAnswer. Local posted work is flushed with idle
 * on the main looper. Started screens are taken from the shadow activity's queue of started
 * intents and launched with start, so each flow is stepped from screen to screen by hand.
 * SettingsRulesTest imports fill, start and text from here.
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

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.qr.yiai.base.ApplicationContext;
import com.qr.yiai.fragment.MainMyFragment;
import com.qr.yiai.fragment.dialog.CustomListViewDialogFragment;
import com.qr.yiai.tools.H5Tools;
import com.qr.yiai.tools.MD5Util;
import com.qr.yiai.ui.AboutUsActivity;
import com.qr.yiai.ui.AccountSettingActivity;
import com.qr.yiai.ui.BindBankCardActivity;
import com.qr.yiai.ui.BindMobileActivity;
import com.qr.yiai.ui.ChangeheadIconActivity;
import com.qr.yiai.ui.CertificationActivity;
import com.qr.yiai.ui.CropperActivity;
import com.qr.yiai.ui.ForgetTradingPWDActivity1;
import com.qr.yiai.ui.ForgetTradingPWDActivity2;
import com.qr.yiai.ui.LoginActivity;
import com.qr.yiai.ui.MainActivity;
import com.qr.yiai.ui.ModifyPWDActivity;
import com.qr.yiai.ui.OperationFeedBackActivity;
import com.qr.yiai.ui.SetUserNameActivity;
import com.qr.yiai.ui.SettingTransactionPasswordActivity;
import com.qr.yiai.ui.UpLoadPictureActivity;
import com.qr.yiai.webview.CommonWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** The settings screens, passwords, bank card, phone, head icon, certification and about, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsRowsOpenTheirScreens() {
        // Logging in first makes the tabs open their content instead of LoginActivity, which the
        // logout test expects after logging out.
        Screens.logIn();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The settings screen is reached from the my tab's top-bar right image, and the intent
        // that click starts is then used to build it.
        AccountSettingActivity settings = start(AccountSettingActivity.class,
                next(myTab(main).getView().findViewById(R.id.top_bar_rightImg), main));
        assertEquals("设置", text(settings.findViewById(R.id.top_bar).findViewById(R.id.top_bar_titleTv)));
        assertEquals("V1.0", text(settings.findViewById(R.id.tv8)));
        assertEquals(SetUserNameActivity.class.getName(), next(settings.findViewById(R.id.relative6), settings).getComponent().getClassName());
        Intent modify = next(settings.findViewById(R.id.relative3), settings);
        assertEquals(ModifyPWDActivity.class.getName(), modify.getComponent().getClassName());
        // The default of -1 makes a missing flag extra fail; 0 selects the login-password form.
        assertEquals(0, modify.getIntExtra("flag", -1));
        // The address and phone rows open web pages, and only the end of their url extra is
        // checked.
        assertTrue(next(settings.findViewById(R.id.relative2), settings).getStringExtra("url").endsWith("mobile/user/address"));
        assertTrue(next(settings.findViewById(R.id.relative5), settings).getStringExtra("url").endsWith("mobile/user/uptel"));
        assertEquals(AboutUsActivity.class.getName(), next(settings.findViewById(R.id.relative7), settings).getComponent().getClassName());
        click(settings, R.id.relative8);
        // Either answer passes, the already-latest toast or the update dialog fragment, since
        // which one appears depends on the version the server reports.
        waitFor("the upgrade check", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已是最新版本！".equals(ShadowToast.getTextOfLatestToast())
                        || settings.getSupportFragmentManager().findFragmentByTag("updateDialogFragment") != null;
            }
        });
    }

    @Test
    public void logoutClosesSettingsAndLocksTheTabs() {
        Screens.logIn();
        AccountSettingActivity settings = Robolectric.setupActivity(AccountSettingActivity.class);
        click(settings, R.id.logout);
        // Logout asks in a dialog; its yes button confirms, and idle runs the work that the
        // confirmation posts.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        idle();
        assertFalse(ApplicationContext.getInstance().getSpTools().ifLogin());
        assertTrue(settings.isFinishing());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // After logout, tabs two to four each start LoginActivity instead of showing their
        // content.
        for (int tab : new int[]{R.id.navigation_button_main_twoRelative, R.id.navigation_button_main_threeRelative,
                R.id.navigation_button_main_fourRelative}) {
            assertEquals(LoginActivity.class.getName(), next(main.findViewById(tab), main).getComponent().getClassName());
        }
    }

    @Test
    public void avatarIsCroppedAndUploaded() throws Exception {
        Screens.logIn();
        final AccountSettingActivity settings = Robolectric.setupActivity(AccountSettingActivity.class);
        pickAndCrop(settings, R.id.relative1);
        waitFor("the uploaded logo", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The server's user info must hold a logo path under uploads, showing that the
                // crop was sent.
                return userInfo().contains("\"user_logo\":\"/uploads/");
            }
        });
        waitFor("the crop on the icon", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The drawable becomes a GlideDrawable once the image has been loaded through
                // Glide, hence the poll.
                return ((ImageView) settings.findViewById(R.id.userPhoto)).getDrawable() instanceof GlideDrawable;
            }
        });
    }

    @Test
    public void realNameIsSavedAndShownOnTheMyTab() {
        Screens.logIn();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The my tab is opened before the name changes; switching to tab one and back makes it
        // show the saved name, which is polled for.
        click(main, R.id.navigation_button_main_fourRelative);
        SetUserNameActivity screen = Robolectric.setupActivity(SetUserNameActivity.class);
        type(screen, R.id.edit_real_name, "张三");
        click(screen, R.id.confirm);
        waitForToast("姓名保存成功！");
        assertTrue(screen.isFinishing());
        click(main, R.id.navigation_button_main_oneRelative);
        click(main, R.id.navigation_button_main_fourRelative);
        final TextView name = (TextView) myTab(main).getView().findViewById(R.id.userNickname);
        waitFor("the new name", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "张三".equals(name.getText().toString());
            }
        });
    }

    @Test
    public void loginPasswordIsChanged() {
        String mobile = Screens.logIn();
        Robolectric.setupActivity(AccountSettingActivity.class);
        ModifyPWDActivity screen = start(ModifyPWDActivity.class, new Intent().putExtra("flag", 0));
        fill(screen, "secret1", "newpass1", "newpass1");
        click(screen, R.id.confirmTv);
        waitForToast("登录密码修改成功！");
        assertTrue(screen.isFinishing());
        // The change is checked on the server: the new password logs in and the old one no longer
        // does.
        assertTrue(login(mobile, "newpass1"));
        assertFalse(login(mobile, "secret1"));
    }

    @Test
    public void tradingPasswordIsSetAfterBindingACard() {
        // bindCard stores paypass1 as the trading password while binding the card.
        bindCard(Screens.logIn(), "paypass1");
        ModifyPWDActivity change = start(ModifyPWDActivity.class, new Intent().putExtra("flag", 1));
        assertEquals("修改交易密码", text(change.findViewById(R.id.top_bar).findViewById(R.id.top_bar_titleTv)));
        fill(change, "paypass1", "paypass2", "paypass2");
        click(change, R.id.confirmTv);
        waitForFinish(change);
        // payPasswordIs gets code 200 only when its old password matches, so this proves paypass2
        // is now stored.
        assertTrue(payPasswordIs("paypass2"));
    }

    @Test
    public void forgottenTradingPasswordIsReset() {
        String mobile = Screens.logIn();
        Screens.post("Login/setPayPassword", Screens.loginForm() + "&transactionpw=" + MD5Util.MD5("paypass1"));
        Robolectric.setupActivity(AccountSettingActivity.class);
        ModifyPWDActivity change = start(ModifyPWDActivity.class, new Intent().putExtra("flag", 1));
        TextView forget = (TextView) change.findViewById(R.id.forgetTv);
        ((Spanned) forget.getText()).getSpans(0, forget.length(), ClickableSpan.class)[0].onClick(forget);
        final ForgetTradingPWDActivity1 step1 = start(ForgetTradingPWDActivity1.class, shadowOf(change).getNextStartedActivity());
        type(step1, R.id.editMobile, mobile);
        click(step1, R.id.getCode);
        waitForToast("验证码已发送!");
        // Once the code is sent, the get-code button counts down and its text ends in 秒.
        waitFor("countdown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(step1.findViewById(R.id.getCode)).endsWith("秒");
            }
        });
        // The code the server really sent is fetched through Screens and typed.
        type(step1, R.id.editCode, Screens.smsCode(mobile));
        click(step1, R.id.nextStep);
        ForgetTradingPWDActivity2 step2 = start(ForgetTradingPWDActivity2.class, shadowOf(step1).getNextStartedActivity());
        type(step2, R.id.editNewPwd, "paypass3");
        type(step2, R.id.cerPwd, "paypass3");
        click(step2, R.id.cer);
        waitForToast("交易密码修改成功！");
        assertTrue(step2.isFinishing());
        // A successful reset closes all three screens of the flow: step2, step1 and the change
        // screen.
        assertTrue(step1.isFinishing());
        assertTrue(change.isFinishing());
        assertTrue(payPasswordIs("paypass3"));
    }

    @Test
    public void mobileIsRebound() {
        String old = Screens.logIn();
        BindMobileActivity screen = start(BindMobileActivity.class, new Intent().putExtra("mobile", old));
        assertEquals("当前使用手机号码：" + old, text(screen.findViewById(R.id.currentMobile)));
        String mobile = Screens.newMobile();
        type(screen, R.id.newMobile, mobile);
        click(screen, R.id.getCode);
        waitForToast("验证码已发送!");
        type(screen, R.id.confirmCode, Screens.smsCode(mobile));
        click(screen, R.id.bindphone_activity_confirmTv);
        waitForFinish(screen);
        assertTrue(userInfo().contains("\"user_mobile\":\"" + mobile + "\""));
        // The new number logs in with secret1, the password Screens.logIn set up, so the rebinding
        // kept the account.
        assertTrue(login(mobile, "secret1"));
    }

    @Test
    public void headIconIsCroppedSquareAndUploaded() throws Exception {
        Screens.logIn();
        ChangeheadIconActivity screen = start(ChangeheadIconActivity.class, new Intent().putExtra("icon", ""));
        // The picked picture is 300×200, so equal sides after cropping show the crop is square.
        String cropped = pickAndCrop(screen, R.id.relative);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the size is read, and no bitmap is built.
        BitmapFactory.decodeFile(cropped, size);
        assertEquals(size.outWidth, size.outHeight);
        waitFor("the uploaded icon", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return userInfo().contains("\"user_logo\":\"/uploads/");
            }
        });
    }

    @Test
    public void cameraPhotoIsCroppedAfterTheScreenIsRecreated() throws Exception {
        Screens.logIn();
        // Storage and camera permissions and mounted external storage are needed for the camera
        // path to produce a file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        cameraAcrossRecreation(Robolectric.buildActivity(ChangeheadIconActivity.class, new Intent().putExtra("icon", "")), R.id.relative);
        cameraAcrossRecreation(Robolectric.buildActivity(AccountSettingActivity.class), R.id.relative1);
    }

    /** Takes a photo from the screen's row, recreates the screen while the camera is open, then hands the photo back. */
    private static void cameraAcrossRecreation(ActivityController<? extends Activity> controller, int row) throws Exception {
        Activity screen = controller.setup().get();
        click(screen, row);
        // The row opens a picture popup; its camera button starts the capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.picture_popupwindow_cameraBtn).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        // The test acts as the camera, writing a 400×300 JPEG to the Uri the screen put in
        // EXTRA_OUTPUT.
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Recreating destroys and rebuilds the screen while the camera is in front, so the new
        // instance must still know the photo's path when the result arrives. The existing file in
        // the crop intent's filePath shows that it does.
        screen = controller.recreate().get();
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals(CropperActivity.class.getName(), crop.getComponent().getClassName());
        assertTrue(new File(crop.getStringExtra("filePath")).exists());
    }

    @Test
    public void certificationShowsTheCardMasked() {
        CertificationActivity screen = start(CertificationActivity.class, new Intent().putExtra("name", "张三")
                .putExtra("id", "330102199001011234").putExtra("card", "6222021234567890")
                .putExtra("bank", "0801030000").putExtra("details", "西湖支行"));
        assertEquals("张三", text(screen.findViewById(R.id.name)));
        // The 18-character id is masked to its last four like the card, unlike the 4-character id
        // in SettingsRulesTest, which is shown as it is.
        assertEquals("**** **** **** 1234", text(screen.findViewById(R.id.id)));
        assertEquals("**** **** **** 7890", text(screen.findViewById(R.id.card)));
        // The test expects code 0801030000 to be named 中国农业银行.
        assertEquals("中国农业银行", text(screen.findViewById(R.id.bank)));
        assertEquals("西湖支行", text(screen.findViewById(R.id.details)));
    }

    @Test
    public void certificationPhotoIsUploadedAndReviewed() throws Exception {
        Screens.logIn();
        UpLoadPictureActivity screen = Robolectric.setupActivity(UpLoadPictureActivity.class);
        pickAndCrop(screen, R.id.addIV);
        // A picked picture hides the add icon.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.addIV).getVisibility());
        click(screen, R.id.confirmTv);
        waitForFinish(screen);

        // Flag 2 opens the screen for review, with its own title and with the add icon and confirm
        // button gone.
        UpLoadPictureActivity review = start(UpLoadPictureActivity.class, new Intent().putExtra("flag", 2)
                .putExtra("photo", "http://www.shop.example/uploads/a.jpg"));
        assertEquals("照片审核", text(review.findViewById(R.id.top_bar).findViewById(R.id.top_bar_titleTv)));
        assertEquals(View.GONE, review.findViewById(R.id.addIV).getVisibility());
        assertEquals(View.GONE, review.findViewById(R.id.confirmTv).getVisibility());
    }

    @Test
    public void feedbackShowsTheResultOfItsFlag() {
        String[] tips = {"提现成功！", "您提现失败啦！", "恭喜您，卖出成功！", "您卖出失败啦！", "您充值成功啦！", "您充值失败啦！"};
        // Each flag from 1 to 6 shows tips[flag - 1], and the tip extra is shown as given in a
        // second view.
        for (int flag = 1; flag <= 6; flag++) {
            OperationFeedBackActivity screen = start(OperationFeedBackActivity.class,
                    new Intent().putExtra("flag", flag).putExtra("tip", "到账 100 元"));
            assertEquals(tips[flag - 1], text(screen.findViewById(R.id.tips)));
            assertEquals("到账 100 元", text(screen.findViewById(R.id.tv)));
        }
    }

    @Test
    public void aboutUsOpensThePagesTheBackendNames() {
        Screens.logIn();
        final AboutUsActivity about = Robolectric.setupActivity(AboutUsActivity.class);
        // Rows one and two ask the backend for a page address, then open CommonWebView with the
        // url it returned.
        assertEquals("http://www.shop.example/mobile/page/about", nextAfterAnswer(about, R.id.relative1).getStringExtra("url"));
        Intent agreement = nextAfterAnswer(about, R.id.relative2);
        assertEquals(CommonWebView.class.getName(), agreement.getComponent().getClassName());
        assertEquals("http://www.shop.example/mobile/page/agreement", agreement.getStringExtra("url"));
        // A name the call cannot get an address for ends in the 获取地址失败 toast.
        H5Tools.GetH5Url(about, "h5_none", "无");
        waitForToast("获取地址失败!");
        // Row three starts no screen and shows no update dialog.
        click(about, R.id.relative3);
        assertNull(shadowOf(about).getNextStartedActivity());
        assertNull(about.getSupportFragmentManager().findFragmentByTag("updateDialogFragment"));
    }

    // ---- helpers ----

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass points the intent at the screen, so both intents holding only extras and
        // intents taken from getNextStartedActivity work; setClass changes the intent passed in.
        // setup runs the create, start and resume steps.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    static String text(View view) {
        // Only for views that are TextViews; any other view fails the cast.
        return ((TextView) view).getText().toString();
    }

    static void idle() {
        // Runs everything queued on the main looper, which clicks that post their work need before
        // results can be read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Binds the card 6222021234567890 at the picker's second bank, 中国建设银行, through the bank
     * card screen's form, then sets the trading password on the screen it opens.
     */
    static void bindCard(String mobile, String payPassword) {
        bindCard(mobile, payPassword, "6222021234567890");
    }

    /** Binds the card number given, as above. */
    static void bindCard(String mobile, String payPassword, String card) {
        BindBankCardActivity bank = start(BindBankCardActivity.class, new Intent().putExtra("mobile", mobile));
        type(bank, R.id.activity_bind_bankcard_edit1, "张三");
        type(bank, R.id.activity_bind_bankcard_edit2, card);
        click(bank, R.id.activity_bind_bankcard_linear);
        // The picker is taken as the first fragment, so the bank screen must show no other
        // fragment at that point.
        CustomListViewDialogFragment picker = (CustomListViewDialogFragment) bank.getSupportFragmentManager().getFragments().get(0);
        ListView banks = (ListView) picker.getView().findViewById(R.id.dialog_custom_listview_lv);
        // Index 1 is the list's second entry, checked just below to be 中国建设银行.
        shadowOf(banks).performItemClick(1);
        idle();
        assertEquals("中国建设银行", text(bank.findViewById(R.id.activity_bind_bankcard_tv)));
        type(bank, R.id.activity_bind_bankcard_edit3, "西湖支行");
        type(bank, R.id.activity_bind_bankcard_edit4, "330102199001011234");
        Intent next = nextAfterAnswer(bank, R.id.activity_bind_bankcard_confirmTv);
        // The picked bank goes on to the password screen as code 0801050000 in the bankcompany
        // extra.
        assertEquals("0801050000", next.getStringExtra("bankcompany"));
        SettingTransactionPasswordActivity set = start(SettingTransactionPasswordActivity.class, next);
        type(set, R.id.settingtransactionpassword_activity_edit1, payPassword);
        type(set, R.id.settingtransactionpassword_activity_edit2, payPassword);
        click(set, R.id.settingtransactionpassword_activity_confirmTv);
        waitForFinish(set);
        // Setting the password also closes the bank-card screen.
        assertTrue(bank.isFinishing());
    }

    /** Clicks the view and returns the screen it starts. */
    static Intent next(View view, Activity from) {
        // Clearing the queue makes sure an earlier start is not returned; the result is null if
        // the click started nothing.
        shadowOf(from).clearNextStartedActivities();
        view.performClick();
        idle();
        return shadowOf(from).getNextStartedActivity();
    }

    /** Clicks the view and waits for the screen the server's answer starts. */
    static Intent nextAfterAnswer(final Activity from, int id) {
        shadowOf(from).clearNextStartedActivities();
        click(from, id);
        // getNextStartedActivity takes the intent off the queue, so the poll keeps the one it
        // found in a one-element array that the anonymous class can write to.
        final Intent[] started = new Intent[1];
        waitFor("the next screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    static void waitForFinish(final Activity screen) {
        // The failure message names the screen's class.
        waitFor(screen.getClass().getSimpleName() + " to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    static void fill(Activity screen, String old, String pass, String confirm) {
        // The same three ids serve both the login and the trading flags of ModifyPWDActivity.
        type(screen, R.id.modifylogin_password_activity_edit1, old);
        type(screen, R.id.modifylogin_password_activity_edit2, pass);
        type(screen, R.id.modifylogin_password_activity_edit3, confirm);
    }

    static MainMyFragment myTab(MainActivity main) {
        // Clicking the fourth tab makes its fragment present, and it is then found by type;
        // without one the helper throws AssertionError.
        click(main, R.id.navigation_button_main_fourRelative);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainMyFragment) {
                return (MainMyFragment) fragment;
            }
        }
        throw new AssertionError("no my tab");
    }

    static String userInfo() {
        // Returns the server's reply as a string, which callers search with contains.
        return Screens.post("api/v1/user/getuserinfo", Screens.loginForm());
    }

    static boolean login(String mobile, String password) {
        // Passwords go to the server as MD5 hashes, and a login counts as successful only when the
        // reply holds code 200.
        return Screens.post("api/v1/logins/getlogin", "user_mobile=" + mobile + "&user_pass=" + MD5Util.MD5(password))
                .contains("\"code\":200");
    }

    static boolean payPasswordIs(String password) {
        String md5 = MD5Util.MD5(password);
        // Uses the same hash as the old and new password, so a match leaves the password unchanged
        // and only the reply code tells whether it was right.
        return Screens.post("UserCenter/editPayPassword", Screens.loginForm() + "&old_password=" + md5
                + "&new_password=" + md5).contains("\"code\":200");
    }

    /**
     * Picks a 300×200 picture from the album through GetPicturePopupWindow, confirms the crop in
     * CropperActivity and hands its result back; returns the cropped file.
     */
    static String pickAndCrop(Activity screen, int row) throws Exception {
        // Writes a 300×200 JPEG to the cache directory, to serve as the album's answer.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        click(screen, row);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.picture_popupwindow_PhotoBtn).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // The album result carries the file's Uri, and idle lets the screen act on it and start
        // the crop.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        Intent crop = shadowOf(screen).getNextStartedActivity();
        // CropperActivity is started with the screen's own crop intent. Its result is then handed
        // back by hand, because the test passes results between screens itself.
        CropperActivity cropper = start(CropperActivity.class, crop);
        click(cropper, R.id.cropper_activity_confirmTv);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
        idle();
        // The cropped file's path is the filePath extra of the crop intent.
        return crop.getStringExtra("filePath");
    }
}
