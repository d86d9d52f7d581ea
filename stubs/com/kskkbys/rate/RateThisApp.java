/*
 * Each start and each optional event adds one to a count kept in private preferences. Once neither
 * "Rate now" nor "No, thanks" has set the opt-out flag, the dialog shows on reaching 10 starts or
 * 3 events, and "Later" clears both counts to zero.
 */
package com.kskkbys.rate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Replacement for the RateThisApp library, which no registry serves. It counts the starts and the
 * optional events (saved records) in preferences and, once either count is high enough, asks for a
 * rating until the player rates or declines.
 */
public class RateThisApp {

	static final int LAUNCH_TIMES_THRESHOLD = 10;
	static final int OPTIONAL_TIMES_THRESHOLD = 3;

	private static final String PREFS_NAME = "RateThisApp";
	private static final String KEY_LAUNCH_TIMES = "rta_launch_times";
	private static final String KEY_OPTIONAL_TIMES = "rta_optional_times";
	private static final String KEY_OPT_OUT = "rta_opt_out";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Counts this start.
	 */
	public static void onStart(Context context) {
		SharedPreferences pref = prefs(context);
		pref.edit().putInt(KEY_LAUNCH_TIMES, pref.getInt(KEY_LAUNCH_TIMES, 0) + 1).commit();
	}

	public static void incrementeOptionalTimes(Context context) {
		SharedPreferences pref = prefs(context);
		pref.edit().putInt(KEY_OPTIONAL_TIMES, pref.getInt(KEY_OPTIONAL_TIMES, 0) + 1).commit();
	}

	private static boolean shouldShowRateDialog(Context context) {
		SharedPreferences pref = prefs(context);
		return !pref.getBoolean(KEY_OPT_OUT, false)
				&& (pref.getInt(KEY_LAUNCH_TIMES, 0) >= LAUNCH_TIMES_THRESHOLD
						|| pref.getInt(KEY_OPTIONAL_TIMES, 0) >= OPTIONAL_TIMES_THRESHOLD);
	}

	public static void showRateDialogIfNeeded(final Context context) {
		if (!shouldShowRateDialog(context)) {
			return;
		}
		new AlertDialog.Builder(context).setTitle("Rate this app")
				.setMessage("If you enjoy this game, would you rate it? Thanks for your support!")
				.setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
								+ context.getPackageName())));
						setOptOut(context);
					}
				}).setNeutralButton("Later", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs(context).edit().remove(KEY_LAUNCH_TIMES).remove(KEY_OPTIONAL_TIMES).commit();
					}
				}).setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setOptOut(context);
					}
				}).create().show();
	}

	private static void setOptOut(Context context) {
		prefs(context).edit().putBoolean(KEY_OPT_OUT, true).commit();
	}
}
