/*
 * Stand-in for Google Mobile Ads' ad request and its builder, an ad service that isn't rebuilt
 * here: it carries nothing and asks for nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static final String DEVICE_ID_EMULATOR = "emulator";

	public static class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
