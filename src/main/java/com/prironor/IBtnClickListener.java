package com.prironor;

import android.app.Activity;

/**
 * Receives the clicks of the buttons that DemoPageUtil builds, with the button's label.
 */
public interface IBtnClickListener {
    void onClick(Activity activity, String btnName);
}
