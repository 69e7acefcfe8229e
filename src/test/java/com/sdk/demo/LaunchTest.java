/*
 * Robolectric tests of the launch flow from the launcher intent. On launch, SplashActivity shows a
 * consent dialog. Agreeing leads it to request three permissions with code 6666, and 300 ms after
 * the answer it finishes and starts MainActivity. The tests also check that an OAID is stored in
 * the "yx_m_prefs" preferences and reused on the next launch. The main field holds the
 * MainActivity opened by openNext so that tearDown can destroy it.
 */
package com.sdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.xd.android.XAndroidUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The splash's consent, permissions, next screen and OAID. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * These are passed back as the answered permissions, and their count must match what the
     * splash requested.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        if (main != null) {
            // Runs only when a test reached MainActivity, ending its lifecycle before the next
            // test.
            main.pause().stop().destroy();
        }
        // Clears the OAID that XAndroidUtils holds through its static setter, so one test's id
        // does not reach the next.
        XAndroidUtils.setOaid(null);
    }

    /** Starts the app as the launcher does. */
    private static SplashActivity launch() {
        // The package manager resolves the manifest's launcher intent, so the splash starts with
        // the same intent a real launch gives it.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return (SplashActivity) Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private static void tap(int button) {
        // Clicks the newest dialog's button, then idles the looper so the work the click posts has
        // run before the caller checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks that the three permissions were asked for, then answers them all alike. */
    private static void answer(SplashActivity splash, int result) {
        // Robolectric only records a permission request and never answers it, so the test checks
        // the request code and then calls the result callback itself.
        assertEquals(6666, shadowOf(splash).getLastRequestedPermission().requestCode);
        splash.onRequestPermissionsResult(6666, PERMISSIONS, new int[]{result, result, result});
    }

    /** Skips the system's permission screen, then opens the screen the splash started. */
    private MainActivity openNext(SplashActivity splash) {
        // The recorded started activities can hold ACTION_REQUEST_PERMISSIONS intents ahead of
        // MainActivity's intent, so those are skipped. If nothing else was started, next becomes
        // null and the test fails.
        Intent next = shadowOf(splash).getNextStartedActivity();
        while (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, next).setup();
        return main.get();
    }

    private static void wait(int millis) {
        // Moves the main looper's clock forward and runs the tasks that fall due, such as the
        // splash's delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void consentThenPermissionsOpenTheMainPage() {
        SplashActivity splash = launch();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        tap(AlertDialog.BUTTON_POSITIVE);
        assertEquals(PERMISSIONS.length, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);

        // The permissions are granted in the app before the answer, so checks of the app's
        // permissions agree with the results passed in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        answer(splash, PackageManager.PERMISSION_GRANTED);
        // Idling 299 ms and then 1 more pins the splash's finish to exactly 300 ms after the
        // permission answer.
        wait(299);
        assertFalse(splash.isFinishing());
        wait(1);
        assertTrue(splash.isFinishing());
        MainActivity page = openNext(splash);
        assertTrue(Screen.log(page).contains("初始化成功"));
        // Used only for the check: Screen.button throws if the pay button is absent.
        Screen.button(page, "支付");
    }

    @Test
    public void firstLaunchStoresTheOaidAndTheNextReusesIt() {
        // The OAID is written on launch before any consent tap is answered.
        launch();
        String oaid = RuntimeEnvironment.getApplication().getSharedPreferences("yx_m_prefs", 0).getString("oaid", "");
        assertFalse(oaid.isEmpty());
        // The in-memory id is cleared, so the second launch can only get the first id back from
        // the stored preferences.
        XAndroidUtils.setOaid(null);

        SplashActivity again = launch();
        assertEquals(oaid, again.getOaid());
        assertEquals(oaid, XAndroidUtils.getXdDeviceId(again));
    }

    @Test
    public void refusalThenRelaunchWithin48HoursAsksNothing() {
        SplashActivity splash = launch();
        tap(AlertDialog.BUTTON_POSITIVE);
        answer(splash, PackageManager.PERMISSION_DENIED);
        wait(300);
        openNext(splash);
        // MainActivity is destroyed before the relaunch, like the user leaving the app.
        main.pause().stop().destroy();

        SplashActivity again = launch();
        // The relaunch shows no consent dialog that needs tapping, requests no permission and
        // finishes during setup, with no wait.
        assertNull(shadowOf(again).getLastRequestedPermission());
        assertTrue(again.isFinishing());
        openNext(again);
    }

    @Test
    public void refusedConsentOpensNothing() {
        SplashActivity splash = launch();
        tap(AlertDialog.BUTTON_NEGATIVE);
        // Refusing consent finishes the splash and starts no activity.
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aSecondPermissionAnswerStartsNothingMore() {
        SplashActivity splash = launch();
        tap(AlertDialog.BUTTON_POSITIVE);
        answer(splash, PackageManager.PERMISSION_DENIED);
        answer(splash, PackageManager.PERMISSION_DENIED);
        wait(300);
        openNext(splash);
        // After MainActivity, only permission-request intents may remain, so a second answer does
        // not start a second page.
        for (Intent more; (more = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, more.getAction());
        }
    }
}
