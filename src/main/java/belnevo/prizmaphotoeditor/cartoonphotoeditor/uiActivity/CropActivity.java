/*
 * Loads the photo the user picked or just took, lets them crop it, and passes the result to
 * PrizmaActivity. onCreate decodes the source from AdConfig.selectedImageUri when that is set, and
 * otherwise from the camera temp file. It inserts that bitmap into MediaStore to get a URI that
 * the InstaCropperView can open. On Done the crop is written to tmpo.jpg at the root of external
 * storage, and its URI goes into the intent extra. Banners are rebuilt on each onResume and
 * released in onDestroy.
 */
package belnevo.prizmaphotoeditor.cartoonphotoeditor.uiActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.yashoid.instacropper.InstaCropperView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import belnevo.prizmaphotoeditor.cartoonphotoeditor.R;
import belnevo.prizmaphotoeditor.cartoonphotoeditor.utils.BitmapUtils;
import belnevo.prizmaphotoeditor.cartoonphotoeditor.utils.AdConfig;

/**
 * Implements the Facebook AdListener only for its banner; there is no interstitial on this screen.
 */
public class CropActivity extends Activity implements AdListener {

    ImageView doneButton, backButton;
    int screenWidth;
    int screenHeight;
    /**
     * Starts as the source image's URI; saveBitmap replaces it with the cropped file's URI just
     * before it is sent to PrizmaActivity.
     */
    Uri imageUri ;
    /**
     * Holds a mutable ARGB_8888 copy of the decoded source, used only to produce the URI given to
     * the cropper.
     */
    Bitmap bitmap;
    AdView adView;
    LinearLayout adContainer;
    private com.facebook.ads.AdView bannerAd;

    private InstaCropperView cropperView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        this.cropperView = (InstaCropperView) findViewById(R.id.instacropper);
        this.backButton = (ImageView) findViewById(R.id.back);
        this.doneButton = (ImageView) findViewById(R.id.done);
        this.adContainer = (LinearLayout) findViewById(R.id.last);
        adContainer.setOrientation(LinearLayout.VERTICAL);

        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // HomeActivity sets this for a gallery pick and clears it for a camera shot, so null here
        // means the photo came from the camera.
        if (AdConfig.selectedImageUri != null) {
            imageUri = AdConfig.selectedImageUri;
            try {
                bitmap = BitmapUtils.loadScaledBitmap(getApplicationContext(), imageUri, screenHeight);
                // copy with true gives a mutable ARGB_8888 bitmap, whatever format the decode
                // produced.
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Unable To load Image", Toast.LENGTH_SHORT).show();
                // onBackPressed starts HomeActivity and finishes this screen; the return stops the
                // rest of onCreate from running without a usable bitmap.
                onBackPressed();
                return;
            }
        } else {
            // No gallery image: use the photo taken with the camera
            HomeActivity.tempFile = "mounted".equals(Environment.getExternalStorageState())
                    ? new File(Environment.getExternalStorageDirectory(), "temp.jpg")
                    : new File(getFilesDir(), "temp.jpg");
            // The tempFile path chosen just above follows the same rule HomeActivity uses for the
            // camera output, so this reads the photo just taken, with 640 and 640 passed as the
            // decode size.
            bitmap = BitmapUtils.decodeScaledFile(HomeActivity.tempFile, 640, 640);
            if (bitmap == null) {
                Toast.makeText(this, "Unable To load Image", Toast.LENGTH_SHORT).show();
                onBackPressed();
                return;
            }
            bitmap = BitmapUtils.correctOrientation(HomeActivity.tempFile, bitmap);
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

        // The cropper takes a URI, not a bitmap, so the decoded image is inserted into MediaStore
        // first; each visit to this screen adds one more image to the device gallery.
        Uri uri = getImageUri(this, bitmap);
        this.cropperView.setImageUri(uri);


        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        this.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Width is limited to at most 720 px (AT_MOST) and height is UNSPECIFIED, so the
                // height is left free.
                cropperView.crop(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        new InstaCropperView.BitmapCallback() {
                            @Override
                            public void onBitmapReady(Bitmap bitmap) {
                                if (bitmap != null) {
                                    if (!saveBitmap(bitmap, "tmpo")) {
                                        Toast.makeText(CropActivity.this, "Unable To save Image", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    Intent intent = new Intent(CropActivity.this, PrizmaActivity.class);
                                    // Appending an empty string gives the URI's string form;
                                    // saveBitmap has just pointed imageUri at tmpo.jpg.
                                    intent.putExtra("image", imageUri + "");
                                    startActivity(intent);
                                    // Finishing here means back from PrizmaActivity does not land
                                    // on this crop screen.
                                    finish();
                                } else {
                                    Toast.makeText(
                                            CropActivity.this,
                                            "Returned bitmap is null.",
                                            Toast.LENGTH_SHORT
                                    ).show();
                                }
                            }
                        });

            }
        });
    }

    /**
     * Adds one AdMob smart banner and one Facebook banner, each to its own container; onResume
     * empties both containers before calling it.
     */
    private void loadAd() {
        this.adView = new AdView(this);
        this.adView.setAdSize(AdSize.SMART_BANNER);
        this.adView.setAdUnitId(AdConfig.admobBannerId);
        AdRequest adRequest = new AdRequest.Builder().build();
        adContainer.addView(this.adView);
        this.adView.loadAd(adRequest);

        this.bannerAd = new com.facebook.ads.AdView(this, AdConfig.facebookBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) this.findViewById(R.id.banner_container)).addView(this.bannerAd);
        this.bannerAd.setAdListener(this);
        this.bannerAd.a();
    }

    /**
     * Writes to the root of external storage and replaces any file with the same name. It also
     * sets AdConfig.selectedImageUri to the saved file. Returns false when the write fails, and
     * the caller then stays on this screen.
     */
    private boolean saveBitmap(final Bitmap bmp, String fileName) {
        final String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root);
        myDir.mkdirs();
        String fname = fileName + ".jpg";
        File file = new File(myDir, fname);
        // Both imageUri and AdConfig.selectedImageUri are set before the write, so they point at
        // this file even when the write then fails.
        imageUri = Uri.fromFile(file);
        AdConfig.selectedImageUri = imageUri;
        if (file.exists()) {
            file.delete();
        }
        Log.i("LOAD", root + fname);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Encodes as JPEG at quality 90 out of 100.
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * insertImage stores the bitmap under the fixed title Title and returns its content URI as a
     * string, or null if the insert fails, in which case Uri.parse throws.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        Uri myUri = Uri.parse(path);
        return myUri;
    }

    /**
     * Skips super because HomeActivity finished itself when it opened this screen, so it is
     * started again to get the user back.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Releases the Facebook banner and then the AdMob banner, clearing each field, before
     * super.onDestroy.
     */
    @Override
    public void onDestroy() {
        if (this.bannerAd != null) {
            this.bannerAd.b();
            this.bannerAd = null;
        }
        if (this.adView != null) {
            this.adView.c();
            this.adView = null;
        }
        Log.e("Banner", "Destroy");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The containers are emptied first so repeated resumes do not stack banners.
        this.adContainer.removeAllViews();
        if (this.adView != null) {
            this.adView.c();
            this.adView = null;
        }
        ((LinearLayout) findViewById(R.id.banner_container)).removeAllViews();
        if (this.bannerAd != null) {
            this.bannerAd.b();
            this.bannerAd = null;
        }
        loadAd();
    }

    /**
     * Only errors from the current Facebook banner are logged.
     */
    @Override
    public void onError(Ad ad, AdError adError) {
        if (ad == this.bannerAd) {
            Log.e("Banner", "Error");
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (ad == this.bannerAd) {
            Log.e("Banner", "Loaded");
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
