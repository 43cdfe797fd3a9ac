package belnevo.prizmaphotoeditor.cartoonphotoeditor.utils;

import android.net.Uri;

/**
 * The ad unit ids that IntroActivity.initAds copies from the "AdIds" preferences and every screen's
 * ads read, and the gallery image that CropActivity opens (null: the camera's photo).
 */
public class AdConfig {
    public static String admobBannerId;
    public static String admobInterstitialId;
    public static String admobRewardedId;
    public static String facebookBannerId;
    public static String facebookInterstitialId;
    public static String facebookRewardedId;
    public static Uri selectedImageUri;
}
