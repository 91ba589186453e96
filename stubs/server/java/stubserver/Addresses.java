/*
 * Part of the stand-in backend (see BackendServer): the places (provinces, their cities, their
 * areas) the address picker lists, and each user's delivery addresses: listed a page at a time,
 * added or changed, deleted, one of them made the default.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Addresses {

    /**
     * The places, "id name": a province's id has two digits, a city's four, an area's six; a
     * place's parent is its id / 100. The app ships the same names in assets/province_data.xml.
     */
    private static final String[] PLACE_ROWS = {
            "44 广东省", "4401 广州市", "440104 越秀区", "440106 天河区", "4403 深圳市", "440304 福田区", "440305 南山区",
            "33 浙江省", "3301 杭州市", "330102 上城区", "330106 西湖区", "3302 宁波市", "330203 海曙区", "330212 鄞州区"};
    static final Map<Integer, String> PLACES = new LinkedHashMap<>();

    static {
        for (String row : PLACE_ROWS) {
            PLACES.put(Integer.parseInt(row.split(" ")[0]), row.split(" ")[1]);
        }
    }

    /** A place as the app's PrivonicBean reads it. */
    static class Place {
        int id;
        String name;
    }

    /** A delivery address; field names are those of the app's AddressBean. */
    static class Address {
        String id;
        String receive_name;
        String mobile;
        String province_name;
        String city_name;
        String area_name;
        int province_id;
        int city_id;
        int area_id;
        String address;
        /** 0 for the default address, 1 for the others. */
        int is_default = 1;
    }

    /** Every user's addresses, in the order they were added. */
    static final Map<Integer, List<Address>> ADDRESSES = new ConcurrentHashMap<>();
    private static int nextId = 1;

    void register(BackendServer server) {
        server.route("api/v1/logins/getprovince", p -> BackendServer.list(children(0)));
        server.route("api/v1/logins/getcity", p -> BackendServer.list(children(Integer.parseInt(BackendServer.need(p, "pid")))));
        server.route("api/v1/logins/getarea", p -> BackendServer.list(children(Integer.parseInt(BackendServer.need(p, "pid")))));
        server.route("api/v1/user/getaddresslist", p -> {
            List<Address> all = of(Accounts.user(p));
            synchronized (all) {
                return BackendServer.list(Home.page(all, p));
            }
        });
        server.route("api/v1/user/addaddress", p -> {
            List<Address> all = of(Accounts.user(p));
            Address address = p.containsKey("id") ? find(all, p.get("id")) : new Address();
            String name = BackendServer.need(p, "receive_name");
            String mobile = BackendServer.need(p, "mobile");
            String detail = BackendServer.need(p, "address");
            int province = Integer.parseInt(p.getOrDefault("province_id", "0"));
            int city = Integer.parseInt(p.getOrDefault("city_id", "0"));
            int area = Integer.parseInt(p.getOrDefault("area_id", "0"));
            if (area < 10000 || !PLACES.containsKey(area) || area / 100 != city || city / 100 != province) {
                return BackendServer.fail(400, "请选择所在地");
            }
            address.province_name = PLACES.get(province);
            address.city_name = PLACES.get(city);
            address.area_name = PLACES.get(area);
            address.province_id = province;
            address.city_id = city;
            address.area_id = area;
            address.receive_name = name;
            address.mobile = mobile;
            address.address = detail;
            synchronized (all) {
                if (address.id == null) {
                    address.id = String.valueOf(nextId++);
                    all.add(address);
                }
                makeDefault(all, address, "0".equals(p.get("is_default")));
            }
            return BackendServer.ok(p.containsKey("id") ? "修改成功" : "添加成功");
        });
        server.route("api/v1/user/deladdress", p -> {
            List<Address> all = of(Accounts.user(p));
            all.remove(find(all, BackendServer.need(p, "id")));
            return BackendServer.ok("删除成功");
        });
        server.route("UserCenter/defaultMyAddress", p -> {
            List<Address> all = of(Accounts.user(p));
            Address address = find(all, BackendServer.need(p, "id"));
            synchronized (all) {
                makeDefault(all, address, true);
            }
            return BackendServer.ok("设置成功");
        });
    }

    /** The places whose parent is pid (0: the provinces). */
    private static List<Place> children(int pid) {
        List<Place> places = new ArrayList<>();
        for (Map.Entry<Integer, String> entry : PLACES.entrySet()) {
            if (entry.getKey() / 100 == pid) {
                Place place = new Place();
                place.id = entry.getKey();
                place.name = entry.getValue();
                places.add(place);
            }
        }
        return places;
    }

    /** Makes the address the user's only default, or makes it no default. */
    private static void makeDefault(List<Address> all, Address address, boolean isDefault) {
        for (Address other : all) {
            if (isDefault || other == address) {
                other.is_default = other == address && isDefault ? 0 : 1;
            }
        }
    }

    /** The user's addresses (an empty list to start with). */
    static List<Address> of(Accounts.User user) {
        return ADDRESSES.computeIfAbsent(user.user_id, k -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    /** An address of the user's by its id, or a 400 reply. */
    private static Address find(List<Address> all, String id) throws BackendServer.Failure {
        for (Address address : new ArrayList<>(all)) {
            if (address.id.equals(id)) {
                return address;
            }
        }
        throw new BackendServer.Failure(400, "地址不存在");
    }
}
