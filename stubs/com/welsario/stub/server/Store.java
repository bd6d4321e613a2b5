// Stand-in for the app's REST backend: in-memory data, seeded from seed.json.
package com.welsario.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

class Store {

    static final String SEED_RESOURCE = "/com/welsario/stub/server/seed.json";
    static final String SEED_FILE = "stubs/com/welsario/stub/server/seed.json";

    /** Id field of every table. */
    static final Map<String, String> ID_KEYS = new LinkedHashMap<>();

    static {
        String[] pairs = {
                "users", "user_id", "schools", "school_id", "high_schools", "school_id",
                "categories", "service_category_id", "service_tags", "tag_id", "services", "service_id",
                "addresses", "address_id", "orders", "order_id", "comments", "comment_id",
                "question_tags", "question_tag_id", "questions", "question_id", "answers", "answer_id",
                "answer_orders", "answer_order_id", "news", "news_id", "lives", "news_id", "topics", "topic_id",
                "operations", "ad_id", "country_codes", "id", "coupons", "bonus_id", "user_coupons", "bonus_item_id",
                "report_categories", "report_category_id", "reports", "report_id", "messages", "msg_id",
                "courses", "course_id", "course_videos", "course_video_id", "micro_courses", "course_video_id",
                "course_comments", "comment_id", "course_orders", "course_order_id", "vip_orders", "common_order_id",
                "accounts", "bank_account_id", "balance_records", "record_id", "income_records", "custody_account_id",
                "withdrawals", "withdraw_id", "albums", "album_id", "banks", "id", "videos", "video_id"};
        for (int k = 0; k < pairs.length; k += 2) {
            ID_KEYS.put(pairs[k], pairs[k + 1]);
        }
    }

    final Map<String, LinkedHashMap<Integer, JsonObject>> tables = new HashMap<>();
    final Map<String, Integer> seq = new HashMap<>();
    /** Last code sent per mobile / e-mail. */
    final Map<String, String> codes = new java.util.concurrent.ConcurrentHashMap<>();
    /** token -> user_id */
    final Map<String, Integer> tokens = new HashMap<>();
    /** Settings and fixed lists (school tags, home layout, VIP price ...). */
    JsonObject config = new JsonObject();

    static Store seeded() {
        Store s = new Store();
        s.load(readSeed());
        return s;
    }

    private static String readSeed() {
        try {
            InputStream in = Store.class.getResourceAsStream(SEED_RESOURCE);
            if (in != null) {
                StringBuilder sb = new StringBuilder();
                try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    char[] buf = new char[8192];
                    int n;
                    while ((n = r.read(buf)) > 0) {
                        sb.append(buf, 0, n);
                    }
                }
                return sb.toString();
            }
            File f = new File(SEED_FILE);
            if (!f.exists()) {
                f = new File(System.getProperty("user.dir"), "../main/" + SEED_FILE);
            }
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("seed.json not found (class path " + SEED_RESOURCE + " or " + SEED_FILE + ")", e);
        }
    }

    void load(String json) {
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        for (String t : ID_KEYS.keySet()) {
            tables.put(t, new LinkedHashMap<Integer, JsonObject>());
            seq.put(t, 0);
        }
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (e.getKey().equals("config")) {
                config = e.getValue().getAsJsonObject();
            } else if (ID_KEYS.containsKey(e.getKey())) {
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    insert(e.getKey(), row.getAsJsonObject());
                }
            }
        }
        for (JsonObject u : list("users")) {
            AccountApi.fillUserDefaults(u);
        }
    }

    // ------------------------------------------------------------------ tables

    List<JsonObject> list(String table) {
        return new ArrayList<>(tables.get(table).values());
    }

    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : tables.get(table).values()) {
            if (p.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    JsonObject first(String table, Predicate<JsonObject> p) {
        for (JsonObject o : tables.get(table).values()) {
            if (p.test(o)) {
                return o;
            }
        }
        return null;
    }

    JsonObject get(String table, int id) {
        return tables.get(table).get(id);
    }

    JsonObject need(String table, int id, String what) {
        JsonObject o = get(table, id);
        if (o == null) {
            throw new BackendServer.ApiError(404, what + "不存在");
        }
        return o;
    }

    /** Inserts, giving the next id when the row has none; returns the row. */
    JsonObject insert(String table, JsonObject row) {
        String key = ID_KEYS.get(table);
        int id = row.has(key) ? row.get(key).getAsInt() : seq.get(table) + 1;
        row.addProperty(key, id);
        seq.put(table, Math.max(seq.get(table), id));
        if (!row.has("created_at")) {
            row.addProperty("created_at", now());
        }
        tables.get(table).put(id, row);
        return row;
    }

    void delete(String table, int id) {
        tables.get(table).remove(id);
    }

    JsonObject userByAccount(String account) {
        if (account == null || account.isEmpty()) {
            return null;
        }
        return first("users", u -> account.equalsIgnoreCase(s(u, "mobile")) || account.equalsIgnoreCase(s(u, "email")));
    }

    String issueToken(JsonObject u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, i(u, "user_id"));
        return t;
    }

    // ------------------------------------------------------------------ field helpers

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    static int i(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        try {
            return e.getAsInt();
        } catch (Exception ex) {
            return 0;
        }
    }

    static long l(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static double d(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        try {
            return Double.parseDouble(e.getAsString().replace(",", ""));
        } catch (Exception ex) {
            return 0;
        }
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
    }

    static JsonArray a(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            o.add(k, e);
        }
        return e.getAsJsonArray();
    }

    static JsonObject obj(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || !e.isJsonObject()) {
            e = new JsonObject();
            o.add(k, e);
        }
        return e.getAsJsonObject();
    }

    static boolean contains(JsonArray arr, int v) {
        for (JsonElement e : arr) {
            if (e.getAsInt() == v) {
                return true;
            }
        }
        return false;
    }

    /** Adds or removes v in the id set; returns whether anything changed. */
    static boolean toggle(JsonArray arr, int v, boolean on) {
        boolean has = contains(arr, v);
        if (on && !has) {
            arr.add(v);
            return true;
        }
        if (!on && has) {
            for (int k = 0; k < arr.size(); k++) {
                if (arr.get(k).getAsInt() == v) {
                    arr.remove(k);
                    break;
                }
            }
            return true;
        }
        return false;
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            String key = (String) kv[k];
            if (v == null) {
                o.add(key, com.google.gson.JsonNull.INSTANCE);
            } else if (v instanceof JsonElement) {
                o.add(key, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(key, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(key, (Boolean) v);
            } else {
                o.addProperty(key, v.toString());
            }
        }
        return o;
    }

    /** Copy of src with only the given keys (missing ones left out). */
    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (src.has(k)) {
                o.add(k, src.get(k).deepCopy());
            }
        }
        return o;
    }

    static JsonArray arr(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o);
        }
        return a;
    }
}
