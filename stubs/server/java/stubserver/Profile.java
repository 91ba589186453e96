/*
 * Part of the stand-in backend (see BackendServer): the my tab's avatar upload (kept per user and
 * served back as user_logo) and the WeChat pay order the web pages' JS bridge asks for.
 */
package stubserver;

import java.util.Map;

public class Profile {

    void register(BackendServer server) {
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
}
