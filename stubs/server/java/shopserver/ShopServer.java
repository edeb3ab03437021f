package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in server, part 1 of 3: a small working replacement of the shop's server (the App API at
 * api.shop.example and api.example, the goods detail and pay pages, the about-us page at
 * www.shop-vendor.example, the pay return URL at www.shop.example, and every image). HTTP and
 * routing live here, state and actions in {@link Store}, the JSON writer in {@link Json}; the
 * seed data is seed.txt beside this class. JDK only; binds the loopback address. The app reaches
 * it through the JVM properties http.proxyHost/http.proxyPort, so requests arrive in absolute
 * form and are routed by path (App controller/action names match case-insensitively). HTTPS
 * requests come through https.proxyHost/https.proxyPort ({@link #httpsProxyPort}): a CONNECT
 * tunnel to the same routes over TLS, with a self-signed certificate for api.shop.example that
 * only {@link #tlsClientFactory} trusts.
 *
 * <p>The user is known by the form, query or header field {@code token}. Test API:
 * {@link #start}, {@link #port}, {@link #stop}; {@link #lastSmsCode} (the SMS outbox);
 * {@link #createUser} (registers like Register/register and logs in); {@link #setOrderState}
 * (the payment service and the back office: 10 to 20 paid, 20 to 30 shipped); read access:
 * {@link #user}, {@link #cartRows}, {@link #orders}, {@link #footprints}, {@link #collection},
 * {@link #feedback}, {@link #stock}.
 *
 * <p>Run: {@code java -cp <classes> shopserver.ShopServer [port]} (default 8099); it prints one
 * line per request and, like {@link #start}, one line per SMS code sent
 * ({@code SMS to <phone> type <t>: <code>}: the SMS stand-in's console).
 */
public final class ShopServer {

    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket tunnel;
    private static SSLContext tls;
    /** The actions that carry a password; like a careful server, this one takes them over HTTPS only. */
    private static final List<String> PASSWORD_ACTIONS =
            List.of("register/login", "register/register", "register/back_password", "user/edit_pwd");
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Store store;
    private final boolean logRequests;
    private static byte[] png;

    private ShopServer(int port, boolean logRequests) throws IOException {
        this.logRequests = logRequests;
        try (InputStream in = ShopServer.class.getResourceAsStream("seed.txt")) {
            if (in == null) {
                throw new IOException("seed.txt not found beside ShopServer");
            }
            store = new Store(in);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        https.createContext("/", this::handle);
        https.setExecutor(pool);
        https.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!tunnel.isClosed()) {
                try {
                    Socket client = tunnel.accept();
                    daemon(() -> connect(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /** Starts the server on the loopback address (port 0: a free port); it prints only the SMS lines. */
    public static ShopServer start(int port) throws IOException {
        return new ShopServer(port, false);
    }

    public static void main(String[] args) throws IOException {
        ShopServer s = new ShopServer(args.length > 0 ? Integer.parseInt(args[0]) : 8099, true);
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        System.out.println("Shop server on " + host + ":" + s.port() + " (run the app with -Dhttp.proxyHost="
                + host + " -Dhttp.proxyPort=" + s.port() + " -Dhttps.proxyHost=" + host
                + " -Dhttps.proxyPort=" + s.httpsProxyPort() + " and trust tlsClientFactory())");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The port that answers CONNECT for the app's HTTPS requests. */
    public int httpsProxyPort() {
        return tunnel.getLocalPort();
    }

    /** Socket factory of a client that trusts this server's certificate (and nothing else). */
    public static SSLSocketFactory tlsClientFactory() throws IOException {
        return tls().getSocketFactory();
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
            // already closed
        }
        pool.shutdownNow();
    }

    // ---------------------------------------------------------------- HTTPS

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "shopserver-tunnel");
        t.setDaemon(true);
        t.start();
    }

    /** Answers one CONNECT (any host) by joining the client to the HTTPS side; TLS runs end to end. */
    private void connect(Socket client) {
        try (Socket c = client; Socket server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            StringBuilder head = new StringBuilder();
            for (int b; !head.toString().endsWith("\r\n\r\n") && (b = in.read()) >= 0; ) {
                head.append((char) b);
            }
            if (!head.toString().startsWith("CONNECT ")) {
                return;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            daemon(() -> {
                try {
                    in.transferTo(server.getOutputStream());
                    server.shutdownOutput();
                } catch (IOException ignored) {
                    // the other direction closes both sockets
                }
            });
            server.getInputStream().transferTo(c.getOutputStream());
        } catch (IOException ignored) {
            // the client or the server hung up
        }
    }

    /** Server and client side of a self-signed certificate for api.shop.example, made once with the JDK's keytool. */
    private static synchronized SSLContext tls() throws IOException {
        if (tls == null) {
            char[] pass = "shopserver".toCharArray();
            File file = File.createTempFile("shopserver", ".p12");
            file.delete();
            file.deleteOnExit();
            try {
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-alias", "api", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                        "-dname", "CN=api.shop.example", "-ext", "SAN=dns:api.shop.example", "-storetype", "PKCS12",
                        "-keystore", file.getPath(), "-storepass", "shopserver", "-keypass", "shopserver")
                        .redirectErrorStream(true).start();
                keytool.getInputStream().readAllBytes();
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool could not make the certificate");
                }
                KeyStore store = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(file)) {
                    store.load(in, pass);
                }
                KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
                keys.init(store, pass);
                TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
                trust.init(store);
                SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
                context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
                tls = context;
            } catch (GeneralSecurityException | InterruptedException e) {
                throw new IOException(e);
            }
        }
        return tls;
    }

    // ---------------------------------------------------------------- test API

    /** The SMS outbox: the last code sent to this phone for this type, or null. */
    public String lastSmsCode(String phone, int type) {
        synchronized (store) {
            return store.smsCodes.get(phone + "/" + type);
        }
    }

    /** Test-only: sets the order (by pay_sn or order id) to a state, e.g. 20 paid, 30 shipped. */
    public void setOrderState(String paySnOrOrderId, int state) {
        synchronized (store) {
            store.setOrderState(paySnOrOrderId, state);
        }
    }

    /**
     * Registers a user as Register/register would (address: the first region of each level,
     * receiver = shop name, receiver phone = phone, street "幸福路1号") and logs in: returns
     * member_id, shop_name, member_phone, member_avatar and a fresh token.
     */
    public Map<String, String> createUser(String phone, String pwd, String shopName) {
        synchronized (store) {
            return store.createUser(phone, pwd, shopName);
        }
    }

    /**
     * The user with this phone, or null: member_id, member_phone, pwd, shop_name, member_avatar
     * and the address (true_name, tel_phone, area_info, address, province_id .. village_id).
     */
    public Map<String, String> user(String phone) {
        synchronized (store) {
            Store.User u = store.byPhone(phone);
            if (u == null) {
                return null;
            }
            Map<String, String> m = new LinkedHashMap<>();
            m.put("member_id", u.id);
            m.put("member_phone", u.phone);
            m.put("pwd", u.pwd);
            m.put("shop_name", u.shopName);
            m.put("member_avatar", u.avatar);
            m.put("true_name", u.address.trueName);
            m.put("tel_phone", u.address.phone);
            m.put("area_info", u.address.areaInfo);
            m.put("address", u.address.detail);
            for (int i = 0; i < 5; i++) {
                m.put(Store.LEVELS[i] + "_id", u.address.ids[i]);
            }
            return m;
        }
    }

    /** The user's cart rows in cart_id order: cart_id, goods_id, goods_num. */
    public List<Map<String, String>> cartRows(String memberId) {
        synchronized (store) {
            List<Map<String, String>> list = new ArrayList<>();
            for (Store.CartRow r : store.cart) {
                if (r.userId.equals(memberId)) {
                    list.add(row("cart_id", r.id, "goods_id", r.goodsId, "goods_num", String.valueOf(r.num)));
                }
            }
            return list;
        }
    }

    /**
     * The user's orders, oldest first: pay_sn, order_id, order_state, order_amount, add_time,
     * reason (of a cancel), goods ("goods_id:num,..." as ordered).
     */
    public List<Map<String, String>> orders(String memberId) {
        synchronized (store) {
            List<Map<String, String>> list = new ArrayList<>();
            for (Store.Order o : store.orders) {
                if (o.userId.equals(memberId)) {
                    long total = 0;
                    StringBuilder goods = new StringBuilder();
                    for (Store.Line l : o.lines) {
                        total += l.num * l.price;
                        goods.append(goods.length() == 0 ? "" : ",").append(l.goodsId).append(':').append(l.num);
                    }
                    list.add(row("pay_sn", o.paySn, "order_id", o.id, "order_state", String.valueOf(o.state),
                            "order_amount", Store.money(total), "add_time", o.addTime, "reason", o.reason,
                            "goods", goods.toString()));
                }
            }
            return list;
        }
    }

    /** The goods ids of the user's footprints, most recent first. */
    public List<String> footprints(String memberId) {
        synchronized (store) {
            return new ArrayList<>(store.footprints.getOrDefault(memberId, new ArrayList<>()));
        }
    }

    /** The goods ids of the user's collection, most recent first. */
    public List<String> collection(String memberId) {
        synchronized (store) {
            return new ArrayList<>(store.collections.getOrDefault(memberId, new ArrayList<>()));
        }
    }

    /** Stored feedback, oldest first: member_id, ftype, type_name, opinion. */
    public List<Map<String, String>> feedback() {
        synchronized (store) {
            List<Map<String, String>> list = new ArrayList<>();
            for (Map<String, String> f : store.feedback) {
                list.add(new LinkedHashMap<>(f));
            }
            return list;
        }
    }

    /** The goods' stock now. */
    public int stock(String goodsId) {
        synchronized (store) {
            return store.goods.get(goodsId).stock;
        }
    }

    private static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath() == null ? "/" : uri.getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = uri.getHost();
            }
            if (logRequests) {
                System.out.println(ex.getRequestMethod() + " " + host + " " + path);
            }
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            form(uri.getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
                multipart(body, type, p, files);
            } else if (body.length > 0) {
                form(new String(body, StandardCharsets.UTF_8), p);
            }
            String token = p.containsKey("token") ? p.get("token") : ex.getRequestHeaders().getFirst("token");
            String lower = path.toLowerCase(Locale.ROOT);
            if (lower.startsWith("/img/")) {
                send(ex, 200, "image/png", png());
            } else if (lower.startsWith("/avatar/")) {
                byte[] img;
                synchronized (store) {
                    img = store.avatars.get(path.substring("/avatar/".length()));
                }
                send(ex, img == null ? 404 : 200, "image/jpeg", img == null ? new byte[0] : img);
            } else if (lower.equals("/public/mypage.html")) {
                String html;
                synchronized (store) {
                    html = store.aboutPage();
                }
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (lower.startsWith("/index.php/app/")) {
                String action = lower.substring("/index.php/app/".length()).replaceAll("/+$", "");
                if (PASSWORD_ACTIONS.contains(action) && !(ex instanceof HttpsExchange)) {
                    json(ex, 403, Store.fail("密码请经HTTPS发送"));
                    return;
                }
                String html;
                Map<String, Object> reply;
                synchronized (store) {
                    html = store.page(action, p);
                    reply = html == null ? store.api(action, p, files, token) : null;
                }
                if (html != null) {
                    send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                } else {
                    json(ex, reply == null ? 404 : 200, reply == null ? Store.fail("无此接口") : reply);
                }
            } else {
                json(ex, 404, Store.fail("无此接口"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, 500, Store.fail("服务器错误"));
        } finally {
            ex.close();
        }
    }

    private static void json(HttpExchange ex, int status, Map<String, Object> reply) throws IOException {
        send(ex, status, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }

    /** Adds the fields of an application/x-www-form-urlencoded string (or a query string). */
    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            if (!k.isEmpty()) {
                p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
    }

    /** Minimal multipart/form-data: each part's name and bytes; parts with a filename are files. */
    private static void multipart(byte[] body, String type, Map<String, String> p, Map<String, byte[]> files) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = "--" + type.substring(b + "boundary=".length()).split(";")[0].trim().replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"").matcher(headers);
            if (!m.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                files.put(m.group(1), bytes);
            } else {
                p.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    /** The one placeholder image every image URL gets: a small grey PNG. */
    private static synchronized byte[] png() throws IOException {
        if (png == null) {
            BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 16; x++) {
                for (int y = 0; y < 16; y++) {
                    img.setRGB(x, y, 0xDDDDDD);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
        }
        return png;
    }
}
