/*
 * This Unity host activity forwards lifecycle callbacks to LBSLuaInterface every time, and to
 * CInterface only when the asset UniSDK.config exists. It drops all key, touch and motion input
 * until InitFinish sets bEnableInput. It also gives the game helpers to check assets and
 * directories, show an alert dialog, and resolve a writable data path through several fallbacks.
 */
package com.seldenia;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.unity3d.player.UnityPlayerActivity;
import com.fennolor.gamesdk.ZlGameSdk;
import com.fennolor.sdk.CInterface.CInterface;
import com.fennolor.utils.ImmersiveModeUtil;
import com.fennolor.util.lbs.actions.LBSLuaInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ZLPlayerActivity extends UnityPlayerActivity
{
	static
	{
		// The static block runs once when the class loads, before any onCreate, and throws
		// UnsatisfiedLinkError if the native library cannot be loaded.
		System.loadLibrary("AzureMobile");
	}
	private static final String TAG = "ZLPlayerActivity";

	protected boolean bEnableInput = false;
	protected boolean bUseUnisdk = false;
	protected boolean bUseImmersiveMode = true;
	protected CInterface uniInterface = null;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Input is cleared before super.onCreate so that events arriving while the player starts
		// up are dropped.
		bEnableInput = false;
		super.onCreate(savedInstanceState);
		LBSLuaInterface.init(this);
		LBSLuaInterface.onCreate(savedInstanceState);

		initDataDirectory();

		// bUseUnisdk is decided only here, and every later callback checks it, so CInterface gets
		// lifecycle calls only after it has been set up below.
		if (isAssetsFileExist("UniSDK.config"))
		{
			bUseUnisdk = true;
		}

		if (bUseUnisdk)
		{
			uniInterface = new CInterface(this);
			CInterface.SetDebug(false);
			CInterface.init(0, "");
			CInterface.onCreate(savedInstanceState);
		}

		if (bUseImmersiveMode)
		{
			ImmersiveModeUtil.start(this);
		}

		ZlGameSdk.setContext(getApplicationContext());

		Log.i(TAG, "onCreate done (64-bit rebuild)");
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		if (bUseUnisdk) CInterface.onRestart();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if (bUseUnisdk) CInterface.onStart();
		LBSLuaInterface.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (bUseUnisdk) CInterface.onResume();
		LBSLuaInterface.onResume();
		if (bUseImmersiveMode) ImmersiveModeUtil.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (bUseUnisdk) CInterface.onPause();
		LBSLuaInterface.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if (bUseUnisdk) CInterface.onStop();
		LBSLuaInterface.onStop();
	}

	@Override
	protected void onDestroy()
	{
		// The handler is set up with the application context before super.onDestroy and before the
		// SDK teardown calls.
		CrashExceptionHandler.getInstance().init(getApplicationContext());
		super.onDestroy();
		if (bUseUnisdk) CInterface.onDestroy();
		LBSLuaInterface.onDestroy();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (bUseUnisdk) CInterface.onActivityResult(requestCode, resultCode, data);
	}

	@Override protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		if (bUseUnisdk) CInterface.onNewIntent(intent);
	}

	@Override protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		LBSLuaInterface.onSaveInstanceState(outState);
	}

	@Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		LBSLuaInterface.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * After this call every input override passes events to the superclass; only a new onCreate
	 * clears the flag again.
	 */
	public void InitFinish()
	{
		bEnableInput = true;
	}

	public boolean isAssetsFileExist(String file)
	{
		try
		{
			// open throws IOException for a missing asset, which maps to false; a stream that does
			// open is closed at once, since only its existence matters.
			InputStream stream = getApplicationContext().getAssets().open(file);
			if (stream != null)
			{
				stream.close();
				return true;
			}
		}
		catch (IOException e)
		{
			return false;
		}
		return false;
	}

	public boolean DirectoryAccessable(String strDirectory)
	{
		boolean bResult = false;

		try
		{
			File directory = new File(strDirectory);
			// StatFs throws for a path it cannot stat, which is caught and left as false; the
			// method returns true only for an existing directory.
			StatFs statFs = new StatFs(strDirectory);
			Log.d(TAG, "StatFs Is Ok");
			if (directory.exists() && directory.isDirectory())
			{
				bResult = true;
			}
		}
		catch (Exception e)
		{
			// inaccessible directory: report false
		}

		return bResult;
	}



	public void ShowAndroidAlertDialog(final String title, final String txt)
	{
		// This can be called from any thread because the dialog is built on the UI thread; the
		// null listener makes OK simply close it.
		ZLPlayerActivity.this.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				AlertDialog alertDialog = new AlertDialog.Builder(ZLPlayerActivity.this).setTitle(title).setMessage(txt).setPositiveButton("OK",null)
					.create();
				alertDialog.show();
			}
		});
	}

	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		if (bEnableInput)
		{
			return super.dispatchKeyEvent(event);
		}
		else
		{
			// Returning true marks the event as handled, so the player never sees input before
			// InitFinish; the overrides below follow the same rule.
			return true;
		}
	}

	@Override public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (bEnableInput)
		{
			return super.onKeyUp(keyCode, event);
		}
		else
		{
			return true;
		}
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (bEnableInput)
		{
			return super.onKeyDown(keyCode, event);
		}
		else
		{
			return true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (bEnableInput)
		{
			return super.onTouchEvent(event);
		}
		else
		{
			return true;
		}
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event)
	{
		if (bEnableInput)
		{
			return super.onGenericMotionEvent(event);
		}
		else
		{
			return true;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if (bEnableInput)
		{
			return super.dispatchTouchEvent(ev);
		}
		else
		{
			return true;
		}
	}

	/**
	 * The call here only logs the result, though getExternalFilesDir also creates the directory if
	 * it is absent.
	 */
	private void initDataDirectory()
	{
		try
		{
			File externalPath = this.getExternalFilesDir(null);
			if (externalPath != null)
			{
				Log.d("JoyStick", "external path:" + externalPath.getAbsolutePath());
			}
			else
			{
				Log.d("JoyStick", "external path init failed: get directory is null");
			}
		}
		catch (Exception e)
		{
			Log.d("JoyStick", "external path init failed: get directory exception");
		}
	}

	/**
	 * The fallbacks run in order: the app's external files dir, then <external
	 * root>/Android/data/<package>/files if storage is mounted, and finally a fixed path. For
	 * example, package com.x gives "/sdcard/Android/data/com.x/files".
	 */
	public String getPersistentDataPath()
	{
		String path = null;
		try
		{
			File filePath = getExternalFilesDir(null);
			if (filePath != null)
			{
				path = filePath.getAbsolutePath();
			}
		}
		catch (Exception e)
		{
			Log.d("JoyStick", "use getExternalFilesDir().getAbsolutePath() raise exception");
		}

		if (path != null)
		{
			return path;
		}

		path = "";

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			File filePath = Environment.getExternalStorageDirectory();
			if (filePath != null)
			{
				path = filePath.getAbsolutePath();
				path += File.separator + "Android" + File.separator + "data" + File.separator;
				path += this.getPackageName() + File.separator + "files";
			}
		}

		if (path == null || path.length() <= 0)
		{
			path = "/sdcard/Android/data/";
			path += this.getPackageName() + "/files";
		}
		return path;
	}
}
