// Stand-in for the app's REST backend: courses (albums), micro-courses, their comments, share codes and VIP orders.
package com.welsario.stub.server;

import com.google.gson.JsonObject;
import com.welsario.stub.server.BackendServer.ApiError;
import com.welsario.stub.server.BackendServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.welsario.stub.server.Store.a;
import static com.welsario.stub.server.Store.d;
import static com.welsario.stub.server.Store.i;
import static com.welsario.stub.server.Store.l;
import static com.welsario.stub.server.Store.money;
import static com.welsario.stub.server.Store.o;
import static com.welsario.stub.server.Store.s;

final class CourseApi {

    private CourseApi() {
    }

    static void register(BackendServer b) {
        b.route("GET", "/v2/courses/{id}", CourseApi::courseDetail);
        b.route("GET", "/v2/courses/{id}/discount-price", CourseApi::discountPrice);
        b.route("GET", "/v2/courses/{id}/course-video", r -> {
            JsonObject c = r.st.need("courses", r.id(0), "课程");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject v : r.st.where("course_videos", x -> i(x, "course_id") == i(c, "course_id"))) {
                out.add(Store.pick(v, "course_video_id", "title", "is_free", "course_id"));
            }
            return r.page(out);
        });
        b.route("GET", "/v2/courses/{id}/course-video/{id2}/mudu-url", CourseApi::courseVideoUrl);
        b.route("POST", "/v2/course-orders", r -> createOrder(r, "course"));
        b.route("POST", "/v2/micro-course-orders", r -> createOrder(r, "micro"));
        b.route("POST", "/v2/course-orders/{id}/payment", CourseApi::payOrder);
        b.route("GET", "/v2/share-codes/{code}", r -> o("is_valid", shareOwner(r, r.var(0)) != null ? 1 : 0));
        b.route("GET", "/v2/micro-courses", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : r.st.list("micro_courses")) {
                out.add(o("course_video_id", i(m, "course_video_id"), "title", s(m, "title"), "brief", s(m, "brief"),
                        "banner", s(m, "banner"), "price", money(d(m, "price")), "type", i(m, "type"),
                        "user_name", s(m.getAsJsonObject("presenter"), "user_name"),
                        "action", "app://micro_course_details?id=" + i(m, "course_video_id")));
            }
            return r.page(out);
        });
        b.route("GET", "/v2/micro-courses/{id}", CourseApi::microDetail);
        b.route("GET", "/v2/micro-courses/{id}/comment", CourseApi::microComments);
        b.route("GET", "/v2/micro-courses/{id}/trail", r -> o("url", s(r.st.need("micro_courses", r.id(0), "课程"), "trail_url")));
        b.route("GET", "/v2/micro-courses/{id}/play", CourseApi::microPlay);
        b.route("POST", "/v2/comments", CourseApi::addComment);
        b.route("POST", "/v2/comments/{id}/thumb", r -> thumb(r, true));
        b.route("DELETE", "/v2/comments/{id}/thumb", r -> thumb(r, false));
        b.route("GET", "/v2/vip/price", r -> o("price", money(d(r.st.config, "vip_price"))));
        b.route("POST", "/v2/vip-orders", CourseApi::createVipOrder);
        b.route("POST", "/v2/vip-orders/payment", r -> {
            JsonObject vo = ownVipOrder(r);
            String subject = "会员开通 " + i(vo, "common_order_id");
            return "wxpay".equals(r.str("channel")) ? o("alipay", "", "wxpay", WalletApi.wxpay(subject, d(vo, "pay_amount")))
                    : o("alipay", WalletApi.alipay(subject, d(vo, "pay_amount")), "wxpay", null);
        });
        b.route("POST", "/v2/vip-orders/payment-with-balance", CourseApi::payVipByBalance);
    }

    static boolean isVip(JsonObject u) {
        return u != null && i(u, "vip_level") > 0 && l(u, "vip_end_at") > Store.now();
    }

    static boolean bought(Store st, JsonObject u, String kind, int courseId) {
        return u != null && st.first("course_orders", x -> i(x, "user_id") == i(u, "user_id") && s(x, "kind").equals(kind)
                && i(x, "course_id") == courseId && i(x, "order_status") == 3) != null;
    }

    static int purchaseCount(Store st, String kind, int courseId) {
        return st.where("course_orders", x -> s(x, "kind").equals(kind) && i(x, "course_id") == courseId
                && i(x, "order_status") == 3).size();
    }

    /** A user's share code: the first 4 characters of the uuid, upper case (the app checks codes of 4 characters). */
    static String shareCode(JsonObject u) {
        String uuid = s(u, "uuid");
        return uuid.substring(0, Math.min(4, uuid.length())).toUpperCase(Locale.US);
    }

    /** Share code = another user's code; null when nobody owns it or it is the caller's own. */
    static JsonObject shareOwner(Req r, String code) {
        if (code == null || code.trim().length() != 4) {
            return null;
        }
        JsonObject me = r.userOrNull();
        JsonObject owner = r.st.first("users", u -> shareCode(u).equalsIgnoreCase(code.trim()));
        return owner == null || owner == me ? null : owner;
    }

    private static Object courseDetail(Req r) {
        JsonObject c = r.st.need("courses", r.id(0), "课程");
        JsonObject me = r.userOrNull();
        int id = i(c, "course_id");
        JsonObject o = Store.pick(c, "course_id", "alumni_id", "banner", "created_at", "description", "keynote", "title",
                "presenter", "video_updated_at");
        o.addProperty("price", money(d(c, "price")));
        o.addProperty("original_price", money(d(c, "original_price")));
        int episodes = r.st.where("course_videos", x -> i(x, "course_id") == id).size();
        o.addProperty("current_episode", episodes);
        o.addProperty("total_episode", Math.max(episodes, i(c, "total_episode")));
        o.addProperty("is_purchase", bought(r.st, me, "course", id) ? 1 : 0);
        o.addProperty("purchase_count", purchaseCount(r.st, "course", id));
        o.addProperty("comment_count", r.st.where("course_comments", x -> i(x, "course_id") == id && s(x, "kind").equals("course")).size());
        o.addProperty("following_count", purchaseCount(r.st, "course", id));
        o.addProperty("share_code", me == null ? "" : shareCode(me));
        return o;
    }

    /** As the album page promises it: the share discount in whole yuan, from 10 up rounded down to tens. */
    private static double shareDiscount(Store st, double price) {
        int cheap = (int) (price * d(st.config, "share_discount"));
        return cheap >= 10 ? cheap / 10 * 10 : cheap;
    }

    private static Object discountPrice(Req r) {
        JsonObject c = r.st.need("courses", r.id(0), "课程");
        double value = shareDiscount(r.st, d(c, "price"));
        return o("value", money(value), "price", money(d(c, "price") - value));
    }

    private static Object courseVideoUrl(Req r) {
        JsonObject c = r.st.need("courses", r.id(0), "课程");
        JsonObject v = r.st.need("course_videos", r.id(1), "视频");
        if (i(v, "course_id") != i(c, "course_id")) {
            throw new ApiError(404, "视频不存在");
        }
        JsonObject me = r.userOrNull();
        if (i(v, "is_free") != 1 && !bought(r.st, me, "course", i(c, "course_id")) && !isVip(me)) {
            throw new ApiError(3010, "购买课程后才能观看");
        }
        return o("url", s(v, "url"));
    }

    private static Object createOrder(Req r, String kind) {
        Store st = r.st;
        JsonObject u = r.user();
        int courseId = r.num("course_id");
        JsonObject c = st.need(kind.equals("course") ? "courses" : "micro_courses", courseId, "课程");
        JsonObject done = st.first("course_orders", x -> i(x, "user_id") == i(u, "user_id") && s(x, "kind").equals(kind)
                && i(x, "course_id") == courseId && i(x, "order_status") == 3);
        if (done != null) {
            return o("course_order_id", i(done, "course_order_id"), "order_status", 3);
        }
        double price = d(c, "price");
        double share = 0;
        String code = r.str("share_code");
        if (kind.equals("course") && !code.isEmpty()) {
            if (shareOwner(r, code) == null) {
                throw new ApiError(180, "分享码无效");
            }
            share = shareDiscount(st, price);
        }
        JsonObject coupon = WalletApi.peekCoupon(st, u, r.str("bonus_code"), 50);
        double bonus = coupon == null ? 0 : Math.min(price - share, d(coupon, "bonus_value"));
        JsonObject order = st.insert("course_orders", o("user_id", i(u, "user_id"), "kind", kind, "course_id", courseId,
                "price", price, "share_code", code.toUpperCase(Locale.US), "share_value", share, "bonus_value", bonus,
                "bonus_code", coupon == null ? "" : s(coupon, "bonus_code"), "pay_amount", price - share - bonus, "order_status", 1));
        if (coupon != null) {
            WalletApi.useCoupon(coupon);
        }
        if (d(order, "pay_amount") <= 0) {
            order.addProperty("order_status", 3);
        }
        return o("course_order_id", i(order, "course_order_id"), "order_status", i(order, "order_status"),
                "pay_amount", money(d(order, "pay_amount")));
    }

    private static Object payOrder(Req r) {
        JsonObject u = r.user();
        JsonObject order = r.st.need("course_orders", r.id(0), "订单");
        if (i(order, "user_id") != i(u, "user_id")) {
            throw new ApiError(403, "无权操作该订单");
        }
        if (i(order, "order_status") == 3) {
            return o("order_status", 3);
        }
        if (!r.str("type").isEmpty() && !"balance".equals(r.str("type"))) {
            throw new ApiError(400, "课程仅支持余额支付");
        }
        WalletApi.spend(r.st, u, d(order, "pay_amount"), ("micro".equals(s(order, "kind")) ? "购买小课 " : "购买课程 ") + i(order, "course_id"));
        order.addProperty("order_status", 3);
        return o("order_status", 3);
    }

    private static Object microDetail(Req r) {
        JsonObject m = r.st.need("micro_courses", r.id(0), "课程");
        JsonObject me = r.userOrNull();
        int id = i(m, "course_video_id");
        boolean bought = bought(r.st, me, "micro", id);
        JsonObject o = Store.pick(m, "course_video_id", "title", "brief", "banner", "presenter", "play_count");
        o.addProperty("price", money(d(m, "price")));
        o.addProperty("is_purchase", bought ? 1 : 0);
        // 1 = the user has already commented on it (the app then offers no comment entry)
        o.addProperty("is_comment", me != null && r.st.first("course_comments", x -> i(x, "course_id") == id
                && s(x, "kind").equals("micro") && i(x, "user_id") == i(me, "user_id")) != null ? 1 : 0);
        o.addProperty("purchase_count", purchaseCount(r.st, "micro", id));
        return o;
    }

    private static Object microComments(Req r) {
        int id = i(r.st.need("micro_courses", r.id(0), "课程"), "course_video_id");
        JsonObject me = r.userOrNull();
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> list = r.st.where("course_comments", x -> i(x, "course_id") == id && s(x, "kind").equals("micro"));
        java.util.Collections.reverse(list);
        for (JsonObject c : list) {
            int cid = i(c, "comment_id");
            JsonObject author = r.st.get("users", i(c, "user_id"));
            out.add(o("comment_id", cid, "content", s(c, "content"), "created_at", l(c, "created_at"),
                    "is_thumb", me != null && Store.contains(a(me, "thumb_comments"), cid) ? 1 : 0,
                    "thumb_count", r.st.where("users", x -> Store.contains(a(x, "thumb_comments"), cid)).size(),
                    "user", author == null ? o("nick_name", "", "user_icon_url", "", "address", "") : AccountApi.userBrief(author)));
        }
        return r.page(out);
    }

    private static Object microPlay(Req r) {
        JsonObject m = r.st.need("micro_courses", r.id(0), "课程");
        JsonObject me = r.user();
        if (!bought(r.st, me, "micro", i(m, "course_video_id")) && !isVip(me)) {
            throw new ApiError(3010, "购买后才能观看完整视频");
        }
        m.addProperty("play_count", i(m, "play_count") + 1);
        return o("url", s(m, "play_url"));
    }

    private static Object addComment(Req r) {
        JsonObject u = r.user();
        String content = r.need("content", "评论内容");
        int courseId = r.num("course_id");
        String kind = "20".equals(r.str("type")) ? "micro" : "course";
        r.st.need(kind.equals("micro") ? "micro_courses" : "courses", courseId, "课程");
        if (kind.equals("micro") && !bought(r.st, u, kind, courseId) && !isVip(u)) {
            throw new ApiError(3011, "购买后才能评论");
        }
        r.st.insert("course_comments", o("course_id", courseId, "kind", kind, "user_id", i(u, "user_id"), "content", content));
        return new JsonObject();
    }

    private static Object thumb(Req r, boolean on) {
        JsonObject u = r.user();
        JsonObject c = r.st.need("course_comments", r.id(0), "评论");
        Store.toggle(a(u, "thumb_comments"), i(c, "comment_id"), on);
        return new JsonObject();
    }

    private static Object createVipOrder(Req r) {
        JsonObject u = r.user();
        double price = d(r.st.config, "vip_price");
        String code = r.str("share_code");
        double share = 0;
        if (!code.isEmpty()) {
            if (shareOwner(r, code) == null) {
                throw new ApiError(180, "分享码无效");
            }
            // the app's VIP rule: the share discount in whole yuan, above 10 rounded down to tens
            int cheap = (int) (price * d(r.st.config, "share_discount"));
            share = cheap > 10 ? cheap / 10 * 10 : cheap;
        }
        JsonObject vo = r.st.insert("vip_orders", o("user_id", i(u, "user_id"), "price", price, "share_code", code,
                "share_value", share, "pay_amount", price - share, "order_status", 1));
        return o("common_order_id", i(vo, "common_order_id"), "pay_amount", money(d(vo, "pay_amount")));
    }

    private static JsonObject ownVipOrder(Req r) {
        JsonObject u = r.user();
        JsonObject vo = r.st.need("vip_orders", r.num("common_order_id"), "订单");
        if (i(vo, "user_id") != i(u, "user_id")) {
            throw new ApiError(403, "无权操作该订单");
        }
        if (i(vo, "order_status") == 10) {
            throw new ApiError(3006, "该订单已支付");
        }
        return vo;
    }

    private static Object payVipByBalance(Req r) {
        JsonObject u = r.user();
        JsonObject vo = ownVipOrder(r);
        WalletApi.spend(r.st, u, d(vo, "pay_amount"), "开通会员");
        vo.addProperty("order_status", 10);
        long from = Math.max(Store.now(), l(u, "vip_end_at"));
        u.addProperty("vip_level", 1);
        u.addProperty("vip_end_at", from + 365L * 86400L);
        return o("order_status", 10, "end_at", l(u, "vip_end_at"));
    }
}
