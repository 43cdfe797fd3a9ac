// Stand-in for Google Mobile Ads' AdSize (the SDK can't be had here).
package com.google.android.gms.ads;

public final class AdSize {

    /** The smart banner size. */
    public static final AdSize g = new AdSize();
}
