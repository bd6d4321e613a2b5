/*
 * Maps the detail reply of one micro course. JsonResponseParser fills data with a
 * MicroCourseEntity. It reuses the Presenter type nested in AlbumDetailsProxy.AlbumDetailEntity
 * instead of declaring its own. is_comment is its only field with a setter, so it can be changed
 * locally without fetching the detail again.
 */
package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

/**
 * Detail of a micro course.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class MicroCourseDetailProxy extends HttpResp<MicroCourseDetailProxy.MicroCourseEntity> {
    /**
     * A micro course: one video with its presenter, price and counters.
     */
    public static class MicroCourseEntity {
        private int course_video_id;
        private String title;
        private String brief;
        private String banner;
        /**
         * Kept as the text the reply gives, so any arithmetic needs an explicit parse first.
         */
        private String price;
        private int play_count;
        private int purchase_count;
        /**
         * is_purchase and is_comment are ints, left at 0 when the reply omits them.
         */
        private int is_purchase;
        private int is_comment;
        private AlbumDetailsProxy.AlbumDetailEntity.Presenter presenter;

        public int getCourse_video_id() {
            return course_video_id;
        }

        public String getTitle() {
            return title;
        }

        public String getBrief() {
            return brief;
        }

        public String getBanner() {
            return banner;
        }

        public String getPrice() {
            return price;
        }

        public int getPlay_count() {
            return play_count;
        }

        public int getPurchase_count() {
            return purchase_count;
        }

        public int getIs_purchase() {
            return is_purchase;
        }

        public int getIs_comment() {
            return is_comment;
        }

        public void setIs_comment(int is_comment) {
            this.is_comment = is_comment;
        }

        public AlbumDetailsProxy.AlbumDetailEntity.Presenter getPresenter() {
            return presenter;
        }
    }
}
