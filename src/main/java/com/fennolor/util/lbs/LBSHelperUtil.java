/*
 * Builds an Intent from an action, an optional explicit component, an optional data URI and string
 * extras, then launches it from the given activity. The method returns true once startActivity
 * returns, and false on missing input or any exception.
 */
package com.fennolor.util.lbs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.fennolor.luaui.LuaUIUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LBSHelperUtil {

	/**
	 * 开启一个Activity
	 * @param activity 当前的activity实例，供startActivity(Intent)带入
	 * @param action Intent的action
	 * @param packageName Activity的包名
	 * @param className Activity中的完整类名，带包
	 * @param uri 通过Uri设置参数
	 * @param params 以key-value形式传入参数
	 * @return 成功或失败
	 */
    public static boolean startActivity(
    		Activity activity, 
    		String action, 
    		String packageName, 
    		String className, 
    		String uri,
    		Map params) {
        // A null activity or an empty action returns false without building an intent.
        if (activity != null && !LuaUIUtil.isStringEmpty(action)) {
        	try {
        		Intent intent = new Intent(action);
        		// The component is set only when both names are non-empty; otherwise the system
        		// resolves the intent by action and data.
        		if (!LuaUIUtil.isStringEmpty(packageName) && !LuaUIUtil.isStringEmpty(className)) {
        			intent.setClassName(packageName, className);
        		}
        		if (!LuaUIUtil.isStringEmpty(uri)) {
        			intent.setData(Uri.parse(uri));
        		}
        		if (params != null && !params.isEmpty()) {
                    Set<Map.Entry> set = params.entrySet();
                    Iterator<Map.Entry> iterator = set.iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = iterator.next();
                        // Keys and values are cast to String, so any other type throws, the
                        // exception is caught below, and the method returns false.
                        intent.putExtra((String)entry.getKey(),(String)entry.getValue());
                    }
                }
                activity.startActivity(intent);
                return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
        }
        return false;
    }
    
}
