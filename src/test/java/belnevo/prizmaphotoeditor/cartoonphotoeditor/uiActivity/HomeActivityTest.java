/*
 * Exercises the home screen's buttons through the intents they start and, where a result comes
 * back, through the CropActivity that follows. A camera photo must arrive upright and replace any
 * earlier pick, and a gallery pick must arrive at its own size. A cancelled or empty camera result
 * must be handled, and the privacy, more, rate and share buttons must all name this package. The
 * last test checks that the banners take their ids from AdConfig.
 */
package belnevo.prizmaphotoeditor.cartoonphotoeditor.uiActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import belnevo.prizmaphotoeditor.cartoonphotoeditor.Host;
import belnevo.prizmaphotoeditor.cartoonphotoeditor.R;
import belnevo.prizmaphotoeditor.cartoonphotoeditor.utils.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * JUnit makes a new instance for each test, so every test starts from a freshly set-up screen.
     */
    private final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

    private Intent click(int id) {
        home.findViewById(id).performClick();
        // Takes the next started intent off Robolectric's queue, so consecutive clicks each see
        // their own intent.
        return shadowOf(home).getNextStartedActivity();
    }

    private CropActivity cameraPhoto() throws Exception {
        Intent camera = click(R.id.camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // The camera is told to write to a content URI under this package's .provider authority,
        // not to a file path.
        assertEquals(home.getPackageName() + ".provider", output.getAuthority());
        // The camera app writes, through that URI, a landscape photo, red left and blue right, that
        // EXIF says to turn by 90 degrees clockwise.
        File photo = Host.image(new File(home.getCacheDir(), "camera.jpg"), 300, 200, Color.RED, Color.BLUE);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        // Writing the JPEG through the content resolver puts it at the URI the app handed to the
        // camera.
        try (OutputStream out = home.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(photo.toPath()));
        }
        // The result carries no data intent, so the photo can only be found through the URI that
        // was sent out.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        return Host.next(home, CropActivity.class);
    }

    @Test
    public void cameraPhotoOpensInCropUpright() throws Exception {
        Bitmap upright = cameraPhoto().bitmap;
        // A 90-degree turn swaps the sides, so 300×200 becomes 200×300 and the red left half
        // becomes the top.
        assertEquals(200, upright.getWidth());
        assertEquals(300, upright.getHeight());
        int top = upright.getPixel(100, 30);
        int bottom = upright.getPixel(100, 270);
        // The loose bounds allow for JPEG loss in the colours.
        assertTrue(Color.red(top) > 200 && Color.blue(top) < 50);
        assertTrue(Color.blue(bottom) > 200 && Color.red(bottom) < 50);
    }

    @Test
    public void cameraAfterAnEarlierCropOpensTheNewPhoto() throws Exception {
        AdConfig.selectedImageUri = Uri.fromFile(Host.image(
                new File(Environment.getExternalStorageDirectory(), "tmpo.jpg"), 50, 50, Color.BLUE));
        // A height of 300 rather than 50 shows that the leftover pick was not opened in place of
        // the photo.
        assertEquals(300, cameraPhoto().bitmap.getHeight());
    }

    @Test
    public void cameraWithoutAPhotoGoesBackHome() {
        // Answers OK without writing anything to the output URI.
        shadowOf(home).receiveResult(click(R.id.camera), Activity.RESULT_OK, null);
        CropActivity crop = Host.next(home, CropActivity.class);
        assertEquals("Unable To load Image", ShadowToast.getTextOfLatestToast());
        Host.next(crop, HomeActivity.class);
    }

    @Test
    public void cancelledCameraStaysHome() {
        Intent camera = click(R.id.camera);
        shadowOf(home).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }

    @Test
    public void galleryPickOpensInCrop() throws Exception {
        Intent pick = click(R.id.gallery);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = Host.image(new File(home.getCacheDir(), "picked.jpg"), 120, 80, Color.GREEN);
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        CropActivity crop = Host.next(home, CropActivity.class);
        assertEquals(120, crop.bitmap.getWidth());
        assertEquals(80, crop.bitmap.getHeight());
    }

    @Test
    public void privacyShowsThePolicyForThisPackage() {
        home.findViewById(R.id.privacy).performClick();
        PrivacyActivity privacy = Host.next(home, PrivacyActivity.class);
        WebView webView = privacy.findViewById(R.id.webView);
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("?a=" + home.getPackageName()));
        privacy.onBackPressed();
        Host.next(privacy, HomeActivity.class);
    }

    @Test
    public void linksNameThisPackage() {
        Intent more = click(R.id.more);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().endsWith("?a=" + home.getPackageName()));
        assertEquals("market://details?id=" + home.getPackageName(), click(R.id.rate).getDataString());
        Intent chooser = click(R.id.share);
        // The share button starts a chooser, and the text/plain send intent it offers sits inside
        // it as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + home.getPackageName()));
    }

    @Test
    public void bannersCarryTheFetchedIds() {
        AdConfig.admobBannerId = "fetched-banner";
        // A second screen is built after the id is set, because the field's screen created its
        // banner before that.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LinearLayout last = home.findViewById(R.id.last);
        assertEquals("fetched-banner", ((AdView) last.getChildAt(0)).getAdUnitId());
        LinearLayout facebook = home.findViewById(R.id.banner_container);
        assertTrue(facebook.getChildAt(0) instanceof com.facebook.ads.AdView);
    }
}
