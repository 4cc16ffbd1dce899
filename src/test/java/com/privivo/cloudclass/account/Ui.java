package com.privivo.cloudclass.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

/** Reads, taps and types on a screen as a user would. */
final class Ui {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** A phone no other test uses. */
    static String newPhone() {
        return "139" + String.format("%08d", (int) (Math.random() * 1e8));
    }
}
