/*
 * Declares the high-school category response: HttpResp is bound to the static nested
 * HighSchoolCategoryInfo, which holds four lists of SchoolCategoryProxy.CategoryEntity. The xUtils
 * annotation names JsonResponseParser as its parser.
 */
package com.welsario.httpentity;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class HighSchoolCategoryProxy extends HttpResp<HighSchoolCategoryProxy.HighSchoolCategoryInfo>{
    /**
     * Each list is null until the parser or a setter assigns it. Getters return the stored list
     * itself, so edits made through a getter change this object.
     */
    public static class HighSchoolCategoryInfo{
        private List<SchoolCategoryProxy.CategoryEntity> fee;  //学费标准
        /**
         * size, location and type use the same element type as fee, so code that handles one list
         * works on all four.
         */
        private List<SchoolCategoryProxy.CategoryEntity> size;
        private List<SchoolCategoryProxy.CategoryEntity> location;
        private List<SchoolCategoryProxy.CategoryEntity> type;

        public List<SchoolCategoryProxy.CategoryEntity> getFee() {
            return fee;
        }

        public void setFee(List<SchoolCategoryProxy.CategoryEntity> fee) {
            this.fee = fee;
        }

        public List<SchoolCategoryProxy.CategoryEntity> getSize() {
            return size;
        }

        public void setSize(List<SchoolCategoryProxy.CategoryEntity> size) {
            this.size = size;
        }

        public List<SchoolCategoryProxy.CategoryEntity> getLocation() {
            return location;
        }

        public void setLocation(List<SchoolCategoryProxy.CategoryEntity> location) {
            this.location = location;
        }

        public List<SchoolCategoryProxy.CategoryEntity> getType() {
            return type;
        }

        public void setType(List<SchoolCategoryProxy.CategoryEntity> type) {
            this.type = type;
        }
    }
}
