// Stand-in for the app's REST backend: tutor services, schedules, addresses, service orders and their comments.
package com.welsario.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welsario.stub.server.BackendServer.ApiError;
import com.welsario.stub.server.BackendServer.Req;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static com.welsario.stub.server.Store.a;
import static com.welsario.stub.server.Store.i;
import static com.welsario.stub.server.Store.l;
import static com.welsario.stub.server.Store.o;
import static com.welsario.stub.server.Store.s;

final class ServiceApi {

    static final String[] STATUS_NAMES = {"", "等待导师确认", "待支付", "服务中", "导师已确认服务", "服务已完成，待评价",
            "已评价", "导师已拒绝", "等待导师确认", "已取消", "等待导师确认", "等待导师确认", "已关闭"};

    private ServiceApi() {
    }

    static void register(BackendServer b) {
        b.route("GET", "/v2/service-categories", r -> Store.arr(r.st.list("categories")));
        b.route("GET", "/v2/services", ServiceApi::servicesByType);
        b.route("GET", "/v2/services/{id}", r -> serviceView(r.st, r.st.need("services", r.id(0), "服务"), true));
        b.route("GET", "/v2/user/service-enable", r -> i(r.user(), "alumni_status") == 1
                ? o("can_post_service", 1, "remark", "") : o("can_post_service", 0, "remark", "成为导师后才能发布服务"));
        b.route("POST", "/v2/user/services", ServiceApi::addService);
        b.route("PUT", "/v2/user/services/{id}", r -> modifyService(r, r.id(0)));
        b.route("POST", "/v1/service/modify", r -> modifyService(r, r.num("service_id")));
        b.route("POST", "/v1/service/status", ServiceApi::serviceStatus);
        b.route("POST", "/v1/service/delete", r -> {
            JsonObject sv = ownService(r, r.num("service_id"));
            r.st.delete("services", i(sv, "service_id"));
            return new JsonObject();
        });
        b.route("POST", "/v1/service/mine", r -> {
            int uid = i(r.user(), "user_id");
            JsonArray out = new JsonArray();
            for (JsonObject sv : r.st.where("services", x -> i(x, "user_id") == uid)) {
                out.add(serviceView(r.st, sv, false));
            }
            return out;
        });
        b.route("POST", "/v1/service/tags", r -> Store.arr(r.st.list("service_tags")));
        b.route("GET", "/v2/user/calendars", r -> {
            JsonObject u = r.user();
            return o("calendar", a(u, "calendar"), "weekly", Store.obj(u, "weekly"));
        });
        b.route("POST", "/v2/user/calendars", ServiceApi::saveCalendars);
        b.route("GET", "/v2/user/addresses", r -> Store.arr(addresses(r.st, i(r.user(), "user_id"))));
        b.route("POST", "/v2/user/addresses", ServiceApi::addAddress);
        b.route("PUT", "/v2/user/addresses/{id}", ServiceApi::editAddress);
        b.route("DELETE", "/v2/user/addresses/{id}", r -> {
            JsonObject ad = ownAddress(r);
            r.st.delete("addresses", i(ad, "address_id"));
            List<JsonObject> left = addresses(r.st, i(ad, "user_id"));
            if (i(ad, "is_default") == 1 && !left.isEmpty()) {
                left.get(0).addProperty("is_default", 1);
            }
            return new JsonObject();
        });
        // orders
        b.route("POST", "/v2/orders", ServiceApi::createOrder);
        b.route("GET", "/v2/orders", ServiceApi::orderList);
        b.route("GET", "/v2/orders/{id}", r -> orderDetail(r.st, viewableOrder(r, r.id(0))));
        b.route("PUT", "/v2/orders/{id}/time-address", ServiceApi::changeTimeAddress);
        b.route("PUT", "/v2/orders/{id}/alumni-confirm-order", ServiceApi::alumniConfirmOrder);
        b.route("PUT", "/v2/orders/{id}/abnormal", ServiceApi::abnormal);
        b.route("POST", "/v2/orders/{id}/alumni-confirm-service", ServiceApi::alumniConfirmService);
        b.route("GET", "/v2/customer-confirm-service", r -> customerConfirm(r, r.num("id")));
        b.route("POST", "/v1/order/customer-confirm", r -> customerConfirm(r, r.num("order_id")));
        b.route("POST", "/v2/orders/{id}/payment-with-balance", ServiceApi::payByBalance);
        b.route("POST", "/v1/order/pay-info", r -> {
            JsonObject order = customerOrder(r, r.num("order_id"));
            if (i(order, "order_status_code") != 2) {
                throw new ApiError(3002, "订单当前不能支付");
            }
            String subject = "服务订单 " + s(order, "order_number");
            return r.num("pay_type") == 2
                    ? o("payment_info", "", "wxpay", WalletApi.wxpay(subject, Store.d(order, "real_pay_value")))
                    : o("payment_info", WalletApi.alipay(subject, Store.d(order, "real_pay_value")), "wxpay", null);
        });
        b.route("POST", "/v1/order/detail", r -> orderView(r.st, viewableOrder(r, r.num("order_id"))));
        b.route("POST", "/v1/order/comment", ServiceApi::commentOrder);
        b.route("POST", "/v1/order/comment-detail", r -> {
            JsonObject order = viewableOrder(r, r.num("order_id"));
            return commentsOfOrder(r.st, i(order, "order_id"));
        });
        b.route("POST", "/v1/alumni/comments", r -> {
            JsonObject u = AccountApi.needAlumni(r.st, r.num("alumni_id") != 0 ? r.num("alumni_id") : r.num("user_id"));
            return commentsOf(r.st, i(u, "user_id"));
        });
        b.route("POST", "/v1/comment/reply", ServiceApi::reply);
        b.route("GET", "/v2/user/master-center-count", ServiceApi::masterCount);
        b.route("POST", "/v1/alumni/followed", r -> {
            JsonObject u = r.user();
            JsonArray out = new JsonArray();
            for (JsonElement id : a(u, "follow_alumni")) {
                for (JsonObject sv : r.st.where("services", x -> i(x, "user_id") == id.getAsInt() && i(x, "status") == 10)) {
                    out.add(serviceView(r.st, sv, false));
                }
            }
            return out;
        });
        b.route("POST", "/v1/school/focus-data", ServiceApi::focusData);
    }

    // ------------------------------------------------------------------ services

    static JsonObject firstPrice(JsonObject sv) {
        JsonArray prices = a(sv, "service_price");
        return prices.size() == 0 ? new JsonObject() : prices.get(0).getAsJsonObject();
    }

    /** Superset of Service / ServiceDetail / ServiceOfType / HomeService. */
    static JsonObject serviceView(Store st, JsonObject sv, boolean detail) {
        JsonObject o = Store.pick(sv, "service_id", "service_title", "service_content", "service_category_id",
                "service_price", "service_address", "service_schedule", "duration_seconds", "user_add_tag", "status",
                "user_id", "alumni_id", "created_at");
        o.addProperty("duration", i(sv, "duration_seconds") / 3600);
        JsonArray tags = new JsonArray();
        for (JsonElement id : a(sv, "service_tag")) {
            JsonObject t = st.get("service_tags", id.getAsInt());
            if (t != null) {
                tags.add(t);
            }
        }
        o.add("service_tag", tags);
        JsonObject cat = st.get("categories", i(sv, "service_category_id"));
        o.add("service_category", cat == null ? new JsonObject() : cat);
        o.addProperty("category_order", 0);
        o.addProperty("promote_order", 0);
        o.addProperty("school_page_order", 0);
        JsonObject u = st.get("users", i(sv, "user_id"));
        o.add("alumni", AccountApi.alumniView(st, u));
        if (detail) {
            o.add("bonus_item", Store.arr(st.where("coupons", c -> i(c, "bonus_type") == 30)));
            o.add("calendar", bookableCalendar(sv, u));
            o.add("weekly", Store.obj(u, "weekly"));
        }
        return o;
    }

    /**
     * The booking screen reads only calendar + weekly: each day the service's own schedule offers (status 0 one slot,
     * 2 all day, 3 long-term; 1 is busy) is added as an extra working day (status 1), and the tutor's own calendar
     * entries come after it, so a day the tutor marked off (status 2) still wins.
     */
    static JsonArray bookableCalendar(JsonObject sv, JsonObject u) {
        JsonArray out = new JsonArray();
        for (JsonElement e : a(sv, "service_schedule")) {
            JsonObject slot = e.getAsJsonObject();
            if (i(slot, "status") != 1) {
                out.add(o("start_at", l(slot, "start_at"), "end_at", l(slot, "end_at"),
                        "service_date", l(slot, "service_date"), "status", 1));
            }
        }
        out.addAll(a(u, "calendar"));
        return out;
    }

    static List<JsonObject> publishedViews(Store st, List<JsonObject> services) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sv : services) {
            if (i(sv, "status") == 10) {
                out.add(serviceView(st, sv, false));
            }
        }
        return out;
    }

    private static Object servicesByType(Req r) {
        Store st = r.st;
        int category = r.num("category");
        int school = r.num("school");
        String sort = r.str("sort").trim();
        List<JsonObject> list = st.where("services", sv -> i(sv, "status") == 10
                && (category == 0 || i(sv, "service_category_id") == category)
                && (school == 0 || i(st.get("users", i(sv, "user_id")), "school_id") == school));
        if (sort.equals("new")) {
            list.sort(Comparator.comparingLong((JsonObject x) -> l(x, "created_at")).reversed()
                    .thenComparing(Comparator.comparingInt((JsonObject x) -> i(x, "service_id")).reversed()));
        } else if (sort.equals("hot")) {
            list.sort(Comparator.comparingInt((JsonObject x) ->
                    -st.where("orders", od -> i(od, "service_id") == i(x, "service_id")).size()));
        }
        return r.page(publishedViews(st, list));
    }

    private static void copyServiceFields(Req r, JsonObject sv) {
        for (String k : new String[]{"service_title", "service_content", "user_add_tag"}) {
            if (r.has(k)) {
                sv.addProperty(k, r.str(k));
            }
        }
        if (r.has("service_category_id")) {
            sv.addProperty("service_category_id", r.num("service_category_id"));
        }
        if (r.has("duration_seconds")) {
            sv.addProperty("duration_seconds", r.num("duration_seconds"));
        } else if (r.has("duration_hout")) {
            sv.addProperty("duration_seconds", r.num("duration_hout") * 3600);
        }
        for (String k : new String[]{"service_price", "service_address", "service_schedule", "service_tag"}) {
            if (r.body.has(k) && r.body.get(k).isJsonArray()) {
                sv.add(k, r.body.get(k).deepCopy());
            }
        }
        int n = 0;
        for (JsonElement e : a(sv, "service_address")) {
            JsonObject ad = e.getAsJsonObject();
            n++;
            if (i(ad, "service_address_id") == 0) {
                ad.addProperty("service_address_id", i(sv, "service_id") * 100 + n);
            }
        }
    }

    private static Object addService(Req r) {
        JsonObject u = r.user();
        if (i(u, "alumni_status") != 1) {
            throw new ApiError(130, "成为导师后才能发布服务");
        }
        r.need("service_title", "服务标题");
        JsonObject sv = r.st.insert("services", o("user_id", i(u, "user_id"), "alumni_id", i(u, "alumni_id"), "status", 0));
        copyServiceFields(r, sv);
        return o("servcie_id", i(sv, "service_id"), "service_id", i(sv, "service_id"), "status", 0);
    }

    private static JsonObject ownService(Req r, int id) {
        JsonObject u = r.user();
        JsonObject sv = r.st.need("services", id, "服务");
        if (i(sv, "user_id") != i(u, "user_id")) {
            throw new ApiError(403, "无权操作该服务");
        }
        return sv;
    }

    private static Object modifyService(Req r, int id) {
        JsonObject sv = ownService(r, id);
        boolean textChanged = (r.has("service_title") && !r.str("service_title").equals(s(sv, "service_title")))
                || (r.has("service_content") && !r.str("service_content").equals(s(sv, "service_content")));
        copyServiceFields(r, sv);
        if (textChanged) {
            sv.addProperty("status", 0);
        }
        return new JsonObject();
    }

    /** 10 = publish / resubmit (a failed one goes back under review, 0), 20 = suspend. */
    private static Object serviceStatus(Req r) {
        JsonObject sv = ownService(r, r.num("service_id"));
        int want = r.num("status");
        int now = i(sv, "status");
        if (want == 20) {
            if (now != 10) {
                throw new ApiError(131, "只有已发布的服务可以暂停");
            }
            sv.addProperty("status", 20);
        } else if (want == 10) {
            sv.addProperty("status", now == 20 ? 10 : 0);
        } else {
            throw new ApiError(400, "状态错误");
        }
        return new JsonObject();
    }

    /** Review of a service (done by staff on the real backend). */
    static void review(JsonObject sv, boolean approve) {
        sv.addProperty("status", approve ? 10 : 1);
    }

    private static Object saveCalendars(Req r) {
        JsonObject u = r.user();
        if (r.body.has("calendar") && r.body.get("calendar").isJsonArray()) {
            u.add("calendar", r.body.get("calendar").deepCopy());
        }
        if (r.body.has("weekly") && r.body.get("weekly").isJsonObject()) {
            u.add("weekly", r.body.get("weekly").deepCopy());
        }
        return o("calendar", a(u, "calendar"), "weekly", Store.obj(u, "weekly"));
    }

    static List<JsonObject> addresses(Store st, int uid) {
        return st.where("addresses", x -> i(x, "user_id") == uid);
    }

    private static void makeDefault(Store st, JsonObject ad) {
        for (JsonObject x : addresses(st, i(ad, "user_id"))) {
            x.addProperty("is_default", x == ad ? 1 : 0);
        }
    }

    private static Object addAddress(Req r) {
        JsonObject u = r.user();
        JsonObject ad = r.st.insert("addresses", o("user_id", i(u, "user_id"), "address", r.need("address", "地址"), "is_default", 0));
        if (r.num("is_default") == 1 || addresses(r.st, i(u, "user_id")).size() == 1) {
            makeDefault(r.st, ad);
        }
        return ad;
    }

    private static JsonObject ownAddress(Req r) {
        JsonObject u = r.user();
        JsonObject ad = r.st.need("addresses", r.id(0), "地址");
        if (i(ad, "user_id") != i(u, "user_id")) {
            throw new ApiError(403, "无权操作该地址");
        }
        return ad;
    }

    private static Object editAddress(Req r) {
        JsonObject ad = ownAddress(r);
        if (r.has("address") && !r.str("address").trim().isEmpty()) {
            ad.addProperty("address", r.str("address").trim());
        }
        if (r.has("is_default") && r.num("is_default") == 1) {
            makeDefault(r.st, ad);
        }
        return ad;
    }

    // ------------------------------------------------------------------ orders

    /** Service days start at midnight China time (UTC+8). */
    private static final long CHINA_OFFSET = 8 * 3600L;

    static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000L));
    }

    static void setStatus(Store st, JsonObject order, int code, String remark) {
        order.addProperty("order_status_code", code);
        order.addProperty("order_status_name", STATUS_NAMES[code]);
        JsonArray trace = a(order, "order_status_trace");
        trace.add(o("order_status_trace_id", trace.size() + 1, "status_code", code, "status_name", STATUS_NAMES[code],
                "status_date", date(Store.now()), "remark", remark == null ? "" : remark));
    }

    private static Object createOrder(Req r) {
        Store st = r.st;
        JsonObject u = r.user();
        JsonObject sv = st.need("services", r.num("service_id"), "服务");
        if (i(sv, "status") != 10) {
            throw new ApiError(140, "该服务暂不可预约");
        }
        if (i(sv, "user_id") == i(u, "user_id")) {
            throw new ApiError(141, "不能预约自己的服务");
        }
        int type = r.num("service_type_id") == 0 ? 1 : r.num("service_type_id");
        JsonObject price = null;
        for (JsonElement e : a(sv, "service_price")) {
            if (i(e.getAsJsonObject(), "service_type_id") == type) {
                price = e.getAsJsonObject();
            }
        }
        if (price == null) {
            throw new ApiError(142, "该服务不提供此服务方式");
        }
        double total = Store.d(price, "price");
        String address = r.str("service_address");
        if (address.isEmpty() && r.num("service_address_id") != 0) {
            for (JsonElement e : a(sv, "service_address")) {
                if (i(e.getAsJsonObject(), "service_address_id") == r.num("service_address_id")) {
                    address = s(e.getAsJsonObject(), "address");
                }
            }
        }
        JsonObject coupon = WalletApi.takeCoupon(st, u, r.str("bonus_item_code"), 30);
        double discount = coupon == null ? 0 : Math.min(total, Store.d(coupon, "bonus_value"));
        JsonObject order = o("service_id", i(sv, "service_id"), "service_title", s(sv, "service_title"),
                "alumni_user_id", i(sv, "user_id"), "alumni_id", i(sv, "alumni_id"), "customer_user_id", i(u, "user_id"),
                "service_type_id", type, "service_date", r.dbl("service_date") > 0 ? (long) r.dbl("service_date") : 0L,
                "service_address", address, "service_address_id", r.num("service_address_id"),
                "appointment_time", (long) r.dbl("appointment_time"),
                "customer_question", r.str("customer_question"), "customer_introduction", r.str("customer_introduction"),
                "channel_code", r.str("channel_code"), "total_price", total, "bonus_value", discount,
                "real_pay_value", total - discount, "is_alumni_confirm", 0, "is_alumni_confirm_service", 0,
                "remark", "", "bonus_item", coupon == null ? null : WalletApi.bonusView(coupon));
        st.insert("orders", order);
        order.addProperty("order_number", String.format("S%s%05d", new SimpleDateFormat("yyyyMMdd").format(new Date()), i(order, "order_id")));
        order.addProperty("chat_group_id", i(order, "order_id"));
        setStatus(st, order, 1, "");
        ContentApi.notify(st, i(sv, "user_id"), "新的预约", "您有新的服务预约：" + s(sv, "service_title"),
                "app://user_order?id=" + i(order, "order_id") + "&user_type=b");
        return o("order_id", i(order, "order_id"));
    }

    /** Order visible to its customer or its tutor. */
    static JsonObject viewableOrder(Req r, int id) {
        JsonObject u = r.user();
        JsonObject order = r.st.need("orders", id, "订单");
        if (i(order, "customer_user_id") != i(u, "user_id") && i(order, "alumni_user_id") != i(u, "user_id")) {
            throw new ApiError(403, "无权查看该订单");
        }
        return order;
    }

    static JsonObject customerOrder(Req r, int id) {
        JsonObject order = viewableOrder(r, id);
        if (i(order, "customer_user_id") != i(r.user(), "user_id")) {
            throw new ApiError(403, "只有下单用户可以操作");
        }
        return order;
    }

    static JsonObject alumniOrder(Req r, int id) {
        JsonObject order = viewableOrder(r, id);
        if (i(order, "alumni_user_id") != i(r.user(), "user_id")) {
            throw new ApiError(403, "只有导师可以操作");
        }
        return order;
    }

    static JsonObject orderView(Store st, JsonObject order) {
        JsonObject o = Store.pick(order, "order_number", "order_id", "service_id", "chat_group_id", "customer_introduction",
                "customer_question", "service_address", "total_price", "remark", "service_type_id", "order_status_code",
                "order_status_name", "service_title", "service_date", "real_pay_value", "alumni_id", "alumni_user_id",
                "customer_user_id", "is_alumni_confirm", "appointment_time", "bonus_item");
        o.addProperty("order_date", l(order, "created_at"));
        o.addProperty("start_time", l(order, "service_date"));
        o.addProperty("service_day", l(order, "service_date"));
        o.addProperty("user_need", s(order, "customer_question"));
        o.add("alumni", AccountApi.alumniView(st, st.get("users", i(order, "alumni_user_id"))));
        o.add("customer", ContentApi.imUser(st.get("users", i(order, "customer_user_id"))));
        return o;
    }

    static JsonObject orderDetail(Store st, JsonObject order) {
        JsonObject o = orderView(st, order);
        int code = i(order, "order_status_code");
        o.addProperty("is_alumni_confirm_service", i(order, "is_alumni_confirm_service"));
        o.addProperty("alumni_confirm_status", i(order, "is_alumni_confirm"));
        o.addProperty("appointment_date", date(l(order, "service_date") + l(order, "appointment_time")));
        JsonArray comments = commentsOfOrder(st, i(order, "order_id"));
        // the order page reads [the customer's comment, the master's reply]
        if (comments.size() > 0 && comments.get(0).getAsJsonObject().get("reply_comment").isJsonObject()) {
            comments.add(comments.get(0).getAsJsonObject().get("reply_comment"));
        }
        o.add("comment", comments);
        JsonArray stages = new JsonArray();
        for (String sName : Arrays.asList("提交预约", "导师确认", "支付", "服务", "评价")) {
            stages.add(sName);
        }
        o.add("order_stage_list", stages);
        o.addProperty("order_stage_desc", STATUS_NAMES[code]);
        o.add("order_stage_text", o("title", STATUS_NAMES[code], "desc", stageDesc(code)));
        o.add("order_status_trace", a(order, "order_status_trace"));
        o.addProperty("bonus_value", Store.money(Store.d(order, "bonus_value")));
        return o;
    }

    private static String stageDesc(int code) {
        switch (code) {
            case 1: return "请耐心等待导师确认预约";
            case 2: return "导师已接受预约，请尽快完成支付";
            case 3: return "订单已支付，请按约定时间进行服务";
            case 4: return "导师已确认服务完成，请确认";
            case 5: return "服务已完成，请评价本次服务";
            case 6: return "感谢您的评价";
            default: return "订单已关闭";
        }
    }

    private static Object orderList(Req r) {
        JsonObject u = r.user();
        int uid = i(u, "user_id");
        boolean tutor = r.str("type").equals("b");
        int tab = r.num("status");
        List<Integer> codes;
        if (tab == 3) {
            codes = tutor ? Arrays.asList(5, 6, 7, 9, 12) : Arrays.asList(6, 7, 9, 12);
        } else if (tutor) {
            codes = tab == 1 ? Arrays.asList(1, 8, 10, 11) : Arrays.asList(2, 3, 4);
        } else {
            // customer tabs as UserServiceOrdersAdapter shows them: ongoing (waiting, to pay, in service),
            // waiting for the review (service finished), done (reviewed or closed)
            codes = tab == 1 ? Arrays.asList(1, 2, 3, 8, 10, 11) : Arrays.asList(4, 5);
        }
        JsonArray out = new JsonArray();
        List<JsonObject> list = r.st.where("orders", x -> i(x, tutor ? "alumni_user_id" : "customer_user_id") == uid
                && (tab == 0 || codes.contains(i(x, "order_status_code"))));
        list.sort(Comparator.comparingInt((JsonObject x) -> i(x, "order_id")).reversed());
        for (JsonObject order : list) {
            out.add(orderView(r.st, order));
        }
        return out;
    }

    /** Either side may change it (the app offers it to the tutor); the agreed moment is kept as day + seconds into it. */
    private static Object changeTimeAddress(Req r) {
        JsonObject order = viewableOrder(r, r.id(0));
        int code = i(order, "order_status_code");
        if (code != 1 && code != 2 && code != 3) {
            throw new ApiError(3003, "订单当前不能修改时间和地点");
        }
        long at = (long) r.dbl("service_date");
        if (at > 0) {
            long day = Math.floorDiv(at + CHINA_OFFSET, 86400L) * 86400L - CHINA_OFFSET;
            order.addProperty("service_date", day);
            order.addProperty("appointment_time", at - day);
        }
        if (!r.str("service_address").isEmpty()) {
            order.addProperty("service_address", r.str("service_address"));
        }
        boolean byTutor = i(order, "alumni_user_id") == i(r.user(), "user_id");
        ContentApi.notify(r.st, i(order, byTutor ? "customer_user_id" : "alumni_user_id"), "订单变更",
                (byTutor ? "导师" : "用户") + "修改了服务时间或地点：" + s(order, "service_title"),
                "app://user_order?id=" + i(order, "order_id") + "&user_type=" + (byTutor ? "c" : "b"));
        return new JsonObject();
    }

    private static Object alumniConfirmOrder(Req r) {
        JsonObject order = alumniOrder(r, r.id(0));
        if (i(order, "order_status_code") != 1) {
            throw new ApiError(3004, "订单状态已变化");
        }
        boolean accept = r.num("action") != -1;
        order.addProperty("is_alumni_confirm", accept ? 1 : -1);
        order.addProperty("remark", r.str("remark"));
        setStatus(r.st, order, accept ? 2 : 7, r.str("remark"));
        if (!accept) {
            WalletApi.returnCoupon(r.st, order);
        } else if (Store.d(order, "real_pay_value") <= 0) {
            setStatus(r.st, order, 3, "优惠券抵扣");
            WalletApi.tutorIncoming(r.st, order);
        }
        ContentApi.notify(r.st, i(order, "customer_user_id"), accept ? "导师已接受预约" : "导师已拒绝预约",
                s(order, "service_title"), "app://user_order?id=" + i(order, "order_id") + "&user_type=c");
        return new JsonObject();
    }

    /** Cancel (21, customer), refund (23, tutor) or appeal (24, customer) with a reason. */
    private static Object abnormal(Req r) {
        int type = r.num("user_request_type");
        String reason = r.need("reason", "原因");
        JsonObject order;
        int code;
        if (type == 21) {
            order = customerOrder(r, r.id(0));
            code = i(order, "order_status_code");
            if (!Arrays.asList(1, 2, 3, 8, 10, 11).contains(code)) {
                throw new ApiError(3004, "订单当前不能取消");
            }
            if (code == 3) {
                refund(r.st, order);
            }
            WalletApi.returnCoupon(r.st, order);
            order.addProperty("remark", reason);
            setStatus(r.st, order, 9, reason);
            ContentApi.notify(r.st, i(order, "alumni_user_id"), "用户已取消订单", s(order, "service_title"),
                    "app://user_order?id=" + i(order, "order_id") + "&user_type=b");
        } else if (type == 23) {
            order = alumniOrder(r, r.id(0));
            if (i(order, "order_status_code") != 3) {
                throw new ApiError(3004, "只有已支付的订单可以退款");
            }
            refund(r.st, order);
            WalletApi.returnCoupon(r.st, order);
            order.addProperty("remark", reason);
            setStatus(r.st, order, 12, reason);
            ContentApi.notify(r.st, i(order, "customer_user_id"), "导师已退款", s(order, "service_title"),
                    "app://user_order?id=" + i(order, "order_id") + "&user_type=c");
        } else if (type == 24) {
            order = customerOrder(r, r.id(0));
            code = i(order, "order_status_code");
            if (code != 3 && code != 4) {
                throw new ApiError(3004, "订单当前不能申诉");
            }
            order.addProperty("appeal_reason", reason);
            setStatus(r.st, order, code, "申诉：" + reason);
        } else {
            throw new ApiError(400, "请求类型错误");
        }
        return new JsonObject();
    }

    /** Paid order closed before the service: the customer gets the payment back, the tutor's pending share goes. */
    private static void refund(Store st, JsonObject order) {
        if (Store.d(order, "real_pay_value") > 0) {
            WalletApi.credit(st, st.get("users", i(order, "customer_user_id")), Store.d(order, "real_pay_value"),
                    "服务订单退款 " + s(order, "order_number"));
        }
        JsonObject rec = st.get("income_records", i(order, "income_record_id"));
        if (rec != null && i(rec, "settled") == 0) {
            JsonObject tutor = st.get("users", i(rec, "user_id"));
            tutor.addProperty("incoming", Math.max(0, Math.round((Store.d(tutor, "incoming") - Store.d(rec, "net")) * 100) / 100.0));
            st.delete("income_records", i(rec, "custody_account_id"));
            order.remove("income_record_id");
        }
    }

    private static Object alumniConfirmService(Req r) {
        JsonObject order = alumniOrder(r, r.id(0));
        if (i(order, "order_status_code") != 3) {
            throw new ApiError(3004, "订单尚未支付或已完成");
        }
        order.addProperty("is_alumni_confirm_service", 1);
        setStatus(r.st, order, 4, "");
        ContentApi.notify(r.st, i(order, "customer_user_id"), "导师已确认服务完成", s(order, "service_title"),
                "app://user_order?id=" + i(order, "order_id") + "&user_type=c");
        return new JsonObject();
    }

    private static Object customerConfirm(Req r, int id) {
        JsonObject order = customerOrder(r, id);
        int code = i(order, "order_status_code");
        if (code != 3 && code != 4) {
            throw new ApiError(3004, "订单当前不能确认完成");
        }
        setStatus(r.st, order, 5, "");
        WalletApi.settleIncome(r.st, order);
        return new JsonObject();
    }

    private static Object payByBalance(Req r) {
        JsonObject u = r.user();
        JsonObject order = customerOrder(r, r.id(0));
        if (i(order, "order_status_code") != 2) {
            throw new ApiError(3002, "订单当前不能支付");
        }
        WalletApi.spend(r.st, u, Store.d(order, "real_pay_value"), "支付服务订单 " + s(order, "order_number"));
        setStatus(r.st, order, 3, "余额支付");
        WalletApi.tutorIncoming(r.st, order);
        ContentApi.notify(r.st, i(order, "alumni_user_id"), "订单已支付", s(order, "service_title"),
                "app://user_order?id=" + i(order, "order_id") + "&user_type=b");
        return new JsonObject();
    }

    // ------------------------------------------------------------------ comments

    static JsonObject commentView(Store st, JsonObject c) {
        JsonObject o = Store.pick(c, "comment_id", "content", "score", "order_id", "parent_id");
        o.addProperty("publish_date", l(c, "created_at"));
        JsonObject author = st.get("users", i(c, "user_id"));
        o.add("user", author == null ? o("nick_name", s(c, "nick_name"), "user_icon_url", "", "address", "")
                : AccountApi.userBrief(author));
        o.add("reply_comment", c.has("reply") ? c.get("reply") : null);
        return o;
    }

    static JsonArray commentsOf(Store st, int alumniUserId) {
        JsonArray out = new JsonArray();
        for (JsonObject c : st.where("comments", x -> i(x, "alumni_user_id") == alumniUserId)) {
            out.add(commentView(st, c));
        }
        return out;
    }

    static JsonArray commentsOfOrder(Store st, int orderId) {
        JsonArray out = new JsonArray();
        for (JsonObject c : st.where("comments", x -> i(x, "order_id") == orderId)) {
            out.add(commentView(st, c));
        }
        return out;
    }

    private static Object commentOrder(Req r) {
        JsonObject u = r.user();
        JsonObject order = customerOrder(r, r.num("order_id"));
        if (i(order, "order_status_code") != 5 && i(order, "order_status_code") != 4) {
            throw new ApiError(3005, "服务完成后才能评价");
        }
        int score = r.num("score");
        if (score < 1 || score > 5) {
            throw new ApiError(400, "请选择评分");
        }
        if (i(order, "order_status_code") == 4) {
            WalletApi.settleIncome(r.st, order);
        }
        r.st.insert("comments", o("order_id", i(order, "order_id"), "user_id", i(u, "user_id"),
                "alumni_user_id", i(order, "alumni_user_id"), "score", score, "content", r.str("content")));
        setStatus(r.st, order, 6, "");
        return orderView(r.st, order);
    }

    private static Object reply(Req r) {
        JsonObject u = r.user();
        JsonObject c = r.st.need("comments", r.num("parent_id"), "评论");
        if (i(c, "alumni_user_id") != i(u, "user_id")) {
            throw new ApiError(403, "只能回复对自己的评价");
        }
        c.add("reply", o("content", r.need("content", "回复内容"), "created_at", Store.now()));
        return AccountApi.alumniStatus(u);
    }

    private static Object masterCount(Req r) {
        JsonObject u = r.user();
        int uid = i(u, "user_id");
        List<JsonObject> mine = r.st.where("orders", x -> i(x, "alumni_user_id") == uid);
        int wait = 0;
        int progress = 0;
        int done = 0;
        for (JsonObject x : mine) {
            int c = i(x, "order_status_code");
            if (c == 1 || c == 8 || c == 10 || c == 11) {
                wait++;
            } else if (c >= 2 && c <= 4) {
                progress++;
            } else if (c == 5 || c == 6) {
                done++;
            }
        }
        return o("answerCount", r.st.where("answers", x -> i(x, "user_id") == uid).size(),
                "commentCount", r.st.where("comments", x -> i(x, "alumni_user_id") == uid).size(),
                "finishedOrderCount", done, "inProgressOrderCount", progress, "waitConfirmOrderCount", wait);
    }

    /** Followed school's services (list_type 1) or news (2), newer than last_update_time. */
    private static Object focusData(Req r) {
        r.user();
        int schoolId = r.num("school_id");
        long since = (long) r.dbl("last_update_time");
        JsonArray out = new JsonArray();
        if (r.num("list_type") == 2) {
            for (JsonObject n : r.st.where("news", x -> i(x, "school_id") == schoolId && l(x, "created_at") > since)) {
                out.add(n);
            }
        } else {
            for (JsonObject sv : r.st.where("services", x -> i(x, "status") == 10 && l(x, "created_at") > since
                    && i(r.st.get("users", i(x, "user_id")), "school_id") == schoolId)) {
                out.add(serviceView(r.st, sv, false));
            }
        }
        return out;
    }
}
