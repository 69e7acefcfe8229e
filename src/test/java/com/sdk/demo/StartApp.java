/*
 * Drives the app like a phone, for a person to read, and asserts nothing. It opens the launcher
 * activity from the launch intent and prints the screen. It then handles each label from the
 * comma-separated tap property: tap acts on the label, follows any activity the app started, and
 * show prints the result. current always holds the activity being shown. toasts counts the toasts
 * printed so far, so each toast is printed once.
 */
package com.sdk.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start: Robolectric plays the phone. It launches the manifest's launcher activity with the
 * app's own Application and prints what the screen shows. -Dtap=同意,允许,登录 taps those labels in
 * turn (允许 / 拒绝 answer the permission request, 商品名称=月卡 types into a field) and prints the
 * screen after each.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private Activity current;
    private int toasts;

    @Test
    public void start() throws Exception {
        String name = RuntimeEnvironment.getApplication().getPackageName();
        open(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(name));
        // An absent property gives one empty label, which the trim check skips. Labels are trimmed
        // before use.
        for (String tap : System.getProperty("tap", "").split(",")) {
            if (!tap.trim().isEmpty()) {
                System.out.println("> " + tap.trim());
                tap(tap.trim());
                show();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws ClassNotFoundException {
        // Loads the class named by the intent's component. The unchecked cast assumes that class
        // is an Activity.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        current = Robolectric.buildActivity(type, intent).setup().get();
        show();
    }

    private void tap(String label) throws ClassNotFoundException {
        // The dialog is looked up before the branches, so a label that opens a dialog is only
        // acted on by the next tap.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (label.equals("允许") || label.equals("拒绝")) {
            // Answers the last permission request of current with the same result for each
            // permission. It fails with a NullPointerException if nothing was requested. On 允许 the
            // permissions are first granted in the app, so the activity's own checks agree with
            // the results.
            String[] permissions = shadowOf(current).getLastRequestedPermission().requestedPermissions;
            int result = label.equals("允许") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            if (result == PackageManager.PERMISSION_GRANTED) {
                shadowOf(current.getApplication()).grantPermissions(permissions);
            }
            int[] results = new int[permissions.length];
            Arrays.fill(results, result);
            current.onRequestPermissionsResult(shadowOf(current).getLastRequestedPermission().requestCode, permissions, results);
        } else if (dialog != null && dialog.isShowing()) {
            // Clicks every button of a showing dialog whose text equals the label. A label
            // matching no button does nothing.
            for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                if (label.contentEquals(dialog.getButton(which).getText())) {
                    dialog.getButton(which).performClick();
                }
            }
        } else if (label.contains("=")) {
            // The split limit of 2 keeps any later '=' in the value: "商品名称=月卡" sets 月卡 in each
            // shown field whose hint is 商品名称.
            String[] field = label.split("=", 2);
            for (EditText edit : views(current.getWindow().getDecorView(), EditText.class)) {
                if (field[0].contentEquals(edit.getHint())) {
                    edit.setText(field[1]);
                }
            }
        } else {
            // Screen.button throws an AssertionError when no view shows this label.
            Screen.button(current, label).performClick();
        }
        // A full second of looper time lets delayed work run, such as the splash's 300 ms start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (Intent next; (next = shadowOf(current).getNextStartedActivity()) != null; ) {
            // Intents with no component, or for another package, are skipped. After open, the loop
            // reads the new current, so a chain of started pages is followed.
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(current.getPackageName())) {
                System.out.println("(" + current.getClass().getSimpleName() + " opens " + next.getComponent().getShortClassName() + ")");
                open(next);
            }
        }
    }

    private void show() {
        // " (closing)" marks an activity that has finished.
        System.out.println("== " + current.getClass().getSimpleName() + (current.isFinishing() ? " (closing)" : ""));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[dialog] " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
            for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button button = dialog.getButton(which);
                // Only visible buttons are printed. A null check covers buttons the dialog does
                // not have.
                if (button != null && button.getVisibility() == View.VISIBLE) {
                    System.out.println("  [" + button.getText() + "]");
                }
            }
        }
        // The request is printed only while this activity is the task's root and not finishing.
        if (shadowOf(current).getLastRequestedPermission() != null && current.isTaskRoot() && !current.isFinishing()) {
            System.out.println("[permission request] " + String.join(", ",
                    shadowOf(current).getLastRequestedPermission().requestedPermissions) + "  [允许] [拒绝]");
        }
        // Shown text views are printed in tree order: fields as {hint: text}, buttons as [label],
        // and other views only when they have text.
        for (TextView view : views(current.getWindow().getDecorView(), TextView.class)) {
            if (view instanceof EditText) {
                System.out.println("{" + view.getHint() + ": " + view.getText() + "}");
            } else if (view instanceof Button) {
                System.out.println("[" + view.getText() + "]");
            } else if (view.getText().length() > 0) {
                System.out.println(view.getText());
            }
        }
        if (current instanceof WebViewActivity || current instanceof bakWebViewActivity) {
            System.out.println("WebView loads: " + shadowOf((WebView) current.findViewById(
                    com.xdgame.demo.R.id.privacy_webView)).getLastLoadedUrl());
        }
        // Comparing with the saved count prints only a toast that is new since the last screen.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Walks the tree depth first, parents before children. A view is collected only when it is of
     * the type and isShown() is true. isShown also needs every ancestor visible, so a hidden
     * subtree adds nothing.
     */
    private static <T extends View> List<T> views(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view) && view.isShown()) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
