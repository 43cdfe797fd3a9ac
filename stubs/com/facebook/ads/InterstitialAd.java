// Stand-in for Facebook Audience Network's InterstitialAd (the SDK can't be had here): it never
// loads, so it is never shown.
package com.facebook.ads;

import android.content.Context;

import java.util.EnumSet;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd(EnumSet<CacheFlag> flags) {
    }

    /** Destroys the ad. */
    public void a() {
    }

    /** Whether an ad is loaded: never here. */
    public boolean b() {
        return false;
    }

    /** Shows the ad; with none loaded, nothing happens. */
    public void c() {
    }
}
