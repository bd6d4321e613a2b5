/*
 * Describes the home-screen response that HttpResp wraps: its data is one HomeEntity whose six
 * lists hold ads, schools, services, news, alumni and service categories. The annotation names
 * JsonResponseParser as the parser xUtils uses for this response.
 */
package com.welsario.httpentity;

import com.welsario.base.SerializeObject;
import com.welsario.model.Alumni;
import com.welsario.model.HttpImageView;
import com.welsario.model.ServiceInfo;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class HomeRespProxy extends HttpResp<HomeRespProxy.HomeEntity> {

    /**
     * Each list stays null, not empty, when nothing sets it, so callers must null-check before
     * iterating. ad, school and news share the element type HttpImageView, so only the field says
     * which section an entry belongs to.
     */
    public static class HomeEntity extends SerializeObject{
        private List<HttpImageView> ad;
        private List<HttpImageView> school;
        private List<ServiceInfo> service;
        private List<HttpImageView> news;
        private List<Alumni> alumni;
        private List<ServiceCategory> service_category;

        public List<HttpImageView> getAd() {
            return ad;
        }

        public void setAd(List<HttpImageView> ad) {
            this.ad = ad;
        }

        public List<HttpImageView> getSchool() {
            return school;
        }

        public void setSchool(List<HttpImageView> school) {
            this.school = school;
        }

        public List<ServiceInfo> getService() {
            return service;
        }

        public void setService(List<ServiceInfo> service) {
            this.service = service;
        }

        public List<HttpImageView> getNews() {
            return news;
        }

        public void setNews(List<HttpImageView> news) {
            this.news = news;
        }

        public List<Alumni> getAlumni() {
            return alumni;
        }

        public void setAlumni(List<Alumni> alumni) {
            this.alumni = alumni;
        }

        public List<ServiceCategory> getService_category() {
            return service_category;
        }

        public void setService_category(List<ServiceCategory> service_category) {
            this.service_category = service_category;
        }
    }
}
