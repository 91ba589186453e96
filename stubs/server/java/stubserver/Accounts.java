/*
 * Part of the stand-in backend (see BackendServer): users, SMS codes and login tokens, and the
 * account endpoints (get code, register, log in, reset the login password).
 */
package stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Accounts {

    /** A registered user; field names are those of the app's UserBean and UserCenterBean. */
    public static class User {
        int user_id;
        String user_name;
        String user_mobile;
        String access_token;
        String app_key;
        String user_logo = "";
        String total_score = "0";
        int grade;
        int service_id;
        String request_code = "";
        int yongjin;
        int order_count;
        int recharge_count;
        transient String passMd5;
        transient String inviter;
        /** The trading password's MD5, null until one is set. */
        transient String payPassMd5;
        /** The wallet's balance in yuan. */
        transient double balance;
        /** The bank card bound with Login/bindBankCode: its form values, null until bound. */
        transient Map<String, String> card;
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, User> USERS = new ConcurrentHashMap<>();
    private static final Set<String> VSCODES = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();
    private static int nextId = 1000;

    void register(BackendServer server) {
        server.route("api/v1/logins/getvscode", p -> {
            SendCode code = new SendCode();
            code.vscode = token();
            VSCODES.add(code.vscode);
            return BackendServer.single(code);
        });
        server.route("api/v1/logins/sendcode", p -> {
            String mobile = mobile(p);
            if (!VSCODES.remove(BackendServer.need(p, "vscode"))) {
                return BackendServer.fail(400, "校验码无效");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            SMS_CODES.put(mobile, code);
            BackendServer.log("SMS to " + mobile + ": 验证码 " + code);
            return BackendServer.ok("验证码已发送");
        });
        server.route("api/v1/logins/checkRegist", p -> {
            String mobile = mobile(p);
            checkCode(mobile, p);
            String pass = password(p, "user_pass");
            String inviter = BackendServer.need(p, "inviter_id");
            synchronized (USERS) {
                if (USERS.containsKey(mobile)) {
                    return BackendServer.fail(400, "该手机号已注册");
                }
                User user = new User();
                user.user_id = nextId++;
                user.user_mobile = mobile;
                user.user_name = mobile.substring(0, 3) + "****" + mobile.substring(7);
                user.passMd5 = md5(pass);
                user.inviter = inviter;
                user.balance = Wallet.START_BALANCE;
                USERS.put(mobile, user);
            }
            SMS_CODES.remove(mobile);
            return BackendServer.ok("注册成功");
        });
        server.route("api/v1/logins/getlogin", p -> {
            User user = USERS.get(mobile(p));
            if (user == null) {
                return BackendServer.fail(400, "该手机号未注册");
            }
            if (!user.passMd5.equalsIgnoreCase(BackendServer.need(p, "user_pass"))) {
                return BackendServer.fail(400, "密码错误");
            }
            user.access_token = token();
            user.app_key = token();
            return BackendServer.single(user);
        });
        server.route("api/v1/user/getuserinfo", p -> BackendServer.single(user(p)));
        server.route("api/v1/logins/retrievepd_setnewpd", p -> {
            String mobile = mobile(p);
            User user = USERS.get(mobile);
            if (user == null) {
                return BackendServer.fail(400, "该手机号未注册");
            }
            checkCode(mobile, p);
            String pass = password(p, "user_pass");
            if (!pass.equals(p.get("confirmPass"))) {
                return BackendServer.fail(400, "两次输入密码不一样");
            }
            user.passMd5 = md5(pass);
            user.access_token = null;
            SMS_CODES.remove(mobile);
            return BackendServer.ok("密码重设成功");
        });
    }

    /**
     * The logged-in user a request names (uid, access_token, app_key as ParamUtil.createMy sends
     * them): "用户不存在" for an unknown uid, 402 for a token that is not the user's current one.
     */
    public static User user(Map<String, String> p) throws BackendServer.Failure {
        String uid = p.get("uid");
        for (User user : USERS.values()) {
            if (String.valueOf(user.user_id).equals(uid)) {
                if (user.access_token == null || !user.access_token.equals(p.get("access_token"))
                        || !user.app_key.equals(p.get("app_key"))) {
                    throw new BackendServer.Failure(402, "请重新登录");
                }
                return user;
            }
        }
        throw new BackendServer.Failure(400, "用户不存在");
    }

    /** A user by uid, whatever the token: "用户不存在" for an unknown uid. */
    static User byUid(String uid) throws BackendServer.Failure {
        for (User user : USERS.values()) {
            if (String.valueOf(user.user_id).equals(uid)) {
                return user;
            }
        }
        throw new BackendServer.Failure(400, "用户不存在");
    }

    /** Moves the user to another phone number: "该手机号已注册" when another user has it. */
    static void changeMobile(User user, String mobile) throws BackendServer.Failure {
        synchronized (USERS) {
            if (USERS.containsKey(mobile)) {
                throw new BackendServer.Failure(400, "该手机号已注册");
            }
            USERS.remove(user.user_mobile);
            user.user_mobile = mobile;
            USERS.put(mobile, user);
        }
    }

    /** The SMS code last sent to the phone must be given as "sendcode". */
    static void checkCode(String mobile, Map<String, String> p) throws BackendServer.Failure {
        checkCode(mobile, p, "sendcode");
    }

    /** The SMS code last sent to the phone must be given under the parameter named. */
    static void checkCode(String mobile, Map<String, String> p, String name) throws BackendServer.Failure {
        String sent = SMS_CODES.get(mobile);
        if (sent == null || !sent.equals(BackendServer.need(p, name))) {
            throw new BackendServer.Failure(400, "短信验证码错误");
        }
    }

    static String mobile(Map<String, String> p) throws BackendServer.Failure {
        String mobile = BackendServer.need(p, "user_mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new BackendServer.Failure(400, "手机号格式不正确");
        }
        return mobile;
    }

    static String password(Map<String, String> p, String name) throws BackendServer.Failure {
        String pass = BackendServer.need(p, name);
        if (pass.length() < 6 || pass.length() > 18) {
            throw new BackendServer.Failure(400, "密码位数为6～18位");
        }
        return pass;
    }

    static String token() {
        return new BigInteger(128, RANDOM).toString(16);
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    static class SendCode {
        String vscode;
    }
}
