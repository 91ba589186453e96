/*
 * Part of the stand-in backend (see BackendServer): the account settings of a logged-in user —
 * login and trading passwords, the bound bank card, name, phone, head icon and certification
 * photos.
 */
package stubserver;

import java.util.HashMap;
import java.util.Map;

public class Settings {

    /** The card's form values as BindBankCardActivity sends them. */
    private static final String[] CARD = {"bankname", "bankcard", "bankcompany", "bankdetail", "idcard"};

    void register(BackendServer server) {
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
