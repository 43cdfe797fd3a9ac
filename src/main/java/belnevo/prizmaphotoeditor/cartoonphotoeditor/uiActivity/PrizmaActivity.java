/*
 * Loads a photo named by an intent extra, shows it in a GPU image view, and lets the user apply
 * server-side style filters picked from a horizontal grid. On start the photo is decoded off the
 * UI thread, rotated by its EXIF orientation and scaled to the view width. prepareImage then pads
 * it, compresses it to PNG and caches it as a base64 string. A filter tap hands that string and a
 * filter name to FilterUploadTask, which uploads it, downloads the result, trims the padding and
 * stores it in processedBitmap. The done button saves processedBitmap as a JPEG and opens the
 * share screen, while banner and interstitial ads from two SDKs are rebuilt on every resume.
 */
package belnevo.prizmaphotoeditor.cartoonphotoeditor.uiActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.Rotation;

import belnevo.prizmaphotoeditor.cartoonphotoeditor.R;
import belnevo.prizmaphotoeditor.cartoonphotoeditor.utils.AppConstants;
import belnevo.prizmaphotoeditor.cartoonphotoeditor.utils.FilterAdapter;
import belnevo.prizmaphotoeditor.cartoonphotoeditor.utils.AdConfig;
import belnevo.prizmaphotoeditor.cartoonphotoeditor.utils.MultipartUploader;
import belnevo.prizmaphotoeditor.cartoonphotoeditor.utils.FormPart;

public class PrizmaActivity
        extends Activity
        implements InterstitialAdListener {
    ImageView backButton;
    ImageView doneButton;
    ImageView backFilterIcon;
    ImageView backgroundBlurLayer;
    GPUImageView gpuImageView;
    Uri imageUri;
    String savedPath;
    /**
     * Volatile because FilterUploadTask writes it on a background thread and the done button reads
     * it on the UI thread. It holds the unpadded image to save: first the decoded input, then each
     * filter result that arrives.
     */
    volatile Bitmap processedBitmap;
    /**
     * Working copy that prepareImage replaces with the padded version before compressing it.
     */
    Bitmap currentBitmap;
    LinearLayout adContainer;
    Integer module = 0;
    /**
     * Stays empty until prepareImage runs; the filter click handler checks for that and prepares
     * the image from the view itself if the background decode has not finished yet.
     */
    String base64Image = "";
    ProgressBar progressLoader;

    InputStream inputStream = null;
    /**
     * Counts filter taps; maybeShowAd resets it to zero on the tenth.
     */
    int adCounter = 0;
    AdView adView;

    private InterstitialAd interstitialAd;
    private com.facebook.ads.InterstitialAd facebookInterstitialAd;
    /**
     * Index-aligned with the grid: tapping position n sends filterNames.get(n), so its order must
     * match the thumbnails in AppConstants.filterImages.
     */
    public ArrayList<String> filterNames = new ArrayList();
    private TwoWayGridView filterGrid;

    /**
     * Maps the EXIF orientation tag to clockwise degrees: 6 gives 90, 8 gives 270, 3 falls through
     * the empty case to return 180, and any other value, including the default 1, gives 0. An
     * unreadable file logs the IOException and also gives 0.
     */
    public static int getExifRotation(String imgPath) {
        try {
            ExifInterface ei = new ExifInterface(imgPath);
            Log.d("exifOrientation", "" + ei.getAttribute("Orientation"));
            int orientation = ei.getAttributeInt(
                    "Orientation", 1);
            Log.d("orientation :", orientation + "");
            switch (orientation) {
                default:
                    return 0;
                case 6:
                    return 90;
                case 8:
                    return 270;
                case 3:
            }
            return 180;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Note the argument order is height, then width. CENTER scaling keeps the aspect ratio and
     * fits the larger side, so 2000x1000 into 1024x1024 scales by 0.512 to 1024x512, and a 400x300
     * image is enlarged by 2.56 to 1024x768.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int height, int width) {
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0.0F, 0.0F, bitmap.getWidth(), bitmap.getHeight()), new RectF(0.0F, 0.0F, width, height), Matrix.ScaleToFit.CENTER);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        return bitmap;
    }

    /**
     * Both fields get the unpadded input first, so saving before any filter is applied writes the
     * original photo.
     */
    private void prepareImage(Bitmap bitmap) {
        currentBitmap = bitmap;
        processedBitmap = bitmap;
        // Its return value is discarded.
        bitmap.getHeight();
        // Extend the canvas by 20% in height below the image.
        int sHeight = (int) (currentBitmap.getHeight() * 0.2);
        // output1 only supplies the padded dimensions; finalbmp is a fresh RGB_565 bitmap of the
        // same size, so the image lands at the top-left and the bottom strip stays blank. A
        // 1080x1440 photo gets sHeight 288 and becomes 1080x1728.
        Bitmap output1 = Bitmap.createBitmap(currentBitmap.getWidth(), currentBitmap.getHeight() + sHeight, Bitmap.Config.RGB_565);
        Bitmap finalbmp = Bitmap.createBitmap(output1.getWidth(), output1.getHeight(), output1.getConfig());
        Canvas canvas = new Canvas(finalbmp);
        canvas.drawBitmap(currentBitmap, new Matrix(), null);
        canvas.drawBitmap(currentBitmap, 0, 0, null);
        currentBitmap = finalbmp;
        ByteArrayOutputStream stream;
        byte[] byteArray;
        // RGB_565 uses 2 bytes per pixel, so this branch covers images under 256,000 pixels, such
        // as 400x600; they are fitted into 1024x1024 at quality 80.
        if (android.support.v4.graphics.BitmapCompat.getAllocationByteCount(currentBitmap) < 512000) {
            stream = new ByteArrayOutputStream();
            scaleBitmap(currentBitmap, 1024, 1024).compress(Bitmap.CompressFormat.PNG, 80, stream);
            byteArray = stream.toByteArray();
        } else {
            // The quality shrinks as the image grows. A 1080x1728 image needs 3,732,480 bytes,
            // giving 25,600,000 / 3,732,480 = 6. Since this branch has at least 512,000 bytes, the
            // value is at most 50. It drops to 0 only above 12.8 million pixels, which the next
            // line lifts to 1. PNG is lossless, so the value does not change the output pixels.
            int compress = 25600000 / android.support.v4.graphics.BitmapCompat.getAllocationByteCount(currentBitmap);
            compress = compress == 0 ? 1 : compress;
            stream = new ByteArrayOutputStream();
            scaleBitmap(currentBitmap, 512, 512).compress(Bitmap.CompressFormat.PNG, compress, stream);
            byteArray = stream.toByteArray();
        }
        // Base64.DEFAULT inserts line breaks into the encoded text.
        base64Image = Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Broadcasts a media-scanner request so the saved file shows up in gallery apps; saveBitmap
     * uses it alongside MediaScannerConnection.
     */
    private void scanMediaFile(File photo) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

        Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);

        sendBroadcast(mediaScanIntent);
    }

    /**
     * Needs a laid-out view, since the target width comes from gpuImageView. After rotation a
     * 3000x4000 bitmap in a 1080-wide view becomes 1080 x (1080 * 4000 / 3000) = 1080x1440. Any
     * exception, including a zero width rejected by createScaledBitmap, is printed and yields
     * null.
     */
    private Bitmap rotateAndScale(Bitmap bitmap) {
        try {
            int exifRotation = getExifRotation(imageUri.getPath());
            Matrix matrix = new Matrix();
            matrix.postRotate(exifRotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            int width = gpuImageView.getWidth();
            return Bitmap.createScaledBitmap(bitmap, width, (int) ((double) width * ((double) bitmap.getHeight() / (double) bitmap.getWidth())), false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Returns null when the connection, the read or the decode fails; exceptions are swallowed.
     * The stream is closed by try-with-resources before the finally block disconnects, and both
     * return statements give the same value.
     */
    private Bitmap downloadBitmap(String url) {

        Bitmap bitmap = null;
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = urlConnection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                urlConnection.disconnect();
            }
            if (bitmap != null)
                return bitmap;
        } catch (Exception ignored) {

        }
        return bitmap;
    }

    /**
     * Binds the views and fills filterNames in the order the grid positions index it.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        doneButton = (ImageView) findViewById(R.id.done);
        gpuImageView = (GPUImageView) findViewById(R.id.img);
        gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        backFilterIcon = (ImageView) findViewById(R.id.ic_back_filter);
        filterGrid = (TwoWayGridView) findViewById(R.id.gridview1);
        backgroundBlurLayer = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        this.filterNames.add("filte-57-hd");
        this.filterNames.add("filte-58-hd");
        this.filterNames.add("filte-59-hd");
        this.filterNames.add("filte-60-hd");
        this.filterNames.add("filte-61-hd");
        this.filterNames.add("filte-62-hd");
        this.filterNames.add("filte-63-hd");
        this.filterNames.add("filte-64-hd");
        this.filterNames.add("filte-65-hd");
        this.filterNames.add("filte-66-hd");
        this.filterNames.add("filte-67-hd");
        this.filterNames.add("filte-68-hd");
        this.filterNames.add("filte-69-hd");
        this.filterNames.add("filte-70-hd");
        this.filterNames.add("filte-71-hd");
        this.filterNames.add("filte-72-hd");
        this.filterNames.add("filte-73-hd");
        this.filterNames.add("filte-74-hd");
        this.filterNames.add("filte-75-hd");
        this.filterNames.add("filte-76-hd");
        this.filterNames.add("filte-77-hd");
        this.filterNames.add("filte-78-hd");
        this.filterNames.add("filte-79-hd");
        this.filterNames.add("filte-80-hd");
        this.filterNames.add("filte-81-hd");
        this.filterNames.add("filte-82-hd");
        this.filterNames.add("filte-83-hd");
        this.filterNames.add("filte-84-hd");
        this.filterNames.add("filter-3-th-hd");
        this.filterNames.add("filter-4-th-hd");
        this.filterNames.add("filter-5-th-hd");
        this.filterNames.add("filter-6-th-hd");
        this.filterNames.add("filter-7-th-hd");
        this.filterNames.add("filter-8-th-hd");
        this.filterNames.add("filter-9-th-hd");
        this.filterNames.add("filter-10-th-hd");
        this.filterNames.add("filter-11-th-hd");
        this.filterNames.add("filter-12-th-hd");
        this.filterNames.add("filter-13-th-hd");
        this.filterNames.add("filter-14-th-hd");
        this.filterNames.add("filter-15-th-hd");
        this.filterNames.add("filter-16-th-hd");
        this.filterNames.add("filter-17-th-hd");
        this.filterNames.add("filter-18-th-hd");
        this.filterNames.add("filter-19-th-hd");
        this.filterNames.add("filter-20-th-hd");
        this.filterNames.add("filter-21-th-hd");
        this.filterNames.add("filter-22-th-hd");
        this.filterNames.add("filter-23-th-hd");
        this.filterNames.add("filter-24-th-hd");
        this.filterNames.add("filter-25-th-hd");
        this.filterNames.add("filter-26-th-hd");
        this.filterNames.add("filter-27-th-hd");
        this.filterNames.add("filter-28-th-hd");
        this.filterNames.add("filter-29-th-hd");
        this.filterNames.add("filter-30-th-hd");
        this.filterNames.add("filter-33-th-hd");
        this.filterNames.add("filter-34-th-hd");
        this.filterNames.add("filter-35-th-hd");
        this.filterNames.add("filter-36-th-hd");
        this.filterNames.add("filter-37-th-hd");
        this.filterNames.add("filter-38-th-hd");
        this.filterNames.add("filter-39-th-hd");
        this.filterNames.add("filter-40-th-hd");
        this.filterNames.add("filter-41-hd");
        this.filterNames.add("filter-42-hd");
        this.filterNames.add("filter-43-hd");
        this.filterNames.add("filter-44-hd");
        this.filterNames.add("filter-45-hd");
        this.filterNames.add("filter-46-hd");
        this.filterNames.add("filter-47-hd");
        this.filterNames.add("filter-48-hd");
        this.filterNames.add("filter-49-hd");
        this.filterNames.add("filter-50-hd");
        this.filterNames.add("filter-51-hd");
        this.filterNames.add("filter-52-hd");
        this.filterNames.add("filter-53-hd");
        this.filterNames.add("filter-54-hd");
        this.filterNames.add("filter-55-hd");
        this.filterNames.add("filter-56-hd");
        this.filterNames.add("filter-57-hd");
        this.filterNames.add("filter-58-hd");
        this.filterNames.add("filter-59-hd");
        this.filterNames.add("filter-60-hd");
        this.filterNames.add("filter-61-hd");
        this.filterNames.add("filter-62-hd");
        this.filterNames.add("flame3-th-hd");
        this.filterNames.add("molnia2-th-hd");
        this.filterNames.add("plast7-hd");
        this.filterNames.add("z18-hd");
    }

    /**
     * Writes JPEG at quality 100 and returns the file path, or null when the folder cannot be
     * created or the write fails. The file is registered with the media store both through
     * MediaScannerConnection and through scanMediaFile.
     */
    private String saveBitmap(Bitmap bitmap) {
        File file = createImageFile();
        if (file == null) {
            Log.e("save", "Error creating media file, check storage permissions: ");
            return null;
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, new String[]{"image/jpg"}, null);
            scanMediaFile(file);
        } catch (java.io.FileNotFoundException e) {
            Log.e("save1", "File not found: " + e.getMessage());
            return null;
        } catch (java.io.IOException e) {
            Log.e("save2", "Error accessing file: " + e.getMessage());
            return null;
        }
        return file.toString();
    }

    /**
     * Each tap counts towards an ad, then makes sure base64Image exists, shows the spinner and
     * starts a fresh FilterUploadTask. The task always uploads the prepared input, not the last
     * filter result, so filters do not stack. An out-of-range position or a failed preparation is
     * caught and only printed.
     */
    private void setupFilterGrid() {
        filterGrid.setAdapter(new FilterAdapter(this, AppConstants.filterImages));
        filterGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView parent, View v, final int position, long id) {
                maybeShowAd();
                try {
                    if (base64Image.equals("")) {
                        prepareImage(gpuImageView.getGPUImage().getBitmapWithFilterApplied());
                    }
                    progressLoader.setVisibility(View.VISIBLE);
                    new FilterUploadTask(base64Image, gpuImageView, filterNames.get(position)).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The file name has minute resolution (img_ddMMyyyy_HHmm.jpg), so two saves in the same minute
     * share a name and the second write replaces the first. Returns null only when the folder is
     * missing and cannot be created.
     */
    private File createImageFile() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                + "/" + getResources().getString(R.string.folder_name));
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        String timeStamp =
                new SimpleDateFormat("ddMMyyyy_HHmm")
                        .format(new Date());
        String imageName = "img_" + timeStamp + ".jpg";
        return new File(mediaStorageDir.getPath() + File.separator
                + imageName);
    }

    /**
     * Called from onResume, which first empties adContainer, so at most one banner is attached.
     * The Facebook interstitial is rebuilt with this activity as its listener so that
     * onInterstitialDismissed is reached.
     */
    private void loadAds() {
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AdConfig.admobBannerId);
        AdRequest adRequest = new AdRequest.Builder().build();
        adContainer.addView(adView);
        adView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AdConfig.admobInterstitialId);
        if (!interstitialAd.b() && !interstitialAd.a()) {
            AdRequest adRequest1 = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest1);
        }
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.a();
            facebookInterstitialAd = null;
        }
        facebookInterstitialAd = new com.facebook.ads.InterstitialAd(this, AdConfig.facebookInterstitialId);
        facebookInterstitialAd.setAdListener(this);
        facebookInterstitialAd.loadAd(EnumSet.of(CacheFlag.VIDEO));
    }

    /**
     * Tries the Facebook interstitial first and checks the Google one only when the first
     * condition fails.
     */
    private void showAd() {
        if ((facebookInterstitialAd != null) && facebookInterstitialAd.b()) {
            facebookInterstitialAd.c();
        } else if ((interstitialAd != null) && interstitialAd.a()) {
            interstitialAd.c();
        }
    }

    /**
     * Fires on the 10th, 20th and later taps. The Handler is created on the UI thread, so showAd
     * runs there 1.5 seconds after the toast.
     */
    void maybeShowAd() {
        adCounter++;
        if (adCounter == 10) {
            // Reset the counter.
            adCounter = 0;
            Toast.makeText(this, "Showing Ads...", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAd();
                }
            }, 1500);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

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
     * Dropping the reference makes showAd skip the Facebook ad until loadAds builds a new one on
     * the next resume.
     */
    @Override
    public void onInterstitialDismissed(Ad ad) {
        facebookInterstitialAd.a();
        facebookInterstitialAd = null;
    }

    /**
     * Always opens HomeActivity and finishes, instead of returning through the back stack; the
     * on-screen back button reuses this.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(PrizmaActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The two branches differ only in which extra carries the URI, "image" or "ImageUri". The view
     * shows the raw URI at once while the decoded, rotated copy is built in the background.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prizma);
        progressLoader = (ProgressBar) findViewById(R.id.progressloader);
        initViews();
        adContainer = (LinearLayout) findViewById(R.id.last);
        adContainer.setOrientation(LinearLayout.VERTICAL);
        if (getIntent().hasExtra("image")) {
            String str = getIntent().getStringExtra("image");
            Log.e("Path", str);
            imageUri = Uri.parse(str);
            gpuImageView.setImage(imageUri);
            // rotateAndScale reads the view's width, so the decode starts once the view is laid out.
            gpuImageView.post(() -> AsyncTask.execute(new Runnable() {

                @Override
                public void run() {
                    Bitmap bitmap = null;
                    try {
                        // Decodes the full-resolution image before rotateAndScale shrinks it.
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                        final Bitmap finalBitmap = rotateAndScale(bitmap);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // prepareImage runs on the UI thread, the same thread where the
                                // click handler reads base64Image and the bitmap fields.
                                prepareImage(finalBitmap);
                            }
                        });
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }));

        } else {
            imageUri = Uri.parse(getIntent().getStringExtra("ImageUri"));
            gpuImageView.setImage(imageUri);
            Log.e("ImageUri", "" + imageUri);
            gpuImageView.post(() -> AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Bitmap bitmap = rotateAndScale(MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Same hand-off to the UI thread as the "image" branch above.
                                prepareImage(bitmap);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }));

        }
        if (getIntent().hasExtra("module")) {
            // The default of 1 applies only if the extra is not an int.
            module = getIntent().getIntExtra("module", 1);
        }
        backgroundBlurLayer = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        backgroundBlurLayer.setImageResource(AppConstants.blurBackground);
        // This click leaves both the grid and the icon hidden.
        backFilterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterGrid.setVisibility(View.VISIBLE);
                filterGrid.setVisibility(View.GONE);
                backFilterIcon.setVisibility(View.GONE);
            }
        });
        setupFilterGrid();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Saves processedBitmap, which is still the unpadded decoded photo until a filter result
        // replaces it. Nothing is launched on failure. On success the share screen opens, showAd
        // is called, and this activity finishes.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savedPath = saveBitmap(processedBitmap);
                if (savedPath == null) {
                    Toast.makeText(PrizmaActivity.this, "Unable To save Image", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                intent.putExtra("path", savedPath);
                intent.putExtra("isfrommain", "0");
                startActivity(intent);
                showAd();
                finish();
            }
        });
    }

    /**
     * Releases both ad objects and clears the fields before the activity goes away.
     */
    @Override
    public void onDestroy() {
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.a();
            facebookInterstitialAd = null;
        }
        if (adView != null) {
            adView.c();
            adView = null;
        }
        Log.e("Banner", "Destroy");
        super.onDestroy();
    }


    /**
     * Runs after onCreate too, so it is where the ads are first loaded. Removing the old views and
     * banner first keeps repeated resumes from stacking banners.
     */
    @Override
    protected void onResume() {
        super.onResume();
        adContainer.removeAllViews();
        if (adView != null) {
            adView.c();
            adView = null;
        }
        loadAds();
    }

    /**
     * A raw AsyncTask: doInBackground hands its work to uploadFilter on a worker thread, and
     * onPostExecute casts the result and calls showResult on the UI thread.
     */
    private class FilterUploadTask extends AsyncTask {
        GPUImageView gpuImageView;
        /**
         * Despite its name, it holds the base64 image text, which is sent as the form part
         * "fileToUpload".
         */
        String filePath;
        String fileLink;
        String filterName;

        public FilterUploadTask(String filePath, GPUImageView gpuImageView, String filterName) {
            this.filePath = filePath;
            this.gpuImageView = gpuImageView;
            this.filterName = filterName;
        }

        /**
         * Posts the encoded image to the service path for filterName, reads "file_link" from the
         * reply, and downloads the rendered image from the output path. The bottom fifth of the
         * result is then cut off, so a 1000-pixel-tall result keeps 800 rows. Any failure,
         * including a null download, is caught and yields null.
         */
        protected Bitmap uploadFilter(Object... args) {
            ArrayList<FormPart> parts = new ArrayList();
            parts.add(new FormPart("fileToUpload", this.filePath));
            try {
                Log.e("a1", "" + parts.get(0));
                fileLink = new MultipartUploader()
                        .upload("https://color.photofuneditor.com/" + filterName, parts)
                        .optString("file_link");

                Log.e("file_link", "" + fileLink);
                Bitmap b = downloadBitmap("https://color.photofuneditor.com/output/" + fileLink);
                // Remove the extra 20% height that was added before upload.
                int sHeight = (int) (b.getHeight() * 0.2);
                // Written from the worker thread; the field is volatile so the done button sees
                // the new bitmap.
                processedBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight() - sHeight);
                return processedBitmap;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

        /**
         * A null result hides the spinner and shows a connectivity toast, leaving the current
         * image in place. Otherwise the old GPU image is deleted before the new bitmap is set at
         * normal rotation.
         */
        protected void showResult(Bitmap result) {
            super.onPostExecute(result);
            Log.e("file_link1", "" + fileLink);
            if (result == null) {
                progressLoader.setVisibility(View.GONE);
                Toast.makeText(PrizmaActivity.this, "Please Check Internet Connection !!", Toast.LENGTH_LONG).show();
                return;
            }
            gpuImageView.setRotation(Rotation.NORMAL);
            Log.e("file_link2", "" + fileLink);
            gpuImageView.getGPUImage().deleteImage();
            gpuImageView.setImage(result);
            progressLoader.setVisibility(View.GONE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return uploadFilter(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((Bitmap) result);
        }

        /**
         * Shows the spinner again, although the click handler has already made it visible before
         * calling execute.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            progressLoader.setVisibility(View.VISIBLE);
        }
    }

}
