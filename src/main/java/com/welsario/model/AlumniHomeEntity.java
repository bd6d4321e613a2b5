/*
 * Read-only model of the alumni home page response. It holds the profile in AlumniHome, the
 * viewer's follow flag, linked schools, services, purchased answers, album photos and comments,
 * and each list is null when the response leaves it out. The nested types are public static, so
 * they can be used on their own without an outer instance. Album is the only nested type with a
 * setter, which lets the cover flag be changed after loading.
 */
package com.welsario.model;

import com.welsario.httpentity.SchoolInfoProxy;

import java.util.List;

/**
 * Payload of the alumni home page.
 */
public class AlumniHomeEntity {
    private AlumniHome alumni;
    /**
     * A user object sits both here and inside AlumniHome; they are separate fields, so a caller
     * must choose which one it reads.
     */
    private UserInfoEntity user;
    private int is_follow;
    private List<SchoolInfoProxy.SchoolBaseInfo> school;
    private List<Service> service;
    private List<PurchasedAnswerEntity> answer;
    private List<Album> album;
    private List<AlumniComment> comment;

    public AlumniHome getAlumni() {
        return alumni;
    }

    public UserInfoEntity getUser() {
        return user;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public List<SchoolInfoProxy.SchoolBaseInfo> getSchool() {
        return school;
    }

    public List<Service> getService() {
        return service;
    }

    public List<PurchasedAnswerEntity> getAnswer() {
        return answer;
    }

    public List<Album> getAlbum() {
        return album;
    }

    public List<AlumniComment> getComment() {
        return comment;
    }

    /**
     * A photo of the alumni album.
     */
    public static class Album {
        /**
         * is_cover is an int flag, and setIs_cover lets it be changed locally after the data is
         * loaded.
         */
        private int album_id;
        private String image_url;
        private int is_cover;

        public int getAlbum_id() {
            return album_id;
        }

        public String getImage_url() {
            return image_url;
        }

        public int getIs_cover() {
            return is_cover;
        }

        public void setIs_cover(int is_cover) {
            this.is_cover = is_cover;
        }
    }

    /**
     * A comment left on the alumni page.
     */
    public static class AlumniComment {
        private String content;
        private long publish_date;
        /**
         * The author reuses CommentEntity.User, so name, icon and address are read the same way as
         * on other comments.
         */
        private CommentEntity.User user;

        public String getContent() {
            return content;
        }

        public long getPublish_date() {
            return publish_date;
        }

        public CommentEntity.User getUser() {
            return user;
        }
    }

    /**
     * The alumni profile. Public and static so that other beans can extend it.
     */
    public static class AlumniHome {
        private int alumni_id;
        private int user_id;
        private String user_name;
        private String user_icon_url;
        private String user_signature;
        private String bkg_img_url;
        private String resume;
        private String school;
        private String school_degree;
        private String school_major;
        /**
         * vid and video_url are separate fields, and either one may be null.
         */
        private String vid;
        private String video_url;
        private int question_active;
        private String question_instro;
        /**
         * question_price is text, not a number, so it is shown as sent and would need parsing
         * before any arithmetic.
         */
        private String question_price;
        private List<QuestionTag> question_tag;
        /**
         * A second user object nested inside the profile, separate from the outer user field.
         */
        private UserInfoEntity user;

        public int getAlumni_id() {
            return alumni_id;
        }

        public int getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_icon_url() {
            return user_icon_url;
        }

        public String getUser_signature() {
            return user_signature;
        }

        public String getBkg_img_url() {
            return bkg_img_url;
        }

        public String getResume() {
            return resume;
        }

        public String getSchool() {
            return school;
        }

        public String getSchool_degree() {
            return school_degree;
        }

        public String getSchool_major() {
            return school_major;
        }

        public String getVid() {
            return vid;
        }

        public String getVideo_url() {
            return video_url;
        }

        public int getQuestion_active() {
            return question_active;
        }

        public String getQuestion_instro() {
            return question_instro;
        }

        public String getQuestion_price() {
            return question_price;
        }

        public List<QuestionTag> getQuestion_tag() {
            return question_tag;
        }

        public UserInfoEntity getUser() {
            return user;
        }
    }
}
