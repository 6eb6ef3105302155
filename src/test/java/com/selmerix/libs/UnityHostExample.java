/*
 * Runs one game session from start to end: the banner, an interstitial cached, shown and
 * dismissed, then the store set up, products fetched, a purchase cancelled, purchases queried and
 * an unknown token consumed, and finally ads removed and the activity destroyed. Each step that
 * answers through a Unity message is awaited in the log before the next step starts, since replies
 * come only after the main looper runs. Values the game would read directly are logged under the
 * tag "Game".
 */
package com.selmerix.libs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

// Does Unity's part, the host that loads this plug-in: launches PlayStoreActivity against a stand-in
// store and calls the plug-in as the game's scripts would. The game's side reads "Unity" in the log.
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void play() throws Exception {
		// Sends the Robolectric log to standard output, so the whole exchange, Unity messages
		// included, can be read after a run.
		ShadowLog.stream = System.out;
		Application application = RuntimeEnvironment.getApplication();
		Map<String, String> prices = new HashMap<String, String>();
		prices.put("coins_100", "$0.99");
		prices.put("coins_500", "$3.99");
		shadowOf(application).setComponentNameAndServiceForBindService(
			new ComponentName("com.android.vending", "InAppBillingService"), new InAppBillingService(application, prices));
		ActivityController<PlayStoreActivity> controller = Robolectric.buildActivity(PlayStoreActivity.class).setup();
		final PlayStoreActivity activity = controller.get();

		MopubBanner.Setup("banner-320x50", "banner-728x90");
		MopubBanner.CreateBanner(activity, 0.5f, 1f);

		MopubInterstitial.createAds(activity, "Ads", "interstitial");
		MopubInterstitial.cacheInterstitial(activity);
		UnityLog.await("Ads.OnChartBoostInterstitialCached");
		Log.i("Game", "hasCachedInterstitial: " + MopubInterstitial.hasCachedInterstitial());
		MopubInterstitial.showInterstitial(activity);
		ShadowDialog.getLatestDialog().dismiss();
		UnityLog.await("Ads.OnChartBoostInterstitialDimissed");

		activity.setupStore("Store");
		// canMakePayments turns true only once the service connection lands, so the test polls it
		// before fetching.
		UnityLog.until(activity::canMakePayments);
		Log.i("Game", "canMakePayments: " + activity.canMakePayments());
		activity.fetchProducts("[\"coins_100\",\"coins_500\"]");
		UnityLog.await("Store.OnProductsFetched");
		activity.purchase("coins_100");
		UnityLog.until(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
		// The player backs out: a cancelled result with response code 1 under request code 1001.
		shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		activity.queryPurchases(null);
		UnityLog.await("Store.OnPurchasesQueried");
		// No purchase carries this token, so consuming it reports failure.
		activity.consume("unknown-token");
		UnityLog.await("Store.OnConsumed");

		MopubBanner.RemoveAds(activity);
		controller.destroy();
	}
}
