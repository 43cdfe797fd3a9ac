// Stand-in for Facebook Audience Network's AdListener (the SDK can't be had here).
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    /** The ad loaded. */
    void a(Ad ad);

    /** The ad was clicked. */
    void b(Ad ad);

    /** The ad logged an impression. */
    void c(Ad ad);
}
