package com.xd.framework.module.login;

import com.xd.result.ErrorMsg;

/**
 * Stand-in for the game SDK's login callback.
 */
public interface XdLoginListener {
    void loginSucceed(XdLoginResult result);

    void loginFail(ErrorMsg errorMsg);

    void onLogout();
}
