/*
 * Drives third-party platform login through the ZLThirdParty singleton. thirdInit initializes a
 * platform if it is not already initialized, and adds its name to ZLUIConfig's hide list when the
 * platform's client app is missing or its API is unsupported. thirdLogin maps the name to a
 * platform type, initializes that platform, and only on success calls doLoginImpl. doLoginImpl
 * shows a loading dialog and runs the platform login. After 100 ms it passes a
 * ThirdSDKGetHttpInfoCallbackListener to FennoLorSDK.checkSignature; a cancel or failure just
 * closes the loading dialog.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.os.Handler;

import com.fennolor.sdk.plugin.UI.ZLUIConfig;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sharesdk.ZLThirdParty;
import com.fennolor.sharesdk.ZLThirdSDKInitCallBack;
import com.fennolor.sharesdk.ZLThirdSDKLoginCallBack;

public class ThirdSDKUtils
{
	static String TAG_HEAD = "ThirdSDKUtils ";
	/**
	 * These names are the keys for getPlatformType and are also sent to the server as third_plat.
	 */
	public static String PLATFORM_QQ = "qq";
	public static String PLATFORM_WB = "sina";
	public static String PLATFORM_WX = "wechat";
	public static String PLATFORM_FB = "facebook";
	public static String PLATFORM_GP = "googleplay";
	public static String PLATFORM_VK = "vk";
	public static String PLATFORM_GC = "gamecenter";

	static public String BUNDLE_APPID = "bundle_appid";
	static public String BUNDLE_APPKEY = "bundle_appkey";

	static void doLoginImpl(final Activity activity, final int platformType, final String platformName, final boolean useCode)
	{
		FennoLorSDK.showDailogLoading(activity, FennoLorSDK.getResourceMsg("info_msg_loading"));

		ZLThirdParty.getInstance().login(activity, platformType, new ZLThirdSDKLoginCallBack()
		{
			@Override
			public void onSuccess(final String uid, final String token, final String nickName, final String avatarsUrl)
			{
				LogUtil.LogD("third login success, token=" + token);
				// new Handler() binds to the Looper of the thread that delivers onSuccess, so that
				// thread must have one; the request is built 100 ms later.
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						//如果我们是使用的微信code登录，此处要把值放在第二个上
						ThirdSDKGetHttpInfoCallbackListener listener;
						// With code login, the platform's token goes into the code slot and the
						// token slot is empty; otherwise uid becomes the code and token stays the
						// token.
						if (useCode)
							listener = new ThirdSDKGetHttpInfoCallbackListener(activity, token, "", platformName);
						else
							listener = new ThirdSDKGetHttpInfoCallbackListener(activity, uid, token, platformName);
						FennoLorSDK.checkSignature(listener);
					}
				}, 100);
			}

			@Override
			public void onCancel()
			{
				// On cancel, the wechat entry is cleaned up before the loading dialog is closed.
				FennoLorSDK.checkWXEntryAndClose();//如果是微信平台，提前清环境
				FennoLorSDK.closeDailog();
				LogUtil.LogD(TAG_HEAD + "user cancel");
			}

			@Override
			public void onFailed(String s)
			{
				// On failure, only the loading dialog is closed and the message is logged; the
				// user sees no error.
				FennoLorSDK.closeDailog();
				LogUtil.LogD(TAG_HEAD + s);
			}
		});
	}

	/**
	 * Comparing constant.equals(name) makes null safe: null or any unknown name returns 0. vk and
	 * gamecenter both map to 1006.
	 */
	public static int getPlatformType(String platformName)
	{
		if (PLATFORM_QQ.equals(platformName))
			return 1001;
		else if (PLATFORM_WB.equals(platformName))
			return 1003;
		else if (PLATFORM_WX.equals(platformName))
			return 1002;
		else if (PLATFORM_FB.equals(platformName))
			return 1004;
		else if (PLATFORM_GP.equals(platformName))
			return 1005;
		else if (PLATFORM_VK.equals(platformName) || PLATFORM_GC.equals(platformName))
			return 1006;
		return 0;
	}

	/**
	 * 是否需要使用code登录SDK
	 */
	private static boolean isLoginWithCode(String platformName)
	{
		// Only wechat uses code login; every other platform sends its uid and token.
		if (PLATFORM_WX.equals(platformName))
			return true;
		return false;
	}

	public static void thirdInit(final Activity activity, final String platformName)
	{
		LogUtil.LogD("third Init " + platformName);
		final int platformType = getPlatformType(platformName);
		// Because vk and gamecenter share type 1006, once either is initialized the other returns
		// here and is never checked or added to the hide list. Unlike thirdLogin, type 0 is not
		// rejected here.
		if (ZLThirdParty.getInstance().isInitted(platformType))
		{
			LogUtil.LogD(platformName + " has initted");
			return;
		}
		ZLThirdParty.getInstance().init(activity, platformType, new ZLThirdSDKInitCallBack()
		{
			@Override
			public void onSuccess(String s)
			{
				LogUtil.LogD(TAG_HEAD + s);
				// Both callbacks run the same check, so a platform is hidden when its client is
				// missing or its API is unsupported, whether init succeeded or failed.
				if (ZLThirdParty.getInstance().isPlatformClientInstalled(platformType) &&
						ZLThirdParty.getInstance().isPlatformApiSupported(platformType))
					LogUtil.LogD(platformName + " app support login! third:" + platformName);//不做操作
				else
				{
					ZLUIConfig.getInstance().getSdkCheckHidePlatformList().add(platformName);
					LogUtil.LogD(platformName + " app support error! third:" + platformName);
				}
			}

			@Override
			public void onFailed(String s)
			{
				LogUtil.LogD(TAG_HEAD + s);
				if (ZLThirdParty.getInstance().isPlatformClientInstalled(platformType) &&
						ZLThirdParty.getInstance().isPlatformApiSupported(platformType))
					LogUtil.LogD(platformName + " app support login! third:" + platformName);//不做操作
				else
				{
					ZLUIConfig.getInstance().getSdkCheckHidePlatformList().add(platformName);
					LogUtil.LogD(platformName + " app support error! third:" + platformName);
				}
			}
		});
	}

	public static void thirdLogin(final Activity activity, final String platformName)
	{
		LogUtil.LogD("third Login " + platformName);
		final int platformType = getPlatformType(platformName);
		LogUtil.LogD("third Login " + platformName + ", platform id:" + platformType);
		// An unknown name stops here, before init, and no loading dialog is shown.
		if (platformType == 0)
		{
			LogUtil.LogE("type name error");
			return;
		}
		final boolean loginWithCode = isLoginWithCode(platformName);
		// Init runs on every login without an isInitted check. If init fails, the failure is only
		// logged, login never starts and no loading dialog appears.
		ZLThirdParty.getInstance().init(activity, platformType, new ZLThirdSDKInitCallBack()
		{
			@Override
			public void onSuccess(String s)
			{
				LogUtil.LogD(TAG_HEAD + s);
				doLoginImpl(activity, platformType, platformName, loginWithCode);
			}

			@Override
			public void onFailed(String s)
			{
				LogUtil.LogD(TAG_HEAD + s);
			}
		});
	}
}
