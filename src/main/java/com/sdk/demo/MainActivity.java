/*
 * Runs the SDK demo screen. onCreate builds the page through the shared DemoPageUtil, loads the
 * entry list named "sdk_view_test" and starts SDK initialisation, whose result is written to the
 * on-screen log. Every button click comes back through onClick, which passes the button name first
 * to a device-info handler and then to an SDK handler, each matching exact button text. The SDK
 * handler covers login, logout, role data uploads, exit and payment, and payment reads its inputs
 * from the generated fields by id. Each lifecycle callback is passed to XdSDK before the
 * platform's own handling, and onDestroy also tears down the page.
 */
package com.sdk.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.Toast;

import com.prironor.DemoPageUtil;
import com.prironor.IBtnClickListener;
import com.xd.XUtils;
import com.xd.android.XAndroidUtils;
import com.xd.framework.XdInitListener;
import com.xd.framework.module.login.XdLoginListener;
import com.xd.framework.module.login.XdLoginResult;
import com.xd.framework.module.pay.XdPayListener;
import com.xd.framework.module.pay.domain.XdPayParams;
import com.xd.log.XLog;
import com.xd.result.ErrorMsg;
import com.xd.sdk.AnalysisData;
import com.xd.sdk.AnalysisScene;
import com.xd.sdk.XdSDK;

public class MainActivity extends android.app.Activity implements IBtnClickListener {
    private static final String LOG_KEY = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page setup comes first because initSDK and its callbacks log through the page's log
        // view, which exists only after init.
        DemoPageUtil.getIns().init(this, this);
        DemoPageUtil.getIns().openPage("sdk_view_test");
        initSDK();
    }

    protected void initSDK() {
        DemoPageUtil.getIns().log("调用初始化");
        XdSDK.init(this, new XdInitListener() {
            @Override
            public void onSucceed() {
                XLog.d(LOG_KEY, "初始化成功");
                DemoPageUtil.getIns().log("初始化成功");

                // On success the log also records the class names of a few platform types and the
                // runtime class of this activity's package manager.
                DemoPageUtil.getIns().log("telephonyManager:" + TelephonyManager.class.getName());
                DemoPageUtil.getIns().log("WifiInfo:" + WifiInfo.class.getName());
                DemoPageUtil.getIns().log("PackageManager:" + getPackageManager().getClass().getName());
                DemoPageUtil.getIns().log("P:" + PackageManager.class.getName());
            }

            @Override
            public void onFail(ErrorMsg errorMsg) {
                XLog.d(LOG_KEY, "初始化失败:" + errorMsg.getMsg());
                DemoPageUtil.getIns().log("初始化失败");
            }
        });
    }

    @Override
    public void onClick(Activity activity, String btnName) {
        page_view_test(activity, btnName);
        sdk_view_test(activity, btnName);
    }

    private void page_view_test(Activity activity, String btnName) {
        if (btnName.equals("设备唯一标识")) {
            DemoPageUtil.getIns().log("设备唯一标识:" + XAndroidUtils.getXdDeviceId(activity));
        } else if ("标识获取途径".equals(btnName)) {
            DemoPageUtil.getIns().log("标识获取途径:" + XAndroidUtils.getDeviceMarkType(activity));
        } else if ("终端机型".equals(btnName)) {
            DemoPageUtil.getIns().log("终端机型:" + XAndroidUtils.getDeviceModel());
        } else if ("运营商代码".equals(btnName)) {
            DemoPageUtil.getIns().log("运营商代码:" + XAndroidUtils.getNetWorkCode(activity));
        } else if ("联网方式".equals(btnName)) {
            DemoPageUtil.getIns().log("联网方式:" + XAndroidUtils.getNetWorkType(activity));
        } else if ("分辨率".equals(btnName)) {
            DemoPageUtil.getIns().log("分辨率:" + XAndroidUtils.getResolution(activity));
        } else if ("wifi名称".equals(btnName)) {
            DemoPageUtil.getIns().log("wifi名称:" + XAndroidUtils.getWifiName(activity));
        }
    }

    private void sdk_view_test(Activity activity, String btnName) {
        // Written before any matching, so unhandled names also show up in the log.
        DemoPageUtil.getIns().log("点击了【" + btnName + "】");

        // The branch is empty, so a match here ends the chain without any SDK call.
        if ("激活".equals(btnName)) {

        } else if ("注销登录".equals(btnName)) {
            XdSDK.logout();
        } else if ("登录".equals(btnName)) {
            XdSDK.login(activity, new XdLoginListener() {
                @Override
                public void loginSucceed(XdLoginResult result) {
                    DemoPageUtil.getIns().log("登录成功!");
                    // The uid, identity, session and token each go on their own line under a
                    // header, replacing the info text at the top of the page.
                    String userInfo = "用户信息:\nuid:" + result.getUid() + "\nidentity:" + result.getIdentity() + "\nsession:" + result.getSession() + "\ntoken:" + result.getToken();
                    DemoPageUtil.getIns().setUserInfo(userInfo);
                }

                @Override
                public void loginFail(ErrorMsg errorMsg) {
                    DemoPageUtil.getIns().log("登录失败!");
                }

                @Override
                public void onLogout() {
                    DemoPageUtil.getIns().log("注销登录");
                    // Empties the top info text so the logged-out state shows no stale user data.
                    DemoPageUtil.getIns().setUserInfo("");
                }
            });
        } else if ("角色注册".equals(btnName)) {
            // Each role scene uploads fixed sample values; only the login and session scenes also
            // set the level, the setRoleComat value and the VIP level.
            AnalysisData analysisData = new AnalysisData(AnalysisScene.ROLE_REGIST.getKey());
            analysisData.setZoneId("1").setRoleId("111").setRoleName("角色名111").setRoleClass("角色职业1111");
            XdSDK.uploadData(analysisData);
        } else if ("角色登录".equals(btnName)) {
            AnalysisData analysisData = new AnalysisData(AnalysisScene.ROLE_LOGIN.getKey());
            analysisData.setZoneId("2").setRoleId("222").setRoleName("角色名222").setRoleClass("角色职业2222")
                    .setRoleLevel(88)
                    .setRoleComat(10086L)
                    .setRoleVipLevel(8);
            XdSDK.uploadData(analysisData);
        } else if ("角色会话".equals(btnName)) {
            AnalysisData analysisData = new AnalysisData(AnalysisScene.ROLE_SESSION.getKey());
            analysisData.setZoneId("3").setRoleId("333").setRoleName("角色名333").setRoleClass("角色职业3333")
                    .setRoleLevel(88)
                    .setRoleComat(10086L)
                    .setRoleVipLevel(8);
            XdSDK.uploadData(analysisData);
        }  else if ("退出游戏".equals(btnName)) {

            // The dialog is built only when the SDK invokes this callback. The positive button's
            // empty handler just closes the dialog, while the neutral button finishes the activity
            // and then ends the process with System.exit(0).
            XdSDK.exitSDK(() ->{
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle("退出确认");
                builder.setMessage("现在还早，要不要再玩一会？");
                builder.setCancelable(true);

                builder.setPositiveButton("好吧", (dialog, which) -> {

                });
                builder.setNeutralButton("一会再玩", (dialog, which) -> {
                    finish();
                    System.exit(0);
                });
                builder.show();
            });

        } else if ("支付".equals(btnName)) {
            // Ids 1002 and 1003 are the ones DemoPageUtil gives the third and fourth entries of
            // the page list, so those entries must be the product-name and price input fields.
            EditText productNameEditText = findViewById(1002);
            EditText priceEditText = findViewById(1003);
            String productNameVal = productNameEditText.getText().toString();
            String priceVal = priceEditText.getText().toString();
            // Empty input shows a tip and returns before any SDK call.
            if (XUtils.isEmpty(productNameVal)) {
                XAndroidUtils.showTips(activity, "请输入商品名称！");
                return;
            }
            if (XUtils.isEmpty(priceVal)) {
                XAndroidUtils.showTips(activity, "请输入金额！");
                return;
            }
            // Text that isn't a whole number makes parseInt throw NumberFormatException.
            int price = Integer.parseInt(priceVal);
            DemoPageUtil.getIns().log("商品名称:" + productNameVal + ",商品金额:" + price);

            //此productId 作为商品id示例
            XdPayParams xdPayParams = XdPayParams.create("productId123", productNameVal, price);
            // The order id is the current time in whole seconds, so 12345678 ms gives "12345", and
            // two payments in the same second get the same id.
            xdPayParams.setCpOrderId((System.currentTimeMillis() / 1000) + "");
            xdPayParams.setCpExpand("这里传扩展参数,原样返回");
            XdSDK.pay(activity, xdPayParams, new XdPayListener() {
                @Override
                public void onSucceed() {
                    // Success is only logged, with a note that the real result must come from the
                    // server.
                    DemoPageUtil.getIns().log("支付完成，仅作为参考，真实结果务必请以服务器结果为准");
                }

                @Override
                public void onFail(ErrorMsg errorMsg) {
                    DemoPageUtil.getIns().log("支付失败:" + errorMsg.getMsg());
                }
            });

        }
    }

    @Override
    protected void onStart() {
        // Each lifecycle hook calls the matching XdSDK method before super, so the SDK sees every
        // event ahead of the platform handling.
        XdSDK.onStart();
        super.onStart();
    }

    @Override
    protected void onRestart() {
        XdSDK.onRestart();
        super.onRestart();
    }

    @Override
    protected void onResume() {
        XdSDK.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        XdSDK.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        XdSDK.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The page is torn down first, dropping its activity reference and views, so nothing can
        // log through it afterwards until init runs again.
        DemoPageUtil.getIns().destroy();
        XdSDK.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        XdSDK.onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        XdSDK.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Shows a short toast whose text is prefixed with "demo:".
     */
    protected void showTips(String text) {
        Toast.makeText(this, "demo:" + text, Toast.LENGTH_SHORT).show();
    }

}
