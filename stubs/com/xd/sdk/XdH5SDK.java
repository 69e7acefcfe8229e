package com.xd.sdk;

import android.app.Activity;
import android.webkit.WebView;

import com.xd.framework.XdInitListener;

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
        Properties properties = XdSDK.loadConfig(activity, listener);
        if (properties == null) {
            return;
        }
        sdkChannelId = properties.getProperty("channel_id", "");
        listener.onSucceed();
    }

    public String getSdkChannelId() {
        return sdkChannelId;
    }
}
