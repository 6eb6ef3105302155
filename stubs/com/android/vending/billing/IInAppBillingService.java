// Stand-in for the Play Store's in-app billing interface (API 3), as the plug-in calls it.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {

		// The service runs in the same process here, so its binder is the service itself.
		public static IInAppBillingService asInterface(IBinder service) {
			// Unlike the AIDL-generated Stub, this makes no proxy, so other binders throw.
			return (IInAppBillingService) service;
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
