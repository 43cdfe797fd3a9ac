/*
 * Shows a full-screen splash screen, then opens HomeActivity and finishes itself, either after a
 * fixed delay if camera and storage permissions are already granted or as soon as the user grants
 * all three. While the splash is up, it asks a backend for a test-mode flag, then fetches a set of
 * ad unit ids for either a testing package or the real one and stores them in the "AdIds"
 * preferences. Every resume schedules initAds, which copies those stored ids into AdConfig's
 * static fields and starts loading an AdMob and a Facebook interstitial. showAds runs just before
 * the activity finishes, so an interstitial can only appear if initAds has already run.
 */
package belnevo.prizmaphotoeditor.cartoonphotoeditor.uiActivity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import belnevo.prizmaphotoeditor.cartoonphotoeditor.R;
import belnevo.prizmaphotoeditor.cartoonphotoeditor.ads.AdConfigItem;
import belnevo.prizmaphotoeditor.cartoonphotoeditor.utils.AdConfig;

/**
 * Acts as the Facebook interstitial listener, but all of its callbacks are empty; readiness is
 * checked in showAds instead.
 */
public class IntroActivity extends Activity implements InterstitialAdListener {


    private InterstitialAd interstitialAd;
    private com.facebook.ads.InterstitialAd fbInterstitialAd;
    SharedPreferences sharedPrefs;
    String requestUrl;
    String testMode;
    /**
     * Filled from the ad-id response; only element 0 is ever read back.
     */
    private ArrayList<AdConfigItem> adConfigs;
    /**
     * Filled from the test-mode response; only element 0 decides which package's ids are fetched.
     */
    private ArrayList<AdConfigItem> testModeList;

    private static final int PERMISSION_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(getWindow().FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_intro);
        // Volley delivers the response later on the main thread, after onCreate returns, so
        // sharedPrefs assigned below is set by the time fetchAdIds writes to it.
        fetchTestMode(getPackageName());

        // Shared store between fetchAdIds, which writes the six ids, and initAds, which reads them
        // back, possibly on a later launch.
        sharedPrefs = getSharedPreferences("AdIds",
                Context.MODE_PRIVATE);

        if (hasPermissions()) {
            // The timer path gives onResume's 2000 ms initAds call about 2 seconds to load ads
            // before showAds runs at 4000 ms.
            int SPLASH_TIME_OUT = 4000;
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    Intent mainIntent = new Intent(IntroActivity.this, HomeActivity.class);
                    // NEW_TASK with CLEAR_TOP removes any activities above an existing
                    // HomeActivity in its task.
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainIntent);
                    // Called after startActivity but before finish, so an interstitial can be
                    // shown on top of the new screen.
                    showAds();
                    IntroActivity.this.finish();
                }
            }, SPLASH_TIME_OUT);
        } else {
            // Without all three permissions no timer is set; navigation then happens only in
            // onRequestPermissionsResult, with no delay.
            requestPermissions();
        }
    }

    private void fetchTestMode(String packageName) {

        // For a link resource value L and package p, the URL is L + "api/video_subcategory.php?a="
        // + p; fetchAdIds queries the same endpoint.
        requestUrl = getString(R.string.link) + "api/video_subcategory.php?a=" + packageName;
        Log.w(getClass().getName(), requestUrl);
        StringRequest request = new StringRequest(Request.Method.GET, requestUrl,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("Response", response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // org.json's getString also turns a numeric 1 into "1", so either form
                            // counts as success; a missing key throws and is caught below.
                            if (Objects.equals(jsonObj.getString("success"), "1")) {
                                testModeList = new ArrayList<>();
                                JSONArray Jarray = jsonObj.getJSONArray("body");

                                // fetchAdIds is called once for each entry in body, but every call
                                // chooses its package from entry 0's testmode value.
                                for (int i = 0; i < Jarray.length(); i++) {
                                    AdConfigItem adConfigItem = new AdConfigItem();
                                    JSONObject Jasonobject = Jarray.getJSONObject(i);

                                    String testmode = Jasonobject.getString("testmode");


                                    adConfigItem.setTestMode(testmode);
                                    testModeList.add(adConfigItem);

                                    // in test mode the ad ids of the dummy testing app are loaded
                                    testMode = testModeList.get(0).getTestMode();
                                    // Only the exact, case-sensitive string "true" selects the
                                    // testing package; any other value fetches ids for the real
                                    // package.
                                    if (testMode.equals("true")) {

                                        fetchAdIds("com.dummyapptesting");

                                    } else {

                                        fetchAdIds(packageName);
                                    }

                                }

                            } else {
                                // A missing "video" key throws here, and the exception is caught
                                // below, so no toast appears.
                                Toast.makeText(IntroActivity.this, jsonObj.getString("video"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // Parse failures are only printed; no ads are fetched, and initAds
                            // keeps using whatever ids were stored earlier, if any.
                            e.printStackTrace();
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // networkResponse is null when no HTTP reply arrived, such as on a timeout
                        // or with no connection, so those errors are silent.
                        com.android.volley.NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null) {
                            Log.e("Status code", String.valueOf(networkResponse.statusCode));
                            Toast.makeText(IntroActivity.this.getApplicationContext(), String.valueOf(networkResponse.statusCode), Toast.LENGTH_SHORT).show();

                        }

                    }
                }
        );
        // A new request queue is created on every call rather than reused.
        com.android.volley.toolbox.Volley.newRequestQueue(this).add(request);
    }

    /**
     * Reads six ad ids from each body entry and saves them under fixed keys for initAds to read.
     */
    private void fetchAdIds(String postCategory) {
        requestUrl = getString(R.string.link) + "api/video_subcategory.php?a=" + postCategory;
        Log.w(getClass().getName(), requestUrl);
        StringRequest request = new StringRequest(Request.Method.GET, requestUrl,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("Response", response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);

                            if (Objects.equals(jsonObj.getString("success"), "1")) {
                                adConfigs = new ArrayList<>();
                                JSONArray Jarray = jsonObj.getJSONArray("body");

                                for (int i = 0; i < Jarray.length(); i++) {
                                    AdConfigItem adConfigItem = new AdConfigItem();
                                    JSONObject Jasonobject = Jarray.getJSONObject(i);

                                    // If any of the six keys is missing, getString throws, and
                                    // neither this entry nor any later one is stored.
                                    String amBannerid = Jasonobject.getString("admobbanner");
                                    String amIntid = Jasonobject.getString("admobint");
                                    String amRewardid = Jasonobject.getString("admobrewarded");
                                    String fbBannerid = Jasonobject.getString("fbbanner");
                                    String fbIntid = Jasonobject.getString("fbint");
                                    String fbRewardid = Jasonobject.getString("fbrewarded");
                                    adConfigItem.setAdmobBanner(amBannerid);
                                    adConfigItem.setAdmobInt(amIntid);
                                    adConfigItem.setAdmobRewarded(amRewardid);
                                    adConfigItem.setFbBanner(fbBannerid);
                                    adConfigItem.setFbInt(fbIntid);
                                    adConfigItem.setFbRewarded(fbRewardid);
                                    adConfigs.add(adConfigItem);
                                    // Each iteration rewrites the same six keys with entry 0's
                                    // values, so what is stored always comes from the first entry.
                                    SharedPreferences.Editor editor = sharedPrefs.edit();
                                    editor.putString("amBannerid", adConfigs.get(0).getAdmobBanner());
                                    editor.putString("amIntid", adConfigs.get(0).getAdmobInt());
                                    editor.putString("amRewardid", adConfigs.get(0).getAdmobRewarded());
                                    editor.putString("fbBannerid", adConfigs.get(0).getFbBanner());
                                    editor.putString("fbIntid", adConfigs.get(0).getFbInt());
                                    editor.putString("fbRewardid", adConfigs.get(0).getFbRewarded());

                                    // commit writes synchronously on the calling thread and
                                    // returns a success flag that is ignored here.
                                    editor.commit();
                                }
                            } else {
                                Toast.makeText(IntroActivity.this, jsonObj.getString("video"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        com.android.volley.NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null) {
                            Log.e("Status code", String.valueOf(networkResponse.statusCode));
                            Toast.makeText(IntroActivity.this.getApplicationContext(), String.valueOf(networkResponse.statusCode), Toast.LENGTH_SHORT).show();

                        }

                    }
                }
        );
        com.android.volley.toolbox.Volley.newRequestQueue(this).add(request);
    }

    private void requestPermissions() {
        // Request code 1 is how onRequestPermissionsResult recognises the answer to this request.
        android.support.v4.app.ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest
                        .permission.WRITE_EXTERNAL_STORAGE}, IntroActivity.PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:

                // An empty result array means the request was interrupted; nothing happens, and
                // the splash screen stays up.
                if (grantResults.length > 0) {
                    // The indexes follow the order of the array passed in requestPermissions: 0 is
                    // CAMERA, 1 is READ_EXTERNAL_STORAGE and 2 is WRITE_EXTERNAL_STORAGE.
                    boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean readStorageAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean writeStorageAccepted = grantResults[2] == PackageManager.PERMISSION_GRANTED;


                    // All three must be granted to continue; if any is refused, only a toast is
                    // shown, and the permissions are not requested again.
                    if (cameraAccepted && readStorageAccepted && writeStorageAccepted) {

                        Intent mainIntent = new Intent(IntroActivity.this, HomeActivity.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mainIntent);
                        showAds();
                        IntroActivity.this.finish();
                    } else {
                        Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();

                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * The Facebook interstitial is checked first; the AdMob one is only considered if the Facebook
     * object is null or its check fails, so at most one is shown.
     */
    private void showAds() {


        if (fbInterstitialAd != null && fbInterstitialAd.b()) {
            fbInterstitialAd.c();
        } else if (interstitialAd != null && interstitialAd.a()) {
            interstitialAd.c();
        }
    }


    /**
     * Returns true only when all three permissions report PERMISSION_GRANTED.
     */
    public boolean hasPermissions() {
        int res1, res2, res3;
        boolean result = false;
        res1 = android.support.v4.content.ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        res2 = android.support.v4.content.ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        res3 = android.support.v4.content.ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (res1 == PackageManager.PERMISSION_GRANTED && res2 == PackageManager.PERMISSION_GRANTED && res3 == PackageManager.PERMISSION_GRANTED) {
            result = true;
        }
        return result;
    }


    @Override
    protected void onStop() {
        // Pairs with the flag set in onCreate and again on each resume.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        finish();
        // Ends the whole process rather than just this activity, so any pending delayed runnables
        // never run.
        System.exit(0);
    }

    /**
     * Adds nothing beyond the default pause handling.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the Facebook interstitial and drops the reference before the activity is torn
        // down.
        if (fbInterstitialAd != null) {
            fbInterstitialAd.a();
            fbInterstitialAd = null;
        }
        System.gc();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The delay gives fetchAdIds a chance to store fresh ids before they are read; each resume
        // schedules another call, replacing both interstitial fields.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                initAds();
            }
        }, 2000);


    }

    /**
     * Reads the ids that fetchAdIds stored, using the defaults if a key has never been written,
     * and publishes them globally through AdConfig for other screens' banners.
     */
    public void initAds() {
        AdConfig.admobBannerId = sharedPrefs.getString("amBannerid", "");
        AdConfig.admobInterstitialId = sharedPrefs.getString("amIntid", "");
        AdConfig.admobRewardedId = sharedPrefs.getString("amRewardid", "");

        AdConfig.facebookBannerId = sharedPrefs.getString("fbBannerid", "");
        AdConfig.facebookInterstitialId = sharedPrefs.getString("fbIntid", "");
        AdConfig.facebookRewardedId = sharedPrefs.getString("fbRewardid", "");

        // A new AdMob object is built on every call, and any earlier one is simply dropped.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AdConfig.admobInterstitialId);
        if (!interstitialAd.b()) {
            if (!interstitialAd.a()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        }

        // Because initAds runs on every resume, any earlier Facebook interstitial is released
        // before a new one replaces it.
        if (fbInterstitialAd != null) {
            fbInterstitialAd.a();
            fbInterstitialAd = null;
        }
        fbInterstitialAd = new com.facebook.ads.InterstitialAd(this, AdConfig.facebookInterstitialId);
        fbInterstitialAd.setAdListener(this);
        // CacheFlag.VIDEO asks the SDK to cache video assets as part of loading.
        fbInterstitialAd.loadAd(EnumSet.of(CacheFlag.VIDEO));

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

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }
}
