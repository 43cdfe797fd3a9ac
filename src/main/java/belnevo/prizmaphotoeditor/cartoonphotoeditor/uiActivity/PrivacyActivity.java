/*
 * Shows the app's privacy policy page in a WebView, loaded with this app's package name as a query
 * parameter, with a back button that returns to HomeActivity. Underneath, it shows an AdMob banner
 * and a Facebook banner, whose unit ids are read from the AdConfig static fields that
 * IntroActivity's initAds fills. Each resume tears down any existing banners and builds fresh
 * ones, pause pauses the AdMob banner, and destroy releases both.
 */
package belnevo.prizmaphotoeditor.cartoonphotoeditor.uiActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import belnevo.prizmaphotoeditor.cartoonphotoeditor.R;
import belnevo.prizmaphotoeditor.cartoonphotoeditor.utils.AdConfig;

public class PrivacyActivity extends Activity implements AdListener {
    WebView webView;
    ImageView  backButton;
    AdView adView;
    LinearLayout lastLayout;
    private com.facebook.ads.AdView fbAdView;


    /**
     * Needs lastLayout from onCreate; the AdMob banner goes into that layout, and the Facebook
     * banner goes into banner_container.
     */
    private void loadAds() {
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AdConfig.admobBannerId);
        AdRequest adRequest = new AdRequest.Builder().build();
        lastLayout.addView(adView);
        adView.loadAd(adRequest);
        // Uses the fixed-height 50dp Facebook banner size, while AdMob uses SMART_BANNER, whose
        // width follows the screen.
        fbAdView = new com.facebook.ads.AdView(this,AdConfig.facebookBannerId,  com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(fbAdView);
         fbAdView.setAdListener(this);
        fbAdView.a();
    }
    @Override
    public void onBackPressed() {
        // The default handling finishes this activity; HomeActivity is then started explicitly,
        // because this screen is not assumed to sit above it in the back stack.
        super.onBackPressed();
        Intent intent = new Intent(PrivacyActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(getWindow().FEATURE_NO_TITLE);

        setContentView(R.layout.activity_privacy);
        lastLayout = (LinearLayout) findViewById(R.id.last);
        lastLayout.setOrientation(LinearLayout.VERTICAL);
        lastLayout = (LinearLayout) findViewById(R.id.last);
        lastLayout.setOrientation(LinearLayout.VERTICAL);
        backButton = (ImageView) findViewById(R.id.backbtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        webView = (WebView) findViewById(R.id.webView);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("http://privacy.example/advert/privacypolicy_view.php?a=" + getPackageName());
     }

    @Override
    public void onDestroy() {
        // Releases both banners and clears the references so that no ad view outlives the
        // activity.
        if (fbAdView != null) {
            fbAdView.b();
            fbAdView = null;
        }

        if (adView != null) {
            adView.c();
            adView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Only the AdMob banner gets a pause call; the Facebook banner has none here.
        if (this.adView != null) {
            this.adView.b();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing both containers and releasing the old banners first means repeated pause and
        // resume cycles leave exactly one banner of each kind, not stacked copies.
        lastLayout.removeAllViews();
        if (adView != null) {
            adView.c();
            adView = null;
        }
        ((LinearLayout) findViewById(R.id.banner_container)).removeAllViews();
        if (fbAdView != null) {
            fbAdView.b();
            fbAdView = null;
        }
        loadAds();
    }

    /**
     * Banner callbacks are empty; the banners are shown regardless of load success or error.
     */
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
}
