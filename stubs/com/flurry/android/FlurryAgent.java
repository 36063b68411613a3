// Replacement for the analytics SDK (no server here): it logs each event name when log is enabled.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

    private static boolean logEnabled;

    public static void logEvent(String eventName) {
        if (logEnabled)
            Log.i("FlurryAgent", eventName);
    }

    public static class Builder {
        private boolean logEnabled;

        public Builder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public void build(Context context, String apiKey) {
            FlurryAgent.logEnabled = logEnabled;
            if (logEnabled)
                Log.i("FlurryAgent", "session started for " + apiKey);
        }
    }
}
