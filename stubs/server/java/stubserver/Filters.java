/*
 * Part of the stand-in backend (see BackendServer): each bound purifier's filters, read by
 * getdevicefilter and renewed level by level by upfilter, and the state its status socket reports
 * (StatusServer): on or off, its water readings and its paid days.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Filters {

    static final long DAY = 24L * 3600 * 1000;
    /** The one filter type the stand-in's purifiers have: its levels' names and lives in days. */
    static final int FILTER_ID = 1;
    static final String[] TITLES = {"PP棉滤芯", "前置活性炭", "RO反渗透膜", "后置活性炭", "矿化滤芯"};
    static final int[] LIFE = {180, 180, 730, 180, 365};
    /** How many days each level had been in use when the stand-in first saw the purifier. */
    static final int[] AGE = {168, 90, 200, 90, 200};
    /** Days of service a purifier has paid for when the stand-in first sees it. */
    static final int PAID_DAYS = 365;

    /** A purifier's filters and status. */
    static class State {
        /** When each level was fitted (ms). */
        final long[] fitted = new long[LIFE.length];
        final long paidUntil;
        final int sourceTds;
        boolean running = true;

        State(Devices.Device device) {
            long now = System.currentTimeMillis();
            for (int i = 0; i < LIFE.length; i++) {
                fitted[i] = now - AGE[i] * DAY;
            }
            paidUntil = now + PAID_DAYS * DAY;
            sourceTds = 150 + Math.abs(device.did.hashCode() % 150);
        }

        int surplus(int level) {
            int used = (int) ((System.currentTimeMillis() - fitted[level]) / DAY);
            return Math.max(0, LIFE[level] - used);
        }

        /** The fields the status socket sends (source_tds, prue_tds, surplus_days, device_status). */
        Map<String, Object> status() {
            Map<String, Object> status = new LinkedHashMap<>();
            status.put("source_tds", String.valueOf(sourceTds));
            status.put("prue_tds", String.valueOf(sourceTds / 25 + 1));
            status.put("surplus_days", String.valueOf(Math.max(0, (paidUntil - System.currentTimeMillis() + DAY - 1) / DAY)));
            status.put("device_status", running ? "1" : "4");
            return status;
        }
    }

    /** Per device id. */
    static final Map<String, State> STATES = new ConcurrentHashMap<>();

    static State state(Devices.Device device) {
        return STATES.computeIfAbsent(device.id, k -> new State(device));
    }

    void register(BackendServer server) {
        server.route("api/v1/device/getdevicefilter", p -> {
            Devices.Device device = Devices.find(Accounts.user(p), BackendServer.need(p, "id"));
            State state = state(device);
            List<Map<String, Object>> levels = new ArrayList<>();
            for (int i = 0; i < LIFE.length; i++) {
                Map<String, Object> level = new LinkedHashMap<>();
                level.put("key", i + 1);
                level.put("title", TITLES[i]);
                level.put("surplus", state.surplus(i));
                level.put("enday", state.surplus(i) * 100 / LIFE[i]);
                level.put("used", LIFE[i] - state.surplus(i));
                levels.add(level);
            }
            // Field names are those of the app's DeviceDetailBean (its did is a number: left out).
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("id", device.id);
            detail.put("mac_num", device.mac_num);
            detail.put("device_name", device.device_name);
            detail.put("filter_id", FILTER_ID);
            detail.put("list", levels);
            return BackendServer.list(Collections.singletonList(detail));
        });
        server.route("api/v1/device/upfilter", p -> {
            Devices.Device device = Devices.find(Accounts.user(p), BackendServer.need(p, "user_device_id"));
            if (!device.did.equals(BackendServer.need(p, "did"))) {
                return BackendServer.fail(400, "设备编号不符");
            }
            if (!String.valueOf(FILTER_ID).equals(BackendServer.need(p, "filter_id"))) {
                return BackendServer.fail(400, "滤芯类型不符");
            }
            String level = BackendServer.need(p, "level");
            if (!level.matches("[1-9]") || Integer.parseInt(level) > LIFE.length) {
                return BackendServer.fail(400, "该滤芯不存在");
            }
            state(device).fitted[Integer.parseInt(level) - 1] = System.currentTimeMillis();
            return BackendServer.ok("复位成功");
        });
    }
}
