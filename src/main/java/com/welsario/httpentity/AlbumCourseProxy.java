package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

/**
 * The course videos of an album, one page per request.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class AlbumCourseProxy extends HttpRespList<AlbumCourseProxy.AlbumCourseEntity> {
    /**
     * A course video of an album.
     */
    public static class AlbumCourseEntity {
        private int course_video_id;
        private String title;
        private String brief;
        private int is_free;

        /**
         * Value of is_free for a course that can be watched without buying.
         */
        public static final int FREE_FLAG = 1;

        public int getCourse_video_id() {
            return course_video_id;
        }

        public String getTitle() {
            return title;
        }

        public String getBrief() {
            return brief;
        }

        public int getIs_free() {
            return is_free;
        }
    }
}
