package com.zego.zegoavkit2.callback;

import android.graphics.Bitmap;

import com.zego.zegoavkit2.AuxData;
import com.zego.zegoavkit2.ZegoAVKitCommon;

import java.util.HashMap;

/**
 * 直播回调
 */
public interface ZegoLiveCallback {

    /// 拉流成功
    ///
    /// 播放流成功通知。
    /// @param streamID 播放成功的流 ID
    /// @param streamInfo 扩展字段
    void onPlaySucc(String streamID, String streamInfo);

    /// 拉流失败
    ///
    /// 播放流失败通知。
    /// @param errorCode 流错误码
    /// @param streamID 拉流失败的流 ID
    /// @param streamInfo 扩展字段
    void onPlayStop(int errorCode, String streamID, String streamInfo);

    /// 推流成功
    ///
    /// 发布流成功通知。
    /// @param streamID 发布成功的流 ID
    /// @param streamInfo 扩展字段
    /// @param mixStreamInfo 推流结果中的混流信息
    void onPublishSucc(String streamID, String streamInfo, HashMap mixStreamInfo);

    /// 推流失败
    ///
    /// 发布流失败通知。
    /// @param errorCode 流错误码
    /// @param streamID 推流失败的流 ID
    /// @param streamInfo 扩展字段
    void onPublishStop(int errorCode, String streamID, String streamInfo);

    /// 混流配置更新
    ///
    /// 混流配置更新通知。
    /// @param errorCode 错误码
    /// @param streamID 流 ID
    /// @param mixStreamInfo 混流结果
    void onMixStreamConfigUpdate(int errorCode, String streamID, HashMap mixStreamInfo);

    /// 采集视频尺寸
    ///
    /// 本地采集视频尺寸通知。
    /// @param width 采集视频宽
    /// @param height 采集视频高
    void onCaptureVideoSize(int width, int height);

    /// 视频分辨率变化
    ///
    /// 播放流的分辨率改变通知
    /// @param streamID 流 ID
    /// @param width 视频流新分辨率宽
    /// @param height 视频流新分辨率高
    void onVideoSizeChanged(String streamID, int width, int height);

    /// 查看拉流质量
    ///
    /// @param streamID 流 ID
    /// @param quality 质量
    /// @param videoBitrate 视频网络实时数据速率
    /// @param audioBitrate 音频网络实时数据速率
    void onPlayQualityUpdate(String streamID, int quality, double videoBitrate, double audioBitrate);

    /// 查看推流质量
    ///
    /// @param streamID 流 ID
    /// @param quality 质量
    /// @param videoBitrate 视频网络实时数据速率
    /// @param audioBitrate 音频网络实时数据速率
    void onPublishQulityUpdate(String streamID, int quality, double videoBitrate, double audioBitrate);

    /// 获取本地视图截图
    ///
    /// @param image 截屏图片 android.graphics.Bitmap
    void onTakeLocalViewSnapshot(Bitmap image);

    /// 获取远端视图截图
    ///
    /// @param image 截屏图片 android.graphics.Bitmap
    /// @param index 远端视图索引
    void onTakeRemoteViewSnapshot(Bitmap image, ZegoAVKitCommon.ZegoRemoteViewIndex index);

    /// 登录房间回调
    void onLoginChannel(String channelID, int errorCode);

    /// 辅助数据回调
    AuxData onAuxCallback(int expectedDataLength);

}
