/*
 * Wraps a single MoPub interstitial and forwards its loaded and dismissed events to a Unity object
 * through UnitySendMessage. createAds must run first: it builds the interstitial and its listener
 * once, and later calls ignore their new target and ad unit id. cacheInterstitial then loads the
 * ad and showInterstitial shows it. Both are posted to the UI thread, so they run after a
 * createAds posted earlier. hasCachedInterstitial reads readiness directly on the calling thread.
 */
package com.selmerix.libs;

import android.app.Activity;
import android.util.Log;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.unity3d.player.UnityPlayer;

public class MopubInterstitial {
	//
	// Interstitial Ads
	//
	
	static MoPubInterstitial mInterstitial = null;
	
	/**
	 * Target is the name of the Unity game object that receives the messages, each sent with an
	 * empty argument.
	 */
	public static void createAds(final Activity activity,final String target,final String adUnitId) 
	{
		
		
		activity.runOnUiThread(
				new Runnable()
				{
					public void run() {
						
						Log.d("Selmerix", "Create  Interstitial");
						
		        		if (mInterstitial == null) 
		                {
		                    mInterstitial = new MoPubInterstitial(activity, adUnitId);

		                    mInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
		                        @Override
		                        public void onInterstitialLoaded(MoPubInterstitial interstitial) {
		                            UnityPlayer.UnitySendMessage(target, "OnChartBoostInterstitialCached", "");
		                        }

		                        @Override
		                        public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
		                        }

		                        @Override
		                        public void onInterstitialShown(MoPubInterstitial interstitial) {
		                        	
		                        	
		                        }

		                        @Override
		                        public void onInterstitialClicked(MoPubInterstitial interstitial) {
		                        }

		                        @Override
		                        public void onInterstitialDismissed(MoPubInterstitial interstitial) {
		                            UnityPlayer.UnitySendMessage(target, "OnChartBoostInterstitialDimissed", "");
		                        }
		                    });		                   
		                }					
			              
			}
		});
			
	}
	
	public static void cacheInterstitial(final Activity activity) {
		
		
		activity.runOnUiThread(new Runnable (){
			
			public void run() {
				
				// Requires createAds to have run, because mInterstitial stays null until then.
				mInterstitial.load();			
			}
			});
		
    	
    }
	
	public static void showInterstitial(final Activity activity) {
		
		activity.runOnUiThread(new Runnable (){
			
			public void run() {
				
				mInterstitial.show();
			}
			});

    }
    
	/**
	 * Runs on the caller's thread, not through runOnUiThread, and also needs createAds to have
	 * run.
	 */
	public static boolean hasCachedInterstitial(){
		return mInterstitial.isReady();
	}
}
