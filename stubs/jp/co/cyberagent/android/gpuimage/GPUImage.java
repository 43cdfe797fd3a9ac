// Stand-in for GPUImage's GPUImage (a GL renderer, not rebuilt here): it holds the image that its
// view shows, with no filter applied.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImage {
    private Bitmap bitmap;

    public enum ScaleType {
        CENTER_INSIDE
    }

    void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The image as it is shown now. */
    public Bitmap getBitmapWithFilterApplied() {
        return bitmap;
    }

    /** Drops the image. */
    public void deleteImage() {
        bitmap = null;
    }
}
