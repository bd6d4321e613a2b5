/*
 * Binds HttpResp to the static nested FavoriteData, which holds four strings and one integer
 * count. Unlike the other response types shown, it carries no @HttpResponse annotation.
 */
package com.welsario.httpentity;

public class FavoriteRespProxy extends HttpResp<FavoriteRespProxy.FavoriteData> {
    public static class FavoriteData {


        /**
         * bkg_img_url : string
         * degree : string
         * school_zh : string
         * service_count : 0
         * title : string
         */

        private String bkg_img_url;
        private String degree;
        private String school_zh;
        private int service_count;
        private String title;

    }
}
