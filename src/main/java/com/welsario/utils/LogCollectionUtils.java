package com.welsario.utils;

import android.content.Context;

public class LogCollectionUtils {
    private static final String SP_USER_ROAD_MAP 	= "sp_user_road_map";

    /**
     * Event type codes passed to onEvent as plain ints.
     */
    public static final int EVT_CLICK 				= 17;
    public static final int EVT_ID 	  				= 34;
	public static final int EVT_ACTION 				= 51;
    public static final int EVT_LOG 	 			= 68;

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, int type, String key, String value) {
    }

    public static String getRoadMapStr(Context context) {
        return getRoadMapStr(context, false);
    }

    /**
     * Always returns an empty string, whatever isClean is.
     */
    public static String getRoadMapStr(Context context, boolean isClean) {
        String roadMapStr = "";
        return roadMapStr;
    }

    public static void cleanRoadMap(Context context) {
        // Clears the stored road map by writing an empty string under its key.
        AppUtils.setSPString(context, SP_USER_ROAD_MAP, "");
    }
}
