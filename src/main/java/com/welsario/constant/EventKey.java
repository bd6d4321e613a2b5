/*
 * Holds the event name strings as public constants, with no methods or instance state. Most values
 * join an action and a screen with an underscore, as in "share_alumni" or "wallet_me". A few
 * values put the screen first, as in "asHome_wait" or "yuedaPay_wxp". Some are bare words such as
 * "kefu", "crash" or "male". Constants in the same group usually share the same prefix or suffix,
 * so a new key for a screen should follow that group's pattern.
 */
package com.welsario.constant;

/**
 * Every field is a static final String initialised from a literal, so each is a compile-time
 * constant. Java copies its value into every class that refers to it, so after a value is changed
 * those classes must be recompiled.
 */
public class EventKey {
    // 首页
    public static final String E_HOME_SCHOOL = "school";

    /**
     * This holds the same string as E_HOME_SCHOOL, so the two names cannot be told apart by their
     * value.
     */
    public static final String E_SCHOOL_DETAIL = "school";

    public static final String E_HOME_ALUMNI = "alumni";

    public static final String E_HOME_CATEGORY = "category";

    public static final String E_HOME_POP = "popup";

    // 发现里面的校友的统计信息
    public static final String E_HOME_AD = "ad";

    // 搜索
    public static final String E_SEARCH_DISCOVERY = "search_discovery"; // 帖子搜索的接口

    /**
     * Only the "_discovery" suffix separates this bare "search" value from E_SEARCH_DISCOVERY
     * above.
     */
    public static final String E_SEARCH = "search"; // 首页的搜索

    // top action
    public static final String E_TOP_ACTION_DISCOVERY = "topAction_discovery"; // 最新学校消息和热门帖子

    // 校友关注
    public static final String E_FOLLOW_ANSWER_ALUMNI = "follow_answer_alumni"; // 关注校友答的问题

    // 校友发现列表
    public static final String E_SCHOOLNEWS_DISCOVERYL = "schoolnews_discovery"; //道具学校头条 点击

    // 校友详情里面的操作
    public static final String E_PLAY_AUDIO_ALUMNI = "plavAudio_alumni"; // 点击播放声音按钮

    public static final String E_PLAY_VIDIO_ALUMNI = "playVideo_alumni"; // 点击播放视频

    public static final String E_CALL_ALUMNI = "call_alumni"; // 文校友打电话的按钮

    public static final String E_CARE_SCHOOL = "care_school"; // 学校里面的关注按钮

    /**
     * The value is "careAlumni_me", despite the constant's name, and it carries the "_me" suffix
     * that the personal-centre group below also uses.
     */
    public static final String E_CREAT_ALUMNI_ME = "careAlumni_me"; // 文校友里面关注校友

    /**
     * This shares the "care_" prefix with E_CARE_SCHOOL, and only the suffix after the underscore
     * separates the two values.
     */
    public static final String E_BOTTOM_CARE = "care_alumni"; // 底部的关注按钮

    public static final String E_BOTTOM_SERVICE = "one_to_one_service_alumni"; // 底部的按钮日常一对一服务

    public static final String E_SHARE_ALUMNI = "share_alumni"; // 文校友里面分享的按钮

    public static final String E_KEFU_ALUMNI = "kefu_alumni"; // 文校友页面的客服按钮

    /**
     * "kefu" has no screen suffix, so it stays distinct from "kefu_alumni" and "help_me".
     */
    public static final String E_KEFU = "kefu"; // 客服按钮

    // 学校的调转点击的分类
    public static final String E_MORE_ALUMNI_SCHOOL = "alumni_school"; // 四类校友的条目

    /**
     * The value is the one above with "more_" in front, "alumni_school" becoming
     * "more_alumni_school".
     */
    public static final String E_MORE_MORE_ALUMNI_SCHOOL = "more_alumni_school"; // 四类校友的条目更多按钮

    public static final String E_MORE_SCHOOL = "more_school"; // 学校的更多按钮

    public static final String E_MORE_SERVICE = "more_service"; // 更多服务

    public static final String E_MORE_ABOUT_SCHOOL = "moreAbout_school"; // 关于学校的更多按钮

    public static final String E_MORE_NEWS = "more_news"; // 最新动态更多

    public static final String E_NEWS = "news"; // 最新动态条目

    public static final String E_TOPIC = "topic"; // 热门话题条目

    public static final String E_TOPIC_MORE = "topic_more"; // 热门话题更多

    /**
     * This is the first value with the "_alc" suffix; later values such as "mycomment_alc" and
     * "configService_alc" share it.
     */
    public static final String E_SET_ANSWER_ALC = "setAnswer_alc"; // 设置答题时间

    public static final String E_WAITING_CONFIRM_OD_ALC = "waitingConfirmOd_alc"; // 等待确认订单

    public static final String E_ORDER_SERVICE = "order_service"; // 预约服务

    // 个人中心
    public static final String E_CARE_SCHOOL_ME = "careSchool_me"; // 关注的学校

    public static final String E_WALLET_ME = "wallet_me"; // 钱包

    public static final String E_WAIT_COMMENT_OD_ME = "waitCommentOd_me"; // 待评价订单

    public static final String E_ONGOIN_OD_ME = "ongoingOd_me"; // 正在进行

    /**
     * The value is "finishedOd_me" even though the name starts with WFINISHED.
     */
    public static final String E_WFINISHED_OD_ME = "finishedOd_me"; // 以成功的订单

    public static final String E_MESSAGE_ME = "message_me"; // 消息

    public static final String E_ANSWER_LIST = "answer_list"; // 回答列表

    public static final String E_PORTRAIT_ME = "portrait_me"; // 头像

    public static final String E_SHARE_APP_ME = "shareApp_me"; // 分享app

    public static final String E_SETTING_ME = "setting_me"; // 设置

    // 待回答
    public static final String E_QUESTION_DETAIL = "question_detail";

    public static final String E_SERVICE_DETAIL = "service_detail"; // 服务详情

    public static final String E_HELP_SERVICE_DETAIL = "help_serviceDetail"; // 服务详情

    public static final String E_MANAGE_TO_DETAIL = "manage_to_service_detail"; // 服务详情

    public static final String E_AS_HOME_QUESTION = "asHome_question";// 底部的问题按钮

    public static final String E_AS_HOME_VEDIO = "asHome_vedio"; // 底部视频

    public static final String E_AS_HOME_AUDIO = "asHome_audio"; // 声音

    /**
     * The "asHome_" prefix ties together the values from here down to E_AS_HOME_YUEDA.
     */
    public static final String E_AS_HOME_ALUMNI = "asHome_alumni";

    public static final String E_AS_HOME_FOLLOW = "asHome_follow"; // 关注校友

    public static final String E_AS_HOME_HOT = "asHome_hot"; // 热门

    public static final String E_AS_HOME_WAIT = "asHome_wait"; // 待回答

    public static final String E_AS_HOME_MY_QST = "asHome_myQst"; // 我的问答

    public static final String E_AS_HOME_SEARCH = "asHome_search"; // 问答里面的搜索页面

    public static final String E_AS_HOME_YUEDA = "asHome_yueda"; // 约答页面

    public static final String E_ASK_QUESTTION_TAG = "askQst_tag"; // 一次提问页面的选标签

    public static final String E_ASK_QUESTTION = "askQst_ask"; // 点击提问按钮

    public static final String E_ASK_ALUMNI = "ask_alumni"; // 问答里面的提问

    public static final String E_ASK_QUESTION_LEAVE = "askQst_leave"; // 离开页面

    public static final String E_ASK_QUESTION_STAY = "askQst_stay"; // 留在页面

    /**
     * Like the lines above, this value and the next two begin with "askQst_", so the screen comes
     * first and the action after the underscore.
     */
    public static final String E_ASK_QUESTION_CLOSE_WD = "askQst_closeWd";

    public static final String E_ASK_QUESTION_CHARGE = "askQst_charge";

    public static final String E_ASK_QUESTION_FREE = "askQst_free";

    /**
     * From here the "recmdTc_" and "selectTchList_" prefixes group the teacher-choosing actions;
     * E_ASK_RECMD_SEARCH uses the shorter "recmd_" instead.
     */
    public static final String E_ASK_RECMD_TC_SELECT = "recmdTc_select";//点击指定老师：选择

    public static final String E_ASK_SEARCH_TEACHER_TAG = "searchTeach_tag";//点击指定老师：选择选择标签点击

    public static final String E_ASK_RECMD_TC_PRIVATE = "recmdTc_private";//点击指定老师：选择推荐私信
    public static final String E_ASK_RECMD_TC_PAY = "recmdTc_pay";//点击指定老师：选择推荐支付
    public static final String E_ASK_RECMD_TC_RESELECT = "recmdTc_reselect";//点击指定老师：选择重新选择
    public static final String E_ASK_SELECT_TC_LIST_SELECT = "selectTchList_select";//想选择的老师列表页点击选择
    public static final String E_ASK_SELECT_TC_LIST_RESELECT = "selectTchList_reselct";//想选择的老师列表页点击重新选择
    public static final String E_ASK_SELECT_TC_LIST_CANCLE = "selectTchList_cancle";//想选择的老师列表页点击掉
    public static final String E_ASK_SELECT_TC_LIST_CONFIRM = "selectTchList_confirm";//想选择的老师列表页点确认
    public static final String E_ASK_RECMD_HELP = "recmdTc_help";//点击指定老师：选择没提示
    public static final String E_ASK_RECMD_SEARCH = "recmd_search";//搜索
    public static final String E_HELP_ME = "help_me"; // 我里面的客服帮助


    // 支付
    public static final String E_PAY_YUEDA_CONFIRM = "yuedaPay_confirmPay"; // 确认支付
    /**
     * The four payment choices and the confirm key above all start with "yuedaPay_", and only the
     * part after the underscore names the method.
     */
    public static final String E_PAY_SELECCT_BALANCE = "yuedaPay_balance"; // 余额
    public static final String E_PAY_SELECCT_WX = "yuedaPay_wxp"; // 微信
    public static final String E_PAY_SELECCT_ALIPAY = "yuedaPay_alp"; // 支付宝
    public static final String E_PAY_SELECCT_BOUNS = "yuedaPay_bonus"; // 红包


    /**
     * The user-side order keys end in "_myOd", while the provider-side ones below end in "_mysvs".
     * Both sides reuse the stems "waitingConfirmOd", "odering", "fnsOd" and "confirmOd".
     */
    public static final String E_USERORDER_WAIT = "waitingConfirmOd_myOd"; //待解答的订单
    public static final String E_USERORDER_ONGOING = "odering_myOd"; //进行中的订单
    public static final String E_USERORDER_FINISHED = "fnsOd_myOd"; //完成的订单
    public static final String E_USERORDER_BT_CONFIRM_DONE = "confirmOd_myOd"; //用户确认完成
    public static final String E_USERORDER_BT_COMMENT = "commentOd_myOd"; //用户确认完成后评价
    public static final String E_USERORDER_BT_MSG = "privateMsg_myOd"; //用户点击私信
    public static final String E_USERORDER_BT_CANCLE = "cancle_myOd"; //用户点击取消按钮
    public static final String E_USERORDER_BT_TOPAY = "pay_myOd"; //点击待支付的按钮

    public static final String E_MASTERORDER_WAIT_CONFIRM = "waitingConfirmOd_mysvs"; //待确认的订单
    public static final String E_MASTERORDER_ONGOING = "odering_mysvs"; //进行中的订单
    public static final String E_MASTERORDER_DONE = "fnsOd_mysvs"; //完成的订单
    public static final String E_MASTERORDER_BT_CONFIRM_GET = "confirmOd_mysvs"; //确认接单
    /**
     * Unlike its neighbours, "confirmFnsOd" has no "_mysvs" suffix.
     */
    public static final String E_MASTERORDER_BT_CONFIRM_DONE = "confirmFnsOd"; //完成订单
    public static final String E_MASTERORDER_BT_EDIT_TIME = "changeOdTm_mysvs"; //修改服务时间
    public static final String E_MASTERORDER_BT_REFUSED = "refuseOd_mysvs"; //拒绝接单
    public static final String E_MASTERORDER_BT_MSG = "msgRecod_mysvs"; //聊天记录
    public static final String E_MASTERORDER_BT_CONNECT_C = "contactUser_mysvs"; //打电话联系用户
    public static final String E_MASTERORDER_ITEM_SER = "service_mysvs"; //点击条目内服务


    /**
     * These "_order" values extend "servetype_offline" and "servetype_online" further down. The
     * four strings are all distinct.
     */
    public static final String E_SERVICE_TYPE_ONLINE_ORDER = "servetype_online_order";
    public static final String E_SERVICE_TYPE_OFFLINE_ORDER = "servetype_offline_order";


    /**
     * The "service_" prefix groups the service page actions; "more_comment" puts "more" first
     * instead.
     */
    public static final String E_SERVICE_TIME = "service_time";//服务时间
    public static final String E_SERVICE_OEDER = "service_order";//服务订单
    public static final String E_SERVICE_ADDRESS = "service_address";//服务地址
    public static final String E_SERVICE_BONUS = "service_bonus";//红包
    public static final String E_SERVICE_TO_COMMENT = "service_to_comment";//评论
    public static final String E_COMMENT_MORE = "more_comment";//更多评论

    public static final String E_NEWS_DETAIL_SCHOOL = "news_detail_school";//学校热点


    public static final String E_MY_BOUGHT_COURSE = "my_bought_course";//我购买的课程列表

    public static final String E_MY_SUBSCRIBE_COURSE = "my_subscribe_course";//我订阅的课程列表

    public static final String E_SAVE_PERSONAL_DATA = "save_personalData";//个人资料点击保存按钮

    public static final String E_PORTRAIT_LOGIN_ME = "portraitLogin_me";//个人头像点击登录页的两个按钮

    public static final String E_REGISTER_ALUMNI_ME = "register_alumni_me";//文校友首页注册页操作

    public static final String E_REGISTER_OK_POP = "register_ok_pop";//首页宣传页点击我知道了

    public static final String E_FIRST_USE_GUIDE = "first_use_guide";//注册页点击我知道了

    public static final String E_ABOUT_ME_VIDEO = "aboutMe_video";//关于我 视频
    public static final String E_ABOUT_ME_MORE = "aboutMe_more";//关于我内容查看更多

    public static final String E_BOMUS_ME = "bonus_me";//我的红包

    public static final String E_CRASH = "crash";// 崩溃

    public static final String E_MY_COMMENT_ALC = "mycomment_alc";// 我的评论

    public static final String E_MY_HOMEPAGE_ALC = "myhomepage_alc";// 我的个人主页

    /**
     * Three constants share this comment, and their values differ only in the ending: "_top_alc",
     * "_alc" and "_me".
     */
    public static final String E_MY_ANSWER_TOP_ALC = "myAnswer_top_alc";// 我的答案通知与设置

    public static final String E_MY_ANSWER_ALC = "myAnswer_alc";// 我的答案通知与设置

    public static final String E_MY_ANSWER_ME = "myAnswer_me";// 我的答案通知与设置

    /**
     * "finishedOd_top_alc" and "finishedOd_alc" differ only by "_top", and "finishedOd_me" above
     * uses the same stem.
     */
    public static final String E_FINISHED_OD_TOP_ALC = "finishedOd_top_alc";// 完成订单

    public static final String E_FINISHED_OD_ALC = "finishedOd_alc";// 完成订单

    public static final String E_ORDERING_ALC = "ordering_alc";// 正在订单

    public static final String E_MY_SCHEDULE_ALC = "myschedule_alc";// 我的行程

    public static final String E_CHAT_RECORD_ALC = "chatRecord_alc";// 聊天记录

    public static final String E_PROTRAIT_PERSONAL = "protrait_personal";// 个人的头向

    public static final String E_SERVER_TYPE_OFFLINE = "servetype_offline";//线下

    public static final String E_SERVER_TYPE_ONLINE = "servetype_online";//线上

    public static final String E_CONFIG_SERVICE_ALC = "configService_alc";

    // 性别选择
    public static final String E_MALE = "male";// 男

    /**
     * The gender values "male" and "female" carry no prefix or suffix.
     */
    public static final String E_FEMALE = "female";//女
}
