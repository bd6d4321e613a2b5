/*
 * List response of report categories, decoded by JsonResponseParser, each with a name, a category
 * id and a status integer.
 */
package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

/**
 * 代理服务器返回的举报内容
 */

@HttpResponse(parser = JsonResponseParser.class)
public class ReportsProxy extends HttpRespList<ReportsProxy.ReportItem> {

    /**
     * Gson fills each item by exact field name; absent keys leave null or 0.
     */
    public class ReportItem {
        private String name;
        private int report_category_id;
        /**
         * An absent status key leaves 0, which reads the same as a sent 0.
         */
        private int status;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getReport_category_id() {
            return report_category_id;
        }

        public void setReport_category_id(int report_category_id) {
            this.report_category_id = report_category_id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
