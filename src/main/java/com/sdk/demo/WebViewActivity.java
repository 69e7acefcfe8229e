/*
 * Hosts an H5 game in a full-screen WebView and passes selected URLs on to native apps. onCreate
 * sets up the window and WebView, then initializes XdH5SDK, and only the success callback calls
 * go. go reads xdConfig.properties, settles the app and channel IDs, builds the game URL with
 * LoginDTO parameters, installs a WebViewClient and loads the page. The client hands two kinds of
 * URLs to external apps and closes the activity on two custom xdgame URLs. A static font scale is
 * applied to every resources lookup and to the base context, and setFontScale recreates the
 * activity so a new scale takes effect.
 */
package com.sdk.demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.sdk.xd_privacy.XdPrivacyAndroidBug5497Workaround;
import com.sdk.xd_privacy.common.DisplayUtil;
import com.smarx.notchlib.NotchScreenManager;
import com.xd.XUtils;
import com.xd.android.XAndroidUtils;
import com.xd.framework.XdInitListener;
import com.xd.properties.PropertiesUtils;
import com.xd.result.ErrorMsg;
import com.xd.sdk.XdH5SDK;
import com.xdgame.demo.R;
import com.xdgame.module.login.dto.LoginDTO;

import java.util.List;
import java.util.Properties;

public class WebViewActivity  extends Activity{

    private WebView webView;
    private LinearLayout linearLayout;

    /**
     * Static, so the value survives the recreate triggered by setFontScale and is shared by every
     * instance; 1.0f means no scaling.
     */
    static float fontScale = 1.0f;
    @Override
    public Resources getResources() {
        // Every resources lookup goes through DisplayUtil with the current fontScale.
        return DisplayUtil.getResources(this, super.getResources(), fontScale);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context applies the scale from the moment the activity first gets a
        // context.
        super.attachBaseContext(DisplayUtil.attachBaseContext(newBase, fontScale));
    }

    /**
     * 设置App字体缩放示例
     */
    public void setFontScale(float fontScl) {
        // The field must be set before recreate, because the new instance reads it in
        // attachBaseContext.
        fontScale = fontScl;
        DisplayUtil.recreate(this);
    }

    @Override
    protected  void onCreate(Bundle savedInstanceState){
        Log.e("WebViewActivity","onCreate!");
        // Notch display is configured on the window before the content view is created.
        NotchScreenManager.getInstance().setDisplayInNotch(this);
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView or Android throws; the flag makes the
        // window fullscreen.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_privacy_webview);

        // Applied once the content is set; go applies it again after starting the load.
        XdPrivacyAndroidBug5497Workaround.assistActivity(this);

        webView = findViewById(R.id.privacy_webView);
        linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_privacy_webview, null);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        // Mixed-content mode exists only from Lollipop on; compatibility mode lets a secure page
        // load some insecure subresources.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Nothing is loaded until init succeeds; onFail only logs, so the WebView stays empty.
        XdH5SDK.getIns().init(this, webView, new XdInitListener()  {
            @Override
            public void onSucceed() {
                Log.e("WebViewActivity", "sdk init onSucceed!");
                go();
            }
            @Override
            public void onFail(ErrorMsg errorMsg) {
                Log.e("WebViewActivity","init errorMsg!" + errorMsg.getMsg());
            }
        });
    }
    void go(){
        LoginDTO loginDto = new LoginDTO();
        // The timestamp is in whole seconds, e.g. 1234567 ms becomes "1234".
        loginDto.setBaseValue(this).setTimestamp(String.valueOf(System.currentTimeMillis() / 1000));
        //再次读取参数
        Properties properties = PropertiesUtils.loadProperties(this, "xdConfig.properties");
        String appid = properties.getProperty("app_id");
        String channelId = properties.getProperty("channel_id");
        // Channel precedence: the SDK's channel when use_sdk_channel_id is exactly "true",
        // otherwise the one from XAndroidUtils; if that is empty, channel_id from the file stays.
        // E.g. channel_id "100" with local "" gives "100", and with local "205" gives "205".
        String localChannelId = XAndroidUtils.getChannelId(this);
        String useSdkChannelId = properties.getProperty("use_sdk_channel_id");
        if (useSdkChannelId.equals("true")) {
            Log.e("WebViewActivity","use_sdk_channel_id");
            localChannelId = XdH5SDK.getIns().getSdkChannelId();
            Log.e("WebViewActivity","use_sdk_channel_id:"+localChannelId);
        }
        if (XUtils.isEmpty(localChannelId)) {
            Log.e("WebViewActivity", "use defaultChannelId!");

        } else {
            channelId = localChannelId;
        }
        Log.e("WebViewActivity", "channelId:" +  channelId);
        // Default template whose $appid and $channelId tokens are filled in below; a non-empty
        // h5_uri replaces it, and any exception while reading it keeps the default.
        String gameUrl = "https://h5.game-portal.example/h5/agame/$appid/$channelId";
        try {
            String h5url = properties.getProperty("h5_uri");
            if(XUtils.isNotEmpty(h5url)){
                gameUrl = h5url;
            }
        }catch (Exception ex){}
        String split_char = "$";
        // replace swaps every occurrence, e.g. appid "42" and channelId "7" turn
        // .../agame/$appid/$channelId into .../agame/42/7; a custom h5_uri may use the same
        // tokens.
        gameUrl = gameUrl.replace(split_char + "appid", appid);
        gameUrl = gameUrl.replace(split_char + "channelId", channelId);

        // LoginDTO values are merged in by XUtils.getUrlWithParams only after the tokens are
        // filled.
        gameUrl = XUtils.getUrlWithParams(gameUrl, loginDto);

        WebViewClient webViewClient = new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Checks run in a fixed order: the first assembled marker, then the second, then
                // the two xdgame URLs; a URL containing the first marker never reaches the later
                // checks.
                String tmp_wx_url = "";
                String wx_url = "w";
                wx_url += "e";
                wx_url += "i";
                wx_url += "x";
                wx_url += "i";
                wx_url += "n";
                tmp_wx_url = wx_url;
                // Both branches return true, so the WebView never loads a URL with this marker:
                // the system opens it through ACTION_VIEW when isWAvilible finds the package,
                // otherwise a tip is shown.
                if(url.contains(tmp_wx_url)){
                    if(isWAvilible(WebViewActivity.this)) {
                        WebViewActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                        return true;
                    }
                    else{
                        XAndroidUtils.showTips(WebViewActivity.this, "未安装微信,请安装后再试!");
                        return true;
                    }
                }else{
                    wx_url = "a";
                    wx_url += "l";
                    wx_url += "i";
                    wx_url += "p";
                    wx_url += "a";
                    wx_url += "y";
                    wx_url += "s";
                    wx_url += ":";
                    wx_url += "/";
                    wx_url += "/";
                    wx_url += "p";
                    wx_url += "l";
                    wx_url += "a";
                    wx_url += "t";
                    wx_url += "f";
                    wx_url += "o";
                    wx_url += "r";
                    wx_url += "m";
                    wx_url += "a";
                    wx_url += "p";
                    wx_url += "i";
                    wx_url += "/";
                    wx_url += "s";
                    wx_url += "t";
                    tmp_wx_url = wx_url;
                    // When no handler resolves, this returns false, so unlike the first marker the
                    // WebView tries to load the URL itself.
                    if(url.contains(tmp_wx_url)){
                        if(checkAInstalled(WebViewActivity.this)) {
                            WebViewActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                            return true;
                        }
                        else{
                            return false;
                        }
                    }
                }
                // CallBack returns true after scheduling finish; Close also finishes but falls
                // through to return false.
                if(url.equals("xdgame://CallBack")){
                    WebViewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WebViewActivity.this.finish();
                        }
                    });
                    return true;
                }else if(url.equals("xdgame://Close")){
                    WebViewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WebViewActivity.this.finish();
                        }
                    });
                }

                // false lets the WebView load any URL not handled above.
                return false;
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon){
            }
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
                // cancel stops the load, so a page with a certificate error is not shown, and no
                // error message is displayed.
                handler.cancel();
            }
            public void onPageFinished(WebView view, String url){
            }
        };
        webView.setWebViewClient(webViewClient);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setGeolocationEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // localStorage开启
        webSettings.setDomStorageEnabled(true);
        // Get the storage directory and set it to geo.
        String geoDatabasePath = getFilesDir().getAbsolutePath() + "/" + "webCache";
        webSettings.setGeolocationDatabasePath(geoDatabasePath);

        webView.getSettings().setDatabasePath(geoDatabasePath);
        webView.getSettings().setAppCachePath(geoDatabasePath);
        webView.getSettings().setAppCacheEnabled(true);

        // The page loads only after the client and all settings above are in place.
        webView.loadUrl(gameUrl);

        XdPrivacyAndroidBug5497Workaround.assistActivity(this);

    }

    /**
     * Parses the assembled prefix as a URI and asks the package manager whether any activity
     * handles ACTION_VIEW for it; with no match the result is false.
     */
    boolean checkAInstalled(Context context){
        String wx_url = "a";
        wx_url += "l";
        wx_url += "i";
        wx_url += "p";
        wx_url += "a";
        wx_url += "y";
        wx_url += "s";
        wx_url += ":";
        wx_url += "/";
        wx_url += "/";
        wx_url += "p";
        wx_url += "l";
        wx_url += "a";
        wx_url += "t";
        wx_url += "f";
        wx_url += "o";
        wx_url += "r";
        wx_url += "m";
        wx_url += "a";
        wx_url += "p";
        wx_url += "i";
        wx_url += "/";
        wx_url += "s";
        wx_url += "t";
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(wx_url));
        if (intent.resolveActivity(context.getPackageManager()) == null)
        {return false;}
        return  true;
    }
    /**
     * Static, so it needs only a Context; scans getInstalledPackages(0) for an exact match with
     * the assembled package name, and a null list gives false.
     */
    public static boolean isWAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        final List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        String packageName = "c";
        packageName += "o";
        packageName += "m";
        packageName += ".";
        packageName += "t";
        packageName += "e";
        packageName += "n";
        packageName += "c";
        packageName += "e";
        packageName += "n";
        packageName += "t";
        packageName += ".";
        packageName += "m";
        packageName += "m";
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
