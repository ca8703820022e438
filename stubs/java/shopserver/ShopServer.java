// 替身:代替应用的商城后台(https://www.shop.example:9885/xhx/api/ 与 8099 端口的 /APP/),内存数据,见 ShopServer。
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * 替身商城服务器:代替应用的后台(https://www.shop.example:9885/xhx/api/ 的接口、图片、网页)
 * 和 8099 端口的 /APP/ 下载。数据在内存中,启动时由 /shopserver/seed.json 和 seed-orders.json 填入。
 * 单独运行:java -cp <类与资源>:gson-2.10.1.jar shopserver.ShopServer
 */
public final class ShopServer {
    public static final int API_PORT = 9885, APP_PORT = 8099;
    private static final String API = "/xhx/api/";
    private static ShopServer instance;

    public final Db db;
    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    final Map<String, String> smsCodes = new HashMap<String, String>();
    final Map<String, String> captchas = new HashMap<String, String>();
    /** 上传的文件:路径 -> 内容 */
    final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer api, app;

    private ShopServer() {
        db = new Db();
        LoginRoutes.register(this);
        GoodsRoutes.register(this);
        OrderRoutes.register(this);
        MineRoutes.register(this);
    }

    /** 本 JVM 中还没有服务器且 127.0.0.1:9885 无人监听时启动它;返回本 JVM 的实例(别的进程在服务时为 null) */
    public static synchronized ShopServer startIfNeeded() {
        if (instance != null) {
            return instance;
        }
        if (listening()) {
            return null;
        }
        System.setProperty("java.awt.headless", "true");
        final ShopServer s = new ShopServer();
        final IOException[] err = new IOException[1];
        // 在守护线程中启动,HttpServer 的分派线程随之为守护线程,不挡住 JVM 退出
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    s.start();
                } catch (IOException e) {
                    err[0] = e;
                }
            }
        }, "shopserver-start");
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (err[0] != null) {
            throw new IllegalStateException("商城服务器启动失败", err[0]);
        }
        instance = s;
        return s;
    }

    public static ShopServer get() {
        return instance;
    }

    /** 单独运行,直到被结束 */
    public static void main(String[] args) {
        ShopServer s = startIfNeeded();
        if (s == null) {
            System.out.println("127.0.0.1:" + API_PORT + " 已有服务在监听");
            return;
        }
        System.out.println("商城服务器已启动: https://www.shop.example:" + API_PORT + API + " , http://127.0.0.1:" + APP_PORT + "/APP/");
        try {
            Thread.sleep(Long.MAX_VALUE);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static boolean listening() {
        Socket so = new Socket();
        try {
            so.connect(new InetSocketAddress("127.0.0.1", API_PORT), 500);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                so.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void start() throws IOException {
        ExecutorService pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "shopserver");
                t.setDaemon(true);
                return t;
            }
        });
        HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", API_PORT), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        api = tls;
        api.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex, false);
            }
        });
        api.setExecutor(pool);
        app = HttpServer.create(new InetSocketAddress("127.0.0.1", APP_PORT), 0);
        app.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex, true);
            }
        });
        app.setExecutor(pool);
        api.start();
        app.start();
    }

    /** 9885 端口的 TLS:证书(www.shop.example、share.example)在 /shopserver/tls.p12,测试 JVM 以它为信任库 */
    private static SSLContext sslContext() throws IOException {
        char[] pass = "shopserver".toCharArray();
        try (InputStream in = ShopServer.class.getResourceAsStream("/shopserver/tls.p12")) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, pass);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** path 相对 /xhx/api/,如 "v2/baseuser/clogin" */
    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    /** 最近一次发给该手机号的短信验证码 */
    public String smsCode(String mobile) {
        synchronized (db) {
            return smsCodes.get(mobile);
        }
    }

    /** 最近一次为该手机号生成的图片验证码 */
    public String captcha(String mobile) {
        synchronized (db) {
            return captchas.get(mobile);
        }
    }

    private void serve(HttpExchange ex, boolean appPort) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (!appPort && path.startsWith(API)) {
                api(ex, URLDecoder.decode(path.substring(API.length()), "UTF-8"));
            } else {
                file(ex, URLDecoder.decode(path, "UTF-8"), appPort);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, 500, Db.row("code", 500, "msg", "服务器错误: " + e));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        parseQuery(ex.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        List<byte[]> files = new ArrayList<byte[]>();
        if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
            Multipart.parse(body, ct, params, files);
        } else if (body.length > 0) {
            parseQuery(new String(body, StandardCharsets.UTF_8), params);
        }
        Handler h = routes.get(path);
        if (h == null) {
            json(ex, 404, Db.row("code", 404, "msg", "没有这个接口: " + path));
            return;
        }
        Object out;
        String msg = "成功";
        synchronized (db) {
            try {
                out = h.handle(new Req(path, params, files, db));
            } catch (Fail f) {
                Map<String, Object> env = Db.row("code", f.code, "msg", f.getMessage());
                if (f.data != null) {
                    env.put("data", f.data);
                }
                json(ex, 200, env);
                return;
            }
        }
        if (out instanceof Raw) {
            send(ex, 200, ((Raw) out).type, ((Raw) out).body);
            return;
        }
        if (out instanceof Msg) {
            msg = ((Msg) out).msg;
            out = ((Msg) out).data;
        }
        json(ex, 200, Db.row("code", 101, "msg", msg, "data", out == null ? new LinkedHashMap<String, Object>() : out));
    }

    /** 静态文件:/img/ 图片、/upload/ 上传的文件、网页、/APP/ 安装包 */
    private void file(HttpExchange ex, String path, boolean appPort) throws IOException {
        byte[] b = null;
        if (!path.contains("..")) {
            if (path.startsWith("/upload/") && !appPort) {
                synchronized (db) {
                    b = uploads.get(path);
                }
            } else if (path.startsWith("/APP/")) {
                b = path.equals("/APP/") ? downloadPage() : res("/shopserver" + path);
            } else if (path.startsWith("/img/") && !appPort) {
                b = res("/shopserver" + path);
            } else if (path.endsWith(".html") && !appPort) {
                b = res("/shopserver/web" + path);
            }
        }
        if (b == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("404 " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, type(path), b);
    }

    private byte[] downloadPage() {
        String html = "<html><head><meta charset=\"utf-8\"><title>下载</title></head><body>"
                + "<h3>应用下载</h3><p><a href=\"/APP/" + GoodsRoutes.APK + "\">" + GoodsRoutes.APK + "</a></p></body></html>";
        return html.getBytes(StandardCharsets.UTF_8);
    }

    static byte[] res(String name) throws IOException {
        InputStream in = ShopServer.class.getResourceAsStream(name);
        if (in == null) {
            return null;
        }
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static String type(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) {
            return "image/png";
        }
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (p.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        if (p.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        if (p.endsWith("/")) {
            return "text/html; charset=utf-8";
        }
        return "application/octet-stream";
    }

    private void json(HttpExchange ex, int status, Object o) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : b.length);
        if (!head) {
            OutputStream os = ex.getResponseBody();
            os.write(b);
            os.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bo.write(buf, 0, n);
        }
        return bo.toByteArray();
    }

    static void parseQuery(String q, Map<String, String> into) throws IOException {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String kv : q.split("&")) {
            if (kv.isEmpty()) {
                continue;
            }
            int e = kv.indexOf('=');
            String k = e < 0 ? kv : kv.substring(0, e);
            String v = e < 0 ? "" : kv.substring(e + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }
}
