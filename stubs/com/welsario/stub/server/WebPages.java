// Stand-in for the app's REST backend: the plain web pages the app opens (terms, help, rules, share and map pages, and
// the pages the data names: school home pages, news, lives, school extra info).
package com.welsario.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class WebPages {

    private static final Map<String, String> TITLES = new LinkedHashMap<>();

    static {
        TITLES.put("/web/help.html", "帮助与反馈");
        TITLES.put("/web/user-terms.html", "用户协议");
        TITLES.put("/web/alumni-terms.html", "导师协议");
        TITLES.put("/web/bonus-rules.html", "优惠券使用规则");
        TITLES.put("/web/wallet-info.html", "钱包说明");
        TITLES.put("/web/withdraw-rules.html", "提现规则");
        TITLES.put("/web/vip-rule.html", "会员权益");
        TITLES.put("/web/school-map.html", "学校地图");
        TITLES.put("/web/course-share.html", "课程分享");
        TITLES.put("/web/micro-course-share.html", "小课分享");
    }

    /** Fields giving the title / the text of a page named by a record, first present wins. */
    private static final String[] TITLE_KEYS = {"title", "school_name_zh", "name_zh", "news_title", "topic_title",
            "ad_title"};
    private static final String[] TEXT_KEYS = {"school_desc", "brief", "news_content", "topic_content", "ad_content",
            "content", "desc"};

    private WebPages() {
    }

    /** HTML of a page, null when there is no such page. Query values are shown escaped. */
    static String page(String path, Map<String, String> query, Store st) {
        String title = TITLES.get(path);
        String text = "";
        if (title == null && path.startsWith("/web/share/")) {
            title = "分享";
        }
        if (title == null) {
            String[] named = named(st, path);
            if (named == null) {
                return null;
            }
            title = escape(named[0]);
            text = "<p>" + escape(named[1]) + "</p>";
        }
        StringBuilder body = new StringBuilder(text);
        for (Map.Entry<String, String> e : query.entrySet()) {
            body.append("<p>").append(escape(e.getKey())).append(": ").append(escape(e.getValue())).append("</p>");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    /** Title and text of the stored record that names this page (e.g. a school's school_page_url), null when none does. */
    private static String[] named(Store st, String path) {
        synchronized (st) {
            for (Map<Integer, JsonObject> table : st.tables.values()) {
                for (JsonObject o : table.values()) {
                    String[] found = find(o, path);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return find(st.config, path);
        }
    }

    private static String[] find(JsonElement e, String path) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                String[] found = find(x, path);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
        if (!e.isJsonObject()) {
            return null;
        }
        JsonObject o = e.getAsJsonObject();
        for (Map.Entry<String, JsonElement> kv : o.entrySet()) {
            JsonElement v = kv.getValue();
            if (v.isJsonPrimitive() && path.equals(v.getAsString())) {
                return new String[]{first(o, TITLE_KEYS), first(o, TEXT_KEYS)};
            }
        }
        for (Map.Entry<String, JsonElement> kv : o.entrySet()) {
            String[] found = find(kv.getValue(), path);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String first(JsonObject o, String[] keys) {
        for (String k : keys) {
            if (o.has(k) && o.get(k).isJsonPrimitive() && !o.get(k).getAsString().isEmpty()) {
                return o.get(k).getAsString();
            }
        }
        return "";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
