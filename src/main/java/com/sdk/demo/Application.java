/*
 * An application class that leaves all startup to XApplication.
 */
package com.sdk.demo;

import com.xd.sdk.XApplication;

public class Application extends XApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
