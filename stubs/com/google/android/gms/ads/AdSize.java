// Stand-in for Google's ad SDK: the banner sizes the app names.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();
	public static final AdSize LARGE_BANNER = new AdSize();
}
