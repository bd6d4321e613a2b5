/*
 * Describes the album detail response: HttpResp is bound to the static nested AlbumDetailEntity,
 * which holds counts, ids, text, two price strings, two long timestamps and a Presenter object.
 * JsonResponseParser, named by the xUtils annotation, is the parser for this type. Every accessor
 * is a plain field read or write with no checks, so whatever the parser or a caller stores is
 * returned unchanged.
 */
package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class AlbumDetailsProxy extends HttpResp<AlbumDetailsProxy.AlbumDetailEntity> {
    /**
     * Static nested, so it can be created without an AlbumDetailsProxy instance. Its fields keep
     * the Java defaults of 0, 0L or null until a setter or the parser assigns them.
     */
    public static class AlbumDetailEntity{
        /**
         * Null until set, so callers reading presenter fields must check it first.
         */
        private Presenter presenter;
        private int alumni_id;
        private String banner;
        private int comment_count;
        private int course_id;
        /**
         * Kept as a long, unlike the int counts; no unit or time zone is applied here, and the raw
         * number is stored and returned.
         */
        private long created_at;
        private int current_episode;
        private String description;
        private int following_count;
        /**
         * Integer flag rather than a boolean, so any value passes through unchanged; it reads 0
         * when never set.
         */
        private int is_purchase;
        private String keynote;
        /**
         * Both prices are strings, so comparing or summing them needs parsing by the caller, and a
         * null or non-numeric value is stored as is.
         */
        private String original_price;
        private String price;
        private int purchase_count;
        private String title;
        /**
         * This class enforces no relation between current_episode and total_episode; each is
         * stored independently.
         */
        private int total_episode;
        private long video_updated_at;
        private String share_code;//分享二维码
        /**
         * Returns the same Presenter reference that was stored, so changes made through it are
         * seen by this entity.
         */
        public Presenter getPresenter() {
            return presenter;
        }

        public void setPresenter(Presenter presenter) {
            this.presenter = presenter;
        }

        public int getAlumni_id() {
            return alumni_id;
        }

        public void setAlumni_id(int alumni_id) {
            this.alumni_id = alumni_id;
        }

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public int getComment_count() {
            return comment_count;
        }

        public void setComment_count(int comment_count) {
            this.comment_count = comment_count;
        }

        public int getCourse_id() {
            return course_id;
        }

        public void setCourse_id(int course_id) {
            this.course_id = course_id;
        }

        public long getCreated_at() {
            return created_at;
        }

        public void setCreated_at(long created_at) {
            this.created_at = created_at;
        }

        public int getCurrent_episode() {
            return current_episode;
        }

        public void setCurrent_episode(int current_episode) {
            this.current_episode = current_episode;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getFollowing_count() {
            return following_count;
        }

        public void setFollowing_count(int following_count) {
            this.following_count = following_count;
        }

        public int getIs_purchase() {
            return is_purchase;
        }

        public void setIs_purchase(int is_purchase) {
            this.is_purchase = is_purchase;
        }

        public String getKeynote() {
            return keynote;
        }

        public void setKeynote(String keynote) {
            this.keynote = keynote;
        }

        public String getOriginal_price() {
            return original_price;
        }

        public void setOriginal_price(String original_price) {
            this.original_price = original_price;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getPurchase_count() {
            return purchase_count;
        }

        public void setPurchase_count(int purchase_count) {
            this.purchase_count = purchase_count;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getTotal_episode() {
            return total_episode;
        }

        public void setTotal_episode(int total_episode) {
            this.total_episode = total_episode;
        }

        public long getVideo_updated_at() {
            return video_updated_at;
        }

        public void setVideo_updated_at(long video_updated_at) {
            this.video_updated_at = video_updated_at;
        }

        public String getShare_code() {
            return share_code;
        }

        public void setShare_code(String share_code) {
            this.share_code = share_code;
        }

        /**
         * Inner, non-static class: by Java rules each Presenter instance is tied to an enclosing
         * AlbumDetailEntity, so code creating one outside needs that instance, as in entity.new
         * Presenter().
         */
        public class Presenter{
            private String action;
            private String brief;
            /**
             * Held as a String, unlike the album's int ids, so compare it with equals rather than
             * ==.
             */
            private String presenter_id;
            private String user_icon_url;
            private String user_name;

            public String getAction() {
                return action;
            }

            public void setAction(String action) {
                this.action = action;
            }

            public String getBrief() {
                return brief;
            }

            public void setBrief(String brief) {
                this.brief = brief;
            }

            public String getPresenter_id() {
                return presenter_id;
            }

            public void setPresenter_id(String presenter_id) {
                this.presenter_id = presenter_id;
            }

            public String getUser_icon_url() {
                return user_icon_url;
            }

            public void setUser_icon_url(String user_icon_url) {
                this.user_icon_url = user_icon_url;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }
        }
    }
}
