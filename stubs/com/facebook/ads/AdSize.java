// Stand-in for Facebook Audience Network's AdSize (the SDK can't be had here).
package com.facebook.ads;

public final class AdSize {

    /** The 50 dp high banner. */
    public static final AdSize c = new AdSize();
}
