package com.xdgame.module.login.dto;

import android.content.Context;

import com.xd.android.XAndroidUtils;

/**
 * Stand-in for the game SDK's login parameters that the H5 page's URL carries.
 */
public class LoginDTO {
    private String deviceId;
    private String packageName;
    private String timestamp;

    public LoginDTO setBaseValue(Context context) {
        this.deviceId = XAndroidUtils.getXdDeviceId(context);
        this.packageName = context.getPackageName();
        return this;
    }

    public LoginDTO setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }
}
