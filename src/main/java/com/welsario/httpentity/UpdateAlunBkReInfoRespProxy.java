package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

/**
 * Reply to updating the background image and resume of an alumnus.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class UpdateAlunBkReInfoRespProxy extends BaseRespProxy {
    /**
     * Request body: the new background image and resume.
     */
    public static class UpdateInfoEntity {
        private String token;
        private int lang;
        private String bkg_img_url;
        private String resume;

        public void setToken(String token) {
            this.token = token;
        }

        public void setLang(int lang) {
            this.lang = lang;
        }

        public void setBkg_img_url(String bkg_img_url) {
            this.bkg_img_url = bkg_img_url;
        }

        public void setResume(String resume) {
            this.resume = resume;
        }
    }
}
