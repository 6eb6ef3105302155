package com.selmerix.libs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;

// What the game's side receives: the Unity messages in the log, waited for while the main looper runs.
public class UnityLog {

	public static void until(BooleanSupplier done) throws InterruptedException {
		// Gives up after 10 seconds and checks every 10 ms; each pass runs main-looper tasks so
		// posted callbacks can arrive.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	// The first message that starts with the prefix, e.g. "Store.OnConsumed(", once it has come.
	public static String await(String prefix) throws InterruptedException {
		until(() -> find(prefix) != null);
		// Searched again because until only yields a boolean.
		return find(prefix);
	}

	private static String find(String prefix) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			if (item.msg.startsWith(prefix)) {
				return item.msg;
			}
		}
		return null;
	}
}
