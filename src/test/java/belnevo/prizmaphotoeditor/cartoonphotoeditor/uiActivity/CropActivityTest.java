/*
 * Drives the crop screen with a picked 1000×500 image handed over through
 * AdConfig.selectedImageUri. Done must save the crop to tmpo.jpg and open the filter screen with
 * its file URI, and an image that cannot be read must return home with a toast. Both the back
 * image and the back key must also return home.
 */
package belnevo.prizmaphotoeditor.cartoonphotoeditor.uiActivity;

import static org.junit.Assert.assertEquals;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import belnevo.prizmaphotoeditor.cartoonphotoeditor.Host;
import belnevo.prizmaphotoeditor.cartoonphotoeditor.R;
import belnevo.prizmaphotoeditor.cartoonphotoeditor.utils.AdConfig;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi") // a screen 940 px high, so the picked image reaches the cropper wider than 720 px
public class CropActivityTest {
    private CropActivity crop;

    @Before
    public void pickedImage() throws Exception {
        File picked = Host.image(new File(Environment.getExternalStorageDirectory(), "DCIM/big.jpg"), 1000, 500, Color.RED);
        // Set before the screen is built, because CropActivity reads it while it starts.
        AdConfig.selectedImageUri = Uri.fromFile(picked);
        crop = Robolectric.buildActivity(CropActivity.class).setup().get();
    }

    @Test
    public void doneSavesTheCropAndOpensFilters() {
        crop.findViewById(R.id.done).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "tmpo.jpg");
        PrizmaActivity prizma = Host.next(crop, PrizmaActivity.class);
        assertEquals(Uri.fromFile(saved).toString(), prizma.getIntent().getStringExtra("image"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), size);
        // The saved crop keeps the 2:1 ratio with its width brought down to 720, so 1000×500
        // becomes 720×360.
        assertEquals(720, size.outWidth);
        assertEquals(360, size.outHeight);
    }

    @Test
    public void unreadablePickGoesBackHome() {
        // Overrides the image from @Before with a file that does not exist, then builds a second
        // screen from it.
        AdConfig.selectedImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "DCIM/gone.jpg"));
        CropActivity failed = Robolectric.buildActivity(CropActivity.class).setup().get();
        assertEquals("Unable To load Image", ShadowToast.getTextOfLatestToast());
        Host.next(failed, HomeActivity.class);
    }

    @Test
    public void returningKeepsOneBannerEach() {
        Host.resumeTwiceMore(Robolectric.buildActivity(CropActivity.class).setup());
    }

    @Test
    public void backImageAndKeyReturnHome() {
        // Both routes are checked on the same screen, and each Host.next takes the next started
        // intent in turn.
        crop.findViewById(R.id.back).performClick();
        Host.next(crop, HomeActivity.class);
        crop.onBackPressed();
        Host.next(crop, HomeActivity.class);
    }
}
