/*
 * Robolectric tests for ShareActivity, which receives a saved JPEG's "path" and an "isfrommain"
 * flag. The share buttons start a chooser that wraps an ACTION_SEND of the file as a content URI,
 * with the Facebook button pinning that app's package. The flag decides where back leads: "0"
 * leads to HomeActivity and "1" to CreationActivity. Delete asks for confirmation in a dialog and,
 * on yes, removes the file and leaves.
 */
package belnevo.prizmaphotoeditor.cartoonphotoeditor.uiActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import belnevo.prizmaphotoeditor.cartoonphotoeditor.Host;
import belnevo.prizmaphotoeditor.cartoonphotoeditor.R;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    private File saved;

    private ActivityController<ShareActivity> screen(String isFromMain) throws Exception {
        // A 40×30 cyan JPEG named in the form the editor saves; it is kept in saved so that tests
        // can compare bytes and check existence.
        saved = Host.image(new File(Environment.getExternalStorageDirectory(), "/PhotoFilterEditor/img_01012026_1200.jpg"), 40, 30, Color.CYAN);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("path", saved.getPath()).putExtra("isfrommain", isFromMain);
        // setup() runs the lifecycle through resume and makes the activity visible, so views are
        // laid out and have sizes.
        return Robolectric.buildActivity(ShareActivity.class, intent).setup();
    }

    private ShareActivity open(String isFromMain) throws Exception {
        return screen(isFromMain).get();
    }

    /**
     * Sends a press and release at (1,1) through dispatchTouchEvent, which reaches handlers that
     * work on touch events as well as on clicks. The next started activity must be a chooser, and
     * the intent it wraps is returned.
     */
    private Intent tap(ShareActivity share, int id) {
        View button = share.findViewById(id);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareSendsTheSavedFileToTheChosenApp() throws Exception {
        ShareActivity share = open("0");
        Intent send = tap(share, R.id.facebook);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpg", send.getType());
        assertEquals("com.facebook.katana", send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // Reading the content URI back through the resolver must give exactly the file's bytes.
        try (InputStream in = share.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(saved.toPath()), in.readAllBytes());
        }
        // The plain share button sets no package, so any app may take it.
        assertNull(tap(share, R.id.share).getPackage());
    }

    @Test
    public void pictureGetsTheRoomThatTheEmptyBannersLeave() throws Exception {
        // The banners hold no ad here, and the image must still get a nonzero height.
        assertTrue(open("0").findViewById(R.id.mainImageView).getHeight() > 0);
    }

    @Test
    public void returningKeepsOneBannerEach() throws Exception {
        Host.resumeTwiceMore(screen("0"));
    }

    @Test
    public void backFollowsWhereTheScreenWasOpenedFrom() throws Exception {
        ShareActivity fromEditor = open("0");
        fromEditor.findViewById(R.id.back).performClick();
        Host.next(fromEditor, HomeActivity.class);
        ShareActivity fromMyWork = open("1");
        // Opened from "1" (my work), back leads to CreationActivity instead of home.
        fromMyWork.onBackPressed();
        Host.next(fromMyWork, CreationActivity.class);
    }

    private void answerDelete(ShareActivity share, int button) {
        share.findViewById(R.id.delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sure to Delete ?", shadowOf(dialog).getMessage());
        dialog.getButton(button).performClick();
        // Lets work queued by the button click run before the caller's assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteYesRemovesTheFileAndGoesBack() throws Exception {
        ShareActivity share = open("0");
        answerDelete(share, DialogInterface.BUTTON_POSITIVE);
        // Yes deletes the file and, with "isfrommain" at "0", returns home.
        assertFalse(saved.exists());
        Host.next(share, HomeActivity.class);
    }

    @Test
    public void deleteNoKeepsTheFile() throws Exception {
        ShareActivity share = open("0");
        answerDelete(share, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(saved.exists());
        // No leaves the screen in place: nothing is started and the activity is not finishing.
        assertNull(shadowOf(share).getNextStartedActivity());
        assertFalse(share.isFinishing());
    }
}
