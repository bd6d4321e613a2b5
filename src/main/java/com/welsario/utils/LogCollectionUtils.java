/*
 * Records a user's path through the app as one growing string in shared preferences under
 * sp_user_road_map. onResume and onPause log EVT_ACTION entries with the context's simple class
 * name, and onEvent appends any entry. getRoadMapStr with isClean true hands back the current log
 * and then empties it.
 */
package com.welsario.utils;

import android.content.Context;

import com.welsario.httpentity.BaseRespProxy;

public class LogCollectionUtils {
    private static final String SP_USER_ROAD_MAP 	= "sp_user_road_map";

    public static final int EVT_CLICK 				= 17;
    public static final int EVT_ID 	  				= 34;
	public static final int EVT_ACTION 				= 51;
    public static final int EVT_LOG 	 			= 68;

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
        onEvent(context, EVT_ACTION, "onResume", context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        onEvent(context, EVT_ACTION, "onPause", context.getClass().getSimpleName());
    }

    /**
     * Adds "type|key|value" to the stored log; entries are joined by commas, as the upload joins the token.
     */
    public static void onEvent(Context context, int type, String key, String value) {
        String roadMapStr = getRoadMapStr(context);
        // With an empty log, onEvent(ctx, EVT_CLICK, "btn", "ok") stores 17|btn|ok; a following
        // onResume from MainActivity makes it 17|btn|ok,51|onResume|MainActivity.
        AppUtils.setSPString(context, SP_USER_ROAD_MAP,
                (roadMapStr.isEmpty() ? "" : roadMapStr + ",") + type + "|" + key + "|" + value);
    }

    public static String getRoadMapStr(Context context) {
        return getRoadMapStr(context, false);
    }

    public static String getRoadMapStr(Context context, boolean isClean) {
        String roadMapStr = AppUtils.getSPString(context, SP_USER_ROAD_MAP);
        // The value is read before clearing, so the caller still receives everything logged up to
        // this call.
        if (isClean) {
            cleanRoadMap(context);
        }
        return roadMapStr;
    }

    public static void cleanRoadMap(Context context) {
        AppUtils.setSPString(context, SP_USER_ROAD_MAP, "");
    }

    private static final class RoadMapUploadCallback extends HttpUtils.HttpCallback<BaseRespProxy> {
        @Override
        public void onOk(BaseRespProxy result) {
            LogUtils.d("开机启动---->>>>用户操作数据传输成功");
        }
    }
}
