/*
 * Shows an edited image saved on disk, whose path arrives in the launching intent, and lets the
 * user share it to Facebook, Instagram or WhatsApp, share it to any app that takes images, or
 * delete it. Each share method turns that same path into a FileProvider content URI and opens a
 * chooser. AdMob and Facebook Audience Network ads are rebuilt on every onResume through loadAds,
 * which relies on the containers looked up in onCreate. The only caller of showInterstitialAd is
 * the delete handler, and it tries the Facebook interstitial first.
 */
package belnevo.prizmaphotoeditor.cartoonphotoeditor.uiActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import java.io.IOException;
import java.util.EnumSet;

import belnevo.prizmaphotoeditor.cartoonphotoeditor.R;
import belnevo.prizmaphotoeditor.cartoonphotoeditor.utils.AdConfig;

public class ShareActivity extends AppCompatActivity implements AdListener, InterstitialAdListener {
    /**
     * Holds the "isfrommain" extra; onBackPressed sends the user to HomeActivity when it is "0"
     * and to CreationActivity for any other value.
     */
    String isFromMain;
    Bundle extras;
    private com.facebook.ads.AdView bannerAdView;
    private com.facebook.ads.InterstitialAd facebookInterstitialAd;
    AdView adView;
    LinearLayout adContainer;
    private InterstitialAd interstitialAd;
    Bitmap bitmap;
    /**
     * Parsed straight from the raw file path in onCreate; the share methods do not read it and
     * build their own content URI in a local variable of the same name.
     */
    Uri imageUri;
    Button facebookButton, instaButton, whatsappButton, shareButton;
    ImageView deleteButton, backButton;
    RelativeLayout facebookLayout, installLayout, whatsappLayout, shareLayout;
    /**
     * Absolute file path from the "path" extra. It is decoded for display, shared, and deleted, so
     * every action works on this one file.
     */
    String imagePath;
    private ImageView mainImage;

    /**
     * Called from onResume after the old ad views are removed. The AdMob banner goes into
     * adContainer and the Facebook banner into banner_container, so both containers must already
     * have been looked up in onCreate.
     */
    private void loadAds() {
        adView = new AdView(this);
        // SMART_BANNER lets AdMob pick the banner height from the screen size instead of using a
        // fixed size.
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AdConfig.admobBannerId);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adContainer.addView(adView);
        adView.loadAd(adRequest);

        // Prepare the Interstitial Ad
        interstitialAd = new InterstitialAd(this);
        // Insert the Ad Unit ID
        interstitialAd.setAdUnitId(AdConfig.admobInterstitialId);
        // A new AdMob interstitial is created on every call, and its request is sent only when
        // this check on the new instance passes.
        if (!interstitialAd.b() && !interstitialAd.a()) {
            AdRequest interstitialRequest = new AdRequest.Builder()
                    .build();
            interstitialAd.loadAd(interstitialRequest);
        }

        // Facebook Ads
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.a();
            facebookInterstitialAd = null;
        }
        facebookInterstitialAd = new com.facebook.ads.InterstitialAd(this, AdConfig.facebookInterstitialId);
        // The activity listens to both Facebook ads, so onAdLoaded and onError receive
        // interstitial events as well as banner events.
        facebookInterstitialAd.setAdListener(this);
        facebookInterstitialAd.loadAd(EnumSet.of(CacheFlag.VIDEO));

        bannerAdView = new com.facebook.ads.AdView(this, AdConfig.facebookBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) findViewById(R.id.banner_container)).addView(bannerAdView);
        bannerAdView.setAdListener(this);
        bannerAdView.a();
    }

    /**
     * Tries the Facebook interstitial first and falls back to the AdMob one. If neither check
     * passes, for example after onInterstitialDismissed has cleared the Facebook instance and
     * AdMob has no ad ready, nothing is shown.
     */
    private void showInterstitialAd() {
        if (facebookInterstitialAd != null && facebookInterstitialAd.b()) {
            facebookInterstitialAd.c();
        } else if (interstitialAd != null && interstitialAd.a()) {
            interstitialAd.c();
        }

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The comparison with bannerAdView filters out the Facebook interstitial's load event, so
        // only the banner is logged.
        if (ad == bannerAdView) {
            Log.e("Banner", "Loaded");
        }
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // As in onAdLoaded, errors are logged only for the banner; an interstitial load failure is
        // ignored here.
        if (ad == bannerAdView) {
            Log.e("Banner", "Error");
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

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // After the user closes the Facebook interstitial, the field is cleared.
        // showInterstitialAd then skips Facebook until the next onResume runs loadAds and creates
        // a new one.
        facebookInterstitialAd.a();
        facebookInterstitialAd = null;
    }

    /**
     * The four share methods differ only in the target package. Each builds an ACTION_SEND intent
     * with the app name as subject and a content URI for imagePath.
     */
    public void shareOnFacebook() {

        String subject = getResources().getString(R.string.app_name);
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The authority is the package name plus ".provider", which must match the FileProvider
        // declared for the app. getUriForFile throws IllegalArgumentException for a path outside
        // the provider's configured roots.
        Uri imageUri = FileProvider.getUriForFile(ShareActivity.this, getApplicationContext().getPackageName() + ".provider", new File(imagePath));
        shareIntent.setType("image/jpg");
        // setPackage limits the send intent to the Facebook app, so the chooser offers only that
        // app and no others.
        shareIntent.setPackage("com.facebook.katana");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(shareIntent, "Share Image"));

    }

    public void shareOnInstagram() {

        String subject = getResources().getString(R.string.app_name);
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

        Uri imageUri = FileProvider.getUriForFile(ShareActivity.this, getApplicationContext().getPackageName() + ".provider", new File(imagePath));
        shareIntent.setType("image/jpg");
        // Restricts the send to the Instagram package.
        shareIntent.setPackage("com.instagram.android");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(shareIntent, "Share Image"));

    }

    public void shareOnWhatsApp() {

        String subject = getResources().getString(R.string.app_name);
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        Uri imageUri = FileProvider.getUriForFile(ShareActivity.this, getApplicationContext().getPackageName() + ".provider", new File(imagePath));
        shareIntent.setType("image/jpg");
        // Restricts the send to the WhatsApp package.
        shareIntent.setPackage("com.whatsapp");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(shareIntent, "Share Image"));

    }

    /**
     * No package is set here, so the chooser lists every installed app that accepts an image/jpg
     * ACTION_SEND.
     */
    public void shareGeneric() {
        String subject = getResources().getString(R.string.app_name);
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

        Uri imageUri = FileProvider.getUriForFile(ShareActivity.this, getApplicationContext().getPackageName() + ".provider", new File(imagePath));
        shareIntent.setType("image/jpg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(shareIntent, "Share Image"));

    }

    /**
     * Also used by the back button and by the delete handler. It expects the "isfrommain" extra to
     * be present. CLEAR_TOP removes any activities above the target if it is already in the task,
     * and finish() removes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent;
        if (isFromMain.equals("0")) {
            intent = new Intent(ShareActivity.this, HomeActivity.class);
        } else {
            intent = new Intent(ShareActivity.this, CreationActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be looked up before onResume, because onResume calls removeAllViews on
        // adContainer and loadAds adds banners to it.
        setContentView(R.layout.share_activity);

        adContainer = findViewById(R.id.last);
        adContainer.setOrientation(LinearLayout.VERTICAL);


        facebookButton = findViewById(R.id.facebook);
        instaButton = findViewById(R.id.insta);
        whatsappButton = findViewById(R.id.whatsup);
        shareButton = findViewById(R.id.share);
        deleteButton = findViewById(R.id.delete);

        backButton = findViewById(R.id.back);

        facebookLayout = findViewById(R.id.facebookll);
        installLayout = findViewById(R.id.install);
        whatsappLayout = findViewById(R.id.whatsupll);
        shareLayout = findViewById(R.id.sharell);
        mainImage = findViewById(R.id.mainImageView);


        Intent getPath = getIntent();
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        extras = ShareActivity.this.getIntent().getExtras();
        // Read with getExtras(), which assumes the launching intent carried extras.
        isFromMain = extras.getString("isfrommain");

        imagePath = getPath.getStringExtra("path");
        Log.e("path", imagePath);
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded. In
        // that case setImageBitmap(null) below leaves the view empty rather than failing.
        bitmap = BitmapFactory.decodeFile(imagePath);
        Log.e("bitmap", "" + bitmap);
        mainImage.setImageBitmap(bitmap);

        imageUri = Uri.parse(imagePath);


        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ShareActivity.this);
                builder.setMessage("Sure to Delete ?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // A delete that fails goes to the catch, which shows the toast.
                            if (!new File(imagePath).delete()) {
                                throw new IOException("Not deleted: " + imagePath);
                            }
                            File deletedImage = new File(imagePath);
                            // The file is already gone at this point. Both the scanFile call and
                            // the scan broadcast ask the media scanner to recheck the path so
                            // gallery apps stop listing the deleted image.
                            MediaScannerConnection.scanFile(ShareActivity.this.getApplicationContext(), new String[]{deletedImage.getAbsolutePath()}, null, null);
                            ShareActivity.this.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(deletedImage)));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Unable To delete Image", Toast.LENGTH_SHORT).show();
                        }

                        // This toast and the steps after it run whether or not the delete
                        // succeeded, because they sit outside the try block.
                        Toast.makeText(ShareActivity.this, "Showing Ads...", Toast.LENGTH_SHORT).show();
                        //show Ads
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showInterstitialAd();
                            }
                        }, 1000);

                        onBackPressed();

                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        facebookButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // The raw getAction() value is compared, so only single-pointer DOWN, MOVE and UP
                // events match a case. Other actions, such as CANCEL, fall through and share
                // nothing.
                int action = event.getAction();

                switch (action) {

                    case MotionEvent.ACTION_DOWN:
                        Log.i("TAG", "touched down");
                        facebookButton.setBackgroundResource(R.drawable.fb1);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        Log.i("TAG", "moving: (16842924, 16842925)");
                        break;

                    case MotionEvent.ACTION_UP:
                        Log.i("TAG", "touched up");
                        // The share starts on every ACTION_UP, even if the finger was lifted
                        // outside the button.
                        shareOnFacebook();
                        facebookButton.setBackgroundResource(R.drawable.fb1);
                        break;
                }

                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs after this listener.
                return false;
            }

        });


        whatsappButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                int action = event.getAction();

                switch (action) {

                    case MotionEvent.ACTION_DOWN:
                        Log.i("TAG", "touched down");
                        whatsappButton.setBackgroundResource(R.drawable.what1);

                        break;

                    case MotionEvent.ACTION_MOVE:
                        Log.i("TAG", "moving: (16842924, 16842925)");
                        break;

                    case MotionEvent.ACTION_UP:
                        Log.i("TAG", "touched up");
                        // As with Facebook, the WhatsApp share starts on every ACTION_UP.
                        shareOnWhatsApp();
                        whatsappButton.setBackgroundResource(R.drawable.what1);
                        break;
                }

                return false;
            }

        });


        instaButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                int action = event.getAction();

                switch (action) {

                    case MotionEvent.ACTION_DOWN:
                        Log.i("TAG", "touched down");
                        instaButton.setBackgroundResource(R.drawable.insta1);

                        break;

                    case MotionEvent.ACTION_MOVE:
                        Log.i("TAG", "moving: (16842924, 16842925)");
                        break;

                    case MotionEvent.ACTION_UP:
                        Log.i("TAG", "touched up");
                        // Here the drawable is reset before the share starts, which is the reverse
                        // of the order used by the other buttons.
                        instaButton.setBackgroundResource(R.drawable.insta1);
                        shareOnInstagram();
                        break;
                }

                return false;
            }

        });


        shareButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                int action = event.getAction();

                switch (action) {

                    case MotionEvent.ACTION_DOWN:
                        Log.i("TAG", "touched down");
                        shareButton.setBackgroundResource(R.drawable.share1);

                        break;

                    case MotionEvent.ACTION_MOVE:
                        Log.i("TAG", "moving: (16842924, 16842925)");
                        break;

                    case MotionEvent.ACTION_UP:
                        Log.i("TAG", "touched up");
                        // Opens the unrestricted chooser on every ACTION_UP.
                        shareGeneric();
                        shareButton.setBackgroundResource(R.drawable.share1);
                        break;
                }

                return false;
            }

        });

    }

    @Override
    public void onDestroy() {
        // Both banners and the interstitial are destroyed and their references cleared so they do
        // not keep a reference to the finished activity.
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.a();
            facebookInterstitialAd = null;
        }
        if (bannerAdView != null) {
            bannerAdView.b();
            bannerAdView = null;
        }
        if (adView != null) {
            adView.c();
            adView = null;
        }
        Log.e("Banner", "Destroy");
        // The ad references are cleared before the superclass teardown runs.
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // This also runs on the first launch right after onCreate, so the first ad load happens
        // here too.
        super.onResume();

        // onResume runs on every return to this screen, so the old banners are removed and
        // destroyed before loadAds adds new ones. Without this, each resume would stack another
        // banner in each container.
        adContainer.removeAllViews();
        // Releases the old AdMob banner after it has been detached, and clears the field so
        // onDestroy will not release it a second time.
        if (adView != null) {
            adView.c();
            adView = null;
        }
        ((LinearLayout) findViewById(R.id.banner_container)).removeAllViews();
        // Releases the old Facebook banner the same way before loadAds builds a new one.
        if (bannerAdView != null) {
            bannerAdView.b();
            bannerAdView = null;
        }

        //Load Ads
        loadAds();
    }

}
