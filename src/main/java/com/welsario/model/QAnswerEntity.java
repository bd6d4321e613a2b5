/*
 * Holds one answer record: where its file is stored (bucket, key, fragment URL), when it was
 * created, and the profile of the user who answered, kept in the nested Answer class. Each field
 * is set and read through plain accessors with no checks. Any field stays null or zero until it is
 * set. toString prints the location fields, the creation time and the nested profile, and that
 * profile prints its own fields through Answer.toString.
 */
package com.welsario.model;

public class QAnswerEntity {
    /**
     * Integer answer value; toString leaves it out of its text.
     */
    private int answer;
    private String bucket;
    private String file_key;
    private String fragment_url;
    private long created_at;
    /**
     * Profile of the answering user. It is null until setAnswer_user is called, and until then
     * toString prints answer_user=null.
     */
    private Answer answer_user;

    public int getAnswer() {
        return answer;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getFile_key() {
        return file_key;
    }

    public void setFile_key(String file_key) {
        this.file_key = file_key;
    }

    public String getFragment_url() {
        return fragment_url;
    }

    public void setFragment_url(String fragment_url) {
        this.fragment_url = fragment_url;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public Answer getAnswer_user() {
        return answer_user;
    }

    public void setAnswer_user(Answer answer_user) {
        this.answer_user = answer_user;
    }

    /**
     * Builds text such as QAnswerEntity{bucket='b', file_key='k', fragment_url='u',
     * created_at='0', answer_user=null}. created_at is quoted like the string fields even though
     * it is a long, and the answer field does not appear.
     */
    @Override
    public String toString() {
        return "QAnswerEntity{" +
                "bucket='" + bucket + '\'' +
                ", file_key='" + file_key + '\'' +
                ", fragment_url='" + fragment_url + '\'' +
                ", created_at='" + created_at + '\'' +
                ", answer_user=" + answer_user +
                '}';
    }

    /**
     * This is a non-static inner class, so each Answer is bound to an enclosing QAnswerEntity
     * instance. Code outside the outer class must create one as outer.new Answer(), and it has
     * only the implicit constructor.
     */
    class Answer {
        private int alumni_id;
        private int user_id;
        private String bkg_img_url;
        private String school;
        private String user_name;
        /**
         * price and the three score fields are floats, so they keep fractional values with float
         * precision.
         */
        private float price;
        private String school_degree;
        private String school_major;
        private float total_score;
        private float average_score;
        private int service_count;
        private int status;
        /**
         * is_read is a float here, while QuestionMastersEntity keeps a field of the same name as a
         * String.
         */
        private float is_read;


        public int getAlumni_id() {
            return alumni_id;
        }

        public void setAlumni_id(int alumni_id) {
            this.alumni_id = alumni_id;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getBkg_img_url() {
            return bkg_img_url;
        }

        public void setBkg_img_url(String bkg_img_url) {
            this.bkg_img_url = bkg_img_url;
        }

        public String getSchool() {
            return school;
        }

        public void setSchool(String school) {
            this.school = school;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public String getSchool_degree() {
            return school_degree;
        }

        public void setSchool_degree(String school_degree) {
            this.school_degree = school_degree;
        }

        public String getSchool_major() {
            return school_major;
        }

        public void setSchool_major(String school_major) {
            this.school_major = school_major;
        }

        public float getTotal_score() {
            return total_score;
        }

        public void setTotal_score(float total_score) {
            this.total_score = total_score;
        }

        public float getAverage_score() {
            return average_score;
        }

        public void setAverage_score(float average_score) {
            this.average_score = average_score;
        }

        public int getService_count() {
            return service_count;
        }

        public void setService_count(int service_count) {
            this.service_count = service_count;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public float getIs_read() {
            return is_read;
        }

        public void setIs_read(float is_read) {
            this.is_read = is_read;
        }

        /**
         * Prints every profile field. String fields are single-quoted and numbers are not, so a
         * null school shows as school='null'.
         */
        @Override
        public String toString() {
            return "Answer{" +
                    "alumni_id=" + alumni_id +
                    ", user_id=" + user_id +
                    ", bkg_img_url='" + bkg_img_url + '\'' +
                    ", school='" + school + '\'' +
                    ", user_name='" + user_name + '\'' +
                    ", price=" + price +
                    ", school_degree='" + school_degree + '\'' +
                    ", school_major='" + school_major + '\'' +
                    ", total_score=" + total_score +
                    ", average_score=" + average_score +
                    ", service_count=" + service_count +
                    ", status=" + status +
                    ", is_read=" + is_read +
                    '}';
        }
    }
}
