/*
 * Adapts RevMob fullscreen ads to MoPub's custom interstitial calls. loadInterstitial needs an
 * Activity, starts the RevMob SDK once per process through a static flag, then creates a
 * fullscreen ad for the configured location. Each RevMob callback is passed on to the matching
 * MoPub listener method. showInterstitial relies on the fullscreen field set by an earlier load
 * that received an Activity.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.fullscreen.RevMobFullscreen;

import java.util.Map;

/**
 * Custom event interstitial that loads and shows RevMob fullscreen ads through MoPub mediation.
 */
class RevmobInterstitial extends CustomEventInterstitial {

    /**
     * Server-extras key naming the RevMob placement; when it is absent, LOCATION_DEFAULT is used.
     */
    public static final String LOCATION_KEY = "location";


    public static final String LOCATION_DEFAULT = "Default";

    // The RevMob SDK is started only once per process.
    static boolean created = false;

    /**
     * Replaced on every successful load and read by showInterstitial.
     */
    RevMobFullscreen fullscreen;
    private String location = LOCATION_DEFAULT;

    /*
     * Creates a RevMob fullscreen ad for the location given in the server extras and forwards
     * its events to the MoPub listener.
     */
    @Override
    protected void loadInterstitial(final Context context, final CustomEventInterstitialListener interstitialListener, final Map<String, Object> localExtras, final Map<String, String> serverExtras) {


        // A non-Activity context fails at once with a configuration error, and no RevMob session
        // or ad is created.
        if(!(context instanceof Activity)){
            // We Need Activity For Show Ad
            interstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }else {
            Activity activity = (Activity)context;

            // For example, extras {"location":"Menu"} select "Menu" and empty extras select
            // "Default"; a key mapped to null passes null through.
            setLocation(serverExtras.containsKey(LOCATION_KEY) ? serverExtras.get(LOCATION_KEY) : LOCATION_DEFAULT);


            // Because the flag is static, later loads in any instance reuse the already started
            // session.
            if(!created) {
                RevMob.start(activity);
                created = true;
            }
            fullscreen  = RevMob.session().createFullscreen(activity, location, new RevMobAdsListener() {
                @Override
                public void onRevMobAdClicked() {
                    Log.d("MoPub", "Revmob interstitial ad clicked.");
                    interstitialListener.onInterstitialClicked();
                }

                @Override
                public void onRevMobAdDismiss() {
                    Log.d("MoPub", "Revmob interstitial ad dismissed.");
                    interstitialListener.onInterstitialDismissed();
                }

                @Override
                public void onRevMobAdDisplayed() {

                    Log.d("MoPub", "Revmob interstitial ad shown.");
                    interstitialListener.onInterstitialShown();
                }

                @Override
                public void onRevMobAdNotReceived(String message) {
                    Log.d("MoPub", "Revmob interstitial ad failed to load.");
                    // Every load failure is reported as no fill, and the RevMob message is only
                    // logged by omission.
                    interstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
                }

                @Override
                public void onRevMobAdReceived() {
                    Log.d("MoPub", "Revmob interstitial loaded successfully.");
                    interstitialListener.onInterstitialLoaded();
                }

            });
        }
    }

    @Override
    protected void showInterstitial() {
        Log.d("MoPub", "Showing Revmob interstitial ad.");
        // Shows the ad created by the most recent load.
        fullscreen.show();
    }

    @Override
    protected void onInvalidate() { }

    private void setLocation(final String location) {
        this.location = location;
    }
}
