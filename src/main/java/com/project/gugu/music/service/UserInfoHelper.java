/*
 * Keeps the signed-in user's token and info in static fields, so every caller in the process reads
 * and overwrites the same values until the process ends.
 */
package com.project.gugu.music.service;

import com.project.gugu.music.service.entity.UserInfoModel;

public class UserInfoHelper {

    private static String userIdToken;
    private static String platform;
    private static UserInfoModel userInfo;

    public static String getUserIdToken() {
        return userIdToken;
    }

    public static void setUserIdToken(String userIdToken) {
        UserInfoHelper.userIdToken = userIdToken;
    }

    public static UserInfoModel getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserInfoModel userInfo) {
        UserInfoHelper.userInfo = userInfo;
    }
}
