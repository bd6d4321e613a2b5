package com.welsario.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.welsario.activity.HighSchoolListActivity;
import com.welsario.activity.HomePageActivity;
import com.welsario.activity.NewsActivity;
import com.welsario.activity.NoticeActivity;
import com.welsario.activity.PhoneRegisteActivity;
import com.welsario.activity.SchoolDetailActivity;
import com.welsario.activity.ServiceRankingActivity;
import com.welsario.activity.WebViewActivity2;
import com.welsario.activity.album.AlbumDetailsActivity;
import com.welsario.activity.album.CourseListActivity;
import com.welsario.activity.album.VideoCourseActivity;
import com.welsario.activity.askanswer.QuestionDetailActivity;
import com.welsario.activity.askanswer.SubmitQuestionActivity;
import com.welsario.activity.operativeModules.FastLoginActivity;
import com.welsario.activity.personModules.AlumniHomeActivity;
import com.welsario.activity.personModules.CouponsActivity;
import com.welsario.activity.serviceModules.OrderDetailActivity;
import com.welsario.activity.serviceModules.SchoolListActivity;
import com.welsario.activity.serviceModules.ServiceDetailActivity;
import com.welsario.activity.serviceModules.ServiceListActivity;
import com.welsario.activity.wallet.WalletDetailActivity;
import com.welsario.base.BaseActivity;
import com.welsario.im.IMMainActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 此类负责所有url的分发处理
 */
public class UrlTools {



    /**
     * Bundle key under which processAction passes the whole action string to the activity it
     * opens.
     */
    public static final String KEY_ACTION = "urltools.action";

    public static Map<String, Class<? extends BaseActivity>> sActionMap = new HashMap<String, Class<? extends BaseActivity>>();

    static {
        sActionMap.put("home", HomePageActivity.class);
        sActionMap.put("service_detail", ServiceDetailActivity.class);
        sActionMap.put("school_page", SchoolDetailActivity.class);
        sActionMap.put("category", ServiceListActivity.class);
        sActionMap.put("im_page", IMMainActivity.class);
        sActionMap.put("service_rank", ServiceRankingActivity.class);
        sActionMap.put("go_message", NoticeActivity.class);
        sActionMap.put("high_school_list", HighSchoolListActivity.class);
        sActionMap.put("school_list", SchoolListActivity.class);
        sActionMap.put("alumni_page", AlumniHomeActivity.class);
        sActionMap.put("user_order", OrderDetailActivity.class);
        sActionMap.put("question_detail", QuestionDetailActivity.class);
        sActionMap.put("mywallet", WalletDetailActivity.class);
        sActionMap.put("to_question", SubmitQuestionActivity.class);
        sActionMap.put("mybonus", CouponsActivity.class);
        sActionMap.put("go_login", FastLoginActivity.class);
        sActionMap.put("go_register", PhoneRegisteActivity.class);
        sActionMap.put("news_list", NewsActivity.class);
        sActionMap.put("course_details", AlbumDetailsActivity.class);

        sActionMap.put("micro_course_details", VideoCourseActivity.class);
        sActionMap.put("course_list", CourseListActivity.class);
    }

    /**
     * 处理action页面跳转
     *
     */
    public static void processAction(String action) {
        LogUtils.d("--------------------processAction:" + action);
        // Passing null selects WebViewActivity2 for web urls.
        processAction(action, null);
    }

    /**
     * 处理action跳转
     */
    public static void processAction(String action, Class<? extends Activity> webviewClass) {
        LogUtils.d("processAction = " + action);
        if (StringUtils.isEmpty(action)) {
            return;
        }
        if (webviewClass == null)
            webviewClass = WebViewActivity2.class;
        if (action.startsWith("http://") || action.startsWith("https://")) { //web url
            Bundle bdl = new Bundle();
            bdl.putString(KEY_ACTION, action);
            BaseActivity.JumpActivity(webviewClass, bdl);
        } else if (action.startsWith("app://") || action.startsWith("wxyapp://")) { //app://
            String domainPath = getDomainPath(action);
            if (domainPath == null) {
                LogUtils.d("没有对应的domainPath, action = " + action);
            } else {
                Class<? extends BaseActivity> clazz = sActionMap.get(domainPath);
                if (clazz == null) {
                    LogUtils.d("没有对应的action处理类:" + domainPath);
                } else {
                    LogUtils.d("对应的clazz类:" + clazz.getSimpleName());
                    Bundle bdl = new Bundle();
                    bdl.putString(KEY_ACTION, action);
                    BaseActivity.JumpActivity(clazz, bdl);
                }
            }
        }
    }

    /**
     * True when both urls are given and url's host equals base's host, ignoring case.
     */
    public static boolean isSameHost(String url, String base) {
        if (url == null || base == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        // A base with no parseable host gives null, and equalsIgnoreCase(null) is false, so the
        // two urls never match.
        return host != null && host.equalsIgnoreCase(Uri.parse(base).getHost());
    }

    public static String getDomainPath(String url){
        String domainPath = null;
        if (!StringUtils.isEmpty(url)) {
            url = url.trim().toLowerCase();
            String[] arrSplit = url.split("[?]");
            // A string made only of question marks splits into an empty array, so the length check
            // leaves the result null.
            if (arrSplit.length >= 1) {
                domainPath = arrSplit[0].substring(url.indexOf("://") + 3);
            }
        }
        return domainPath;
    }

    /**
     * @param strURL : url地址
     * @return url请求参数部分，没有参数时返回去掉首尾空白的url本身
     */
    public static String getUrlParams(String strURL) {
        String strAllParam = null;
        if (StringUtils.isEmpty(strURL)) {
            return strAllParam;
        }
        strURL = strURL.trim();
        strAllParam = strURL;
        String[] arrSplit = strURL.split("[?]");
        // With no '?', or nothing after it, the trimmed url itself is returned, so "a?" stays
        // "a?". With several '?', only the text between the first and second one is kept, so
        // "a?b?c" gives "b".
        if (strURL.length() > 1) {
            if (arrSplit.length > 1) {
                if (arrSplit[1] != null) {
                    strAllParam = arrSplit[1];
                }
            }
        }

        return strAllParam;
    }

    /**
     * 解析出url参数中的键值对
     * 如 "index.jsp?Action=del&id=123"，解析出Action:del,id:123存入map中
     *
     * @param URL url地址
     * @return 参数键值对，url为空时返回null
     */
    public static Map<String, String> getUrlParamMap(String URL) {
        // Because getUrlParams returns the url itself when there is no query, "index.jsp" parses
        // to the single entry index.jsp mapped to "".
        String strUrlParam = getUrlParams(URL);
        if (strUrlParam == null) {
            return null;
        }
        //每个键值为一组
        Map<String, String> mapRequest = new HashMap<String, String>();
        String[] arrSplit = strUrlParam.split("[&]");
        for (String strSplit : arrSplit) {
            // Only the first two '=' parts count, so "k=a=b" maps k to a. A key repeated later in
            // the query overwrites the earlier value.
            String[] arrSplitEqual = strSplit.split("[=]");
            //解析出键值
            if (arrSplitEqual.length > 1) {
                //正确解析
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
            } else {
                // Empty segments from "&&" are skipped. "k=" splits to just "k" and is stored with
                // an empty value.
                if (!"".equals(arrSplitEqual[0])) {
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }

}
