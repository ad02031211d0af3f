/*
 * Checks the home page's template list against the local server. The first test serves a copy of
 * the server data from a temporary folder with five extra templates. With them, the list must load
 * a second page on scroll, show images, and mark only paid templates as pro. The second test
 * checks that the first, free template opens the editor and the second, paid one opens the premium
 * screen.
 */
package com.ui.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nra.postermaker.R;
import com.ui.AppRunner;
import com.ui.activity.BaseFragmentActivity;
import com.ui.activity.EditActivity;
import com.ui.activity.NEWBusinessCardMainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import standin.server.StandInServer;
import unnamed.PremiumFragment;
import unnamed.SampleListFragment;

@RunWith(RobolectricTestRunner.class)
public class HomeTemplatesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The home activity's SampleListFragment page holds the template list; Screens.page fails the
     * test when that fragment is absent.
     */
    private static RecyclerView templates(Activity home) {
        return Screens.page((NEWBusinessCardMainActivity) home, SampleListFragment.class).findViewById(R.id.listAllImgByCat);
    }

    private static int shownTemplates(RecyclerView list) {
        int n = 0;
        // Only rows of view type 0 are counted, so rows of any other type in the adapter don't
        // change the count of templates.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) if (list.getAdapter().getItemViewType(i) == 0) n++;
        return n;
    }

    @Test
    public void homeShowsServerTemplatesWithImagesAndLoadsTheNextPageOnScroll() throws Exception {
        // The server's data with 5 more templates, so that the app's 10 per page leave a second page.
        Path src = Paths.get("stubs/server/data"), data = tmp.getRoot().toPath();
        // Catalogs and ads are copied unchanged; only templates.json is rewritten.
        for (String f : new String[]{"catalogs.json", "ads.json"}) Files.copy(src.resolve(f), data.resolve(f));
        // The images folder is linked, not copied, and the link target is absolute because a
        // relative one would resolve from the temporary folder.
        Files.createSymbolicLink(data.resolve("images"), src.resolve("images").toAbsolutePath());
        JsonArray list = JsonParser.parseString(Files.readString(src.resolve("templates.json"))).getAsJsonArray();
        for (int i = 0; i < 5; i++) {
            // Each extra entry is a deep copy, so giving it a new id leaves the original object in
            // the list untouched.
            JsonObject copy = list.get(i).getAsJsonObject().deepCopy();
            // Ids 7000 to 7004 keep the copies apart from the originals.
            copy.addProperty("json_id", 7000 + i);
            list.add(copy);
        }
        Files.writeString(data.resolve("templates.json"), list.toString());
        StandInServer server = StandInServer.start(AppRunner.SERVER_PORT, data);
        try {
            List<Activity> reached = AppRunner.startFromLauncher();
            RecyclerView rows = templates(reached.get(reached.size() - 1));
            // Ten is a full first page, so the first request has been answered.
            assertTrue(AppRunner.waitFor(() -> shownTemplates(rows) >= 10, 20000));
            // Scrolling to the last row is what makes the app request the next page.
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            // More than one page of 10 can only come from the app's request for page 2.
            assertTrue(AppRunner.waitFor(() -> shownTemplates(rows) == 12, 20000));
            // Scrolling back makes child 0 the first template again, since child indexes follow
            // the laid-out rows.
            rows.scrollToPosition(0);
            // A BitmapDrawable shows that the template's image has arrived and been set, not just
            // a placeholder.
            assertTrue(AppRunner.waitFor(() -> ((ImageView) rows.getChildAt(0).findViewById(R.id.frontCard)).getDrawable() instanceof BitmapDrawable, 20000));
            // The first template is free and shows no pro label; the second is paid and shows it.
            assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.proLabel).getVisibility());
            assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.proLabel).getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void freeTemplateOpensEditorAndPaidOneOpensPremium() throws Exception {
        StandInServer server = AppRunner.startServer();
        try {
            List<Activity> reached = AppRunner.startFromLauncher();
            Activity home = reached.get(reached.size() - 1);
            RecyclerView rows = templates(home);
            // Two laid-out rows are needed because the free and the paid template are tapped by
            // child index.
            assertTrue(AppRunner.waitFor(() -> rows.getChildCount() >= 2, 20000));

            rows.getChildAt(0).performClick();
            // getNextStartedActivity removes the intent it returns, so the later read gets only
            // the paid template's start.
            Intent editor = shadowOf(home).getNextStartedActivity();
            assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
            // 5011 is the json_id of the first template in the server data; the editor receives it
            // in the intent.
            assertEquals(5011, editor.getIntExtra("json_id", 0));

            rows.getChildAt(1).performClick();
            Intent premium = shadowOf(home).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(BaseFragmentActivity.class, premium).setup().get();
            // The premium screen adds PremiumFragment under its class name as the tag.
            assertNotNull(((BaseFragmentActivity) screen).getSupportFragmentManager().findFragmentByTag(PremiumFragment.class.getName()));
        } finally {
            server.stop();
        }
    }
}
