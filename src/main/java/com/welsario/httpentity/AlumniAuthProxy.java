/*
 * Declares the alumni authentication response: HttpResp is bound to the nested AlumniAuthResp,
 * which holds four integer status fields and two strings. The xUtils annotation names
 * JsonResponseParser as its parser.
 */
package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class AlumniAuthProxy extends HttpResp<AlumniAuthProxy.AlumniAuthResp> {
    /**
     * Non-static inner class, so by Java rules each instance belongs to an AlumniAuthProxy
     * instance and cannot be built with a plain new outside it.
     */
    public class AlumniAuthResp{
        private int alumni_id;
        private int alumni_status;
        private int is_read;
        private int user_status;
        /**
         * Both string fields start as empty strings, so their getters return non-null until a
         * setter stores null.
         */
        private String user_icon_url="";
        private String remark ="";

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getIs_read() {
            return is_read;
        }

        public void setIs_read(int is_read) {
            this.is_read = is_read;
        }

        public int getUser_status() {
            return user_status;
        }

        public void setUser_status(int user_status) {
            this.user_status = user_status;
        }

        public int getAlumni_status() {
            return alumni_status;
        }

        public void setAlumni_status(int alumni_status) {

            this.alumni_status = alumni_status;
        }

        public int getAlumni_id() {
            return alumni_id;
        }

        public void setAlumni_id(int alumni_id) {
            this.alumni_id = alumni_id;
        }

        public String getUser_icon_url() {
            return user_icon_url;
        }

        public void setUser_icon_url(String user_icon_url) {
            this.user_icon_url = user_icon_url;
        }
    }


}
