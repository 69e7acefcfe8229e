package com.xd.sdk;

import android.app.Application;

/**
 * Stand-in for the game SDK's Application base class: the app's own Application builds on it.
 */
public class XApplication extends Application {
}
