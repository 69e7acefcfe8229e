package com.xd.sdk;

import android.app.Activity;
import android.content.Intent;

import com.xd.XUtils;
import com.xd.android.XAndroidUtils;
import com.xd.framework.XdInitListener;
import com.xd.framework.module.login.XdLoginListener;
import com.xd.framework.module.login.XdLoginResult;
import com.xd.framework.module.pay.XdPayListener;
import com.xd.framework.module.pay.domain.XdPayParams;
import com.xd.log.XLog;
import com.xd.result.ErrorMsg;

import java.util.Properties;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the game SDK's entry point. Init reads the app's xdConfig.properties. Login is a
 * sign-in stand-in that makes up a user on the spot; pay is a billing stand-in that answers unpaid
 * unless a test's own call to setPaid says otherwise. Data reports and lifecycle calls are logged.
 */
public class XdSDK {
    private static final String TAG = "XdSDK";
    private static XdLoginListener loginListener;
    private static boolean paid = false;

    public static void init(Activity activity, XdInitListener listener) {
        if (loadConfig(activity, listener) != null) {
            listener.onSucceed();
        }
    }

    /** The app's xdConfig.properties; when it or its app_id is missing, tells the listener and gives null. */
    static Properties loadConfig(Activity activity, XdInitListener listener) {
        Properties properties = XAndroidUtils.loadProperties(activity, "xdConfig.properties");
        if (properties == null || XUtils.isEmpty(properties.getProperty("app_id"))) {
            listener.onFail(new ErrorMsg("xdConfig.properties or its app_id is missing"));
            return null;
        }
        return properties;
    }

    public static void login(Activity activity, XdLoginListener listener) {
        loginListener = listener;
        String uid = String.valueOf(100000 + new Random().nextInt(900000));
        listener.loginSucceed(new XdLoginResult(uid, "guest_" + uid, UUID.randomUUID().toString(),
                UUID.randomUUID().toString()));
    }

    public static void logout() {
        if (loginListener != null) {
            loginListener.onLogout();
        }
    }

    public static void uploadData(AnalysisData data) {
        XLog.d(TAG, "uploadData " + data);
    }

    /** For tests only: makes the billing stand-in answer paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void pay(Activity activity, XdPayParams params, XdPayListener listener) {
        XLog.d(TAG, "pay " + params);
        if (paid) {
            listener.onSucceed();
        } else {
            listener.onFail(new ErrorMsg("未支付 (" + params + ")"));
        }
    }

    /** The game shows its own exit dialog: control goes straight back to its callback. */
    public static void exitSDK(Runnable gameExit) {
        gameExit.run();
    }

    public static void onStart() {
        XLog.d(TAG, "onStart");
    }

    public static void onRestart() {
        XLog.d(TAG, "onRestart");
    }

    public static void onResume() {
        XLog.d(TAG, "onResume");
    }

    public static void onPause() {
        XLog.d(TAG, "onPause");
    }

    public static void onStop() {
        XLog.d(TAG, "onStop");
    }

    public static void onDestroy() {
        XLog.d(TAG, "onDestroy");
    }

    public static void onNewIntent(Intent intent) {
        XLog.d(TAG, "onNewIntent " + intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        XLog.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
}
