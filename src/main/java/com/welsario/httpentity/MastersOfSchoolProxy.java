/*
 * List response whose items are AlumniHome records plus a follow flag, decoded by
 * JsonResponseParser.
 */
package com.welsario.httpentity;

import com.welsario.model.AlumniHomeEntity;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class MastersOfSchoolProxy extends HttpRespList<MastersOfSchoolProxy.MastersOfSchool> {
    public class MastersOfSchool extends AlumniHomeEntity.AlumniHome {
        /**
         * Gson leaves 0 when the key is absent, indistinguishable from a sent 0.
         */
        int is_follow;

        public int getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }
    }
}
