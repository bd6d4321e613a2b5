// Stand-in for the app's REST backend: accounts, captcha codes, login, binding, alumni (tutor) profiles and albums.
package com.welsario.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welsario.stub.server.BackendServer.ApiError;
import com.welsario.stub.server.BackendServer.Req;

import java.util.List;
import java.util.Random;
import java.util.UUID;

import static com.welsario.stub.server.Store.a;
import static com.welsario.stub.server.Store.i;
import static com.welsario.stub.server.Store.o;
import static com.welsario.stub.server.Store.obj;
import static com.welsario.stub.server.Store.s;

final class AccountApi {

    private static final Random RANDOM = new Random();

    private AccountApi() {
    }

    /**
     * Binds each method and path to a handler on b; paths with {id} are read back inside the
     * handlers with r.id(0).
     */
    static void register(BackendServer b) {
        b.route("POST", "/v1/captcha/sms", r -> sendCode(r, r.need("mobile", "手机号")));
        b.route("POST", "/v1/captcha/email", r -> sendCode(r, r.need("email", "邮箱")));
        // The two check routes only report validity as 1 or 0 and leave the code in st.codes, so a
        // later call that checks the same code still finds it.
        b.route("POST", "/v1/captcha/sms/check", r -> o("is_valid", codeValid(r.st, r.str("mobile"), r.str("code")) ? 1 : 0));
        b.route("POST", "/v1/captcha/email/check", r -> o("is_valid", codeValid(r.st, r.str("email"), r.str("code")) ? 1 : 0));
        // The account is trimmed before lookup, as register and login trim theirs.
        b.route("POST", "/v1/user/account-exist", r -> o("is_exist", r.st.userByAccount(r.str("account").trim()) != null ? 1 : 0));
        b.route("POST", "/v1/user/register", AccountApi::registerUser);
        b.route("POST", "/v1/user/login", AccountApi::login);
        b.route("POST", "/v2/user/fast-login", AccountApi::fastLogin);
        b.route("POST", "/v1/user/third-login", AccountApi::thirdLogin);
        b.route("POST", "/v1/user/reset-password-by-code", AccountApi::resetPassword);
        b.route("PUT", "/v2/user/password", AccountApi::changePassword);
        b.route("POST", "/v1/user/bind-account", AccountApi::bindAccount);
        b.route("POST", "/v1/user/third-bind", r -> thirdBind(r, false));
        b.route("POST", "/v2/user/third-bind/switch", r -> thirdBind(r, true));
        b.route("POST", "/v1/user/third-unbind", AccountApi::thirdUnbind);
        b.route("PUT", "/v2/user/third-bind", AccountApi::putThirdBind);
        // Answers a bare JSON true or false rather than an object: true only when a non-empty
        // openid equals the caller's wechat_openid. The isEmpty test keeps an empty openid from
        // matching a user whose wechat_openid is still the empty default.
        b.route("GET", "/v2/user/wechat-bound", r -> new com.google.gson.JsonPrimitive(
                !r.str("openid").isEmpty() && r.str("openid").equals(s(r.user(), "wechat_openid"))));
        b.route("GET", "/v2/user/vip", AccountApi::vip);
        b.route("POST", "/v1/user/update-info", AccountApi::updateInfo);
        // The kind becomes "type" followed by the request's type, so type 3 gives a key starting
        // "type3-".
        b.route("POST", "/v1/upload/token", r -> o("token", uploadToken("type" + r.str("type"))));
        // Each call appends the event string, and repeats are kept.
        b.route("POST", "/v2/user/events", r -> {
            JsonObject u = r.user();
            a(u, "events").add(r.str("event"));
            return new JsonObject();
        });
        b.route("GET", "/v2/user/center-count", AccountApi::centerCount);
        // alumni (tutor) status, application and profile
        b.route("GET", "/v2/user/alumni-status", r -> alumniStatus(r.user()));
        b.route("GET", "/v2/user/alumni-apply-enable", AccountApi::applyEnable);
        b.route("POST", "/v2/user/alumni-application", r -> apply(r, false));
        b.route("PUT", "/v2/user/alumni-application", r -> apply(r, true));
        b.route("POST", "/v2/user/alumni-info", AccountApi::alumniInfo);
        b.route("GET", "/v2/user/alumni", r -> alumniHome(r, r.user()));
        // The {id} may be either a tutor's user id or their alumni_id; needAlumni tries both.
        b.route("GET", "/v2/alumni/{id}", r -> alumniHome(r, needAlumni(r.st, r.id(0))));
        b.route("POST", "/v2/alumni/{id}/follow", r -> followAlumni(r, true));
        b.route("DELETE", "/v2/alumni/{id}/follow", r -> followAlumni(r, false));
        // The tutor is picked by the aid request value, not by a path segment.
        b.route("GET", "/v2/alumni-card", AccountApi::alumniCard);
        // album
        b.route("GET", "/v2/user/album", r -> Store.arr(albums(r.st, i(r.user(), "user_id"))));
        b.route("GET", "/v2/user/album/token", r -> {
            r.user();
            return o("upload_token", uploadToken("album"));
        });
        b.route("POST", "/v2/user/album", AccountApi::addAlbum);
        b.route("PUT", "/v2/user/album/{id}", AccountApi::coverAlbum);
        // Deletes by the album's own id once ownAlbum has checked that the caller owns it, and
        // answers an empty array. When the cover is deleted, no other album is made the cover.
        b.route("DELETE", "/v2/user/album/{id}", r -> {
            JsonObject al = ownAlbum(r);
            r.st.delete("albums", i(al, "album_id"));
            return new JsonArray();
        });
    }

    // ------------------------------------------------------------------ users

    static void fillUserDefaults(JsonObject u) {
        // Only keys the user lacks are filled, so this can run again on a stored user without
        // overwriting any value.
        String[][] defaults = {{"country_code", "+86"}, {"mobile", ""}, {"email", ""}, {"password", ""},
                {"nick_name", "用户" + i(u, "user_id")}, {"user_icon_url", ""}, {"user_signature", ""}, {"address", ""},
                {"pay_password", ""}, {"wechat_openid", ""}, {"school_degree", ""}, {"school_major", ""}, {"resume", ""},
                {"bkg_img_url", ""}, {"question_instro", ""}, {"question_price", "0.00"}, {"alumni_remark", ""}};
        for (String[] kv : defaults) {
            if (!u.has(kv[0])) {
                u.addProperty(kv[0], kv[1]);
            }
        }
        String[] zeros = {"gender", "vip_level", "vip_end_at", "balance", "income", "incoming", "password_free",
                "school_id", "question_active", "alumni_id"};
        for (String k : zeros) {
            if (!u.has(k)) {
                u.addProperty(k, 0);
            }
        }
        // -1 marks a user who has never applied. apply sets 0 (pending), and review sets 1 (tutor)
        // or 2 (rejected).
        if (!u.has("alumni_status")) {
            u.addProperty("alumni_status", -1);
        }
        // A 12-character hex id: a random UUID with its dashes removed, cut to its first 12
        // characters.
        if (!u.has("uuid")) {
            u.addProperty("uuid", UUID.randomUUID().toString().replace("-", "").substring(0, 12));
        }
        if (!u.has("im_token")) {
            // the IM stand-in signs in with the token as the IM id, and the app's IM ids are user ids
            u.addProperty("im_token", u.get("user_id").getAsString());
        }
        for (String k : new String[]{"bind_list", "question_tag", "follow_schools", "follow_alumni", "follow_questions",
                "thumb_answers", "thumb_comments", "calendar", "events"}) {
            a(u, k);
        }
        obj(u, "third");
        JsonObject weekly = obj(u, "weekly");
        // The schedule is built only when is_on is missing, so a stored schedule keeps its day
        // values. A new schedule has every day, is_on and type at 0.
        if (!weekly.has("is_on")) {
            for (String d : new String[]{"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"}) {
                weekly.addProperty(d, 0);
            }
            weekly.addProperty("is_on", 0);
            weekly.addProperty("type", 0);
        }
    }

    static JsonObject newUser(Store st, String mobile, String countryCode, String email, String password) {
        JsonObject u = o("mobile", mobile, "country_code", countryCode.isEmpty() ? "+86" : countryCode,
                "email", email, "password", password);
        st.insert("users", u);
        String name = !mobile.isEmpty() ? (mobile.length() > 4 ? mobile.substring(mobile.length() - 4) : mobile)
                : (email.contains("@") ? email.substring(0, email.indexOf('@')) : email);
        u.addProperty("nick_name", "用户" + name);
        fillUserDefaults(u);
        return u;
    }

    /** UserInfoEntity as the login answers carry it. */
    static JsonObject userInfo(Store st, JsonObject u, String token) {
        JsonObject o = Store.pick(u, "user_id", "alumni_id", "alumni_status", "vip_level", "country_code", "mobile", "email",
                "im_token", "nick_name", "gender", "user_icon_url", "user_signature", "address", "uuid", "bind_list");
        o.addProperty("token", token);
        o.addProperty("dev_id", 0);
        o.addProperty("wechat", s(u, "wechat_openid"));
        // dev_id is always 0. hasPassword is 1 only when a password is stored, so a user made by
        // SMS or a third-party sign-in, whose password is "", reports 0.
        o.addProperty("hasPassword", s(u, "password").isEmpty() ? 0 : 1);
        JsonObject third = obj(u, "third");
        // platform and puid come from the first key of third, which is the earliest added, since
        // Gson keeps insertion order. A user linked to several platforms therefore reports only
        // one, and with none both are empty and thirdPlatform is false.
        String platform = third.size() > 0 ? third.keySet().iterator().next() : "";
        o.addProperty("platform", platform);
        o.addProperty("puid", platform.isEmpty() ? "" : s(third, platform));
        // msg_count is the size of the whole messages table; it is not filtered by user.
        o.addProperty("msg_count", st.list("messages").size());
        o.addProperty("thirdPlatform", third.size() > 0);
        return o;
    }

    private static Object sendCode(Req r, String target) {
        // A zero-padded six-digit code: nextInt giving 4821 yields "004821". A new code for the
        // same trimmed target replaces the old one. The code is also printed to standard output.
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        r.st.codes.put(target.trim(), code);
        System.out.println("[backend stand-in] code for " + target + ": " + code);
        return new JsonObject();
    }

    static boolean codeValid(Store st, String target, String code) {
        String c = st.codes.get(target.trim());
        // The target is trimmed here as in sendCode, and the code is trimmed too. An empty code
        // never matches, and a target with no code sent gives false.
        return c != null && !code.isEmpty() && c.equals(code.trim());
    }

    /**
     * Each caller here runs this before changing any user, so a wrong code leaves the stored data
     * as it was.
     */
    static void checkCode(Store st, String target, String code) {
        if (!codeValid(st, target, code)) {
            throw new ApiError(1001, "验证码错误");
        }
    }

    /**
     * The mobile wins when both a mobile and an email are sent, and existing users are checked
     * before a new one is made. No captcha code is checked on this route.
     */
    private static Object registerUser(Req r) {
        String mobile = r.str("mobile").trim();
        String email = r.str("email").trim();
        String account = mobile.isEmpty() ? email : mobile;
        if (account.isEmpty()) {
            throw new ApiError(400, "请填写手机号或邮箱");
        }
        String password = r.need("password", "密码");
        if (r.st.userByAccount(account) != null) {
            throw new ApiError(110, "该账号已注册");
        }
        JsonObject u = newUser(r.st, mobile, r.str("country_code"), email, password);
        return userInfo(r.st, u, r.st.issueToken(u));
    }

    private static Object login(Req r) {
        // The mobile is used when non-empty, otherwise the email. The stored password must be
        // non-empty and match exactly, so a user made without a password (by SMS or a third-party
        // sign-in) always gets 116 here.
        String account = !r.str("mobile").isEmpty() ? r.str("mobile") : r.str("email");
        JsonObject u = r.st.userByAccount(account.trim());
        if (u == null) {
            throw new ApiError(111, "账号不存在");
        }
        if (s(u, "password").isEmpty() || !s(u, "password").equals(r.str("password"))) {
            throw new ApiError(116, "账号或密码错误");
        }
        return userInfo(r.st, u, r.st.issueToken(u));
    }

    /** Login by SMS code; an unknown number registers. */
    private static Object fastLogin(Req r) {
        // The code is checked first and then removed from st.codes. Only after that is an unknown
        // number registered, with an empty email and password.
        String mobile = r.need("mobile", "手机号");
        checkCode(r.st, mobile, r.str("verify_code"));
        r.st.codes.remove(mobile);
        JsonObject u = r.st.userByAccount(mobile);
        if (u == null) {
            u = newUser(r.st, mobile, r.str("country_code"), "", "");
        }
        return userInfo(r.st, u, r.st.issueToken(u));
    }

    private static Object thirdLogin(Req r) {
        String platform = r.need("platform", "平台");
        String puid = r.need("puid", "账号");
        // A user is found by the puid stored under third for this platform. A first sign-in makes
        // a new user with no mobile, email or password, and copies in the profile fields that were
        // sent.
        JsonObject u = r.st.first("users", x -> puid.equals(s(obj(x, "third"), platform)));
        if (u == null) {
            u = newUser(r.st, "", "", "", "");
            obj(u, "third").addProperty(platform, puid);
            a(u, "bind_list").add(platform);
            if (!r.str("nick_name").isEmpty()) {
                u.addProperty("nick_name", r.str("nick_name"));
            }
            u.addProperty("user_icon_url", r.str("user_icon_url"));
            u.addProperty("address", r.str("address"));
            u.addProperty("gender", r.num("gender"));
        }
        JsonObject info = userInfo(r.st, u, r.st.issueToken(u));
        // This happens on every third-party sign-in until a mobile is bound, not only on the
        // first.
        if (s(u, "mobile").isEmpty()) {
            // the account and its token come along, so the app can bind a phone to it
            throw new ApiError(113, "请先绑定手机号", info);
        }
        return info;
    }

    private static Object resetPassword(Req r) {
        // The account is looked up before the code is checked, so an unknown account gets 111
        // whatever code is sent.
        String account = !r.str("mobile").isEmpty() ? r.str("mobile") : r.str("email");
        JsonObject u = r.st.userByAccount(account.trim());
        if (u == null) {
            throw new ApiError(111, "账号不存在");
        }
        checkCode(r.st, account.trim(), r.str("code"));
        r.st.codes.remove(account.trim());
        u.addProperty("password", r.need("password", "新密码"));
        return o("reset_password", "1");
    }

    private static Object changePassword(Req r) {
        JsonObject u = r.user();
        // A user with no stored password can set one without old_password; otherwise old_password
        // must match exactly.
        if (!s(u, "password").isEmpty() && !s(u, "password").equals(r.str("old_password"))) {
            throw new ApiError(116, "原密码错误");
        }
        u.addProperty("password", r.need("new_password", "新密码"));
        return new JsonObject();
    }

    private static Object bindAccount(Req r) {
        JsonObject u = r.user();
        String mobile = r.str("mobile").trim();
        String email = r.str("email").trim();
        String account = mobile.isEmpty() ? email : mobile;
        if (account.isEmpty()) {
            throw new ApiError(400, "请填写手机号或邮箱");
        }
        // The account may already belong to this same user, so binding it again is allowed; only
        // another user's ownership is refused, and that is checked before the code. A mobile wins
        // over an email, and country_code changes only when one is sent.
        JsonObject other = r.st.userByAccount(account);
        if (other != null && other != u) {
            throw new ApiError(114, "该账号已绑定其他用户");
        }
        checkCode(r.st, account, r.str("code"));
        r.st.codes.remove(account);
        if (!mobile.isEmpty()) {
            u.addProperty("mobile", mobile);
            if (!r.str("country_code").isEmpty()) {
                u.addProperty("country_code", r.str("country_code"));
            }
        } else {
            u.addProperty("email", email);
        }
        return new JsonObject();
    }

    private static Object thirdBind(Req r, boolean takeOver) {
        JsonObject u = r.user();
        String platform = r.need("platform", "平台");
        String puid = r.need("puid", "账号");
        // Looks for any user already holding this puid on the platform. On the switch route
        // (takeOver), that user loses the link instead of the request failing.
        JsonObject other = r.st.first("users", x -> puid.equals(s(obj(x, "third"), platform)));
        if (other != null && other != u) {
            if (!takeOver) {
                throw new ApiError(114, "该第三方账号已绑定其他用户");
            }
            obj(other, "third").remove(platform);
            removeString(a(other, "bind_list"), platform);
        }
        obj(u, "third").addProperty(platform, puid);
        // Removing before adding keeps bind_list free of duplicates when the same platform is
        // bound again.
        removeString(a(u, "bind_list"), platform);
        a(u, "bind_list").add(platform);
        return new JsonObject();
    }

    private static Object thirdUnbind(Req r) {
        JsonObject u = r.user();
        String platform = r.need("platform", "平台");
        // Unbinding a platform that is not bound changes nothing and raises no error.
        obj(u, "third").remove(platform);
        removeString(a(u, "bind_list"), platform);
        return new JsonObject();
    }

    private static Object putThirdBind(Req r) {
        JsonObject u = r.user();
        // wechat_openid and union_id are overwritten even when empty. The third link is added only
        // when third_puid is sent, under "wechat" when third_plat_name is missing.
        String openid = r.str("mp_openid");
        String puid = r.str("third_puid");
        String platform = r.str("third_plat_name").isEmpty() ? "wechat" : r.str("third_plat_name");
        u.addProperty("wechat_openid", openid);
        if (!puid.isEmpty()) {
            obj(u, "third").addProperty(platform, puid);
            removeString(a(u, "bind_list"), platform);
            a(u, "bind_list").add(platform);
        }
        u.addProperty("union_id", r.str("union_id"));
        return new JsonObject();
    }

    static void removeString(JsonArray arr, String v) {
        // Walks backwards so that removing an element does not shift the ones still to be checked;
        // every match is removed.
        for (int k = arr.size() - 1; k >= 0; k--) {
            if (arr.get(k).getAsString().equals(v)) {
                arr.remove(k);
            }
        }
    }

    private static Object vip(Req r) {
        JsonObject u = r.user();
        // An expired VIP is demoted on read, which stores level 0 and keeps vip_end_at. For
        // example, level 2 with an end time before now answers level 0.
        if (i(u, "vip_level") > 0 && Store.l(u, "vip_end_at") < Store.now()) {
            u.addProperty("vip_level", 0);
        }
        return o("vip_level", i(u, "vip_level"), "end_at", Store.l(u, "vip_end_at"), "action", "app://course_list");
    }

    private static Object updateInfo(Req r) {
        JsonObject u = r.user();
        // Only fields present in the request are changed, so an omitted field keeps its value
        // while one sent empty is cleared.
        for (String k : new String[]{"nick_name", "user_signature", "user_icon_url", "address"}) {
            if (r.has(k)) {
                u.addProperty(k, r.str(k));
            }
        }
        if (r.has("gender")) {
            u.addProperty("gender", r.num("gender"));
        }
        return new JsonObject();
    }

    static String uploadToken(String kind) {
        // The key is the kind, a dash and the first 16 hex characters of a random UUID, such as
        // "album-" followed by 16 characters.
        return UploadService.token(kind + "-" + UUID.randomUUID().toString().replace("-", "").substring(0, 16), null);
    }

    private static Object centerCount(Req r) {
        JsonObject u = r.user();
        int uid = i(u, "user_id");
        // follow_count adds the followed tutors and the followed schools together.
        return o("order_count", r.st.where("orders", x -> i(x, "customer_user_id") == uid).size(),
                "question_count", r.st.where("questions", x -> i(x, "user_id") == uid).size(),
                "coupon_count", r.st.where("user_coupons", x -> i(x, "user_id") == uid).size(),
                "follow_count", a(u, "follow_alumni").size() + a(u, "follow_schools").size());
    }

    // ------------------------------------------------------------------ alumni

    static JsonObject needAlumni(Store st, int userId) {
        // The id is tried first as the user id of an approved tutor, then as the alumni_id of one;
        // anything else gives 404. Since apply sets alumni_id to the user's own id, both lookups
        // usually reach the same user.
        JsonObject u = st.get("users", userId);
        if (u == null || i(u, "alumni_status") != 1) {
            u = st.first("users", x -> i(x, "alumni_id") == userId && i(x, "alumni_status") == 1);
        }
        if (u == null) {
            throw new ApiError(404, "导师不存在");
        }
        return u;
    }

    static JsonObject alumniStatus(JsonObject u) {
        // is_read and user_status are always 1 here.
        return o("alumni_id", i(u, "alumni_id"), "alumni_status", i(u, "alumni_status"), "is_read", 1,
                "user_status", 1, "user_icon_url", s(u, "user_icon_url"), "remark", s(u, "alumni_remark"));
    }

    private static Object applyEnable(Req r) {
        int status = i(r.user(), "alumni_status");
        if (status == 0) {
            return o("can_post_alumni", 0, "remark", "您的申请正在审核中");
        }
        if (status == 1) {
            return o("can_post_alumni", 0, "remark", "您已经是导师了");
        }
        return o("can_post_alumni", 1, "remark", "");
    }

    private static Object apply(Req r, boolean again) {
        JsonObject u = r.user();
        int status = i(u, "alumni_status");
        // POST (again false) is refused while pending (0) or approved (1), and PUT (again true) is
        // allowed only after a rejection (2). A user who never applied (-1) can POST but not PUT.
        if (again ? status != 2 : (status == 0 || status == 1)) {
            throw new ApiError(120, again ? "当前状态不能重新提交" : "您已提交过申请");
        }
        String realName = r.need("real_name", "真实姓名");
        // The whole body except token is kept as the application, with a submit time added. The
        // status becomes pending, alumni_id becomes the user's own id, and any remark from an
        // earlier review is cleared.
        JsonObject app = r.body.deepCopy();
        app.remove("token");
        app.addProperty("submitted_at", Store.now());
        u.add("application", app);
        u.addProperty("alumni_status", 0);
        u.addProperty("alumni_id", i(u, "user_id"));
        u.addProperty("alumni_remark", "");
        u.addProperty("real_name", realName);
        int schoolId = r.num("school_id");
        u.addProperty("school_id", schoolId);
        u.addProperty("school_name", r.str("school_name"));
        u.addProperty("school_major", r.str("major"));
        u.addProperty("school_degree", r.str("qualification"));
        if (!r.str("user_icon_url").isEmpty()) {
            u.addProperty("user_icon_url", r.str("user_icon_url"));
        }
        return alumniStatus(u);
    }

    /** Decides an application (done by staff on the real backend). */
    static void review(JsonObject u, boolean approve, String remark) {
        // No route calls this here. approve gives status 1 and anything else gives 2, which lets
        // the user resubmit with PUT.
        u.addProperty("alumni_status", approve ? 1 : 2);
        u.addProperty("alumni_remark", remark == null ? "" : remark);
    }

    private static Object alumniInfo(Req r) {
        JsonObject u = r.user();
        for (String k : new String[]{"resume", "address", "nick_name", "question_instro", "bkg_img_url"}) {
            if (r.has(k)) {
                u.addProperty(k, r.str(k));
            }
        }
        return new JsonObject();
    }

    static String schoolName(Store st, JsonObject u) {
        // A school found in the schools table gives its school_name_zh; otherwise the school_name
        // stored at application is used.
        JsonObject school = st.get("schools", i(u, "school_id"));
        return school != null ? s(school, "school_name_zh") : s(u, "school_name");
    }

    /** Superset view of a tutor (Alumni, AskAnswerAlumni, QuestionMastersEntity, AlumniHome ...). */
    static JsonObject alumniView(Store st, JsonObject u) {
        int uid = i(u, "user_id");
        JsonObject o = Store.pick(u, "alumni_id", "user_id", "nick_name", "user_icon_url", "bkg_img_url", "school_id",
                "school_degree", "school_major", "address", "gender", "user_signature", "uuid", "resume",
                "question_active", "question_instro");
        o.addProperty("user_name", s(u, "nick_name"));
        o.addProperty("school", schoolName(st, u));
        o.addProperty("service_addr", s(u, "address"));
        // The price is sent twice, as question_price and as price, both formatted by Store.money.
        o.addProperty("question_price", Store.money(Store.d(u, "question_price")));
        o.addProperty("price", Store.money(Store.d(u, "question_price")));
        o.addProperty("status", i(u, "alumni_status"));
        o.addProperty("is_read", 0);
        o.addProperty("order", 0);
        o.addProperty("vid", s(u, "vid"));
        o.addProperty("video_url", s(u, "video_url"));
        List<JsonObject> scores = st.where("comments", c -> i(c, "alumni_user_id") == uid && i(c, "score") > 0);
        int total = 0;
        for (JsonObject c : scores) {
            total += i(c, "score");
        }
        o.addProperty("total_score", total);
        // Only comments with a positive score count. With none, the average shows 5.0; otherwise
        // it is the total over the count to one decimal, so scores 5, 4 and 4 give 13/3 = 4.3.
        // Locale.US keeps the decimal point a dot.
        o.addProperty("average_score", scores.isEmpty() ? "5.0" : String.format(java.util.Locale.US, "%.1f", (double) total / scores.size()));
        // Counts only services with status 10, the same status alumniHome shows to other users.
        o.addProperty("service_count", st.where("services", x -> i(x, "user_id") == uid && i(x, "status") == 10).size());
        o.addProperty("answer_count", st.where("answers", x -> i(x, "user_id") == uid).size());
        o.add("question_tag", QuestionApi.tagObjects(st, a(u, "question_tag")));
        o.add("user", userBrief(u));
        return o;
    }

    static JsonObject userBrief(JsonObject u) {
        JsonObject o = Store.pick(u, "user_id", "nick_name", "user_icon_url", "address", "gender", "user_signature");
        o.addProperty("user_name", s(u, "nick_name"));
        return o;
    }

    private static Object alumniHome(Req r, JsonObject u) {
        Store st = r.st;
        int uid = i(u, "user_id");
        JsonObject me = r.userOrNull();
        JsonObject o = new JsonObject();
        o.add("alumni", alumniView(st, u));
        o.add("user", userBrief(u));
        JsonArray schools = new JsonArray();
        JsonObject school = st.get("schools", i(u, "school_id"));
        if (school != null) {
            schools.add(ContentApi.schoolBase(school));
        }
        o.add("school", schools);
        JsonArray services = new JsonArray();
        // A tutor viewing their own page sees services of every status; anyone else, including a
        // signed-out caller, sees only status 10.
        boolean self = me != null && i(me, "user_id") == uid;
        for (JsonObject sv : st.where("services", x -> i(x, "user_id") == uid && (self || i(x, "status") == 10))) {
            services.add(ServiceApi.serviceView(st, sv, false));
        }
        o.add("service", services);
        o.add("album", Store.arr(albums(st, uid)));
        JsonArray answers = new JsonArray();
        for (JsonObject an : st.where("answers", x -> i(x, "user_id") == uid)) {
            answers.add(QuestionApi.answerView(st, an, me));
        }
        o.add("answer", answers);
        o.add("comment", ServiceApi.commentsOf(st, uid));
        // is_follow is about the caller. follow_count checks every user's follow_alumni for this
        // tutor's user_id.
        o.addProperty("is_follow", me != null && Store.contains(a(me, "follow_alumni"), uid) ? 1 : 0);
        o.addProperty("follow_count", st.where("users", x -> Store.contains(a(x, "follow_alumni"), uid)).size());
        return o;
    }

    private static Object followAlumni(Req r, boolean on) {
        JsonObject me = r.user();
        JsonObject u = needAlumni(r.st, r.id(0));
        // Follows are stored by the tutor's user_id, even when the path held the alumni_id.
        Store.toggle(a(me, "follow_alumni"), i(u, "user_id"), on);
        return new JsonObject();
    }

    private static Object alumniCard(Req r) {
        JsonObject u = needAlumni(r.st, r.num("aid"));
        int uid = i(u, "user_id");
        JsonObject o = new JsonObject();
        o.add("alumni", alumniView(r.st, u));
        int plays = 0;
        // play_count is the sum of play_count over the tutor's answers.
        for (JsonObject an : r.st.where("answers", x -> i(x, "user_id") == uid)) {
            plays += i(an, "play_count");
        }
        o.addProperty("play_count", plays);
        o.addProperty("answer_count", r.st.where("answers", x -> i(x, "user_id") == uid).size());
        o.add("tags", QuestionApi.tagObjects(r.st, a(u, "question_tag")));
        JsonObject school = r.st.get("schools", i(u, "school_id"));
        o.add("school", school == null ? new JsonObject() : ContentApi.schoolBase(school));
        return o;
    }

    // ------------------------------------------------------------------ album

    static List<JsonObject> albums(Store st, int uid) {
        return st.where("albums", x -> i(x, "user_id") == uid);
    }

    private static Object addAlbum(Req r) {
        JsonObject u = r.user();
        // The user's first album becomes the cover; later ones are added with is_cover 0.
        JsonObject al = o("user_id", i(u, "user_id"), "image_url", r.need("image_url", "图片"),
                "is_cover", albums(r.st, i(u, "user_id")).isEmpty() ? 1 : 0);
        return r.st.insert("albums", al);
    }

    private static JsonObject ownAlbum(Req r) {
        JsonObject u = r.user();
        JsonObject al = r.st.need("albums", r.id(0), "照片");
        // Ownership is compared by user_id, and another user's album gives 403.
        if (i(al, "user_id") != i(u, "user_id")) {
            throw new ApiError(403, "无权操作");
        }
        return al;
    }

    private static Object coverAlbum(Req r) {
        JsonObject al = ownAlbum(r);
        // Setting is_cover to 1 first clears it on every album of the owner, so at most one album
        // is the cover. Setting 0 clears only this one, which can leave no cover at all. The
        // answer is the owner's full album list.
        if (r.num("is_cover") == 1) {
            for (JsonObject x : albums(r.st, i(al, "user_id"))) {
                x.addProperty("is_cover", 0);
            }
        }
        al.addProperty("is_cover", r.num("is_cover"));
        return Store.arr(albums(r.st, i(al, "user_id")));
    }
}
