// Stand-in for Google Mobile Ads' banner AdView (the SDK can't be had here): an empty container that
// keeps its ad unit id and is never filled.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** No ad ever arrives here. */
    public void loadAd(AdRequest adRequest) {
    }

    /** Pauses the banner. */
    public void b() {
    }

    /** Destroys the banner. */
    public void c() {
    }
}
