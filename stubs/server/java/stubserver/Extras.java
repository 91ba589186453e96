/*
 * Part of the stand-in backend (see BackendServer): each user's coupons and messages, the merchant
 * (service provider) figures, the upgrade package download and the platform parameters the debug
 * request path reads (its own err_code/err_msg shape). The stand-in's operator routes under
 * "stub/" set the state a real operator would (issue a coupon, send a message, make a user a
 * merchant, publish a new app version); the app calls none of them. For example:
 *   curl -x http://127.0.0.1:18080 -d "versionCode=2" http://b.appevents.example:8089/stub/upgrade
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Extras {

    /** Field names are those of the app's CouponBean; type is the state (1 unused, 2 used, 3 expired). */
    static class Coupon {
        int type;
        int coupon_type;
        String name;
        String money;
        String condition;
        String start_time;
        String end_time;
    }

    /** Field names are those of the app's MessageBean. */
    static class Message {
        String title;
        String time;
        String detail;
        String url;
    }

    private static final Map<Integer, List<Coupon>> COUPONS = new ConcurrentHashMap<>();
    private static final Map<Integer, List<Message>> MESSAGES = new ConcurrentHashMap<>();

    void register(final BackendServer server) {
        server.route("UserCenter/gold_couponList", p -> {
            int type = Integer.parseInt(BackendServer.need(p, "type"));
            List<Coupon> shown = new ArrayList<>();
            for (Coupon coupon : of(COUPONS, Accounts.user(p))) {
                if (type == 0 || coupon.type == type) {
                    shown.add(coupon);
                }
            }
            return BackendServer.list(Home.page(shown, p));
        });
        server.route("UserCenter/myMessageList", p -> BackendServer.list(Home.page(of(MESSAGES, Accounts.user(p)), p)));
        server.route("api/v1/user/getmerchantinfo", p -> {
            Accounts.User user = Accounts.user(p);
            if (user.grade <= 0) {
                return BackendServer.fail(400, "您还不是服务商");
            }
            return BackendServer.single(user);
        });
        server.route("debug/platformdata", p -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("xinshou_price", "10");
            data.put("yaoqing_price", "5");
            data.put("lilv", "5");
            data.put("current_golds", "1");
            data.put("golds_num", "100");
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("err_code", 200);
            reply.put("err_msg", "成功");
            reply.put("data_single", data);
            return reply;
        });

        server.route("stub/coupon", p -> {
            Coupon coupon = new Coupon();
            coupon.type = Integer.parseInt(BackendServer.need(p, "type"));
            coupon.coupon_type = Integer.parseInt(BackendServer.need(p, "coupon_type"));
            coupon.name = BackendServer.need(p, "name");
            coupon.money = BackendServer.need(p, "money");
            coupon.condition = p.getOrDefault("condition", "");
            coupon.start_time = BackendServer.need(p, "start_time");
            coupon.end_time = BackendServer.need(p, "end_time");
            of(COUPONS, Accounts.user(p)).add(coupon);
            return BackendServer.ok("已发放");
        });
        server.route("stub/message", p -> {
            Message message = new Message();
            message.title = BackendServer.need(p, "title");
            message.time = BackendServer.need(p, "time");
            message.detail = BackendServer.need(p, "detail");
            message.url = BackendServer.need(p, "url");
            of(MESSAGES, Accounts.user(p)).add(0, message);
            return BackendServer.ok("已发送");
        });
        server.route("stub/merchant", p -> {
            Accounts.User user = Accounts.user(p);
            user.grade = Integer.parseInt(BackendServer.need(p, "grade"));
            user.yongjin = Integer.parseInt(p.getOrDefault("yongjin", "0"));
            user.order_count = Integer.parseInt(p.getOrDefault("order_count", "0"));
            user.recharge_count = Integer.parseInt(p.getOrDefault("recharge_count", "0"));
            user.request_code = "S" + user.user_id;
            return BackendServer.ok("已设置");
        });
        server.route("stub/upgrade", p -> {
            Home.latestVersion = Integer.parseInt(BackendServer.need(p, "versionCode"));
            servePackage(server, Home.latestVersion);
            return BackendServer.ok("最新版本 " + Home.latestVersion);
        });
        servePackage(server, Home.latestVersion);
    }

    /** The package at the download URL app/upgrade gives: placeholder bytes, not an installable app. */
    private static void servePackage(BackendServer server, int version) {
        StringBuilder body = new StringBuilder();
        while (body.length() < 64 * 1024) {
            body.append("stand-in package, version ").append(version).append('\n');
        }
        final byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        server.route("app/download/yiai-" + version + ".apk",
                p -> new BackendServer.Raw("application/vnd.android.package-archive", bytes));
    }

    private static <T> List<T> of(Map<Integer, List<T>> all, Accounts.User user) {
        return all.computeIfAbsent(user.user_id, id -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }
}
