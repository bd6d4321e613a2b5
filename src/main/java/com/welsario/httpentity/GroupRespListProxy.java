/*
 * Maps the reply that lists the user's IM groups. JsonResponseParser fills data with Group items,
 * one per order chat. GroupRespProxy reuses Group for a reply that holds a single group. Group has
 * getters only, so each item stays as it was parsed.
 */
package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

/**
 * The IM groups of the user.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class GroupRespListProxy extends HttpRespList<GroupRespListProxy.Group> {
    /**
     * An IM group: the chat of one order between the customer and the alumnus.
     */
    public static class Group {
        /**
         * The group id is kept as text, unlike the numeric order_id; they are separate keys and
         * cannot be swapped for each other.
         */
        private String id;
        private String group_name;
        private int order_id;
        private int status;
        private String user_icon_url;
        private String alumni_user_icon_url;
        /**
         * Two separate token strings are kept, alumni_token and client_token, matching the two
         * icon fields above.
         */
        private String alumni_token;
        private String client_token;
        /**
         * start_time is a number but end_time is text, so the two must be brought to one form
         * before they are compared or subtracted.
         */
        private long start_time;
        private String end_time;

        public String getId() {
            return id;
        }

        public String getGroup_name() {
            return group_name;
        }

        public int getOrder_id() {
            return order_id;
        }

        public int getStatus() {
            return status;
        }

        public String getUser_icon_url() {
            return user_icon_url;
        }

        public String getAlumni_user_icon_url() {
            return alumni_user_icon_url;
        }

        public String getAlumni_token() {
            return alumni_token;
        }

        public String getClient_token() {
            return client_token;
        }

        public long getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }
    }
}
