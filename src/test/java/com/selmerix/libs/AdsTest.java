/*
 * Checks the banner and interstitial helpers inside a PlayStoreActivity built by Robolectric.
 * Their static views are nulled before each test so nothing from an earlier activity carries over.
 * Setup passes the phone and tablet ad units, which the stub banner shows as its text. The banner
 * helper finds the layout and the banner by their ids and checks that the banner is the layout's
 * only child, with the expected gravity and ad unit.
 */
package com.selmerix.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mopub.mobileads.MoPubView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	PlayStoreActivity activity;

	@Before
	public void setUp() {
		MopubBanner.adBanner = null;
		MopubInterstitial.mInterstitial = null;
		activity = Robolectric.buildActivity(PlayStoreActivity.class).setup().get();
		MopubBanner.Setup("small-unit", "large-unit");
	}

	private MoPubView banner(int gravity, String adUnit) {
		RelativeLayout layout = activity.findViewById(MopubBanner.layoutId);
		MoPubView banner = activity.findViewById(MopubBanner.bannerViewId);
		assertSame(layout, banner.getParent());
		assertEquals(1, layout.getChildCount());
		assertEquals(gravity, layout.getGravity());
		assertEquals(adUnit, ((TextView) banner.getChildAt(0)).getText().toString());
		return banner;
	}

	@Test
	public void aPhoneShowsTheSmallAdUnitWhereTheGameAsks() {
		// The floats place the banner: x 0 gives left and y 1 gives bottom, 0.5 centres on either
		// axis, and x 1 gives right, as the other tests show.
		MopubBanner.CreateBanner(activity, 0f, 1f);
		banner(Gravity.LEFT | Gravity.BOTTOM, "small-unit");
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp")
	public void aTabletShowsTheLargeAdUnit() {
		MopubBanner.CreateBanner(activity, 1f, 0.5f);
		banner(Gravity.RIGHT | Gravity.CENTER_VERTICAL, "large-unit");
	}

	@Test
	public void removeAdsHidesTheBannerAndCreateBannerShowsTheSameOneAgain() {
		MopubBanner.CreateBanner(activity, 0.5f, 0f);
		MoPubView shown = banner(Gravity.CENTER_HORIZONTAL | Gravity.TOP, "small-unit");
		MopubBanner.RemoveAds(activity);
		assertEquals(View.GONE, shown.getVisibility());
		MopubBanner.CreateBanner(activity, 0.5f, 0f);
		// The banner helper also checks that there is exactly one child, so calling CreateBanner
		// again shows the hidden view rather than adding a second one.
		assertSame(shown, banner(Gravity.CENTER_HORIZONTAL | Gravity.TOP, "small-unit"));
		assertEquals(View.VISIBLE, shown.getVisibility());
	}

	@Test
	public void anInterstitialIsCachedThroughRevMobShownAndDismissed() throws Exception {
		MopubInterstitial.createAds(activity, "Ads", "interstitial-unit");
		MopubInterstitial.cacheInterstitial(activity);
		assertEquals("Ads.OnChartBoostInterstitialCached()", UnityLog.await("Ads.OnChartBoostInterstitialCached"));
		assertTrue(MopubInterstitial.hasCachedInterstitial());
		MopubInterstitial.showInterstitial(activity);
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		// Showing spends the cached ad, so another cache is needed before the next show.
		assertFalse(MopubInterstitial.hasCachedInterstitial());
		ad.dismiss();
		assertEquals("Ads.OnChartBoostInterstitialDimissed()", UnityLog.await("Ads.OnChartBoostInterstitialDimissed"));
	}
}
