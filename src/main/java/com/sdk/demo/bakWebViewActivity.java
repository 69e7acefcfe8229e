/*
 * Loads an H5 game in a full-screen WebView entirely within onCreate, with no SDK initialization
 * step. It reads appid and defaultChannelId from xdh5.properties and prefers the channel from
 * XAndroidUtils when that is non-empty. It then fills the $appid and $channelId tokens of a fixed
 * URL template, appends LoginDTO parameters and loads the result. Its WebViewClient routes URLs
 * the same way WebViewActivity does: two markers send URLs to external apps, two xdgame URLs
 * finish the activity, and SSL errors cancel the load. No font scaling is applied.
 */
package com.sdk.demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.sdk.xd_privacy.XdPrivacyAndroidBug5497Workaround;
import com.smarx.notchlib.NotchScreenManager;
import com.xd.XUtils;
import com.xd.android.XAndroidUtils;
import com.xd.log.XLog;
import com.xd.properties.PropertiesUtils;
import com.xdgame.demo.R;
import com.xdgame.module.login.dto.LoginDTO;

import java.util.List;
import java.util.Properties;

public class bakWebViewActivity extends Activity {

    private WebView webView;
    private LinearLayout linearLayout;

    @Override
    protected  void onCreate(Bundle savedInstanceState){
        XLog.e("WebViewActivity","onCreate!");
        // Notch display is set before super.onCreate and before any content exists.
        NotchScreenManager.getInstance().setDisplayInNotch(this);
        super.onCreate(savedInstanceState);
        // Must precede setContentView, which Android enforces by throwing.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_privacy_webview);

        // Applied here and again at the end of onCreate.
        XdPrivacyAndroidBug5497Workaround.assistActivity(this);

        webView = findViewById(R.id.privacy_webView);
        linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_privacy_webview, null);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        // Mixed content can be configured only from Lollipop on; compatibility mode allows some
        // insecure subresources.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Fixed template with no config override; its tokens are filled in below.
        String gameUrl = "https://h5.game-portal.example/h5/wgame/$appid/$channelId";
        LoginDTO loginDto = new LoginDTO();
        // Seconds since the epoch, truncated by integer division, e.g. 9999 ms gives "9".
        loginDto.setBaseValue(this).setTimestamp(String.valueOf(System.currentTimeMillis() / 1000));
        //读取参数
        Properties properties = PropertiesUtils.loadProperties(this, "xdh5.properties");
        String appid = properties.getProperty("appid");
        String channelId = properties.getProperty("defaultChannelId");
        String localChannelId = XAndroidUtils.getChannelId(this);
        // The local channel wins when non-empty; otherwise the default is copied in, e.g. default
        // "100" with local "" gives "100", and with local "205" gives "205".
        if (XUtils.isEmpty(localChannelId)) {
            XLog.e("WebViewActivity", "use defaultChannelId!");
            localChannelId = channelId;
        } else {

        }
        channelId = localChannelId;
        XLog.e("WebViewActivity", "channelId:" +  channelId);

        String split_char = "$";
        // Every occurrence of each token is replaced, e.g. appid "42" and channel "7" give
        // .../wgame/42/7.
        gameUrl = gameUrl.replace(split_char + "appid", appid);
        gameUrl = gameUrl.replace(split_char + "channelId", channelId);

        // LoginDTO fields are merged in only after the tokens are filled.
        gameUrl = XUtils.getUrlWithParams(gameUrl, loginDto);

        WebViewClient webViewClient = new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The first marker is tested before the second, and both before the xdgame URLs,
                // so the order decides which branch a URL takes.
                String tmp_wx_url = "";
                String wx_url = "w";
                wx_url += "e";
                wx_url += "i";
                wx_url += "x";
                wx_url += "i";
                wx_url += "n";
                tmp_wx_url = wx_url;
                // Returns true in both branches, so the WebView never loads these URLs itself.
                if(url.contains(tmp_wx_url)){
                    if(isWAvilible(bakWebViewActivity.this)) {
                        bakWebViewActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                        return true;
                    }
                    else{
                        XAndroidUtils.showTips(bakWebViewActivity.this, "未安装微信,请安装后再试!");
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
                    // With no resolving handler this returns false and the WebView loads the URL
                    // itself.
                    if(url.contains(tmp_wx_url)){
                        if(checkAInstalled(bakWebViewActivity.this)) {
                            bakWebViewActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                            return true;
                        }
                        else{
                            return false;
                        }
                    }
                }
                // CallBack returns true after scheduling finish; Close also finishes but returns
                // false via the fall-through.
                if(url.equals("xdgame://CallBack")){
                    bakWebViewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bakWebViewActivity.this.finish();
                        }
                    });
                    return true;
                }else if(url.equals("xdgame://Close")){
                    bakWebViewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bakWebViewActivity.this.finish();
                        }
                    });
                }

                // false leaves every other URL to the WebView.
                return false;
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon){
            }
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
                // Cancelling blocks any page whose certificate fails, with no message to the user.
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

        // Loaded last, after the client and settings are installed.
        webView.loadUrl(gameUrl);

        XdPrivacyAndroidBug5497Workaround.assistActivity(this);

    }
    /**
     * Same check as in WebViewActivity: true only if some activity resolves ACTION_VIEW for the
     * assembled URI.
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
     * Linear scan of installed packages for an exact name match; a null list yields false.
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
