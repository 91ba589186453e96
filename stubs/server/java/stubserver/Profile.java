/*
 * Part of the stand-in backend (see BackendServer): the my tab's avatar upload (kept per user and
 * served back as user_logo) and the WeChat pay order the web pages' JS bridge asks for, signed here.
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class Profile {

    /** WeChat orders by prepay_id: the user, the page's order and buy type; a stand-in never marks one paid. */
    static final Map<String, Map<String, Object>> ORDERS = new ConcurrentHashMap<>();

    /** The merchant's API key and app id: only this server signs a pay request; the app sends the sign it is given. */
    private static final String API_KEY = "stand-in merchant key";
    private static final String APP_ID = "WX_APP_ID_PLACEHOLDER";

    void register(BackendServer server) {
        server.route("mobile/weixin/pay.html", p -> {
            Accounts.User user = Accounts.user(p);
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("uid", user.user_id);
            order.put("order_id", BackendServer.need(p, "order_id"));
            order.put("buy_type", BackendServer.need(p, "buy_type"));
            order.put("pay_type", BackendServer.need(p, "pay_type"));
            order.put("paid", false);
            String prepayId = "wx" + Accounts.token();
            ORDERS.put(prepayId, order);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("return_code", "SUCCESS");
            reply.put("return_msg", "OK");
            reply.put("mch_id", "1900000109");
            reply.put("prepay_id", prepayId);
            reply.put("nonce_str", Accounts.token().substring(0, 16));
            reply.put("time", String.valueOf(System.currentTimeMillis() / 1000));
            reply.put("packages", "Sign=WXPay");
            reply.put("sign", sign(reply));
            BackendServer.log("WeChat order " + prepayId + " signed " + reply.get("sign"));
            return reply;
        });
        server.route("api/v1/user/uploadimg", p -> {
            Accounts.User user = p.containsKey("time") ? signed(p) : Accounts.user(p);
            user.user_logo = "/" + BackendServer.need(p, "image");
            return BackendServer.ok("上传成功");
        });
    }

    /** AccountSettingActivity's upload: uid, time and access_token = MD5("scrice=YOUR_SECRET&uid=…&time=…"). */
    private static Accounts.User signed(Map<String, String> p) throws Exception {
        String uid = BackendServer.need(p, "uid");
        String sign = Accounts.md5("scrice=YOUR_SECRET&uid=" + uid + "&time=" + BackendServer.need(p, "time"));
        Accounts.User user = Accounts.byUid(uid);
        if (!sign.equalsIgnoreCase(p.get("access_token"))) {
            throw new BackendServer.Failure(402, "签名错误");
        }
        return user;
    }

    /** The pay request's sign: the fields sorted by name as k=v&…, then &key=API key, MD5 in upper case. */
    private static String sign(Map<String, Object> reply) throws Exception {
        Map<String, Object> fields = new TreeMap<>();
        fields.put("appid", APP_ID);
        fields.put("noncestr", reply.get("nonce_str"));
        fields.put("package", reply.get("packages"));
        fields.put("partnerid", reply.get("mch_id"));
        fields.put("prepayid", reply.get("prepay_id"));
        fields.put("timestamp", reply.get("time"));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            text.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        return Accounts.md5(text.append("key=").append(API_KEY).toString()).toUpperCase();
    }
}
