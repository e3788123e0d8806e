/*
 * Wraps a native logging bridge for SDK step reporting. The constructor forwards the platform,
 * channel and sub-channel IDs once. After that, LogStepCode sends one numeric code per call, using
 * the STEP_CODE values. formatErrorInfo separately builds a URL-encoded error string capped in
 * length.
 */
package com.fennolor.nx.bilogutil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BiLogHelper {
    // constructor
    public BiLogHelper(int sdkID, int channelID) {
        // The last decimal digit of sdkID is the platform type and the rest is the channel, so
        // sdkID 123 gives platform 3 and channel 12.
        NXBiLogUtil.NotifyPlatTypeAndChannel(sdkID % 10, sdkID / 10);
        NXBiLogUtil.NotifySubChannelID(channelID);
    }

    /*
    ***
    对错误信息封装，如果封装后的参数长度超过256，则进行截取。
     */
    public static String formatErrorInfo(String resultDesc, int resultCode){
        // A null resultDesc becomes the text "null" here, and the length limit below counts
        // percent-encoded characters.
        String extMsg = "resultCode=" + resultCode + ",resultDesc=" + resultDesc;
        try {
            extMsg = URLEncoder.encode(extMsg, "UTF-8");
            if (extMsg != null && !extMsg.equals("")) {
                int size = 256;
                // The cut moves back so that no %XX escape, nor any escape of a UTF-8 character
                // (its continuation bytes are %80 to %BF), is split.
                while (extMsg.length() > size && (extMsg.charAt(size - 1) == '%' || extMsg.charAt(size - 2) == '%'
                        || (extMsg.charAt(size) == '%' && "89AB".indexOf(extMsg.charAt(size + 1)) >= 0)))
                    size--;
                // After the loop size is at most 256, so a longer string is cut to size
                // characters; for example, if index 255 holds '%', size drops to 255 and the cut
                // falls just before that escape.
                if (extMsg.length() > size)
                    extMsg = extMsg.substring(0, Math.min(extMsg.length(), size));
            } else {
                extMsg = "login-failed-and-errorInfo-is-empty";
            }
        } catch (UnsupportedEncodingException e) {
            extMsg = "login-failed-and-errorInfo-Encodeing-UnsupportedEncodingException";
            e.printStackTrace();
        } catch (Exception e) {
            extMsg = "catch error info failed";
            e.printStackTrace();
        } finally {
            // Returning from finally means the method always returns a string and never throws.
            return extMsg;
        }
    }


    /*************************************
     * 发送日志的函数封装
     */
    public void LogStepCode(int code) {
        try {
            // The code is sent as its decimal string with empty basekey and extra, and any failure
            // is only printed.
            NXBiLogUtil.logByCode(String.valueOf(code), "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * code 码规范
     */
    public static class STEP_CODE {
        /*主游戏初始化开始*/
        public static final int INIT_START = 20110;
        /*主游戏初始化成功*/
        public static final int INIT_SUCCESS = 20130;
        /*主游戏初始化失败*/
        public static final int INIT_FALIED = 20140;

        /*主游戏登录开始*/
        public static final int LOGIN_CALL_START = 20150;
        /*主游戏登录成功*/
        public static final int LOGIN_CALLBACK_SUCCESS = 20170;
        /*主游戏登录失败*/
        public static final int LOGIN_CALLBACK_FAILED = 20180;

        public static final int INIT_END = 20120;// 游戏SDK初始化结束

        public static final int LOGIN_CALLBACK_REMOVE = 20171; // 游戏SDK执行登出事件
        public static final int LOGIN_CALLBACK_CANCEL = 20190;// 游戏SDK登录事件取消
        /**
         * Codes follow call order within each flow: init runs from 20110 to 20140 and login from
         * 20150 to 20190, with 20171 between success and failure.
         */
        public static final int LOGIN_CALL_END = 20160;
    }
}
