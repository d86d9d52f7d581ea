package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the BugSense crash-report library, which no registry serves: it sends nothing and
 * only writes to the log.
 */
public class BugSenseHandler {

	private static final String TAG = "BugSense";

	public static void initAndStartSession(Context context, String apiKey) {
		Log.i(TAG, "session started");
	}

	public static void sendEvent(String event) {
		Log.i(TAG, event);
	}

	public static void sendException(Exception exception) {
		Log.e(TAG, "exception", exception);
	}
}
