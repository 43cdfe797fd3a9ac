// Stand-in for Google Mobile Ads' InterstitialAd (the SDK can't be had here): it never loads, so
// it is never shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Whether an ad is loaded: never here. */
    public boolean a() {
        return false;
    }

    /** Whether an ad is loading: never here. */
    public boolean b() {
        return false;
    }

    public void loadAd(AdRequest adRequest) {
    }

    /** Shows the ad; with none loaded, nothing happens. */
    public void c() {
    }
}
