package com.sdk.xd_privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;

/**
 * Stand-in for the privacy SDK's splash: asks for privacy consent until it is given (同意 /
 * 不同意), remembers an agreement, then calls TurntoMainActivity(); a refusal finishes the splash.
 */
public abstract class XdPrivacySplashActivity extends Activity {
    private static final String PREFS = "xd_privacy_prefs";

    public abstract void TurntoMainActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        if (prefs.getBoolean("agreed", false)) {
            TurntoMainActivity();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("用户协议与隐私政策")
                .setMessage("请阅读并同意用户协议与隐私政策后继续使用。")
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    prefs.edit().putBoolean("agreed", true).apply();
                    TurntoMainActivity();
                })
                .setNegativeButton("不同意", (dialog, which) -> finish())
                .show();
    }

    /** True when every one of the permissions is granted. */
    public boolean isgranted(String[] permissions) {
        for (String permission : permissions) {
            if (checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
