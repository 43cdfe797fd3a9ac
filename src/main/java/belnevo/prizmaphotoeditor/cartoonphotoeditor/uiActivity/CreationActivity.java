/*
 * Shows the app's saved JPEG images in a grid, newest first, with AdMob and Facebook banner and
 * interstitial ads around it. onCreate sets up the shared ImageLoader and starts LoadImagesTask,
 * which lists the folder on a worker thread while a progress dialog shows. The task then sorts the
 * paths and hands them to a new ImageGridAdapter on the UI thread. Ads are torn down and rebuilt
 * on every onResume and released in onDestroy, and back always starts HomeActivity and finishes
 * this screen.
 */
package belnevo.prizmaphotoeditor.cartoonphotoeditor.uiActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;

import belnevo.prizmaphotoeditor.cartoonphotoeditor.R;
import belnevo.prizmaphotoeditor.cartoonphotoeditor.utils.AdConfig;
import belnevo.prizmaphotoeditor.cartoonphotoeditor.utils.ImageGridAdapter;

/**
 * Implements both Facebook listener interfaces, so this one object gets callbacks from the
 * Facebook banner and the Facebook interstitial; onError and onAdLoaded tell them apart by
 * comparing against bannerAd.
 */
public class CreationActivity extends Activity implements AdListener, InterstitialAdListener {
    private InterstitialAd interstitialAd;
    private com.facebook.ads.InterstitialAd facebookInterstitialAd;
    AdView adView;
    LinearLayout topAdContainer;
    private com.facebook.ads.AdView bannerAd;
    Context context;
    /**
     * Replaced with a new list by each run of LoadImagesTask on the worker thread, then sorted and
     * read in onPostExecute on the UI thread; it is null until the first task runs.
     */
    ArrayList<String> imagePaths;
    public static ArrayList<String> galleryPaths = new ArrayList<String>();
    /**
     * Static, so it outlives this instance; it is built with this activity as its context, which
     * is why onDestroy sets it back to null.
     */
    public static ImageGridAdapter imageAdapter;
    GridView imageGrid;
    ImageView backButton;
    /**
     * Holds the process-wide ImageLoader singleton; it is initialised in onCreate and destroyed in
     * onDestroy.
     */
    ImageLoader imageLoader;

    /**
     * Caches decoded images in memory and on disk, decodes them as RGB_565 at two bytes per pixel
     * instead of four, and fades each image in over 400 ms. It runs in onCreate before the task
     * starts, so the loader is ready when onPostExecute passes it to the adapter.
     */
    private void initImageLoader() {
        Log.d("test", "init image loader");
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400))
                .build();
        // A WeakMemoryCache holds weak references, so the system can reclaim cached bitmaps when
        // memory runs low.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.getApplicationContext())
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(options)
                .build();
        imageLoader = ImageLoader.getInstance();
        this.imageLoader.init(config);
    }

    /**
     * Only wires the views and starts the scan; ads are not loaded here because onResume, which
     * always follows onCreate, calls loadAds.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycreation);
        // onStop clears this flag and onResume sets it again.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.imageGrid = (GridView) findViewById(R.id.Image_list);
        this.backButton = (ImageView) findViewById(R.id.backbtn);
        this.topAdContainer = (LinearLayout) findViewById(R.id.last);
        topAdContainer.setOrientation(LinearLayout.VERTICAL);
        initImageLoader();
        // Must be set before the task is executed below, because onPreExecute runs inside execute
        // on this thread and builds its dialog from context.
        this.context = this;
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        new LoadImagesTask().execute();
    }

    /**
     * Builds a fresh AdMob smart banner, AdMob interstitial, Facebook interstitial and Facebook
     * banner on each call; onResume calls it only after the old banners have been released and
     * their containers emptied.
     */
    private void loadAds() {
        this.adView = new AdView(this);
        this.adView.setAdSize(AdSize.SMART_BANNER);
        this.adView.setAdUnitId(AdConfig.admobBannerId);
        final AdRequest adRequest = new AdRequest.Builder().build();
        topAdContainer.addView(this.adView);
        adView.loadAd(adRequest);
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(AdConfig.admobInterstitialId);
        // The new AdMob interstitial is asked to load only when both of these checks on it return
        // false.
        if (!this.interstitialAd.b() && !this.interstitialAd.a()) {
            AdRequest interstitialAdRequest = new AdRequest.Builder().build();
            this.interstitialAd.loadAd(interstitialAdRequest);
        }
        // An interstitial left over from the previous resume is passed to a() and dropped before a
        // new one replaces it.
        if (this.facebookInterstitialAd != null) {
            this.facebookInterstitialAd.a();
            this.facebookInterstitialAd = null;
        }
        this.facebookInterstitialAd = new com.facebook.ads.InterstitialAd(this, AdConfig.facebookInterstitialId);
        // With this activity as listener, onInterstitialDismissed fires when this ad is closed.
        this.facebookInterstitialAd.setAdListener(this);
        this.facebookInterstitialAd.loadAd(EnumSet.of(CacheFlag.VIDEO));
        this.bannerAd = new com.facebook.ads.AdView(this, AdConfig.facebookBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) findViewById(R.id.banner_container)).addView(this.bannerAd);
        this.bannerAd.setAdListener(this);
        this.bannerAd.a();
    }

    /**
     * Does not call super, so the default back handling never runs; HomeActivity is started
     * instead and this screen is finished.
     */
    @Override
    public void onBackPressed() {
        final Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Inner, non-static class, so it reads and writes imagePaths, imageGrid, imageLoader and
     * context of the activity that started it.
     */
    class LoadImagesTask extends AsyncTask<Void, Void, Boolean> {

        Cursor cursor = null;
        ProgressDialog progressDialog = null;

        /**
         * Runs off the UI thread and replaces imagePaths with a new list on each run. A missing
         * or unreadable folder gives an empty grid. The result is always true and onPostExecute
         * ignores it.
         */
        protected Boolean doInBackground(Void... params) {
            String ExternalStorageDirectoryPath = Environment
                    .getExternalStorageDirectory()
                    .getPath();
            // For example, with external storage at /storage/emulated/0 and a folder_name of X,
            // the scanned path is /storage/emulated/0/X.
            String targetPath = ExternalStorageDirectoryPath + "/" + getResources().getString(R.string.folder_name);
            imagePaths = new ArrayList<String>();
            File targetDirector = new File(targetPath);
            // File.list() returns null when the path is not a readable directory, so this check
            // keeps the loop from throwing and leaves the list empty.
            if (targetDirector.exists() && targetDirector.list() != null) {
                for (String file : targetDirector.list()) {
                    File targetDir = new File(targetDirector.getPath() + "/" + file);
                    // Only the name suffix is checked, and case matters: a.jpg is kept, while
                    // a.JPG and a.jpeg are skipped.
                    if (targetDir.getName().endsWith("jpg")) {
                        imagePaths.add(targetDir.getPath());
                    }
                }
            }
            return true;
        }

        /**
         * Runs on the UI thread before the background work; if the activity is already finishing,
         * no dialog is made, and onPostExecute's null check covers that case.
         */
        protected void onPreExecute() {
            if (!((Activity) CreationActivity.this).isFinishing()) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Loading...");
                // The dialog can't be dismissed by back or by an outside tap, so it stays until
                // onPostExecute dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        }

        protected void onPostExecute(Boolean result) {
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Newest images first
            Collections.sort(imagePaths, (a, b) -> Long.compare(new File(a).lastModified(), new File(b).lastModified()));
            Collections.reverse(imagePaths);
            // A new adapter is made on each run and kept in the static field as well as set on the
            // grid.
            imageAdapter = new ImageGridAdapter(CreationActivity.this,
                    imagePaths, imageLoader);
            imageGrid.setAdapter(imageAdapter);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Emptying the containers first keeps repeated resumes from stacking banners in them.
        this.topAdContainer.removeAllViews();
        // The old AdMob banner is passed to c() and dropped, so loadAds starts from null.
        if (this.adView != null) {
            this.adView.c();
            this.adView = null;
        }
        ((LinearLayout) findViewById(R.id.banner_container)).removeAllViews();
        if (this.bannerAd != null) {
            this.bannerAd.b();
            this.bannerAd = null;
        }
        // Set again here because onStop cleared it when the screen was last hidden.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        loadAds();
    }

    @Override
    protected void onStop() {
        // Pairs with the flag added in onCreate and again on each resume.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    /**
     * Only errors from the current Facebook banner are logged; errors from the interstitial pass
     * silently.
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

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    /**
     * Releases the dismissed Facebook interstitial and clears the field, so onDestroy and the next
     * loadAds skip it.
     */
    @Override
    public void onInterstitialDismissed(Ad ad) {
        this.facebookInterstitialAd.a();
        this.facebookInterstitialAd = null;
    }

    /**
     * Releases the Facebook interstitial first, then the static adapter reference, both banners
     * and finally the image loader, all before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        if (this.facebookInterstitialAd != null) {
            this.facebookInterstitialAd.a();
            this.facebookInterstitialAd = null;
        }
        imageAdapter = null;
        if (this.bannerAd != null) {
            this.bannerAd.b();
            this.bannerAd = null;
        }
        if (this.adView != null) {
            this.adView.c();
            this.adView = null;
        }
        // Empties the loader's memory cache and then shuts down the shared loader that
        // initImageLoader set up.
        if (imageLoader != null) {
            imageLoader.clearMemoryCache();
            this.imageLoader.destroy();
        }
        Log.e("Banner", "Destroy");
        super.onDestroy();
    }

}
