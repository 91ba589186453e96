/*
 * Part of the stand-in backend (see BackendServer): the account settings of a logged-in user —
 * login and trading passwords, the bound bank card, name, phone, head icon and certification
 * photos.
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Settings {

    /** The card's form values as BindBankCardActivity sends them. */
    private static final String[] CARD = {"bankname", "bankcard", "bankcompany", "bankdetail", "idcard"};

    /** The certification photos each user uploaded, by user id, as the paths they are served at. */
    static final Map<Integer, List<String>> PHOTOS = new ConcurrentHashMap<>();

    void register(BackendServer server) {
        server.route("api/v1/user/updatename", p -> {
            Accounts.User user = Accounts.user(p);
            user.user_name = BackendServer.need(p, "user_name");
            return BackendServer.ok("修改成功");
        });
        server.route("UserCenter/editLoginPassword", p -> {
            Accounts.User user = Accounts.user(p);
            if (!user.passMd5.equalsIgnoreCase(BackendServer.need(p, "old_password"))) {
                return BackendServer.fail(400, "原登录密码错误");
            }
            user.passMd5 = BackendServer.need(p, "new_password");
            return BackendServer.ok("登录密码修改成功");
        });
        server.route("UserCenter/editBindMobile", p -> {
            Accounts.User user = Accounts.user(p);
            String mobile = BackendServer.need(p, "mobile");
            if (!mobile.matches("1\\d{10}")) {
                return BackendServer.fail(400, "手机号格式不正确");
            }
            BackendServer.need(p, "sign");
            Accounts.checkCode(mobile, p, "yzm");
            Accounts.changeMobile(user, mobile);
            // the app keeps the answer's message as its new access_token
            user.access_token = Accounts.token();
            return BackendServer.ok(user.access_token);
        });
        server.route("UserCenter/my", p -> {
            Accounts.User user = Accounts.user(p);
            user.user_logo = "/" + BackendServer.need(p, "uploadfile");
            return BackendServer.ok("头像修改成功");
        });
        server.route("UserCenter/uploadAuthPhotos", p -> {
            Accounts.User user = Accounts.user(p);
            PHOTOS.computeIfAbsent(user.user_id, id -> new ArrayList<>()).add(BackendServer.need(p, "uploadfile"));
            return BackendServer.ok("上传成功");
        });
        server.route("Login/bindBankCode", p -> {
            Accounts.User user = Accounts.user(p);
            Map<String, String> card = new HashMap<>();
            for (String name : CARD) {
                card.put(name, BackendServer.need(p, name));
            }
            user.card = card;
            return BackendServer.ok("银行卡绑定成功");
        });
        server.route("Login/setPayPassword", p -> {
            Accounts.User user = Accounts.user(p);
            user.payPassMd5 = BackendServer.need(p, "transactionpw");
            return BackendServer.ok("交易密码设置成功");
        });
        server.route("Login/forgetPayPassword", p -> {
            Accounts.User user = Accounts.user(p);
            if (!user.user_mobile.equals(BackendServer.need(p, "mobile"))) {
                return BackendServer.fail(400, "手机号与账号不符");
            }
            BackendServer.need(p, "sign");
            Accounts.checkCode(user.user_mobile, p, "yzm");
            user.payPassMd5 = BackendServer.need(p, "newpassword");
            return BackendServer.ok("交易密码修改成功");
        });
        server.route("UserCenter/editPayPassword", p -> {
            Accounts.User user = Accounts.user(p);
            if (user.payPassMd5 == null) {
                return BackendServer.fail(400, "尚未设置交易密码");
            }
            if (!user.payPassMd5.equalsIgnoreCase(BackendServer.need(p, "old_password"))) {
                return BackendServer.fail(400, "原交易密码错误");
            }
            user.payPassMd5 = BackendServer.need(p, "new_password");
            return BackendServer.ok("交易密码修改成功");
        });
    }
}
