package com.sdk.demo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/** Finds what the test page shows: its buttons by label, its info text and its log. */
final class Screen {
    private Screen() {
    }

    /**
     * findViewsWithText matches any text containing the label, ignoring case. The exact check
     * below picks the first view whose whole text equals it. No match fails the test.
     */
    static View button(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (label.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** DemoPageUtil's container holds the info text, the button grid and the log, in that order. */
    private static TextView part(Activity activity, int index) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(index);
    }

    static String info(Activity activity) {
        return part(activity, 0).getText().toString();
    }

    static String log(Activity activity) {
        return part(activity, 2).getText().toString();
    }
}
