/*
 * List response type that binds HttpRespList to LiveEntity items and is parsed by
 * JsonResponseParser.
 */
package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class FindLiveListProxy extends HttpRespList<FindLiveListProxy.LiveEntity> {
    /**
     * Extends NewsListProxy.NewsEntity, so each live item carries every news field plus a banner
     * image URL and a speaker string, and changes to NewsEntity reach this type too.
     */
    public static class LiveEntity extends NewsListProxy.NewsEntity {
        private String banner_image_url;
        private String speaker;//主讲人 单位:string

        public String getBanner_image_url() {
            return banner_image_url;
        }

        public void setBanner_image_url(String banner_image_url) {
            this.banner_image_url = banner_image_url;
        }

        public String getSpeaker() {
            return speaker;
        }

        public void setSpeaker(String speaker) {
            this.speaker = speaker;
        }
    }
}
