/*
 * Helpers for the tests: launch builds and sets up an activity and then runs the pending
 * main-looper work. logs returns the messages written under a log tag.
 */
package com.obtanix.coloringnature;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** Starts screens and reads their log. */
final class TestViews {

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling runs tasks posted during start-up, such as BillingProcessor's
        // onBillingInitialized, before the test looks at the activity.
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> logs(String tag) {
        // Only the message text is kept, in the order it was logged.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
