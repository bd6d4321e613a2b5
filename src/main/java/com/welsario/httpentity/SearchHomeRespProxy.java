/*
 * Its payload, SearchHomeEntity, holds two lists of the same element type, FindSchoolEntity:
 * school and school_ranking. The xUtils annotation names JsonResponseParser as its parser.
 */
package com.welsario.httpentity;

import com.welsario.model.FindSchoolEntity;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class SearchHomeRespProxy extends HttpResp<SearchHomeRespProxy.SearchHomeEntity> {
    public static class SearchHomeEntity{

        private List<FindSchoolEntity> school;
        /**
         * Shares the element type of school. The class imposes no ordering of its own, so any
         * ranking order is whatever the list holds.
         */
        private List<FindSchoolEntity> school_ranking;

        public List<FindSchoolEntity> getSchool() {
            return school;
        }

        public void setSchool(List<FindSchoolEntity> school) {
            this.school = school;
        }

        public List<FindSchoolEntity> getSchool_ranking() {
            return school_ranking;
        }

        public void setSchool_ranking(List<FindSchoolEntity> school_ranking) {
            this.school_ranking = school_ranking;
        }
    }
}
