/*
 * Maps the reply of the coupon page. JsonResponseParser parses the JSON into this class, whose
 * data holds one ConponAndAd with the coupon list and a single advert. Both nested classes have
 * getters only, so callers read the parsed values as they came.
 */
package com.welsario.httpentity;

import com.welsario.model.Coupon;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * The user's coupons with the advert of the coupon page.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class CouponsProxy extends HttpResp<CouponsProxy.ConponAndAd> {
    /**
     * The coupons and the advert above them.
     */
    public static class ConponAndAd {
        /**
         * Holds null, not an empty list, when the reply has no bonus key, so check it before
         * iterating.
         */
        private List<Coupon> bonus;
        private BonusHeaderAd ad;

        public List<Coupon> getBonus() {
            return bonus;
        }

        public BonusHeaderAd getAd() {
            return ad;
        }
    }

    /**
     * The advert shown above the coupon list.
     */
    public static class BonusHeaderAd {
        /**
         * Left at 0 when the reply omits type.
         */
        private int type;
        private String title;
        private String content;
        private String img_url;
        private String action;
        private String extra_data;

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getAction() {
            return action;
        }

        public String getExtra_data() {
            return extra_data;
        }
    }
}
