package com.xd.properties;

import android.content.Context;

import com.xd.android.XAndroidUtils;

import java.util.Properties;

/**
 * Stand-in for the game SDK's config reader: the same as XAndroidUtils.loadProperties.
 */
public class PropertiesUtils {
    public static Properties loadProperties(Context context, String name) {
        return XAndroidUtils.loadProperties(context, name);
    }
}
