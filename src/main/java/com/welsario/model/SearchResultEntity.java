/*
 * Holds one search-result row with no setters. The empty constructor leaves every String null and
 * hasMore at 0. The full constructor takes all seven values in the order tab_id, type, name_title,
 * url, content, extra_data, hasMore. hasMore is an int, so callers compare it with a number rather
 * than test a boolean.
 */
package com.welsario.model;

/**
 * One search result row; hasMore marks the row that leads to more results of its tab.
 */
public class SearchResultEntity {
    private String tab_id;
    private String type;
    private String name_title;
    private String url;
    private String content;
    private String extra_data;
    private int hasMore;

    public SearchResultEntity() {
    }

    public SearchResultEntity(String tab_id, String type, String name_title, String url, String content,
                              String extra_data, int hasMore) {
        this.tab_id = tab_id;
        this.type = type;
        this.name_title = name_title;
        this.url = url;
        this.content = content;
        this.extra_data = extra_data;
        this.hasMore = hasMore;
    }

    public String getTab_id() {
        return tab_id;
    }

    public String getType() {
        return type;
    }

    public String getName_title() {
        return name_title;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public String getExtra_data() {
        return extra_data;
    }

    public int getHasMore() {
        return hasMore;
    }
}
