/*
 * Turns app-level arguments into HTTP requests for a remote API and reads pagination headers from
 * responses. Each request method checks or defaults its inputs, builds either a JSON body (with
 * org.json or Gson) or a query as String[][] key/value pairs, and passes it with an endpoint from
 * Constant and the caller's callback to one of HttpUtils' get, post, put or delete calls. No state
 * is kept between calls; the user token comes either from a parameter or from the UserInfoEntity
 * singleton. When input is rejected, most methods log or show a toast and return without touching
 * the callback.
 */
package com.welsario.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.welsario.base.BaseApplication;
import com.welsario.constant.Constant;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.UpdateAlunBkReInfoRespProxy;
import com.welsario.model.Account;
import com.welsario.model.DeviceEntity;
import com.welsario.model.LoginRegisterEntity;
import com.welsario.model.UserInfoEntity;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields and only static methods, so any screen can call these helpers directly without
 * creating or sharing an instance.
 */
public class HttpClient {

    /**
     * Reads the first value of the current-page header from a response header map. A missing key
     * or an empty list gives 0, so a caller can treat 0 as "no paging info". For example, a map
     * holding ["3"] under that key returns 3. A value that is not a whole number, such as an empty
     * string, makes Integer.valueOf throw NumberFormatException, and this method does not catch
     * it.
     */
    public static int getCurrentPage(Map<String, List<String>> header) {
        List<String> headerText = header.get("X-Pagination-Current-Page");
        if (headerText == null || headerText.size() == 0)
            return 0;
        String currentPage = headerText.get(0);
        return Integer.valueOf(currentPage);
    }

    /**
     * Works the same way as getCurrentPage but reads the page-count header, so the result counts
     * pages, not items. For example, ["12"] gives 12, and an absent header gives 0.
     */
    public static int getTotalCount(Map<String, List<String>> header) {
        List<String> headerText = header.get("X-Pagination-Page-Count");
        if (headerText == null || headerText.size() == 0)
            return 0;
        String totalPage = headerText.get(0);
        return Integer.valueOf(totalPage);
    }

//----------------------------	登录、注册模块  http请求方法       -------------------------------------------------------

    /**
     * 注册
     */
    public static void httpRegister(LoginRegisterEntity loginEntry, HttpUtils.HttpCallback callback) {

        // Gson writes every serialized field of the entity into the body, so the request's JSON
        // keys follow LoginRegisterEntity's field names.
        Gson gson = new Gson();
        String json = gson.toJson(loginEntry, LoginRegisterEntity.class);
        HttpUtils.post(Constant.API_Register, json, false, callback);
    }

    /**
     * 绑定帐号
     */
    public static void httpBindAccount(String token, String code, String country_code,
                                       String mobile, String email, HttpUtils.HttpCallback callback){
        // The try block covers both building the JSON and calling HttpUtils.post. An exception
        // from either step prints a stack trace and shows a toast, and this code never calls the
        // callback in that case.
        try {
            JSONObject json = new JSONObject();
            // The keys lang and status are always sent as the string "0". The keys token and code
            // are always put, even when they are empty.
            json.put("lang", "0");

            json.put("status", "0");
            json.put("token", token);
            json.put("code", code);
            // Each of mobile, country_code and email is added only when it is non-empty, so a
            // caller binding only an email can pass null for the phone fields and those keys are
            // left out of the body.
            if (!TextUtils.isEmpty(mobile))
                json.put("mobile", mobile);

            if (!TextUtils.isEmpty(country_code))
                json.put("country_code", country_code);

            if (!TextUtils.isEmpty(email))
                json.put("email", email);

            HttpUtils.post(Constant.API_BIND_ACCOUNTV2, json.toString(), false, callback);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToastSafe("绑定出错");
        }

    }

    /**
     * 重置密码
     */
    public static void httpResetPassword(String new_password, String mobile, String email, HttpUtils.HttpCallback callback) {

        // Any exception while building or sending goes straight to a toast; unlike the bind
        // method, no stack trace is printed.
        try {
            JSONObject json = new JSONObject();
            json.put("lang", "0");
            json.put("new_password", new_password);
            if (!TextUtils.isEmpty(mobile))
                json.put("mobile", mobile);
            if (!TextUtils.isEmpty(email))
                json.put("email", email);

            HttpUtils.post(Constant.API_ForgotPassword, json.toString(), true, callback);
        } catch (Exception e) {
            ToastUtil.showToastSafe("重置密码出错");
        }
    }

    /**
     * 重置密码2
     */
    public static void httpResetPasswordV2(String code, String new_password, String
            phone_code, String mobile, String email, HttpUtils.HttpCallback callback) {

        try {
            JSONObject json = new JSONObject();
            // This variant sends code and the new password under the key "password", while
            // httpResetPassword uses "new_password" and sends no code.
            json.put("code", code);

            json.put("password", new_password);
            if (!TextUtils.isEmpty(mobile))
                json.put("mobile", mobile);
            // The keys phone_code, mobile and email are each optional. Only the non-empty ones go
            // into the body.
            if (!TextUtils.isEmpty(phone_code))
                json.put("phone_code", phone_code);
            if (!TextUtils.isEmpty(email))
                json.put("email", email);

            HttpUtils.post(Constant.API_ForgotPasswordV2, json.toString(), true, callback);
        } catch (Exception e) {
            ToastUtil.showToastSafe("重置密码出错");
        }
    }


    /**
     * 更改密码
     */
    public static void httpChangePassword(String token, String old_password, String new_password, HttpUtils.HttpCallback callback) {
        // The body holds only the two passwords. It is sent with HttpUtils.put, not post, and any
        // failure becomes a toast.
        try {
            JSONObject json = new JSONObject();
            json.put("old_password", old_password);
            json.put("new_password", new_password);

            HttpUtils.put(Constant.API_ChangePassword, "2.0", json.toString(), callback);
        } catch (Exception e) {
            ToastUtil.showToastSafe("重置密码出错");
        }
    }

//-------------------------------------  用户信息相关接口，如个人信息 校友、导师、积分 -----------------------


    public static void httpUpdateAlumniInfo(String resume, String bkImgUrl, HttpUtils.HttpCallback callback) {
        // At least one of resume or bkImgUrl must be non-empty. For example, resume "hi" with an
        // empty bkImgUrl passes, and only the resume setter is called below.
        if (TextUtils.isEmpty(resume) && TextUtils.isEmpty(bkImgUrl)) {//数据错误
            ToastUtil.showToastSafe("请修改信息");
            LogUtils.e("-----------------传递参数不合法(all is empty)");
            return;
        }

        UpdateAlunBkReInfoRespProxy.UpdateInfoEntity info = new UpdateAlunBkReInfoRespProxy
                .UpdateInfoEntity();
        info.setLang(0);
        // The token is read from the UserInfoEntity singleton, not from a parameter, so the login
        // state must already be in place before this is called.
        info.setToken(UserInfoEntity.getInstance().getToken());
        if (!TextUtils.isEmpty(resume)) {
            info.setResume(resume);
        }
        if (!TextUtils.isEmpty(bkImgUrl)) {
            info.setBkg_img_url(bkImgUrl);
        }
        Gson gson = new Gson();
        // Gson serializes the entity, including lang 0 and whichever of resume and bkg_img_url
        // were set above.
        String jsonData = gson.toJson(info).toString();
        if (TextUtils.isEmpty(jsonData)) {//数据错误
            ToastUtil.showToastSafe("请修改信息");
            LogUtils.e("-----------------传递参数不合法(all is empty)");
            return;
        }
        HttpUtils.post(Constant.API_UPDATE_ALUMNI_BK_RESUME_INFO, jsonData, true, callback);
    }

    /**
     * 获取钱包信息
     */
    public static void httpGetWalletInfo(String token, HttpUtils.HttpCallback callback) {
        // jsonData stays an empty string until the toString call succeeds, so the emptiness check
        // further down catches a JSONException raised by put.
        String jsonData = "";

        try {
            JSONObject obj = new JSONObject();
            obj.put("lang", 0);

            // An empty token returns from inside the try block. No request is sent and the
            // callback is not called.
            if (TextUtils.isEmpty(token)) {
                LogUtils.e("------------------request params error");
                return;
            }

            obj.put("token", token);

            jsonData = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(jsonData)) {//数据错误
            LogUtils.e("------------------request params error");
            return;
        }

        // The body is {"lang":0,"token":...} and goes to the API_GetBalance endpoint.
        HttpUtils.post(Constant.API_GetBalance, jsonData, true, callback);
    }

    /**
     * 获取余额
     */
    public static void httpGetBalance(String token, HttpUtils.HttpCallback callback) {
        // Builds the same lang/token body as httpGetWalletInfo, but posts it to API_GET_BALANCE.
        String jsonData = "";

        try {
            JSONObject obj = new JSONObject();
            obj.put("lang", 0);

            if (TextUtils.isEmpty(token)) {
                LogUtils.e("------------------request params error");
                return;
            }

            obj.put("token", token);

            jsonData = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(jsonData)) {//数据错误
            LogUtils.e("------------------request params error");
            return;
        }

        HttpUtils.post(Constant.API_GET_BALANCE, jsonData, true, callback);

    }

    /**
     * 获取提现历史记录
     */
    public static void httpGetWithdrawHistory(String token, HttpUtils.HttpCallback callback) {
        // Uses the same token-only body and the same empty-token and JSON-failure guards. Only the
        // target endpoint differs.
        String jsonData = "";

        try {
            JSONObject obj = new JSONObject();
            obj.put("lang", 0);

            if (TextUtils.isEmpty(token)) {
                LogUtils.e("------------------request params error");
                return;
            }

            obj.put("token", token);

            jsonData = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(jsonData)) {//数据错误
            LogUtils.e("------------------request params error");
            return;
        }

        HttpUtils.post(Constant.API_GET_WITHDRAW_HISTORY, jsonData, true, callback);

    }


    /**
     * 获取收益记录
     */
    public static void httpGetIncomeRecord(String token, HttpUtils.HttpCallback callback) {
        // Again the lang/token body with the same guards, posted to the income-record endpoint.
        String jsonData = "";

        try {
            JSONObject obj = new JSONObject();
            obj.put("lang", 0);

            if (TextUtils.isEmpty(token)) {
                LogUtils.e("------------------request params error");
                return;
            }

            obj.put("token", token);

            jsonData = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(jsonData)) {//数据错误
            LogUtils.e("------------------request params error");
            return;
        }

        HttpUtils.post(Constant.API_GET_INCOME_RECORD, jsonData, true, callback);

    }


    /**
     * 获取收益详情
     */
    public static void httpGetIncomeDetails(String token, HttpUtils.HttpCallback callback) {
        // Again the lang/token body with the same guards, posted to the income-details endpoint.
        String jsonData = "";

        try {
            JSONObject obj = new JSONObject();
            obj.put("lang", 0);

            if (TextUtils.isEmpty(token)) {
                LogUtils.e("------------------request params error");
                return;
            }

            obj.put("token", token);

            jsonData = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(jsonData)) {//数据错误
            LogUtils.e("------------------request params error");
            return;
        }

        HttpUtils.post(Constant.API_GET_INCOME_DETAILS, jsonData, true, callback);
    }


    /**
     * 获取银行卡信息
     */
    public static void httpGetCardInfo(String card_num, HttpUtils.HttpCallback callback) {
        // Here the required value is the card number, sent under the key card_no, and no token is
        // included.
        String jsonData = "";

        try {
            JSONObject obj = new JSONObject();
            obj.put("lang", 0);

            if (TextUtils.isEmpty(card_num)) {
                LogUtils.e("------------------request params error");
                return;
            }

            obj.put("card_no", card_num);

            jsonData = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(jsonData)) {//数据错误
            LogUtils.e("------------------request params error");
            return;
        }

        HttpUtils.post(Constant.API_GET_CARD_INFO, jsonData, true, callback);
    }


    /**
     * 获取用户提现账户列表
     */
    public static void httpGetAccountList(String token, HttpUtils.HttpCallback callback) {
        // Builds the same lang/token body as the wallet methods.
        String jsonData = "";

        try {
            JSONObject obj = new JSONObject();
            obj.put("lang", 0);

            if (TextUtils.isEmpty(token)) {
                LogUtils.e("------------------request params error");
                return;
            }

            obj.put("token", token);

            jsonData = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(jsonData)) {//数据错误
            LogUtils.e("------------------request params error");
            return;
        }

        // Calls the five-argument post overload, which takes an extra trailing boolean that the
        // other token-only requests do not pass.
        HttpUtils.post(Constant.API_GET_ACCOUNT_LIST, jsonData, true, callback, true);
    }

    /**
     * 添加用户提现账户
     */
    public static void httptAddAccount(String token, String unionid, Account
            account, HttpUtils.HttpCallback callback) {
        // Builds the body for a new withdrawal account. The token is required. unionid, a positive
        // type and bank_logo are optional. The account number, bank name and holder name are
        // always put.
        String jsonData = "";

        try {
            JSONObject obj = new JSONObject();
            // unionid is put before the token check, but the whole object is thrown away if the
            // token turns out to be empty.
            if (!TextUtils.isEmpty(unionid)) {
                obj.put("unionid", unionid);
            }

            obj.put("lang", 0);

            if (TextUtils.isEmpty(token)) {
                LogUtils.e("------------------request params error");
                return;
            }

            obj.put("token", token);
            // type is sent only when it is greater than 0, so 0 or a negative value leaves the key
            // out.
            if (account.getType() > 0) {
                obj.put("type", account.getType());
            }
            // account must not be null. Its getters are called with no null check, and the catch
            // below handles only JSONException, so a NullPointerException would reach the caller.
            String account_number = account.getAccount();
            obj.put("account", account_number);

            String bank_name = account.getBank_name();
            obj.put("bank_name", bank_name);

            String account_user_name = account.getAccount_user_name();
            obj.put("account_user_name", account_user_name);

            String bank_logo = account.getBank_logo();
            if (!TextUtils.isEmpty(bank_logo))
                obj.put("bank_logo", bank_logo);


            jsonData = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(jsonData)) {//数据错误
            LogUtils.e("------------------request params error");
            return;
        }

        // Unlike most methods above, this one uses the post overload that takes "2.0" and the
        // body, with no boolean flag.
        HttpUtils.post(Constant.API_ADD_ACCOUNT_V2, "2.0", jsonData, callback);
    }

    /**
     * 删除用户提现账户
     */
    public static void httptDeleteAccount(String token, int account_id,
                                          HttpUtils.HttpCallback callback) {
        String jsonData = "";

        try {
            JSONObject obj = new JSONObject();
            obj.put("lang", 0);

            if (TextUtils.isEmpty(token)) {
                LogUtils.e("------------------request params error");
                return;
            }

            obj.put("token", token);
            // The id is sent as a string; for example, 42 becomes "42".
            obj.put("bank_account_id", String.valueOf(account_id));

            jsonData = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(jsonData)) {//数据错误
            LogUtils.e("------------------request params error");
            return;
        }

        HttpUtils.post(Constant.API_REMOVE_ACCOUNT, jsonData, true, callback);
    }

    /**
     * 提现
     */
    public static void httptAccountWithdraw(String token, int bank_account_id, float amount,
                                            HttpUtils.HttpCallback callback) {
        String jsonData = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("lang", 0);

            if (TextUtils.isEmpty(token)) {
                LogUtils.e("------------------request params error");
                return;
            }

            obj.put("token", token);
            obj.put("bank_account_id", String.valueOf(bank_account_id));
            // String.valueOf(float) sets the amount's text. For example, 12.5f becomes "12.5" and
            // 100f becomes "100.0".
            obj.put("amount", String.valueOf(amount));

            jsonData = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(jsonData)) {//数据错误
            LogUtils.e("------------------request params error");
            return;
        }

        HttpUtils.post(Constant.API_ACCOUNT_WITHDRAW, jsonData, true, callback);
    }


    /**
     * 获取区号
     */
    public static void httptGetCountryCode(HttpUtils.HttpCallback callback) {
        // The cast gives the null argument the static type String[][], which decides which
        // HttpUtils.get overload the compiler picks.
        HttpUtils.get(Constant.API_GET_COUNTRY_CODE, "2.0", (String[][]) null, callback);
    }


    /**
     * 切换第三方登录渠道的绑定与取消绑定的操作。
     */
    public static void httptSwitchThirdBind(String json, HttpUtils.HttpCallback callback) {
        // The caller's JSON string is forwarded unchanged, so the caller must build a body the
        // endpoint accepts.
        HttpUtils.post(Constant.API_SWITCH_THIRD_BIND, "2.0", json, callback);
    }

    /**
     * 获取地址列表
     */
    public static void httpGetAddressList(HttpUtils.HttpCallback callback) {

        HttpUtils.get(Constant.API_ADDRESS_V2, "2.0", (String[][]) null, callback);
    }


    /**
     * 添加地址
     */
    public static void httpAddAddress(String address, HttpUtils.HttpCallback callback) {
        String jsonData = "";
        try {
            JSONObject obj = new JSONObject();
            // is_default is always 1 for a newly added address.
            obj.put("address", address);

            obj.put("is_default", 1);

            jsonData = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(jsonData)) {//数据错误
            return;
        }

        HttpUtils.post(Constant.API_ADDRESS_V2, "2.0", jsonData, callback);
    }

    /**
     * 编辑地址
     */
    public static void httpEditAddress(String addr_id, String address, int is_default, HttpUtils
            .HttpCallback callback) {
        String jsonData = "";
        try {
            JSONObject obj = new JSONObject();
            // Both fields are optional. A null or empty address is left out, and a negative
            // is_default (for example -1) is left out. If both are absent, the body is "{}", which
            // is not empty, so the put is still sent.
            if (!TextUtils.isEmpty(address)) {
                obj.put("address", address);
            }
            if (is_default >= 0) {
                obj.put("is_default", is_default);
            }

            jsonData = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(jsonData)) {//数据错误
            return;
        }

        // The address id is added as a path segment after a "/", so addr_id must not be null or
        // empty for the URL to name one address.
        HttpUtils.put(Constant.API_ADDRESS_V2 + "/" + addr_id, "2.0", jsonData, callback);
    }


    /**
     * 删除地址
     */
    public static void httpDeleteAddress(String addr_id, HttpUtils.HttpCallback callback) {
        // Deletes the address through the same id-suffixed path used for editing, with no query
        // parameters.
        HttpUtils.delete(Constant.API_ADDRESS_V2 + "/" + addr_id, "2.0", (String[][]) null, callback);
    }


    /**
     * 修改订单时间点与地址的选择
     */
    public static void httpChangeOrderTimeAddr(int order_id, long service_date, String
            service_address, HttpUtils.HttpCallback callback) {
        String jsonData = "";
        try {
            JSONObject obj = new JSONObject();
            // service_date is sent only when it is positive, and service_address only when it is
            // non-empty. With neither, the body is "{}" and is still sent.
            if (service_date > 0)
                obj.put("service_date", service_date);
            if (!TextUtils.isEmpty(service_address))
                obj.put("service_address", service_address);

            jsonData = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(jsonData)) {//数据错误
            return;
        }

        // String.format puts order_id into the endpoint template held by the constant.
        HttpUtils.put(String.format(Constant.API_CHANGE_ORDER_TIME_ADDR, order_id), "2.0",
                jsonData, callback);
    }


    /**
     * 获取订单列表
     */
    public static void httpGetOrdersV2(String type, int status, HttpUtils.HttpCallback callback) {

        // status is turned into text for the query. For example, type "service" and status 2 give
        // the pairs type=service and status=2.
        String[][] data = {{"type", type}, {"status", String.valueOf(status)}};
        HttpUtils.get(Constant.API_GET_ORDERS_V2, "2.0", true, data, callback);
    }

    /**
     * 服务详情v2
     */
    public static void httpGetServiceDetailsV2(int service_id, HttpUtils.HttpCallback callback) {

        HttpUtils.get(Constant.API_GET_SERVICE_DETAILSV2 + "/" + service_id, "2.0", (String[][]) null, callback);
    }


    /**
     * 获取问题标签
     */
    public static void httpGetQuestionTagsV2(HttpUtils.HttpCallback callback) {
        HttpUtils.get(Constant.API_GET_QUESTION_TAGSV2, "2.0", (String[][]) null, callback);
    }

    /**
     * 提交问题
     */
    public static void httpSubmitQuestionsV2(int type, String content, int[] tags, int[] invite_alumni,
                                             int is_private, HttpUtils.HttpCallback callback) {

        String postJson = "";
        try {
            JSONArray jsonArray1 = new JSONArray();
            // tags must not be null. A null array throws a NullPointerException here, which the
            // catch below swallows, leaving postJson empty, so the toast is shown instead of
            // sending the request.
            for (int tag : tags) {
                jsonArray1.put(tag);
            }

            JSONObject obj = new JSONObject();
            obj.put("content", content);
            obj.put("type", type);
            obj.put("tags", jsonArray1);

            JSONArray jsonArray2 = null;
            // invite_alumni and is_private are sent together, and only when the invite array is
            // non-null and non-empty. Otherwise is_private is dropped even if it was set.
            if (invite_alumni != null && invite_alumni.length > 0) {
                jsonArray2 = new JSONArray();
                for (int alumni : invite_alumni) {
                    jsonArray2.put(alumni);
                }
            }
            if (jsonArray2 != null) {
                obj.put("invite_alumni", jsonArray2);
                obj.put("is_private", is_private);
            }

            postJson = obj.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(postJson)) {
            ToastUtil.showToastSafe("提交问题出错");
        } else {
            HttpUtils.post(Constant.API_SUBMIT_QUESTIONSV2, "2.0", postJson, callback);
        }
    }

    //   根据标签搜索出相匹配的普通导师，标签以英文逗号隔开
    public static void httpSearchNormalMastersV2(int[] tag, int page, HttpUtils.HttpCallback callback) {

        String q = "";

        // Joins the tag ids with commas and no trailing comma. For example, {4, 7, 9} gives
        // "4,7,9", and an empty array gives an empty q.
        for (int i = 0; i < tag.length; i++) {
            if (i == tag.length - 1) {
                q = q + tag[i];
            } else {
                q = q + tag[i] + ",";
            }
        }


        // Only exactly 0 is raised to page 1. A negative page goes through unchanged.
        if (page == 0)
            page = 1;
        String[][] jsonData = {{"q", q}, {"page", String.valueOf(page)}};
        HttpUtils.get(Constant.API_GET_NORMAL_ASK_MASTERSV2, "2.0", jsonData, callback);
    }

    /**
     * 根据关键词搜索出相匹配的专家导师
     */
    public static void httpSearchMastersV2(String q, int page, HttpUtils
            .HttpCallback callback) {

        // Like the tag search, this replaces page 0 with 1 and sends q exactly as given.
        if (page == 0)
            page = 1;
        String[][] jsonData = {{"q", q}, {"page", String.valueOf(page)}};
        HttpUtils.get(Constant.API_GET_ASK_MASTERSV2, "2.0", jsonData, callback);
    }

    /**
     * searchMaster页面tag列表获取  v2
     */
    public static void httpSearchMastersTagsV2(HttpUtils
                                                       .HttpCallback callback) {

        HttpUtils.get(Constant.API_GET_ASK_MASTERS_TAGSV2, "2.0", (String[][]) null, callback);
    }


    /**
     * 找问题 searchQuestion页面
     */
    public static void httpSearchQuestionsV2(String q, int page, HttpUtils
            .HttpCallback callback) {

        // Uses the same page-0 default and the same q/page query pair as the master search.
        if (page == 0)
            page = 1;
        String[][] jsonData = {{"q", q}, {"page", String.valueOf(page)}};
        HttpUtils.get(Constant.API_GET_SEARCH_QUESTIONSV2, "2.0", jsonData, callback);
    }


    /**
     * findQuestion  findQuestionDetails页面
     */
    public static void httpGetQuestionDetailsV2(int question_id, HttpUtils
            .HttpCallback callback) {

        HttpUtils.get(Constant.API_GET_QUESTION_DETAILSV2 + "/" + question_id, "2.0", (String[][]) null, callback);
    }


    public static void httpGetSubmitQuestionPayInfoV2(int question_id, String payment_channel,
                                                      HttpUtils.HttpCallback callback) {
        // Delegates with an empty bonus code, so the body always carries a bonus_code key, even
        // when no coupon is used.
        httpGetSubmitQuestionPayInfoV2(question_id, payment_channel, "", callback);
    }

    /**
     * 提交问题支付信息
     */
    public static void httpGetSubmitQuestionPayInfoV2(int question_id, String payment_channel,
                                                      String bonusCode, HttpUtils.HttpCallback callback) {
        // An empty channel or a question id that is zero or negative is rejected before any JSON
        // is built.
        if (TextUtils.isEmpty(payment_channel) || question_id <= 0) {
            ToastUtil.showToastSafe("支付出错");
            return;
        }

        String jsonStr = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("payment_channel", payment_channel);

            // bonus_code is always put, including an empty string from the overload above.
            obj.put("bonus_code", bonusCode);

            jsonStr = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(jsonStr)) {
            ToastUtil.showToastSafe("支付出错");
        } else {
            // The path is the constant, then "/", the question id and "/payment". For example, id
            // 15 ends in "/15/payment".
            HttpUtils.post(Constant.API_INVITE_QUESTION_MASTERS_PAY_INFOV2 + "/" + question_id + "/payment", "2.0", jsonStr, callback);
        }
    }


    /**
     * v2获取个人中心钱包信息
     */
    public static void httpGetWalletDetailsV2(int page, String income_type, HttpUtils.HttpCallback
            callback) {

        // A page of 0 becomes 1, and an empty income_type becomes "all", so both query pairs are
        // always present.
        if (page == 0)
            page = 1;
        if (TextUtils.isEmpty(income_type))
            income_type = "all";

        String[][] jsonDate = {{"page", page + ""}, {"income_type", income_type}};
        HttpUtils.get(Constant.API_GET_WALLET_INCOME_DETAILSV2, "2.0", jsonDate, callback);
    }

    /**
     * v2即将到账记录
     */
    public static void httpGetWillWalletDetailsV2(int page, HttpUtils.HttpCallback callback) {

        if (page == 0)
            page = 1;

        // The page is written into the URL's query string by hand, not passed through the params
        // array.
        HttpUtils.get(Constant.API_GET_WILL_WALLET_INCOME_DETAILSV2 + "?page=" + page, "2.0",
                (String[][]) null, callback);
    }

    // 回答点赞/取消点赞
    public static void httpDealAnswerZanV2(boolean ifMark, int answerId, HttpUtils.HttpCallback callback) {

        // ifMark true posts to the answer's thumbs path and false deletes it. Both branches use
        // the same URL, so only the HTTP method tells a like from an unlike.
        if (ifMark) {
            HttpUtils.post(Constant.API_ANSWER_V2 + "/" + answerId + "/thumbs", "2.0", null, callback, false);
        } else {
            HttpUtils.delete(Constant.API_ANSWER_V2 + "/" + answerId + "/thumbs", "2.0", false, (String[][]) null, callback);
        }
    }

    // 用户跟随/取消跟随问题
    public static void httpDealQuestionFocusV2(boolean ifMark, int questionId, HttpUtils.HttpCallback callback) {
        // Nothing happens unless the login check returns true. In that case no request is sent and
        // the callback is not called.
        if (AppUtils.isUserLoginWithDialog()) {
            if (ifMark) {
                HttpUtils.post(Constant.API_SUBMIT_QUESTIONSV2 + "/" + questionId + "/follows", "2.0", null, callback, false);
            } else {
                HttpUtils.delete(Constant.API_SUBMIT_QUESTIONSV2 + "/" + questionId + "/follows", "2.0", false, (String[][]) null, callback);
            }
        }
    }


    /**
     * 获取钱包信息v2
     */
    public static void httpGetWalletV2(HttpUtils.HttpCallback
                                               callback) {
        HttpUtils.get(Constant.API_WALLET_BALANCEV2, "2.0", true, (String[][]) null, callback);
    }

    // 按服务类型与学校获取服务列表
    public static void httpGetServicesByTypeV2(int category, int school, int page, HttpUtils.HttpCallback callback) {
        if (page == 0)
            page = 1;
        // All three values go into the query as text. The page defaults from 0 to 1, but category
        // and school are sent as given.
        String[][] jsonData = {{"category", String.valueOf(category)}, {"school", String.
                valueOf(school)}, {"page", String.valueOf(page)}};
        HttpUtils.get(Constant.API_GET_SERVICE_LIST_BY_TYPE, "2.0", true, jsonData, callback);
    }

    /**
     * 获取服务类型v2
     */
    public static void httpGetServiceCategoryV2(HttpUtils.HttpCallback callback) {
        // Passes an empty array, not null, as the query parameters.
        HttpUtils.get(Constant.API_GET_SERVICE_TYPES, "2.0", true, new String[][]{}, callback);
    }


    /**
     * 提交提问编辑
     */
    public static void httpPutQuestionEdit(String question_id, String content, HttpUtils.HttpCallback callback) {
        // Any exception is swallowed, and jsondate is then sent as an empty string anyway, because
        // this method has no emptiness check.
        String jsondate = "";
        try {
            JSONObject jb = new JSONObject();
            jb.put("content", content);
            jsondate = jb.toString();

        } catch (Exception e) {
        }

        HttpUtils.put(Constant.API_PUT_QUESTION_EDIT + "/" + question_id, "2.0", jsondate, callback);
    }


    /**
     * 首页初始化数据接口
     */
    public static void httpGetHomeDatas(boolean showWheel, HttpUtils.HttpCallback callback) {
        String[][] params = new String[][]{};
        // showWheel is forwarded as the boolean argument of the get overload, with an empty
        // parameter array.
        HttpUtils.get(Constant.API_HOME_DATAS, "2.0", showWheel, params, callback);
    }


    /**
     * 获取举报类型
     */
    public static void httpGetReportItems(HttpUtils.HttpCallback callback) {

        String[][] params = new String[][]{};
        HttpUtils.get(Constant.API_GET_REPORT_ITEMS, "2.0", params, callback);
    }


    // 提交举报
    public static void httpSubmitReport(String jsonData, HttpUtils.HttpCallback callback) {
        // Only emptiness is checked. The caller must have built the report JSON already, and it is
        // posted unchanged.
        if (TextUtils.isEmpty(jsonData)) {//数据错误
            ToastUtil.showToastSafe("sorry,提交投诉出错");
            return;
        }
        HttpUtils.post(Constant.API_SUBMIT_REPORT, "2.0", jsonData, callback);
    }

    /**
     * 《服务列表》按照学校和服务类型获取服务内容,排序
     *
     * @param category 服务类型
     * @param list     排序
     * @param school   学校，大于0时才作为参数
     * @param page     页码
     */
    public static void httpSGetServiceByType(int category, String list, int school, int page,
                                             HttpUtils.HttpCallback
                                                     callback) {
        String[][] params = null;

        // school is included only when it is positive. page is sent as given, without the 0-to-1
        // default that other list methods apply.
        if (school > 0) {
            params = new String[][]{{"category", String.valueOf(category)}, {"sort", list}, {"school",
                    String.valueOf(school)}, {"page", String.valueOf(page)}};
        } else {
            params = new String[][]{{"category", String.valueOf(category)}, {"sort", list}, {"page",
                    String.valueOf(page)}};
        }

        HttpUtils.get(Constant.API_GET_SERVICE_BY_TYPE, "2.0", params, callback);
    }

    //-----------------------红包模块---------------

    // 获取红包列表
    public static void httpGetCouponsList(int type, HttpUtils.HttpCallback callback) {
        String[][] params = {{"type", String.valueOf(type)}};
        HttpUtils.get(Constant.API_GET_COUPONS_LIST, "2.0", params, callback);
    }

    // 兑换码兑换
    public static void httpGetCouponsCodeExchange(String channel, String code, HttpUtils.HttpCallback callback) {
        // Both channel and code go into the query of a GET request.
        String[][] params = {{"channel", channel}, {"code", code}};
        HttpUtils.get(Constant.API_GET_COUPONS_CODE_EXCHANGE, "2.0", params, callback);
    }

    // 获取优惠券使用的基本信息
    public static void httpGetCouponsInfomation(String bonus_code, HttpUtils.HttpCallback callback) {
        String[][] params = {{"bonus_code", bonus_code}};
        HttpUtils.get(Constant.API_GET_COUPONS_INFOMATION, "2.0", params, callback);
    }

    // 根据问题服务获取优惠券列表
    public static void httpGetCouponsExchange(String bonus_code, String channel_code, HttpUtils.HttpCallback callback) {
        // Sends the coupon code and the channel code as two query pairs.
        String[][] params = {{"bonus_code",bonus_code}, {"channel_code", channel_code}};
        HttpUtils.get(Constant.API_GET_COUPONS_EXCHANGE, "2.0", params, callback);
    }

    /*
     *     个人中心数字参数
     * */
    public static void httpGetUserCenterCount(HttpUtils.HttpCallback callback) {
        String[][] params = new String[][]{};

        HttpUtils.get(Constant.API_GET_USERCENTER_COUNT, "2.0", params, callback);
    }

    /*
     * 首页学校列表
     **/
    public static void httpGetHomeSchools(boolean isShowWheel, int page, HttpUtils.HttpCallback callback) {
        // Any page that is zero or negative becomes 1. For example, -2 is sent as "1".
        String[][] params = {{"page", String.valueOf(page > 0 ? page : 1)}};

        HttpUtils.get(Constant.API_GET_HOME_SCHOOLS, "2.0", isShowWheel, params, callback);
    }

    /*
     * 首页服务列表
     **/
    public static void httpGetHomeServices(boolean isShowWheel, int page, HttpUtils.HttpCallback callback) {
        String[][] params = {{"page", String.valueOf(page > 0 ? page : 1)}};

        HttpUtils.get(Constant.API_GET_HOME_SERVICES, "2.0", isShowWheel, params, callback);
    }


    /*
     * 绑定第三方帐号，空参数以空字符串提交
     **/
    public static void httpPutBindThird(String mp_openid, String third_plat_name, String third_puid,
                                        String union_id, HttpUtils.HttpCallback callback) {

        JSONObject jsonObj = new JSONObject();
        // Null or empty arguments are replaced with "", so the body always holds all four keys.
        if (TextUtils.isEmpty(mp_openid))
            mp_openid = "";
        if (TextUtils.isEmpty(third_plat_name))
            third_plat_name = "";
        if (TextUtils.isEmpty(third_puid))
            third_puid = "";
        if (TextUtils.isEmpty(union_id))
            union_id = "";

        try {
            jsonObj.put("mp_openid", mp_openid);
            jsonObj.put("third_plat_name", third_plat_name);
            jsonObj.put("third_puid", third_puid);
            jsonObj.put("union_id", union_id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Uses put with the built object. If a put call failed above, the object is sent with
        // whatever keys were added before the failure.
        HttpUtils.put(Constant.API_PUT_BING_THIRD, "2.0", jsonObj.toString(), callback);
    }


    /**
     * 获取分享红包
     */
    public static void httpGetBonus(int shareType, HttpUtils.HttpCallback callback) {
        // The channel value comes from AppUtils for the current application context, and shareType
        // is sent as text.
        String[][] params = {{"channel", AppUtils.getChannelCode(BaseApplication.getCurruntContext())},
                {"type", "" + shareType}
        };

        HttpUtils.get(Constant.API_GET_COUPONS_SHARE, "2.0", params, callback);
    }


    /**
     * 导师中心统计
     */
    public static void httpGetMasterCenterCount(HttpUtils.HttpCallback callback) {
        String[][] params = new String[][]{};
        HttpUtils.get(Constant.API_MASTER_CENTER_COUNT, "2.0", params, callback);
    }

    /**
     * 学校详情接口
     */
    public static void httpGetMSchoolDetailsV2(int school_id, HttpUtils.HttpCallback callback) {
        String[][] params = new String[][]{};
        HttpUtils.get(Constant.API_GET_SCHOOL_DETAILS_V2 + "/" + school_id, "2.0", params, callback);
    }


    // 学校的导师
    public static void httpGetMastersSchoolV2(int page, int school_id, HttpUtils.HttpCallback callback) {
        // Any page of 1 or less is sent as 1. The school id becomes part of the path, followed by
        // "/alumni".
        String[][] params = {{"page", String.valueOf(page <= 1 ? 1 : page)}};

        HttpUtils.get(Constant.API_GET_MASTERS_SCHOOL_V2 + "/" + school_id + "/alumni", "2.0", params, callback);
    }

    /**
     * 导师接单或拒单
     */
    public static void httpMsterConfirmOrderV2(int order_id, int action, String remark, HttpUtils.HttpCallback callback) {
        String[][] params = new String[][]{
                {"id", "" + order_id}, {"action", "" + action}, {"remark", remark}
        };

        String json_str = "";

        try {
            JSONObject oni = new JSONObject();

            // action and id are sent as strings, and a null remark is sent as "". If building
            // fails, json_str stays empty and is still sent by the put below.
            oni.put("action", "" + action);
            oni.put("id", "" + order_id);
            oni.put("remark", remark == null ? "" : remark);

            json_str = oni.toString();
        } catch (Exception e) {
        }

        // The order id appears in the path between the constant and "/alumni-confirm-order".
        HttpUtils.put(Constant.API_MASTER_CONFIRM_ORDERV2 + "/" + order_id + "/alumni-confirm-order", "2.0", json_str, callback);
    }

    /**
     * 导师确定完成接口
     */
    public static void httpMsterConfirmServiceV2(int order_id, HttpUtils.HttpCallback callback) {
        // Posts with a null body; the order id in the path is the only input.
        HttpUtils.post(Constant.API_MASTER_CONFIRM_SERVICE_V2 + "/" + order_id + "/alumni-confirm-service", "2.0", null, callback);
    }

    // 客户确认服务
    public static void httpCustomerConfirmServiceV2(int order_id, HttpUtils.HttpCallback callback) {
        // Unlike the master's confirmation, the customer's confirmation is a GET with the order id
        // as an id query parameter.
        String[][] params = new String[][]{
                {"id", "" + order_id}
        };
        HttpUtils.get(Constant.API_CUSTOMER_CONFIRM_SERVICE_V2, "2.0", params, callback);
    }



    /**
     * 地图搜索获取路由地址 ByAdress
     */
    public static String getURLMapSchoolAddressV2(String address) {
        // An empty address returns the base URL. Otherwise "address=" and the percent-encoded
        // value are appended directly to it, with no separator added here.
        return TextUtils.isEmpty(address) ? Constant.API_SCHOOL_ADDRESS_MAP_V2 : Constant.API_SCHOOL_ADDRESS_MAP_V2 + "address=" + Uri.encode(address);
    }

    /**
     * 地图搜索获取路由地址 ByLatLog
     */
    public static String getURLMapSchoolAddressV2(String lat, String lng) {

        // Adds each non-empty coordinate with a leading "&". For example, lat "31.2" and lng
        // "121.5" give "&lat=31.2&lng=121.5". If both are empty, the plain base URL is returned.
        String params = (TextUtils.isEmpty(lat) ? "" : "&lat=" + lat) + (TextUtils.isEmpty(lng) ? "" : "&lng=" + lng);

        return TextUtils.isEmpty(params) ? Constant.API_SCHOOL_ADDRESS_MAP_V2 : Constant.API_SCHOOL_ADDRESS_MAP_V2 + params;
    }


    /**
     * 用户操作日志上传接口
     */
    public static void httpPostUserRoadMap(String roadMapStr, HttpUtils.HttpCallback cb) {
        // An empty input still calls onFinished on a non-null callback, so the caller's completion
        // logic runs even though nothing is sent.
        if (StringUtils.isEmpty(roadMapStr)) {
            LogUtils.d("roadMapStr == null");
            if (cb != null)
                cb.onFinished();
            return;
        }

        // The event string is the input plus a comma and either the token (when logged in) or the
        // Gson JSON of a new DeviceEntity (when not).
        try {
            // 已登录时附加token，未登录时附加设备信息
            String param1 = !AppUtils.isUserLogin() ?
                    new StringBuilder(roadMapStr).append(",")
                            .append(new Gson().toJson(new DeviceEntity()))
                            .toString() :
                    new StringBuilder(roadMapStr).append(",")
                            .append(UserInfoEntity.getInstance().getToken())
                            .toString();

            // The token key is always added, whether or not the user is logged in.
            String jsonStr = new JSONObject().put("event", param1)
                    .put("token", UserInfoEntity.getInstance().getToken())
                    .toString();

            // Any exception while building or posting is only printed. The callback is not called
            // in that case.
            HttpUtils.post(Constant.API_USER_EVENT, "2.0", jsonStr, cb, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same event body as httpPostUserRoadMap, but returns the HttpUtils.postSync result
     * directly instead of using a callback. It returns null for an empty input or any exception,
     * so callers must check for null.
     */
    public static BaseRespProxy httpPostUserRoadMapSync(String roadMapStr, Class<? extends BaseRespProxy> proxy) {
        if (StringUtils.isEmpty(roadMapStr)) {
            LogUtils.d("roadMapStr == null");
            return null;
        }

        try {
            // 已登录时附加token，未登录时附加设备信息
            String param1 = !AppUtils.isUserLogin() ?
                    new StringBuilder(roadMapStr).append(",")
                            .append(new Gson().toJson(new DeviceEntity()))
                            .toString() :
                    new StringBuilder(roadMapStr).append(",")
                            .append(UserInfoEntity.getInstance().getToken())
                            .toString();

            String jsonStr = new JSONObject().put("event", param1)
                    .put("token", UserInfoEntity.getInstance().getToken())
                    .toString();

            return HttpUtils.postSync(Constant.API_USER_EVENT, "2.0", jsonStr, false, proxy);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 校友状态检查
     */
    public static void httpGetAlumniStatus(HttpUtils.HttpCallback cb) {
        // Calls the get overload with false and no query parameters.
        HttpUtils.get(Constant.API_GetAlumniStatusV2, "2.0", false, (String[][]) null, cb);
    }

    /**
     * 是否绑定微信
     */
    public static void httpGetIfBindWechat(String opid, HttpUtils.HttpCallback cb) {
        // The openid is sent as the only query pair.
        String[][] params = {{"openid", opid}};
        HttpUtils.get(Constant.API_IF_BIND_WECHAT_V2, "2.0", true, params,
                cb);
    }


    /**
     * 获取校友名片信息
     */
    public static void httpGetAlmuniCardInfo(String aid, HttpUtils.HttpCallback cb) {

        // The card lookup sends aid as its only query parameter.
        String[][] params = {{"aid", aid}};
        HttpUtils.get(Constant.API_GET_ALUMNI_CARD_INFO, "2.0", true, params,
                cb);
    }


    /**
     * 获取订单信息
     */
    public static void httpGetOrderInfoV2(String order_id, HttpUtils.HttpCallback cb) {
        // The order id becomes the last path segment.
        HttpUtils.get(Constant.API_GET_ORDER_INFO_V2 + "/" + order_id, "2.0", true, (String[][]) null,
                cb);

    }

    /**
     * 获取首页运营消息
     */
    public static void httpGetOperationData(String type, HttpUtils.HttpCallback cb) {

        // type is the only query parameter.
        HttpUtils.get(Constant.API_GET_OPERATION, "2.0", new String[][]{{"type", type}}, cb);
    }

    /**
     * 获取是否存在支付密码
     */
    public static void httpGetExistPayPassword(HttpUtils.HttpCallback cb) {

        HttpUtils.get(Constant.API_GET_EXIST_PAY_PASSWORD, "2.0", (String[][]) null, cb);
    }

    /**
     * 设置支付密码
     */
    public static void httpPostSetPayPassword(boolean flag, String new_password, String verify_code,
                                              HttpUtils.HttpCallback cb) {

        //flag  true 设置密码，false  重置密码

        if (!TextUtils.isEmpty(new_password) && !TextUtils.isEmpty(verify_code)) {
        } else {
            // new_password and verify_code must both be non-empty. Otherwise a toast is shown and
            // no request is made.
            ToastUtil.showToastSafe("设置密码出错");
            return;
        }

        String jsonData = "";
        try {
            JSONObject onj = new JSONObject();
            onj.put("new_password", new_password);
            onj.put("verify_code", verify_code);

            jsonData = onj.toString();
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(jsonData)) {
            ToastUtil.showToastSafe("设置密码出错");
        } else {
            // flag chooses the endpoint: true posts to the set-password endpoint and false to the
            // reset endpoint. The body is the same in both cases.
            if (flag) {
                HttpUtils.post(Constant.API_POST_SET_PAY_PASSWORD, "2.0", jsonData, cb);
            } else {
                HttpUtils.post(Constant.API_POST_RESET_PAY_PASSWORD, "2.0", jsonData, cb);
            }

        }
    }

    /**
     * 修改支付密码
     */
    public static void httpChangeSetPayPassword(String new_password, String old_password,
                                                HttpUtils.HttpCallback cb) {

        // Both passwords must be non-empty before the body is built.
        if (!TextUtils.isEmpty(new_password) && !TextUtils.isEmpty(old_password)) {
        } else {
            ToastUtil.showToastSafe("设置密码出错");
            return;
        }

        String jsonData = "";
        try {
            JSONObject onj = new JSONObject();
            onj.put("new_password", new_password);
            onj.put("old_password", old_password);

            jsonData = onj.toString();
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(jsonData)) {
            ToastUtil.showToastSafe("修改密码出错");
        } else {
            HttpUtils.post(Constant.API_POST_CHANGE_PAY_PASSWORD, "2.0", jsonData, cb);
        }
    }


    /**
     * 验证旧支付密码
     */
    public static void httpCheckPayPassword(String old_password,
                                            HttpUtils.HttpCallback cb) {

        // An empty old password is rejected with a toast before any JSON is built.
        if (TextUtils.isEmpty(old_password)) {
            ToastUtil.showToastSafe("验证密码出错");
            return;
        }

        String jsonData = "";
        try {
            JSONObject onj = new JSONObject();
            onj.put("old_password", old_password);

            jsonData = onj.toString();
        } catch (Exception e) {

        }

        if (TextUtils.isEmpty(jsonData)) {
            ToastUtil.showToastSafe("验证密码出错");
        } else {
            HttpUtils.post(Constant.API_POST_CHECK_PAY_PASSWORD, "2.0", jsonData, cb);
        }
    }


    /**
     * 验证是否需要提示进行支付
     */
    public static void httpCheckIsPasswordFree(HttpUtils.HttpCallback cb) {
        HttpUtils.get(Constant.API_GET_IS_PASSWORD_FREE, "2.0", (String[][]) null, cb);
    }

    /**
     * 设置是否需要密码，只接受0或1
     */
    public static void httpSetIsPasswordFree(int password_free_payment, HttpUtils.HttpCallback cb) {

        // Only 0 and 1 pass. For example, 2 or -1 shows the parameter toast and returns. An
        // accepted value is sent as the string "0" or "1".
        if (password_free_payment >= 0 && password_free_payment <= 1) {
        } else {
            ToastUtil.showToastSafe("请求参数出错");
            return;
        }
        String jsondata = "";

        try {

            JSONObject onj = new JSONObject();
            onj.put("password_free_payment", "" + password_free_payment);
            jsondata = onj.toString();

        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(jsondata)) {
            ToastUtil.showToastSafe("请求参数出错");
        } else {
            HttpUtils.post(Constant.API_GET_SET_IS_PASSWORD_FREE, "2.0", jsondata, cb);
        }
    }


    /**
     * 获取余额信息
     */
    public static void httpGetCurrentBalance(HttpUtils.HttpCallback cb) {

        // Posts with a null body to read the current balance.
        HttpUtils.post(Constant.API_GET_CURRENT_BALANCE, "2.0", null, cb);
    }


    /**
     * 微信充值
     */
    public static void httpReBalanceByWechat(String amount, HttpUtils.HttpCallback cb) {
        // amount is passed in as a string. If building fails, the empty jsonData is still posted,
        // because there is no emptiness check.
        JSONObject obj = new JSONObject();
        String jsonData = "";
        try {
            obj.put("amount", amount);
            jsonData = obj.toString();
        } catch (Exception e) {

        }

        HttpUtils.post(Constant.API_RECHARGE_BALANCE_WECHAT, "2.0", jsonData, cb);

    }

    /**
     * 支付宝充值
     */
    public static void httpReBalanceByAli(String amount, HttpUtils.HttpCallback cb) {
        // Same body and failure handling as the WeChat recharge, posted to the Alipay recharge
        // endpoint.
        JSONObject obj = new JSONObject();
        String jsonData = "";
        try {
            obj.put("amount", amount);
            jsonData = obj.toString();
        } catch (Exception e) {

        }

        HttpUtils.post(Constant.API_RECHARGE_BALANCE_ALIPAY, "2.0", jsonData, cb);
    }


    /**
     * 收益余额充值钱包
     */
    public static void httpReBalanceByIncome(String amount, HttpUtils.HttpCallback cb) {
        // Same amount-only body, posted to the endpoint that moves income into the wallet.
        JSONObject obj = new JSONObject();
        String jsonData = "";
        try {
            obj.put("amount", amount);
            jsonData = obj.toString();
        } catch (Exception e) {

        }

        HttpUtils.post(Constant.API_RECHARGE_BALANCE_INCOME, "2.0", jsonData, cb);
    }


    /**
     * 获取当前收益余额
     */
    public static void httpGetCurrentIncome(HttpUtils.HttpCallback cb) {
        HttpUtils.get(Constant.API_GRT_CURRENT_INCOME, "2.0", (String[][]) null, cb);
    }


    /**
     * 余额(充值记录)
     */
    public static void httpGetBalanceDetails(int page, HttpUtils.HttpCallback cb) {
        // Any page that is zero or negative is sent as 1.
        String[][] jasondata = {{"page", "" + (page <= 0 ? 1 : page)}};
        HttpUtils.get(Constant.API_GRT_BALANCE_DETAILS, "2.0", jasondata, cb);
    }


    // 服务订单使用余额支付
    public static void ServicePayByBalance(int orderId, HttpUtils.HttpCallback cb) {
        // orderId is added directly after the constant, with no "/" inserted here, and is followed
        // by "/payment-with-balance".
        HttpUtils.post(Constant.API_PAY_SERVICE_BY_BALANCE + orderId + "/payment-with-balance", "2.0", null, cb);
    }

    // 专家问题使用余额支付
    public static void answerPayByBalance(int answerOrderId, String bonus_code, HttpUtils.HttpCallback cb) {
        try {
            // The body holds only bonus_code. The post is inside the try block, so a failure while
            // building the body means no request is sent.
            String jsoData = new JSONObject().put("bonus_code", bonus_code).toString();
            HttpUtils.post(Constant.API_PAY_ANSWER_BY_BALANCE + answerOrderId + "/payment-with-balance", "2.0", jsoData, cb);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 专家邀请使用余额支付
    public static void invitePayByBalance(int inviteOrderId, String bonus_code, HttpUtils.HttpCallback cb) {
        try {
            // Same shape as answerPayByBalance, but uses the invite-order path prefix.
            String jsoData = new JSONObject().put("bonus_code", bonus_code).toString();
            HttpUtils.post(Constant.API_PAY_INVITE_BY_BALANCE + inviteOrderId + "/payment-with-balance", "2.0", jsoData, cb);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //专辑相关接口
    public static void httpGetAlbumDetails(int album_id, HttpUtils.HttpCallback cb) {

        // album_id is added directly to the constant, with no separator inserted here.
        HttpUtils.get(Constant.API_GRT_ALBUM_DETAILS + album_id, "2.0", (String[][]) null, cb);
    }

    //获取专辑下的课程列表
    public static void httpGetAlbumCourses(int album_id, int page, HttpUtils.HttpCallback cb) {
        // page is sent exactly as given, with no default for zero or negative values.
        String[][] params = {{"page", "" + page}};
        HttpUtils.get(Constant.API_GRT_ALBUM_COURSE_DETAILS + album_id + "/course-video", "2.0", params, cb);
    }

    //获取课程视频Url
    public static void httpGetAlbumCourseUrl(int album_id, int course_id, HttpUtils.HttpCallback cb) {
        // The path is built from the album id, "/course-video/", the course id and "/mudu-url".
        HttpUtils.get(Constant.API_GRT_ALBUM_COURSE_URL + album_id + "/course-video/" + course_id + "/mudu-url", "2.0", (String[][]) null, cb);
    }

    // 创建课程购买订单
    public static void createCourseOrder(int courseId, String share_code, String bonus_code, HttpUtils.HttpCallback cb) {
        try {
            // course_id, share_code and bonus_code are all put into the body before the
            // order-creation post.
            String jsoData = new JSONObject().put("course_id", courseId).put("share_code", share_code)
                    .put("bonus_code", bonus_code).toString();
            // 创建订单
            HttpUtils.post(Constant.API_CREATE_COURSE_BY_BALANCE, "2.0", jsoData, cb);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 创建小课购买订单
    public static void createMicroCourseOrder(int courseId, String bonus_code, HttpUtils.HttpCallback cb) {
        try {
            // The small-course order sends only course_id and bonus_code; there is no share code.
            String jsoData = new JSONObject().put("course_id", courseId).put("bonus_code", bonus_code).toString();
            // 创建订单
            HttpUtils.post(Constant.API_CREATE_MICRO_COURSE_BY_BALANCE, "2.0", jsoData, cb);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 创建VIP会员订单
    public static void createByVIPOrder(String share_code, String bonus_code, HttpUtils.HttpCallback cb) {
        try {
            // The VIP order body holds share_code and bonus_code, and no course id.
            String jsoData = new JSONObject().put("share_code", share_code)
                    .put("bonus_code", bonus_code).toString();
            // 创建订单
            HttpUtils.post(Constant.API_CREATE_VIP_ORDER, "2.0", jsoData, cb);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // VIP会员使用余额订单支付
    public static void payVIPOrderByBalance(int common_order_id, HttpUtils.HttpCallback cb) {
        try {
            // The balance payment sends only the common order id returned when the VIP order was
            // created.
            String jsoData = new JSONObject()
                    .put("common_order_id", common_order_id)
                    .toString();
            HttpUtils.post(Constant.API_BALANCE_PAY_VIP_ORDER, "2.0", jsoData, cb);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // VIP会员第三方支付
    public static void payVIPOrderByThird(String channel, int common_order_id, HttpUtils.HttpCallback cb) {
        try {
            // The third-party payment adds the payment channel alongside the same common order id.
            String jsoData = new JSONObject()
                    .put("common_order_id", common_order_id)
                    .put("channel", channel)
                    .toString();
            HttpUtils.post(Constant.API_PAY_VIP_ORDER, "2.0", jsoData, cb);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 购买课程支付
    public static void coursePayByBalance(int courseOrderId, HttpUtils.HttpCallback cb) {
        try {
            // Pays for a course order created by createCourseOrder. It reuses that endpoint with
            // "/" + id + "/payment" and sends type "balance".
            String jsoData = new JSONObject().put("type", "balance").toString();
            // 支付
            HttpUtils.post(Constant.API_CREATE_COURSE_BY_BALANCE + "/" + courseOrderId + "/payment",
                    "2.0", jsoData, cb);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //  判断该码是否存在
    public static void checkShareCode(String code,HttpUtils.HttpCallback callback) {

        // code is added directly to the constant path as part of the URL.
        HttpUtils.get(Constant.API_CHECK_SHARE_CODE + code, "2.0", (String[][]) null, callback);
    }

    // 获取课程折扣价格
    public static void getDiscountPrice(int courseId, HttpUtils.HttpCallback cb) {
        // Builds the URL from the album-details constant, the course id and "/discount-price".
        HttpUtils.get(Constant.API_GRT_ALBUM_DETAILS + courseId + "/discount-price", "2.0", (String[][]) null, cb);
    }

    /**
     * 判断是否为VIP
     */
    public static void httpVipCheck(HttpUtils.HttpCallback cb) {
        HttpUtils.get(Constant.API_VIP_CHECK, "2.0", (String[][]) null, cb);
    }

    //小课详情
    public static void httpGetMicroCourseDetails(int course_id,HttpUtils.HttpCallback cb){
        // Adds "/" and the course id to the details constant.
        HttpUtils.get(Constant.API_MICRO_COURSE_DETAILS+"/"+course_id, "2.0", (String[][]) null, cb);
    }

    //小课评论
    public static void httpGetMicroCourseComment(int course_id,int page,HttpUtils.HttpCallback cb){
        // A negative page becomes 0, and 0 itself is sent unchanged.
        String[][] jsonData = {{"page", String.valueOf(page < 0 ? 0 : page)}};
        HttpUtils.get(Constant.API_MICRO_COURSE_DETAILS_COMMENT+"/"+course_id+"/comment", "2.0", jsonData, cb);
    }
    //评论点赞
    public static void httpMicroCourseCommentThumb(int comment_id,HttpUtils.HttpCallback cb){
        // Liking posts to the comment's thumb path, and unliking below deletes the same path.
        HttpUtils.post(Constant.API_MICRO_COURSE_DETAILS_COMMENT_THUMB+"/"+comment_id+"/thumb", "2.0",null,cb);
    }

    //评论取消点赞
    public static void httpMicroCourseCommentUNThumb(int comment_id,HttpUtils.HttpCallback cb){
        HttpUtils.delete(Constant.API_MICRO_COURSE_DETAILS_COMMENT_THUMB+"/"+comment_id+"/thumb", "2.0", (String[][]) null,cb);
    }

    //发送小课评论
    public static void httpSendMicroCourseComment(int course_id,String content,HttpUtils.HttpCallback cb){

        String jssondata="";
        try{
            JSONObject json=new JSONObject();
            json.put("content",content);
            json.put("course_id",course_id);
            // type is always the string "20" for comments sent through this method.
            json.put("type","20");

            jssondata=json.toString();
        }catch (Exception e){
            e.printStackTrace();
        }

        // The text is empty only if building failed, and in that case a toast is shown instead of
        // posting.
        if(TextUtils.isEmpty(jssondata)){
            ToastUtil.showToastSafe("评论数据错误请重试");
        }else {
            HttpUtils.post(Constant.API_MICRO_COURSE_SEND_COMMENT, "2.0", jssondata, cb);
        }
    }

    //获得试听地址
    public static void httpSendMicroTryUrl(int course_id,HttpUtils.HttpCallback cb){
        // The trial URL path ends in "/trail", and the full-play variant below uses "/play" under
        // the same prefix.
        HttpUtils.get(Constant.API_MICRO_COURSE_PLAY_URL+"/"+course_id+"/trail", "2.0", (String[][]) null, cb);
    }
    // 获得小课播放地址
    public static void httpSendMicroPlyUrl(int course_id,HttpUtils.HttpCallback cb){

        HttpUtils.get(Constant.API_MICRO_COURSE_PLAY_URL+"/"+course_id+"/play", "2.0", (String[][]) null, cb);
    }
    // 第三方帐号快速登录
    public static void httpFastLogin(LoginRegisterEntity regEntity,HttpUtils.HttpCallback cb){
        String jsonData="";
        try{
            // Gson serializes the whole entity. If this throws, jsonData stays empty and the
            // parameter toast is shown instead of a request.
            jsonData=new Gson().toJson(regEntity);
        }catch (Exception e){
        }

        if(TextUtils.isEmpty(jsonData)){
            ToastUtil.showToastSafe("参数错误");
        }else {
            HttpUtils.post(Constant.API_FAST_LOGIN, "2.0", jsonData, cb);
        }
    }

    // 获取VIP价格
    public static void httpGetVipPrice(HttpUtils.HttpCallback cb) {

        // Fetches the VIP price with no query parameters.
        HttpUtils.get(Constant.API_GET_VIP_PRICE, "2.0", (String[][]) null, cb);
    }
}
