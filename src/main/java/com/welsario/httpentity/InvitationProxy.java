/*
 * Response type for one Invitation, decoded by JsonResponseParser, whose fields are plain strings
 * filled by Gson from keys of the same names.
 */
package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class InvitationProxy extends HttpResp<InvitationProxy.Invitation> {

    /**
     * Static, so Gson can build it without an enclosing instance.
     */
    public static class Invitation {
        private String action;
        private String ad_content;
        private String ad_img_url;
        private String ad_title;
        /**
         * Must arrive as a JSON string; an object or array under this key makes Gson throw, which
         * JsonResponseParser reports as its generic Throwable.
         */
        private String extra_data;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getAd_content() {
            return ad_content;
        }

        public void setAd_content(String ad_content) {
            this.ad_content = ad_content;
        }

        public String getAd_title() {
            return ad_title;
        }

        public void setAd_title(String ad_title) {
            this.ad_title = ad_title;
        }

        public String getExtra_data() {
            return extra_data;
        }

        public void setExtra_data(String extra_data) {
            this.extra_data = extra_data;
        }

        public String getAd_img_url() {
            return ad_img_url;
        }

        public void setAd_img_url(String ad_img_url) {
            this.ad_img_url = ad_img_url;
        }
    }
}
