package com.xd.result;

/**
 * Stand-in for the game SDK's error message, handed to the failure callbacks.
 */
public class ErrorMsg {
    private final String msg;

    public ErrorMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
