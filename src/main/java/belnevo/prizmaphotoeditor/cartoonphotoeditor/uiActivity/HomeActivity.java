/*
 * Start screen: it makes sure the app folder exists, asks the media scanner to index it, and
 * offers camera, gallery, saved-work, share, rate, privacy and more-apps buttons. Camera and
 * gallery results arrive in onActivityResult. It records the chosen source in
 * AdConfig.selectedImageUri (null for a camera shot), opens CropActivity, tries to show an
 * interstitial and then finishes this screen. The static tempFile is the camera output path, and
 * CropActivity reads the photo from the same path. Ads, including the interstitials that
 * showInterstitialAd uses, are rebuilt on each onResume and released in onDestroy.
 */
package belnevo.prizmaphotoeditor.cartoonphotoeditor.uiActivity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.EnumSet;

import belnevo.prizmaphotoeditor.cartoonphotoeditor.R;
import belnevo.prizmaphotoeditor.cartoonphotoeditor.utils.AdConfig;

/**
 * Implements both Facebook listener interfaces, so this one object receives callbacks for the
 * Facebook banner and the Facebook interstitial.
 */
public class HomeActivity extends Activity implements AdListener, InterstitialAdListener {
    ImageView cameraButton, galleryButton, moreButton, shareButton, rateButton, privacyButton, myWorkButton;
    AdView adView;
    LinearLayout adContainer;
    private com.facebook.ads.AdView bannerAd;
    /**
     * Static so CropActivity can reach it; CropActivity also reassigns it, using the same rule as
     * onCreate.
     */
    public static File tempFile;
    /**
     * Keeps the last file or folder passed to the media scanner.
     */
    File mediaFile;
    /**
     * Set to the gallery pick's URI, or to null for a camera shot, and mirrored into
     * AdConfig.selectedImageUri.
     */
    Uri selectedImageUri;
    private InterstitialAd interstitialAd;
    private com.facebook.ads.InterstitialAd facebookInterstitialAd;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Ask the media scanner to index the app folder
        Intent intent;
        // From KitKat on, the broadcast names only the app folder; older versions get
        // MEDIA_MOUNTED for the whole external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaFile = new File(Environment.getExternalStorageDirectory() + getString(R.string.folder_name));
            intent.setData(Uri.fromFile(mediaFile));
        } else {
            intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory()));
        }
        sendBroadcast(intent);
        // A second scan request for the folder is sent on every version, not only KitKat and
        // later.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + getString(R.string.folder_name)))));
        File myDir = new File(Environment.getExternalStorageDirectory() + getString(R.string.folder_name));
        // mkdir creates only the last path element, so it relies on the storage root already
        // existing.
        if (!myDir.exists()) {
            myDir.mkdir();
        }
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Uses the external storage root when it is mounted and app-private files otherwise;
        // CropActivity repeats this rule to find the photo.
        HomeActivity.tempFile = "mounted"
                .equals(Environment.getExternalStorageState()) ? new File(
                Environment.getExternalStorageDirectory(), "temp.jpg")
                : new File(getFilesDir(), "temp.jpg");
        this.adContainer = (LinearLayout) findViewById(R.id.last);
        adContainer.setOrientation(LinearLayout.VERTICAL);

        this.privacyButton = (ImageView) findViewById(R.id.privacy);
        this.rateButton = (ImageView) findViewById(R.id.rate);
        this.shareButton = (ImageView) findViewById(R.id.share);
        this.moreButton = (ImageView) findViewById(R.id.more);

        this.cameraButton = (ImageView) findViewById(R.id.camera);
        this.galleryButton = (ImageView) findViewById(R.id.gallery);
        this.myWorkButton = (ImageView) findViewById(R.id.mywork);

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Holds the UI thread for half a second before the camera opens.
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Wraps tempFile in a content URI under the authority package name plus .provider,
                // so the camera app may write to it; getUriForFile throws IllegalArgumentException
                // if the file is outside the paths that provider serves.
                Uri uri = FileProvider.getUriForFile(HomeActivity.this, HomeActivity.this.getApplicationContext().getPackageName() + ".provider", tempFile);
                Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                // The key output is the value of MediaStore.EXTRA_OUTPUT, so the camera writes the
                // full-size photo to tempFile.
                cameraIntent.putExtra("output", uri);
                // Request code 1 marks the camera; onActivityResult maps 1 to the camera and 2 to
                // the gallery.
                startActivityForResult(cameraIntent, 1);
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 2 marks a gallery pick, whose URI comes back in the result data.
                startActivityForResult(galleryIntent, 2);
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("http://apps.example/advert/morebydeveloper_view.php?a=" + getPackageName()));
                startActivity(in);
            }
        });

        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, PrivacyActivity.class));
                // This screen is finished, so getting back to it means starting it again.
                finish();
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // With no app store on the device, the tap does nothing.
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    String sAux = "Download Cartoon Photo Editor - Prizma Art Filters App From   - https://play.google.com/store/apps/details?id=" + getPackageName();
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Cartoon Photo Editor - Prizma Art Filters");
                    intent.putExtra(Intent.EXTRA_TEXT, sAux);
                    // Any failure while building or starting the share chooser is caught and
                    // ignored, so the tap does nothing.
                    startActivity(Intent.createChooser(intent, "Share Application"));
                } catch (Exception e2) {
                }
            }
        });
        myWorkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CreationActivity is started first, then an interstitial is tried, then this
                // screen finishes; CreationActivity's back handling starts HomeActivity again.
                final Intent intent = new Intent(HomeActivity.this, CreationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                showInterstitialAd();
                finish();
            }
        });
    }

    /**
     * Builds the same four ads as the saved-work screen's loadAds; here the two interstitials are
     * what showInterstitialAd later picks from.
     */
    private void loadAds() {
        this.adView = new AdView(this);
        this.adView.setAdSize(AdSize.SMART_BANNER);
        this.adView.setAdUnitId(AdConfig.admobBannerId);
        final AdRequest adRequest = new AdRequest.Builder().build();
        adContainer.addView(this.adView);
        adView.loadAd(adRequest);
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(AdConfig.admobInterstitialId);
        if (!this.interstitialAd.b() && !this.interstitialAd.a()) {
            AdRequest interstitialAdRequest = new AdRequest.Builder().build();
            this.interstitialAd.loadAd(interstitialAdRequest);
        }
        // An interstitial left from the previous resume is passed to a() and dropped before the
        // new one is made.
        if (this.facebookInterstitialAd != null) {
            this.facebookInterstitialAd.a();
            this.facebookInterstitialAd = null;
        }
        this.facebookInterstitialAd = new com.facebook.ads.InterstitialAd(this, AdConfig.facebookInterstitialId);
        this.facebookInterstitialAd.setAdListener(this);
        this.facebookInterstitialAd.loadAd(EnumSet.of(CacheFlag.VIDEO));
        this.bannerAd = new com.facebook.ads.AdView(this, AdConfig.facebookBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) findViewById(R.id.banner_container)).addView(this.bannerAd);
        this.bannerAd.setAdListener(this);
        this.bannerAd.a();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent imageIntent;
        // A cancelled pick or an unknown request code returns without
        // finishing, so the user stays on this screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Null in both places tells CropActivity to read the photo from tempFile
                    // instead of a URI.
                    this.selectedImageUri = null;
                    AdConfig.selectedImageUri = null;
                    imageIntent = new Intent(HomeActivity.this, CropActivity.class);
                    imageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    imageIntent.putExtra("isFromMain", true);
                    this.startActivity(imageIntent);
                    // Tried right after CropActivity is started; this activity finishes at the end
                    // of the switch.
                    showInterstitialAd();
                    // Asks the scanner to index the new temp.jpg at the storage root; older
                    // versions get a rescan of the whole storage instead, and a scan request for
                    // temp.jpg follows on every version.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                        intent.setData(Uri.fromFile(mediaFile));
                        sendBroadcast(intent);
                    } else
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg"))));
                    break;
                case 2:
                    // The picked image's content URI comes back in the result data; CropActivity
                    // reads it from AdConfig.
                    this.selectedImageUri = data.getData();
                    AdConfig.selectedImageUri = this.selectedImageUri;
                    imageIntent = new Intent(HomeActivity.this, CropActivity.class);
                    imageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    imageIntent.putExtra("isFromMain", true);
                    this.startActivity(imageIntent);
                    showInterstitialAd();
                    break;
                default:
                    return;
            }
            // Reached only after case 1 or case 2, so a successful pick always leaves this screen.
            finish();
        }
    }

    // Shows the Facebook interstitial if ready, otherwise the AdMob one
    private void showInterstitialAd() {
        // Either ad may be missing here, for example the Facebook one after onInterstitialDismissed. Then
        // nothing is shown unless the AdMob ad is ready.
        if (HomeActivity.this.facebookInterstitialAd != null && HomeActivity.this.facebookInterstitialAd.b())
            HomeActivity.this.facebookInterstitialAd.c();
        else if (HomeActivity.this.interstitialAd != null && HomeActivity.this.interstitialAd.a())
            HomeActivity.this.interstitialAd.c();
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Releases the Facebook interstitial, then both banners, clearing each field, before
     * super.onDestroy.
     */
    @Override
    public void onDestroy() {
        if (this.facebookInterstitialAd != null) {
            this.facebookInterstitialAd.a();
            this.facebookInterstitialAd = null;
        }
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
        // Emptying the containers first keeps repeated resumes from stacking banners; loadAds then
        // builds fresh ads each time.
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
        // Set again because onStop cleared it when the screen was last hidden.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        loadAds();
    }

    @Override
    protected void onStop() {
        // Pairs with the flag set in onCreate and again on each resume.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Only errors from the current Facebook banner are logged; interstitial errors pass
        // silently.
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

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    /**
     * Releases the shown Facebook interstitial and clears the field; the next onResume builds a
     * new one through loadAds.
     */
    @Override
    public void onInterstitialDismissed(Ad ad) {
        this.facebookInterstitialAd.a();
        this.facebookInterstitialAd = null;
    }
}
