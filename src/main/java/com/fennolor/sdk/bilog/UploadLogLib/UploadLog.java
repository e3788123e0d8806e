/*
 * Queues log messages in a MsgOperation store backed by SharedPreferences and posts each one to
 * the first of two URLs, falling back to the second. init must run first: it sets the static
 * context, loads stored messages and picks a sending mode. In immediate mode, the default, an
 * UploadAsyncTask repeatedly calls syncSendLog, and logMsg restarts it after each message. If
 * use_old_bilog.txt exists, LogService is bound instead, and a screen receiver passes lock and
 * unlock events to it. onDestroy undoes the binding and clears the context so init can run again.
 */
package com.fennolor.sdk.bilog.UploadLogLib;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class UploadLog {

	public static final String TAG = "UploadLog";
	/**
	 * Static and shared by every caller; null means not initialized, init only works while it is
	 * null, and onDestroy resets it.
	 */
	private static Context mContext;
	private String logUrl1 = "";
	String logUrl2 = "";
	/**
	 * Derived from url1, or from url2 if that fails, and sent with every request to either URL.
	 */
	String logHost = "";
	private String gameId = "";
	private String deviceId = "";
	private String macAddress = "";
	private String devSystem = "";
	private String devModel = "";
	private int screenWidth = 0;
	private int screenHeight = 0;
	// 消息的处理
	MsgOperation msgOperation = null;
	// 数据上传的后台线程
	private UploadAsyncTask uploadAsyncTask = null;
	/**
	 * Chosen by init before onCreate runs; decides whether messages go through uploadAsyncTask or
	 * through LogService.
	 */
	private boolean immediateSend = true;
	/**
	 * Set only once the bound service connects; the screen receiver ignores events until then.
	 */
	LogService mService; 
	
	/**
	 * Used only in the old mode; on connect it takes the service from its ZlBinder and starts it.
	 */
	private ServiceConnection mConn = new ServiceConnection() {  
        @Override  
        public void onServiceConnected(ComponentName name, IBinder service) {  
            mService = ((LogService.ZlBinder) service).getService();  
            mService.start();// 启动Service中的线程运行  
        }  
  
        @Override  
        public void onServiceDisconnected(ComponentName name) {  
        }  
    };
    private Intent intent;
	private BroadcastReceiver screenBroadcastReceiver = new BroadcastReceiver() {
		private String action = null;

		// A screen-off event sets the service's screen flag to true and a user-present (unlock)
		// event sets it to false; a screen-on event is only logged.
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				Log.e(TAG, "UploadLog intent is null");
				return;
			}
			action = intent.getAction();
			if (TextUtils.isEmpty(action)) {
				Log.e(TAG, "UploadLog action is null");
				return;
			}
			if (mService == null) {
				Log.e(TAG, "UploadLog mService is null");
				return;
			}
			if (Intent.ACTION_SCREEN_ON.equals(action)) { //开屏
				Log.i(TAG,"UploadLog Screen 开屏");
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) { //锁屏
				Log.i(TAG,"UploadLog Screen 锁屏");
				mService.setScreen(true);
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) { //解锁
				Log.i(TAG,"UploadLog Screen 解锁");
				mService.setScreen(false);
			}
		}
	};

	/**
	 * Package-private so that instances come from SingletonHolder through getInstance.
	 */
	UploadLog() {
	}
	
	public static String getBiVersion()
	{
		return "1.0.1";
		
	}
	
	public static Context getContext() {
		return mContext;
	}
	
	// 取URL中倒数第二段（即不带路径时的主机名）
	private static String getHost(String url){
		if(url!=null && url.trim().length()!=0){
			String[] strs = url.split("/",-1);
			if(strs!=null&&strs.length>1){
				return strs[strs.length-2];
			}
		}
		return null;
	}

	public static UploadLog getInstance()
	{
		return SingletonHolder.instance;
	}

	public static void main(String[] args) {
		System.out.println(getHost("https://api.game.example/clientBiLog"));
	}

	private void startScreenBroadcastReceiver()
    {
        IntentFilter filter=new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Only reached from onCreate, which has already checked that mContext is non-null.
        mContext.registerReceiver(screenBroadcastReceiver, filter);
    }

	// 外部存储目录下存在 use_old_bilog.txt 时使用旧的Service发送方式
	private boolean useImmediateSend(){
		// Falls back to immediate mode when there is no context, no external files dir, or any
		// exception while checking.
		if(mContext!=null){
			Log.i(TAG,"check bilog send way");
			try{
				File fDir = mContext.getExternalFilesDir(null);
				if(fDir!=null){
					File fChk = new File(fDir.getAbsolutePath()+File.separator+"use_old_bilog.txt");
					if(fChk.exists()){
						Log.i(TAG,"use old send way");
						return false;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		Log.i(TAG,"use immediate send way");
		return true;
	}
	

	public String getDeviceId() {
		if (TextUtils.isEmpty(this.deviceId)) {
			this.deviceId = SystemUtil.getDeviceId(mContext);
		}
		return this.deviceId;
	}

	public String getDeviceId(boolean oc) {
		if (TextUtils.isEmpty(this.deviceId)) {
			this.deviceId = SystemUtil.getDeviceId(mContext);
		}
		return this.deviceId;
	}

	public String getDeviceModel() {
		if (TextUtils.isEmpty(this.devModel)) {
			this.devModel = SystemUtil.getDeviceModel();
		}
		return this.devModel;
	}

	public String getDeviceSystem() {
		if (TextUtils.isEmpty(this.devSystem)) {
			this.devSystem = SystemUtil.getDeviceSystem();
		}
		return this.devSystem;
	}

	/**
	 * Holds an MD5 of the device id, not a hardware address, and is computed from getDeviceId on
	 * first use.
	 */
	public String getMacAddress() {
		if (TextUtils.isEmpty(this.macAddress)) {
			this.macAddress = SystemUtil.md5(getDeviceId());
		}
		return this.macAddress;
	}

	public int getScreenHeight() {
		// Zero means not yet fetched, so a size that comes back as zero is fetched again on each
		// call.
		if (this.screenHeight == 0) {
			this.screenHeight = SystemUtil.getScreenHeightSize(mContext);
		}
		return this.screenHeight;
	}

	public int getScreenWidth() {
		if (this.screenWidth == 0) {
			this.screenWidth = SystemUtil.getScreenWidthSize(mContext);
		}
		return this.screenWidth;
	}

	public boolean init(Context context, String appId, String url1, String url2) {
		// appId is not checked here, but new String(appId) below dereferences it, so it must be
		// non-null.
		if ((context == null) || (url1 == null) || ("".equals(url1)) || (url2 == null) || ("".equals(url2))) {
			Log.e(TAG, "初始化错误！");
			return false;
		}

		// Any later init returns false without changing settings until onDestroy clears mContext.
		if (mContext == null) {
			mContext = context;
			SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
			if (sp == null) {
				// Clears the context again so a later init can retry.
				mContext = null;
				Log.e(TAG, "初始化错误！");
				return false;
			}
			this.logUrl1 = new String(url1);
			this.logUrl2 = new String(url2);
			this.logHost = getHost(url1);
			if(logHost==null)
				logHost = getHost(url2);
			this.gameId = new String(appId);
			this.devModel = SystemUtil.getDeviceModel();
			this.devSystem = SystemUtil.getDeviceSystem();
			this.msgOperation = new MsgOperation(sp);
			// Stored messages are loaded before any sending starts, so messages left from an
			// earlier run are uploaded too.
			this.msgOperation.loadData();
			
			this.deviceId = SystemUtil.getDeviceId(context);
			this.macAddress = SystemUtil.md5(this.deviceId);

			Log.i(TAG, "logUrl1:" + url1);
			Log.i(TAG, "logUrl2:" + url2);
			Log.i(TAG, "gameId:" + appId);
			Log.i(TAG, "devModel:" + this.devModel);
			Log.i(TAG, "devSystem:" + this.devSystem);
			Log.i(TAG, "deviceId:" + this.deviceId);
			Log.i(TAG, "macAddrr:" + this.macAddress);
			Log.i(TAG, "init succeed !");
			
			// The mode has to be known before onCreate, which binds the service only in the old
			// mode.
			immediateSend = useImmediateSend();
			onCreate();
			if(immediateSend){
				msgOperation.setMaxLine(1);
				// Created only after msgOperation exists, because the task's finish check reads
				// it.
				this.uploadAsyncTask = new UploadAsyncTask(this);
				this.uploadAsyncTask.execute();
			}
			return true;
		}

		return false;
	}

	public void logMsg(String msgInfo) {
		logMsg("0", msgInfo);
	}

	/**
	 * Messages logged before init, or with empty values, are dropped and only logged as errors.
	 */
	public void logMsg(String msgKey, String msgValues) {
		Log.i(TAG, "logMsg begin msg=" + msgValues);
		if (mContext == null) {
			Log.e(TAG, "请先初始化！");
			return;
		}
		if ((msgValues == null) || ("".equals(msgValues))) {
			Log.e(TAG, "发送数据为空！");
			return;
		}

		if(immediateSend)
		{
			// Uses the upload task's thread object as the monitor while adding to the store; valid
			// only in immediate mode, where init created uploadAsyncTask.
			synchronized (this.uploadAsyncTask.getThread()) {
				this.msgOperation.logMsg(msgValues);
			}
		}else
		{
			this.msgOperation.logMsg(msgValues);
		}
		if(immediateSend)
			uploadAsyncTask.execute();
	}
	
	/**
	 * Called by init; only the old mode binds LogService and registers the screen receiver.
	 */
	public void onCreate() {
		if(mContext == null)
		{
			Log.e(TAG, "UploadLog mContext is null");
			return;
		}
		if(!immediateSend)
		{
			intent = new Intent(mContext,LogService.class);
			mContext.bindService(intent, mConn, Context.BIND_AUTO_CREATE);
			startScreenBroadcastReceiver();
		}
	}

	public void onDestroy() {
		if (mContext != null) {
			// 只有旧发送方式才绑定了Service并注册了广播
			if (!immediateSend) {
				mContext.unbindService(mConn);
		        mContext.unregisterReceiver(screenBroadcastReceiver);
			}
			mContext = null;
		}
		Log.i(TAG, "停止UploadLog客户端发送日志！");
	}

	/**
	 * Takes one queued message and posts it to logUrl1 without waiting; if that fails, it posts
	 * the same message to logUrl2. A success on either URL deletes the message.
	 */
	public void sendLog() {
		try {
			final MsgInfo msgInfo = this.msgOperation.getMsgInfo();
			if (msgInfo == null) {
				return;
			}
			msgInfo.setGameId(this.gameId);

			HttpRequestUtil.startHttpPostRequest(this.logUrl1, this.logHost, msgInfo, new HttpRequestResponseListener() {
				public void onError(String error, MsgInfo reqMsgInfo) {
					Log.i(UploadLog.TAG, "sendLog logUrl2 startHttpPostRequest ....");
					HttpRequestUtil.startHttpPostRequest(UploadLog.this.logUrl2, UploadLog.this.logHost, msgInfo, new HttpRequestResponseListener() {
						public void onError(String error, MsgInfo reqMsgInfo) {
							Log.e(UploadLog.TAG, "sendLog 发送数据失败：错误码" + error + "发送的信息：" + msgInfo.getMsgKey());
						}

						public void onResponse(String result, MsgInfo reqMsgInfo) {
							Log.i(UploadLog.TAG, "sendLog 发送数成功：key=" + msgInfo.getMsgKey());
							UploadLog.this.msgOperation.deleteSendedMsg(msgInfo);
						}
					});
					// Runs right after the second request starts, whatever its outcome, so the
					// next sendLog begins with the other URL.
					swapUrl();
				}

				public void onResponse(String result, MsgInfo reqMsgInfo) {
					Log.i(UploadLog.TAG, "sendLog 发送数成功：key=" + msgInfo.getMsgKey());
					UploadLog.this.msgOperation.deleteSendedMsg(msgInfo);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		}
		
	}
	
	public void swapUrl(){
		String url2 = logUrl1;
		logUrl1 = logUrl2;
		logUrl2 = url2;
	}

	/**
	 * Returns true when nothing is queued or the message was delivered and deleted; returns false
	 * if both URLs fail or an exception occurs, and the message stays queued for the next attempt.
	 */
	public boolean syncSendLog() {
		try {
			MsgInfo msgInfo = this.msgOperation.getMsgInfo();
			if (msgInfo == null) {
				return true;
			}
			msgInfo.setGameId(this.gameId);
			if (HttpRequestUtil.synchSendHttpPostMsg(logUrl1, logHost, msgInfo)) {
				Log.i(UploadLog.TAG, "syncSendLog 发送数成功：key=" + msgInfo.getMsgKey());
			}else{
				Log.i(UploadLog.TAG, "syncSendLog logUrl1 failed....");
				Log.i(UploadLog.TAG, "syncSendLog logUrl2 startHttpPostRequest ....");
				if (HttpRequestUtil.synchSendHttpPostMsg(logUrl2, logHost, msgInfo)) {
					// A message that fails on logUrl1 but succeeds on logUrl2 swaps the two URLs,
					// so the working URL is tried first next time.
					swapUrl();
					Log.i(UploadLog.TAG, "syncSendLog 发送数成功：key=" + msgInfo.getMsgKey());
				}else
				{
					Log.i(UploadLog.TAG, "syncSendLog logUrl2 failed....");
					return false;
				}
			}
			// The message is deleted only after one URL has accepted it.
			this.msgOperation.deleteSendedMsg(msgInfo);
			return true;
		} catch(Exception e ){
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		}
		return false;
	}

	public void unInit() {
		onDestroy();
	}

	/**
	 * Sends one queued message, waiting for the result in immediate mode and asynchronously in the
	 * old mode.
	 */
	public void uniSendLog() {
		if(immediateSend)
			syncSendLog();
		else
			sendLog();
	}
}
