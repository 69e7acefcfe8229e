package com.xd.framework.module.pay;

import com.xd.result.ErrorMsg;

/**
 * Stand-in for the game SDK's payment callback.
 */
public interface XdPayListener {
    void onSucceed();

    void onFail(ErrorMsg errorMsg);
}
