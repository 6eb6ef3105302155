// Stand-in for MoPub's base class of a mediated interstitial network (a custom event).
package com.mopub.mobileads;

import android.content.Context;

import java.util.Map;

public abstract class CustomEventInterstitial {

	public interface CustomEventInterstitialListener {
		void onInterstitialLoaded();
		void onInterstitialFailed(MoPubErrorCode errorCode);
		void onInterstitialShown();
		void onInterstitialClicked();
		void onInterstitialDismissed();
	}

	protected abstract void loadInterstitial(Context context, CustomEventInterstitialListener interstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras);

	protected abstract void showInterstitial();

	protected abstract void onInvalidate();
}
