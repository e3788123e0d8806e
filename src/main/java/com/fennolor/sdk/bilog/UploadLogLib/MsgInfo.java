/*
 * Holds one log message: an int key, its text, and a settable gameId that defaults to empty.
 * equals and hashCode both use all three fields and handle nulls. Because gameId can change,
 * calling setGameId on an instance already stored in a hash-based collection changes its hash.
 */
package com.fennolor.sdk.bilog.UploadLogLib;

/**
 * 消息缓存类
 * 
 */

public class MsgInfo {

	private final int msgKey;
	private final String msgVal;
	private String gameId;

	public MsgInfo(int key, String val) {
		msgKey = key;
		msgVal = val;
		gameId = ""; // 默认为空
	}

	@Override
	public boolean equals(Object object) {
		if (this == object)
			return true;
		if (object == null)
			return false;
		if (!(object instanceof MsgInfo))
			return false;
		MsgInfo another = (MsgInfo) object;
		if (msgVal == null && another.msgVal != null || msgVal != null
				&& !msgVal.equals(another.msgVal))
			return false;

		if (gameId == null && another.gameId != null || gameId != null
				&& !gameId.equals(another.gameId))
			return false;
		if (msgKey != another.msgKey)
			return false;
		return true;
	}

	public String getGameId() {
		return gameId;
	}

	public int getMsgKey() {
		return msgKey;
	}

	public String getMsgVal() {
		return msgVal;
	}

	/**
	 * Uses multiplier 31 over key, msgVal and gameId, with null counted as 0. For example, key 2
	 * with both strings null gives 1*31+2=33, then 33*31=1023, then 1023*31=31713.
	 */
	@Override
	public int hashCode() {
		final int hashNum = 31;
		int hashCode = 1;
		hashCode = hashCode * hashNum + msgKey;

        hashCode = hashCode * hashNum + ((msgVal == null) ? 0 : msgVal.hashCode());
        hashCode = hashCode * hashNum + ((gameId == null) ? 0 : gameId.hashCode());
		return hashCode;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	@Override
	public String toString() {
		return "MsgInfo [msgKey=" + msgKey + ", msgVal=" + msgVal + ", gameId="
				+ gameId + "]";
	}

}
