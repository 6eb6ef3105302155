// Stand-in for a RevMob fullscreen ad: received a moment after it is made; shown, a dialog holding
// a solid placeholder with the ad's location as its text.
package com.revmob.ads.fullscreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.revmob.RevMobAdsListener;

public class RevMobFullscreen {

	private final Activity activity;
	private final String location;
	private final RevMobAdsListener listener;

	public RevMobFullscreen(Activity activity, String location, final RevMobAdsListener listener) {
		this.activity = activity;
		this.location = location;
		this.listener = listener;
		// Every ad is received here and onRevMobAdNotReceived never comes, unlike RevMob, which
		// fetches each ad from its server and can fail.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onRevMobAdReceived();
			}
		});
	}

	public void show() {
		TextView ad = new TextView(activity);
		ad.setText(location);
		ad.setTextColor(Color.BLACK);
		ad.setBackgroundColor(Color.rgb(0xF2, 0xB1, 0x34));
		ad.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				listener.onRevMobAdClicked();
			}
		});
		Dialog dialog = new Dialog(activity);
		dialog.setContentView(ad);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialogInterface) {
				listener.onRevMobAdDismiss();
			}
		});
		dialog.show();
		listener.onRevMobAdDisplayed();
	}
}
