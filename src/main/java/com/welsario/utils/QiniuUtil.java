/*
 * Builds resized-image URLs for images on a few known hosts and uploads local files with the Qiniu
 * SDK. Each upload entry point first fetches an upload token from the app's own API through
 * HttpUtils. It then hands the file path, token and caller's UploadCallback to uploadFile, which
 * performs the upload and turns the response into onSucess or onError. Several failure paths also
 * show a toast, and uploadMedia and uploadRecordMedia show a wheel dialog before their token
 * request.
 */
package com.welsario.utils;

import android.content.Context;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.welsario.base.BaseApplication;
import com.welsario.constant.Constant;
import com.welsario.httpentity.AnswerProxy;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.QiniuTokenRespProxy;
import com.welsario.wxy.R;

import org.json.JSONException;
import org.json.JSONObject;

public class QiniuUtil {
    /**
     * Receives the upload result; onError may get null when no message is available.
     */
    public interface UploadCallback{
        /**
         * url and filesize come from the upload response, with "" and 0 when absent; key is the
         * response's key field, or "".
         */
        void onSucess(String url, long filesize, String key);
        void onError(String obj);
    }

    /**
     * Picks the token type sent by upload: 1 to 4 in declaration order.
     */
    public enum UploadType{
        TYPE_USER_ICON,         // 用户头像
        TYPE_ALUMNU_PHOTO,      // 校友风采
        TYPE_SERVER_IMG,        // 后台需要的图片，主要用于成绩邮件等邮件图片
        TYPE_CHAT_IMG           // 校园留言板问题补充、 互助中 问题补充,动态
    }

    /**
     * 获取七牛缩略图,默认使用等比例缩放
     * @param orgUrl 原始图片URL
     * @param width 宽
     * @param height 高
     * @return 缩略图的路径
     */
    public static String getQiniuThumbnail(String orgUrl, int width, int height){
        String url = null;
        if(orgUrl == null){
            return url;
        }

        // URLs on any other host are returned unchanged, without resize parameters.
        if(orgUrl.contains("clouddn.com") || orgUrl.contains("media.example")){
            url = orgUrl;
        }else {
            return orgUrl;
        }

        // With both sizes 0 the result is null, even for a matching URL; a 0 side is left out so
        // only the other side is given. Example: width 200, height 0 appends
        // "?imageView2/2/w/200".
        if(width==0 && height==0){
            return null;
        } else if(width == 0){
            url += "?imageView2/2/h/"+height;
        } else if(height == 0){
            url += "?imageView2/2/w/"+width;
        } else{
            url += "?imageView2/2/w/"+width+"/h/"+height;
        }

        return url;
    }

    /**
     * 获取七牛缩略图,使用居中裁剪
     * @param orgUrl 原始图片URL
     * @param width 宽
     * @param height 高
     * @return 缩略图的路径
     */
    public static String getQiniuCenterCutThumbnail(String orgUrl, int width, int height){
        String url = null;
        if(orgUrl == null){
            return url;
        }

        // Differs from getQiniuThumbnail only in also accepting this third host and in using mode
        // 1 instead of 2 in the appended parameters.
        if(orgUrl.contains("clouddn.com") || orgUrl.contains("media.example") || orgUrl.contains("qiniucdn.com")){
            url = orgUrl;
        }else {
            return orgUrl;
        }

        // Same size rules as getQiniuThumbnail; example: 100 by 100 appends
        // "?imageView2/1/w/100/h/100".
        if(width==0 && height==0){
            return null;
        } else if(width == 0){
            url += "?imageView2/1/h/"+height;
        } else if(height == 0){
            url += "?imageView2/1/w/"+width;
        } else{
            url += "?imageView2/1/w/"+width+"/h/"+height;
        }

        return url;
    }


    public static void uploadFile(String localFilePath, String uploadToken, final UploadCallback cb){
        // A new manager is built on every call. The upload host is the setting Constant.UPLOAD_SERVER.
        ServiceAddress upHost = new ServiceAddress(Constant.UPLOAD_SERVER);
        // The same address fills both FixedZone slots.
        Configuration config = new Configuration.Builder()
                .zone(new FixedZone(upHost, upHost))
                .build();
        UploadManager uploadMgr = new UploadManager(config);

        // The key argument is null, so the stored name is not chosen here; the completion handler
        // reports whatever key the response holds.
        uploadMgr.put(localFilePath, null, uploadToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                //res包含hash、key等信息，具体字段取决于上传策略的设置
                if (!info.isOK()) {
                    // Every failed upload shows the same error string resource, whatever the
                    // upload type.
                    ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_upload_alumniperson_photo_error));
                    LogUtils.d("info: " + info.toString());
                    LogUtils.d("info.isNoOk : " + info.error);
                    if(cb != null)cb.onError(info.error);
                } else {
                    String url = "";
                    try {
                        // Each field is optional; missing ones leave "", 0 and "", so onSucess can
                        // receive an empty URL.
                        if(res.has("url"))url = res.getString("url");
                        long fsize = 0;
                        if(res.has("fsize"))fsize = res.getLong("fsize");
                        String hash = "";
                        if(res.has("key"))hash = res.getString("key");
                        if(cb != null)cb.onSucess(url, fsize, hash);
                    } catch (JSONException e) {
                        // getString or getLong throwing on a field of the wrong type lands here
                        // and is reported as onError(null).
                        e.printStackTrace();
                        ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_upload_alumniperson_photo_error));
                        if (cb != null) cb.onError(null);
                    }
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler(){
            // Empty progress handler, so no progress reaches the caller.
            public void progress(String key, double percent){
            }
        }, null));


    }

    /**
     * Two-step upload: token request, then uploadFile from the token callback; the method returns
     * before either finishes.
     */
    public static void upload(final Context context, UploadType type, final String localFilePath, final UploadCallback cb){
        // With a callback and an empty path, reports onError(null) and stops before any request.
        if(StringUtils.isEmpty(localFilePath) && cb != null) {
            cb.onError(null);
            return;
        }

        // typeId stays 0 for a null type. Example: TYPE_CHAT_IMG gives 4, so the body sent is
        // {"lang":0, "type":4}.
        int typeId = 0;
        if(type == UploadType.TYPE_USER_ICON){
            typeId = 1;
        } else if(type == UploadType.TYPE_ALUMNU_PHOTO){
            typeId = 2;
        } else if(type == UploadType.TYPE_SERVER_IMG){
            typeId = 3;
        } else if(type == UploadType.TYPE_CHAT_IMG){
            typeId = 4;
        }

        try {
            HttpUtils.post(Constant.API_GetUploadToken, "{\"lang\":0, \"type\":" + typeId + "}", true, new HttpUtils.HttpCallback<QiniuTokenRespProxy>() {
                @Override
                public void onOk(QiniuTokenRespProxy obj) {
                    // The token from the response's data is passed on as-is to uploadFile.
                    String token = obj.getData().getToken();
                    LogUtils.d("qiniu token received");
                    uploadFile(localFilePath, token, cb);
                }

                @Override
                public void onError() {
                    ToastUtil.showToastSafe(context.getString(R.string.str_operation_failed));
                    if(cb != null) cb.onError(null);
                }

                @Override
                public void onFailed(QiniuTokenRespProxy result) {
                    // super.onFailed runs first; the caller hears about it only when both result
                    // and cb are non-null, with the server's message.
                    super.onFailed(result);
                    if(result != null && cb != null) cb.onError(result.getMsg());
                }
            }, false);
        } catch (Exception e){
            // Only an exception thrown while issuing the request lands here; it shows a toast but
            // does not call cb.
            e.printStackTrace();
            ToastUtil.showToastSafe(context.getString(R.string.str_operation_failed));
        }
    }

    public static void uploadAlbum(final String localFilePath, final UploadCallback cb) {
        if (StringUtils.isEmpty(localFilePath) && cb != null) {
            cb.onError(null);
            return;
        }

        // Uses a GET on the album token endpoint instead of the POST used by upload, and parses
        // the raw response itself.
        HttpUtils.get(Constant.API_Album + "token", "2.0", false, (String[][]) null, new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy obj) {
                String token = null;
                try {

                    // The token is read from data.upload_token in the raw JSON; a missing field or
                    // malformed body throws and becomes onError(null).
                    JSONObject data = new JSONObject(obj.getRespondStr()).getJSONObject("data");
                    token = data.getString("upload_token");

                    LogUtils.d("qiniu token received");
                    uploadFile(localFilePath, token, cb);
                }catch (Exception e){
                    e.printStackTrace();
                    if (cb != null) cb.onError(null);
                }
            }

            @Override
            public void onError() {
                // Both failure paths report onError(null) after the base class's handling, with no
                // toast of their own.
                super.onError();
                if (cb != null) cb.onError(null);
            }

            @Override
            public void onFailed(BaseRespProxy result) {
                super.onFailed(result);
                if (cb != null) cb.onError(null);
            }

        });

    }

    public static void uploadMedia(int questionId, String type, final String localFilePath, final UploadCallback cb) {
        // Duration in seconds of the local media file, sent with the token request.
        int duration = AppUtils.getMediaDurationSec(localFilePath);
        LogUtils.d("media duration = " + duration);
        String jsonStr = "";
        try {
            JSONObject json = new JSONObject();
            json.put("type", type);
            json.put("duration", duration);
            // If building the JSON fails, jsonStr stays "" and the request is still sent with that
            // empty body.
            jsonStr = json.toString();

        }catch(Exception e){
            e.printStackTrace();
        }
        // Shows a wheel dialog before the request; the failure callbacks below dismiss it.
        UIUtils.showWheelDialogSafe(100000, "正在上传...");
        // The token comes from posting to the question's answers path; the response's data carries
        // upload_token.
        HttpUtils.post(Constant.API_GET_QUESTION_DETAILSV2 + "/" + questionId + "/answers", "2.0", jsonStr,
                new HttpUtils.HttpCallback<AnswerProxy>() {

                    @Override
                    public void onOk(AnswerProxy obj) {
                        LogUtils.d("qiniu token received");
                        uploadFile(localFilePath, obj.getData().getUpload_token(), cb);
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        UIUtils.dismissWheelDialogSafe();
                        // The same fixed text is both shown and passed to cb.
                        ToastUtil.showToastSafe("上传出错了");
                        if(cb != null) cb.onError("上传出错了");
                    }

                    @Override
                    public void onFailed(AnswerProxy result) {
                        super.onFailed(result);
                        UIUtils.dismissWheelDialogSafe();
                        // On failure the server's message is both shown and passed to cb.
                        ToastUtil.showToastSafe(result.getMessage());
                        if(cb != null) cb.onError(result.getMessage());
                    }
                },
                false);

    }

    /**
     * Same flow as uploadMedia, but the body holds only duration and the token comes from the
     * answer's rerecord-token path.
     */
    public static void uploadRecordMedia(int answerId, final String localFilePath, final UploadCallback cb) {
        int duration = AppUtils.getMediaDurationSec(localFilePath);
        LogUtils.d("media duration = " + duration);
        String jsonStr = "";
        try {
            JSONObject json = new JSONObject();
            json.put("duration", duration);
            jsonStr = json.toString();

        }catch(Exception e){
            e.printStackTrace();
        }
        UIUtils.showWheelDialogSafe(100000, "正在上传...");
        HttpUtils.post(Constant.API_Recoed_token + "/" + answerId + "/rerecord-token", "2.0", jsonStr,
                new HttpUtils.HttpCallback<AnswerProxy>() {

                    @Override
                    public void onOk(AnswerProxy obj) {
                        LogUtils.d("qiniu token received");
                        uploadFile(localFilePath, obj.getData().getUpload_token(), cb);
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        UIUtils.dismissWheelDialogSafe();
                        ToastUtil.showToastSafe("上传出错了");
                        if(cb != null) cb.onError("上传出错了");
                    }

                    @Override
                    public void onFailed(AnswerProxy result) {
                        super.onFailed(result);
                        UIUtils.dismissWheelDialogSafe();
                        ToastUtil.showToastSafe(result.getMessage());
                        if(cb != null) cb.onError(result.getMessage());
                    }
                },
                false);

    }

}
