package com.qr.yiai;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.qr.yiai.base.ApplicationContext;
import com.qr.yiai.tools.SharedPreferencesTools;
import com.qr.yiai.ui.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Test helpers: waiting for the app's requests, the stand-in backend's SMS log, typing. */
public final class Screens {
    private static final Random RANDOM = new Random();

    private Screens() {
    }

    /** Runs the main looper (where the answers arrive) until the condition holds. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until the latest toast says the text. */
    public static void waitForToast(final String text) {
        waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A phone number no earlier test used. */
    public static String newMobile() {
        return "13" + String.format("%09d", RANDOM.nextInt(1000000000));
    }

    /** The SMS code the stand-in backend last "sent" to the phone, read from its log. */
    public static String smsCode(final String mobile) {
        final String[] code = new String[1];
        waitFor("SMS code for " + mobile, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                List<String> lines = Files.readAllLines(Paths.get(System.getProperty("stub.log")), StandardCharsets.UTF_8);
                for (String line : lines) {
                    if (line.contains("SMS to " + mobile + ":")) {
                        code[0] = line.substring(line.length() - 6);
                    }
                }
                return code[0] != null;
            }
        });
        return code[0];
    }

    /** Registers a user straight through the backend's endpoints (setup for other tests). */
    public static void registerUser(String mobile, String password) {
        String vscode = post("api/v1/logins/getvscode", "").replaceAll(".*\"vscode\":\"([0-9a-f]+)\".*", "$1");
        post("api/v1/logins/sendcode", "user_mobile=" + mobile + "&vscode=" + vscode);
        post("api/v1/logins/checkRegist", "user_mobile=" + mobile + "&user_pass=" + password
                + "&sendcode=" + smsCode(mobile) + "&inviter_id=A001");
    }

    /** Registers a new user (password secret1) and logs in through LoginActivity; returns the phone. */
    public static String logIn() {
        String mobile = newMobile();
        registerUser(mobile, "secret1");
        final LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
        type(screen, R.id.login_activity_phoneET, mobile);
        type(screen, R.id.login_activity_passwordET, "secret1");
        click(screen, R.id.login_activity_sureTV);
        waitFor("login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        return mobile;
    }

    /** The logged-in user's uid, access_token and app_key as a form, for setup posts. */
    public static String loginForm() {
        SharedPreferencesTools sp = ApplicationContext.getInstance().getSpTools();
        return "uid=" + sp.getUid() + "&access_token=" + sp.getToken() + "&app_key=" + sp.getAppKey();
    }

    /** A form POST to the app's backend host, reaching the stand-in through the proxy setting. */
    public static String post(String act, String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://www.app-server.example/" + act).openConnection();
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(form.getBytes(StandardCharsets.UTF_8));
            out.close();
            InputStream in = connection.getInputStream();
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            String body = scanner.hasNext() ? scanner.next() : "";
            in.close();
            return body;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
