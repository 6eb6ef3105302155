// Stand-in for the RevMob SDK's ad listener.
package com.revmob;

public interface RevMobAdsListener {
	void onRevMobAdClicked();
	void onRevMobAdDismiss();
	void onRevMobAdDisplayed();
	void onRevMobAdNotReceived(String message);
	void onRevMobAdReceived();
}
