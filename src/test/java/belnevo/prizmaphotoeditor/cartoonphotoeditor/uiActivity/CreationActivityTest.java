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
        String[] names = {"img_02012026_1200.jpg", "img_01012026_1200.jpg", "notes.png", "img_03012026_1200.JPG", "img_31122025_1200.jpg"};
        for (int i = 0; i < names.length; i++) {
            Host.image(new File(folder, names[i]), 8, 8, Color.BLUE).setLastModified(1_700_000_000_000L + i * 60_000L);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.mywork).performClick();
        CreationActivity creation = Host.next(home, CreationActivity.class);
        GridView grid = creation.findViewById(R.id.Image_list);
        Host.waitFor(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(new File(folder, names[4]).getPath(), grid.getAdapter().getItem(0));
        assertEquals(new File(folder, names[1]).getPath(), grid.getAdapter().getItem(1));
        assertEquals(new File(folder, names[0]).getPath(), grid.getAdapter().getItem(2));

        grid.getAdapter().getView(0, null, grid).performClick();
        ShareActivity share = Host.next(creation, ShareActivity.class);
        assertEquals(new File(folder, names[4]).getPath(), share.getIntent().getStringExtra("path"));
        assertEquals("1", share.getIntent().getStringExtra("isfrommain"));
        creation.onBackPressed();
        Host.next(creation, HomeActivity.class);
    }
}
