// Stand-in for MoPub's error codes: the two that the custom event reports.
package com.mopub.mobileads;

public enum MoPubErrorCode {
	ADAPTER_CONFIGURATION_ERROR, NETWORK_NO_FILL
}
