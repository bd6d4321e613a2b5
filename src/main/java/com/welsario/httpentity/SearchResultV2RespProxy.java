/*
 * Second search response shape. It has the same four groups as SearchResult (schools, services,
 * news and alumni), but every list holds the single type SearchResultEntity, so one element type
 * serves all groups. The xUtils annotation names JsonResponseParser as the parser.
 */
package com.welsario.httpentity;

import com.welsario.model.SearchResultEntity;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class SearchResultV2RespProxy extends HttpResp<SearchResultV2RespProxy.SearchResultV2> {

    /**
     * The lists are null until set. Because all four share an element type, a caller can merge or
     * iterate them with one code path.
     */
    public static class SearchResultV2 {
        private List<SearchResultEntity> school;
        private List<SearchResultEntity> service;
        private List<SearchResultEntity> news;
        private List<SearchResultEntity> alumni;

        public List<SearchResultEntity> getSchool() {
            return school;
        }

        public void setSchool(List<SearchResultEntity> school) {
            this.school = school;
        }
        public List<SearchResultEntity> getService() {
            return service;
        }

        public void setService(List<SearchResultEntity> service) {
            this.service = service;
        }

        public List<SearchResultEntity> getNews() {
            return news;
        }

        public void setNews(List<SearchResultEntity> news) {
            this.news = news;
        }

        public List<SearchResultEntity> getAlumni() {
            return alumni;
        }

        public void setAlumni(List<SearchResultEntity> alumni) {
            this.alumni = alumni;
        }


    }


}
