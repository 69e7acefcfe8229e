package com.xd.framework;

import com.xd.result.ErrorMsg;

/**
 * Stand-in for the game SDK's init callback.
 */
public interface XdInitListener {
    void onSucceed();

    void onFail(ErrorMsg errorMsg);
}
