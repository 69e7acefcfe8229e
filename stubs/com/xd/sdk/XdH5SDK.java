package com.xd.sdk;

import android.app.Activity;
import android.webkit.WebView;

import com.xd.XUtils;
import com.xd.android.XAndroidUtils;
import com.xd.framework.XdInitListener;
import com.xd.result.ErrorMsg;

import java.util.Properties;

/**
 * Stand-in for the game SDK's H5 entry point: init reads the app's xdConfig.properties and keeps
 * its channel_id as the SDK's channel.
 */
public class XdH5SDK {
    private static XdH5SDK ins;
    private String sdkChannelId = "";

    public static XdH5SDK getIns() {
        if (ins == null) {
            ins = new XdH5SDK();
        }
        return ins;
    }

    public void init(Activity activity, WebView webView, XdInitListener listener) {
        Properties properties = XAndroidUtils.loadProperties(activity, "xdConfig.properties");
        if (properties == null || XUtils.isEmpty(properties.getProperty("app_id"))) {
            listener.onFail(new ErrorMsg("xdConfig.properties or its app_id is missing"));
            return;
        }
        sdkChannelId = properties.getProperty("channel_id", "");
        listener.onSucceed();
    }

    public String getSdkChannelId() {
        return sdkChannelId;
    }
}
