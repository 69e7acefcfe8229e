/*
 * Robolectric tests of MainActivity, opened with an empty intent before each test. Tests find
 * buttons by their label through Screen, click them and idle the main looper. They then read the
 * page's info text and log, or the messages Robolectric captured under the log tag "XdSDK". Fields
 * 1002 and 1003 are the EditText views for the product name and the amount. XdSDK.setPaid is a
 * static switch that decides the pay result, and it is turned off again after each test.
 */
package com.sdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.EditText;

import com.xd.sdk.XdSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

/** The SDK test page that the splash opens. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
    private ActivityController<MainActivity> controller;
    private MainActivity page;

    @Before
    public void open() {
        controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        page = controller.get();
    }

    @After
    public void close() {
        // The lifecycle test destroys the page itself, so the teardown runs only for a page still
        // alive.
        if (!page.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // Resets the static pay switch so a paid result does not carry into the next test.
        XdSDK.setPaid(false);
    }

    private void click(String label) {
        Screen.button(page, label).performClick();
        // Idling runs anything the click posted to the main looper before the test reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> sdkLog() {
        // Collects, in logged order, only the messages under the tag "XdSDK", which is where the
        // page's SDK calls are recorded.
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XdSDK")) {
            messages.add(item.msg);
        }
        return messages;
    }

    private void type(int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    @Test
    public void pageFromTheArrayAppearsAndInitSucceeds() {
        // Entries containing "editText" describe input fields. Every other entry is a button whose
        // label follows the first '_': "a_登录" gives 登录. With no '_', indexOf gives -1 and the
        // whole entry is the label.
        for (String entry : page.getResources().getStringArray(com.xdgame.demo.R.array.sdk_view_test)) {
            if (!entry.contains("editText")) {
                Screen.button(page, entry.substring(entry.indexOf('_') + 1));
            }
        }
        assertEquals("商品名称", ((EditText) page.findViewById(1002)).getHint().toString());
        assertEquals("金额", ((EditText) page.findViewById(1003)).getHint().toString());
        // Both init lines must appear next to each other in the log.
        assertTrue(Screen.log(page).contains("调用初始化\n初始化成功"));
    }

    @Test
    public void buttonGridSitsBelowTheUserInfo() {
        // Assumes each button sits directly in the grid, so the grandparent is the container that
        // holds the info text (child 0) and the grid (child 1).
        ViewGroup container = (ViewGroup) Screen.button(page, "登录").getParent().getParent();
        assertTrue(container.getChildAt(1).getTop() >= container.getChildAt(0).getBottom());
    }

    @Test
    public void deviceInfoButtonsLogTheDevicesValues() {
        // Robolectric shadows supply the operator code and the Wi-Fi SSID that the page reads.
        shadowOf((TelephonyManager) page.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("46011");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("demo-wifi");
        shadowOf((WifiManager) page.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        DisplayMetrics metrics = page.getResources().getDisplayMetrics();
        // An empty expected value only requires the label prefix. The line at 381 then rejects a
        // value that is empty or "null". The SSID is expected inside double quotes.
        String[][] expected = {{"设备唯一标识", ""}, {"标识获取途径", ""}, {"终端机型", Build.MODEL},
                {"运营商代码", "46011"}, {"联网方式", ""}, {"分辨率", metrics.widthPixels + "x" + metrics.heightPixels},
                {"wifi名称", "\"demo-wifi\""}};
        for (String[] pair : expected) {
            click(pair[0]);
            String[] lines = Screen.log(page).split("\n");
            // Each button logs its value line and then the click note, so the value is the
            // second-to-last line. For example, "终端机型:" followed by Build.MODEL.
            String value = lines[lines.length - 2];
            assertTrue(value, value.startsWith(pair[0] + ":" + pair[1]) && !value.matches(".*:(null)?"));
            assertEquals("点击了【" + pair[0] + "】", lines[lines.length - 1]);
        }
    }

    @Test
    public void loginShowsTheUserAndLogoutClearsIt() {
        click("登录");
        assertTrue(Screen.log(page).contains("登录成功!"));
        // After login the info text holds exactly four lines after the header: a numeric uid and
        // non-blank identity, session and token.
        assertTrue(Screen.info(page).matches("用户信息:\nuid:\\d+\nidentity:\\S+\nsession:\\S+\ntoken:\\S+"));
        click("注销登录");
        assertTrue(Screen.log(page).endsWith("点击了【注销登录】\n注销登录"));
        assertEquals("", Screen.info(page));
    }

    @Test
    public void roleButtonsHandTheirSceneAndFieldsToTheSdk() {
        click("角色注册");
        click("角色登录");
        click("角色会话");
        List<String> uploads = sdkLog();
        // The message is "uploadData", the scene and the field map in insertion order.
        // Registration sends only zone, id, name and class. Login and session also send the level,
        // combat and VIP fields.
        assertTrue(uploads.contains("uploadData role_regist {zoneId=1, roleId=111, roleName=角色名111, roleClass=角色职业1111}"));
        assertTrue(uploads.contains("uploadData role_login {zoneId=2, roleId=222, roleName=角色名222, roleClass=角色职业2222, "
                + "roleLevel=88, roleComat=10086, roleVipLevel=8}"));
        assertTrue(uploads.contains("uploadData role_session {zoneId=3, roleId=333, roleName=角色名333, roleClass=角色职业3333, "
                + "roleLevel=88, roleComat=10086, roleVipLevel=8}"));
    }

    @Test
    public void payLogsTheOrderAndTheBillingAnswer() {
        type(1002, "月卡");
        type(1003, "30");
        click("支付");
        // With the pay switch off, the order line is logged and followed by the failure line.
        assertTrue(Screen.log(page).contains("\n商品名称:月卡,商品金额:30\n支付失败:"));
        XdSDK.setPaid(true);
        click("支付");
        // With the switch on, the same click ends the log with the completion line.
        assertTrue(Screen.log(page).endsWith("\n支付完成，仅作为参考，真实结果务必请以服务器结果为准"));
    }

    @Test
    public void payNeedsBothFields() {
        click("支付");
        // The name is checked before the amount, so only one toast is shown per click.
        assertEquals("请输入商品名称！", ShadowToast.getTextOfLatestToast());
        type(1002, "月卡");
        click("支付");
        assertEquals("请输入金额！", ShadowToast.getTextOfLatestToast());
        // A rejected click logs no order line.
        assertFalse(Screen.log(page).contains("商品名称:"));
    }

    @Test
    public void exitAsksAndStayKeepsThePage() {
        click("退出游戏");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出确认", shadowOf(dialog).getTitle().toString());
        assertEquals("一会再玩", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        // Pressing the positive button closes the dialog without finishing the page.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(page.isFinishing());
    }

    @Test
    public void activateOnlyLogsAndClearEmptiesTheLog() {
        click("激活");
        assertTrue(Screen.log(page).endsWith("\n点击了【激活】"));
        click("清理日志");
        assertEquals("", Screen.log(page));
    }

    @Test
    public void lifecycleCallsReachTheSdk() {
        // The page gets a new intent and an activity result called directly, then goes through a
        // full stop, restart and destroy. Every callback must then appear in the XdSDK log.
        controller.newIntent(new Intent("demo"));
        page.onActivityResult(1, 2, null);
        controller.pause().stop().restart().start().resume().pause().stop().destroy();
        List<String> calls = sdkLog();
        assertTrue(calls.toString(), calls.containsAll(List.of("onStart", "onResume", "onPause", "onStop", "onRestart",
                "onDestroy", "onActivityResult 1 2")));
        // The onNewIntent message carries the intent's toString form, so only its start is
        // compared.
        assertTrue(calls.stream().anyMatch(call -> call.startsWith("onNewIntent Intent { act=demo")));
    }
}
