/*
 * Process helpers built on ActivityManager's list of running app processes. exitGameProcess finds
 * the process named after the package, finishes the activity, kills that process and then calls
 * System.exit. getCurrentProcessName matches the list against this process's pid. Both use
 * listRunningProcess, which returns null in place of an empty iterator.
 */
package com.fennolor.unisdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Process;

import java.util.Iterator;
import java.util.List;

public class AppUtil {

	public static void exitGameProcess(Activity act) {
		try {
			int pid = 0;
			Iterator<RunningAppProcessInfo> runningProcesses = listRunningProcess(act);
			if (runningProcesses != null) {
				String packageName = act.getPackageName();
				while (runningProcesses.hasNext()) {
					RunningAppProcessInfo procInfo = runningProcesses.next();
					if (procInfo.processName.equals(packageName)) {
						pid = procInfo.pid;
						break;
					}
				}
			}
	
			if (!act.isFinishing())
				act.finish();

			
	
			// pid stays 0 when no process name equals the package name, and the kill is then
			// skipped.
			if (pid != 0) {
				Process.killProcess(pid);
			}
	
			// System.exit runs even when no pid was found, and any Exception thrown along the way
			// is caught and dropped.
			System.exit(0); 
		} catch (Exception ex) {
		}
	 
	}
	
	
	
	public static String getCurrentProcessName(Context context) {
		Iterator<RunningAppProcessInfo> runningProcesses = listRunningProcess(context);
		if (runningProcesses != null) {
			while (runningProcesses.hasNext()) {
				RunningAppProcessInfo procInfo = runningProcesses.next();
				int pid = Process.myPid();
				if (procInfo.pid == pid) {
					return procInfo.processName;
				}
			}
		}
		// Null when the list is empty or no entry carries this process's pid.
		return null;
	}
	
	private static Iterator<RunningAppProcessInfo> listRunningProcess(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> runningProcesses = manager.getRunningAppProcesses();
		// Both a null list and an empty list become null, so callers need only a single null
		// check.
		if (runningProcesses == null || runningProcesses.isEmpty()) {
			return null;
		}
		return runningProcesses.iterator();
	}

		
}
