/*
 * Tests PlayStoreActivity's billing calls against the InAppBillingService stub, which the shadow
 * application returns when the activity binds the Play Store's billing component. start registers
 * the stub or leaves it out, builds the activity, and idles the main looper so the binding can
 * complete. It then names "Store" as the Unity object that prefixes every reply. Replies are read
 * from the "Unity" log through UnityLog, and the stub sells two SKUs, gold and silver, in that
 * order.
 */
package com.selmerix.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayStoreActivityTest {

	Application application;
	InAppBillingService store;
	ActivityController<PlayStoreActivity> controller;
	PlayStoreActivity activity;

	@Before
	public void setUp() {
		application = RuntimeEnvironment.getApplication();
		Map<String, String> prices = new LinkedHashMap<String, String>();
		prices.put("gold", "$1.99");
		prices.put("silver", "$0.99");
		store = new InAppBillingService(application, prices);
	}

	private void start(boolean storeAnswers) {
		if (storeAnswers) {
			// Without this registration the activity gets no store, so canMakePayments stays
			// false, as the no-store test expects.
			shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "InAppBillingService"), store);
		}
		controller = Robolectric.buildActivity(PlayStoreActivity.class).setup();
		activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		activity.setupStore("Store");
	}

	// The JSON that a Unity message carries: Store.Method({...})
	private static JSONObject argument(String message) throws Exception {
		// For Store.OnPurchase({"id":"gold"}) the substring starts after the first "(" and drops
		// the last character, the closing ")", leaving {"id":"gold"}.
		return new JSONObject(message.substring(message.indexOf('(') + 1, message.length() - 1));
	}

	@Test
	public void startingBindsTheStoreAndDestroyingUnbindsIt() {
		start(true);
		assertTrue(activity.canMakePayments());
		controller.destroy();
		assertTrue(shadowOf(application).getUnboundServiceConnections().contains(activity.mServiceConn));
	}

	@Test
	public void withNoStoreNothingCanBePaidAndFetchingFails() throws Exception {
		start(false);
		assertFalse(activity.canMakePayments());
		activity.fetchProducts("[\"gold\"]");
		UnityLog.await("Store.OnProductsFetchedError(");
	}

	@Test
	public void fetchProductsSendsThePriceOfEachSkuThatTheStoreSells() throws Exception {
		start(true);
		activity.fetchProducts("[\"gold\",\"bronze\",\"silver\"]");
		// bronze has no price in the stub and is left out; gold and silver keep the order of the
		// request.
		assertEquals("Store.OnProductsFetched({\"gold\":\"$1.99\",\"silver\":\"$0.99\"})", UnityLog.await("Store.OnProductsFetched("));
	}

	@Test
	public void aPaidPurchaseIsSentWithItsDataAndSignatureAndACancelledOneEmpty() throws Exception {
		start(true);
		activity.purchase("gold");
		// purchase starts the buy intent later, so the test runs the looper until the activity has
		// sent an intent sender request.
		UnityLog.until(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
		ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
		assertEquals(1001, request.requestCode);
		request.send();
		// Sending the request opens the stub's purchase screen, whose sku:gold URI has gold as its
		// scheme-specific part.
		assertEquals("gold", shadowOf(application).getNextStartedActivity().getData().getSchemeSpecificPart());

		// pay records gold as owned and returns the result intent with signed purchase data, which
		// is handed to the activity under request code 1001.
		Intent paid = store.pay("gold");
		shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_OK, paid);
		JSONObject purchase = argument(UnityLog.await("Store.OnPurchase("));
		assertEquals("gold", purchase.getString("id"));
		// The data arrives parsed into a JSON object, while the signature stays a string.
		assertEquals(paid.getStringExtra("INAPP_PURCHASE_DATA"), purchase.getJSONObject("data").toString());
		assertEquals(paid.getStringExtra("INAPP_DATA_SIGNATURE"), purchase.getString("sign"));

		shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		// A cancelled purchase still answers Unity, with an empty argument.
		UnityLog.await("Store.OnPurchase()");
	}

	@Test
	public void consumeShowsProgressWhileItRemovesAnOwnedPurchase() throws Exception {
		start(true);
		String token = new JSONObject(store.pay("gold").getStringExtra("INAPP_PURCHASE_DATA")).getString("purchaseToken");
		activity.consume(token);
		final Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		UnityLog.await("Store.OnConsumed(1)");
		// OnConsumed(1) reports success; the dialog is hidden by a later UI-thread call, so the
		// test waits for it to close.
		UnityLog.until(() -> !progress.isShowing());

		activity.consume(token);
		// The first consume removed the purchase, so the stub answers ITEM_NOT_OWNED and Unity
		// gets 0.
		UnityLog.await("Store.OnConsumed(0)");
	}

	@Test
	public void queryPurchasesSendsWhatIsOwnedInOrder() throws Exception {
		start(true);
		Intent gold = store.pay("gold");
		Intent silver = store.pay("silver");
		activity.queryPurchases(null);
		JSONObject owned = argument(UnityLog.await("Store.OnPurchasesQueried("));
		// The stub keeps purchases in the order they were paid, and ids, datas and signs line up
		// by index.
		assertEquals("[\"gold\",\"silver\"]", owned.getJSONArray("ids").toString());
		assertEquals("[" + gold.getStringExtra("INAPP_PURCHASE_DATA") + "," + silver.getStringExtra("INAPP_PURCHASE_DATA") + "]", owned.getJSONArray("datas").toString());
		// The expected signatures go through JSONArray too, so any character it escapes is escaped
		// alike on both sides.
		assertEquals(new JSONArray(List.of(gold.getStringExtra("INAPP_DATA_SIGNATURE"), silver.getStringExtra("INAPP_DATA_SIGNATURE"))).toString(), owned.getJSONArray("signs").toString());
	}
}
