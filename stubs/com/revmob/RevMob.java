// Stand-in for the RevMob SDK's session: it makes placeholder fullscreen ads, fetched from no server.
package com.revmob;

import android.app.Activity;

import com.revmob.ads.fullscreen.RevMobFullscreen;

public class RevMob {

	private static RevMob session;

	public static RevMob start(Activity activity) {
		session = new RevMob();
		return session;
	}

	public static RevMob session() {
		return session;
	}

	public RevMobFullscreen createFullscreen(Activity activity, String location, RevMobAdsListener listener) {
		return new RevMobFullscreen(activity, location, listener);
	}
}
