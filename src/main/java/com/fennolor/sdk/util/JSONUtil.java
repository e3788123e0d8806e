/*
 * Converts between JSON text and plain Java lists and maps of strings, and splits delimited
 * key=value text into a JSONObject. The parsing methods never throw for empty or malformed input:
 * they log through LogUtil and return an empty container, or null for a single-key lookup. The
 * single-key parseJson delegates to parseJson(String), which delegates to getStringMap. The
 * toJsonString overloads serialize in the other direction.
 */
package com.fennolor.sdk.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
    private static final String TAG = "JSONUtil";


    /**
     * Each element is stored as its toString text, so a nested object becomes its JSON text. Empty
     * or malformed input yields an empty list.
     */
    public static List getStringList(String json) {

        List list = new ArrayList();

        if (StringUtil.isEmpty(json))
        {
            LogUtil.LogE(TAG + "getStringList json is empty !");
            return list;
        }
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add( jsonArray.get(i).toString());
            }

       	} catch (JSONException e) {
       		e.printStackTrace();
       		LogUtil.LogE(TAG + "getStringList JSONException", e);
       	}

        return list;
    }

    //{ "p1" : "v1", "p2" : "v2" }
    public static Map getStringMap(String json) {

        Map map = new HashMap();
        if (json == null || json.equals("")) {
            LogUtil.LogE(TAG + "getStringMap json is empty !");
            return map;
        }
        try {

            JSONObject jsonObject = new JSONObject(json);
            // Values are stored as text, so a nested object becomes its JSON text and a JSON null
            // becomes "null".
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext())
            {
                String key = (String)iterator.next();
                Object value = jsonObject.get(key);
                map.put(key, value.toString());
            }

           } catch (JSONException e) {
               e.printStackTrace();
               LogUtil.LogE(TAG + "getStringMap JSONException", e);
           }

        return map;

    }

    /**
     * Parses the whole object on every lookup. Returns null when either argument is empty or the
     * key is absent.
     */
    public static String parseJson(String jsonStr, String key) {
        if (StringUtil.isEmpty(jsonStr) || StringUtil.isEmpty(key)) {
            return null;
        }
        Map<String, String> map = parseJson(jsonStr);
        return map.get(key);
    }

    public static Map parseJson(String jsonStr) {
        return JSONUtil.getStringMap(jsonStr);
    }

    public static JSONObject splitString2Json(String newString, String split) {
        JSONObject json = new JSONObject();
        if ( StringUtil.isEmpty(newString) || StringUtil.isEmpty(split) ) {
            LogUtil.LogE(TAG + "splitString2Json string or split is null !");
            return json;
        }
        try {
            // The separator is treated as a regular expression. The limit of -1 keeps trailing
            // empty pieces, so "a=1&" with "&" gives "a=1" and "".
            String param[] = newString.split(split, -1);

            for (int i = 0; i < param.length; i ++) {
                // The key is the text before the first "=", and the value is everything after it,
                // so "t=a=b" gives key "t" and value "a=b". A piece without "=" throws inside the
                // loop, so only the keys added before it are returned.
                String key = param[i].split("=")[0];
                json.put(key, param[i].substring(key.length() + 1));
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.LogE(TAG + "splitString2Json Exception", e);
        }

        return json;
    }

    public static String toJsonString(List list)
    {
        JSONArray array = new JSONArray();
        if ( list != null && !(list.isEmpty()) )
        {
            // Elements must be Strings. A null or empty list gives "[]".
            for (String str : (List<String>) list)
            {
                array.put(str);
            }
        }
        return array.toString();
    }

    public static String toJsonString(Map map)
    {
        JSONObject json = new JSONObject();
        if ( map != null && !(map.isEmpty()) )
        {
            try
            {
                Set entrySet = map.entrySet();
                // Keys must be Strings. A null or empty map gives "{}".
                for (Map.Entry entry : (Set<Map.Entry>)entrySet)
                {
                    json.put((String) entry.getKey(), entry.getValue());
                }
            }  catch (JSONException e) {
                e.printStackTrace();
                LogUtil.LogE(TAG + "toJsonString JSONException", e);
            }
        }
        return json.toString();
    }
}
