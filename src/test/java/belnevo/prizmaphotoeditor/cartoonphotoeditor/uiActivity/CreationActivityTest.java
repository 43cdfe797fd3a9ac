/*
 * Checks the saved-work screen. Files written with chosen modification times must be listed newest
 * first, keeping only names that end in lowercase .jpg, and a tap on a thumbnail must open the
 * share screen with that file's path. It also checks that the back key leads home and that each
 * banner row still holds one banner after resuming.
 */
package belnevo.prizmaphotoeditor.cartoonphotoeditor.uiActivity;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.os.Environment;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import belnevo.prizmaphotoeditor.cartoonphotoeditor.Host;
import belnevo.prizmaphotoeditor.cartoonphotoeditor.R;

@RunWith(RobolectricTestRunner.class)
public class CreationActivityTest {

    @Test
    public void myWorkListsSavedJpgsNewestFirstAndOpensShare() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "PhotoFilterEditor");
        // Written in this order, each file a minute older than the one before, so that neither the
        // names nor the order of writing give the newest first.
        String[] names = {"img_02012026_1200.jpg", "img_01012026_1200.jpg", "notes.png", "img_05012026_1200.jpg",
                "img_03012026_1200.JPG", "img_31122025_1200.jpg"};
        for (int i = 0; i < names.length; i++) {
            // File i is i minutes older than the base time, so index 0 is the newest.
            Host.image(new File(folder, names[i]), 8, 8, Color.BLUE).setLastModified(1_700_000_000_000L - i * 60_000L);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.mywork).performClick();
        CreationActivity creation = Host.next(home, CreationActivity.class);
        GridView grid = creation.findViewById(R.id.Image_list);
        // The adapter is set only once the listing is done, so the main looper runs until it
        // appears.
        Host.waitFor(() -> grid.getAdapter() != null);
        // notes.png and the upper-case .JPG are left out, so only indexes 0, 1, 3 and 5 remain, in
        // order of age.
        int[] newestFirst = {0, 1, 3, 5};
        assertEquals(newestFirst.length, grid.getAdapter().getCount());
        for (int i = 0; i < newestFirst.length; i++) {
            assertEquals(new File(folder, names[newestFirst[i]]).getPath(), grid.getAdapter().getItem(i));
        }

        grid.getAdapter().getView(0, null, grid).performClick();
        ShareActivity share = Host.next(creation, ShareActivity.class);
        assertEquals(new File(folder, names[0]).getPath(), share.getIntent().getStringExtra("path"));
        assertEquals("1", share.getIntent().getStringExtra("isfrommain"));
        creation.onBackPressed();
        Host.next(creation, HomeActivity.class);
    }

    @Test
    public void returningKeepsOneBannerEach() {
        Host.resumeTwiceMore(Robolectric.buildActivity(CreationActivity.class).setup());
    }
}
