/*
 * Checks the My Designs page for a design stored straight through JsonDataRepository before the
 * app starts. The stored row must show with its image and hold row index 1, because row 0 is
 * another entry. Its menu sheet then duplicates the design, deletes the original after a confirm
 * dialog, and previews the remaining copy in FullScreenActivity. The test counts both the list's
 * rows and the repository's rows after each step.
 */
package com.ui.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.nra.postermaker.R;
import com.ui.AppRunner;
import com.ui.activity.FullScreenActivity;
import com.ui.activity.NEWBusinessCardMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import standin.server.StandInServer;
import unnamed.JsonDataRepository;
import unnamed.MyDesignFragment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class MyDesignsTest {

    /**
     * Idling first lets pending layout and posted work finish, so the child at this index is the
     * row meant.
     */
    private static void openSheet(RecyclerView list, int row) throws InterruptedException {
        AppRunner.idle(100);
        list.getChildAt(row).findViewById(R.id.btnMenu).performClick();
    }

    @Test
    public void storedDesignShowsAndIsDuplicatedDeletedAndPreviewed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File image = new File(app.getFilesDir(), "design.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        JsonDataRepository store = new JsonDataRepository(app);
        // The returned id is kept as a String to check later which of the two copies survived the
        // delete.
        String originalId = store.insertJsonData("{\"json_id\":5021,\"sample_image\":\"file://" + image.getPath() + "\",\"width\":600,\"height\":800,\"is_free\":1,\"is_offline\":0}");

        StandInServer server = AppRunner.startServer();
        try {
            List<Activity> reached = AppRunner.startFromLauncher();
            NEWBusinessCardMainActivity home = (NEWBusinessCardMainActivity) reached.get(reached.size() - 1);
            ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(2).select();
            RecyclerView list = Screens.page(home, MyDesignFragment.class).findViewById(R.id.listAllImgByCat);
            // Two children: the stored design at index 1 and the other row at index 0.
            assertTrue(AppRunner.waitFor(() -> list.getChildCount() == 2, 10000));
            assertTrue(AppRunner.waitFor(() -> ((ImageView) list.getChildAt(1).findViewById(R.id.frontCard)).getDrawable() instanceof BitmapDrawable, 10000));

            openSheet(list, 1);
            ShadowDialog.getLatestDialog().findViewById(R.id.btnDuplicate).performClick();
            // Duplicate adds one row to the list, 2 to 3, and one to the repository, 1 to 2.
            assertTrue(AppRunner.waitFor(() -> list.getAdapter().getItemCount() == 3, 5000));
            assertEquals(2, store.getAllJsonData().size());

            // The original, below its duplicate, goes with its own row; the duplicate's stays.
            openSheet(list, 2);
            ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The list drops back to 2 rows and the repository to 1.
            assertTrue(AppRunner.waitFor(() -> list.getAdapter().getItemCount() == 2, 5000));
            assertEquals(1, store.getAllJsonData().size());
            // The remaining row's id differs from the stored one, so the delete removed the
            // original and not the duplicate.
            assertNotEquals(originalId, String.valueOf(store.getAllJsonData().get(0).getReEdit_Id()));

            // Row 1 is now the duplicate, and its preview path is the original's image file, so
            // the copy keeps the same image path.
            openSheet(list, 1);
            ShadowDialog.getLatestDialog().findViewById(R.id.btnPreview).performClick();
            Intent preview = shadowOf(home).getNextStartedActivity();
            assertEquals("file://" + image.getPath(), preview.getStringExtra("img_path"));
            FullScreenActivity screen = Robolectric.buildActivity(FullScreenActivity.class, preview).setup().get();
            // A drawable on the full-screen image shows that FullScreenActivity loaded the file
            // named in img_path.
            assertTrue(AppRunner.waitFor(() -> ((ImageView) screen.findViewById(R.id.imgFullScreen)).getDrawable() != null, 10000));
        } finally {
            server.stop();
        }
    }
}
