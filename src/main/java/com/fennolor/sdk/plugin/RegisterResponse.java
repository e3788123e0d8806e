/*
 * Handles the registration reply and, on success, logs in straight away with the new credentials.
 * For retcode 0 it needs checkCurContext to pass. Without a network it only shows a no-network
 * toast. With a network it runs FennoLorSDK.checkSignature, whose callback posts an encrypted
 * password login to /api/loginwithpasswd, hands the reply to LoginWithPwdResponse and reports
 * REGISTER_SUCCESS to FennoLorSDK.mListener. Failure codes that checkErrorType does not claim show
 * an ErrorConstant description.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;

import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLGetHttpInfoCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.MD5Util;
import com.fennolor.sdk.util.RSAUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.Hashtable;
import java.util.Map;

public class RegisterResponse implements HttpResponseListener {
	protected Activity mContext ;
	protected String username ;
	/**
	 * Plain password from the registration form, kept so the automatic login can hash and encrypt
	 * it.
	 */
	protected String password ;
	protected int registertype ;
	
	public RegisterResponse(Activity context, String userName, String password) {
		this.password = password;
		this.username = userName;
		mContext = context ;
	}
	
	@Override
	public void onError(String error) {
		String errorinfo = FennoLorSDK.getResourceString(error);
		FennoLorSDK.showDailogError(mContext, errorinfo, null);
	}

	@Override
	public void onResponse(String content) {
		Map<String, String> map = JSONUtil.getStringMap(content);
		FennoLorSDK.closeDailog();
		String retno = map.get("retcode");
		if (retno != null && !"".equals(retno)) {
			if (retno.equals("0")) {
				try{
				    // If this check fails, a successful registration shows nothing and no login is
				    // attempted.
				    if( FennoLorSDK.checkCurContext()){
					    String toastName ;
					    // Without a network the login is skipped and the no-network toast is shown
					    // instead.
					    if(false == DeviceUtil.isNetworkAvailable(mContext)){
					      toastName = "info_msg_has_no_network" ;
					    } else {
				    // 注册成功后用新账号密码自动登录
				    FennoLorSDK.checkSignature(new ZLGetHttpInfoCallbackListener() {
						  @Override 
						  public void onResponse() {
						    FennoLorSDK.showDailogLoading(mContext, FennoLorSDK.getResourceMsg("info_msg_loading"));
						    
					        String memory = "memory" ;
					        String network_access = "network_access";
					        String idfa = "idfa" ;  //ios使用字段
					        // Device memory and network access are packed into the JSON
					        // extend_info field, and idfa is always sent empty here.
					        Hashtable<String, String> extendTable = StringUtil.ofTable(
					        memory,        DeviceUtil.getSystemMemory(FennoLorSDK.mContext) ,
					        network_access,  DeviceUtil.getNetworkAccess(FennoLorSDK.mContext) ,
					        idfa,           ""
					        );
					        String extendInfo = JSONUtil.toJsonString(extendTable);
					        // A null JSON result becomes an empty string; java.util.Hashtable
					        // rejects null values.
					        if(extendInfo == null){
					          extendInfo = "" ;
					        }
					        // The password is MD5-hashed, passed through
					        // RSAUtil.getPasswordWithTime, then RSA-encrypted with the app key,
					        // and only the result is sent as passwd.
					        String tempMd5Password = MD5Util.MD5Encode(password, "");
					        String tempWithTime = RSAUtil.getPasswordWithTime(tempMd5Password);
					        String tempEncryptPwd = RSAUtil.RSAEncode(HttpConstant.getAppKey(), tempWithTime);
					        
					        Hashtable<String, String> hashArguments = StringUtil.ofTable(
					          "appid" ,     HttpConstant.getZlAppId(),
					          "username" ,  username ,
					          "passwd" ,    tempEncryptPwd ,
					          "device_uuid" , FennoLorSDK.getDeviceId() ,
					          "device_type" , DeviceUtil.getDeviceType(mContext) , 
					          "device_model" ,DeviceUtil.getDeviceModel() ,
					          "device_sys" ,  DeviceUtil.getAndroidSysVersion() ,
					          "device_carrier" ,DeviceUtil.getDeviceCarrier(FennoLorSDK.mContext),
					          "extend_info" ,extendInfo,
					          "sig",FennoLorSDK.getLocalSignature()
					        );
					        LoginWithPwdResponse loginResponse = new LoginWithPwdResponse(mContext);
					        // The login is posted asynchronously, so the REGISTER_SUCCESS callback
					        // below runs before the login reply arrives. It receives the login
					        // argument table through getAccountInfoStr.
					        HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/api/loginwithpasswd", hashArguments, loginResponse);
					           if(FennoLorSDK.mListener != null){
					          FennoLorSDK.mListener.onResponse(ZLSDKStatusCode.REGISTER_SUCCESS, FennoLorSDK.mAccountInfo.getAccountInfoStr(hashArguments));
					        }
					        
					      }
					    });// end checkSignature
					    // Checked again after checkSignature returns; if the context check now
					    // fails, the success toast is skipped.
					    if( !FennoLorSDK.checkCurContext()){
					      return ;
					    }
					    // Nothing here waits for the callback, so this toast can appear before the
					    // automatic login has been sent.
					    toastName = "info_register_success" ;
					    }
					    FennoLorSDK.showShortToast(FennoLorSDK.getResourceString(toastName));
				    }
				} catch (Exception e){
					e.printStackTrace() ;
					FennoLorSDK.showDailogError(mContext, FennoLorSDK.getResourceString("parameter_error"), null);
				}
			}
			else {
				// Codes that checkErrorType claims produce no dialog here.
				if( !FennoLorSDK.checkErrorType(retno)){
					FennoLorSDK.showDailogError(mContext, ErrorConstant.GetErrorDesc(retno), null);
				}
			}
		}
	}

}
