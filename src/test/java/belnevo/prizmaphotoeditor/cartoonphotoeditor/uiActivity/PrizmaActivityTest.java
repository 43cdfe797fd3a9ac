/*
 * Robolectric tests for PrizmaActivity, the filter editor. Before each test a 200×100 red JPEG is
 * written to external storage, and the editor is opened with its file URI; the test then waits
 * until processedBitmap is set. Tests tap items of the filter strip gridview1, check the filtered
 * picture and the loader, and force network failure by pointing a proxy at a closed port. They
 * also count taps until the ad toast appears and follow the back, done and share navigation.
 */
package belnevo.prizmaphotoeditor.cartoonphotoeditor.uiActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;

import belnevo.prizmaphotoeditor.cartoonphotoeditor.Host;
import belnevo.prizmaphotoeditor.cartoonphotoeditor.R;

@RunWith(RobolectricTestRunner.class)
public class PrizmaActivityTest {
    private PrizmaActivity prizma;

    @Before
    public void croppedImage() throws Exception {
        // A 2:1 image, so later checks can tell from the ratio whether the aspect survived.
        File crop = Host.image(new File(Environment.getExternalStorageDirectory(), "tmpo.jpg"), 200, 100, Color.RED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrizmaActivity.class)
                .putExtra("image", Uri.fromFile(crop) + "");
        prizma = Robolectric.buildActivity(PrizmaActivity.class, intent).setup().get();
        Host.waitFor(() -> prizma.processedBitmap != null);
    }

    /**
     * Clicks the strip's child view at that position; each child's click is reported to the
     * activity as an item click at that position.
     */
    private void tapFilter(int position) {
        ((ViewGroup) prizma.findViewById(R.id.gridview1)).getChildAt(position).performClick();
    }

    /**
     * Port 0 lets the system pick a free port; the socket closes at the end of the try, so the
     * proxy named for this scheme points at a port where nothing listens and connections through
     * it are refused.
     */
    private static void unreachable(String scheme) throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    @Test
    public void filterShowsTheServicesResultWithoutThePad() throws Exception {
        Host.server();
        unreachable("http"); // the photo goes to the filter service over HTTPS alone
        Bitmap before = prizma.gpuImageView.getGPUImage().getBitmapWithFilterApplied();
        // The unfiltered picture is still red before any filter runs.
        assertTrue(Color.red(before.getPixel(0, 0)) > 200);
        tapFilter(0);
        View progress = prizma.findViewById(R.id.progressloader);
        // The loader shows as soon as the tap is handled and must be hidden again once the result
        // arrives.
        assertEquals(View.VISIBLE, progress.getVisibility());
        Host.waitFor(() -> progress.getVisibility() == View.GONE);
        Bitmap shown = prizma.gpuImageView.getGPUImage().getBitmapWithFilterApplied();
        // The grey of pure red, within a margin for JPEG.
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        for (int channel : new int[] {Color.red(pixel), Color.green(pixel), Color.blue(pixel)}) {
            // 76 is about 0.299 × 255, the Rec. 601 luma weight of pure red; ±6 absorbs JPEG
            // error.
            assertEquals(76, channel, 6);
        }
        // The result keeps the source's 2:1 aspect; padding added to the picture would change this
        // ratio.
        assertEquals(2.0, (double) shown.getWidth() / shown.getHeight(), 0.1);
    }

    @Test
    public void imageUriOpensTheEditorToo() throws Exception {
        // The same file URI under the other extra name the editor accepts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrizmaActivity.class)
                .putExtra("ImageUri", prizma.getIntent().getStringExtra("image"));
        PrizmaActivity editor = Robolectric.buildActivity(PrizmaActivity.class, intent).setup().get();
        Host.waitFor(() -> editor.processedBitmap != null);
        assertEquals(2.0, (double) editor.processedBitmap.getWidth() / editor.processedBitmap.getHeight(), 0.1);
    }

    @Test
    public void unreachableServerToasts() throws Exception {
        // The filter request fails at the HTTPS proxy, which must give the connection toast and
        // hide the loader.
        unreachable("https");
        tapFilter(3);
        Host.waitFor(() -> "Please Check Internet Connection !!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, prizma.findViewById(R.id.progressloader).getVisibility());
    }

    @Test
    public void everyTenthTapShowsAds() throws Exception {
        // With HTTPS unreachable no tap reaches a service, so only the tap count matters.
        unreachable("https");
        for (int tap = 1; tap < 10; tap++) {
            tapFilter(tap);
        }
        assertFalse(ShadowToast.showedToast("Showing Ads..."));
        // The tenth tap shows ads; positions 1 to 10 need at least eleven items in the strip.
        tapFilter(10);
        assertTrue(ShadowToast.showedToast("Showing Ads..."));
    }

    @Test
    public void filterIconHidesTheStripAndBackReturnsHome() {
        prizma.findViewById(R.id.ic_back_filter).performClick();
        assertEquals(View.GONE, prizma.findViewById(R.id.gridview1).getVisibility());
        assertEquals(View.GONE, prizma.findViewById(R.id.ic_back_filter).getVisibility());
        prizma.findViewById(R.id.back).performClick();
        Host.next(prizma, HomeActivity.class);
    }

    @Test
    public void doneSavesTheImageAndOpensShare() {
        prizma.findViewById(R.id.done).performClick();
        ShareActivity share = Host.next(prizma, ShareActivity.class);
        File saved = new File(share.getIntent().getStringExtra("path"));
        assertEquals("0", share.getIntent().getStringExtra("isfrommain"));
        // For example img_01012026_1200.jpg: eight digits, underscore, four digits.
        assertTrue(saved.getName().matches("img_\\d{8}_\\d{4}\\.jpg"));
        // Saved into the folder named by R.string.folder_name directly under external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), prizma.getString(R.string.folder_name)),
                saved.getParentFile());
        assertTrue(saved.length() > 0);
    }
}
