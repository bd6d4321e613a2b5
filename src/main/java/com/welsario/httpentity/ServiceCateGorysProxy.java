/*
 * Response whose payload wraps a single list of ServiceCategory under service_category, with
 * JsonResponseParser named as the parser.
 */
package com.welsario.httpentity;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class ServiceCateGorysProxy extends HttpResp<ServiceCateGorysProxy.ServiceCateGorys> {


    /**
     * An inner (non-static) class, so each instance is bound to an enclosing ServiceCateGorysProxy
     * object.
     */
    public class ServiceCateGorys  implements Serializable {
        List<ServiceCategory> service_category;

        public List<ServiceCategory> getService_category() {
            return service_category;
        }

        public void setService_category(List<ServiceCategory> service_category) {
            this.service_category = service_category;
        }
    }
}
