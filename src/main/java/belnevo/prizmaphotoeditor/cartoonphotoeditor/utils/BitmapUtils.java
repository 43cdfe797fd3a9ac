/*
 * Decodes images in two passes so that no more pixels are loaded than needed. A bounds-only decode
 * reads the size, sampleSize picks a power-of-two subsampling from it, and a second decode reads
 * the pixels at that reduced size. loadScaledBitmap then scales exactly to a given longest side,
 * while correctOrientation turns a bitmap by the rotation PrizmaActivity.getExifRotation reports
 * for its file.
 */
package belnevo.prizmaphotoeditor.cartoonphotoeditor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import belnevo.prizmaphotoeditor.cartoonphotoeditor.uiActivity.PrizmaActivity;

/**
 * Decoding of the picked or photographed image for CropActivity.
 */
public class BitmapUtils {

    /**
     * Decodes the image through the ContentResolver, scaled down so that neither side exceeds
     * maxSide.
     */
    public static Bitmap loadScaledBitmap(Context context, Uri uri, int maxSide) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass allocates no pixels and only fills in outWidth and outHeight.
        options.inJustDecodeBounds = true;
        decode(context, uri, options);
        options.inSampleSize = sampleSize(options, maxSide, maxSide);
        options.inJustDecodeBounds = false;
        // decode opens a fresh stream for this pass, because the first pass has already used up
        // its own.
        Bitmap bitmap = decode(context, uri, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + uri);
        }
        // Example: a 1000×500 image with maxSide 720 gets sample size 1 (500/2 is below 720), so
        // scale is 0.72 and the result is 720×360. An image already within maxSide gets a scale of
        // 1 or more and is returned unscaled.
        float scale = (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        // The max with 1 keeps a thin side from rounding to zero: 3000×2 at maxSide 720 gives
        // 2×0.24 = 0.48, which rounds to 0 but is kept at 1.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * Decodes the file subsampled by a power of two, to no less than about reqWidth by reqHeight.
     */
    public static Bitmap decodeScaledFile(File file, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // A file that cannot be decoded yields null here rather than an exception.
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * Turns the bitmap upright by the EXIF orientation of the file it came from.
     */
    public static Bitmap correctOrientation(File file, Bitmap bitmap) {
        int rotation = PrizmaActivity.getExifRotation(file.getAbsolutePath());
        if (rotation == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    private static int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        // Doubles only while both halved sides still reach the request, so neither decoded side
        // drops below it. For 4000×3000 at 720×720 it stops at 4 (about 1000×750), since halving
        // again would give 500.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
