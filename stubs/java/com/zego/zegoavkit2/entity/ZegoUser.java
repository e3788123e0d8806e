/*
 * Stand-in for the Zego live streaming SDK's ZegoUser: who logs into a channel.
 */
package com.zego.zegoavkit2.entity;

public class ZegoUser {
    private final String userID;
    private final String userName;

    public ZegoUser(String userID, String userName) {
        this.userID = userID;
        this.userName = userName;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }
}
