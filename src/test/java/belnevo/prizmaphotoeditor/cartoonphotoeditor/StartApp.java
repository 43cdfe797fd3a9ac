/*
 * Starts the app as a launcher would: it resolves the launcher activity from the manifest, builds
 * it under Robolectric and grants every permission it asks for. It then waits for the fetched ad
 * ids to reach preferences and follows the started intent to HomeActivity. Each step prints what
 * it saw, so the output traces the start. Host.server() has to run first so the proxy settings are
 * in place before the first screen makes requests.
 */
package belnevo.prizmaphotoeditor.cartoonphotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import belnevo.prizmaphotoeditor.cartoonphotoeditor.uiActivity.HomeActivity;
import belnevo.prizmaphotoeditor.cartoonphotoeditor.utils.AdConfig;

/**
 * The start: runs the launcher screen under Robolectric, the app's host here, against the stand-in
 * server, as a user who allows the permissions. Not a test; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.server();
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("Launcher: " + launch.getComponent().getClassName());
        // setup() takes the screen through create, start and resume before it is inspected.
        Activity intro = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Screen: " + intro.getClass().getSimpleName());

        ShadowActivity.PermissionsRequest request = shadowOf(intro).getLastRequestedPermission();
        System.out.println("Permissions asked: " + String.join(", ", request.requestedPermissions));
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // Exactly three grants are given, so the answer lines up with a request for three
        // permissions.
        intro.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // The amBannerid key appears once the ad ids are stored; waitFor runs the main looper in
        // the meantime and gives up after ten seconds.
        Host.waitFor(() -> app.getSharedPreferences("AdIds", 0).contains("amBannerid"));
        // Moves the main looper's clock forward four seconds, so that work posted with a delay up
        // to then runs before the next screen is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        HomeActivity home = Host.next(intro, HomeActivity.class);
        System.out.println("Screen: " + home.getClass().getSimpleName());
        System.out.println("AdConfig: admob banner " + AdConfig.admobBannerId + ", admob interstitial "
                + AdConfig.admobInterstitialId + ", admob rewarded " + AdConfig.admobRewardedId
                + ", facebook banner " + AdConfig.facebookBannerId + ", facebook interstitial "
                + AdConfig.facebookInterstitialId + ", facebook rewarded " + AdConfig.facebookRewardedId);
    }
}
