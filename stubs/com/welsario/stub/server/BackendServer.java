// Stand-in for the app's REST backend: router, transport conventions (V1 / V1e / V2), envelope and paging.
package com.welsario.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.welsario.utils.AESCryptUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    static final String APP_SECRET = "YOUR_APP_SECRET";
    static final int PAGE_SIZE = 10;
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    interface Handler {
        Object handle(Req r);
    }

    /** Business error: answered with HTTP 200 and the code/text in the envelope. */
    static class ApiError extends RuntimeException {
        final int code;
        /** What the envelope's data carries with the error (null for most errors). */
        final JsonElement data;

        ApiError(int code, String msg) {
            this(code, msg, null);
        }

        ApiError(int code, String msg, JsonElement data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private HttpTransport server;
    final Store store;

    BackendServer(Store store) {
        this.store = store;
        AccountApi.register(this);
        ContentApi.register(this);
        ServiceApi.register(this);
        QuestionApi.register(this);
        WalletApi.register(this);
        CourseApi.register(this);
    }

    /** Starts on the port (0 = any free port). */
    public static BackendServer start(int port) {
        BackendServer s = new BackendServer(Store.seeded());
        try {
            s.server = new HttpTransport(port, s::serve);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind port " + port, e);
        }
        return s;
    }

    public void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public int getPort() {
        return server.port();
    }

    public String getBaseUrl() {
        return "http://localhost:" + getPort();
    }

    /** Last SMS / e-mail code sent to a mobile number or an e-mail address. */
    public String lastCode(String target) {
        return store.codes.get(target);
    }

    /** Stored user by mobile number or e-mail (a copy), null when unknown. */
    public JsonObject user(String account) {
        synchronized (store) {
            JsonObject u = store.userByAccount(account);
            return u == null ? null : u.deepCopy();
        }
    }

    public double balance(String account) {
        JsonObject u = user(account);
        return u == null ? 0 : u.get("balance").getAsDouble();
    }

    public double income(String account) {
        JsonObject u = user(account);
        return u == null ? 0 : u.get("income").getAsDouble();
    }

    /** Stored record (a copy) of a table, e.g. record("orders", 3), record("questions", 1). */
    public JsonObject record(String table, int id) {
        synchronized (store) {
            JsonObject o = store.get(table, id);
            return o == null ? null : o.deepCopy();
        }
    }

    public int orderStatus(int orderId) {
        JsonObject o = record("orders", orderId);
        return o == null ? -1 : o.get("order_status_code").getAsInt();
    }

    /** Makes every token of the account invalid (the next call answers 112 / 5003). */
    public void expireTokens(String account) {
        synchronized (store) {
            JsonObject u = store.userByAccount(account);
            if (u != null) {
                store.tokens.values().removeIf(id -> id == Store.i(u, "user_id"));
            }
        }
    }

    /** Decides a tutor application of the account (staff work on the real backend). */
    public void reviewAlumni(String account, boolean approve, String remark) {
        synchronized (store) {
            JsonObject u = store.userByAccount(account);
            if (u == null || Store.i(u, "alumni_status") != 0) {
                throw new IllegalStateException("no pending application for " + account);
            }
            AccountApi.review(u, approve, remark);
        }
    }

    /** Credits a top-up that the payment provider has confirmed (its notice goes to the real backend, not the app). */
    public void topUp(String account, double amount) {
        synchronized (store) {
            JsonObject u = store.userByAccount(account);
            if (u == null || amount <= 0) {
                throw new IllegalStateException("cannot top up " + account);
            }
            WalletApi.credit(store, u, amount, "余额充值");
        }
    }

    /** Decides a submitted service (staff work on the real backend). */
    public void reviewService(int serviceId, boolean approve) {
        synchronized (store) {
            JsonObject sv = store.get("services", serviceId);
            if (sv == null) {
                throw new IllegalStateException("no service " + serviceId);
            }
            ServiceApi.review(sv, approve);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        BackendServer s = start(port);
        System.out.println("backend stand-in on " + s.getBaseUrl());
        try {
            new java.util.concurrent.CountDownLatch(1).await();
        } catch (InterruptedException e) {
            s.stop();
        }
    }

    // ------------------------------------------------------------------ routing

    /** Path pattern: literal segments, {id} = digits, {code} = any segment. */
    void route(String method, String path, Handler h) {
        String re = path.replace("{id}", "(\\d+)").replace("{id2}", "(\\d+)").replace("{code}", "([^/]+)");
        routes.add(new Route(method, Pattern.compile(re), h));
    }

    private HttpTransport.Response serve(HttpTransport.Exchange ex) {
        String body;
        byte[] bytes = null;
        int status = 200;
        Map<String, String> outHeaders = new LinkedHashMap<>();
        String contentType = "application/json;charset=UTF-8";
        try {
            String path = ex.uri.getRawPath();
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            path = URLDecoder.decode(path, "UTF-8");
            if (path.startsWith("/web/")) {
                contentType = "text/html;charset=UTF-8";
                body = WebPages.page(path, parseQuery(ex.uri.getRawQuery()), store);
                if (body == null) {
                    status = 404;
                    body = "";
                }
            } else if (path.equals(UploadService.PATH) && "POST".equals(ex.method)) {
                String host = ex.header("Host");
                return UploadService.handle(ex, "http://" + (host == null ? "localhost:" + getPort() : host));
            } else if (path.startsWith("/media/")) {
                String name = path.substring("/media/".length());
                body = "";
                bytes = UploadService.file(name);
                if (bytes == null) {
                    bytes = MediaFiles.body(name);
                }
                if (bytes == null) {
                    status = 404;
                } else {
                    contentType = MediaFiles.contentType(name);
                }
            } else {
                body = dispatch(ex, path, outHeaders);
                if (body == null) {
                    status = 404;
                    body = envelope(404, "接口不存在", null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = envelope(500, "服务器错误", null);
        }
        HttpTransport.Response resp = new HttpTransport.Response();
        resp.status = status;
        resp.contentType = contentType;
        resp.headers.putAll(outHeaders);
        resp.body = body;
        resp.bytes = bytes;
        return resp;
    }

    private String dispatch(HttpTransport.Exchange ex, String path, Map<String, String> outHeaders) throws IOException {
        String method = ex.method;
        Route found = null;
        Matcher m = null;
        boolean pathKnown = false;
        for (Route r : routes) {
            Matcher mm = r.pattern.matcher(path);
            if (mm.matches()) {
                pathKnown = true;
                if (r.method.equals(method)) {
                    found = r;
                    m = mm;
                    break;
                }
            }
        }
        if (found == null) {
            return pathKnown ? envelope(405, "请求方式错误", null) : null;
        }
        Req req = new Req(this, ex, method, path, outHeaders);
        for (int i = 1; i <= m.groupCount(); i++) {
            req.vars.add(m.group(i));
        }
        try {
            req.readBody(ex.body);
            req.checkSign(ex.uri.getRawPath());
            Object data;
            synchronized (store) {
                data = found.handler.handle(req);
            }
            JsonElement el = data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data);
            return envelope(0, "OK", withOrigin(el, req.origin()));
        } catch (ApiError e) {
            return envelope(e.code, e.getMessage(), e.data);
        }
    }

    static String envelope(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("message", code == 0 ? "" : msg);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return GSON.toJson(o);
    }

    /**
     * Copy of a reply where every string that is a path on this server ("/media/...", "/web/...", as the data keeps
     * them) becomes an absolute URL on the origin the request came in on.
     */
    static JsonElement withOrigin(JsonElement e, String origin) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> kv : e.getAsJsonObject().entrySet()) {
                o.add(kv.getKey(), withOrigin(kv.getValue(), origin));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(withOrigin(x, origin));
            }
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("/media/") || s.startsWith("/web/")) {
                return new JsonPrimitive(origin + s);
            }
        }
        return e;
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) {
                continue;
            }
            int eq = kv.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8");
                q.put(k, v);
            } catch (Exception e) {
                q.put(kv, "");
            }
        }
        return q;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ request

    /** One request: path variables, query, JSON body (decrypted for V1e), caller identity and paging. */
    static class Req {
        final BackendServer srv;
        final Store st;
        final HttpTransport.Exchange ex;
        final String method;
        final String path;
        final Map<String, String> query;
        final List<String> vars = new ArrayList<>();
        final Map<String, String> outHeaders;
        JsonObject body = new JsonObject();

        Req(BackendServer srv, HttpTransport.Exchange ex, String method, String path, Map<String, String> outHeaders) {
            this.srv = srv;
            this.st = srv.store;
            this.ex = ex;
            this.method = method;
            this.path = path;
            this.query = parseQuery(ex.uri.getRawQuery());
            this.outHeaders = outHeaders;
        }

        void readBody(String text) {
            text = text.trim();
            if (text.isEmpty()) {
                return;
            }
            JsonElement el;
            try {
                el = JsonParser.parseString(text);
            } catch (Exception e) {
                throw new ApiError(400, "请求格式错误");
            }
            if (!el.isJsonObject()) {
                return;
            }
            JsonObject o = el.getAsJsonObject();
            String encode = ex.header("encode");
            if (encode != null && o.has("data") && o.get("data").isJsonPrimitive()) {
                String cipher = o.get("data").getAsString();
                String ts = ex.header("timestamp");
                String sign = ex.header("sign");
                if (sign == null || !sign.equalsIgnoreCase(md5(cipher + "&encode=" + encode + "&timestamp=" + ts))) {
                    throw new ApiError(4023, "签名错误");
                }
                JsonElement inner;
                try {
                    inner = JsonParser.parseString(AESCryptUtils.decrypt(cipher));
                } catch (RuntimeException e) {
                    throw new ApiError(4023, "解密失败");
                }
                o = inner.isJsonObject() ? inner.getAsJsonObject() : new JsonObject();
            }
            body = o;
        }

        /** V2 calls carry X-SIGN = md5(path + METHOD + nonce + secret + time); a wrong one is refused. */
        void checkSign(String rawPath) throws IOException {
            String sign = ex.header("X-SIGN");
            if (sign == null) {
                return;
            }
            String nonce = ex.header("X-NONCE");
            String time = ex.header("X-TIME");
            String p1 = md5(rawPath + method + nonce + APP_SECRET + time);
            String p2 = md5(URLDecoder.decode(rawPath, "UTF-8") + method + nonce + APP_SECRET + time);
            if (!sign.equalsIgnoreCase(p1) && !sign.equalsIgnoreCase(p2)) {
                throw new ApiError(4023, "签名错误");
            }
        }

        /** http://host:port as the caller addressed this server. */
        String origin() {
            String host = ex.header("Host");
            return "http://" + (host == null ? "localhost:" + srv.getPort() : host);
        }

        boolean isV2() {
            return path.startsWith("/v2/");
        }

        String token() {
            String t = str("token");
            if (t.isEmpty()) {
                String auth = ex.header("Authorization");
                if (auth != null && auth.startsWith("Bearer ")) {
                    t = auth.substring(7).trim();
                }
            }
            return t;
        }

        /** The signed-in user, or null when no (valid) token came. */
        JsonObject userOrNull() {
            Integer id = st.tokens.get(token());
            return id == null ? null : st.get("users", id);
        }

        /** The signed-in user; 112 (V1) / 5003 (V2) when the token is missing or no longer valid. */
        JsonObject user() {
            JsonObject u = userOrNull();
            if (u == null) {
                throw isV2() ? new ApiError(5003, "登录已过期，请重新登录") : new ApiError(112, "登录已过期，请重新登录");
            }
            return u;
        }

        int uid() {
            JsonObject u = userOrNull();
            return u == null ? 0 : Store.i(u, "user_id");
        }

        int id(int i) {
            return Integer.parseInt(vars.get(i));
        }

        String var(int i) {
            return vars.get(i);
        }

        boolean has(String key) {
            return (body.has(key) && !body.get(key).isJsonNull()) || query.containsKey(key);
        }

        /** Parameter from the JSON body, else from the query; "" when absent. */
        String str(String key) {
            if (body.has(key) && !body.get(key).isJsonNull()) {
                JsonElement e = body.get(key);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            String q = query.get(key);
            return q == null ? "" : q;
        }

        int num(String key) {
            return (int) dbl(key);
        }

        double dbl(String key) {
            String s = str(key).replace(",", "").trim();
            if (s.isEmpty()) {
                return 0;
            }
            try {
                return Double.parseDouble(s);
            } catch (NumberFormatException e) {
                throw new ApiError(400, "参数错误: " + key);
            }
        }

        JsonArray arr(String key) {
            JsonElement e = body.get(key);
            if (e != null && e.isJsonArray()) {
                return e.getAsJsonArray();
            }
            JsonArray a = new JsonArray();
            String s = str(key);
            for (String p : s.split(",")) {
                if (!p.trim().isEmpty()) {
                    a.add(p.trim());
                }
            }
            return a;
        }

        String need(String key, String label) {
            String s = str(key).trim();
            if (s.isEmpty()) {
                throw new ApiError(400, "请填写" + label);
            }
            return s;
        }

        /** Page of a list: page param (<= 0 -> 1), X-Pagination headers and a Link to the next page. */
        JsonArray page(List<JsonObject> all) {
            int page = Math.max(1, query.containsKey("page") ? num("page") : 1);
            int count = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            JsonArray out = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
                out.add(all.get(i));
            }
            outHeaders.put("X-Pagination-Current-Page", String.valueOf(page));
            outHeaders.put("X-Pagination-Page-Count", String.valueOf(count));
            outHeaders.put("X-Pagination-Total-Count", String.valueOf(all.size()));
            if (page < count) {
                StringBuilder q = new StringBuilder();
                try {
                    for (Map.Entry<String, String> e : query.entrySet()) {
                        if (!e.getKey().equals("page")) {
                            q.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                                    .append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
                        }
                    }
                } catch (IOException ignored) {
                    // UTF-8 is always there
                }
                outHeaders.put("Link", "<" + origin() + ex.uri.getRawPath() + "?" + q + "page=" + (page + 1) + ">; rel=next");
            }
            return out;
        }
    }
}
