package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

/**
 * A page of news.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class NewsListProxy extends HttpRespList<NewsListProxy.NewsEntity> {
    /**
     * A news item; public and static so that other list items can extend it.
     */
    public static class NewsEntity {
        private String news_title;
        private String news_content;
        private String img_url;
        private String news_url;

        public String getNews_title() {
            return news_title;
        }

        public String getNews_content() {
            return news_content;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getNews_url() {
            return news_url;
        }
    }
}
