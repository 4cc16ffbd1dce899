package com.privivo.cloudclass.account;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.time.Duration;

/** Drives a RecyclerView as a finger would. */
final class Lists {
    /** Lays all rows out at once (a very tall list), so each row's views can be read. */
    static void layoutAll(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 30000);
    }

    /** A fling to the end: the list scrolls, comes to rest, and its scroll listeners hear it. */
    static void scrollToEnd(RecyclerView rv) {
        rv.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
