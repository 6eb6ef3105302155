// Stand-in for the Play Store's billing service (API 3's keys and response codes). It answers unpaid:
// nothing is bought but through pay(sku), which only a test calls.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class InAppBillingService extends IInAppBillingService.Stub {

	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	private final Context context;
	private final Map<String, String> pricesBySku;
	// sku -> {purchase token, purchase data, signature}
	private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
	private final KeyPair keys;

	public InAppBillingService(Context context, Map<String, String> pricesBySku) {
		this.context = context;
		this.pricesBySku = pricesBySku;
		try {
			// Signatures here come from a key made per instance, whereas the Play Store signs with
			// a key tied to the app in the Play Console.
			keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Ignores version, package and type; each priced SKU gives only productId and price, while the
	 * Play Store's details also carry title and description.
	 */
	public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			if (pricesBySku.containsKey(sku)) {
				details.add(new JSONObject(Map.of("productId", sku, "price", pricesBySku.get(sku))).toString());
			}
		}
		Bundle result = response(BILLING_RESPONSE_RESULT_OK);
		result.putStringArrayList("DETAILS_LIST", details);
		return result;
	}

	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		if (!pricesBySku.containsKey(sku)) {
			return response(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE);
		}
		if (owned.containsKey(sku)) {
			return response(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED);
		}
		Intent purchaseScreen = new Intent("com.android.vending.billing.PURCHASE", Uri.fromParts("sku", sku, null)).setPackage("com.android.vending");
		Bundle result = response(BILLING_RESPONSE_RESULT_OK);
		result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchaseScreen, PendingIntent.FLAG_IMMUTABLE));
		return result;
	}

	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (Map.Entry<String, String[]> purchase : owned.entrySet()) {
			if (purchase.getValue()[0].equals(purchaseToken)) {
				owned.remove(purchase.getKey());
				return BILLING_RESPONSE_RESULT_OK;
			}
		}
		return BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
	}

	/**
	 * Returns every owned purchase at once and ignores continuationToken, while the Play Store can
	 * split a long list and return INAPP_CONTINUATION_TOKEN for the rest.
	 */
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> skus = new ArrayList<String>(), datas = new ArrayList<String>(), signatures = new ArrayList<String>();
		for (Map.Entry<String, String[]> purchase : owned.entrySet()) {
			skus.add(purchase.getKey());
			datas.add(purchase.getValue()[1]);
			signatures.add(purchase.getValue()[2]);
		}
		Bundle result = response(BILLING_RESPONSE_RESULT_OK);
		result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", datas);
		result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return result;
	}

	// The player pays on the purchase screen: records the purchase and returns what the screen hands back.
	public synchronized Intent pay(String sku) throws Exception {
		String token = UUID.randomUUID().toString();
		String data = new JSONObject().put("productId", sku).put("purchaseToken", token).put("purchaseState", 0).toString();
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(keys.getPrivate());
		signer.update(data.getBytes("UTF-8"));
		String signature = Base64.getEncoder().encodeToString(signer.sign());
		owned.put(sku, new String[] { token, data, signature });
		return new Intent().putExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK).putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", signature);
	}

	private static Bundle response(int code) {
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", code);
		return result;
	}
}
