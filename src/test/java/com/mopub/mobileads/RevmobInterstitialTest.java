/*
 * Loads RevmobInterstitial as MoPub would and records every listener callback as a string in
 * calls, so one assertion checks the whole order of events. The first test loads a placed and an
 * unplaced ad from one activity, checks that they share one RevMob session, and then shows and
 * clicks them through the dialogs the RevMob stub opens. The second passes an application context
 * and expects a configuration error before anything starts.
 */
package com.mopub.mobileads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.revmob.RevMob;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RevmobInterstitialTest {

	final List<String> calls = new ArrayList<String>();

	final CustomEventInterstitial.CustomEventInterstitialListener listener = new CustomEventInterstitial.CustomEventInterstitialListener() {
		public void onInterstitialLoaded() {
			calls.add("loaded");
		}

		public void onInterstitialFailed(MoPubErrorCode errorCode) {
			calls.add("failed " + errorCode);
		}

		public void onInterstitialShown() {
			calls.add("shown");
		}

		public void onInterstitialClicked() {
			calls.add("clicked");
		}

		public void onInterstitialDismissed() {
			calls.add("dismissed");
		}
	};

	@Before
	public void resetRevMob() throws Exception {
		// The created flag and RevMob's private static session both outlive a test, so both are
		// reset before each one, the session through reflection.
		RevmobInterstitial.created = false;
		Field session = RevMob.class.getDeclaredField("session");
		session.setAccessible(true);
		session.set(null, null);
	}

	private TextView show(RevmobInterstitial interstitial) {
		interstitial.showInterstitial();
		// The placeholder is the only child of the dialog's content frame, where setContentView
		// put it.
		return (TextView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void theServerLocationIsShownRevMobStartsOnceAndAClickReachesMoPub() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RevmobInterstitial placed = new RevmobInterstitial();
		placed.loadInterstitial(activity, listener, new HashMap<String, Object>(), Collections.singletonMap("location", "level-end"));
		RevMob session = RevMob.session();
		RevmobInterstitial unplaced = new RevmobInterstitial();
		unplaced.loadInterstitial(activity, listener, new HashMap<String, Object>(), new HashMap<String, String>());
		// The second load must reuse the session the first one started.
		assertSame(session, RevMob.session());
		// Each ad reports itself received through a post to the main looper, so idling the looper
		// produces both "loaded" entries.
		shadowOf(Looper.getMainLooper()).idle();

		TextView ad = show(placed);
		assertEquals("level-end", ad.getText().toString());
		ad.performClick();
		// With no location extra, the ad is labelled "Default".
		assertEquals("Default", show(unplaced).getText().toString());
		assertEquals(List.of("loaded", "loaded", "shown", "clicked", "shown"), calls);
	}

	@Test
	public void aContextThatIsNoActivityIsAConfigurationError() {
		RevmobInterstitial interstitial = new RevmobInterstitial();
		interstitial.loadInterstitial(RuntimeEnvironment.getApplication(), listener, new HashMap<String, Object>(), new HashMap<String, String>());
		assertEquals(List.of("failed ADAPTER_CONFIGURATION_ERROR"), calls);
		assertNull(RevMob.session());
		assertNull(interstitial.fullscreen);
	}
}
