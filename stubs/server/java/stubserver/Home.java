/*
 * Part of the stand-in backend (see BackendServer): the home tab's banners and hot products (and
 * their pictures), the statement pages' addresses by tag, and the upgrade service's version check and download count.
 */
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public class Home {

    /** Field names are those of the app's BannerInfoBean and HotProductListBean. */
    static class Ad {
        String title;
        String ad_url;
        String picture_path;

        Ad(String title, String adUrl, String picturePath) {
            this.title = title;
            this.ad_url = adUrl;
            this.picture_path = picturePath;
        }
    }

    private final List<Ad> banners = new ArrayList<>();
    private final List<Ad> hots = new ArrayList<>();
    /** The newest version the upgrade service offers; the app's own is 1. */
    static int latestVersion = 1;
    static int downloads;
    /** The statement pages Find/h5url names by tag (the app's URLs.COMPANY_INFO and the like). */
    static final Map<String, String> H5_URLS = new LinkedHashMap<>();

    static {
        H5_URLS.put("h5_gsjs", "http://www.shop.example/mobile/page/about");
        H5_URLS.put("h5_fwxy", "http://www.shop.example/mobile/page/agreement");
        H5_URLS.put("yhjgzsm", "http://www.shop.example/mobile/page/coupon_rules");
    }

    void register(BackendServer server) {
        String[] names = {"家用净水器", "滤芯套装", "商用净水机"};
        for (int i = 1; i <= names.length; i++) {
            banners.add(new Ad(names[i - 1], "http://www.shop.example/mobile/ad/" + i, "/images/banner" + i + ".png"));
        }
        for (int i = 1; i <= 15; i++) {
            hots.add(new Ad("热销净水产品" + i, "http://www.shop.example/mobile/goods/" + i, "/images/hot" + i + ".png"));
        }
        server.route("api/v1/logins/gethomebanner", p -> BackendServer.list(banners));
        server.route("api/v1/logins/gethomehots", p -> BackendServer.list(page(hots, p)));
        List<Ad> pictured = new ArrayList<>(banners);
        pictured.addAll(hots);
        for (int i = 0; i < pictured.size(); i++) {
            final Color color = Color.getHSBColor(i / (float) pictured.size(), 0.5f, 0.9f);
            server.route(pictured.get(i).picture_path.substring(1), p -> png(color));
        }
        server.route("Find/h5url", p -> {
            String url = H5_URLS.get(BackendServer.need(p, "tag"));
            if (url == null) {
                return BackendServer.fail(400, "没有该页面");
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("url", url);
            return BackendServer.single(info);
        });
        server.route("app/upgrade", p -> {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("versionCode", latestVersion);
            info.put("downloadUrl", "http://b.appevents.example:8089/app/download/yiai-" + latestVersion + ".apk");
            info.put("releaseNote", "版本" + latestVersion);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("code", 0);
            reply.put("msg", "");
            reply.put("dataSingle", info);
            return reply;
        });
        server.route("app/num", p -> {
            downloads++;
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("code", 0);
            reply.put("msg", "");
            return reply;
        });
    }

    /** The requested page ("page" from 1, "page_size") of a list. */
    static <T> List<T> page(List<T> all, Map<String, String> p) {
        int page = Integer.parseInt(p.getOrDefault("page", "1"));
        int size = Integer.parseInt(p.getOrDefault("page_size", "10"));
        int from = Math.min(all.size(), Math.max(0, (page - 1) * size));
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static BackendServer.Raw png(Color color) throws Exception {
        BufferedImage image = new BufferedImage(320, 128, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new BackendServer.Raw("image/png", out.toByteArray());
    }
}
