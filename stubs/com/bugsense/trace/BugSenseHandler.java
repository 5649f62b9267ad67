package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the BugSense crash-reporting service, which no registry serves. It keeps the three
 * calls the app makes and writes each report to the Android log under the tag "BugSense" instead
 * of sending it to the service.
 */
public class BugSenseHandler {
    private static final String TAG = "BugSense";

    public static void setup(Context context, String apiKey) {
        Log.i(TAG, "crash reporting set up for " + context.getPackageName());
    }

    public static void readLogs() {
        Log.i(TAG, "the device log is attached to later reports");
    }

    public static void log(String name, Map<String, String> extras, Exception exception) {
        Log.e(TAG, name + " " + extras, exception);
    }
}
