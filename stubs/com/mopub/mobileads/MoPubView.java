// Stand-in for MoPub's banner view: loadAd shows a placeholder ad, a solid view with the ad unit's id.
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MoPubView extends FrameLayout {

	private String adUnitId;

	public MoPubView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	// The placeholder loads at once, so no request can time out.
	public void setTimeout(int milliseconds) {
	}

	public void loadAd() {
		TextView ad = new TextView(getContext());
		ad.setText(adUnitId);
		ad.setTextColor(Color.WHITE);
		ad.setBackgroundColor(Color.rgb(0x1E, 0x5A, 0xA8));
		removeAllViews();
		addView(ad);
	}
}
