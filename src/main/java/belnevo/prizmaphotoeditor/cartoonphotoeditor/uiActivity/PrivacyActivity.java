package belnevo.prizmaphotoeditor.cartoonphotoeditor.uiActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.a_2;
import com.facebook.ads.c;
import com.facebook.ads.d;
import com.facebook.ads.g;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.e_2;

import belnevo.prizmaphotoeditor.cartoonphotoeditor.R;
import belnevo.prizmaphotoeditor.cartoonphotoeditor.ads.AdConfig;

/**
 * Shows the privacy policy page for this package, with two banner ads below it.
 */
public class PrivacyActivity extends Activity implements d {
    WebView webView;
    ImageView  backButton;
    e_2 adView;
    LinearLayout lastLayout;
    private g fbAdView;


    /**
     * This must run after onCreate, because it adds views to lastLayout and banner_container. It
     * reads its ids from AdConfig, which IntroActivity's initAds fills in.
     */
    private void loadAds() {
        adView = new e_2(this);
        adView.setAdSize(d_2.g);
        adView.setAdUnitId(AdConfig.amBannerId);
        c_2 adRequest = new c_2.a_2().a();
        lastLayout.addView(adView);
        adView.a(adRequest);
        fbAdView = new g(this,AdConfig.fbBannerId,  com.facebook.ads.f.c);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(fbAdView);
         fbAdView.setAdListener(this);
        fbAdView.a();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // HomeActivity is started explicitly, so leaving this screen always returns there.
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
        webView.setWebViewClient(new WebViewClient());
        // The package name selects which app's policy the server returns.
        webView.loadUrl("http://privacy.example/advert/privacypolicy_view.php?a=" + getPackageName());
     }

    @Override
    public void onDestroy() {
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
        if (this.adView != null) {
            this.adView.b();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both the old banner view and the reference to it are dropped, because loadAds adds a
        // fresh one on every resume. Without this, banners would pile up in the layout.
        lastLayout.removeAllViews();
        if (adView != null) {
            adView.c();
            adView = null;
        }
        loadAds();
    }

    @Override
    public void a(a_2 arg0) {

    }

    @Override
    public void a(a_2 arg0, c adError) {

    }

    @Override
    public void b(a_2 arg0) {

    }


    @Override
    public void c(a_2 arg0) {

    }
}
