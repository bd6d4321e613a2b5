/*
 * Declares the add-service response: HttpResp is bound to the static nested AddServcie, which
 * holds two integer fields with plain getters and setters. The xUtils annotation names
 * JsonResponseParser as its parser.
 */
package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class AddServiceRespProxy extends HttpResp<AddServiceRespProxy.AddServcie>{

    public static class AddServcie{
        private int servcie_id;

        private int status;

        public int getServcie_id() {
            return servcie_id;
        }

        public void setServcie_id(int servcie_id) {

            this.servcie_id = servcie_id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
