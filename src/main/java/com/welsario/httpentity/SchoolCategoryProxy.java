/*
 * Describes the response for school filter categories. HttpResp is parameterised with
 * SchoolCategoryInfo, whose three lists of CategoryEntity cover location, grade and type. Each
 * entity can hold child entities of its own type in area, so the categories form a tree. The
 * xUtils annotation names JsonResponseParser as the parser.
 */
package com.welsario.httpentity;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class SchoolCategoryProxy extends HttpResp<SchoolCategoryProxy.SchoolCategoryInfo> {

    public static class SchoolCategoryInfo {
        private List<CategoryEntity> location;
        private List<CategoryEntity> grade;
        private List<CategoryEntity> type;

        public List<CategoryEntity> getLocation() {
            return location;
        }

        public void setLocation(List<CategoryEntity> location) {
            this.location = location;
        }

        public List<CategoryEntity> getGrade() {
            return grade;
        }

        public void setGrade(List<CategoryEntity> grade) {
            this.grade = grade;
        }

        public List<CategoryEntity> getType() {
            return type;
        }

        public void setType(List<CategoryEntity> type) {
            this.type = type;
        }
    }

    public static class CategoryEntity {
        private int category_id;//ID
        private String name;
        /**
         * Child categories of the same type as their parent, so nesting can go to any depth. It is
         * null when the entity has none set.
         */
        private List<CategoryEntity> area;//区域，子类别

        /**
         * Selection flag held alongside the data. It starts false on each new instance and changes
         * only through setSelected.
         */
        private boolean isSelected = false;

        public int getCategory_id() {
            return category_id;
        }

        /**
         * A second accessor for the same category_id value, so getId() and getCategory_id() always
         * agree.
         */
        public int getId() {
            return category_id;
        }

        public void setCategory_id(int category_id) {
            this.category_id = category_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<CategoryEntity> getArea() {
            return area;
        }

        public void setArea(List<CategoryEntity> area) {
            this.area = area;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
