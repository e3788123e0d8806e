/*
 * Identifies an account by an integer type plus a user id string, and round-trips through a
 * two-field JSON object whose type is stored as a string. fromJson returns null, after logging,
 * when the input is empty, userid is absent or accountType is not numeric. equals and hashCode
 * both cover the two fields, so keys can serve in hash-based collections, and a null user id is
 * accepted.
 */
package com.fennolor.sdk.util;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

public final class AccountKey implements Serializable {

    private static final String TAG = "AccountKey";

    private static final String userIdTag = "userid";
    private static final String accountTypeTag = "accountType";

    public static AccountKey fromJson(String jsonString) {
        if (StringUtil.isEmpty(jsonString))
            return null;

        AccountKey key = null;
        Map<String, String> map = JSONUtil.getStringMap(jsonString);
        String userId = map.get(userIdTag);
        String typeString = map.get(accountTypeTag);
        // Both must hold: a present userid and a numeric accountType string, which Integer.valueOf
        // then parses.
        if (userId == null || !StringUtil.isNumberic(typeString)) {
            LogUtil.LogE(TAG + " fromJson Exception " + jsonString);
        } else {
            key = new AccountKey(Integer.valueOf(typeString), userId);
        }

        return key;
    }

    private final int accountType;
    private final String userId;

    /**
     * Returns null if building the object throws, after logging the error.
     */
    public String toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put(userIdTag, StringUtil.formatString(userId));
            o.put(accountTypeTag, String.valueOf(accountType));
            return o.toString();
        } catch (Exception e) {
            LogUtil.LogE(TAG + " toJson ", e);
        }

        return null;
    }

    public AccountKey(int accountType, String userid) {
        this.userId = userid;
        this.accountType = accountType;
    }

    public int getAccountType() {
        return accountType;
    }

    /**
     * For example, type 2 and user "1001" give "2@1001".
     */
    public String getKeyString() {
        return accountType + "@" + userId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        AccountKey key = (AccountKey) o;

        // Compares user ids with null handling: two nulls match, and one null against a non-null
        // id does not.
        if ((userId == null && key.userId != null)
                || (userId != null && !userId.equals(key.userId)))
            return false;

        if (accountType != key.accountType)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = accountType;
        // A null user id contributes 0, so it matches the null handling in equals.
        result = 31 * result + (userId == null ? 0 : userId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "AccountKey" + "[accountType=" + accountType + ", userid='"
                + userId + "']";
    }
}
