// Stand-in for the app's REST backend: home, operations, news, discovery, search, schools, messages, IM data, reports.
package com.welsario.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welsario.stub.server.BackendServer.ApiError;
import com.welsario.stub.server.BackendServer.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.welsario.stub.server.Store.a;
import static com.welsario.stub.server.Store.i;
import static com.welsario.stub.server.Store.o;
import static com.welsario.stub.server.Store.s;

final class ContentApi {

    private ContentApi() {
    }

    static void register(BackendServer b) {
        b.route("GET", "/v2/home", ContentApi::home);
        b.route("GET", "/v2/home/schools", r -> r.page(schoolViews(r, r.st.list("schools"))));
        b.route("GET", "/v2/home/services", r -> r.page(ServiceApi.publishedViews(r.st, r.st.list("services"))));
        b.route("POST", "/v1/home", ContentApi::homeV1);
        b.route("GET", "/v2/operations", r -> Store.arr(operations(r.st, r.str("type"))));
        b.route("GET", "/v2/news", r -> r.page(r.st.list("news")));
        b.route("GET", "/v2/lives", r -> r.page(r.st.list("lives")));
        b.route("GET", "/v2/topics", r -> r.page(r.st.list("topics")));
        // video library: play address of a video id (banner and intro videos)
        b.route("GET", "/v2/videos/{id}", r -> o("play_url", s(r.st.need("videos", r.id(0), "视频"), "play_url")));
        b.route("POST", "/v1/discovery", ContentApi::discovery);
        b.route("POST", "/v1/search/v2", ContentApi::search);
        b.route("GET", "/v2/invitation", ContentApi::invitation);
        b.route("GET", "/v2/app/version", ContentApi::appVersion);
        b.route("GET", "/v2/country-codes", r -> Store.arr(r.st.list("country_codes")));
        b.route("GET", "/v2/report-categories", r -> Store.arr(r.st.list("report_categories")));
        b.route("POST", "/v2/reports", ContentApi::report);
        b.route("POST", "/v1/messages/sync", ContentApi::syncMessages);
        // schools
        b.route("GET", "/v2/school/tags", r -> r.st.config.get("school_tags"));
        b.route("GET", "/v2/schools", ContentApi::schoolList);
        b.route("GET", "/v2/schools/{id}", r -> schoolDetail(r, r.id(0)));
        b.route("POST", "/v1/school/info", r -> schoolDetail(r, r.num("school_id")));
        b.route("GET", "/v2/schools/{id}/alumni", ContentApi::schoolAlumni);
        b.route("GET", "/v2/school/names", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject sc : r.st.list("schools")) {
                out.add(schoolBase(sc));
            }
            return out;
        });
        b.route("POST", "/v1/school/follow", r -> followSchool(r, true));
        b.route("POST", "/v1/school/unfollow", r -> followSchool(r, false));
        b.route("POST", "/v1/school/followed", r -> {
            JsonObject u = r.user();
            JsonArray out = new JsonArray();
            for (JsonElement id : a(u, "follow_schools")) {
                JsonObject sc = r.st.get("schools", id.getAsInt());
                if (sc != null) {
                    out.add(schoolView(r.st, sc, u));
                }
            }
            return out;
        });
        b.route("POST", "/v1/high-school/tags", r -> r.st.config.get("high_school_tags"));
        b.route("POST", "/v1/high-school/list", ContentApi::highSchools);
        // IM data
        b.route("POST", "/v1/im/groups", r -> Store.arr(groups(r.st, r.user())));
        b.route("POST", "/v1/im/group", r -> {
            JsonObject order = r.st.need("orders", r.num("group_id"), "群组");
            return group(r.st, order);
        });
        b.route("POST", "/v1/im/contacts", ContentApi::contacts);
        b.route("POST", "/v1/im/user", r -> imUser(r.st.need("users", r.num("user_id"), "用户")));
    }

    // ------------------------------------------------------------------ home and lists

    static List<JsonObject> operations(Store st, String type) {
        return st.where("operations", x -> s(x, "ad_type").equals(type) && i(x, "status") == 1);
    }

    /** Newest app version of the platform (the same for every channel). */
    private static Object appVersion(Req r) {
        JsonObject v = r.st.config.getAsJsonObject("app_version").getAsJsonObject(r.str("platform"));
        if (v == null) {
            throw new ApiError(400, "不支持的平台");
        }
        return v;
    }

    private static Object home(Req r) {
        Store st = r.st;
        JsonObject o = new JsonObject();
        o.add("carousel", Store.arr(operations(st, "1")));
        List<JsonObject> news = st.list("news");
        o.add("news", Store.arr(news.subList(0, Math.min(5, news.size()))));
        o.add("service_category", Store.arr(st.list("categories")));
        List<JsonObject> questions = QuestionApi.homeQuestions(st, r.userOrNull(), "hot");
        o.add("question", Store.arr(questions.subList(0, Math.min(3, questions.size()))));
        o.add("topic", Store.arr(st.list("topics")));
        o.add("popup", Store.arr(operations(st, "2")));
        o.addProperty("ui", i(st.config, "ui"));
        return o;
    }

    private static Object homeV1(Req r) {
        Store st = r.st;
        JsonObject o = new JsonObject();
        JsonArray ads = new JsonArray();
        for (JsonObject op : operations(st, "1")) {
            ads.add(o("img_url", s(op, "ad_img_url"), "title", s(op, "ad_title"), "action", s(op, "action")));
        }
        o.add("ad", ads);
        JsonArray schools = new JsonArray();
        for (JsonObject sc : st.list("schools")) {
            schools.add(o("img_url", s(sc, "school_img_url"), "title", s(sc, "school_name_zh"),
                    "action", "app://school_page?id=" + i(sc, "school_id")));
        }
        o.add("school", schools);
        JsonArray services = new JsonArray();
        for (JsonObject sv : st.where("services", x -> i(x, "status") == 10)) {
            JsonObject u = st.get("users", i(sv, "user_id"));
            JsonObject price = ServiceApi.firstPrice(sv);
            services.add(o("alumni_icon", s(u, "user_icon_url"), "nick_name", s(u, "nick_name"),
                    "service_title", s(sv, "service_title"), "service_content", s(sv, "service_content"),
                    "service_score", AccountApi.alumniView(st, u).get("average_score").getAsString(),
                    "school", AccountApi.schoolName(st, u), "school_major", s(u, "school_major"),
                    "service_count", st.where("orders", x -> i(x, "service_id") == i(sv, "service_id")).size(),
                    "service_type", i(price, "service_type_id"), "service_price", i(price, "price"),
                    "service_hour", i(sv, "duration_seconds") / 3600, "service_id", i(sv, "service_id"),
                    "alumni_id", i(u, "alumni_id"), "img_url", s(u, "user_icon_url"),
                    "action", "app://service_detail?id=" + i(sv, "service_id")));
        }
        o.add("service", services);
        JsonArray news = new JsonArray();
        for (JsonObject n : st.list("news")) {
            news.add(o("img_url", s(n, "img_url"), "title", s(n, "news_title"), "action", s(n, "news_url")));
        }
        o.add("news", news);
        JsonArray alumni = new JsonArray();
        for (JsonObject u : st.where("users", x -> i(x, "alumni_status") == 1)) {
            alumni.add(AccountApi.alumniView(st, u));
        }
        o.add("alumni", alumni);
        o.add("service_category", Store.arr(st.list("categories")));
        return o;
    }

    private static Object discovery(Req r) {
        JsonArray school = new JsonArray();
        JsonArray ranking = new JsonArray();
        List<JsonObject> schools = r.st.list("schools");
        for (JsonObject sc : schools) {
            school.add(findSchool(sc));
        }
        schools.sort(Comparator.comparingInt(x -> i(x, "ranking") == 0 ? Integer.MAX_VALUE : i(x, "ranking")));
        for (JsonObject sc : schools) {
            ranking.add(findSchool(sc));
        }
        return o("school", school, "school_ranking", ranking);
    }

    private static JsonObject findSchool(JsonObject sc) {
        return o("ad_img_url", s(sc, "school_img_url"), "ad_title", s(sc, "school_name_zh"),
                "action", "app://school_page?id=" + i(sc, "school_id"));
    }

    private static boolean hit(String q, String... texts) {
        for (String t : texts) {
            if (t != null && t.toLowerCase().contains(q)) {
                return true;
            }
        }
        return false;
    }

    private static Object search(Req r) {
        Store st = r.st;
        String q = r.str("q").trim().toLowerCase();
        int t = r.num("t");
        JsonArray alumni = new JsonArray();
        JsonArray service = new JsonArray();
        JsonArray school = new JsonArray();
        JsonArray news = new JsonArray();
        if (!q.isEmpty()) {
            if (t == 0 || t == 1) {
                for (JsonObject u : st.where("users", x -> i(x, "alumni_status") == 1)) {
                    String sn = AccountApi.schoolName(st, u);
                    if (hit(q, s(u, "nick_name"), sn, s(u, "school_major"), s(u, "resume"))) {
                        alumni.add(searchRow(i(u, "user_id"), "1", s(u, "nick_name"), s(u, "user_icon_url"),
                                sn + " " + s(u, "school_major") + " " + s(u, "school_degree"), ""));
                    }
                }
            }
            if (t == 0 || t == 2) {
                for (JsonObject sv : st.where("services", x -> i(x, "status") == 10)) {
                    if (hit(q, s(sv, "service_title"), s(sv, "service_content"))) {
                        JsonObject u = st.get("users", i(sv, "user_id"));
                        service.add(searchRow(i(sv, "service_id"), "2", s(sv, "service_title"), s(u, "user_icon_url"),
                                s(u, "nick_name") + " " + AccountApi.schoolName(st, u), ""));
                    }
                }
            }
            if (t == 0 || t == 3) {
                for (JsonObject sc : st.list("schools")) {
                    if (hit(q, s(sc, "school_name_zh"), s(sc, "school_name_en"), s(sc, "school_addr"))) {
                        school.add(searchRow(i(sc, "school_id"), "3", s(sc, "school_name_zh"), s(sc, "logo_img_url"),
                                s(sc, "school_name_en"), ""));
                    }
                }
            }
            if (t == 0 || t == 4) {
                for (JsonObject n : st.list("news")) {
                    if (hit(q, s(n, "news_title"), s(n, "news_content"))) {
                        news.add(searchRow(i(n, "news_id"), "4", s(n, "news_title"), s(n, "img_url"),
                                s(n, "news_content"), s(n, "news_url")));
                    }
                }
            }
        }
        return o("alumni", alumni, "service", service, "school", school, "news", news);
    }

    private static JsonObject searchRow(int id, String type, String title, String url, String content, String extra) {
        return o("tab_id", String.valueOf(id), "type", type, "name_title", title, "url", url, "content", content,
                "extra_data", extra, "has_more", 0);
    }

    private static Object invitation(Req r) {
        JsonObject u = r.user();
        JsonObject inv = r.st.config.getAsJsonObject("invitation").deepCopy();
        inv.addProperty("extra_data", s(u, "uuid"));
        return inv;
    }

    private static Object report(Req r) {
        JsonObject u = r.user();
        int cat = r.num("report_category_id");
        if (r.st.get("report_categories", cat) == null) {
            throw new ApiError(400, "请选择举报类型");
        }
        if (r.num("question_id") == 0 && r.num("answer_id") == 0) {
            throw new ApiError(400, "举报对象不存在");
        }
        r.st.insert("reports", o("user_id", i(u, "user_id"), "question_id", r.num("question_id"),
                "answer_id", r.num("answer_id"), "report_category_id", cat, "content", r.str("content")));
        return new JsonObject();
    }

    /** Messages for the user that the device does not list yet. */
    private static Object syncMessages(Req r) {
        JsonObject u = r.user();
        Set<Integer> known = new HashSet<>();
        for (String k : new String[]{"has_read_list", "unread_list"}) {
            for (JsonElement e : r.arr(k)) {
                known.add(e.getAsInt());
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject m : r.st.where("messages", x -> i(x, "user_id") == 0 || i(x, "user_id") == i(u, "user_id"))) {
            if (!known.contains(i(m, "msg_id"))) {
                out.add(Store.pick(m, "msg_id", "title", "content", "type", "action", "created_at"));
            }
        }
        return out;
    }

    static void notify(Store st, int userId, String title, String content, String action) {
        st.insert("messages", o("user_id", userId, "title", title, "content", content, "type", 1, "action", action));
    }

    // ------------------------------------------------------------------ schools

    static JsonObject schoolBase(JsonObject sc) {
        return Store.pick(sc, "school_id", "logo_img_url", "school_name_zh", "school_name_en", "school_addr",
                "school_img_url", "school_desc", "school_page_url");
    }

    static int followCount(Store st, int schoolId) {
        return st.where("users", x -> Store.contains(a(x, "follow_schools"), schoolId)).size();
    }

    static int alumniCount(Store st, int schoolId) {
        return st.where("users", x -> i(x, "school_id") == schoolId && i(x, "alumni_status") == 1).size();
    }

    /** Superset of HomeSchool / RankingSchoolEntity. */
    static JsonObject schoolView(Store st, JsonObject sc, JsonObject me) {
        JsonObject o = schoolBase(sc);
        int id = i(sc, "school_id");
        for (String k : new String[]{"grade_id", "location_id", "school_type_id", "ranking", "homepage_order", "location",
                "longitude", "latitude"}) {
            if (sc.has(k)) {
                o.add(k, sc.get(k));
            }
        }
        o.addProperty("follow_count", followCount(st, id));
        o.addProperty("alumni_count", alumniCount(st, id));
        o.addProperty("is_follow", me != null && Store.contains(a(me, "follow_schools"), id) ? 1 : 0);
        o.addProperty("action", "app://school_page?id=" + id);
        o.addProperty("order", i(sc, "ranking"));
        o.addProperty("update_date", Store.l(sc, "created_at"));
        return o;
    }

    private static List<JsonObject> schoolViews(Req r, List<JsonObject> schools) {
        JsonObject me = r.userOrNull();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sc : schools) {
            out.add(schoolView(r.st, sc, me));
        }
        return out;
    }

    /** Location filter matches the school's location or its parent area. */
    private static boolean locationMatches(Store st, JsonObject sc, int loc) {
        if (loc == 0 || i(sc, "location_id") == loc) {
            return true;
        }
        for (JsonElement e : st.config.getAsJsonObject("school_tags").getAsJsonArray("location")) {
            JsonObject l = e.getAsJsonObject();
            if (i(l, "category_id") == loc && l.has("area")) {
                for (JsonElement sub : l.getAsJsonArray("area")) {
                    if (i(sub.getAsJsonObject(), "category_id") == i(sc, "location_id")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static Object schoolList(Req r) {
        int grade = r.num("grade");
        int loc = r.num("location");
        int type = r.num("type");
        List<JsonObject> list = r.st.where("schools", sc -> (grade == 0 || i(sc, "grade_id") == grade)
                && (type == 0 || i(sc, "school_type_id") == type) && locationMatches(r.st, sc, loc));
        return r.page(schoolViews(r, list));
    }

    private static Object schoolDetail(Req r, int schoolId) {
        Store st = r.st;
        JsonObject sc = st.need("schools", schoolId, "学校");
        int id = i(sc, "school_id");
        JsonObject me = r.userOrNull();
        JsonObject o = schoolView(st, sc, me);
        JsonArray album = new JsonArray();
        int n = 0;
        for (JsonElement img : a(sc, "school_album")) {
            album.add(o("school_album_id", ++n, "school_id", id, "img_url", img.getAsString(), "status", 1,
                    "created_at", Store.l(sc, "created_at")));
        }
        o.add("school_album", album);
        o.add("extra_info", a(sc, "extra_info"));
        o.add("famous_alumni", a(sc, "famous_alumni"));
        List<JsonObject> alumni = st.where("users", x -> i(x, "school_id") == id && i(x, "alumni_status") == 1);
        JsonArray services = new JsonArray();
        JsonArray alumniArr = new JsonArray();
        JsonArray comments = new JsonArray();
        for (JsonObject u : alumni) {
            alumniArr.add(AccountApi.alumniView(st, u));
            for (JsonObject sv : st.where("services", x -> i(x, "user_id") == i(u, "user_id") && i(x, "status") == 10)) {
                services.add(ServiceApi.serviceView(st, sv, false));
            }
            if (!s(u, "resume").isEmpty()) {
                comments.add(o("content", s(u, "resume"), "icon_url", s(u, "user_icon_url"), "nick_name", s(u, "nick_name")));
            }
        }
        o.add("service", services);
        o.addProperty("service_count", services.size());
        o.add("alumni", alumniArr);
        o.add("alumni_comment", comments);
        o.add("news", Store.arr(st.where("news", x -> i(x, "school_id") == id)));
        o.addProperty("status", 1);
        return o;
    }

    private static Object schoolAlumni(Req r) {
        int id = r.st.need("schools", r.id(0), "学校").get("school_id").getAsInt();
        JsonObject me = r.userOrNull();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : r.st.where("users", x -> i(x, "school_id") == id && i(x, "alumni_status") == 1)) {
            JsonObject v = AccountApi.alumniView(r.st, u);
            v.addProperty("is_follow", me != null && Store.contains(a(me, "follow_alumni"), i(u, "user_id")) ? 1 : 0);
            out.add(v);
        }
        return r.page(out);
    }

    private static Object followSchool(Req r, boolean on) {
        JsonObject u = r.user();
        int id = r.num("school_id");
        if (r.st.get("schools", id) == null && r.st.get("high_schools", id) == null) {
            throw new ApiError(404, "学校不存在");
        }
        Store.toggle(a(u, "follow_schools"), id, on);
        JsonObject sc = r.st.get("schools", id);
        return sc != null ? schoolView(r.st, sc, u) : new JsonObject();
    }

    private static Object highSchools(Req r) {
        JsonObject me = r.st.tokens.containsKey(r.str("taken")) ? r.st.get("users", r.st.tokens.get(r.str("taken"))) : r.userOrNull();
        int loc = r.num("location");
        int fee = r.num("fee");
        int type = r.num("type");
        int size = r.num("size");
        JsonArray out = new JsonArray();
        for (JsonObject h : r.st.where("high_schools", x -> (loc == 0 || i(x, "location_id") == loc)
                && (fee == 0 || i(x, "fee_id") == fee) && (type == 0 || i(x, "type") == type)
                && (size == 0 || i(x, "size_id") == size))) {
            JsonObject v = h.deepCopy();
            int id = i(h, "school_id");
            v.addProperty("follow_count", followCount(r.st, id));
            v.addProperty("is_follow", me != null && Store.contains(a(me, "follow_schools"), id) ? 1 : 0);
            out.add(v);
        }
        return out;
    }

    // ------------------------------------------------------------------ IM

    static JsonObject group(Store st, JsonObject order) {
        JsonObject alumni = st.get("users", i(order, "alumni_user_id"));
        JsonObject customer = st.get("users", i(order, "customer_user_id"));
        return o("id", i(order, "order_id"), "group_name", s(order, "service_title"),
                "alumni_user_icon_url", s(alumni, "user_icon_url"), "user_icon_url", s(customer, "user_icon_url"),
                "order_id", i(order, "order_id"), "status", i(order, "order_status_code"),
                "start_time", Store.l(order, "service_date"), "end_time", Store.l(order, "service_date") + 3600,
                "alumni_token", s(alumni, "im_token"), "client_token", s(customer, "im_token"));
    }

    private static List<JsonObject> groups(Store st, JsonObject u) {
        int uid = i(u, "user_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject order : st.where("orders", x -> i(x, "customer_user_id") == uid || i(x, "alumni_user_id") == uid)) {
            out.add(group(st, order));
        }
        return out;
    }

    static JsonObject imUser(JsonObject u) {
        return Store.pick(u, "user_id", "nick_name", "user_icon_url");
    }

    private static Object contacts(Req r) {
        JsonObject u = r.user();
        int uid = i(u, "user_id");
        Set<Integer> ids = new HashSet<>();
        for (JsonObject order : r.st.where("orders", x -> i(x, "customer_user_id") == uid || i(x, "alumni_user_id") == uid)) {
            ids.add(i(order, "customer_user_id") == uid ? i(order, "alumni_user_id") : i(order, "customer_user_id"));
        }
        JsonArray out = new JsonArray();
        for (int id : ids) {
            JsonObject other = r.st.get("users", id);
            if (other != null) {
                out.add(imUser(other));
            }
        }
        return out;
    }
}
