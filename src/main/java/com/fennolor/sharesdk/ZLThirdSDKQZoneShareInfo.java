/*
 * Builds a Qzone share or publish request from a content Bundle and hands it to the Tencent
 * instance of the SDK registered for the QQ platform. The nested Builder fills the Bundle, with
 * images stored as a string list, and sets the content type; create() passes both to a new share
 * info. share() maps the content type to a request type and copies only the fields that type uses.
 * It then sends type 1 through shareToQzone and every other type through publishToQzone, each
 * posted to the UI thread. Outcomes reach the caller's callback as cancel, success with the
 * response text, or failure with the error detail.
 */
package com.fennolor.sharesdk;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Tencent QZone分享类
 */
public class ZLThirdSDKQZoneShareInfo extends ZLThirdSDKShareInfo {
    /**
     * Prefix put on each log line this class writes.
     */
    private static final String TAG_HEAD = "ZLThirdSDKQZoneShareInfo ";
    /**
     * Keys into the content Bundle: the Builder and share() must use the same names, and these
     * strings match the QQ share info's keys.
     */
    public static final String SHARE_INFO_TITLE = "share_content_title";
    public static final String SHARE_INFO_TARGET_URL = "share_content_target_url";
    public static final String SHARE_INFO_SUMMARY = "share_content_summary";

    public static final String SHARE_INFO_APP_NAME = "share_content_app_name";
    public static final String SHARE_INFO_AUIDIO_URL = "share_content_audio_url";
    public static final String SHARE_INFO_VIDEO_URL = "share_content_video_url";
    public static final String SHARE_INFO_TYPE = "share_content_type";
    public static final String SHARE_INFO_IMAGE_URL = "share_content_image_url";
    public static final String SHARE_INFO_IMAGE_TYPE = "share_content_image_type";

    /**
     * Read only by getShareType; the default maps to request type 1.
     */
    private int mContentType = ZLThirdSDKConstant.SHARE_CONTENT_TYPE_DEFAULT;
    /**
     * Must be set before share(), which reads it without a null check; create() sets it.
     */
    private Bundle mContentBundle = null;

    @Override
    public int getType() {
        return ZLThirdSDKConstant.SHARE_TYPE_QZONE;
    }

    /**
     * Qzone requests go through the SDK registered for the QQ platform, while getType still
     * reports a Qzone share.
     */
    @Override
    public int getPlatform() {
        return ZLThirdSDKConstant.PLATFORM_TYPE_QQ;
    }

    @Override
    public void share(final Activity activity, final ZLThirdSDKShareCallback callback) {
        // The request is built before the SDK lookup, so missing-value logs appear even when no
        // SDK is registered.
        Bundle bundle = new Bundle();
        int type = getShareType();
        // The request type is always written first; e.g. the video content type gives 4, so only
        // summary and videoPath are added below.
        bundle.putInt("req_type", type);

        // type 1 is the image-text share, which also needs title and target url
        if (type == 1) {
            String title = mContentBundle.getString(ZLThirdSDKQZoneShareInfo.SHARE_INFO_TITLE);
            if (title == null) {
                ZLThirdLogUtil.logI(TAG_HEAD + "title=" + title);
            }
            bundle.putString("title", title);
        }
        // Summary is read for every type and, like the other fields, is logged but still sent when
        // null.
        String summary = mContentBundle.getString(ZLThirdSDKQZoneShareInfo.SHARE_INFO_SUMMARY);
        if (summary == null) {
            ZLThirdLogUtil.logI(TAG_HEAD + "summary=" + summary);
        }
        bundle.putString("summary", summary);
        if (type == 1) {
            String targetUrl = mContentBundle.getString(ZLThirdSDKQZoneShareInfo.SHARE_INFO_TARGET_URL);
            if (targetUrl == null) {
                ZLThirdLogUtil.logI(TAG_HEAD + "targetUrl=" + targetUrl);
            }
            bundle.putString("targetUrl", targetUrl);
        }
        // Type 1 and type 3 both send the image list. It must be stored as a string ArrayList,
        // which setImage_Url does, because a plain string under this key reads back as null from
        // getStringArrayList.
        if (type == 3 || type == 1) {
            ArrayList<String> imageUrls = mContentBundle.getStringArrayList(ZLThirdSDKQZoneShareInfo.SHARE_INFO_IMAGE_URL);
            if (imageUrls == null) {
                ZLThirdLogUtil.logI(TAG_HEAD + "imageUrls=" + imageUrls);
            }
            bundle.putStringArrayList("imageUrl", imageUrls);
        }
        // Only type 4 carries a video path; types 5 and 6 carry just the request type and summary.
        if (type == 4) {
            String videoPath = mContentBundle.getString(ZLThirdSDKQZoneShareInfo.SHARE_INFO_VIDEO_URL);
            if (videoPath == null) {
                ZLThirdLogUtil.logI(TAG_HEAD + "videoPath=" + videoPath);
            }
            bundle.putString("videoPath", videoPath);
        }

        // No type check is made on this SDK before both helpers cast it to ZLThirdSDKTencentQQ;
        // with none registered nothing is shared.
        ZLThirdSDKBase thirdSDK = ZLThirdParty.getInstance().getThirdSDK(getPlatform());
        if (null == thirdSDK) {
            return;
        }
        // Only type 1 uses shareToQzone; types 3, 4, 5 and 6 all go through publishToQzone.
        if (type == 1) {
            doShareToQzone(activity, thirdSDK, callback, bundle);
        } else {
            doPublishToQzone(activity, thirdSDK, callback, bundle);
        }
    }

    private void doPublishToQzone(final Activity activity, final ZLThirdSDKBase thirdSDKBase, final ZLThirdSDKShareCallback callback,
                                  final Bundle bundle) {
        // A null activity or callback skips the request silently, with no callback.
        if (activity != null && callback != null) {
            // Posted to the UI thread, so the outcome arrives later through the listener.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ZLThirdSDKTencentQQ) thirdSDKBase).getTencentInstance().publishToQzone(activity, bundle, new IUiListener() {
                        @Override
                        public void onCancel() {
                            callback.onCancel();
                        }

                        @Override
                        public void onComplete(Object response) {
                            // Here the response is not cast; its toString() text is passed on.
                            callback.onSuccess(response.toString());
                        }

                        @Override
                        public void onError(UiError error) {
                            callback.onFailed(error.errorDetail);
                        }
                    });
                }
            });

        }
    }

    private void doShareToQzone(final Activity activity, final ZLThirdSDKBase thirdSDKBase, final ZLThirdSDKShareCallback callback, final Bundle bundle) {
        if (activity != null && callback != null) {
            // Logs the full request before sending, which the publish path does not do.
            ZLThirdLogUtil.logI(TAG_HEAD + bundle.toString());

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ZLThirdSDKTencentQQ) thirdSDKBase).getTencentInstance().shareToQzone(activity, bundle, new IUiListener() {
                        @Override
                        public void onCancel() {
                            callback.onCancel();
                        }

                        @Override
                        public void onComplete(Object response) {
                            // Casts the response to JSONObject and passes its text on.
                            JSONObject json = (JSONObject) response;
                            String reason = json.toString();
                            callback.onSuccess(reason);
                        }

                        @Override
                        public void onError(UiError error) {
                            callback.onFailed(error.errorDetail);
                        }
                    });
                }
            });
        }
    }

    // maps the content type to the QZone request type
    private int getShareType() {
        // Both the default type and any unlisted value give 1; e.g. SHARE_CONTENT_TYPE_TEXT gives
        // 3 and SHARE_CONTENT_TYPE_VIDEO gives 4.
        int type = 1;
        switch (mContentType) {
            case ZLThirdSDKConstant.SHARE_CONTENT_TYPE_DEFAULT:
                break;
            case ZLThirdSDKConstant.SHARE_CONTENT_TYPE_IMAGE:
                type = 5;
                break;
            case ZLThirdSDKConstant.SHARE_CONTENT_TYPE_APP:
                type = 6;
                break;
            case ZLThirdSDKConstant.SHARE_CONTENT_TYPE_VIDEO:
                type = 4;
                break;
            case ZLThirdSDKConstant.SHARE_CONTENT_TYPE_TEXT:
                type = 3;
                break;
            default:
                break;
        }
        return type;
    }

    public void setContentType(int contentType) {
        this.mContentType = contentType;
    }

    public void setContentBundle(Bundle contentBundle) {
        this.mContentBundle = contentBundle;
    }

    public static class Builder{
        /**
         * Given to each created share info without copying, so values carry across create calls,
         * and setter calls made afterwards change earlier results too.
         */
        private Bundle contentbundle = new Bundle();
        private int contentType = ZLThirdSDKConstant.SHARE_CONTENT_TYPE_DEFAULT;

        public Builder setTitle(String strTitle){
            contentbundle.putString(ZLThirdSDKQZoneShareInfo.SHARE_INFO_TITLE, strTitle);
            return this;
        }

        public Builder setTarget_Url(String strTarget_Url){
            contentbundle.putString(ZLThirdSDKQZoneShareInfo.SHARE_INFO_TARGET_URL, strTarget_Url);
            return this;
        }

        public Builder setSummary(String strSummary){
            contentbundle.putString(ZLThirdSDKQZoneShareInfo.SHARE_INFO_SUMMARY, strSummary);
            return this;
        }

        public Builder setAppName(String strAppName){
            contentbundle.putString(ZLThirdSDKQZoneShareInfo.SHARE_INFO_APP_NAME, strAppName);
            return this;
        }

        public Builder setAudio_Url(String strAudio_Url){
            contentbundle.putString(ZLThirdSDKQZoneShareInfo.SHARE_INFO_AUIDIO_URL, strAudio_Url);
            return this;
        }

        public Builder setVideo_Url(String strVideo_Url){
            contentbundle.putString(ZLThirdSDKQZoneShareInfo.SHARE_INFO_VIDEO_URL, strVideo_Url);
            return this;
        }

        /**
         * Stored as a string list because share() reads image URLs with getStringArrayList.
         */
        public Builder setImage_Url(ArrayList<String> strImagePath){
            contentbundle.putStringArrayList(ZLThirdSDKQZoneShareInfo.SHARE_INFO_IMAGE_URL, strImagePath);
            return this;
        }

        public Builder setContentType(int newContentType){
            this.contentType = newContentType;
            return this;
        }

        /**
         * Hands the new share info the content type and the builder's own Bundle.
         */
        public ZLThirdSDKQZoneShareInfo create(){
            ZLThirdSDKQZoneShareInfo qqShareInfo = new ZLThirdSDKQZoneShareInfo();
            qqShareInfo.setContentType(this.contentType);
            qqShareInfo.setContentBundle(this.contentbundle);
            return qqShareInfo;
        }


        /** 生成默认的图文
         * @param strTitle 标题
         * @param strSummary 消息内容
         * @param strTarget_Url 唤起的URI
         * @param strImagePath 图片地址
         * @return QZoneShareInfo类
         */
        public ZLThirdSDKQZoneShareInfo createDefaultShare(final String strTitle,final String strSummary,final String strTarget_Url, final ArrayList<String> strImagePath){
            // Fills every field that request type 1 reads, so share() sends through shareToQzone.
            setTitle(strTitle);
            setSummary(strSummary);
            setTarget_Url(strTarget_Url);
            setImage_Url(strImagePath);
            setContentType(ZLThirdSDKConstant.SHARE_CONTENT_TYPE_DEFAULT);
            return create();
        }

        /**
         * @param strSummary 消息内容
         * @param imagelist 图片链接列表
         * @return QZoneShareInfo类
         */
        public ZLThirdSDKQZoneShareInfo createTalkOut(final String strSummary, final ArrayList<String> imagelist ){
            // The text content type maps to request type 3, which sends the summary and image list
            // through publishToQzone.
            setSummary(strSummary);
            setImage_Url(imagelist);
            setContentType(ZLThirdSDKConstant.SHARE_CONTENT_TYPE_TEXT);
            return create();
        }

        /** 生成Qzone Video
         * @param strSummary 消息内容
         * @param strVideo_Url 视频地址
         * @return QZoneShareInfo类
         */
        public ZLThirdSDKQZoneShareInfo createVideoShare(final String strSummary, final String strVideo_Url ){
            // The video content type maps to request type 4, which sends the summary and videoPath
            // through publishToQzone.
            setSummary(strSummary);
            setVideo_Url(strVideo_Url);
            setContentType(ZLThirdSDKConstant.SHARE_CONTENT_TYPE_VIDEO);
            return create();
        }
    }
}
