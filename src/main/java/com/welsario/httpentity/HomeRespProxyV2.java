/*
 * Describes the second home-screen response: HttpResp's data is a HomeEntityV2 that groups
 * carousel and popup operation entries, HomeNews items, service categories, question entries typed
 * by QuestionHomeListProxy, HomeTopic items and a ui value that picks a layout variant. HomeNews
 * and HomeTopic are static nested beans with a getter and setter per field. isTypeA is the only
 * method that computes anything. The annotation names JsonResponseParser as the parser xUtils
 * applies to the body.
 */
package com.welsario.httpentity;

import com.welsario.base.SerializeObject;
import com.welsario.model.OperationEntity;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class HomeRespProxyV2 extends HttpResp<HomeRespProxyV2.HomeEntityV2> {

    /**
     * Lists left unset stay null, so each list getter may return null. carousel and popup share
     * OperationEntity as their element type, so only the field tells where an entry belongs.
     */
    public static class HomeEntityV2 extends SerializeObject{
        private List<OperationEntity> carousel;
        private List<HomeNews> news;
        private List<ServiceCategory> service_category;
        /**
         * The element type is nested in QuestionHomeListProxy, so a change to that class changes
         * what this list holds.
         */
        private List<QuestionHomeListProxy.QuestionHomeEntity> question;
        private List<HomeTopic> topic;
        private List<OperationEntity> popup;
        // 0 - A, 1 -B
        private long ui;

        public long getUi() {
            return ui;
        }

        public void setUi(long ui) {
            this.ui = ui;
        }
        /**
         * Tests parity rather than equality with 0, so any even value counts as A: ui 0 or 2 gives
         * true, and 1 or 3 gives false. Java's % keeps the sign of the dividend, so ui -1 yields
         * -1 and false, while -2 yields 0 and true.
         */
        public boolean isTypeA(){
            return ui%2 == 0;
        }

        public List<QuestionHomeListProxy.QuestionHomeEntity> getQuestion() {
            return question;}
        public void setQuestion(List<QuestionHomeListProxy.QuestionHomeEntity> question) {
            this.question = question;
        }
        public List<OperationEntity> getCarousel() {
            return carousel;
        }

        public void setCarousel(List<OperationEntity> carousel) {
            this.carousel = carousel;
        }

        public List<HomeNews> getNews() {
            return news;
        }

        public void setNews(List<HomeNews> news) {
            this.news = news;
        }

        public List<ServiceCategory> getService_category() {
            return service_category;
        }

        public void setService_category(List<ServiceCategory> service_category) {
            this.service_category = service_category;
        }

        public List<HomeTopic> getTopic() {
            return topic;
        }

        public void setTopic(List<HomeTopic> topic) {
            this.topic = topic;
        }

        public List<OperationEntity> getPopup() {
            return popup;
        }

        public void setPopup(List<OperationEntity> popup) {
            this.popup = popup;
        }
    }

    /**
     * Static, so it can be built without a HomeRespProxyV2 instance. Order and flag fields such as
     * homepage_order, promote_order and is_test are Strings, so ordering by them compares text
     * ("10" sorts before "9") unless they are parsed first. news_id and status are ints and stay 0
     * when unset.
     */
    public static class HomeNews{
        private String homepage_order;
        private String img_url;
        private String is_test;
        private String news_content;
        private int news_id;
        private String news_title;
        private String news_url;
        private String promote_order;
        /**
         * Kept as raw text; nothing here parses it into a date type, so comparing dates means
         * parsing this value first.
         */
        private String publish_date;
        private int status;
        private String tag;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getHomepage_order() {
            return homepage_order;
        }

        public void setHomepage_order(String homepage_order) {
            this.homepage_order = homepage_order;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getIs_test() {
            return is_test;
        }

        public void setIs_test(String is_test) {
            this.is_test = is_test;
        }

        public String getNews_content() {
            return news_content;
        }

        public void setNews_content(String news_content) {
            this.news_content = news_content;
        }

        public int getNews_id() {
            return news_id;
        }

        public void setNews_id(int news_id) {
            this.news_id = news_id;
        }

        public String getNews_title() {
            return news_title;
        }

        public void setNews_title(String news_title) {
            this.news_title = news_title;
        }

        public String getNews_url() {
            return news_url;
        }

        public void setNews_url(String news_url) {
            this.news_url = news_url;
        }

        public String getPromote_order() {
            return promote_order;
        }

        public void setPromote_order(String promote_order) {
            this.promote_order = promote_order;
        }

        public String getPublish_date() {
            return publish_date;
        }

        public void setPublish_date(String publish_date) {
            this.publish_date = publish_date;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Static like HomeNews. The four promote_image fields are separate Strings rather than a list,
     * so code that needs them in order must call each getter. topic_id and status are ints that
     * stay 0 when unset.
     */
    public static class HomeTopic {

        private String homepage_order;
        private String promote_image1;
        private String promote_image2;
        private String promote_image3;
        private String promote_image4;
        private String promote_order;
        private int status;
        private String topic_banner_img;
        private String topic_content;
        private int topic_id;
        private String topic_title;
        /**
         * Stored as raw text; nothing in this class interprets or checks its value.
         */
        private String action;

        public String getHomepage_order() {
            return homepage_order;
        }

        public void setHomepage_order(String homepage_order) {
            this.homepage_order = homepage_order;
        }

        public String getPromote_image1() {
            return promote_image1;
        }

        public void setPromote_image1(String promote_image1) {
            this.promote_image1 = promote_image1;
        }

        public String getPromote_image2() {
            return promote_image2;
        }

        public void setPromote_image2(String promote_image2) {
            this.promote_image2 = promote_image2;
        }

        public String getPromote_image3() {
            return promote_image3;
        }

        public void setPromote_image3(String promote_image3) {
            this.promote_image3 = promote_image3;
        }

        public String getPromote_image4() {
            return promote_image4;
        }

        public void setPromote_image4(String promote_image4) {
            this.promote_image4 = promote_image4;
        }

        public String getPromote_order() {
            return promote_order;
        }

        public void setPromote_order(String promote_order) {
            this.promote_order = promote_order;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getTopic_banner_img() {
            return topic_banner_img;
        }

        public void setTopic_banner_img(String topic_banner_img) {
            this.topic_banner_img = topic_banner_img;
        }

        public String getTopic_content() {
            return topic_content;
        }

        public void setTopic_content(String topic_content) {
            this.topic_content = topic_content;
        }

        public int getTopic_id() {
            return topic_id;
        }

        public void setTopic_id(int topic_id) {
            this.topic_id = topic_id;
        }

        public String getTopic_title() {
            return topic_title;
        }

        public void setTopic_title(String topic_title) {
            this.topic_title = topic_title;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }
    }
}
