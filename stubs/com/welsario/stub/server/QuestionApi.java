// Stand-in for the app's REST backend: questions, answers, question tags, tutor search and listen (answer) orders.
package com.welsario.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welsario.stub.server.BackendServer.ApiError;
import com.welsario.stub.server.BackendServer.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.welsario.stub.server.Store.a;
import static com.welsario.stub.server.Store.d;
import static com.welsario.stub.server.Store.i;
import static com.welsario.stub.server.Store.l;
import static com.welsario.stub.server.Store.o;
import static com.welsario.stub.server.Store.s;

final class QuestionApi {

    /** Question order states: 1 waiting for payment, 3 paid, 13 paid by coupon. */
    private QuestionApi() {
    }

    static void register(BackendServer b) {
        b.route("GET", "/v2/question-tags", r -> tagTree(r.st, false));
        b.route("GET", "/v2/question-tags/masters", r -> tagTree(r.st, true));
        b.route("GET", "/v2/user/question-enable", r -> {
            r.user();
            return o("can_post_question", 1, "remark", "");
        });
        b.route("POST", "/v2/questions", QuestionApi::create);
        b.route("GET", "/v2/questions", r -> r.page(homeQuestions(r.st, r.userOrNull(), r.str("list"))));
        b.route("GET", "/v2/questions/{id}", r -> questionView(r.st, visible(r, r.id(0)), r.userOrNull()));
        b.route("PUT", "/v2/questions/{id}", QuestionApi::edit);
        b.route("DELETE", "/v2/questions/{id}", QuestionApi::delete);
        b.route("POST", "/v2/questions/{id}/ignore", QuestionApi::ignore);
        b.route("POST", "/v2/questions/{id}/follows", r -> follow(r, true));
        b.route("DELETE", "/v2/questions/{id}/follows", r -> follow(r, false));
        b.route("POST", "/v2/questions/{id}/answers", QuestionApi::answer);
        b.route("POST", "/v2/questions/{id}/payment", QuestionApi::payInfo);
        b.route("POST", "/v2/questions/{id}/payment-with-balance", QuestionApi::payByBalance);
        b.route("POST", "/v2/answer-orders", QuestionApi::createListenOrder);
        b.route("GET", "/v2/answer-orders/payment", QuestionApi::listenPayInfo);
        b.route("POST", "/v2/answer-orders/{id}/payment-with-balance", QuestionApi::listenByBalance);
        b.route("GET", "/v2/answers/{id}/play-url", QuestionApi::playUrl);
        b.route("POST", "/v2/answers/{id}/thumbs", r -> thumb(r, true));
        b.route("DELETE", "/v2/answers/{id}/thumbs", r -> thumb(r, false));
        b.route("POST", "/v2/answers/{id}/rerecord-token", QuestionApi::rerecord);
        b.route("GET", "/v2/masters/by-tags", QuestionApi::mastersByTags);
        b.route("GET", "/v2/masters/search", QuestionApi::mastersSearch);
        // Not paged: the whole list of active tutors comes back at once, sorted by answer_count
        // with the highest first, whatever paging parameters the request carries.
        b.route("GET", "/v2/alumni-hot", r -> {
            List<JsonObject> list = activeMasters(r.st);
            list.sort(Comparator.comparingInt((JsonObject x) -> -i(x, "answer_count")));
            return Store.arr(list);
        });
        b.route("GET", "/v2/question-search", QuestionApi::search);
        b.route("GET", "/v2/user/questions", r -> {
            int uid = i(r.user(), "user_id");
            return r.page(views(r, r.st.where("questions", q -> i(q, "user_id") == uid)));
        });
        b.route("GET", "/v2/user/answered-questions", r -> {
            int uid = i(r.user(), "user_id");
            return r.page(views(r, r.st.where("questions", q -> !answersOf(r.st, i(q, "question_id"), uid).isEmpty())));
        });
        b.route("GET", "/v2/user/invited-questions", r -> {
            int uid = i(r.user(), "user_id");
            return r.page(views(r, r.st.where("questions", q -> Store.contains(a(q, "invite_alumni"), uid) && paid(q)
                    && !Store.contains(a(q, "ignored"), uid) && answersOf(r.st, i(q, "question_id"), uid).isEmpty())));
        });
        b.route("GET", "/v2/user/guess-like-questions", QuestionApi::guessLike);
        b.route("GET", "/v2/user/followed-questions", r -> {
            JsonObject u = r.user();
            return r.page(views(r, r.st.where("questions", q -> Store.contains(a(u, "follow_questions"), i(q, "question_id")))));
        });
        b.route("GET", "/v2/user/purchased-answers", r -> {
            JsonObject u = r.user();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject ao : r.st.where("answer_orders", x -> i(x, "user_id") == i(u, "user_id") && i(x, "order_status") == 3)) {
                JsonObject an = r.st.get("answers", i(ao, "answer_id"));
                if (an != null) {
                    out.add(purchasedView(r.st, an, u));
                }
            }
            return r.page(out);
        });
        b.route("GET", "/v2/alumni/{id}/answer", r -> {
            int uid = i(AccountApi.needAlumni(r.st, r.id(0)), "user_id");
            JsonObject me = r.userOrNull();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject an : r.st.where("answers", x -> i(x, "user_id") == uid)) {
                out.add(purchasedView(r.st, an, me));
            }
            return r.page(out);
        });
        b.route("GET", "/v2/user/question-setting", r -> AccountApi.alumniView(r.st, r.user()));
        b.route("POST", "/v2/user/question-setting", QuestionApi::saveSetting);
    }

    // ------------------------------------------------------------------ tags

    static JsonArray tagObjects(Store st, JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject t = st.get("question_tags", id.getAsInt());
            if (t != null) {
                out.add(t);
            }
        }
        return out;
    }

    /** {category:[names], <name>:[tags]}; for masters only tags some active tutor has. */
    private static JsonObject tagTree(Store st, boolean mastersOnly) {
        JsonObject out = new JsonObject();
        JsonArray names = new JsonArray();
        JsonObject map = new JsonObject();
        List<JsonObject> masters = st.where("users", u -> i(u, "alumni_status") == 1 && i(u, "question_active") == 1);
        for (JsonObject cat : st.where("question_tags", t -> i(t, "pid") == 0)) {
            JsonArray children = new JsonArray();
            for (JsonObject t : st.where("question_tags", x -> i(x, "pid") == i(cat, "question_tag_id") && i(x, "status") == 1)) {
                boolean used = !mastersOnly;
                for (JsonObject m : masters) {
                    used |= Store.contains(a(m, "question_tag"), i(t, "question_tag_id"));
                }
                if (used) {
                    children.add(t);
                }
            }
            if (children.size() > 0) {
                names.add(s(cat, "tag_name"));
                out.add(s(cat, "tag_name"), children);
                map.add(s(cat, "tag_name"), children);
            }
        }
        out.add("category", names);
        out.add("tags", map);
        return out;
    }

    // ------------------------------------------------------------------ views

    static boolean paid(JsonObject q) {
        int c = i(q, "order_status_code");
        return i(q, "type") == 1 || c == 3 || c == 13;
    }

    static List<JsonObject> answersOf(Store st, int questionId, int userId) {
        return st.where("answers", x -> i(x, "question_id") == questionId && (userId == 0 || i(x, "user_id") == userId));
    }

    static boolean purchased(Store st, JsonObject an, JsonObject me) {
        if (i(an, "is_free") == 1) {
            return true;
        }
        if (me == null) {
            return false;
        }
        int uid = i(me, "user_id");
        JsonObject q = st.get("questions", i(an, "question_id"));
        return i(an, "user_id") == uid || (q != null && i(q, "user_id") == uid)
                || st.first("answer_orders", x -> i(x, "answer_id") == i(an, "answer_id") && i(x, "user_id") == uid
                && i(x, "order_status") == 3) != null;
    }

    static JsonObject answerView(Store st, JsonObject an, JsonObject me) {
        JsonObject o = Store.pick(an, "answer_id", "content", "type", "cover_img_url", "fragment_url", "created_at",
                "duration", "play_count", "is_free", "upload_token", "amr_audio_url");
        int id = i(an, "answer_id");
        // Views always carry an empty play_url. A playable address comes only from GET
        // /v2/answers/{id}/play-url, which also decides between the full file and the preview.
        o.addProperty("play_url", "");
        o.addProperty("thumb_count", st.where("users", u -> Store.contains(a(u, "thumb_answers"), id)).size());
        o.addProperty("is_thumb", me != null && Store.contains(a(me, "thumb_answers"), id) ? 1 : 0);
        o.addProperty("is_purchase", purchased(st, an, me) ? 1 : 0);
        o.addProperty("order_status_code", purchased(st, an, me) ? 3 : 0);
        o.addProperty("answer_price", Store.money(d(an, "answer_price")));
        JsonObject q = st.get("questions", i(an, "question_id"));
        o.addProperty("answer_question_id", i(an, "question_id"));
        o.addProperty("answer_question_content", s(q, "content"));
        o.add("answer_alumni", AccountApi.alumniView(st, st.get("users", i(an, "user_id"))));
        // Fixed values: every answer is reported as read, with play_status 0, whoever asks.
        o.addProperty("is_read", true);
        o.addProperty("play_status", 0);
        return o;
    }

    private static JsonObject purchasedView(Store st, JsonObject an, JsonObject me) {
        JsonObject o = answerView(st, an, me);
        JsonObject q = st.get("questions", i(an, "question_id"));
        o.add("question", q == null ? null : questionBase(st, q, me));
        return o;
    }

    static JsonObject questionBase(Store st, JsonObject q, JsonObject me) {
        JsonObject o = Store.pick(q, "question_id", "content", "content_updated_at", "created_at", "type", "is_private",
                "invite_expired_at");
        int qid = i(q, "question_id");
        JsonArray tags = tagObjects(st, a(q, "tags"));
        o.add("tags", tags);
        o.addProperty("tag_name", tags.size() > 0 ? s(tags.get(0).getAsJsonObject(), "tag_name") : "");
        JsonObject asker = st.get("users", i(q, "user_id"));
        JsonObject user = AccountApi.userBrief(asker);
        if (i(q, "is_private") == 1 && (me == null || i(me, "user_id") != i(q, "user_id"))) {
            user = o("user_id", 0, "user_name", "匿名用户", "nick_name", "匿名用户", "user_icon_url", "");
        }
        o.add("user", user);
        JsonArray invited = new JsonArray();
        for (JsonElement id : a(q, "invite_alumni")) {
            JsonObject m = st.get("users", id.getAsInt());
            if (m != null) {
                invited.add(AccountApi.alumniView(st, m));
            }
        }
        o.add("invite_alumni", invited);
        o.addProperty("answer_count", answersOf(st, qid, 0).size());
        o.addProperty("follow_count", st.where("users", u -> Store.contains(a(u, "follow_questions"), qid)).size());
        return o;
    }

    /** Superset of QuestionAnswerEntity / MyAskRespondEntity / QuestionHomeEntity. */
    static JsonObject questionView(Store st, JsonObject q, JsonObject me) {
        JsonObject o = questionBase(st, q, me);
        int qid = i(q, "question_id");
        int uid = me == null ? 0 : i(me, "user_id");
        boolean own = uid == i(q, "user_id");
        List<JsonObject> answers = answersOf(st, qid, 0);
        JsonArray arr = new JsonArray();
        JsonObject hottest = null;
        JsonObject latest = null;
        for (JsonObject an : answers) {
            JsonObject v = answerView(st, an, me);
            arr.add(v);
            if (hottest == null || i(v, "thumb_count") > i(hottest, "thumb_count")) {
                hottest = v;
            }
            latest = v;
        }
        o.add("answer", arr);
        o.addProperty("is_answered", answers.isEmpty() ? 0 : 1);
        o.addProperty("is_follow", me != null && Store.contains(a(me, "follow_questions"), qid) ? 1 : 0);
        o.addProperty("is_free", i(q, "type") == 1 ? 1 : 0);
        o.addProperty("status", i(q, "order_status_code"));
        o.addProperty("order_status_code", i(q, "order_status_code"));
        o.addProperty("order_status_name", paid(q) ? (answers.isEmpty() ? "等待回答" : "已回答") : "待支付");
        o.addProperty("is_editable", own && answers.isEmpty() ? 1 : 0);
        o.addProperty("is_deletable", own && answers.isEmpty() && (i(q, "type") == 1 || !paid(q)) ? 1 : 0);
        o.addProperty("is_payable", own && !paid(q) ? 1 : 0);
        o.addProperty("total_amount", Store.money(d(q, "total_amount")));
        o.addProperty("real_pay_price", Store.money(d(q, "total_amount") - d(q, "bonus_value")));
        // bonus and answer_buy are always null in question views, even after a coupon paid for the
        // question.
        o.add("bonus", null);
        o.add("answer_buy", null);
        o.add("hottest_answer", hottest);
        o.add("hottest_answer_alumni", hottest == null ? null : hottest.get("answer_alumni"));
        o.add("latest_answer", latest);
        o.add("latest_answer_alumni", latest == null ? null : latest.get("answer_alumni"));
        o.addProperty("promote_image", s(q, "promote_image"));
        return o;
    }

    private static List<JsonObject> views(Req r, List<JsonObject> questions) {
        JsonObject me = r.userOrNull();
        List<JsonObject> out = new ArrayList<>();
        questions.sort(Comparator.comparingInt((JsonObject x) -> -i(x, "question_id")));
        for (JsonObject q : questions) {
            out.add(questionView(r.st, q, me));
        }
        return out;
    }

    /** Answered public questions (free ones and paid invitations), newest or by answers + follows. */
    static List<JsonObject> homeQuestions(Store st, JsonObject me, String list) {
        List<JsonObject> qs = st.where("questions", q -> paid(q) && i(q, "is_private") == 0
                && !answersOf(st, i(q, "question_id"), 0).isEmpty());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : qs) {
            out.add(questionView(st, q, me));
        }
        if ("hot".equals(list)) {
            out.sort(Comparator.comparingInt((JsonObject x) -> -(i(x, "answer_count") * 3 + i(x, "follow_count")))
                    .thenComparingInt(x -> -i(x, "question_id")));
        } else {
            out.sort(Comparator.comparingInt((JsonObject x) -> -i(x, "question_id")));
        }
        return out;
    }

    private static JsonObject visible(Req r, int id) {
        JsonObject q = r.st.need("questions", id, "问题");
        JsonObject me = r.userOrNull();
        int uid = me == null ? 0 : i(me, "user_id");
        if (!paid(q) && i(q, "user_id") != uid) {
            throw new ApiError(404, "问题不存在");
        }
        return q;
    }

    private static JsonObject own(Req r, int id) {
        JsonObject u = r.user();
        JsonObject q = r.st.need("questions", id, "问题");
        if (i(q, "user_id") != i(u, "user_id")) {
            throw new ApiError(403, "无权操作该问题");
        }
        return q;
    }

    // ------------------------------------------------------------------ questions

    private static Object create(Req r) {
        Store st = r.st;
        JsonObject u = r.user();
        String content = r.need("content", "问题内容");
        // Any type other than 2 becomes 1, a free public question. Such a question ignores
        // invite_alumni and is_private and is stored as already paid (3).
        int type = r.num("type") == 2 ? 2 : 1;
        JsonArray tags = new JsonArray();
        for (JsonElement t : r.arr("tags")) {
            tags.add(Integer.parseInt(t.getAsString()));
        }
        JsonArray invited = new JsonArray();
        double total = 0;
        if (type == 2) {
            for (JsonElement e : r.arr("invite_alumni")) {
                JsonObject m = AccountApi.needAlumni(st, Integer.parseInt(e.getAsString()));
                if (i(m, "question_active") != 1) {
                    throw new ApiError(150, s(m, "nick_name") + "暂不接受提问");
                }
                if (!Store.contains(invited, i(m, "user_id"))) {
                    invited.add(i(m, "user_id"));
                    total += d(m, "question_price");
                }
            }
            if (invited.size() == 0) {
                throw new ApiError(400, "请选择要邀请的导师");
            }
        }
        long now = Store.now();
        // invite_expired_at is stored 48 hours ahead. However, neither answer() nor the
        // invited-questions list reads it, so invitations here never lapse.
        JsonObject q = st.insert("questions", o("user_id", i(u, "user_id"), "content", content, "content_updated_at", now,
                "type", type, "is_private", type == 2 ? r.num("is_private") : 0, "tags", tags, "invite_alumni", invited,
                "total_amount", total, "bonus_value", 0, "order_status_code", type == 1 || total <= 0 ? 3 : 1,
                "invite_expired_at", now + 48 * 3600));
        return o("question_id", i(q, "question_id"), "is_free", type == 1 ? 1 : 0,
                "order_status_code", i(q, "order_status_code"), "total_amount", Store.money(total));
    }

    private static Object edit(Req r) {
        JsonObject q = own(r, r.id(0));
        if (!answersOf(r.st, i(q, "question_id"), 0).isEmpty()) {
            throw new ApiError(151, "已有回答的问题不能修改");
        }
        q.addProperty("content", r.need("content", "问题内容"));
        q.addProperty("content_updated_at", Store.now());
        return new JsonObject();
    }

    private static Object delete(Req r) {
        JsonObject q = own(r, r.id(0));
        if (!answersOf(r.st, i(q, "question_id"), 0).isEmpty() || (i(q, "type") == 2 && paid(q))) {
            throw new ApiError(152, "该问题不能删除");
        }
        r.st.delete("questions", i(q, "question_id"));
        return new JsonObject();
    }

    private static Object ignore(Req r) {
        JsonObject u = r.user();
        JsonObject q = r.st.need("questions", r.id(0), "问题");
        if (!Store.contains(a(q, "invite_alumni"), i(u, "user_id"))) {
            throw new ApiError(403, "您没有被邀请回答该问题");
        }
        Store.toggle(a(q, "ignored"), i(u, "user_id"), true);
        refundIfDeclined(r.st, q);
        return new JsonObject();
    }

    /** A paid invitation that every invited master declined, unanswered: the asker gets the payment back as income. */
    private static void refundIfDeclined(Store st, JsonObject q) {
        double paid = d(q, "total_amount") - d(q, "bonus_value");
        if (i(q, "type") != 2 || !paid(q) || i(q, "refunded") == 1 || paid <= 0
                || !answersOf(st, i(q, "question_id"), 0).isEmpty()) {
            return;
        }
        for (JsonElement id : a(q, "invite_alumni")) {
            if (!Store.contains(a(q, "ignored"), id.getAsInt())) {
                return;
            }
        }
        q.addProperty("refunded", 1);
        WalletApi.addIncome(st, st.get("users", i(q, "user_id")), paid, WalletApi.INCOME_REFUND, true,
                o("question_id", i(q, "question_id"), "content", s(q, "content"), "question_order_number", "Q" + i(q, "question_id"),
                        "answer_order_number", "", "tag", tagObjects(st, a(q, "tags"))));
    }

    private static Object follow(Req r, boolean on) {
        JsonObject u = r.user();
        JsonObject q = visible(r, r.id(0));
        Store.toggle(a(u, "follow_questions"), i(q, "question_id"), on);
        return new JsonObject();
    }

    /** Creates the answer record; the media goes to the upload service with the returned token. */
    private static Object answer(Req r) {
        Store st = r.st;
        JsonObject u = r.user();
        JsonObject q = visible(r, r.id(0));
        int uid = i(u, "user_id");
        if (i(u, "alumni_status") != 1) {
            throw new ApiError(160, "只有导师可以回答问题");
        }
        if (i(q, "type") == 2 && !Store.contains(a(q, "invite_alumni"), uid)) {
            throw new ApiError(161, "您没有被邀请回答该问题");
        }
        if (!answersOf(st, i(q, "question_id"), uid).isEmpty()) {
            throw new ApiError(162, "您已经回答过该问题");
        }
        String kind = r.str("type");
        int id = st.seq.get("answers") + 1;
        // the media URLs stay empty ("still processing") until the upload service has the file
        JsonObject an = st.insert("answers", o("answer_id", id, "question_id", i(q, "question_id"), "user_id", uid,
                "type", "video".equals(kind) ? 2 : 1, "duration", r.num("duration"), "content", "",
                "upload_token", "", "media_url", "", "fragment_url", "", "amr_audio_url", "",
                "cover_img_url", "", "play_count", 0, "is_free", i(q, "type") == 1 ? 1 : 0,
                "answer_price", d(st.config, "listen_price")));
        an.addProperty("upload_token", mediaToken(st, an));
        if (i(q, "type") == 2) {
            // The income for an answer is the answering tutor's question_price as it stands now,
            // not the price summed into total_amount when the question was asked. Each invited
            // tutor who answers gets their own price, and none of it is split.
            double share = d(q, "total_amount") > 0 ? d(u, "question_price") : 0;
            if (share > 0) {
                WalletApi.addIncome(st, u, share, WalletApi.INCOME_ANSWER, true, o("question_id", i(q, "question_id"), "content", s(q, "content"),
                        "question_order_number", "Q" + i(q, "question_id"), "answer_order_number", "Q" + i(q, "question_id"),
                        "tag", tagObjects(st, a(q, "tags"))));
            }
        }
        ContentApi.notify(st, i(q, "user_id"), "您的问题有了新回答", s(q, "content"),
                "app://question_detail?id=" + i(q, "question_id"));
        return answerView(st, an, u);
    }

    /** Upload token for an answer's media; the stored file becomes its play URL, a preview cut of it the trial. */
    private static String mediaToken(Store st, JsonObject an) {
        String prefix = "answer-" + i(an, "answer_id") + "-" + Long.toHexString(System.nanoTime());
        return UploadService.token(prefix, name -> {
            synchronized (st) {
                int dot = name.lastIndexOf('.');
                an.addProperty("media_url", "/media/" + name);
                an.addProperty("fragment_url", "/media/" + (dot < 0 ? name + "-preview" : name.substring(0, dot) + "-preview" + name.substring(dot)));
                an.addProperty("upload_token", "");
            }
        });
    }

    private static Object payInfo(Req r) {
        JsonObject u = r.user();
        JsonObject q = own(r, r.id(0));
        if (paid(q)) {
            throw new ApiError(3006, "该问题已支付");
        }
        double total = d(q, "total_amount");
        JsonObject coupon = WalletApi.peekCoupon(r.st, u, r.str("bonus_code"), 20);
        double discount = coupon == null ? 0 : Math.min(total, d(coupon, "bonus_value"));
        // A coupon worth at least the total pays the whole invitation at once: the question
        // becomes 13 (paid by coupon) with no payment step. For example, a total of 30 and a
        // coupon of 50 give a discount of 30 and status 13.
        if (coupon != null && discount >= total) {
            WalletApi.useCoupon(coupon);
            q.addProperty("bonus_value", discount);
            q.addProperty("order_status_code", 13);
            return o("status", 13, "payment_info", o("alipay", "", "wxpay", null));
        }
        String subject = "提问邀请 " + i(q, "question_id");
        // Only the payment data for the chosen channel is produced, with wxpay when asked and
        // alipay otherwise. Nothing in this file later moves the question out of state 1 for these
        // channels.
        JsonObject info = "wxpay".equals(r.str("payment_channel"))
                ? o("alipay", "", "wxpay", WalletApi.wxpay(subject, total - discount))
                : o("alipay", WalletApi.alipay(subject, total - discount), "wxpay", null);
        return o("status", 1, "payment_info", info);
    }

    private static Object payByBalance(Req r) {
        JsonObject u = r.user();
        JsonObject q = own(r, r.id(0));
        if (paid(q)) {
            throw new ApiError(3006, "该问题已支付");
        }
        double total = d(q, "total_amount");
        JsonObject coupon = WalletApi.peekCoupon(r.st, u, r.str("bonus_code"), 20);
        double discount = coupon == null ? 0 : Math.min(total, d(coupon, "bonus_value"));
        WalletApi.spend(r.st, u, total - discount, "提问邀请 " + i(q, "question_id"));
        if (coupon != null) {
            WalletApi.useCoupon(coupon);
        }
        q.addProperty("bonus_value", discount);
        q.addProperty("order_status_code", 3);
        for (JsonElement id : a(q, "invite_alumni")) {
            ContentApi.notify(r.st, id.getAsInt(), "有人邀请您回答问题", s(q, "content"),
                    "app://question_detail?id=" + i(q, "question_id"));
        }
        return new JsonObject();
    }

    // ------------------------------------------------------------------ listen orders

    private static Object createListenOrder(Req r) {
        Store st = r.st;
        JsonObject u = r.user();
        JsonObject an = st.need("answers", r.num("answer_id"), "回答");
        if (purchased(st, an, u)) {
            return o("answer_order_id", 0, "order_status", 3);
        }
        double price = d(an, "answer_price");
        JsonObject coupon = WalletApi.peekCoupon(st, u, r.str("bonus_code"), 10);
        double discount = coupon == null ? 0 : Math.min(price, d(coupon, "bonus_value"));
        JsonObject ao = st.insert("answer_orders", o("user_id", i(u, "user_id"), "answer_id", i(an, "answer_id"),
                "question_id", i(an, "question_id"), "price", price, "bonus_value", discount,
                "bonus_code", coupon == null ? "" : s(coupon, "bonus_code"), "order_status", 1));
        // A listen order whose coupon covers the price is paid on creation. It comes back with
        // order_status 3 and a total_amount of 0.00.
        if (price - discount <= 0) {
            if (coupon != null) {
                WalletApi.useCoupon(coupon);
            }
            listenPaid(st, ao, an);
        }
        return o("answer_order_id", i(ao, "answer_order_id"), "order_status", i(ao, "order_status"),
                "total_amount", Store.money(price - discount));
    }

    private static void listenPaid(Store st, JsonObject ao, JsonObject an) {
        ao.addProperty("order_status", 3);
        double paid = d(ao, "price") - d(ao, "bonus_value");
        if (paid > 0) {
            JsonObject q = st.get("questions", i(an, "question_id"));
            WalletApi.addIncome(st, st.get("users", i(an, "user_id")), paid, WalletApi.INCOME_LISTEN, true, o("question_id", i(an, "question_id"),
                    "content", s(q, "content"), "answer_order_number", "A" + i(ao, "answer_order_id"),
                    "question_order_number", "A" + i(ao, "answer_order_id"), "tag", tagObjects(st, a(q, "tags"))));
        }
    }

    private static JsonObject ownListenOrder(Req r, int id) {
        JsonObject u = r.user();
        JsonObject ao = r.st.need("answer_orders", id, "订单");
        if (i(ao, "user_id") != i(u, "user_id")) {
            throw new ApiError(403, "无权操作该订单");
        }
        if (i(ao, "order_status") == 3) {
            throw new ApiError(3006, "该订单已支付");
        }
        return ao;
    }

    private static Object listenPayInfo(Req r) {
        JsonObject ao = ownListenOrder(r, r.num("answer_order_id"));
        double amount = d(ao, "price") - d(ao, "bonus_value");
        String subject = "偷听回答 " + i(ao, "answer_id");
        // pay_type 2 returns the wxpay data as it is. Any other value returns the alipay data
        // wrapped as a plain JSON string.
        return r.num("pay_type") == 2 ? WalletApi.wxpay(subject, amount) : new com.google.gson.JsonPrimitive(WalletApi.alipay(subject, amount));
    }

    private static Object listenByBalance(Req r) {
        JsonObject u = r.user();
        JsonObject ao = ownListenOrder(r, r.id(0));
        if (!r.str("bonus_code").isEmpty() && s(ao, "bonus_code").isEmpty()) {
            JsonObject coupon = WalletApi.peekCoupon(r.st, u, r.str("bonus_code"), 10);
            if (coupon != null) {
                ao.addProperty("bonus_code", s(coupon, "bonus_code"));
                ao.addProperty("bonus_value", Math.min(d(ao, "price"), d(coupon, "bonus_value")));
            }
        }
        WalletApi.spend(r.st, u, d(ao, "price") - d(ao, "bonus_value"), "偷听回答 " + i(ao, "answer_id"));
        JsonObject coupon = WalletApi.peekCoupon(r.st, u, s(ao, "bonus_code"), 10);
        if (coupon != null) {
            WalletApi.useCoupon(coupon);
        }
        listenPaid(r.st, ao, r.st.get("answers", i(ao, "answer_id")));
        return new JsonObject();
    }

    private static Object playUrl(Req r) {
        JsonObject an = r.st.need("answers", r.id(0), "回答");
        JsonObject me = r.userOrNull();
        boolean full = purchased(r.st, an, me);
        // play_count only rises on full plays, that is for free answers or ones the caller owns,
        // asked or bought. Preview plays leave it unchanged.
        if (full) {
            an.addProperty("play_count", i(an, "play_count") + 1);
        }
        return o("play_url", full ? s(an, "media_url") : s(an, "fragment_url"), "amr_audio_url", s(an, "amr_audio_url"),
                "is_purchase", full ? 1 : 0);
    }

    private static Object thumb(Req r, boolean on) {
        JsonObject u = r.user();
        JsonObject an = r.st.need("answers", r.id(0), "回答");
        Store.toggle(a(u, "thumb_answers"), i(an, "answer_id"), on);
        return new JsonObject();
    }

    private static Object rerecord(Req r) {
        JsonObject u = r.user();
        JsonObject an = r.st.need("answers", r.id(0), "回答");
        if (i(an, "user_id") != i(u, "user_id")) {
            throw new ApiError(403, "只能重录自己的回答");
        }
        an.addProperty("duration", r.num("duration"));
        an.addProperty("upload_token", mediaToken(r.st, an));
        return answerView(r.st, an, u);
    }

    // ------------------------------------------------------------------ tutors and search

    static List<JsonObject> activeMasters(Store st) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : st.where("users", x -> i(x, "alumni_status") == 1 && i(x, "question_active") == 1)) {
            out.add(AccountApi.alumniView(st, u));
        }
        return out;
    }

    private static Object mastersByTags(Req r) {
        List<Integer> wanted = new ArrayList<>();
        for (JsonElement e : r.arr("q")) {
            wanted.add(Integer.parseInt(e.getAsString()));
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : r.st.where("users", x -> i(x, "alumni_status") == 1 && i(x, "question_active") == 1)) {
            boolean match = wanted.isEmpty();
            for (int t : wanted) {
                match |= Store.contains(a(u, "question_tag"), t);
            }
            if (match) {
                out.add(AccountApi.alumniView(r.st, u));
            }
        }
        return r.page(out);
    }

    private static Object mastersSearch(Req r) {
        String q = r.str("q").trim().toLowerCase();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : activeMasters(r.st)) {
            String text = (s(v, "nick_name") + " " + s(v, "school") + " " + s(v, "school_major") + " "
                    + s(v, "question_instro") + " " + v.get("question_tag")).toLowerCase();
            if (q.isEmpty() || text.contains(q)) {
                out.add(v);
            }
        }
        return r.page(out);
    }

    private static Object search(Req r) {
        String q = r.str("q").trim().toLowerCase();
        List<JsonObject> out = new ArrayList<>();
        // An empty or blank q gives an empty result here. mastersSearch instead lists every active
        // tutor when q is empty.
        for (JsonObject x : r.st.where("questions", x -> paid(x) && i(x, "is_private") == 0)) {
            if (!q.isEmpty() && s(x, "content").toLowerCase().contains(q)) {
                out.add(questionView(r.st, x, r.userOrNull()));
            }
        }
        return r.page(out);
    }

    /** Public questions sharing a tag with the user's questions or expertise, not asked by the user. */
    private static Object guessLike(Req r) {
        JsonObject u = r.user();
        int uid = i(u, "user_id");
        JsonArray likes = a(u, "question_tag").deepCopy();
        for (JsonObject q : r.st.where("questions", x -> i(x, "user_id") == uid)) {
            likes.addAll(a(q, "tags"));
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : r.st.where("questions", x -> paid(x) && i(x, "is_private") == 0 && i(x, "user_id") != uid)) {
            boolean match = likes.size() == 0;
            for (JsonElement t : a(q, "tags")) {
                match |= Store.contains(likes, t.getAsInt());
            }
            if (match) {
                out.add(questionView(r.st, q, u));
            }
        }
        out.sort(Comparator.comparingLong((JsonObject x) -> -l(x, "created_at")));
        // Not paged: at most the ten newest matches come back, by created_at.
        return Store.arr(out.subList(0, Math.min(10, out.size())));
    }

    /**
     * Stores the caller's tutor settings as they come in, and tags must parse as integers. An
     * active value other than 1 leaves the tutor out of every tutor list and tag tree above.
     */
    private static Object saveSetting(Req r) {
        JsonObject u = r.user();
        if (i(u, "alumni_status") != 1) {
            throw new ApiError(130, "成为导师后才能设置问答");
        }
        double price = r.dbl("price");
        if (price < 0) {
            throw new ApiError(400, "价格错误");
        }
        u.addProperty("question_instro", r.str("introduction"));
        u.addProperty("question_price", price);
        JsonArray tags = new JsonArray();
        for (JsonElement t : r.arr("tags")) {
            tags.add(Integer.parseInt(t.getAsString()));
        }
        u.add("question_tag", tags);
        u.addProperty("question_active", r.num("active"));
        return new JsonObject();
    }
}
