// Stand-in backend (stubs/server): the state (users, OEM settings, community entries, posts,
// red packets, uploads) and every endpoint the app calls, answered from that state.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static stubserver.Json.obj;

final class Backend {
    static final String IMG = "https://api.app.example/img/";
    static final int PAGE = 10;
    private final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
    private final Random random = new Random();
    private final KeyPair payKey;

    static final class User {
        String uid, name, mobile, portrait, cover, signature = "", wx = "", vipExpire, created, cid = "";
        int vip, companyMem, topAd, bottomAd, article, pasteLink, send, admin, muted;
        Integer userAuth, comAuth;
        long balance, mutedUntil;
        boolean booked;
        final List<String> devices = new ArrayList<>();
        final List<Map<String, Object>> dynamics = new ArrayList<>();
    }

    static final class Entry {
        String id, name, title, logo, picture, operator, order = "pub_time", introduce;
        String normalReward = "0.01", vipReward = "0.02", redState = "on", rtmp = "";
        int redInterval = 60, redLast = 30, online;  // red rain: wait and show phases in seconds
        final List<String> rounds = new ArrayList<>();  // its own red-rain rounds (HH:mm:ss), else the app's
        final List<String> accept = new ArrayList<>(), admins = new ArrayList<>(), managers = new ArrayList<>(), carousel = new ArrayList<>();
    }

    static final class Msg {
        String id, entry, uid, task = "", content = "", image = "", picture = "", material = "", desc = "", text = "", link = "", img = "";
        String pubTime, activeTime;
        int type, status = 1, slots, left, trample;
        long reward, money;
        List<String> images = new ArrayList<>();
        final List<String> praises = new ArrayList<>();
        final List<Map<String, Object>> comments = new ArrayList<>();
        Packet packet;
    }

    static final class Packet {
        long total;
        int count;
        final List<Long> shares = new ArrayList<>();
        final Map<String, Long> grabbed = new LinkedHashMap<>();
        final List<Map<String, Object>> logs = new ArrayList<>();
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> oems = new LinkedHashMap<>();
    private final Map<String, Entry> entries = new LinkedHashMap<>();
    private final List<Msg> msgs = new ArrayList<>();
    private final Map<String, Packet> packets = new HashMap<>();
    private final List<Map<String, Object>> ads = new ArrayList<>(), topics = new ArrayList<>(), banners = new ArrayList<>(),
            videos = new ArrayList<>(), bullets = new ArrayList<>(), goods = new ArrayList<>(), records = new ArrayList<>();
    private final Map<String, String> orders = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private final Map<String, Object> rain = new LinkedHashMap<>();
    private final List<String> rainRounds = new ArrayList<>();
    private int nextId = 100, nextComment = 1, nextFile = 1;

    Backend() throws Exception {
        // A new RSA key pair is made at every start. A payment provider checks a merchant's
        // signature against the public key the merchant registered with it, so no provider would
        // accept orders signed with this key.
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        payKey = gen.generateKeyPair();
        seed();
    }

    // ---------------------------------------------------------------- seed (initial state)

    private void seed() {
        long now = System.currentTimeMillis(), h = 3600_000L;
        User u = user("1", "张三", "13800000001", 0, now - 30 * 24 * h);
        u.topAd = 1; u.bottomAd = 1; u.article = 1; u.send = 1;
        u.signature = "做微商，用一键转发"; u.wx = "zhangsan_wx";
        User a = user("2", "管理员", "13800000002", 1, now - 300 * 24 * h);
        a.companyMem = 1; a.topAd = 1; a.bottomAd = 1; a.article = 1; a.pasteLink = 1; a.send = 1; a.admin = 1;
        a.userAuth = 1; a.comAuth = 2;
        User p = user("3", "李四", "13800000003", 1, now - 60 * 24 * h);
        p.topAd = 1; p.bottomAd = 1; p.article = 1; p.send = 1; p.userAuth = 1;
        p.vipExpire = day.format(new Date(now + 5 * 24 * h));
        p.signature = "每天分享好物"; p.wx = "lisi_wx";
        user("4", "王五", "13800000004", 0, now - 2 * h);

        Map<String, Object> oem = obj("mark", "", "appid", "wx_stub_appid", "name", "一键转发", "official_service", "yijianzhuanfa_kf",
                "wm_text", "一键转发", "wm_img", IMG + "wm.png", "service_tel", "400-000-0000", "pay_url", "/pay/index",
                "share_type", "1", "pay_type", "1", "to_url", 0, "link", "https://h5.vendor.example/market/",
                "white", new ArrayList<>(Arrays.asList("https://h5.vendor.example", "https://h5.app.example", "https://h5.m.sharehub.example")));
        oems.put("", oem);

        Entry e = new Entry();
        e.id = "8"; e.name = "一键转发社区"; e.title = "微商交流社区"; e.logo = IMG + "entry8_logo.png";
        e.picture = IMG + "entry8_cover.png"; e.operator = "2"; e.introduce = "/community/intro/?entry_id=8";
        e.accept.addAll(Arrays.asList("1", "2", "3", "4", "5", "8"));
        e.admins.add("2"); e.managers.add("2");
        e.carousel.addAll(Arrays.asList(IMG + "carousel1.png", IMG + "carousel2.png"));
        entries.put(e.id, e);
        Entry r = new Entry();
        r.id = "9"; r.name = "红包雨社区"; r.title = "红包雨专场"; r.logo = IMG + "entry9_logo.png"; r.picture = IMG + "entry9_cover.png";
        r.operator = "2"; r.introduce = "/community/intro/?entry_id=9"; r.redState = "intermittent"; r.redInterval = 4; r.redLast = 3;
        r.accept.addAll(Arrays.asList("1", "4")); r.admins.add("2"); r.carousel.add(IMG + "carousel9.png");
        r.rtmp = "https://api.app.example/media/live9.mp4"; r.online = 1;
        for (int i = 0; i < 24 * 12; i++) r.rounds.add(String.format("%02d:%02d:00", i / 12, i % 12 * 5));
        r.rounds.add("23:59:59");
        entries.put(r.id, r);
        Entry n = new Entry();
        n.id = "10"; n.name = "新品社区"; n.title = "新品交流"; n.logo = IMG + "entry10_logo.png"; n.picture = IMG + "entry10_cover.png";
        n.operator = "2"; n.introduce = "/community/intro/?entry_id=10"; n.redState = "off";
        n.accept.addAll(Arrays.asList("1", "2", "3")); n.admins.add("2"); n.managers.add("2");
        entries.put(n.id, n);

        Msg m1 = post("3", "8", 1, "今天的新品，欢迎转发", now - 5 * h);
        m1.images.addAll(Arrays.asList(IMG + "p101a.png", IMG + "p101b.png"));
        Msg m2 = post("1", "8", 8, "", now - 4 * h);
        m2.text = "微商文案模板"; m2.link = "https://h5.app.example/article/?id=1"; m2.img = IMG + "link102.png";
        Msg red = post("3", "8", 4, "恭喜发财，大吉大利", now - 3 * h);
        red.packet = packet(1000, 5);
        packets.put("msg:" + red.id, red.packet);
        Msg task = post("2", "8", 5, "转发本条到朋友圈并截图交作业", now - 2 * h);
        task.images.add(IMG + "task104.png");
        task.desc = "截图需保留2小时";
        task.reward = 200; task.slots = 3; task.left = 3;
        Msg hw = post("1", "8", 1, "已转发，截图如下", now - h);
        hw.task = task.id; hw.status = 3; hw.images.add(IMG + "hw105.png");
        m1.praises.add("1");
        comment(m1, "1", "0", "好东西", now - 4 * h);
        post("1", "9", 1, "红包雨前先看看新品", now - 2 * h);
        Msg rain9 = post("3", "9", 4, "红包雨红包", now - h);
        rain9.packet = packet(600, 3);
        packets.put("msg:" + rain9.id, rain9.packet);

        ads.add(obj("advertising_id", 1, "uid", "1", "title", "张三的小店", "link_to", "https://h5.vendor.example/shop/?uid=1",
                "show_image", IMG + "ad1.png", "mobile", "13800000001", "name", "张三", "advertising_type", 1,
                "address", "杭州市", "description", "正品好货", "amount", "0.00", "views", 120, "day_views", 8));
        ads.add(obj("advertising_id", 2, "uid", "3", "title", "李四名片", "link_to", "https://h5.vendor.example/card/?uid=3",
                "show_image", IMG + "ad2.png", "mobile", "13800000003", "name", "李四", "advertising_type", 2,
                "address", "广州市", "description", "欢迎咨询", "amount", "9.90", "views", 45, "day_views", 3));

        topics.add(obj("id", "1", "uid", "3", "title", "如何写朋友圈文案", "content", "分享几个写文案的小技巧",
                "pic", IMG + "topic1.png", "pub_time", fmt.format(new Date(now - 6 * h)), "followup_id", "1"));
        packets.put("topic:1", packet(500, 3));
        packets.put("live:1:1", packet(300, 3));

        banners.add(obj("pic_url", IMG + "train_banner1.png", "link_b", "https://h5.vendor.example/train/?id=1"));
        banners.add(obj("pic_url", IMG + "train_banner2.png", "link_b", "https://h5.vendor.example/train/?id=2"));
        videos.add(obj("video_id", "1", "type", "2", "title", "微商入门第一课", "pic_url", IMG + "video1.png", "read_num", "1024", "vip", 0));
        videos.add(obj("video_id", "2", "type", "2", "title", "朋友圈营销进阶", "pic_url", IMG + "video2.png", "read_num", "512", "vip", 1));
        videos.add(obj("video_id", "3", "type", "1", "title", "直播回放", "pic_url", IMG + "video3.png", "read_num", "64", "vip", 0));
        bullets.add(obj("uid", "1", "video_id", "1", "text", "讲得好"));
        goods.add(obj("url", "https://h5.m.sharehub.example/goods/?id=1", "name", "保湿面膜", "pic", IMG + "goods1.png",
                "doc", "保湿面膜，限时特价，点击链接购买："));

        rain.putAll(obj("count", 3, "style", IMG + "rain_style.png", "touch_style",
                obj("1", IMG + "rain_cash.png", "2", IMG + "rain_coupon.png", "3", IMG + "rain_none.png"),
                "back_music", "https://api.app.example/media/rain_bg.wav", "duration", 30,
                "lose_sound", "https://api.app.example/media/lose.wav", "win_sound", "https://api.app.example/media/win.wav",
                "back_img_1", IMG + "rain_bg1.png", "back_img_2", IMG + "rain_bg2.png", "back_img_3", IMG + "rain_bg3.png",
                "end_url", "https://h5.vendor.example/redrain/end/", "count_entry_img", IMG + "rain_entry.png", "amount", 10000));
        rainRounds.addAll(Arrays.asList("09:00:00", "12:00:00", "18:00:00", "21:00:00", "23:30:00"));
    }

    private User user(String uid, String name, String mobile, int vip, long created) {
        User u = new User();
        u.uid = uid; u.name = name; u.mobile = mobile; u.vip = vip;
        u.portrait = IMG + "portrait" + uid + ".png"; u.cover = IMG + "cover" + uid + ".png";
        u.created = fmt.format(new Date(created));
        u.vipExpire = vip == 1 ? day.format(new Date(created + 365L * 24 * 3600_000L)) : "";
        users.put(uid, u);
        return u;
    }

    private Msg post(String uid, String entry, int type, String content, long time) {
        Msg m = new Msg();
        m.id = String.valueOf(++nextId); m.uid = uid; m.entry = entry; m.type = type; m.content = content;
        m.pubTime = m.activeTime = fmt.format(new Date(time));
        msgs.add(m);
        return m;
    }

    /** Splits total cents into count random shares of at least one cent each. */
    private Packet packet(long total, int count) {
        Packet p = new Packet();
        p.total = total; p.count = count;
        long left = total;
        for (int i = count; i > 1; i--) {
            long max = Math.max(1, 2 * left / i - 1);
            long share = Math.min(left - (i - 1), 1 + (long) (random.nextDouble() * max));
            p.shares.add(share);
            left -= share;
        }
        p.shares.add(left);
        return p;
    }

    private Map<String, Object> comment(Msg m, String uid, String beUid, String content, long time) {
        Map<String, Object> c = obj("comment_id", nextComment++, "uid", uid, "be_uid", beUid, "content", content,
                "pub_time", fmt.format(new Date(time)));
        m.comments.add(c);
        return c;
    }

    // ---------------------------------------------------------------- files

    synchronized byte[] file(String path) {
        return files.get(path);
    }

    synchronized String fileType(String path) {
        return fileTypes.get(path);
    }

    /** Stores a "data:image/...;base64,..." upload; returns its url, or null when the data is not base64. */
    private String store(String dataUri) {
        String type = "image/png", data = dataUri;
        int comma = dataUri.indexOf(',');
        if (dataUri.startsWith("data:") && comma > 0) {
            type = dataUri.substring(5, comma).replace(";base64", "");
            data = dataUri.substring(comma + 1);
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(data.replace(' ', '+'));
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (bytes.length == 0) return null;
        String ext = type.substring(type.indexOf('/') + 1);
        String path = "/img/u" + (nextFile++) + "." + (ext.equals("jpeg") ? "jpg" : ext);
        files.put(path, bytes);
        fileTypes.put(path, type);
        return "https://api.shareapp.example" + path;
    }

    // ---------------------------------------------------------------- endpoints

    synchronized Object handle(String path, Map<String, String> p) throws Exception {
        String uid = p.getOrDefault("uid", "");
        User u = users.get(uid);
        switch (path) {
            // MainActivity
            case "/api/binding/equipment/":
                if (u == null) return fail(404, "用户不存在");
                if (!p.getOrDefault("deviceID", "").isEmpty() && !u.devices.contains(p.get("deviceID"))) u.devices.add(p.get("deviceID"));
                return ok("绑定成功");
            case "/api/new/user/info/": return profile(u);
            case "/default/bookkeeping/add/":
                if (u == null) return fail(404, "用户不存在");
                if (u.booked) return ok("已添加");
                u.booked = true;
                return ok("添加成功");
            case "/api/remind/expire/": return expire(u);
            case "/api/get/viewcount/": return viewCount(u);
            case "/api/ad/models/": {
                List<Object> data = new ArrayList<>();
                for (Map<String, Object> ad : ads) if (ad.get("uid").equals(uid)) data.add(strip(ad, "uid", "views", "day_views"));
                return obj("status", 200, "data", data);
            }
            case "/api/oem/total_info/": {
                Map<String, Object> o = oem(p.get("mark"));
                return obj("status", "200", "appid", o.get("appid"), "data", o.get("white"), "msg",
                        obj("official_service", o.get("official_service"), "name", o.get("name"), "wm_text", o.get("wm_text"),
                                "wm_img", o.get("wm_img"), "service_tel", o.get("service_tel"), "pay_url", o.get("pay_url"),
                                "share_type", o.get("share_type"), "pay_type", o.get("pay_type")));
            }
            case "/api/get/red_rain/info/": {
                List<Object> list = new ArrayList<>();
                List<String> times = rounds();
                for (int i = 0; i < times.size(); i++)
                    list.add(obj("red_rain_id", String.valueOf(i + 1), "start", times.get(i), "duration", rain.get("duration"),
                            "amount", yuan(((Number) rain.get("amount")).longValue())));
                return obj("status", 200, "red_rain_conf", strip(rain, "count_entry_img", "amount"), "red_rain_list", list);
            }
            case "/api/v3.6/get/cid":
                if (u == null) return fail(404, "用户不存在");
                u.cid = p.getOrDefault("cid", "");
                return ok("ok");
            // ToolFragment, TrainFragment, taskListAdapter
            case "/api/weishangbao36/info/": {
                Map<String, Object> o = oem(p.get("mark"));
                return obj("status", 200, "data", obj("oem_info", obj("to_url", o.get("to_url"), "link", o.get("link"), "name", o.get("name"))));
            }
            case "/api/train/video/home_info/": return obj("status", 200, "data", new ArrayList<>(banners));
            case "/api/train/video/get_list/": {
                List<Object> data = new ArrayList<>();
                for (Map<String, Object> v : videos) if (v.get("type").equals(p.getOrDefault("type", "2"))) data.add(strip(v, "type"));
                return obj("status", 200, "data", data);
            }
            case "/api/train/video/delete/bullet/screen": {
                int n = 0;
                for (int i = bullets.size() - 1; i >= 0; i--) if (bullets.get(i).get("uid").equals(uid)) { bullets.remove(i); n++; }
                return obj("status", 200, "msg", "删除成功", "count", n);
            }
            case "/api/get/task_share_v36/": {
                Msg t = msg(p.get("task_id"));
                if (t == null || t.type != 5) return fail(404, "任务不存在");
                return obj("status", 200, "share_info", obj("share_pic", IMG + "share_bg_task" + t.id + ".png",
                        "share_url", "https://h5.app.example/task/?msg_id=" + t.id + "&uid=" + uid, "qrcode_size", "180",
                        "qrcode_x", "270", "qrcode_y", "900"));
            }
            case "/api/delete/message/": return delete(msg(p.get("msg_id")), u);
            case "/api/cloud/work/delete/": return delete(msg(p.get("task_id")), u);
            case "/api/task/list/": {
                List<Msg> rows = new ArrayList<>();
                for (Msg m : msgs)  // a red-rain entry's packets are offered only in its rain
                    if ((m.type == 4 || m.type == 5) && (entries.get(m.entry) == null || !entries.get(m.entry).redState.equals("intermittent"))) rows.add(m);
                rows.sort(NEWEST);
                List<Object> data = new ArrayList<>();
                for (Msg m : rows) data.add(taskRow(m));
                return obj("status", 200, "data", data);
            }
            // community
            case "/api/entry/info/": return entryInfo(p);
            case "/api/get/messages/": return messages(p);
            case "/api/task/info/": return taskInfo(p, u);
            case "/save/messages/": return save(p, u);
            case "/api/praise/add/": return praise(msg(p.get("msg_id")), u);
            case "/api/comment/add/": return addComment(msg(p.get("msg_id")), u, p);
            case "/api/entry/picture/": {
                String url = store(p.getOrDefault("pic", ""));
                if (url == null) return fail(400, "图片数据无效");
                String k = p.getOrDefault("k_uid", "");
                Entry e = entries.get(p.getOrDefault("entry_id", ""));
                if (e != null && e.admins.contains(k)) e.picture = url;
                else if (users.containsKey(k) && k.equals(p.get("e_uid"))) users.get(k).cover = url;
                else return fail(403, "无权修改");
                return obj("status", 200, "msg", url);
            }
            case "/api/user/change_portrait/": {
                if (u == null) return fail(404, "用户不存在");
                String url = store(p.getOrDefault("base64", ""));
                if (url == null) return fail(400, "图片数据无效");
                u.portrait = url;
                return obj("status", 200, "msg", url);
            }
            case "/app/topic/own/": {
                List<Object> info = new ArrayList<>();
                for (Map<String, Object> t : topics) if (t.get("uid").equals(uid)) info.add(withUser(t));
                return obj("status", "200", "msg", "ok", "info", page(info, p.get("page")));
            }
            case "/app/person/homepage/": {
                if (u == null) return fail(404, "用户不存在");
                Map<String, Object> d = u.dynamics.isEmpty()
                        ? obj("head", "", "desc", "", "name", "", "content", "", "link", "") : u.dynamics.get(u.dynamics.size() - 1);
                return obj("status", 200, "info", obj("signature", u.signature, "wx_account", u.wx, "vip", u.vip), "dynamic", d);
            }
            case "/api/del/community/dynamic_msg/":
                if (u == null) return fail(404, "用户不存在");
                u.dynamics.clear();
                return ok("ok");
            case "/api/community/delete/": {
                User t = byMobile(p.get("mobile"));
                if (t == null) return fail(404, "用户不存在");
                int n = 0;
                for (int i = msgs.size() - 1; i >= 0; i--) if (msgs.get(i).uid.equals(t.uid)) { msgs.remove(i); n++; }
                return obj("status", 200, "msg", "删除成功", "count", n);
            }
            case "/api/community/mute/": {
                User t = byMobile(p.get("mobile"));
                if (t == null) return fail(404, "用户不存在");
                if ("1".equals(p.get("type"))) t.mutedUntil = Long.MAX_VALUE;
                else t.mutedUntil = System.currentTimeMillis() + 24 * 3600_000L;
                return ok("禁言成功");
            }
            case "/app/update/ui/":
                if (u == null) return fail(404, "用户不存在");
                if (p.containsKey("name") && !p.get("name").isEmpty()) u.name = p.get("name");
                if (p.containsKey("wx_account")) u.wx = p.get("wx_account");
                if (p.containsKey("signature")) u.signature = p.get("signature");
                return ok("修改成功");
            case "/api/v36/activity/activity_red_rain/": return activityRain(entries.get(p.getOrDefault("activity_id", "")));
            case "/api/v36/activity/get_praise_and_share": return praiseRank(entries.get(p.getOrDefault("activity_id", "")), u);
            case "/api/homework/state/": return homework(p);
            // red packets
            case "/api/get/red/pack/":
                return grab(packets.get(("topic".equals(p.get("action")) ? "topic:" : "msg:") + p.get("msg_id")), u,
                        "topic".equals(p.get("action")) ? null : msg(p.get("msg_id")));
            case "/api/live/grab_redpack/": return grab(packets.get("live:" + p.get("live_id") + ":" + p.get("redpack_id")), u, null);
            case "/api/cloud/get_cloud_red_pack/": return grab(packets.get("msg:" + p.get("msg_id")), u, msg(p.get("msg_id")));
            // web page bridge and payment
            case "/api/share/fx_goods/": {
                for (Map<String, Object> g : goods)
                    if (g.get("url").equals(p.get("url")))
                        return obj("status", 200, "share_url", g.get("url") + "&uid=" + uid + "&mark=" + p.getOrDefault("mark", ""),
                                "share_info", obj("qrcode_size", "180", "share_pic", g.get("pic"), "qrcode_y", "900", "qrcode_x", "270",
                                        "share_doc", g.get("doc")));
                return fail(404, "商品不存在");
            }
            case "/api/record/fetch/fail/":
            case "/api/record/payment/":
                records.add(obj("path", path, "params", new LinkedHashMap<>(p)));
                return ok("已记录");
            case "/api/android/img/":
            case "/api/post/img/": {
                String url = store(p.getOrDefault("base64", ""));
                return url == null ? fail(400, "图片数据无效") : obj("status", 200, "msg", url);
            }
            case "/api/customer/videowm/": {
                String vurl = p.getOrDefault("vurl", "");
                byte[] video = files.get(vurl.replaceFirst("^https?://[^/]+", ""));
                if (video == null) return fail(404, "视频不存在");
                String out = "/img/u" + (nextFile++) + ".mp4";
                files.put(out, video);
                fileTypes.put(out, "video/mp4");
                return obj("status", 200, "msg", "ok", "info", "https://api.sharehub.example" + out);
            }
            case "/api/payment/info/": return payment(p);
            case "/api/upload/video/": {
                if (u == null) return fail(401, "请先登录");
                byte[] video = p.getOrDefault("file", "").getBytes(StandardCharsets.ISO_8859_1);
                if (video.length == 0) return fail(400, "视频文件为空");
                String out = "/img/u" + (nextFile++) + ".mp4";
                files.put(out, video);
                fileTypes.put(out, "video/mp4");
                return obj("status", 200, "msg", "上传成功", "url", "https://api.service.example" + out);
            }
            default: return null;
        }
    }

    private static Map<String, Object> ok(String msg) {
        return obj("status", 200, "msg", msg);
    }

    private static Map<String, Object> fail(int status, String msg) {
        return obj("status", status, "msg", msg);
    }

    private static Map<String, Object> strip(Map<String, Object> m, String... keys) {
        Map<String, Object> c = new LinkedHashMap<>(m);
        for (String k : keys) c.remove(k);
        return c;
    }

    private static String yuan(long cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    private static List<Object> page(List<Object> all, String page) {
        int n = page == null || !page.matches("\\d+") ? 1 : Math.max(1, Integer.parseInt(page));
        return new ArrayList<>(all.subList(Math.min(all.size(), (n - 1) * PAGE), Math.min(all.size(), n * PAGE)));
    }

    private Map<String, Object> oem(String mark) {
        Map<String, Object> o = oems.get(mark == null ? "" : mark);
        return o != null ? o : oems.get("");
    }

    private Msg msg(String id) {
        for (Msg m : msgs) if (m.id.equals(id)) return m;
        return null;
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    private Map<String, Object> withUser(Map<String, Object> t) {
        Map<String, Object> c = new LinkedHashMap<>(t);
        User o = users.get((String) t.get("uid"));
        c.put("name", o == null ? "" : o.name);
        c.put("portrait", o == null ? "" : o.portrait);
        return c;
    }

    private Map<String, Object> profile(User u) {
        boolean known = u != null;
        return obj("status", known ? 200 : 404,
                "msg", obj("portrait", known ? u.portrait : "", "mobile", known ? u.mobile : "", "name", known ? u.name : "",
                        "user_authentic", known ? u.userAuth : null, "com_authentic", known ? u.comAuth : null),
                "right", obj("is_company_mem", known ? u.companyMem : 0, "top_ad_edit", known ? u.topAd : 0,
                        "bottom_ad_edit", known ? u.bottomAd : 0, "article_edit", known ? u.article : 0,
                        "can_paste_link", known ? u.pasteLink : 0),
                "has_privilege", obj("send", known ? u.send : 0, "admin", known ? u.admin : 0));
    }

    private Map<String, Object> expire(User u) throws Exception {
        if (u == null) return obj("status", 404, "msg", "用户不存在", "is_new", 0);
        String msg = "";
        if (u.vip == 1 && !u.vipExpire.isEmpty()) {
            long days = (day.parse(u.vipExpire).getTime() - day.parse(day.format(new Date())).getTime()) / (24 * 3600_000L);
            if (days < 0) msg = "您的会员已于" + u.vipExpire + "到期，请及时续费";
            else if (days <= 7) msg = "您的会员将于" + u.vipExpire + "到期，请及时续费";
        }
        boolean isNew = System.currentTimeMillis() - fmt.parse(u.created).getTime() < 24 * 3600_000L;
        return obj("status", 200, "msg", msg, "is_new", isNew ? 1 : 0);
    }

    private Map<String, Object> viewCount(User u) {
        if (u == null) return obj("status", 404, "view_count", "0");
        long total = 0, today = 0;
        for (Map<String, Object> ad : ads)
            if (ad.get("uid").equals(u.uid)) {
                total += ((Number) ad.get("views")).longValue();
                today += ((Number) ad.get("day_views")).longValue();
            }
        return obj("status", 200, "view_count", String.valueOf(total), "day_view_count", "今天你的广告曝光了" + today + "次");
    }

    /** The red-rain rounds as "yyyy-MM-dd HH:mm:ss": today's, or tomorrow's once today's last round is over. */
    private List<String> rounds() {
        long now = System.currentTimeMillis(), last = ((Number) rain.get("duration")).longValue() * 1000;
        String d = day.format(new Date(now));
        if (fmt.format(new Date(now - last)).compareTo(d + " " + rainRounds.get(rainRounds.size() - 1)) > 0)
            d = day.format(new Date(now + 24 * 3600_000L));
        List<String> out = new ArrayList<>();
        for (String t : rainRounds) out.add(d + " " + t);
        return out;
    }

    // ---------------------------------------------------------------- community

    private boolean isAdmin(Entry e, String uid) {
        return e != null && e.admins.contains(uid);
    }

    private Map<String, Object> entryInfo(Map<String, String> p) throws Exception {
        String k = p.getOrDefault("k_uid", "0");
        User ku = users.get(k);
        String entryId = p.getOrDefault("entry_id", "");
        Entry e = entries.get(entryId);
        Map<String, Object> entry, share;
        int admin = 0, internal = 0;
        if (!entryId.isEmpty() && e == null) return fail(404, "社区不存在");
        if (e != null) {
            admin = isAdmin(e, k) ? 1 : 0;
            internal = e.managers.contains(k) ? 1 : 0;
        }
        if (e != null && p.getOrDefault("uid", "").isEmpty()) {
            User op = users.get(e.operator);
            entry = obj("logo", e.logo, "picture", e.picture, "name", e.name, "mobile", op == null ? "" : op.mobile,
                    "order", e.order, "edit", isAdmin(e, k) ? 1 : 0, "introduce", e.introduce, "accept", e.accept, "title", e.title);
            share = obj("logo", e.logo, "desc", e.title, "link", "https://h5.app.example/community/?entry_id=" + e.id,
                    "title", e.name, "sizeW", "180", "coordinateX", "270", "coordinateY", "900");
        } else {
            User o = users.get(p.getOrDefault("uid", ""));
            if (o == null) return fail(404, "用户不存在");
            entry = obj("logo", o.portrait, "picture", o.cover, "name", o.name, "mobile", o.mobile, "order", "pub_time",
                    "edit", o.uid.equals(k) ? 1 : 0, "introduce", "/person/intro/?uid=" + o.uid, "accept",
                    Arrays.asList("1", "2", "3", "8"), "title", o.name + "的主页");
            share = obj("logo", o.portrait, "desc", o.signature, "link", "https://h5.app.example/person/?uid=" + o.uid,
                    "title", o.name + "的主页", "sizeW", "180", "coordinateX", "270", "coordinateY", "900");
        }
        List<String> times = rounds();
        String now = fmt.format(new Date()), next = times.get(times.size() - 1);
        for (String t : times) if (t.compareTo(now) > 0) { next = t; break; }
        String today = day.format(new Date());
        int show = 1, interval = e == null ? 60 : e.redInterval, last = e == null ? 30 : e.redLast;
        if (e != null && e.redState.equals("intermittent")) {  // wait interval s, then rain last s, from midnight on
            long sec = System.currentTimeMillis() / 1000, pos = (sec - fmt.parse(today + " 00:00:00").getTime() / 1000) % (interval + last);
            show = pos < interval ? 0 : 1;
            next = fmt.format(new Date((sec + (show == 0 ? interval : interval + last) - pos) * 1000));
        }
        return obj("status", 200, "share", share, "entry", entry,
                "live", obj("rtmp", e == null ? "" : e.rtmp, "live", e != null && e.online == 1 ? 1 : 0, "own_stream", "", "online", e == null ? 0 : e.online),
                "red", obj("end", today + " 23:59:59", "show", show, "interval", interval, "next", next, "start", today + " 00:00:00",
                        "state", e == null ? "on" : e.redState, "last", String.valueOf(last)),
                "has_privilege", obj("admin", admin, "internal", internal, "send", ku == null ? 0 : ku.send));
    }

    private static final Comparator<Msg> NEWEST = (a, b) -> b.pubTime.compareTo(a.pubTime);

    /** The value a feed is sorted by and paged on, as the app sends it back in "time". */
    private static Comparable<?> key(Msg m, String order) {
        switch (order) {
            case "praise": return (long) m.praises.size();
            case "comment": return (long) m.comments.size();
            case "t_amount": return m.type == 5 ? m.reward : m.packet != null ? m.packet.total : 0L;  // cents
            case "active_time": return m.activeTime;
            default: return m.pubTime;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Map<String, Object> messages(Map<String, String> p) throws Exception {
        String entryId = p.getOrDefault("entry_id", ""), uid = p.getOrDefault("uid", "");
        Entry e = entries.get(entryId);
        if (!entryId.isEmpty() && e == null) return fail(404, "社区不存在");
        String order = e == null ? "pub_time" : e.order;
        List<Msg> rows = new ArrayList<>();
        int open = 0;
        for (Msg m : msgs) {
            if (!m.task.isEmpty() || (!entryId.isEmpty() && !m.entry.equals(entryId)) || (!uid.isEmpty() && !m.uid.equals(uid))) continue;
            rows.add(m);
            if (m.packet != null && !m.packet.shares.isEmpty()) open++;
        }
        rows.sort(NEWEST);
        rows.sort((a, b) -> ((Comparable) key(b, order)).compareTo(key(a, order)));
        String cursor = p.get("time");
        if ("load".equals(p.get("type")) && cursor != null && !cursor.isEmpty()) {
            Comparable c = cursor;
            if (order.equals("praise") || order.equals("comment") || order.equals("t_amount")) {
                if (!cursor.matches("\\d+(\\.\\d+)?")) return fail(400, "参数错误");
                c = Math.round(Double.parseDouble(cursor) * (order.equals("t_amount") ? 100 : 1));
            }
            List<Msg> after = new ArrayList<>();
            for (Msg m : rows) if (((Comparable) key(m, order)).compareTo(c) < 0) after.add(m);
            rows = after;
        }
        List<Object> data = new ArrayList<>();
        for (Msg m : rows.subList(0, Math.min(PAGE, rows.size()))) data.add(row(m));
        return obj("count", open, "status", 200, "image", image(), "data", data);
    }

    private Map<String, Object> image() {
        return obj("prefix", IMG + "s/", "suffix", "size=small", "replace", IMG);
    }

    private List<Object> praises(Msg m) {
        List<Object> out = new ArrayList<>();
        for (String id : m.praises) {
            User u = users.get(id);
            out.add(obj("portrait", u == null ? "" : u.portrait, "uid", Integer.parseInt(id)));
        }
        return out;
    }

    private List<Object> comments(Msg m) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : m.comments) {
            User u = users.get((String) c.get("uid")), b = users.get((String) c.get("be_uid"));
            out.add(obj("content", c.get("content"), "pub_time", c.get("pub_time"), "be_name", b == null ? "" : b.name,
                    "uid", num((String) c.get("uid")), "be_uid", num((String) c.get("be_uid")), "be_portrait", b == null ? "" : b.portrait,
                    "portrait", u == null ? "" : u.portrait, "comment_id", c.get("comment_id"), "name", u == null ? "" : u.name));
        }
        return out;
    }

    private static int num(String s) {
        return s != null && s.matches("\\d{1,9}") ? Integer.parseInt(s) : 0;
    }

    /** One post as the feed and task lists carry it. */
    private Map<String, Object> row(Msg m) {
        User u = users.get(m.uid);
        // Link cards (type 8) carry text, link and img; the other keys stay for the readers that expect them on every row.
        Map<String, Object> material = obj("content", m.content, "image", m.type == 1 || m.type == 5 ? m.images : m.image,
                "material", m.material, "picture", m.picture, "desc", m.desc, "text", m.text, "link", m.link, "img", m.img);
        Packet pk = m.packet;
        List<Object> taskLogs = new ArrayList<>();
        int done = 0;
        for (Msg h : msgs)
            if (h.task.equals(m.id)) {
                done++;
                User hu = users.get(h.uid);
                if (h.status == 1) taskLogs.add(obj("currency", "元", "price", yuan(h.money), "desc", "完成任务获得",
                        "name", hu == null ? "" : hu.name, "uid", num(h.uid)));
            }
        String tAmount = m.type == 5 ? yuan(m.reward) : pk != null ? yuan(pk.total) : "0.00";
        long rAmount = 0;
        if (pk != null) for (long s : pk.shares) rAmount += s;
        if (m.type == 5) rAmount = m.reward * m.left;
        return obj("status", m.status, "active_time", m.activeTime, "type", m.type, "uid", num(m.uid),
                "name", u == null ? "" : u.name, "portrait", u == null ? "" : u.portrait, "wx", u == null ? "" : u.wx,
                "vip", u == null ? 0 : u.vip, "t_count", m.type == 5 ? m.slots : pk != null ? pk.count : 0, "trample_count", m.trample,
                "msg_id", m.id, "r_amount", yuan(rAmount), "census", String.valueOf(done), "comment_count", m.comments.size(),
                "pub_time", m.pubTime, "r_count", m.type == 5 ? m.left : pk != null ? pk.shares.size() : 0,
                "praise_count", m.praises.size(), "t_amount", tAmount, "money", yuan(m.money),
                "fuzzy", obj("fuzzy", m.trample >= 10 ? 1 : 0, "enter", 1), "material", material,
                "red_logs", pk == null ? new ArrayList<>() : pk.logs, "praises", praises(m), "comments", comments(m),
                "task_logs", taskLogs);
    }

    /** One task (type 5) or red packet (type 4) as the task list carries it, with who finished or grabbed. */
    private Map<String, Object> taskRow(Msg m) {
        User u = users.get(m.uid);
        List<Object> actors = new ArrayList<>();
        if (m.packet != null) for (Map<String, Object> l : m.packet.logs) actors.add(obj("actor_name", l.get("name"), "price", l.get("price")));
        int done = 0;
        for (Msg h : msgs)
            if (h.task.equals(m.id)) {
                done++;
                User hu = users.get(h.uid);
                if (h.status == 1) actors.add(obj("actor_name", hu == null ? "" : hu.name, "price", yuan(h.money)));
            }
        return obj("msg_id", m.id, "has_share_url", m.type == 5 ? 1 : 0, "finish_nums", done,
                "task_type", obj("task_type", m.type, "is_time_task", ""),
                "poster_info", obj("uid", num(m.uid), "name", u == null ? "" : u.name, "exchange_money", yuan(u == null ? 0 : u.balance),
                        "vip", u == null ? 0 : u.vip, "avatar", u == null ? "" : u.portrait),
                "task_info", obj("task_desc", m.content, "pub_time", m.pubTime, "task_img", m.images),
                "reward_info", obj("t_amount", m.type == 5 ? yuan(m.reward) : m.packet != null ? yuan(m.packet.total) : "0.00",
                        "red_count", m.type == 5 ? m.slots : m.packet != null ? m.packet.count : 0),
                "actor_info", actors);
    }

    private Map<String, Object> taskInfo(Map<String, String> p, User u) {
        Msg t = msg(p.get("msg_id"));
        if (t == null || t.type != 5) return fail(404, "任务不存在");
        Entry e = entries.get(t.entry);
        List<Msg> rows = new ArrayList<>();
        for (Msg m : msgs) if (m.task.equals(t.id)) rows.add(m);
        rows.sort(NEWEST);
        String cursor = p.get("time");
        List<Object> data = new ArrayList<>();
        for (Msg m : rows)
            if (data.size() < PAGE && (!"load".equals(p.get("type")) || cursor == null || cursor.isEmpty() || m.pubTime.compareTo(cursor) < 0))
                data.add(row(m));
        Map<String, Object> info = row(t);
        info.put("status", t.left == 0 ? 3 : 1);
        String uid = u == null ? "" : u.uid;
        return obj("status", 200, "admin", isAdmin(e, uid) ? 1 : 0, "task", t.uid.equals(uid) ? 1 : 0, "image", image(),
                "task_info", info, "data", data);
    }

    private Map<String, Object> save(Map<String, String> p, User u) throws Exception {
        if (u == null) return fail(401, "请先登录");
        if (u.mutedUntil > System.currentTimeMillis()) return fail(403, "你已被禁言");
        int type = num(p.get("type"));
        if (type == 4) return fail(402, "请先支付红包");
        if (!Arrays.asList(1, 2, 3, 5, 7, 8).contains(type)) return fail(400, "类型无效");
        String entryId = p.getOrDefault("entry_id", ""), taskId = p.getOrDefault("msg_id", "");
        Entry e = entries.get(entryId);
        if (!entryId.isEmpty() && e == null) return fail(404, "社区不存在");
        Msg task = taskId.isEmpty() ? null : msg(taskId);
        if (!taskId.isEmpty() && (task == null || task.type != 5)) return fail(404, "任务不存在");
        if (task != null && task.left == 0) return fail(400, "任务人数已达上限");
        if (type == 5 && (e == null || !isAdmin(e, u.uid))) return fail(403, "无权发布任务");
        long now = System.currentTimeMillis();
        String time = fmt.format(new Date(now));
        for (Msg m : msgs) if (m.pubTime.compareTo(time) >= 0) time = fmt.format(new Date(fmt.parse(m.pubTime).getTime() + 1000));
        Msg m = new Msg();
        m.id = String.valueOf(++nextId); m.uid = u.uid; m.entry = task != null ? task.entry : entryId; m.type = type;
        m.pubTime = m.activeTime = time;
        m.content = p.getOrDefault("content", ""); m.picture = p.getOrDefault("picture", "");
        m.material = p.getOrDefault("material", ""); m.desc = p.getOrDefault("desc", "");
        m.text = p.getOrDefault("text", ""); m.link = p.getOrDefault("link", ""); m.img = p.getOrDefault("img", "");
        String image = p.getOrDefault("image", "");
        if (type == 1 || type == 5) {
            try {
                m.images = strings(image);
            } catch (RuntimeException bad) {
                return fail(400, "图片列表无效");
            }
        } else m.image = image;
        if (type == 5) {
            String money = p.getOrDefault("money", "");
            if (!money.matches("\\d+(\\.\\d{1,2})?")) return fail(400, "赏金无效");
            m.reward = Math.round(Double.parseDouble(money) * 100);
            m.slots = m.left = Math.max(1, num(p.get("count")));
        }
        if (task != null) { m.task = task.id; m.status = 3; task.activeTime = time; }
        msgs.add(m);
        return obj("status", 200, "msg", "发布成功", "msg_id", m.id);
    }

    /** An image list sent as a JSON array or as comma-separated urls. */
    private static List<String> strings(String s) {
        List<String> out = new ArrayList<>();
        if (s.trim().startsWith("[")) {
            for (Object o : (List<?>) Json.parse(s)) out.add(String.valueOf(o));
        } else {
            for (String x : s.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        }
        return out;
    }

    private Map<String, Object> delete(Msg m, User u) {
        if (m == null) return fail(404, "消息不存在");
        if (u == null || !(m.uid.equals(u.uid) || isAdmin(entries.get(m.entry), u.uid))) return fail(403, "无权删除");
        msgs.remove(m);
        msgs.removeIf(h -> h.task.equals(m.id));
        return ok("删除成功");
    }

    private void notify(Msg m, User actor, String desc) {
        User owner = users.get(m.uid);
        if (owner == null || owner == actor) return;
        owner.dynamics.add(obj("head", actor.portrait, "desc", desc, "name", actor.name,
                "content", m.content.isEmpty() ? m.text : m.content, "link", "https://h5.app.example/message/?msg_id=" + m.id));
    }

    private Map<String, Object> praise(Msg m, User u) {
        if (u == null) return fail(401, "请先登录");
        if (m == null) return fail(404, "消息不存在");
        if (m.praises.contains(u.uid)) return fail(400, "已经赞过了");
        m.praises.add(u.uid);
        m.activeTime = fmt.format(new Date());
        notify(m, u, "赞了你的动态：");
        return obj("status", 200, "msg", "点赞成功", "praise_count", m.praises.size(), "praises", praises(m));
    }

    private Map<String, Object> addComment(Msg m, User u, Map<String, String> p) {
        if (u == null) return fail(401, "请先登录");
        if (m == null) return fail(404, "消息不存在");
        if (u.mutedUntil > System.currentTimeMillis()) return fail(403, "你已被禁言");
        String content = p.getOrDefault("content", "").trim();
        if (content.isEmpty()) return fail(400, "评论内容不能为空");
        String be = p.getOrDefault("be_uid", "0");
        comment(m, u.uid, users.containsKey(be) ? be : "0", content, System.currentTimeMillis());
        m.activeTime = fmt.format(new Date());
        notify(m, u, "评论了你的动态：");
        List<Object> all = comments(m);
        return obj("status", 200, "msg", "评论成功", "comment", all.get(all.size() - 1), "comment_count", all.size());
    }

    private Map<String, Object> grab(Packet pk, User u, Msg m) {
        if (u == null) return fail(401, "请先登录");
        if (pk == null) return fail(404, "红包不存在");
        if (pk.grabbed.containsKey(u.uid)) return fail(400, "你已经抢过这个红包了");
        if (pk.shares.isEmpty()) return fail(400, "手慢了，红包派完了");
        long share = pk.shares.remove(0);
        pk.grabbed.put(u.uid, share);
        u.balance += share;
        Map<String, Object> log = obj("currency", "元", "price", yuan(share), "desc", "抢到了", "name", u.name, "uid", num(u.uid));
        pk.logs.add(0, log);
        if (m != null) m.activeTime = fmt.format(new Date());
        Map<String, Object> typed = new LinkedHashMap<>(log);
        typed.put("type", "red");
        return obj("status", 200, "msg", "抢到" + yuan(share) + "元", "money", yuan(share), "log", typed);
    }

    private Map<String, Object> activityRain(Entry e) {
        if (e == null) return fail(404, "活动不存在");
        List<String> lottery = rounds();
        if (!e.rounds.isEmpty()) {
            lottery.clear();
            for (String t : e.rounds) lottery.add(day.format(new Date()) + " " + t);
        }
        String now = fmt.format(new Date());
        int next = lottery.size();
        for (int i = 0; i < lottery.size(); i++) if (lottery.get(i).compareTo(now) > 0) { next = i; break; }
        long remainder = 0;
        try {
            if (next < lottery.size()) remainder = (fmt.parse(lottery.get(next)).getTime() - System.currentTimeMillis()) / 1000;
        } catch (java.text.ParseException ignored) {
        }
        return obj("status", 200, "accept", e.accept,
                "activity_info", obj("carousel_img", e.carousel, "title", e.title, "link", "https://h5.app.example/community/?entry_id=" + e.id),
                "red_rain_conf", obj("touch_style", rain.get("touch_style")),
                "red_rain_config", obj("red_rain_conf", strip(rain, "touch_style", "style", "amount")),
                "red_rain_list", obj("lottery", lottery, "remainder", remainder, "nIndex", next));
    }

    private Map<String, Object> praiseRank(Entry e, User u) {
        if (e == null) return fail(404, "活动不存在");
        if (u == null) return fail(401, "请先登录");
        Map<String, Integer> count = new HashMap<>();
        for (User x : users.values()) count.put(x.uid, 0);
        for (Msg m : msgs) if (m.entry.equals(e.id) && count.containsKey(m.uid)) count.merge(m.uid, m.praises.size(), Integer::sum);
        int mine = count.get(u.uid), rank = 1;
        for (int c : count.values()) if (c > mine) rank++;
        return obj("status", 200, "data", obj("praise_num", String.valueOf(mine), "normal_reward", e.normalReward,
                "vip_reward", e.vipReward, "praise_rank", String.valueOf(rank)));
    }

    private Map<String, Object> homework(Map<String, String> p) {
        Msg t = msg(p.get("t_msg")), h = msg(p.get("hm_msg"));
        if (t == null || h == null || !h.task.equals(t.id)) return fail(404, "作业不存在");
        String k = p.getOrDefault("k_uid", "");
        if (!t.uid.equals(k) && !isAdmin(entries.get(t.entry), k)) return fail(403, "无权审核");
        if (h.status != 3) return fail(400, "该作业已审核");
        if ("4".equals(p.get("state"))) {
            h.status = 4;
            return ok("已驳回");
        }
        if (!"1".equals(p.get("state"))) return fail(400, "审核状态无效");
        if (t.left <= 0) return fail(400, "任务人数已达上限");
        t.left--;
        h.status = 1;
        h.money = t.reward;
        User w = users.get(h.uid);
        if (w != null) w.balance += t.reward;
        return obj("status", 200, "msg", "审核通过", "money", yuan(t.reward));
    }

    private Map<String, Object> payment(Map<String, String> p) throws Exception {
        if ("2".equals(p.get("type"))) return weChatOrder(p);
        String order = p.getOrDefault("order", "");
        java.util.regex.Matcher no = java.util.regex.Pattern.compile("out_trade_no=\"([^\"]+)\"").matcher(order);
        java.util.regex.Matcher fee = java.util.regex.Pattern.compile("total_fee=\"([0-9.]+)\"").matcher(order);
        if (!no.find() || !fee.find() || Double.parseDouble(fee.group(1)) <= 0) return fail(400, "订单无效");
        if ("21".equals(p.get("sell"))) {
            User buyer = users.get(p.getOrDefault("mypara", ""));
            if (buyer != null && buyer.mutedUntil > System.currentTimeMillis())
                return obj("status", 200, "is_mute", 1, "msg", "你已被禁言，暂不能购买");
        }
        orders.put(no.group(1), "unpaid");
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(payKey.getPrivate());
        s.update(order.getBytes(StandardCharsets.UTF_8));
        return obj("status", 200, "is_mute", 0, "msg", "ok", "order", order,
                "sign", Base64.getEncoder().encodeToString(s.sign()));
    }

    /** A WeChat pay request for the page's order, signed with the server's key; it stays unpaid. */
    private Map<String, Object> weChatOrder(Map<String, String> p) throws Exception {
        String price = p.getOrDefault("price", "");
        if (!price.matches("\\d+(\\.\\d+)?") || Double.parseDouble(price) <= 0) return fail(400, "订单无效");
        // The prepay id is made here from the id counter. WeChat Pay issues prepay ids itself
        // through its unified order call, so WeChat would not recognise this one; the partnerid
        // sent below is also fixed rather than a merchant number WeChat issued.
        String prepay = "wx" + nextId++, nonce = Long.toHexString(random.nextLong());
        String appid = (String) oem(p.get("mark")).get("appid"), ts = String.valueOf(System.currentTimeMillis() / 1000);
        orders.put(prepay, "unpaid");
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(payKey.getPrivate());
        // WeChat Pay's app requests are signed with MD5 or HMAC-SHA256 over the sorted parameters
        // and the merchant key, or with SHA256withRSA in its newer API, not with SHA1withRSA as
        // here, so WeChat would reject this sign.
        s.update(("appid=" + appid + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=stub&prepayid=" + prepay
                + "&timestamp=" + ts).getBytes(StandardCharsets.UTF_8));
        return obj("status", 200, "appid", appid, "partnerid", "stub", "prepayid", prepay, "package", "Sign=WXPay",
                "noncestr", nonce, "timestamp", ts, "sign", Base64.getEncoder().encodeToString(s.sign()));
    }
}
