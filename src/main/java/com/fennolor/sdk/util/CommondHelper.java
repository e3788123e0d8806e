package com.fennolor.sdk.util;

import java.io.IOException;

public class CommondHelper {
	private final static String TAG = CommondHelper.class.getSimpleName();

	/**
	 * !!!如果权限不够，命令是不能执行的
	 */
	public static void chmod(String permission, String path) {
		// With an empty argument nothing runs; the call is only logged.
		if (StringUtil.isEmpty(permission) || StringUtil.isEmpty(path)) {
			LogUtil.LogE(TAG + "chmod permission or path  is empty !");
			return;
		}
		String[] command = {"chmod", permission, path};
		execCommond(command);
	}

	private static void execCommond(String[] commond) {
		if (commond == null || commond.length == 0) {
			LogUtil.LogE(TAG + "execCommond param is empty !");
			return;
		}
		try {
			// Each element is one argument, so a path containing spaces stays whole. The process is
			// not waited for and its exit status is ignored.
			Runtime.getRuntime().exec(commond);
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.LogE(TAG + "execCommond IOException", e);
		}
	}

}
