/*
 * Routes the app from a privacy splash screen to either a WebView-hosted game or the native main
 * screen. onCreate first resolves an OAID, caching it in shared preferences and handing it to
 * XAndroidUtils, then lets the base class run. When the base class calls TurntoMainActivity, goon
 * reads xdConfig.properties to set isH5, then either asks for phone and storage permissions or
 * navigates at once. The permission callback records a denial time and schedules a single delayed
 * navigation. doTurntoMainActivity starts the chosen activity and finishes this one.
 */
package com.sdk.demo;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.sdk.xd_privacy.XdPrivacySplashActivity;
import com.xd.XUtils;
import com.xd.android.XAndroidUtils;

import java.util.Properties;

public class SplashActivity extends XdPrivacySplashActivity {

    /**
     * Request code passed to requestPermissions in goon and matched in onRequestPermissionsResult;
     * the two must stay equal or the callback never navigates.
     */
    private  static final  int REQUEST_EXTERNAL_STORAGE = 6666;

    /**
     * All three are requested in one call, and the same array is checked again with isgranted once
     * the result arrives.
     */
    private  static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Set only by goon and read by doTurntoMainActivity, so goon must run before navigation; it
     * stays false whenever the config cannot be read.
     */
    private  boolean isH5 = false;
    private Handler mHandler = new Handler();
    /**
     * Makes sure only the first matching permission callback posts a navigation, so the target
     * activity is not started twice.
     */
    private boolean hasFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("SplashActivity","onCreate!");
        // Runs before super.onCreate, so a cached OAID reaches XAndroidUtils before the base
        // class's own setup runs.
        initOaid();
        super.onCreate(savedInstanceState);
        // When this activity is not its task's root, it finishes right after setup instead of
        // staying on top of the existing task.
        if (!isTaskRoot()) {
            finish();
        }
    }

    @Override
    public void TurntoMainActivity() {

        Log.e("SplashActivity","TurntoMainActivity!");
        goon();

    }


    private  void goon(){

        try {
            Properties properties = XAndroidUtils.loadProperties(SplashActivity.this, "xdConfig.properties");
            String type = "apk";
            if (properties != null) {
                // getProperty returns null when the key is absent, so equals throws; the empty
                // catch below absorbs that and leaves isH5 false, which selects the native screen.
                type = properties.getProperty("type");
                if (type.equals("h5")) {
                    Log.e("SplashActivity", "goon! isH5 true!");
                    isH5 = true;
                }
            }
        }catch (Exception ex){
            ;
        }

        // If XAndroidUtils allows a permission request, navigation waits for
        // onRequestPermissionsResult; otherwise it happens right away with no dialog.
        if (XAndroidUtils.canRequestPermissions(this)){
            Log.e("SplashActivity","canRequestPermissions!");

            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
        }else {

            Log.e("SplashActivity","doTurntoMainActivity!");
            doTurntoMainActivity();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.e("SplashActivity", "requestCode:" + requestCode);
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                // If any permission is still missing, the current time in whole seconds is stored
                // as the deny time; navigation proceeds in both cases.
                if (!super.isgranted(PERMISSIONS_STORAGE)) {
                    XAndroidUtils.setDenyTime(this, System.currentTimeMillis() / 1000);
                }
                if (!this.hasFinished) {
                    Log.e("SplashActivity", "startActivity");
                    this.hasFinished = true;
                    // Navigation is posted 300 ms later on mHandler rather than run inside the
                    // callback, and hasFinished is set first so a repeated callback is ignored.
                    this.mHandler.postDelayed(new Runnable() {
                        public void run() {
                            doTurntoMainActivity() ;
                        }
                    }, 300L);
                }
                break;}
    }

    /**
     * Both branches resolve the component against the application context, and finish() keeps the
     * splash off the back stack.
     */
    private void doTurntoMainActivity(){
        Intent intent = new Intent();
        if(isH5){
            Log.e("SplashActivity","go WebViewActivity!");
            intent.setClass(getApplicationContext(), WebViewActivity.class);
        }else{
            Log.e("SplashActivity","go MainActivity!");
            intent.setClass(getApplicationContext(),MainActivity.class);
        }

        startActivity(intent);
        finish();

    }

    private void initOaid(){
        Log.e("SplashActivity","initOaid start!");
        String oaid = getOaid();
        Log.e("SplashActivity","oaid:"+oaid);
        // On API 26 and below nothing is stored or requested; the cached value read above is only
        // logged.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.O)
        {
            Log.e("SplashActivity","Build.VERSION.SDK_INT <= Build.VERSION_CODES.O, skip initOaid");
            return;
        }
        // A cached OAID is reused directly; only an empty cache starts MdidSdkHelper.
        if(XUtils.isNotEmpty(oaid)){
            Log.e("SplashActivity","oaid isNotEmpty!");
            XAndroidUtils.setOaid(oaid);
        }else{
            Log.e("SplashActivity","initOaid!");
            MdidSdkHelper.InitSdk(this, true, new IIdentifierListener() {
                        @Override
                        public void OnSupport(boolean isSupport, IdSupplier supplier) {
                            Log.e("SplashActivity","initOaid OnSupport:"+isSupport);
                            // A null supplier or an unsupported device leaves nothing cached, so
                            // the next launch asks the SDK again.
                            if (supplier == null) {
                                return;
                            }
                            if(supplier.isSupported()){
                                String oaid = supplier.getOAID();
                                // Caching here lets the next launch take the cached path above
                                // instead of initializing the SDK.
                                setOaid(oaid);
                                XAndroidUtils.setOaid(oaid);
                                Log.e("SplashActivity","initOaid oaid:"+oaid);
                            }
                        }
                    });
        }
    }

    public  void setOaid(String oaid) {
        SharedPreferences prefs = getSharedPreferences("yx_m_prefs", MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("oaid", oaid);
        // commit writes synchronously and returns whether it succeeded; that result is ignored
        // here.
        editor.commit();
    }

    public  String getOaid() {
        SharedPreferences prefs = getSharedPreferences("yx_m_prefs", MODE_PRIVATE);
        // Returns the empty string when nothing has been saved, which initOaid treats as no cached
        // value.
        return prefs.getString("oaid", "");
    }
}
