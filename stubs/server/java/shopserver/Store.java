package shopserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in server, part 2 of 3: the shop's state in memory, seeded from seed.txt beside this
 * class, and every App/... action and web page the app uses, each computed from the request and
 * this state. Not thread-safe by itself: ShopServer holds the lock (this object) around each call.
 */
final class Store {

    static final String API = "http://api.shop.example";
    static final String RETURN_URL = "http://www.shop.example/index.php/app/Return/success";
    static final String[] LEVELS = {"province", "city", "county", "town", "village"};
    /** The app's map keys for the five levels (the county is "area" there). */
    private static final String[] KEYS = {"province", "city", "area", "town", "village"};
    private static final String[] SUFFIX = {"省", "市", "区", "镇", "村"};
    static final int LIST_PAGE = 10;

    static final class Region { String level, id, parent, name; }
    static final class GClass { String id, parent, name; }
    static final class Goods { String id, gcId, shopId, name; long price; int stock, sales; }
    static final class Address { String id = "", trueName, phone, detail, areaInfo; String[] ids = new String[5], names = new String[5]; }
    static final class User { String id, phone, pwd, shopName, avatar; Address address; }
    static final class CartRow { String id, userId, goodsId; int num; }
    static final class Line { String goodsId, name, shopId; long price; int num; }
    static final class Order { String id, paySn, userId, addTime, payKey = "", reason = ""; int state; Address address; List<Line> lines = new ArrayList<>(); }
    /** One goods of a cart list or an order preview; cartId is "" outside the cart. */
    static final class Item {
        final Goods g; final int num; final String cartId;
        Item(Goods g, int num, String cartId) { this.g = g; this.num = num; this.cartId = cartId; }
    }

    /** A refused request: the message goes back as code 0. */
    static final class Refused extends RuntimeException {
        Refused(String msg) { super(msg, null, false, false); }
    }

    final Map<String, Region> regions = new LinkedHashMap<>();
    final Map<String, String> shops = new LinkedHashMap<>();
    final Map<String, GClass> classes = new LinkedHashMap<>();
    final Map<String, Goods> goods = new LinkedHashMap<>();
    final List<String> advs = new ArrayList<>();
    final Map<String, List<String>> home = new HashMap<>();
    final List<String> feedbackTypes = new ArrayList<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final List<CartRow> cart = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final Map<String, List<String>> footprints = new HashMap<>();
    final Map<String, List<String>> collections = new HashMap<>();
    final List<Map<String, String>> feedback = new ArrayList<>();
    final Map<String, byte[]> avatars = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUser = 1, nextCart = 1, nextOrder = 1, nextAvatar = 1;

    Store(InputStream in) throws IOException {
        BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        List<String[]> seedUsers = new ArrayList<>();
        for (String line; (line = r.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "region":
                    Region g = new Region();
                    g.level = f[1]; g.id = f[2]; g.parent = f[3]; g.name = f[4];
                    regions.put(g.id, g);
                    break;
                case "store":
                    shops.put(f[1], f[2]);
                    break;
                case "class":
                    GClass c = new GClass();
                    c.id = f[1]; c.parent = f[2]; c.name = f[3];
                    classes.put(c.id, c);
                    break;
                case "goods":
                    Goods o = new Goods();
                    o.id = f[1]; o.gcId = f[2]; o.shopId = f[3]; o.price = cents(f[4]);
                    o.stock = Integer.parseInt(f[5]); o.sales = Integer.parseInt(f[6]); o.name = f[7];
                    goods.put(o.id, o);
                    break;
                case "adv":
                    advs.add(f[1]);
                    break;
                case "home":
                    home.put(f[1], Arrays.asList(f[2].split(",")));
                    break;
                case "feedback":
                    feedbackTypes.add(f[1]);
                    break;
                case "user":
                    seedUsers.add(f);
                    break;
                default:
                    throw new IOException("bad seed line: " + line);
            }
        }
        for (String[] f : seedUsers) {
            createUser(f[1], f[2], f[3]);
        }
    }

    // ---------------------------------------------------------------- dispatch

    /** The JSON reply of App/<action> (action lower-cased, e.g. "cart/add"), or null if unknown. */
    Map<String, Object> api(String action, Map<String, String> p, Map<String, byte[]> files, String token) {
        User u = token == null ? null : users.get(tokens.get(token));
        try {
            switch (action) {
                case "register/send_sms": return sendSms(p);
                case "register/check_sms":
                    check(codeOk(s(p, "phone"), s(p, "type"), s(p, "code")), "验证码错误");
                    return ok("验证成功", null);
                case "register/register": return register(p);
                case "register/login": return login(p);
                case "register/back_password": return backPassword(p);
                case "user/edit_user_token":
                    check(u != null, "登录已失效，请重新登录");
                    return ok("", userData(u, token));
                case "user/logout":
                    need(u);
                    tokens.remove(token);
                    return ok("退出成功", null);
                case "user/edit_pwd": return editPwd(need(u), p);
                case "user/edit_bind_phone": return editBindPhone(need(u), p);
                case "image/upload_avatar": return uploadAvatar(need(u), files);
                case "address/get_region": return region(p);
                case "address/get_user_address": return userAddress(need(u));
                case "address/edit_address":
                    need(u).address = addressFrom(p, u.id);
                    return ok("保存成功", null);
                case "index/index": return index();
                case "index/recommend_goods": return recommend(p);
                case "goods/g_class": return ok("", topClasses());
                case "goods/second_class": return secondClass(p);
                case "goods/more": return more(p);
                case "goods/detail_url": return detailUrl(u, token, p);
                case "cart/add": return cartAdd(need(u), p);
                case "cart/cart_list": return ok("", byStore(cartItems(need(u))));
                case "cart/edit_cart_num": return editCartNum(need(u), p);
                case "cart/del": return cartDel(need(u), p);
                case "goods/confirm": return confirm(need(u), p);
                case "order/index": return submit(need(u), p);
                case "pay": return pay(need(u), p);
                case "user/my_order": return myOrder(need(u), p);
                case "user/my_order_details": return orderDetails(need(u), p);
                case "user/cancel_order": return cancelOrder(need(u), p);
                case "user/confirm_receipt":
                    Order o = order(need(u), s(p, "pay_sn"));
                    check(o.state == 30, "订单不是待收货状态");
                    o.state = 40;
                    return ok("收货成功", null);
                case "user/my_footprint": return goodsPage(footprints, need(u), p);
                case "user/del_footprint":
                    footprints.remove(need(u).id);
                    return ok("清除成功", null);
                case "user/my_ollection":
                    check("goods".equals(s(p, "fav_type")), "收藏类型错误");
                    return goodsPage(collections, need(u), p);
                case "feedback/get_opiniontype": return opinionTypes();
                case "feedback/add_feedback": return addFeedback(need(u), p);
                default: return null;
            }
        } catch (Refused e) {
            return fail(e.getMessage());
        }
    }

    /** The HTML of a web page under /index.php/app/ (action lower-cased), or null if none. */
    String page(String action, Map<String, String> p) {
        switch (action) {
            case "goods/detail": return detailPage(p);
            case "goods/collect": return collectPage(p);
            case "pay/page": return payPage(p);
            case "return/success": return html("支付结果", "<p>已返回商家。</p>");
            default: return null;
        }
    }

    String aboutPage() {
        return html("关于我们", "<p>本店为零售小店提供批发进货服务，现有 " + goods.size() + " 种商品、"
                + shops.size() + " 家供货店铺。</p>");
    }

    // ---------------------------------------------------------------- users

    private Map<String, Object> sendSms(Map<String, String> p) {
        String phone = s(p, "phone");
        String type = s(p, "type");
        check(phone.matches("1\\d{10}"), "请输入正确的手机号");
        boolean known = byPhone(phone) != null;
        switch (type) {
            case "1": case "6": check(!known, "该手机号已注册"); break;
            case "2": case "5": case "9": check(known, "该手机号未注册"); break;
            default: throw new Refused("验证码类型错误");
        }
        String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        // the SMS stand-in: the outbox (read by tests) and its console line
        smsCodes.put(phone + "/" + type, code);
        System.out.println("SMS to " + phone + " type " + type + ": " + code);
        Map<String, Object> r = ok("验证码已发送", null);
        r.put("sms", code);
        r.put("phone", phone);
        return r;
    }

    private boolean codeOk(String phone, String type, String code) {
        return !code.isEmpty() && code.equals(smsCodes.get(phone + "/" + type));
    }

    Map<String, Object> register(Map<String, String> p) {
        String phone = s(p, "phone");
        check(phone.matches("1\\d{10}"), "请输入正确的手机号");
        check(byPhone(phone) == null, "该手机号已注册");
        check(raw(p, "pwd").length() >= 6, "密码最少为6位");
        check(!s(p, "shop_name").isEmpty(), "请输入店铺名称");
        User u = new User();
        u.id = String.valueOf(nextUser++);
        u.address = addressFrom(p, u.id);
        u.phone = phone;
        u.pwd = raw(p, "pwd");
        u.shopName = s(p, "shop_name");
        u.avatar = API + "/img/avatar.png";
        users.put(u.id, u);
        return ok("注册成功", null);
    }

    Map<String, String> createUser(String phone, String pwd, String shopName) {
        Map<String, String> p = new HashMap<>();
        p.put("phone", phone);
        p.put("pwd", pwd);
        p.put("shop_name", shopName);
        String parent = "";
        for (int i = 0; i < 5; i++) {
            Region r = children(LEVELS[i], parent).get(0);
            p.put(KEYS[i] + "_id", r.id);
            p.put(KEYS[i], r.name);
            parent = r.id;
        }
        p.put("true_name", shopName);
        p.put("tel_phone", phone);
        p.put("areainfo", "幸福路1号");
        Map<String, Object> r = register(p);
        if (!r.get("code").equals(1)) {
            throw new IllegalArgumentException((String) r.get("msg"));
        }
        User u = byPhone(phone);
        Map<String, String> data = new LinkedHashMap<>();
        userData(u, newToken(u)).forEach((k, v) -> data.put(k, (String) v));
        return data;
    }

    private Map<String, Object> login(Map<String, String> p) {
        User u = byPhone(s(p, "phone"));
        check(u != null, "该手机号未注册");
        check(u.pwd.equals(raw(p, "pwd")), "密码错误");
        check(codeOk(u.phone, "9", s(p, "code")), "验证码错误");
        return ok("登录成功", userData(u, newToken(u)));
    }

    private Map<String, Object> backPassword(Map<String, String> p) {
        User u = byPhone(s(p, "phone"));
        check(u != null, "该手机号未注册");
        check(codeOk(u.phone, "2", s(p, "code")), "验证码错误");
        check(raw(p, "pwd").length() >= 6, "密码最少为6位");
        u.pwd = raw(p, "pwd");
        return ok("密码重置成功", null);
    }

    private Map<String, Object> editPwd(User u, Map<String, String> p) {
        check(u.phone.equals(s(p, "phone")), "手机号与登录账号不符");
        check(u.pwd.equals(raw(p, "pwd")), "原密码错误");
        check(raw(p, "new_pwd").length() >= 6, "新密码最少为6位");
        u.pwd = raw(p, "new_pwd");
        return ok("修改密码成功", null);
    }

    private Map<String, Object> editBindPhone(User u, Map<String, String> p) {
        String newPhone = s(p, "new_phone");
        check(u.phone.equals(s(p, "phone")), "手机号与登录账号不符");
        check(codeOk(u.phone, "5", s(p, "code")), "原手机验证码错误");
        check(newPhone.matches("1\\d{10}"), "请输入正确的手机号");
        check(byPhone(newPhone) == null, "该手机号已注册");
        check(codeOk(newPhone, "6", s(p, "new_code")), "新手机验证码错误");
        u.phone = newPhone;
        return ok("修改绑定手机成功", null);
    }

    private Map<String, Object> uploadAvatar(User u, Map<String, byte[]> files) {
        byte[] img = files.get("img");
        check(img != null && img.length > 0, "请选择图片");
        String name = "u" + u.id + "-" + nextAvatar++ + ".jpg";
        avatars.put(name, img);
        u.avatar = API + "/avatar/" + name;
        return ok("上传成功", Json.obj("img_path", u.avatar));
    }

    private Map<String, Object> userData(User u, String token) {
        return Json.obj("member_id", u.id, "shop_name", u.shopName, "member_phone", u.phone,
                "member_avatar", u.avatar, "token", token);
    }

    private String newToken(User u) {
        String t = hex(16);
        tokens.put(t, u.id);
        return t;
    }

    User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- regions and addresses

    private List<Region> children(String level, String parent) {
        List<Region> list = new ArrayList<>();
        for (Region r : regions.values()) {
            if (r.level.equals(level) && ("province".equals(level) || r.parent.equals(parent))) {
                list.add(r);
            }
        }
        return list;
    }

    private Map<String, Object> region(Map<String, String> p) {
        String level = s(p, "region");
        List<Object> data = new ArrayList<>();
        for (Region r : children(level, s(p, "parent_id"))) {
            data.add(Json.obj(level + "_id", r.id, level + "_name", r.name));
        }
        Map<String, Object> reply = Arrays.asList(LEVELS).contains(level) ? ok("", null) : fail("地区级别错误");
        reply.put("data", data);
        return reply;
    }

    /** The address of a register or edit_address request: five linked regions, receiver, phone, street. */
    private Address addressFrom(Map<String, String> p, String id) {
        Address a = new Address();
        a.id = id;
        StringBuilder info = new StringBuilder();
        String parent = "";
        for (int i = 0; i < 5; i++) {
            Region r = regions.get(s(p, KEYS[i] + "_id"));
            check(r != null && r.level.equals(LEVELS[i]) && (i == 0 || r.parent.equals(parent)), "请选择地址");
            a.ids[i] = r.id;
            a.names[i] = r.name;
            info.append(r.name).append(SUFFIX[i]);
            parent = r.id;
        }
        a.areaInfo = info.toString();
        a.trueName = s(p, "true_name");
        a.phone = s(p, "tel_phone");
        a.detail = s(p, "areainfo");
        check(!a.detail.isEmpty(), "请输入详细地址");
        check(!a.trueName.isEmpty(), "请输入收货人姓名");
        check(!a.phone.isEmpty(), "请输入收货人电话号码");
        return a;
    }

    private static Map<String, Object> addressJson(Address a) {
        Map<String, Object> m = Json.obj("address_id", a.id, "true_name", a.trueName, "member_name", a.trueName,
                "tel_phone", a.phone, "mob_phone", a.phone, "area_info", a.areaInfo, "address", a.detail);
        for (int i = 0; i < 5; i++) {
            m.put(LEVELS[i] + "_id", a.ids[i]);
            m.put(LEVELS[i] + "_name", a.names[i]);
        }
        return m;
    }

    private Map<String, Object> userAddress(User u) {
        Map<String, Object> m = addressJson(u.address);
        m.put("ress", u.address.detail);
        return ok("", m);
    }

    private static Address copy(Address a) {
        Address c = new Address();
        c.id = a.id; c.trueName = a.trueName; c.phone = a.phone; c.detail = a.detail; c.areaInfo = a.areaInfo;
        c.ids = a.ids.clone();
        c.names = a.names.clone();
        return c;
    }

    // ---------------------------------------------------------------- catalogue

    private Map<String, Object> goodsJson(Goods g) {
        return Json.obj("goods_id", g.id, "goods_commonid", g.id, "goods_name", g.name, "goods_image", image(g.id),
                "goods_price", money(g.price), "goods_salenum", String.valueOf(g.sales), "goods_storage", g.stock,
                "store_id", g.shopId, "store_name", shops.get(g.shopId));
    }

    private static String image(String goodsId) {
        return API + "/img/goods/" + goodsId + ".png";
    }

    private List<Object> goodsJson(List<String> ids) {
        List<Object> list = new ArrayList<>();
        for (String id : ids) {
            Goods g = goods.get(id);
            if (g != null) {
                list.add(goodsJson(g));
            }
        }
        return list;
    }

    private List<Object> topClasses() {
        List<Object> list = new ArrayList<>();
        for (GClass c : classes.values()) {
            if ("0".equals(c.parent)) {
                list.add(Json.obj("gc_id", c.id, "gc_name", c.name, "gc_image", API + "/img/class/" + c.id + ".png"));
            }
        }
        return list;
    }

    private Map<String, Object> index() {
        List<Object> adv = new ArrayList<>();
        for (String id : advs) {
            adv.add(Json.obj("adv_id", id, "adv_image", API + "/img/adv/" + id + ".png"));
        }
        Map<String, Object> data = Json.obj("adv", adv, "goods_class", topClasses());
        for (String section : new String[]{"special", "discount", "recommend_adv_goods", "superior"}) {
            data.put(section, goodsJson(home.getOrDefault(section, Collections.emptyList())));
        }
        return ok("", data);
    }

    private Map<String, Object> recommend(Map<String, String> p) {
        int page = page(p);
        List<String> ids = slice(new ArrayList<>(goods.keySet()), page, size(p, 6));
        return ok("", Json.obj("page", page, "recommend_goods", goodsJson(ids)));
    }

    private Map<String, Object> secondClass(Map<String, String> p) {
        String gcId = s(p, "gc_id");
        check(classes.containsKey(gcId), "分类不存在");
        List<Object> data = new ArrayList<>();
        for (GClass c : classes.values()) {
            if (c.parent.equals(gcId)) {
                List<String> ids = new ArrayList<>();
                for (Goods g : goods.values()) {
                    if (g.gcId.equals(c.id) && ids.size() < 6) {
                        ids.add(g.id);
                    }
                }
                data.add(Json.obj("gc_id", c.id, "gc_name", c.name, "goods", goodsJson(ids)));
            }
        }
        return ok("", data);
    }

    private Map<String, Object> more(Map<String, String> p) {
        String gcId = s(p, "gc_id");
        String name = s(p, "goods_name");
        String order = s(p, "order_by_price");
        List<Goods> found = new ArrayList<>();
        for (Goods g : goods.values()) {
            boolean inClass = gcId.isEmpty() || g.gcId.equals(gcId) || classes.get(g.gcId).parent.equals(gcId);
            if (inClass && g.name.contains(name)) {
                found.add(g);
            }
        }
        if ("1".equals(order)) {
            found.sort((a, b) -> Long.compare(a.price, b.price));
        } else if ("2".equals(order)) {
            found.sort((a, b) -> Long.compare(b.price, a.price));
        }
        List<String> ids = new ArrayList<>();
        for (Goods g : found) {
            ids.add(g.id);
        }
        int page = page(p);
        return ok("", Json.obj("page", page, "gc_id", gcId, "goods_name", name, "order_by_price", order,
                "goods_list", goodsJson(slice(ids, page, size(p, 6)))));
    }

    private Map<String, Object> detailUrl(User u, String token, Map<String, String> p) {
        Goods g = goods.get(s(p, "goods_id"));
        check(g != null, "商品不存在");
        String url = "api.shop.example/index.php/app/goods/detail?goods_id=" + g.id;
        if (u != null) {
            List<String> seen = footprints.computeIfAbsent(u.id, k -> new ArrayList<>());
            seen.remove(g.id);
            seen.add(0, g.id);
            url += "&token=" + token;
        }
        return ok("", Json.obj("goods_detail_url", url));
    }

    private Map<String, Object> goodsPage(Map<String, List<String>> lists, User u, Map<String, String> p) {
        List<String> ids = lists.getOrDefault(u.id, Collections.emptyList());
        List<Object> list = new ArrayList<>();
        int page = page(p);
        for (String id : slice(ids, page, LIST_PAGE)) {
            Map<String, Object> m = goodsJson(goods.get(id));
            m.put("goods_num", goods.get(id).sales);
            list.add(m);
        }
        return ok("", Json.obj("list", list, "page", page, "pageamount", pages(ids.size())));
    }

    // ---------------------------------------------------------------- cart

    private CartRow cartRow(User u, String id) {
        for (CartRow r : cart) {
            if (r.userId.equals(u.id) && r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    private List<Item> cartItems(User u) {
        List<Item> items = new ArrayList<>();
        for (CartRow r : cart) {
            if (r.userId.equals(u.id)) {
                items.add(new Item(goods.get(r.goodsId), r.num, r.id));
            }
        }
        return items;
    }

    private Map<String, Object> cartAdd(User u, Map<String, String> p) {
        Goods g = goods.get(s(p, "goods_id"));
        check(g != null, "商品不存在");
        int num = num(p, "goods_num");
        CartRow row = null;
        for (CartRow r : cart) {
            if (r.userId.equals(u.id) && r.goodsId.equals(g.id)) {
                row = r;
            }
        }
        check((row == null ? 0 : row.num) + num <= g.stock, "库存不足");
        if (row == null) {
            row = new CartRow();
            row.id = String.valueOf(nextCart++);
            row.userId = u.id;
            row.goodsId = g.id;
            cart.add(row);
        }
        row.num += num;
        return ok("加入购物车成功", Json.obj("cart_id", row.id, "goods_num", row.num));
    }

    private Map<String, Object> editCartNum(User u, Map<String, String> p) {
        CartRow row = cartRow(u, s(p, "cart_id"));
        check(row != null, "购物车中没有该商品");
        int num = num(p, "goods_num");
        check(num <= goods.get(row.goodsId).stock, "库存不足");
        row.num = num;
        return ok("修改成功", Json.obj("cart_id", row.id, "goods_num", row.num));
    }

    private Map<String, Object> cartDel(User u, Map<String, String> p) {
        List<String> ids = Arrays.asList(s(p, "cart_ids").split(","));
        boolean removed = cart.removeIf(r -> r.userId.equals(u.id) && ids.contains(r.id));
        check(removed, "没有可删除的商品");
        return ok("删除成功", null);
    }

    /** Goods grouped by store (seed order), with goods_num_total = sum of num, goods_price_total = sum of num x price. */
    private List<Object> byStore(List<Item> items) {
        List<Object> stores = new ArrayList<>();
        for (Map.Entry<String, String> shop : shops.entrySet()) {
            List<Object> list = new ArrayList<>();
            int count = 0;
            long total = 0;
            for (Item it : items) {
                if (it.g.shopId.equals(shop.getKey())) {
                    list.add(Json.obj("cart_id", it.cartId, "goods_id", it.g.id, "goods_name", it.g.name,
                            "goods_image", image(it.g.id), "goods_price", money(it.g.price), "goods_num", it.num,
                            "goods_storage", it.g.stock, "goods_spec", new ArrayList<>()));
                    count += it.num;
                    total += it.num * it.g.price;
                }
            }
            if (!list.isEmpty()) {
                stores.add(Json.obj("store_id", shop.getKey(), "store_name", shop.getValue(),
                        "goods_num_total", count, "goods_price_total", money(total), "goods", list));
            }
        }
        return stores;
    }

    // ---------------------------------------------------------------- orders and payment

    /** The goods a confirm or submit names: goods_id + goods_num, cart_ids ("12,15,") or pay_sn (buy again). */
    private List<Item> orderItems(User u, Map<String, String> p) {
        List<Item> items = new ArrayList<>();
        if (!s(p, "goods_id").isEmpty()) {
            Goods g = goods.get(s(p, "goods_id"));
            check(g != null, "商品不存在");
            items.add(new Item(g, num(p, "goods_num"), ""));
        } else if (!s(p, "cart_ids").isEmpty()) {
            for (String id : s(p, "cart_ids").split(",")) {
                if (!id.isEmpty()) {
                    CartRow r = cartRow(u, id);
                    check(r != null, "购物车中没有该商品");
                    items.add(new Item(goods.get(r.goodsId), r.num, r.id));
                }
            }
        } else if (!s(p, "pay_sn").isEmpty()) {
            for (Line l : order(u, s(p, "pay_sn")).lines) {
                items.add(new Item(goods.get(l.goodsId), l.num, ""));
            }
        }
        check(!items.isEmpty(), "请选择商品");
        for (Item it : items) {
            check(it.num <= it.g.stock, it.g.name + " 库存不足");
        }
        return items;
    }

    private static long total(List<Item> items) {
        long t = 0;
        for (Item it : items) {
            t += it.num * it.g.price;
        }
        return t;
    }

    private Map<String, Object> confirm(User u, Map<String, String> p) {
        List<Item> items = orderItems(u, p);
        return ok("", Json.obj("order_goods_price_total", money(total(items)), "address", addressJson(u.address),
                "cart", byStore(items)));
    }

    private Map<String, Object> submit(User u, Map<String, String> p) {
        List<Item> items = orderItems(u, p);
        Order o = new Order();
        o.id = String.valueOf(nextOrder++);
        Date now = new Date();
        o.paySn = new SimpleDateFormat("yyyyMMddHHmmss").format(now) + String.format(Locale.ROOT, "%04d", Integer.parseInt(o.id));
        o.addTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        o.userId = u.id;
        o.state = 10;
        o.address = copy(u.address);
        for (Item it : items) {
            Line l = new Line();
            l.goodsId = it.g.id; l.name = it.g.name; l.shopId = it.g.shopId; l.price = it.g.price; l.num = it.num;
            o.lines.add(l);
            it.g.stock -= it.num;
            if (!it.cartId.isEmpty()) {
                cart.remove(cartRow(u, it.cartId));
            }
        }
        orders.add(o);
        String amount = money(total(items));
        return ok("下单成功", Json.obj("order_goods_price_total", amount, "order_amount", amount,
                "order", Collections.singletonList(Json.obj("pay_sn", o.paySn, "order_state", "10", "order_amount", amount))));
    }

    private Order order(User u, String paySn) {
        for (Order o : orders) {
            if (o.userId.equals(u.id) && o.paySn.equals(paySn)) {
                return o;
            }
        }
        throw new Refused("订单不存在");
    }

    private static long total(Order o) {
        long t = 0;
        for (Line l : o.lines) {
            t += l.num * l.price;
        }
        return t;
    }

    private static List<Object> linesJson(Order o) {
        List<Object> list = new ArrayList<>();
        for (Line l : o.lines) {
            list.add(Json.obj("goods_id", l.goodsId, "goods_name", l.name, "goods_image", image(l.goodsId),
                    "goods_price", money(l.price), "goods_num", l.num, "goods_spec", new ArrayList<>()));
        }
        return list;
    }

    private static int count(Order o) {
        int n = 0;
        for (Line l : o.lines) {
            n += l.num;
        }
        return n;
    }

    private Map<String, Object> orderJson(Order o) {
        String amount = money(total(o));
        String shopId = o.lines.get(0).shopId;
        return Json.obj("pay_sn", o.paySn, "order_state", String.valueOf(o.state), "add_time", o.addTime,
                "store_id", shopId, "store_name", shops.get(shopId), "goods_amount", amount,
                "order_goods_num_total", String.valueOf(count(o)), "order_goods_price_total", amount,
                "shiping_fee", "0.00", "order_amount", amount, "order_goods", linesJson(o));
    }

    private Map<String, Object> myOrder(User u, Map<String, String> p) {
        String state = s(p, "order_state");
        List<Order> mine = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.userId.equals(u.id) && (state.isEmpty() || state.equals(String.valueOf(o.state)))) {
                mine.add(o);
            }
        }
        int page = page(p);
        List<Object> list = new ArrayList<>();
        for (Order o : slice(mine, page, LIST_PAGE)) {
            list.add(orderJson(o));
        }
        return ok("", Json.obj("list", list, "page", page, "pageamount", pages(mine.size())));
    }

    private Map<String, Object> orderDetails(User u, Map<String, String> p) {
        Order o = order(u, s(p, "pay_sn"));
        String amount = money(total(o));
        return ok("", Json.obj("address_info", addressJson(o.address),
                "order", Collections.singletonList(Json.obj("pay_sn", o.paySn, "order_state", String.valueOf(o.state),
                        "goods", linesJson(o))),
                "order_goods_num_total", String.valueOf(count(o)), "order_goods_price_total", amount,
                "order_amount", amount, "pay_sn", o.paySn, "add_time", o.addTime, "order_state", String.valueOf(o.state)));
    }

    private Map<String, Object> cancelOrder(User u, Map<String, String> p) {
        Order o = order(u, s(p, "pay_sn"));
        check(o.state == 10, "只能取消待付款的订单");
        o.state = 0;
        o.reason = s(p, "reason");
        for (Line l : o.lines) {
            goods.get(l.goodsId).stock += l.num;
        }
        return ok("取消成功", null);
    }

    private Map<String, Object> pay(User u, Map<String, String> p) {
        Order o = order(u, s(p, "pay_sn"));
        check(o.state == 10, "订单不是待付款状态");
        o.payKey = hex(8);
        return ok("", Json.obj("url", API + "/index.php/app/pay/page?pay_sn=" + o.paySn + "&k=" + o.payKey));
    }

    /** Test hook: sets the state of the order with this pay_sn or order id. */
    void setOrderState(String key, int state) {
        for (Order o : orders) {
            if (o.paySn.equals(key) || o.id.equals(key)) {
                o.state = state;
                return;
            }
        }
        throw new IllegalArgumentException("no order " + key);
    }

    // ---------------------------------------------------------------- feedback

    private Map<String, Object> opinionTypes() {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < feedbackTypes.size(); i++) {
            list.add(Json.obj("type_id", String.valueOf(i + 1), "type_name", feedbackTypes.get(i)));
        }
        return ok("", list);
    }

    private Map<String, Object> addFeedback(User u, Map<String, String> p) {
        int type = parse(s(p, "ftype"), 0);
        check(type >= 1 && type <= feedbackTypes.size(), "请选择反馈类型");
        check(s(p, "opinion").length() >= 30, "请输入最少30个字的反馈信息");
        Map<String, String> f = new LinkedHashMap<>();
        f.put("member_id", u.id);
        f.put("ftype", String.valueOf(type));
        f.put("type_name", feedbackTypes.get(type - 1));
        f.put("opinion", s(p, "opinion"));
        feedback.add(f);
        return ok("提交成功", null);
    }

    // ---------------------------------------------------------------- web pages

    private String detailPage(Map<String, String> p) {
        Goods g = goods.get(s(p, "goods_id"));
        if (g == null) {
            return html("商品详情", "<p>商品不存在。</p>");
        }
        StringBuilder b = new StringBuilder();
        b.append("<img src=\"").append(image(g.id)).append("\" width=\"160\">")
                .append("<h2>").append(esc(g.name)).append("</h2>")
                .append("<p>价格：¥").append(money(g.price)).append("　库存：").append(g.stock)
                .append("　销量：").append(g.sales).append("</p>")
                .append("<p>店铺：").append(esc(shops.get(g.shopId))).append("</p>");
        if (g.stock > 0) {
            b.append("<p>立即购买：");
            for (int n = 1; n <= Math.min(5, g.stock); n++) {
                b.append(" <a href=\"").append(API).append("/index.php/app/goods/confirm?goods_id=").append(g.id)
                        .append("&amp;goods_num=").append(n).append("\">").append(n).append("件</a>");
            }
            b.append("</p>");
        } else {
            b.append("<p>已售罄</p>");
        }
        String token = s(p, "token");
        if (users.get(tokens.get(token)) != null) {
            b.append("<p><a href=\"").append(API).append("/index.php/app/goods/collect?goods_id=").append(g.id)
                    .append("&amp;token=").append(token).append("\">收藏</a></p>");
        } else {
            b.append("<p>登录后可收藏</p>");
        }
        return html("商品详情", b.toString());
    }

    private String collectPage(Map<String, String> p) {
        User u = users.get(tokens.get(s(p, "token")));
        Goods g = goods.get(s(p, "goods_id"));
        if (u == null || g == null) {
            return html("收藏", "<p>" + (u == null ? "请先登录。" : "商品不存在。") + "</p>");
        }
        List<String> fav = collections.computeIfAbsent(u.id, k -> new ArrayList<>());
        fav.remove(g.id);
        fav.add(0, g.id);
        return html("收藏", "<p>已收藏：" + esc(g.name) + "</p><p><a href=\"" + API
                + "/index.php/app/goods/detail?goods_id=" + g.id + "&amp;token=" + s(p, "token") + "\">返回商品</a></p>");
    }

    /** The payment stand-in: shows the order and answers unpaid; never pays nor returns by itself. */
    private String payPage(Map<String, String> p) {
        Order order = null;
        for (Order o : orders) {
            if (o.paySn.equals(s(p, "pay_sn")) && !o.payKey.isEmpty() && o.payKey.equals(s(p, "k"))) {
                order = o;
            }
        }
        if (order == null) {
            return html("支付", "<p>无效的支付请求。</p>");
        }
        String head = "<p>订单号：" + order.paySn + "</p><p>应付金额：¥" + money(total(order)) + "</p>";
        if (order.state == 10) {
            return html("支付", head + "<p>支付服务暂不可用，订单尚未支付。</p><p><a href=\"" + API
                    + "/index.php/app/pay/page?pay_sn=" + order.paySn + "&amp;k=" + order.payKey + "\">刷新</a></p>");
        }
        if (order.state == 0) {
            return html("支付", head + "<p>订单已取消。</p>");
        }
        return html("支付", head + "<p>订单已支付。</p><p><a href=\"" + RETURN_URL + "\">返回商家</a></p>");
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- small helpers

    static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> m = Json.obj("code", 1, "msg", msg);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    static Map<String, Object> fail(String msg) {
        return Json.obj("code", 0, "msg", msg);
    }

    private static void check(boolean ok, String msg) {
        if (!ok) {
            throw new Refused(msg);
        }
    }

    private static User need(User u) {
        check(u != null, "Hacker!");
        return u;
    }

    private static String s(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static String raw(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static int parse(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A quantity of at least 1. */
    private static int num(Map<String, String> p, String key) {
        int n = parse(s(p, key), 0);
        check(n >= 1, "购买数量不能少于1");
        return n;
    }

    private static int page(Map<String, String> p) {
        return Math.max(1, parse(s(p, "page"), 1));
    }

    private static int size(Map<String, String> p, int def) {
        int n = parse(s(p, "page_num"), def);
        return n < 1 ? def : Math.min(n, 100);
    }

    private static int pages(int count) {
        return (count + LIST_PAGE - 1) / LIST_PAGE;
    }

    private static <T> List<T> slice(List<T> all, int page, int size) {
        int from = (page - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static long cents(String price) {
        String[] f = price.split("\\.");
        return Long.parseLong(f[0]) * 100 + (f.length > 1 ? Long.parseLong((f[1] + "00").substring(0, 2)) : 0);
    }

    static String money(long cents) {
        return cents / 100 + "." + String.format(Locale.ROOT, "%02d", cents % 100);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format(Locale.ROOT, "%02x", x));
        }
        return sb.toString();
    }
}
