/*
 * Persists SDK state in one SharedPreferences: per-account data maps stored as JSON, an ordered
 * JSON list of account keys under OrderKey whose first entry is treated as the current account,
 * and standalone strings for a signature, the HTTP DNS IP and their expiry times. Account lookups
 * all go through getAccountList, which rebuilds AccountKey objects from the order list, and
 * getAccountMap, which parses the map stored under a key's getKeyString(). Writers such as
 * saveAccountInfo, pollFirst and removeAccountType rewrite the order list after changing it. The
 * preferences object and the login flag are static, so every instance reads and writes the same
 * store.
 */
package com.fennolor.sdk.util;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountSaveInfo {

    private static final String TAG = "AccountSaveInfo";
    /**
     * Static, so constructing any instance or calling reSetSharedPreferences replaces the store
     * for every existing instance; the storage methods dereference it, so one of those must run
     * first.
     */
    private static SharedPreferences mAccountInfo = null;

    /**
     * Preference key holding a JSON array of AccountKey JSON strings, most recently saved or
     * promoted first.
     */
    private static final String OrderKey = "_PLATFORM_ORDER";

    /**
     * Upper bound on remembered accounts; saveAccountInfo evicts the entry that lands at this
     * index.
     */
    private static final int Max_Count = 10;

    public AccountSaveInfo(SharedPreferences saveInfo) {
        mAccountInfo = saveInfo;
    }

    public static final String SaveSignatureKey = "SIGNATURE";   //本地缓存key名：SIGNATURE
    public static final String SaveSignLifeKey = "SIGN_LIFE";    //本地缓存key名：SIGN_LIFE
    public static final String HttpDnsIPKey = "HTTPDNSIP";       //本地缓存key名：HTTPDNSIP
    public static final String HttpDnsIPLifeKey = "HTTPDNSIP_LIFE";       //本地缓存key名：HTTPDNSIP_LIFE

    /**
     * Static login flag shared by all instances and not written to the preferences.
     */
    private static boolean mIsLogined;

    public void SaveHttpDnsIp(String httpDnsIp) {
        if (null == httpDnsIp || "".equals(httpDnsIp)) {
            LogUtil.LogE(TAG + " httpDnsIp is empty !");
        }

        SharedPreferences.Editor editor = mAccountInfo.edit();
        editor.remove(HttpDnsIPKey);
        editor.putString(HttpDnsIPKey, httpDnsIp);

        editor.commit();
    }

    /**
     * Converts a lifetime in seconds into an absolute expiry: current epoch seconds plus the
     * parsed value, stored as a decimal string. For example, at 1000 s past the epoch with life
     * "3600" the stored value is "4600". A non-numeric string makes Integer.parseInt throw before
     * anything is written.
     */
    public void SaveHttpDnsIpLife(String life) {
        if (null == life || "".equals(life)) {
            LogUtil.LogE(TAG + " signature is empty !");
        }

        int time = Integer.parseInt(life);

        long milliSeconds = System.currentTimeMillis();
        // Date(ms).getTime() gives back the same milliseconds, so dividing by 1000 yields the
        // current time in whole seconds.
        long seconds = new Date(milliSeconds).getTime() / 1000;
        seconds = seconds + time;

        SharedPreferences.Editor editor = mAccountInfo.edit();
        editor.remove(HttpDnsIPLifeKey);
        editor.putString(HttpDnsIPLifeKey, String.valueOf(seconds));
        editor.commit();

    }

    /**
     * Same expiry computation as SaveHttpDnsIpLife, stored under SaveSignLifeKey and later checked
     * by getSaveSignLife.
     */
    public void SaveSignLife(String life) {
        if (null == life || "".equals(life)) {
            LogUtil.LogE(TAG + " signature is empty !");
        }

        int time = Integer.parseInt(life);

        long milliSeconds = System.currentTimeMillis();
        long seconds = new Date(milliSeconds).getTime() / 1000;
        seconds = seconds + time;
        SharedPreferences.Editor editor = mAccountInfo.edit();
        editor.remove(SaveSignLifeKey);
        editor.putString(SaveSignLifeKey, String.valueOf(seconds));
        editor.commit();
    }

    public void SaveSignature(String signature) {
        if (null == signature || "".equals(signature)) {
            LogUtil.LogE(TAG + " signature is empty !");
        }

        SharedPreferences.Editor editor = mAccountInfo.edit();
        editor.remove(SaveSignatureKey);
        editor.putString(SaveSignatureKey, signature);
        editor.commit();
    }

    /**
     * True only when userId equals the "userid" entry stored for the first guest-flagged key in
     * the order list; an empty list, no guest key or a missing entry gives false.
     */
    public boolean checkGuestUser(String userId) {
        if (null == userId || "".equals(userId)) {
            LogUtil.LogE(TAG + "userName is null !");
            return false;
        }

        AccountKey guestAccountKey = getGuestAccount();

        if (null == guestAccountKey) {
            LogUtil.LogE(TAG + "guestAccountKey is null !");
            return false;
        }

        Map<String, String> map = getAccountMap(guestAccountKey);
        if (null == map) {
            LogUtil.LogE(TAG + "map is null !");
            return false;
        }

        return userId.equals(map.get("userid"));
    }

    /**
     * 根据帐号类型和userId获取该账号相关信息
     *
     * @param accountType
     * @param userId
     *
     * @return 帐号信息
     */
    public Map getAccountInfo(int accountType, String userId) {
        return getAccountMap(new AccountKey(accountType, userId));
    }

    /**
     * 向服务器发送请求所需要的部分帐号信息
     *
     * @param map
     *
     * @return 帐号信息
     */
    public String getAccountInfoStr(Map map) {
        // A null or empty map means the current (first listed) account's stored data is used
        // instead.
        if (null == map || map.isEmpty()) {
            AccountKey accountKey = getCurAccount();
            map = getAccountMap(accountKey);
        }

        if (null == map || map.isEmpty()) {
            LogUtil.LogE(TAG + "getSession platform is null !");
            return "";
        }

        // 账户相关
        Map<String, String> accountInfoMap = new HashMap<String, String>();

        // Nine fields are copied, each passed through StringUtil.formatString; any other keys in
        // the map are dropped.
        accountInfoMap.put("userid", StringUtil.formatString((String) map.get("userid")));
        accountInfoMap.put("usertype", StringUtil.formatString((String) map.get("usertype")));
        accountInfoMap.put("token", StringUtil.formatString((String) map.get("token")));
        accountInfoMap.put("deviceId", StringUtil.formatString((String) map.get("deviceId")));
        accountInfoMap.put("username", StringUtil.formatString((String) map.get("username")));
        accountInfoMap.put("nickname", StringUtil.formatString((String) map.get("nickname")));
        accountInfoMap.put("showtype", StringUtil.formatString((String) map.get("showtype")));
        accountInfoMap.put("cellphone", StringUtil.formatString((String) map.get("cellphone")));
        accountInfoMap.put("last_logintime", StringUtil.formatString((String) map.get("last_logintime")));

        // The account fields are serialized first and embedded as a JSON string value, so the
        // result is JSON nested inside a string field.
        String accountinfo = JSONUtil.toJsonString(accountInfoMap);

        Map<String, Object> platformMap = new HashMap<String, Object>();
        platformMap.put("accountinfo", accountinfo);

        // Raw usertype value, without formatString, under the key spelled "accountype".
        platformMap.put("accountype", map.get("usertype"));
        return JSONUtil.toJsonString(platformMap);
    }

    /**
     * 取帐号列表，最前面的是当前帐号
     */
    public List getAccountList() {

        // Never returns null: an absent order list gives an empty list.
        List<AccountKey> list = new ArrayList<AccountKey>();

        String orderString = mAccountInfo.getString(OrderKey, "");
        if (null == orderString || "".equals(orderString)) {
            LogUtil.LogE(TAG + "getAccountList orderString is empty !");
            return list;
        }

        List<String> listStr = JSONUtil.getStringList(orderString);

        for (String str : listStr) {
            // Entries for which AccountKey.fromJson returns null are skipped rather than failing
            // the whole list.
            AccountKey key = AccountKey.fromJson(str);
            if (null != key) {
                list.add(key);
            }
        }

        return list;
    }

    /**
     * 根据账户获取帐号相关信息
     *
     * @param accountKey
     *
     * @return 帐号信息
     */
    public Map getAccountMap(AccountKey accountKey) {

        // Always a fresh mutable map; empty when the key, its userId or its stored JSON is
        // missing.
        Map<String, String> map = new HashMap<String, String>();

        if (null == accountKey || null == accountKey.getUserId()) {
            LogUtil.LogE(TAG + "getAccountType accountKey or userId is null !");
            return map;
        }

        // Account data lives under the key's own getKeyString(), separate from the order list.
        String accountType = mAccountInfo.getString(accountKey.getKeyString(), "");
        if (null == accountType || "".equals(accountType)) {
            LogUtil.LogE(TAG + "getAccountType accountType is empty !");
            return map;
        }

        map.putAll(JSONUtil.getStringMap(accountType));

        return map;
    }

    /**
     * 根据账户获取帐号的真名
     *
     * @param accountKey
     *
     * @return 玩家真名
     */
    public String getBaseName(AccountKey accountKey) {
        if (null == accountKey) {
            return "";
        }

        Map<String, String> map = getAccountMap(accountKey);
        return StringUtil.formatString(map.get("realname"));
    }

    /**
     * 获取当前帐号（列表中的第一个）
     *
     * @return 当前帐号，列表为空则为null
     */
    public AccountKey getCurAccount() {
        List<AccountKey> list = getAccountList();
        if (null != list && !list.isEmpty()) {
            return list.get(0);
        }

        return null;

    }

    /**
     * Scans in list order, so the most recently saved or promoted guest-flagged key wins.
     */
    public AccountKey getGuestAccount() {
        List<AccountKey> list = getAccountList();
        if (null == list || list.isEmpty()) {
            return null;
        }

        for (AccountKey accountKey : list) {
            if (AccountType.isGuestUser(accountKey.getAccountType())) {
                return accountKey;
            }
        }

        return null;
    }

    /**
     * 获取当前访客帐号token
     */
    public String getGuestToken() {
        // Same scan as getGuestAccount but returns the formatted token, or "" when no guest key is
        // listed.
        List<AccountKey> list = getAccountList();
        for (AccountKey accountKey : list) {
            if (AccountType.isGuestUser(accountKey.getAccountType())) {
                Map<String, String> map = getAccountMap(accountKey);
                return StringUtil.formatString(map.get("token"));
            }
        }

        return "";
    }

    /**
     * Reads any string key from the same preferences that hold the account entries and order list;
     * a missing or empty value is reported as "" with an error log.
     */
    public String getLocalSaveInfo(String saveKey) {
        if (null == saveKey || "".equals(saveKey)) {
            LogUtil.LogE(TAG + " saveKey is empty !");
            return "";
        }

        String saveInfo = mAccountInfo.getString(saveKey, "");
        if (null == saveInfo || "".equals(saveInfo)) {
            LogUtil.LogE(TAG + " saveInfo is empty !");
            return "";
        }

        return saveInfo;
    }

    /**
     * 根据账户获取帐号的昵称
     *
     * @param accountKey
     *
     * @return 玩家昵称
     */
    public String getNickname(AccountKey accountKey) {
        if (null == accountKey) {
            return "";
        }

        Map<String, String> map = getAccountMap(accountKey);
        // Reads the "username" entry; there is no separate nickname field read here.
        return StringUtil.formatString(map.get("username"));
    }

    public String getSaveHttpDnsIp() {
        String httpDnsIp = mAccountInfo.getString(HttpDnsIPKey, "");
        if (null == httpDnsIp || "".equals(httpDnsIp)) {
            LogUtil.LogE(TAG + "saveHttpDnsIp is empty !");
            return "";
        }

        return httpDnsIp;
    }

    /**
     * Returns the stored expiry string only while it is not earlier than the current epoch second;
     * an expired or absent value gives "". For example, stored "4600" is returned at 4600 s and
     * gives "" at 4601 s.
     */
    public String getSaveHttpDnsIpLife() {
        String httpDnsIpLife = mAccountInfo.getString(HttpDnsIPLifeKey, "");
        if (null == httpDnsIpLife || "".equals(httpDnsIpLife)) {
            LogUtil.LogE(TAG + "httpDnsIpLife is empty !");
            return "";
        }

        long milliSeconds = System.currentTimeMillis();
        long seconds = new Date(milliSeconds).getTime() / 1000;

        int curTime = Integer.parseInt(httpDnsIpLife);
        if (curTime < seconds) {
            LogUtil.LogE(TAG + "timeout request for new signature!");
            return "";
        }

        return httpDnsIpLife;
    }

    /**
     * Same expiry check as getSaveHttpDnsIpLife, applied to the signature lifetime.
     */
    public String getSaveSignLife() {
        String life = mAccountInfo.getString(SaveSignLifeKey, "");
        if (null == life || "".equals(life)) {
            LogUtil.LogE(TAG + "saveLife is empty !");
            return "";
        }

        long milliSeconds = System.currentTimeMillis();
        long seconds = new Date(milliSeconds).getTime() / 1000;

        int curTime = Integer.parseInt(life);
        if (curTime < seconds) {
            LogUtil.LogE(TAG + "timeout request for new signature!");
            return "";
        }

        return life;
    }

    public String getSaveSignature() {
        String signature = mAccountInfo.getString(SaveSignatureKey, "");
        if (null == signature || "".equals(signature)) {
            LogUtil.LogE(TAG + "saveSignature is empty !");
            return "";
        }

        return signature;
    }

    /**
     * 根据账户获取帐号的当前token
     *
     * @param accountKey
     *
     * @return 当前的token
     */
    public String getSaveToken(AccountKey accountKey) {
        if (null == accountKey) {
            return "";
        }

        Map<String, String> map = getAccountMap(accountKey);
        return StringUtil.formatString(map.get("token"));
    }

    /**
     * 根据账户获取显示的帐号名字
     *
     * @param accountKey
     *
     * @return 帐号名字
     */
    public String getShowName(AccountKey accountKey) {
        if (null == accountKey) {
            return "";
        }
        Map<String, String> map = getAccountMap(accountKey);
        // Falls back to the "username" entry when "showname" is empty.
        String showName = StringUtil.formatString(map.get("showname"));
        if (null == showName || "".equals(showName)) {
            return StringUtil.formatString(map.get("username"));
        }

        return showName;
    }

    public int getShowType(AccountKey key) {
        if (null == key) {
            return 0;
        }

        // Returns 0 when the key is null, the entry is empty or it is not an integer; 0 matches
        // none of the AccountType show type constants.
        Map<String, String> map = getAccountMap(key);
        String showTypeStr = StringUtil.formatString(map.get("showtype"));
        if (null == showTypeStr || showTypeStr.isEmpty()) {
            return 0;
        }

        try {
            return Integer.parseInt(showTypeStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 根据账户获取token
     *
     * @param accountKey
     *
     * @return 帐号token，账户不存在则为空
     */
    public String getToken(AccountKey accountKey) {
        // getAccountMap returns an empty map for a null key, so no guard is needed, but the result
        // is null rather than "" when no token is stored.
        Map<String, String> map = getAccountMap(accountKey);
        return map.get("token");
    }

    public boolean isLogined() {
        return mIsLogined;
    }

    /**
     * 把用户置顶
     *
     * @param accountKey
     */
    public boolean pollFirst(AccountKey accountKey) {
        if (null == accountKey) {
            return false;
        }

        // Only the order list is rewritten; the account's stored data is untouched. A key not
        // already listed gives false, so this cannot add accounts.
        List<AccountKey> list = getAccountList();
        if (null == list || !list.contains(accountKey)) {
            return false;
        }

        list.remove(accountKey);
        list.add(0, accountKey);

        SharedPreferences.Editor editor = mAccountInfo.edit();
        editor.putString(OrderKey, getJsonString(list));
        editor.commit();
        return true;
    }

    public void reSetSharedPreferences(SharedPreferences saveInfo) {
        mAccountInfo = saveInfo;
    }

    /**
     * 删除账户信息
     *
     * @param accountKey
     *
     * @return 是否成功，accountKey为空则失败
     */
    public boolean removeAccountType(AccountKey accountKey) {
        if (null == accountKey) {
            LogUtil.LogE(TAG + "removeAccountType accountKey is null !");
            return false;
        }

        List<AccountKey> list = getAccountList();
        list.remove(accountKey);

        SharedPreferences.Editor editor = mAccountInfo.edit();

        // The data entry and the order entry go in one commit; true is returned even when the key
        // was not listed.
        editor.remove(accountKey.getKeyString());

        editor.putString(OrderKey, getJsonString(list));

        editor.commit();
        return true;
    }

    /**
     * 保存帐号相关信息，存在则替换，不存在则添加
     *
     * @param accountType 帐号类型
     * @param map{@link AccountKey}
     *
     * @return 是否保存成功
     */
    public boolean saveAccountInfo(int accountType, Map map) {

        if (null == map || map.isEmpty()) {
            LogUtil.LogE(TAG + "saveAccountInfo map is error !");
            return false;
        }
        if (accountType < 0) {
            LogUtil.LogE(TAG + "saveAccountTypeInfo accountType is error !");
            return false;
        }

        // The map must carry a non-empty "userid"; with accountType it forms the key under which
        // the map is stored.
        String userId = (String) map.get("userid");
        if (StringUtil.isEmpty(userId)) {
            LogUtil.LogE(TAG + "saveAccountInfo userId error !");
            return false;
        }

        AccountKey key = new AccountKey(accountType, userId);

        List<AccountKey> list = getAccountList();
        // Removing first keeps each key once, so re-saving an existing account just moves it to
        // the front.
        list.remove(key);
        list.add(0, key);

        SharedPreferences.Editor editor = mAccountInfo.edit();
        // With Max_Count 10, a list that already held 10 keys grows to 11 after adding a new one,
        // and the key at index 10, the least recent, loses both its data entry and its list slot.
        // Re-saving a listed key keeps the size at 10, so nothing is evicted.
        if (list.size() > Max_Count) {
            AccountKey thrAccountKey = list.get(Max_Count);
            editor.remove(thrAccountKey.getKeyString());
            list.remove(thrAccountKey);
        }

        // The whole map is serialized, replacing any earlier data for this key.
        editor.putString(key.getKeyString(), JSONUtil.toJsonString(map));

        editor.putString(OrderKey, getJsonString(list));

        editor.commit();
        return true;
    }

    public Boolean saveLocalInfo(String key, String saveInfo) {
        Boolean bool = false;

        // Both key and value must be non-empty; otherwise nothing is written and false is
        // returned.
        if (null == key || "".equals(key) || null == saveInfo || "".equals(saveInfo)) {
            LogUtil.LogE(TAG + " saveinfo is empty !");
            return bool;
        }

        SharedPreferences.Editor editor = mAccountInfo.edit();
        editor.remove(key);
        editor.putString(key, saveInfo);
        editor.commit();
        bool = true;

        return bool;
    }

    public void setIsLogined(boolean isLogined) {
        AccountSaveInfo.mIsLogined = isLogined;
    }

    /**
     * Serializes each AccountKey with toJson and wraps the strings in a JSON array, the format
     * getAccountList reads back; elements that are not AccountKey make the cast throw.
     */
    private String getJsonString(List list) {
        List<String> listJson = new ArrayList<String>();
        if (null == list || list.isEmpty()) {
            return JSONUtil.toJsonString(listJson);
        }

        for (Object key : list) {
            listJson.add(((AccountKey) key).toJson());
        }

        return JSONUtil.toJsonString(listJson);
    }
}
