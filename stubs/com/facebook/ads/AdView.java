// Stand-in for Facebook Audience Network's banner AdView (the SDK can't be had here): an empty
// container that is never filled.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
    }

    /** Loads the banner: no ad ever arrives here. */
    public void a() {
    }

    /** Destroys the banner. */
    public void b() {
    }
}
