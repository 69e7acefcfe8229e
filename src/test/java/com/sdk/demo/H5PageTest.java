/*
 * Robolectric tests for the two H5 page activities, WebViewActivity and bakWebViewActivity, each
 * opened with an empty intent. The helpers read the page's WebView through Robolectric shadows:
 * the last URL passed to it and the WebViewClient it was given. The game id and channel come from
 * asset properties files, unless the app's XD_CHANNEL_ID meta-data is set. The signal test passes
 * URLs straight to the client, then idles the main looper so that any finish the page posts has
 * run before the check.
 */
package com.sdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xdgame.demo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.util.Properties;

/** The H5 pages load their game URL and close on the game's signals. */
@RunWith(RobolectricTestRunner.class)
public class H5PageTest {

    /**
     * WebViewActivity.fontScale is static, so it outlives each activity and the Robolectric run.
     * The font-scale test leaves it at 1.5, and this puts it back so later tests start at the
     * normal scale.
     */
    @After
    public void resetScale() {
        WebViewActivity.fontScale = 1.0f;
    }

    /**
     * Reads a properties file from the app's own assets. AssetManager.open throws if the file is
     * absent, which fails the test. try-with-resources closes the stream.
     */
    private static Properties asset(String name) throws Exception {
        Properties properties = new Properties();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            properties.load(in);
        }
        return properties;
    }

    /**
     * Both page classes are looked up by the same view id. If a layout lacked it, this would
     * return null and the shadow calls would fail.
     */
    private static WebView webView(Activity page) {
        return page.findViewById(R.id.privacy_webView);
    }

    /**
     * Robolectric records the URL given to loadUrl without fetching anything, so this is the URL
     * the page asked for.
     */
    private static String loadedUrl(Activity page) {
        return shadowOf(webView(page)).getLastLoadedUrl();
    }

    /**
     * Replaces the whole meta-data Bundle of this app's package info in Robolectric's package
     * manager. Pages that read application meta-data then see XD_CHANNEL_ID.
     */
    private static void setAppChannel(String channel) {
        Bundle metaData = new Bundle();
        metaData.putString("XD_CHANNEL_ID", channel);
        String name = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(name).applicationInfo.metaData = metaData;
    }

    /** Opens the page by its intent and checks the game URL it loads, login fields included. */
    private static void assertLoads(Class<? extends Activity> type, String game, String appId, String channel) {
        // setup() runs create, start, postCreate and resume, so the URL is already loaded when it
        // is read.
        Activity page = Robolectric.buildActivity(type, new Intent()).setup().get();
        assertEquals(WebSettings.LOAD_DEFAULT, webView(page).getSettings().getCacheMode());
        String url = loadedUrl(page);
        // The game, appId and channel are put into the pattern unescaped. The query must be
        // deviceId, packageName and timestamp in that order, for example
        // ".../h5/agame/123/7?deviceId=abc&packageName=com.xdgame.demo&timestamp=456".
        assertTrue(url, url.matches("https://h5\\.game-portal\\.example/h5/" + game + "/" + appId + "/" + channel
                + "\\?deviceId=[^&]+&packageName=com\\.xdgame\\.demo&timestamp=\\d+"));
    }

    @Test
    public void h5PageLoadsTheConfiguredGame() throws Exception {
        Properties config = asset("xdConfig.properties");
        // WebViewActivity reads the keys app_id and channel_id from xdConfig.properties and uses
        // the path segment agame.
        assertLoads(WebViewActivity.class, "agame", config.getProperty("app_id"), config.getProperty("channel_id"));
    }

    @Test
    public void oldH5PageLoadsItsConfiguredGame() throws Exception {
        Properties config = asset("xdh5.properties");
        // The older page uses a different file, xdh5.properties, with the keys appid and
        // defaultChannelId and the segment wgame.
        assertLoads(bakWebViewActivity.class, "wgame", config.getProperty("appid"), config.getProperty("defaultChannelId"));
    }

    @Test
    public void theAppsOwnChannelComesBeforeTheConfiguredOne() throws Exception {
        // Once the meta-data channel is set, both pages use "77" in place of their file's channel.
        setAppChannel("77");
        assertLoads(WebViewActivity.class, "agame", asset("xdConfig.properties").getProperty("app_id"), "77");
        assertLoads(bakWebViewActivity.class, "wgame", asset("xdh5.properties").getProperty("appid"), "77");
    }

    @Test
    public void theGamesSignalsCloseBothPages() {
        for (Class<? extends Activity> type : java.util.List.of(WebViewActivity.class, bakWebViewActivity.class)) {
            Activity callBack = Robolectric.buildActivity(type, new Intent()).setup().get();
            WebViewClient client = shadowOf(webView(callBack)).getWebViewClient();
            // An ordinary https URL returns false, so the WebView loads it itself, and the page
            // stays open.
            assertFalse(client.shouldOverrideUrlLoading(webView(callBack), "https://h5.game-portal.example/next"));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(callBack.isFinishing());
            assertTrue(client.shouldOverrideUrlLoading(webView(callBack), "xdgame://CallBack"));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(callBack.isFinishing());

            Activity close = Robolectric.buildActivity(type, new Intent()).setup().get();
            assertFalse(shadowOf(webView(close)).getWebViewClient().shouldOverrideUrlLoading(webView(close), "xdgame://Close"));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(close.isFinishing());
        }
    }

    @Test
    public void fontScaleIsCarriedToTheRecreatedPage() {
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, new Intent()).setup();
        WebViewActivity first = controller.get();
        // setFontScale destroys this instance. controller.get() then returns a new activity whose
        // resources carry the 1.5 scale.
        first.setFontScale(1.5f);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isDestroyed());
        assertNotSame(first, controller.get());
        assertEquals(1.5f, controller.get().getResources().getConfiguration().fontScale, 0f);
    }
}
