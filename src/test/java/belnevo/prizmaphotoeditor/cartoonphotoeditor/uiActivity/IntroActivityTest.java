/*
 * Robolectric tests for IntroActivity, the start screen. With the three permissions already
 * granted, it opens HomeActivity after a delay; otherwise it requests them and opens home only
 * once every one is granted. At start it fetches ad ids, which land in the "AdIds" preferences
 * read through prefs and in AdConfig's static fields. Some tests call its non-public fetchTestMode
 * by reflection after clearing those preferences. A failing HTTP answer is turned into a toast of
 * the status code, which one test forces by pointing the HTTP proxy port at a local server.
 */
package belnevo.prizmaphotoeditor.cartoonphotoeditor.uiActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;

import belnevo.prizmaphotoeditor.cartoonphotoeditor.Host;
import belnevo.prizmaphotoeditor.cartoonphotoeditor.utils.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    /**
     * Granted in full before start in one test; in another, the permission request must hold this
     * many entries.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Short alias so that grant-result arrays such as {G, DENIED, G} stay readable.
     */
    private static final int G = PackageManager.PERMISSION_GRANTED;

    /**
     * The same preferences file the activity stores ad ids in, mode 0 (private); tests wait on
     * keys such as "fbRewardid" and "amBannerid" appearing here.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("AdIds", 0);

    @Test
    public void withPermissionsHomeOpensAfterFourSeconds() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Everything is already granted, so no permission request may be made.
        assertNull(shadowOf(intro).getLastRequestedPermission());
        // Bounds the delay: nothing has started after 3900 ms of simulated time, but home has
        // opened once another 100 ms brings the total to 4000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(shadowOf(intro).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Host.next(intro, HomeActivity.class);
    }

    @Test
    public void requestedPermissionsOpenHomeOnlyWhenAllAllowed() throws Exception {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals(PERMISSIONS.length, shadowOf(intro).getLastRequestedPermission().requestedPermissions.length);

        // One denial out of three is enough to refuse: request code 1 with {granted, denied,
        // granted} toasts and leaves the activity running.
        intro.onRequestPermissionsResult(1, PERMISSIONS, new int[]{G, PackageManager.PERMISSION_DENIED, G});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertFalse(intro.isFinishing());

        intro.onRequestPermissionsResult(1, PERMISSIONS, new int[]{G, G, G});
        Host.next(intro, HomeActivity.class);
    }

    @Test
    public void adIdsReachPreferencesAndAdConfig() throws Exception {
        Host.server();
        Robolectric.buildActivity(IntroActivity.class).setup();
        Host.waitFor(() -> prefs.contains("fbRewardid"));
        // Runs what is queued on the main looper for two simulated seconds, so work the activity
        // does there has taken effect before the AdConfig fields are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("app-admob-banner", AdConfig.admobBannerId);
        assertEquals("app-admob-interstitial", AdConfig.admobInterstitialId);
        assertEquals("app-admob-rewarded", AdConfig.admobRewardedId);
        assertEquals("app-fb-banner", AdConfig.facebookBannerId);
        assertEquals("app-fb-interstitial", AdConfig.facebookInterstitialId);
        assertEquals("app-fb-rewarded", AdConfig.facebookRewardedId);
    }

    /**
     * Starts the activity and lets its own startup fetch finish before clearing the preferences.
     * This way, any key the caller later waits for can only come from the reflective call.
     */
    private IntroActivity fetchTestMode(String packageName) throws Exception {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Host.waitFor(() -> prefs.contains("amBannerid"));
        // commit() writes synchronously, so the clear is done before fetchTestMode runs.
        prefs.edit().clear().commit();
        // getDeclaredMethod with setAccessible reaches the method even though it is not public.
        Method fetch = IntroActivity.class.getDeclaredMethod("fetchTestMode", String.class);
        fetch.setAccessible(true);
        fetch.invoke(intro, packageName);
        return intro;
    }

    @Test
    public void testModeFetchesTheDummyAppsIds() throws Exception {
        Host.server();
        fetchTestMode("demo.testmode.app");
        Host.waitFor(() -> prefs.contains("amBannerid"));
        assertEquals("test-admob-banner", prefs.getString("amBannerid", null));
        assertEquals("test-fb-rewarded", prefs.getString("fbRewardid", null));
    }

    @Test
    public void unknownPackageToastsTheVideoField() throws Exception {
        Host.server();
        // The preferences were cleared in fetchTestMode, so a missing "amBannerid" shows that
        // nothing was stored for this package.
        fetchTestMode("unknown.package");
        Host.waitFor(() -> "No ads for unknown.package".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs.contains("amBannerid"));
    }

    @Test
    public void httpErrorToastsTheStatusCode() throws Exception {
        // The server answers 503 with an empty body. Making its port the HTTP proxy port sends the
        // activity's plain-HTTP request to it.
        HttpServer failing = Host.serve(503, "", new StringBuilder());
        System.setProperty("http.proxyPort", String.valueOf(failing.getAddress().getPort()));
        try {
            Robolectric.buildActivity(IntroActivity.class).setup();
            Host.waitFor(() -> "503".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Stopped in finally so the port is released even when the wait fails.
            failing.stop(0);
        }
    }
}
