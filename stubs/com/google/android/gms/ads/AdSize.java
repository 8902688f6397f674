// Stand-in for the ad service's banner size: only the constant Digitimer5 uses.
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
