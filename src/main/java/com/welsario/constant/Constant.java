/*
 * Holds the server addresses the app uses as static strings, computed once when the class is first
 * loaded, so changing the wxy.server or wxy.upload property after that has no effect.
 * UPLOAD_SERVER defaults to WEB_SERVER plus /upload and must stay declared below WEB_SERVER,
 * because a forward reference would not compile. Since the values come from System.getProperty,
 * they are not compile-time constants and are not copied into callers. Several names resolve to
 * the same URL, so each one has to be edited separately.
 */
package com.welsario.constant;

/**
 * Backend endpoints, web pages and ids. Every URL is WEB_SERVER + path; the server address is read from the
 * system property "wxy.server" (no trailing slash). Paths that end with '/' get an id appended directly by the
 * callers, paths that end with '?' get query parameters appended.
 */
public class Constant {

    // 服务器地址
    public static final String WEB_SERVER = System.getProperty("wxy.server", "http://localhost:18080");
    // 七牛上传地址（表单上传的主机）
    public static final String UPLOAD_SERVER = System.getProperty("wxy.upload", WEB_SERVER + "/upload");

    // 在线客服id
    public static final String CUSTOMER_SERVICE_ID = "KEFU_DEFAULT";
    // 分享链接类型
    public static final String ALUMNI_END = "alumni";
    public static final String QUESTIOIN_END = "question";
    // 网页
    public static final String API_ALBUM_SHARE_MICRO_URL = WEB_SERVER + "/web/micro-course-share.html?";
    /**
     * For example, appending id=5 gives WEB_SERVER + /web/course-share.html?id=5, so the first
     * parameter needs no leading '&'; later parameters are joined with '&'.
     */
    public static final String API_ALBUM_SHARE_TARGET_URL = WEB_SERVER + "/web/course-share.html?";
    public static final String API_SCHOOL_ADDRESS_MAP_V2 = WEB_SERVER + "/web/school-map.html?";
    /**
     * The static pages from here on take no parameters and are opened as they are.
     */
    public static final String STATIC_ALUMNI_TERMS = WEB_SERVER + "/web/alumni-terms.html";
    public static final String STATIC_HELP = WEB_SERVER + "/web/help.html";
    public static final String STATIC_USER_TERMS = WEB_SERVER + "/web/user-terms.html";
    public static final String URL_BONUS_USE_RULES = WEB_SERVER + "/web/bonus-rules.html";
    public static final String URL_WALLET_INFORMATION = WEB_SERVER + "/web/wallet-info.html";
    public static final String URL_WITHDRAW_RULES = WEB_SERVER + "/web/withdraw-rules.html";

    /**
     * VIP rule page of the given user.
     */
    public static String getVIPRule(String uuid) {
        // The uuid is concatenated without URL encoding, and a null uuid yields the text
        // uuid=null.
        return WEB_SERVER + "/web/vip-rule.html?uuid=" + uuid;
    }

    // 接口
    public static final String API_ACCOUNT_WITHDRAW = WEB_SERVER + "/v1/wallet/withdraw";
    /**
     * Paths under /v1 and /v2 sit side by side, and a V2 in a name does not always match the path:
     * API_ForgotPasswordV2 and API_THIRD_LOGINV2 both resolve to /v1.
     */
    public static final String API_AccountBind = WEB_SERVER + "/v1/user/bind";
    /**
     * Same URL as API_GET_USER_ALUMNI_INFO_V2, so changing one path does not change the other.
     */
    public static final String API_ACTIVE_ALUMNI_V2 = WEB_SERVER + "/v2/user/question-setting";
    public static final String API_ADD_ACCOUNT_V2 = WEB_SERVER + "/v2/user/accounts";
    public static final String API_ADD_QUESTION_ENABLE = WEB_SERVER + "/v2/user/question-enable";
    public static final String API_ADD_SERVICE = WEB_SERVER + "/v2/user/services";
    public static final String API_ADD_SERVICE_ENABLE = WEB_SERVER + "/v2/user/service-enable";
    public static final String API_AddFollowSchool = WEB_SERVER + "/v1/school/follow";
    public static final String API_ADDRESS_V2 = WEB_SERVER + "/v2/user/addresses";
    public static final String API_AddWatchedAlumni = WEB_SERVER + "/v1/alumni/follow";
    /**
     * With its trailing slash, an appended id gives for example WEB_SERVER + /v2/user/album/12.
     * API_Upload_Album is the same path without the slash and takes nothing appended.
     */
    public static final String API_Album = WEB_SERVER + "/v2/user/album/";
    /**
     * Same URL as API_Alumni_V2, so editing one leaves the other unchanged.
     */
    public static final String API_Alumni_CERTIFICATION_V2 = WEB_SERVER + "/v2/user/alumni-application";
    public static final String API_Alumni_V2 = WEB_SERVER + "/v2/user/alumni-application";
    public static final String API_AlumniConfirmOrder = WEB_SERVER + "/v1/order/alumni-confirm";
    /**
     * Same URL as API_Recoed_token.
     */
    public static final String API_ANSWER_V2 = WEB_SERVER + "/v2/answers";
    public static final String API_ANSWERS_QUESTIONSV2 = WEB_SERVER + "/v2/questions";
    public static final String API_BALANCE_PAY_VIP_ORDER = WEB_SERVER + "/v2/vip-orders/payment-with-balance";
    public static final String API_BIND_ACCOUNTV2 = WEB_SERVER + "/v1/user/bind-account";
    public static final String API_CALENDERS = WEB_SERVER + "/v2/user/calendars";
    public static final String API_Certification = WEB_SERVER + "/v1/alumni/certification";
    // 检查新版本（GET，V2，参数platform、channel；data{version_name,description,download_url}）
    public static final String API_CHECK_UPDATE = WEB_SERVER + "/v2/app/version";
    /**
     * Contains a %d placeholder, so it has to go through String.format with an integer, as in
     * String.format(API_CHANGE_ORDER_TIME_ADDR, 7), which ends in /v2/orders/7/time-address. Used
     * without formatting, the literal %d is sent.
     */
    public static final String API_CHANGE_ORDER_TIME_ADDR = WEB_SERVER + "/v2/orders/%d/time-address";
    public static final String API_ChangePassword = WEB_SERVER + "/v2/user/password";
    /**
     * With its trailing slash, the value to check is appended straight after share-codes/.
     */
    public static final String API_CHECK_SHARE_CODE = WEB_SERVER + "/v2/share-codes/";
    public static final String API_CheckEmailCaptcha = WEB_SERVER + "/v1/captcha/email/check";
    public static final String API_CheckPhoneCaptcha = WEB_SERVER + "/v1/captcha/sms/check";
    public static final String API_CommentOrder = WEB_SERVER + "/v1/order/comment";
    public static final String API_ConfirmService = WEB_SERVER + "/v1/order/confirm-service";
    public static final String API_CREATE_ANSWER_ORDER_V2 = WEB_SERVER + "/v2/answer-orders/payment";
    public static final String API_CREATE_COURSE_BY_BALANCE = WEB_SERVER + "/v2/course-orders";
    public static final String API_CREATE_MICRO_COURSE_BY_BALANCE = WEB_SERVER + "/v2/micro-course-orders";
    /**
     * One of five constants that resolve to /v2/orders, together with API_GET_ORDER_INFO_V2,
     * API_GET_ORDERS_V2, API_MASTER_CONFIRM_ORDERV2 and API_MASTER_CONFIRM_SERVICE_V2.
     * API_PAY_SERVICE_BY_BALANCE is the same path with a trailing slash.
     */
    public static final String API_CREATE_ORDER_V2 = WEB_SERVER + "/v2/orders";
    public static final String API_CREATE_VIP_ORDER = WEB_SERVER + "/v2/vip-orders";
    public static final String API_CUSTOMER_CONFIRM_SERVICE_V2 = WEB_SERVER + "/v2/customer-confirm-service";
    public static final String API_CustomerConfirmOrder = WEB_SERVER + "/v1/order/customer-confirm";
    public static final String API_DeleteService = WEB_SERVER + "/v1/service/delete";
    public static final String API_FAST_LOGIN = WEB_SERVER + "/v2/user/fast-login";
    public static final String API_ForgotPassword = WEB_SERVER + "/v1/user/reset-password";
    public static final String API_ForgotPasswordV2 = WEB_SERVER + "/v1/user/reset-password-by-code";
    public static final String API_GET_ACCOUNT_LIST = WEB_SERVER + "/v1/wallet/accounts";
    public static final String API_GET_ALUMNI_CARD_INFO = WEB_SERVER + "/v2/alumni-card";
    public static final String API_GET_ANSWER_PRICE_V2 = WEB_SERVER + "/v2/answer-orders";
    public static final String API_GET_ASK_MASTERS_TAGSV2 = WEB_SERVER + "/v2/question-tags/masters";
    public static final String API_GET_ASK_MASTERSV2 = WEB_SERVER + "/v2/masters/search";
    /**
     * Compare API_GetBalance, which points at /v1/wallet/balance-old, and the /v2 balance
     * constants API_GET_CURRENT_BALANCE and API_WALLET_BALANCEV2.
     */
    public static final String API_GET_BALANCE = WEB_SERVER + "/v1/wallet/balance";
    public static final String API_GET_CARD_INFO = WEB_SERVER + "/v1/wallet/card-info";
    public static final String API_GET_COUNTRY_CODE = WEB_SERVER + "/v2/country-codes";
    public static final String API_GET_COUPONS_CODE_EXCHANGE = WEB_SERVER + "/v2/user/coupons/exchange";
    public static final String API_GET_COUPONS_EXCHANGE = WEB_SERVER + "/v2/coupons/by-channel";
    public static final String API_GET_COUPONS_INFOMATION = WEB_SERVER + "/v2/coupons/info";
    public static final String API_GET_COUPONS_LIST = WEB_SERVER + "/v2/user/coupons";
    public static final String API_GET_COUPONS_SHARE = WEB_SERVER + "/v2/user/coupons/share-bonus";
    public static final String API_GET_CURRENT_BALANCE = WEB_SERVER + "/v2/user/balance";
    /**
     * Same path as API_POST_SET_PAY_PASSWORD.
     */
    public static final String API_GET_EXIST_PAY_PASSWORD = WEB_SERVER + "/v2/user/pay-password";
    public static final String API_GET_HOME_SCHOOLS = WEB_SERVER + "/v2/home/schools";
    public static final String API_GET_HOME_SERVICES = WEB_SERVER + "/v2/home/services";
    public static final String API_GET_INCOME_DETAILS = WEB_SERVER + "/v1/wallet/income-details";
    public static final String API_GET_INCOME_RECORD = WEB_SERVER + "/v1/wallet/income-record";
    /**
     * Same URL as API_GET_SET_IS_PASSWORD_FREE.
     */
    public static final String API_GET_IS_PASSWORD_FREE = WEB_SERVER + "/v2/user/password-free";
    /**
     * Same URL as API_GET_SCHOOL_DETAILS_V2 and API_GetAllSchoolListV2.
     */
    public static final String API_GET_MASTERS_SCHOOL_V2 = WEB_SERVER + "/v2/schools";
    public static final String API_GET_NORMAL_ASK_MASTERSV2 = WEB_SERVER + "/v2/masters/by-tags";
    public static final String API_GET_OPERATION = WEB_SERVER + "/v2/operations";
    public static final String API_GET_ORDER_INFO_V2 = WEB_SERVER + "/v2/orders";
    public static final String API_GET_ORDERS_V2 = WEB_SERVER + "/v2/orders";
    /**
     * Six constants resolve to /v2/questions: this one, API_ANSWERS_QUESTIONSV2,
     * API_INVITE_QUESTION_MASTERS_PAY_INFOV2, API_PUT_QUESTION_EDIT, API_QUESTION_V2 and
     * API_SUBMIT_QUESTIONSV2. API_PAY_INVITE_BY_BALANCE is the same path with a trailing slash.
     */
    public static final String API_GET_QUESTION_DETAILSV2 = WEB_SERVER + "/v2/questions";
    public static final String API_GET_QUESTION_TAGSV2 = WEB_SERVER + "/v2/question-tags";
    public static final String API_GET_REPORT_ITEMS = WEB_SERVER + "/v2/report-categories";
    public static final String API_GET_SCHOOL_DETAILS_V2 = WEB_SERVER + "/v2/schools";
    public static final String API_GET_SCHOOL_NAME_V2 = WEB_SERVER + "/v2/school/names";
    public static final String API_GET_SEARCH_QUESTIONSV2 = WEB_SERVER + "/v2/question-search";
    /**
     * Same URL as API_GET_SERVICE_DETAILSV2, while API_GET_SERVICE_LIST_BY_TYPE is a separate
     * path.
     */
    public static final String API_GET_SERVICE_BY_TYPE = WEB_SERVER + "/v2/services";
    public static final String API_GET_SERVICE_DETAILSV2 = WEB_SERVER + "/v2/services";
    public static final String API_GET_SERVICE_LIST_BY_TYPE = WEB_SERVER + "/v2/services-by-type";
    public static final String API_GET_SERVICE_TYPES = WEB_SERVER + "/v2/service-categories";
    public static final String API_GET_SET_IS_PASSWORD_FREE = WEB_SERVER + "/v2/user/password-free";
    public static final String API_GET_USER_ALUMNI_INFO_V2 = WEB_SERVER + "/v2/user/question-setting";
    public static final String API_GET_USERCENTER_COUNT = WEB_SERVER + "/v2/user/center-count";
    public static final String API_GET_VIP_PRICE = WEB_SERVER + "/v2/vip/price";
    public static final String API_GET_WALLET_INCOME_DETAILSV2 = WEB_SERVER + "/v2/user/income-records";
    public static final String API_GET_WILL_WALLET_INCOME_DETAILSV2 = WEB_SERVER + "/v2/user/incoming-records";
    public static final String API_GET_WITHDRAW_HISTORY = WEB_SERVER + "/v1/wallet/withdraw-history";
    public static final String API_GetALLContractInfo = WEB_SERVER + "/v1/im/contacts";
    public static final String API_GetAllOrder = WEB_SERVER + "/v1/order/list";
    public static final String API_GetAllSchoolList = WEB_SERVER + "/v1/school/list";
    public static final String API_GetAllSchoolListV2 = WEB_SERVER + "/v2/schools";
    public static final String API_GetAllServiceList = WEB_SERVER + "/v1/service/list";
    public static final String API_GetAlumniCommentList = WEB_SERVER + "/v1/alumni/comments";
    public static final String API_GetAlumniInfo = WEB_SERVER + "/v1/alumni/info";
    /**
     * With its trailing slash, an id is appended. API_GetAnswerList and API_OP_Focus_Alumni_V2
     * resolve to the same /v2/alumni/ prefix.
     */
    public static final String API_GetAlumniInfoV2 = WEB_SERVER + "/v2/alumni/";
    public static final String API_GetAlumniSelfInfoV2 = WEB_SERVER + "/v2/user/alumni";
    public static final String API_GetAlumniStatus = WEB_SERVER + "/v1/alumni/status";
    public static final String API_GetAlumniStatusV2 = WEB_SERVER + "/v2/user/alumni-status";
    public static final String API_GetAnswerList = WEB_SERVER + "/v2/alumni/";
    /**
     * This /v1 balance path ends in -old and sits next to API_GET_BALANCE at /v1/wallet/balance.
     */
    public static final String API_GetBalance = WEB_SERVER + "/v1/wallet/balance-old";
    public static final String API_GetCommentDetails = WEB_SERVER + "/v1/order/comment-detail";
    public static final String API_GetDiscoveryPageInfo = WEB_SERVER + "/v1/discovery";
    public static final String API_GetFocusDatas = WEB_SERVER + "/v1/school/focus-data";
    public static final String API_GetFocusSchoolList = WEB_SERVER + "/v1/school/followed";
    public static final String API_GetHighSchoolList = WEB_SERVER + "/v1/high-school/list";
    public static final String API_GetHighSchoolListTag = WEB_SERVER + "/v1/high-school/tags";
    public static final String API_GetIMGroupId = WEB_SERVER + "/v1/im/groups";
    public static final String API_GetIMGroupIdById = WEB_SERVER + "/v1/im/group";
    public static final String API_GetIMUserInfo = WEB_SERVER + "/v1/im/user";
    public static final String API_GetInvitationV2 = WEB_SERVER + "/v2/invitation";
    public static final String API_GetLive = WEB_SERVER + "/v2/lives";
    public static final String API_GetMsgList = WEB_SERVER + "/v1/messages/sync";
    public static final String API_GetMyServiceList = WEB_SERVER + "/v1/service/mine";
    public static final String API_GetNewsV2 = WEB_SERVER + "/v2/news";
    public static final String API_GetOrderDetail = WEB_SERVER + "/v1/order/detail";
    public static final String API_GetOrderPayInfo = WEB_SERVER + "/v1/order/pay-info";
    public static final String API_GetSchoolInfo = WEB_SERVER + "/v1/school/info";
    public static final String API_GetSchoolListTag = WEB_SERVER + "/v1/school/tags";
    public static final String API_GetSchoolListTagV2 = WEB_SERVER + "/v2/school/tags";
    public static final String API_GetSchoolRankingList = WEB_SERVER + "/v1/school/ranking";
    public static final String API_GetSearchResult = WEB_SERVER + "/v1/search";
    /**
     * The v2 here is the last segment of a /v1 path, not the API version.
     */
    public static final String API_GetSearchResultV2 = WEB_SERVER + "/v1/search/v2";
    public static final String API_GetServiceDetail = WEB_SERVER + "/v1/service/detail";
    public static final String API_GetServiceFailedReason = WEB_SERVER + "/v1/service/fail-reason";
    public static final String API_GetServiceTags = WEB_SERVER + "/v1/service/tags";
    public static final String API_GetTopics = WEB_SERVER + "/v2/topics";
    public static final String API_GetTransactionList = WEB_SERVER + "/v1/wallet/transactions";
    public static final String API_GetUploadToken = WEB_SERVER + "/v1/upload/token";
    public static final String API_GetWatchAlumni = WEB_SERVER + "/v1/alumni/followed";
    /**
     * These three constants are the same /v2/courses/ prefix, and each takes an id appended after
     * the slash.
     */
    public static final String API_GRT_ALBUM_COURSE_DETAILS = WEB_SERVER + "/v2/courses/";
    public static final String API_GRT_ALBUM_COURSE_URL = WEB_SERVER + "/v2/courses/";
    public static final String API_GRT_ALBUM_DETAILS = WEB_SERVER + "/v2/courses/";
    public static final String API_GRT_BALANCE_DETAILS = WEB_SERVER + "/v2/user/balance-records";
    public static final String API_GRT_CURRENT_INCOME = WEB_SERVER + "/v2/user/income";
    public static final String API_GuestMeLike = WEB_SERVER + "/v2/user/guess-like-questions";
    public static final String API_HOME_DATAS = WEB_SERVER + "/v2/home";
    public static final String API_HOT_ALUMNI_V2 = WEB_SERVER + "/v2/alumni-hot";
    public static final String API_I_ANSWER_V2 = WEB_SERVER + "/v2/user/answered-questions";
    public static final String API_I_ASK_V2 = WEB_SERVER + "/v2/user/questions";
    public static final String API_I_BUY_ANSWER_V2 = WEB_SERVER + "/v2/user/purchased-answers";
    public static final String API_I_FOCUS_ANSWER_V2 = WEB_SERVER + "/v2/user/followed-questions";
    public static final String API_IF_BIND_WECHAT_V2 = WEB_SERVER + "/v2/user/wechat-bound";
    public static final String API_INVITE_QUESTION_MASTERS_PAY_INFOV2 = WEB_SERVER + "/v2/questions";
    public static final String API_INVITED_ANSWER_V2 = WEB_SERVER + "/v2/user/invited-questions";
    public static final String API_IsAccountExist = WEB_SERVER + "/v1/user/account-exist";
    public static final String API_ListHome = WEB_SERVER + "/v1/home";
    public static final String API_Login = WEB_SERVER + "/v1/user/login";
    public static final String API_MASTER_CENTER_COUNT = WEB_SERVER + "/v2/user/master-center-count";
    public static final String API_MASTER_CONFIRM_ORDERV2 = WEB_SERVER + "/v2/orders";
    public static final String API_MASTER_CONFIRM_SERVICE_V2 = WEB_SERVER + "/v2/orders";
    /**
     * All four micro-course constants resolve to /v2/micro-courses.
     */
    public static final String API_MICRO_COURSE_DETAILS = WEB_SERVER + "/v2/micro-courses";
    public static final String API_MICRO_COURSE_DETAILS_COMMENT = WEB_SERVER + "/v2/micro-courses";
    /**
     * Same URL as API_MICRO_COURSE_SEND_COMMENT, /v2/comments.
     */
    public static final String API_MICRO_COURSE_DETAILS_COMMENT_THUMB = WEB_SERVER + "/v2/comments";
    public static final String API_MICRO_COURSE_LIST = WEB_SERVER + "/v2/micro-courses";
    public static final String API_MICRO_COURSE_PLAY_URL = WEB_SERVER + "/v2/micro-courses";
    public static final String API_MICRO_COURSE_SEND_COMMENT = WEB_SERVER + "/v2/comments";
    public static final String API_ModifyBaseInfoV2 = WEB_SERVER + "/v2/user/alumni-info";
    public static final String API_ModifyService = WEB_SERVER + "/v1/service/modify";
    /**
     * Unlike API_ADD_SERVICE at /v2/user/services, this prefix ends in a slash and takes an id.
     */
    public static final String API_ModifyService_V2 = WEB_SERVER + "/v2/user/services/";
    public static final String API_ModifyServiceStatus = WEB_SERVER + "/v1/service/status";
    public static final String API_OP_Focus_Alumni_V2 = WEB_SERVER + "/v2/alumni/";
    /**
     * Trailing-slash prefixes: together with the next two constants, an id is appended directly
     * after the slash.
     */
    public static final String API_PAY_ANSWER_BY_BALANCE = WEB_SERVER + "/v2/answer-orders/";
    public static final String API_PAY_INVITE_BY_BALANCE = WEB_SERVER + "/v2/questions/";
    public static final String API_PAY_SERVICE_BY_BALANCE = WEB_SERVER + "/v2/orders/";
    public static final String API_PAY_VIP_ORDER = WEB_SERVER + "/v2/vip-orders/payment";
    public static final String API_POST_CHANGE_PAY_PASSWORD = WEB_SERVER + "/v2/user/pay-password/change";
    public static final String API_POST_CHECK_PAY_PASSWORD = WEB_SERVER + "/v2/user/pay-password/check";
    public static final String API_POST_RESET_PAY_PASSWORD = WEB_SERVER + "/v2/user/pay-password/reset";
    public static final String API_POST_SET_PAY_PASSWORD = WEB_SERVER + "/v2/user/pay-password";
    /**
     * A /v1 withdraw path ending in -old; API_ACCOUNT_WITHDRAW is the other withdraw path at
     * /v1/wallet/withdraw.
     */
    public static final String API_PostWithdraw = WEB_SERVER + "/v1/wallet/withdraw-old";
    /**
     * The /v2 third-party bind path; API_ThirdBind is the /v1 one, and API_SWITCH_THIRD_BIND adds
     * /switch to this path.
     */
    public static final String API_PUT_BING_THIRD = WEB_SERVER + "/v2/user/third-bind";
    public static final String API_PUT_QUESTION_EDIT = WEB_SERVER + "/v2/questions";
    public static final String API_QUESTION_V2 = WEB_SERVER + "/v2/questions";
    public static final String API_RECHARGE_BALANCE_ALIPAY = WEB_SERVER + "/v2/user/recharge/alipay";
    public static final String API_RECHARGE_BALANCE_INCOME = WEB_SERVER + "/v2/user/recharge/income";
    public static final String API_RECHARGE_BALANCE_WECHAT = WEB_SERVER + "/v2/user/recharge/wechat";
    public static final String API_Recoed_token = WEB_SERVER + "/v2/answers";
    public static final String API_Register = WEB_SERVER + "/v1/user/register";
    public static final String API_REMOVE_ACCOUNT = WEB_SERVER + "/v1/wallet/accounts/remove";
    public static final String API_RemoveFollowSchool = WEB_SERVER + "/v1/school/unfollow";
    public static final String API_RemoveWatchedAlumni = WEB_SERVER + "/v1/alumni/unfollow";
    public static final String API_reply_comment = WEB_SERVER + "/v1/comment/reply";
    public static final String API_SendEmailCaptcha = WEB_SERVER + "/v1/captcha/email";
    public static final String API_SendPhoneCaptcha = WEB_SERVER + "/v1/captcha/sms";
    public static final String API_SUBMIT_QUESTIONSV2 = WEB_SERVER + "/v2/questions";
    public static final String API_SUBMIT_REPORT = WEB_SERVER + "/v2/reports";
    public static final String API_SWITCH_THIRD_BIND = WEB_SERVER + "/v2/user/third-bind/switch";
    /**
     * API_THIRD_LOGINV2 and API_ThirdLogin are distinct /v1 paths: third-login here and
     * third-login-bind below.
     */
    public static final String API_THIRD_LOGINV2 = WEB_SERVER + "/v1/user/third-login";
    public static final String API_ThirdBind = WEB_SERVER + "/v1/user/third-bind";
    public static final String API_ThirdLogin = WEB_SERVER + "/v1/user/third-login-bind";
    public static final String API_ThirdUnBind = WEB_SERVER + "/v1/user/third-unbind";
    public static final String API_TO_BE_MASTER_ENABLE = WEB_SERVER + "/v2/user/alumni-apply-enable";
    public static final String API_UPDATE_ALUMNI_BK_RESUME_INFO = WEB_SERVER + "/v1/alumni/update-info";
    public static final String API_UpdateUserInfo = WEB_SERVER + "/v1/user/update-info";
    public static final String API_Upload_Album = WEB_SERVER + "/v2/user/album";
    public static final String API_USER_EVENT = WEB_SERVER + "/v2/user/events";
    public static final String API_VIP_CHECK = WEB_SERVER + "/v2/user/vip";
    public static final String API_WALLET_BALANCEV2 = WEB_SERVER + "/v2/user/wallet";
}
