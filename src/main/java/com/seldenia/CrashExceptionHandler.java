package com.seldenia;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The game's default uncaught-exception handler: starts Bugly with the package's BuglyAppId, writes
 * each crash to crash.txt in the app's files directory and hands it on to the previous handler.
 * init may be called any number of times; it installs the handler once for the application.
 */
public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler
{
	private static final String TAG = "CrashExceptionHandler";
	private static final CrashExceptionHandler INSTANCE = new CrashExceptionHandler();

	private Context mContext;
	private Thread.UncaughtExceptionHandler mPrevHandler;

	public static CrashExceptionHandler getInstance()
	{
		return INSTANCE;
	}

	public synchronized void init(Context context)
	{
		if (mContext == context)
		{
			return;
		}
		mContext = context;
		CrashReport.initCrashReport(context, ZLChannelRelatedConfig.getConfigStringValue(context, ZLChannelRelatedConfig.BuglyAppId), false);
		mPrevHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable error)
	{
		try
		{
			StringWriter trace = new StringWriter();
			error.printStackTrace(new PrintWriter(trace));
			Log.e(TAG, "crash in " + thread.getName() + ": " + trace);
			File dir = mContext.getExternalFilesDir(null);
			FileOutputStream out = new FileOutputStream(new File(dir != null ? dir : mContext.getFilesDir(), "crash.txt"));
			out.write(trace.toString().getBytes("UTF-8"));
			out.close();
		}
		catch (Throwable ignore)
		{
		}
		if (mPrevHandler != null)
		{
			mPrevHandler.uncaughtException(thread, error);
		}
	}
}
