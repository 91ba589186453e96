/*
 * Part of the stand-in backend (see BackendServer): the purifiers each user has bound, listed a
 * page at a time and bound by number and name.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Devices {

    /** A bound purifier; field names are those of the app's DeviceMgrBean. */
    public static class Device {
        String id;
        String did;
        String mac_num;
        String device_name;
        /** 0–3, as the device lists show it. */
        int status;
        transient int owner;
    }

    /** Every user's devices, in the order they were bound. */
    static final Map<Integer, List<Device>> DEVICES = new ConcurrentHashMap<>();
    private static int nextId = 1;

    void register(BackendServer server) {
        server.route("api/v1/device/getDevlist", p -> {
            List<Device> all = of(Accounts.user(p));
            synchronized (all) {
                return BackendServer.list(Home.page(all, p));
            }
        });
        server.route("api/v1/device/bind", p -> {
            Accounts.User user = Accounts.user(p);
            String mac = BackendServer.need(p, "mac_num");
            String name = BackendServer.need(p, "device_name");
            if (p.containsKey("sendcode")) {
                Accounts.checkCode(user.user_mobile, p);
            }
            synchronized (DEVICES) {
                for (List<Device> list : DEVICES.values()) {
                    for (Device device : list) {
                        if (device.mac_num.equals(mac)) {
                            return BackendServer.fail(400, "该净水机已被绑定");
                        }
                    }
                }
                Device device = new Device();
                device.id = String.valueOf(nextId++);
                device.did = "D" + Accounts.token().substring(0, 12);
                device.mac_num = mac;
                device.device_name = name;
                device.owner = user.user_id;
                of(user).add(device);
            }
            return BackendServer.ok("添加成功");
        });
    }

    /** The user's devices (an empty list to start with). */
    static List<Device> of(Accounts.User user) {
        return DEVICES.computeIfAbsent(user.user_id, k -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    /** A device of the user's by its id, or a 400 reply. */
    static Device find(Accounts.User user, String id) throws BackendServer.Failure {
        for (Device device : new ArrayList<>(of(user))) {
            if (device.id.equals(id)) {
                return device;
            }
        }
        throw new BackendServer.Failure(400, "设备不存在");
    }
}
