// Stand-in for the app's REST backend: balance and income ledger, payout accounts, withdrawals, top-ups,
// pay password, coupons and third-party payment payloads (which never mark anything paid).
package com.welsario.stub.server;

import com.google.gson.JsonObject;
import com.welsario.stub.server.BackendServer.ApiError;
import com.welsario.stub.server.BackendServer.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import static com.welsario.stub.server.Store.d;
import static com.welsario.stub.server.Store.i;
import static com.welsario.stub.server.Store.l;
import static com.welsario.stub.server.Store.money;
import static com.welsario.stub.server.Store.o;
import static com.welsario.stub.server.Store.s;

final class WalletApi {

    /**
     * Kinds of income record (income_type): 1 service, 2 answer to an invitation, 3 listen share, 20 invitation
     * refunded (the invited masters declined), 4 withdrawal, 5 moved into the balance. The app groups them by
     * "type": 1 service order, 2 listen order (and refunds of the asker's question order), 3 invited answer.
     */
    static final int INCOME_SERVICE = 1;
    static final int INCOME_ANSWER = 2;
    static final int INCOME_LISTEN = 3;
    static final int INCOME_WITHDRAW = 4;
    static final int INCOME_TO_BALANCE = 5;
    static final int INCOME_REFUND = 20;

    static String incomeTypeName(int incomeType) {
        switch (incomeType) {
            case INCOME_SERVICE:
                return "服务收入";
            case INCOME_ANSWER:
                return "问答收入";
            case INCOME_LISTEN:
                return "偷听分成";
            case INCOME_WITHDRAW:
                return "提现";
            case INCOME_TO_BALANCE:
                return "转入余额";
            default:
                return "约答退款";
        }
    }

    /** The app's record type of an income kind (its detail screens choose by it). */
    static int appType(int incomeType) {
        switch (incomeType) {
            case INCOME_SERVICE:
                return 1;
            case INCOME_LISTEN:
            case INCOME_REFUND:
                return 2;
            case INCOME_ANSWER:
                return 3;
            default:
                return incomeType;
        }
    }

    private WalletApi() {
    }

    static void register(BackendServer b) {
        b.route("POST", "/v1/wallet/balance", r -> wallet(r.user()));
        b.route("GET", "/v2/user/wallet", r -> wallet(r.user()));
        b.route("POST", "/v2/user/balance", r -> o("current_amount", money(d(r.user(), "balance"))));
        b.route("GET", "/v2/user/income", r -> o("amount", money(d(r.user(), "income"))));
        b.route("GET", "/v2/user/balance-records", r -> {
            int uid = i(r.user(), "user_id");
            return r.page(newestFirst(r.st.where("balance_records", x -> i(x, "user_id") == uid)));
        });
        b.route("GET", "/v2/user/income-records", r -> incomeRecords(r, true));
        b.route("GET", "/v2/user/incoming-records", r -> incomeRecords(r, false));
        b.route("POST", "/v1/wallet/accounts", r -> Store.arr(accounts(r.st, i(r.user(), "user_id"))));
        b.route("POST", "/v2/user/accounts", WalletApi::addAccount);
        b.route("POST", "/v1/wallet/accounts/remove", WalletApi::removeAccount);
        b.route("POST", "/v1/wallet/withdraw", WalletApi::withdraw);
        b.route("POST", "/v1/wallet/withdraw-history", r -> {
            int uid = i(r.user(), "user_id");
            return Store.arr(newestFirst(r.st.where("withdrawals", x -> i(x, "user_id") == uid)));
        });
        b.route("POST", "/v1/wallet/card-info", WalletApi::cardInfo);
        b.route("POST", "/v2/user/recharge/wechat", r -> o("payment_info",
                o("wxpay", wxpay("余额充值", positive(r, "amount")), "alipay", "")));
        b.route("POST", "/v2/user/recharge/alipay", r -> o("payment_info",
                o("alipay", alipay("余额充值", positive(r, "amount")), "wxpay", null)));
        b.route("POST", "/v2/user/recharge/income", WalletApi::incomeToBalance);
        // pay password
        b.route("GET", "/v2/user/pay-password", r -> o("is_password_set", !s(r.user(), "pay_password").isEmpty()));
        b.route("POST", "/v2/user/pay-password", r -> setPayPassword(r, false));
        b.route("POST", "/v2/user/pay-password/reset", r -> setPayPassword(r, true));
        b.route("POST", "/v2/user/pay-password/change", r -> {
            JsonObject u = r.user();
            if (s(u, "pay_password").isEmpty() || !s(u, "pay_password").equals(r.str("old_password"))) {
                throw new ApiError(170, "原支付密码错误");
            }
            u.addProperty("pay_password", checkedPayPassword(r));
            return new JsonObject();
        });
        b.route("POST", "/v2/user/pay-password/check", r -> {
            JsonObject u = r.user();
            return o("is_password_valid", !s(u, "pay_password").isEmpty() && s(u, "pay_password").equals(r.str("old_password")));
        });
        b.route("GET", "/v2/user/password-free", r -> o("password_free_payment", i(r.user(), "password_free")));
        b.route("POST", "/v2/user/password-free", r -> {
            JsonObject u = r.user();
            if (s(u, "pay_password").isEmpty()) {
                throw new ApiError(171, "请先设置支付密码");
            }
            u.addProperty("password_free", r.num("password_free_payment") == 1 ? 1 : 0);
            return new JsonObject();
        });
        // coupons
        b.route("GET", "/v2/user/coupons", WalletApi::coupons);
        b.route("GET", "/v2/user/coupons/exchange", WalletApi::exchange);
        b.route("GET", "/v2/user/coupons/share-bonus", WalletApi::shareBonus);
    }

    // ------------------------------------------------------------------ ledger

    static JsonObject wallet(JsonObject u) {
        return o("available_amount", money(d(u, "income")), "incoming_amount", money(d(u, "incoming")),
                "current_amount", money(d(u, "balance")));
    }

    static List<JsonObject> newestFirst(List<JsonObject> list) {
        java.util.Collections.reverse(list);
        list.sort(Comparator.comparingLong((JsonObject x) -> -l(x, "created_at")));
        return list;
    }

    private static double positive(Req r, String key) {
        double v = r.dbl(key);
        if (v <= 0) {
            throw new ApiError(400, "请输入正确的金额");
        }
        return v;
    }

    private static void balanceRecord(Store st, JsonObject u, double amount, String remark) {
        st.insert("balance_records", o("user_id", i(u, "user_id"), "amount", (amount > 0 ? "+" : "") + money(amount),
                "current_amount", money(d(u, "balance")), "remark", remark));
    }

    /** Takes money from the balance; 3001 when it is not enough. */
    static void spend(Store st, JsonObject u, double amount, String remark) {
        if (amount <= 0) {
            return;
        }
        double balance = d(u, "balance");
        if (balance + 1e-9 < amount) {
            throw new ApiError(3001, "余额不足");
        }
        u.addProperty("balance", Math.round((balance - amount) * 100) / 100.0);
        balanceRecord(st, u, -amount, remark);
    }

    static void credit(Store st, JsonObject u, double amount, String remark) {
        u.addProperty("balance", Math.round((d(u, "balance") + amount) * 100) / 100.0);
        balanceRecord(st, u, amount, remark);
    }

    /** Books a tutor's share; settled goes to the withdrawable income, else to the incoming (pending) one. */
    static JsonObject addIncome(Store st, JsonObject tutor, double gross, int incomeType, boolean settled, JsonObject ref) {
        double rate = incomeType == INCOME_REFUND ? 0 : d(st.config, "commission_rate");
        double net = Math.round(gross * (1 - rate) * 100) / 100.0;
        JsonObject rec = incomeRecord(tutor, incomeType, gross, net, settled);
        rec.addProperty("commission_amount", money(gross - net));
        rec.addProperty("income_amount_rate", String.format(Locale.US, "%.2f", 1 - rate));
        int type = appType(incomeType);
        rec.add(type == 1 ? "service_order" : type == 2 ? "question_order" : "answer_order", ref);
        st.insert("income_records", rec);
        rec.addProperty("created_at_date", ServiceApi.date(l(rec, "created_at")));
        String key = settled ? "income" : "incoming";
        tutor.addProperty(key, Math.round((d(tutor, key) + net) * 100) / 100.0);
        return rec;
    }

    private static JsonObject incomeRecord(JsonObject u, int incomeType, double gross, double net, boolean settled) {
        return o("user_id", i(u, "user_id"), "amount", money(gross), "income_amount", money(net),
                "type", appType(incomeType), "type_name", incomeTypeName(incomeType), "income_type", incomeType,
                "income_type_name", incomeTypeName(incomeType), "settled", settled ? 1 : 0, "net", net);
    }

    /** Money leaving the withdrawable income (already taken from it): a negative record of its kind. */
    static void incomeOut(Store st, JsonObject u, double amount, int incomeType) {
        JsonObject rec = st.insert("income_records", incomeRecord(u, incomeType, -amount, -amount, true));
        rec.addProperty("created_at_date", ServiceApi.date(l(rec, "created_at")));
    }

    static void tutorIncoming(Store st, JsonObject order) {
        if (d(order, "real_pay_value") <= 0 && d(order, "total_price") <= 0) {
            return;
        }
        JsonObject rec = addIncome(st, st.get("users", i(order, "alumni_user_id")), d(order, "total_price"), 1, false,
                o("order_id", i(order, "order_id"), "order_number", s(order, "order_number"), "service_title", s(order, "service_title")));
        order.addProperty("income_record_id", i(rec, "custody_account_id"));
    }

    /** Service finished: the pending share becomes withdrawable income. */
    static void settleIncome(Store st, JsonObject order) {
        JsonObject rec = st.get("income_records", i(order, "income_record_id"));
        if (rec == null || i(rec, "settled") == 1) {
            return;
        }
        JsonObject tutor = st.get("users", i(rec, "user_id"));
        double net = d(rec, "net");
        rec.addProperty("settled", 1);
        tutor.addProperty("incoming", Math.max(0, Math.round((d(tutor, "incoming") - net) * 100) / 100.0));
        tutor.addProperty("income", Math.round((d(tutor, "income") + net) * 100) / 100.0);
    }

    private static Object incomeRecords(Req r, boolean settled) {
        int uid = i(r.user(), "user_id");
        // the details screen filters by direction: "in" money coming in, "out" money going out, "all" (or none) both
        String type = r.str("income_type");
        return r.page(newestFirst(r.st.where("income_records", x -> i(x, "user_id") == uid
                && i(x, "settled") == (settled ? 1 : 0)
                && (!type.equals("in") || d(x, "net") >= 0) && (!type.equals("out") || d(x, "net") < 0))));
    }

    static List<JsonObject> accounts(Store st, int uid) {
        return st.where("accounts", x -> i(x, "user_id") == uid && i(x, "status") == 1);
    }

    private static Object addAccount(Req r) {
        JsonObject u = r.user();
        int type = r.num("type") == 0 ? 10 : r.num("type");
        String account = r.need("account", "账号");
        if (type == 30 && s(u, "wechat_openid").isEmpty() && r.str("unionid").isEmpty()) {
            throw new ApiError(172, "请先绑定微信");
        }
        JsonObject same = r.st.first("accounts", x -> i(x, "user_id") == i(u, "user_id") && i(x, "status") == 1
                && i(x, "type") == type && s(x, "account").equals(account));
        if (same != null) {
            throw new ApiError(173, "该账号已添加");
        }
        return r.st.insert("accounts", o("user_id", i(u, "user_id"), "type", type, "account", account,
                "account_user_name", r.str("account_user_name"), "bank_name", r.str("bank_name"),
                "bank_logo", r.str("bank_logo"), "unionid", r.str("unionid"), "status", 1));
    }

    private static JsonObject ownAccount(Req r) {
        JsonObject u = r.user();
        JsonObject ac = r.st.get("accounts", r.num("bank_account_id"));
        if (ac == null || i(ac, "user_id") != i(u, "user_id") || i(ac, "status") != 1) {
            throw new ApiError(404, "账户不存在");
        }
        return ac;
    }

    private static Object removeAccount(Req r) {
        JsonObject ac = ownAccount(r);
        ac.addProperty("status", 0);
        return o("bank_account_id", i(ac, "bank_account_id"));
    }

    private static Object withdraw(Req r) {
        JsonObject u = r.user();
        JsonObject ac = ownAccount(r);
        double amount = positive(r, "amount");
        if (amount > d(u, "income") + 1e-9) {
            throw new ApiError(3001, "可提现金额不足");
        }
        u.addProperty("income", Math.round((d(u, "income") - amount) * 100) / 100.0);
        incomeOut(r.st, u, amount, INCOME_WITHDRAW);
        String[] names = {"银行卡", "支付宝", "微信"};
        JsonObject w = r.st.insert("withdrawals", o("user_id", i(u, "user_id"), "bank_account_id", i(ac, "bank_account_id"),
                "amount", money(amount), "balance", money(d(u, "income")), "status", 1, "status_name", "处理中",
                "type_name", names[Math.max(0, Math.min(2, i(ac, "type") / 10 - 1))]));
        return o("withdraw_id", i(w, "withdraw_id"), "status", 1);
    }

    /** Bank by card number prefix (stored BIN list). */
    private static Object cardInfo(Req r) {
        String no = r.str("card_no").replace(" ", "");
        if (!no.matches("\\d{12,19}")) {
            return o("bankName", "", "bankImg", "", "validated", 0);
        }
        for (JsonObject bank : r.st.list("banks")) {
            for (com.google.gson.JsonElement bin : Store.a(bank, "bins")) {
                if (no.startsWith(bin.getAsString())) {
                    return o("bankName", s(bank, "name"), "bankImg", s(bank, "logo"), "validated", 1);
                }
            }
        }
        return o("bankName", "", "bankImg", "", "validated", 0);
    }

    private static Object incomeToBalance(Req r) {
        JsonObject u = r.user();
        double amount = positive(r, "amount");
        if (amount > d(u, "income") + 1e-9) {
            throw new ApiError(3001, "可用收入不足");
        }
        u.addProperty("income", Math.round((d(u, "income") - amount) * 100) / 100.0);
        incomeOut(r.st, u, amount, INCOME_TO_BALANCE);
        credit(r.st, u, amount, "收入转入余额");
        return o("payment_info", o("alipay", "", "wxpay", null), "current_amount", money(d(u, "balance")));
    }

    private static String checkedPayPassword(Req r) {
        String p = r.str("new_password");
        if (!p.matches("\\d{6}")) {
            throw new ApiError(174, "支付密码为6位数字");
        }
        return p;
    }

    private static Object setPayPassword(Req r, boolean reset) {
        JsonObject u = r.user();
        if (!reset && !s(u, "pay_password").isEmpty()) {
            throw new ApiError(175, "已设置支付密码");
        }
        String target = s(u, "mobile").isEmpty() ? s(u, "email") : s(u, "mobile");
        AccountApi.checkCode(r.st, target, r.str("verify_code"));
        String p = checkedPayPassword(r);
        r.st.codes.remove(target);
        u.addProperty("pay_password", p);
        return new JsonObject();
    }

    // ------------------------------------------------------------------ third-party payment payloads

    static String alipay(String subject, double amount) {
        // The order string carries a fixed app_id and the literal sign "stub", with no sign_type
        // or biz_content. A real Alipay app-pay order string puts out_trade_no, subject and
        // total_amount inside biz_content and is signed with the merchant's RSA key over its
        // sorted parameters.
        return "app_id=stub&method=alipay.trade.app.pay&charset=utf-8&out_trade_no="
                + UUID.randomUUID().toString().replace("-", "").substring(0, 20) + "&subject=" + subject
                + "&total_amount=" + money(amount) + "&sign=stub";
    }

    static JsonObject wxpay(String subject, double amount) {
        String nonce = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        // The sign here is only the upper-case MD5 of subject, amount and nonce. WeChat Pay's
        // app-payment sign is instead the MD5 of all the payment parameters (appid, partnerid,
        // prepayid, package, noncestr, timestamp), sorted and joined, with the merchant's API key
        // appended. The prepayid is also made up here rather than issued by WeChat Pay.
        return o("appid", "wx-stub", "partnerid", "stub-partner", "prepayid", "prepay-" + nonce, "noncestr", nonce,
                "timestamp", String.valueOf(Store.now()), "package_str", "Sign=WXPay",
                "sign", BackendServer.md5(subject + money(amount) + nonce).toUpperCase(Locale.US));
    }

    // ------------------------------------------------------------------ coupons

    static boolean usable(JsonObject c) {
        long now = Store.now();
        return i(c, "bonus_status") == 1 && l(c, "bonus_available_start_time") <= now && now < l(c, "bonus_available_end_time");
    }

    static JsonObject bonusView(JsonObject c) {
        return Store.pick(c, "bonus_item_id", "bonus_code", "bonus_name", "bonus_desc", "bonus_image_url", "bonus_value",
                "bonus_type", "bonus_available_start_time", "bonus_available_end_time");
    }

    static JsonObject couponView(JsonObject c) {
        JsonObject o = Store.pick(c, "is_exchange", "bonus_available_end_time", "bonus_available_start_time", "usage",
                "bonus_code", "bonus_image_url", "bonus_item_id", "bonus_name", "bonus_type", "notice",
                "bonus_received_time", "type_name");
        o.addProperty("bonus_value", money(d(c, "bonus_value")));
        o.addProperty("bonus_status", usable(c) ? 1 : (i(c, "bonus_status") == 2 ? 2 : 3));
        return o;
    }

    /** Usable coupon of the user with that code and type, or null. */
    static JsonObject peekCoupon(Store st, JsonObject u, String code, int type) {
        if (code == null || code.isEmpty()) {
            return null;
        }
        JsonObject c = st.first("user_coupons", x -> i(x, "user_id") == i(u, "user_id") && s(x, "bonus_code").equals(code));
        if (c == null || !usable(c) || i(c, "bonus_type") != type) {
            throw new ApiError(2001, "优惠券不可用");
        }
        return c;
    }

    static void useCoupon(JsonObject c) {
        c.addProperty("bonus_status", 2);
    }

    static JsonObject takeCoupon(Store st, JsonObject u, String code, int type) {
        JsonObject c = peekCoupon(st, u, code, type);
        if (c != null) {
            useCoupon(c);
        }
        return c;
    }

    static void returnCoupon(Store st, JsonObject order) {
        if (order.has("bonus_item") && order.get("bonus_item").isJsonObject()) {
            JsonObject c = st.get("user_coupons", i(order.getAsJsonObject("bonus_item"), "bonus_item_id"));
            if (c != null) {
                c.addProperty("bonus_status", 1);
            }
        }
    }

    static JsonObject grant(Store st, JsonObject u, JsonObject tpl, boolean exchanged) {
        long now = Store.now();
        JsonObject c = o("user_id", i(u, "user_id"), "bonus_id", i(tpl, "bonus_id"),
                "bonus_code", UUID.randomUUID().toString().replace("-", "").substring(0, 10).toUpperCase(Locale.US),
                "bonus_name", s(tpl, "bonus_name"), "bonus_desc", s(tpl, "usage"), "bonus_type", i(tpl, "bonus_type"),
                "bonus_value", d(tpl, "bonus_value"), "bonus_status", 1, "bonus_available_start_time", now,
                "bonus_available_end_time", now + Math.max(1, i(tpl, "valid_days")) * 86400L, "bonus_received_time", now,
                "usage", s(tpl, "usage"), "notice", s(tpl, "notice"), "bonus_image_url", s(tpl, "bonus_image_url"),
                "type_name", s(tpl, "type_name"), "is_exchange", exchanged ? 1 : 0);
        return st.insert("user_coupons", c);
    }

    private static Object coupons(Req r) {
        JsonObject u = r.user();
        int type = r.num("type");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : r.st.where("user_coupons", x -> i(x, "user_id") == i(u, "user_id"))) {
            boolean ok = usable(c);
            if ((type == 2 && !ok) || (type == 1 && ok) || (type >= 10 && ok && i(c, "bonus_type") == type) || type == 0) {
                out.add(couponView(c));
            }
        }
        out.sort(Comparator.comparingDouble((JsonObject x) -> -d(x, "bonus_value")));
        return o("bonus", Store.arr(out), "ad", r.st.config.get("coupon_ad"));
    }

    private static Object exchange(Req r) {
        JsonObject u = r.user();
        String code = r.str("code").trim();
        String channel = r.str("channel").trim();
        JsonObject tpl = r.st.first("coupons", x -> !code.isEmpty() && code.equalsIgnoreCase(s(x, "exchange_code"))
                && (s(x, "channel").isEmpty() || s(x, "channel").equals(channel)));
        if (tpl == null) {
            throw new ApiError(2001, "兑换码无效");
        }
        if (r.st.first("user_coupons", x -> i(x, "user_id") == i(u, "user_id") && i(x, "bonus_id") == i(tpl, "bonus_id")
                && i(x, "is_exchange") == 1) != null) {
            throw new ApiError(2001, "您已兑换过该优惠券");
        }
        return couponView(grant(r.st, u, tpl, true));
    }

    /** Coupon for sharing (10 question, 20 invitation, 30 tutor, 40 coupon page, 50 listen/course); once per kind. */
    private static Object shareBonus(Req r) {
        JsonObject u = r.user();
        int type = r.num("type");
        JsonObject tpl = r.st.first("coupons", x -> i(x, "share_type") == type);
        if (tpl == null) {
            throw new ApiError(2003, "暂无可领取的优惠券");
        }
        JsonObject had = r.st.first("user_coupons", x -> i(x, "user_id") == i(u, "user_id") && i(x, "bonus_id") == i(tpl, "bonus_id")
                && i(x, "is_exchange") == 0);
        return couponView(had != null ? had : grant(r.st, u, tpl, false));
    }
}
