// Stand-in for the support library's BitmapCompat (served only as an AAR): hands on to the
// platform.
package android.support.v4.graphics;

import android.graphics.Bitmap;

public class BitmapCompat {

    public static int getAllocationByteCount(Bitmap bitmap) {
        return bitmap.getAllocationByteCount();
    }
}
