/*
 * Tests BitmapUtils' two decoders on solid JPEGs written to the cache directory. One decoder fits
 * the longer side to a limit without enlarging; the other subsamples but never goes below the
 * requested size.
 */
package belnevo.prizmaphotoeditor.cartoonphotoeditor.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import belnevo.prizmaphotoeditor.cartoonphotoeditor.Host;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loadScaledBitmapFitsTheLongerSideAndNeverEnlarges() throws Exception {
        Uri big = Uri.fromFile(Host.image(new File(context.getCacheDir(), "big.jpg"), 2000, 1000, Color.RED));
        // 2000×1000 with limit 500: the width becomes 500 and the height 1000 × 500 / 2000 = 250.
        Bitmap scaled = BitmapUtils.loadScaledBitmap(context, big, 500);
        assertEquals(500, scaled.getWidth());
        assertEquals(250, scaled.getHeight());
        Uri small = Uri.fromFile(Host.image(new File(context.getCacheDir(), "small.jpg"), 100, 50, Color.RED));
        // 100×50 is already within 500, so it keeps width 100.
        assertEquals(100, BitmapUtils.loadScaledBitmap(context, small, 500).getWidth());
    }

    @Test
    public void decodeScaledFileSubsamplesToNoLessThanAsked() throws Exception {
        File photo = Host.image(new File(context.getCacheDir(), "photo.jpg"), 1600, 1200, Color.RED);
        // 1600×1200 asked for 400×400: a factor of 2 gives 800×600, while 4 would give 1200 / 4 =
        // 300 < 400, so 2 is the largest that keeps both sides at or above the request.
        Bitmap decoded = BitmapUtils.decodeScaledFile(photo, 400, 400);
        assertEquals(800, decoded.getWidth());
        assertEquals(600, decoded.getHeight());
    }
}
