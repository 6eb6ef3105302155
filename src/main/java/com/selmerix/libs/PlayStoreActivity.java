/*
 * A Unity activity that binds to the Play Store in-app billing service on create and unbinds on
 * destroy. It offers methods for Unity to fetch prices, buy, consume and list owned "inapp" items,
 * all through billing API version 3. Each request runs on a new thread and answers with
 * UnitySendMessage to the object named in setupStore, usually with an empty string on failure.
 * Buying takes two steps: purchase launches the Play buy screen with request code 1001, and
 * onActivityResult reports the outcome as OnPurchase. mService is null until the connection
 * completes and after a disconnect, which canMakePayments exposes.
 */
package com.selmerix.libs;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayStoreActivity extends UnityPlayerNativeActivity {

	/**
	 * Set and cleared only by the connection callbacks below, and read from worker threads.
	 */
	IInAppBillingService mService;
	/**
	 * Replaced on every successful fetch; maps product id to price string.
	 */
	JSONObject prices;
	/**
	 * Stays null until setupStore is called, so it should be set before any request.
	 */
	String storeTarget;


	ServiceConnection mServiceConn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			mService = IInAppBillingService.Stub.asInterface(service);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Bind InApp Billing.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent,
			mServiceConn, BIND_AUTO_CREATE);
	}

	
	// A subclass should call through to the super class's implementation of onActivityResult().
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only 1001 is handled, matching the request code that purchase passes when it starts the
		// buy screen.
		if (requestCode == 1001)
		{
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

			// A cancelled or failed purchase and unparsable data both send an empty OnPurchase.
			if (resultCode == RESULT_OK)
			{
				try {
					JSONObject jo = new JSONObject(purchaseData);

					JSONObject result = new JSONObject();
					// Sends JSON shaped as {"data": purchase object, "sign": signature, "id":
					// productId}.
					result.put("data", jo);
					result.put("sign", dataSignature);
					result.put("id", jo.getString("productId"));

					UnityPlayer.UnitySendMessage(storeTarget, "OnPurchase", result.toString());
				}
				catch (JSONException e) {
					e.printStackTrace();
					UnityPlayer.UnitySendMessage(storeTarget, "OnPurchase", "");
				}
			}
			else
			{
				UnityPlayer.UnitySendMessage(storeTarget, "OnPurchase", "");
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mServiceConn != null) {
			unbindService(mServiceConn);
		}
	}

	public void setupStore(String target) {
		this.storeTarget = target;
	}

	public boolean canMakePayments()
	{
		return mService != null;
	}

	/**
	 * Ids arrive as a JSON array string such as ["a","b"]. If parsing fails, it stops and the
	 * query goes ahead with the ids read so far.
	 */
	public void fetchProducts(String ids)
	{
		ArrayList<String> skuList = new ArrayList<String> ();
		try {
			JSONArray identifiers = new JSONArray(ids);
			for(int i = 0; i < identifiers.length(); ++i) {
				skuList.add(identifiers.getString(i));
			}
		} catch (JSONException e)
		{

		}

		final Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

		Thread thread = new Thread(new Runnable() {
			public void run() { 
				try {
					// Runs off the UI thread because the billing call is a blocking remote call.
					Bundle skuDetails = mService.getSkuDetails(3, getPackageName(), "inapp", querySkus);

					int response = skuDetails.getInt("RESPONSE_CODE");
					// Only response code 0 counts as success; any other code sends
					// OnProductsFetchedError with an empty string, and an exception sends its
					// message.
					if (response == 0) 
					{
						ArrayList<String> responseList  = skuDetails.getStringArrayList("DETAILS_LIST");
						prices = new JSONObject();

						for (String thisResponse : responseList) {
							JSONObject object = new JSONObject(thisResponse);
							String sku = object.getString("productId");
							String price = object.getString("price");
							prices.put(sku, price);
						}

						UnityPlayer.UnitySendMessage(storeTarget, "OnProductsFetched", prices.toString());
					}
					else
					{
						UnityPlayer.UnitySendMessage(storeTarget, "OnProductsFetchedError", "");
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					UnityPlayer.UnitySendMessage(storeTarget, "OnProductsFetchedError", e.getLocalizedMessage());

				}
			} });
		thread.start();
	}
	
	
	/**
	 * productId is captured by the runnable, so it must stay effectively final. A non-zero
	 * response code sends no message at all.
	 */
	public void purchase(String productId)
	{
		Thread thread = new Thread(new Runnable() {
			public void run() { 
				try
				{
					Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), productId, "inapp", "");

					int response = buyIntentBundle.getInt("RESPONSE_CODE");
					if (response == 0)
					{
						PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

						// Uses request code 1001 so that onActivityResult can recognise the
						// result.
						startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					UnityPlayer.UnitySendMessage(storeTarget, "OnPurchase", "");
				}
			}
		});
		thread.start();
	}
	
	/**
	 * The progress indicator is shown before the thread starts and hidden on both the success and
	 * the exception path. Unity gets "1" for response code 0 and "0" otherwise.
	 */
	public void consume(String purchaseToken)
	{
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try
				{
					int response = mService.consumePurchase(3, getPackageName(), purchaseToken);

					if (response == 0)
					{
						UnityPlayer.UnitySendMessage(storeTarget, "OnConsumed", "1");
					}
					else
					{
						UnityPlayer.UnitySendMessage(storeTarget, "OnConsumed", "0");
					}

					Utils.HideProgress(PlayStoreActivity.this);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					UnityPlayer.UnitySendMessage(storeTarget, "OnConsumed", "0");

					Utils.HideProgress(PlayStoreActivity.this);
				}
			}
		});

		Utils.ShowProgress("", "", this);
		thread.start();
	}

	/**
	 * The token is passed straight to the billing call, so a caller pages through results by
	 * sending back the "token" value from the previous answer.
	 */
	public void queryPurchases(String continuationToken)
	{
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", continuationToken);
					int response = ownedItems.getInt("RESPONSE_CODE");

					JSONObject result = new JSONObject();

					// The three lists are sent in the order the service returned them.
					if (response == 0) {
						ArrayList<String> identifiers = new ArrayList<>();
						ArrayList<String> ownedSkus =
							ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
						for (String sku : ownedSkus) {
							identifiers.add(sku);
						}

						ArrayList<String> dataStrings = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
						JSONArray datas = new JSONArray();
						for (String dataString : dataStrings) {
							JSONObject data = new JSONObject(dataString);
							datas.put(data);
						}

						ArrayList<String> signs = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

						String token = ownedItems.getString("INAPP_CONTINUATION_TOKEN");

						result.put("ids", new JSONArray(identifiers));
						result.put("datas", datas);
						result.put("signs", new JSONArray(signs));
						// JSONObject.put with a null value removes the key, so "token" is missing
						// when the service returns no continuation token.
						result.put("token", token);

						UnityPlayer.UnitySendMessage(storeTarget, "OnPurchasesQueried", result.toString());
					}
					else {
						UnityPlayer.UnitySendMessage(storeTarget, "OnPurchasesQueried", "");
					}
				}
				catch (Exception e)
            {
					e.printStackTrace();
					UnityPlayer.UnitySendMessage(storeTarget, "OnPurchasesQueried", "");

				}
			} });
		thread.start();
	}
}
