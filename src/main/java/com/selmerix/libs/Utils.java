/*
 * Shows and hides one progress dialog on the activity's UI thread, keeping it in a static field
 * between the two calls.
 */
package com.selmerix.libs;

import android.app.Activity;
import android.app.ProgressDialog;

public class Utils {

	static ProgressDialog progress = null;

	public static void ShowProgress(final String title, final String message, final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				progress = ProgressDialog.show(activity, title, message);
			}
		});
	}

	public static void HideProgress(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// A hide with no dialog shown, or a repeated hide, does nothing.
				if (progress != null) {
					progress.dismiss();
					progress = null;
				}
			}
		});
	}
}
