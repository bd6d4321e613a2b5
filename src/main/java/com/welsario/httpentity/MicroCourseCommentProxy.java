/*
 * Maps one page of micro course comments. JsonResponseParser fills data with
 * MicroCourseCommentEntity items, each nesting the CommentUser who wrote it. Only the two like
 * fields have setters, so a list item's likes can be changed on the device without reloading the
 * page.
 */
package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

/**
 * The comments of a micro course, one page per request.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class MicroCourseCommentProxy extends HttpRespList<MicroCourseCommentProxy.MicroCourseCommentEntity> {
    /**
     * A comment on a micro course, with its likes.
     */
    public static class MicroCourseCommentEntity {
        private int comment_id;
        private String content;
        private int thumb_count;
        private int is_thumb;
        /**
         * Null when the reply has no user object, so guard before reading the author's fields.
         */
        private CommentUser user;

        public int getComment_id() {
            return comment_id;
        }

        public String getContent() {
            return content;
        }

        public int getThumb_count() {
            return thumb_count;
        }

        /**
         * Pairs with setIs_thumb: the two fields are independent, so changing one does not update
         * the other.
         */
        public void setThumb_count(int thumb_count) {
            this.thumb_count = thumb_count;
        }

        public int getIs_thumb() {
            return is_thumb;
        }

        public void setIs_thumb(int is_thumb) {
            this.is_thumb = is_thumb;
        }

        public CommentUser getUser() {
            return user;
        }
    }

    /**
     * The author of a micro course comment.
     */
    public static class CommentUser {
        private String nick_name;
        private String user_icon_url;
        private String address;

        public String getNick_name() {
            return nick_name;
        }

        public String getUser_icon_url() {
            return user_icon_url;
        }

        public String getAddress() {
            return address;
        }
    }
}
