/*
 * This maps each setting key to a table of per-package values and looks up the value for the
 * running app. getConfigStringValue first selects the key's table, then the entry for the
 * context's package name, and falls back to the "default" entry when the package is not listed. A
 * null context or an unknown key returns null.
 */
package com.seldenia;

import android.content.Context;

import java.util.HashMap;

public class ZLChannelRelatedConfig
{
	// 需要增加已经有渠道后台的渠道号，否则走default
	public static final String BuglyAppId		= "BuglyAppId";
	public static final String BiLogUrl			= "BiLogUrl";
	/**
	 * This backup table has the same package keys as the primary BiLogUrl table.
	 */
	public static final String BiLogUrlBak = "BiLogUrlBak";


	/**
	 * The maps are built once at class load as nested raw HashMaps (key to package to value) using
	 * double-brace initializers. Each inner table has a "default" entry, so a lookup with one of
	 * the three public keys never returns null.
	 */
	private static HashMap AndroidConfig = new HashMap(){{
		put(BuglyAppId,new HashMap(){
			{
				put("default", "BUGLY_APP_ID_DEFAULT");
				put("com.gamedreamer.hk.ql", "BUGLY_APP_ID_A");
				put("com.gamedreamer.tw.ql", "BUGLY_APP_ID_A");
				put("com.ujoy.ql", "BUGLY_APP_ID_B");
				put("com.ujoy.rog", "BUGLY_APP_ID_C");
				put("com.gmthai.honor", "BUGLY_APP_ID_D");
				put("com.efunkr.ql.google", "BUGLY_APP_ID_E");
				put("com.efunkr.ql.one", "BUGLY_APP_ID_E");
				put("com.zloong.eu.it", "BUGLY_APP_ID_F");
			}
		});

		put(BiLogUrl,new HashMap(){
			{
				put("default", "https://api.default-log.example/clientBiLog");
				put("com.gamedreamer.hk.ql", "http://log.publisher-a.example/clientBiLog");
				put("com.gamedreamer.tw.ql", "http://log.publisher-a.example/clientBiLog");
				put("com.ujoy.ql", "http://log-cn.publisher-b.example/clientBiLog");
				put("com.ujoy.rog", "http://log-en.publisher-b.example/clientBiLog");
				put("com.gmthai.honor", "http://log.publisher-c.example/clientBiLog");
				put("com.efunkr.ql.google", "http://log.publisher-d.example/clientBiLog");
				put("com.efunkr.ql.one", "http://log.publisher-d.example/clientBiLog");
				put("com.zloong.eu.it", "http://log.publisher-e.example/clientBiLog");
			}
		});

		put(BiLogUrlBak,new HashMap(){
			{
				put("default", "https://api.default-log.example/clientBiLog");
				put("com.gamedreamer.hk.ql", "http://203.0.113.10/clientBiLog");
				put("com.gamedreamer.tw.ql", "http://203.0.113.10/clientBiLog");
				put("com.ujoy.ql", "http://203.0.113.11/clientBiLog");
				put("com.ujoy.rog", "http://203.0.113.12/clientBiLog");
				put("com.gmthai.honor", "http://203.0.113.13/clientBiLog");
				put("com.efunkr.ql.google", "http://203.0.113.14/clientBiLog");
				put("com.efunkr.ql.one", "http://203.0.113.14/clientBiLog");
				put("com.zloong.eu.it", "http://203.0.113.15/clientBiLog");
			}
		});
	}};


	public static String getConfigStringValue(Context context, String key)
	{
		if (context == null || !AndroidConfig.containsKey(key))
		{
			return null;
		}

		// For example, key BiLogUrl with package "com.ujoy.ql" returns that package's entry, while
		// any unlisted package gets the table's "default" value.
		HashMap map = (HashMap) AndroidConfig.get(key);
		String packagename = context.getPackageName();
		if (!map.containsKey(packagename))
		{
			packagename = "default";
		}

		return (String) map.get(packagename);
	}
}
