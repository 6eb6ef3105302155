// Stand-in for MoPub's interstitial: its ad server answers every ad unit with the RevMob custom event.
package com.mopub.mobileads;

import android.app.Activity;

import java.util.HashMap;

public class MoPubInterstitial {

	public interface InterstitialAdListener {
		void onInterstitialLoaded(MoPubInterstitial interstitial);
		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
		void onInterstitialShown(MoPubInterstitial interstitial);
		void onInterstitialClicked(MoPubInterstitial interstitial);
		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	private final Activity activity;
	private InterstitialAdListener listener;
	private CustomEventInterstitial customEvent;
	private boolean ready;

	/**
	 * adUnitId is ignored here, while MoPub passes it to its ad server to choose the network to
	 * load.
	 */
	public MoPubInterstitial(Activity activity, String adUnitId) {
		this.activity = activity;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void load() {
		ready = false;
		customEvent = new RevmobInterstitial();
		customEvent.loadInterstitial(activity, new CustomEventInterstitial.CustomEventInterstitialListener() {
			public void onInterstitialLoaded() {
				ready = true;
				listener.onInterstitialLoaded(MoPubInterstitial.this);
			}

			public void onInterstitialFailed(MoPubErrorCode errorCode) {
				listener.onInterstitialFailed(MoPubInterstitial.this, errorCode);
			}

			public void onInterstitialShown() {
				listener.onInterstitialShown(MoPubInterstitial.this);
			}

			public void onInterstitialClicked() {
				listener.onInterstitialClicked(MoPubInterstitial.this);
			}

			public void onInterstitialDismissed() {
				listener.onInterstitialDismissed(MoPubInterstitial.this);
			}
		}, new HashMap<String, Object>(), new HashMap<String, String>());
	}

	public void show() {
		if (ready) {
			ready = false;
			customEvent.showInterstitial();
		}
	}

	public boolean isReady() {
		return ready;
	}
}
