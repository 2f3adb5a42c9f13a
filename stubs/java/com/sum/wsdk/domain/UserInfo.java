// Stand-in for the 5144 channel SDK's user (sign-in service, not rebuilt here).
package com.sum.wsdk.domain;

public class UserInfo {
    private final String username;

    public UserInfo(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public String toString() {
        return "UserInfo{username=" + username + "}";
    }
}
