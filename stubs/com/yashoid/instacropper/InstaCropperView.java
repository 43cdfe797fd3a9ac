// Stand-in for the InstaCropper library's InstaCropperView (no served package): it shows the whole
// image and crops that area, scaled to the measure specs it is given.
package com.yashoid.instacropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class InstaCropperView extends ImageView {
    private Bitmap image;

    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    public InstaCropperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImageUri(Uri uri) {
        image = decode(uri);
        setImageBitmap(image);
    }

    /** Hands the callback the shown area at the size that the specs ask for, or null when the image can't be read. */
    public void crop(int widthSpec, int heightSpec, BitmapCallback callback) {
        if (image == null) {
            callback.onBitmapReady(null);
            return;
        }
        int width = size(widthSpec, image.getWidth());
        int height = size(heightSpec, Math.round((float) width * image.getHeight() / image.getWidth()));
        callback.onBitmapReady(Bitmap.createScaledBitmap(image, width, height, true));
    }

    private static int size(int spec, int wanted) {
        switch (MeasureSpec.getMode(spec)) {
            case MeasureSpec.EXACTLY:
                return MeasureSpec.getSize(spec);
            case MeasureSpec.AT_MOST:
                return Math.min(MeasureSpec.getSize(spec), wanted);
            default:
                return wanted;
        }
    }

    private Bitmap decode(Uri uri) {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
