package com.welsario.model;

/**
 * A news item shown on a school page.
 */
public class AlumniNewsEntity {
    private String news_title;
    private String news_content;
    private String news_url;

    public String getNews_title() {
        return news_title;
    }

    public String getNews_content() {
        return news_content;
    }

    public String getNews_url() {
        return news_url;
    }
}
