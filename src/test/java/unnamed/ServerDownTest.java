/*
 * Starts the program through AppRunner.startFromLauncher with no server running and checks the
 * screen it ends on. The templates page of NEWBusinessCardMainActivity must show its error view,
 * while the provider holds 2 catalog rows and no templates. The test then opens a category from
 * the second tab and checks that it still lists templates.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.core.database.providers.BusinessCardContentProvider;
import com.nra.postermaker.R;
import com.ui.AppRunner;
import com.ui.activity.BusinessCardMainActivity;
import com.ui.activity.NEWBusinessCardMainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * With no content server the program still starts: the home screen's templates page shows its error
 * view, the catalogs are only the bundled ones, and a bundled category shows its own templates.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerDownTest {

    @BeforeClass
    public static void endEarlierStart() throws Exception {
        AppRunner.endApp();
    }

    @Test
    public void withoutServerHomeShowsErrorViewAndBundledCatalogsShowTheirTemplates() throws Exception {
        List<Activity> reached = AppRunner.startFromLauncher();
        // The last activity reached is the one the user would see.
        AppCompatActivity home = (AppCompatActivity) reached.get(reached.size() - 1);
        assertEquals(NEWBusinessCardMainActivity.class, home.getClass());
        final View templatesError = page(home, SampleListFragment.class).findViewById(R.id.errorView);
        assertTrue(AppRunner.waitFor(() -> templatesError.getVisibility() == View.VISIBLE, 10000));
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(BusinessCardContentProvider.SYNC_HISTORY_URI, null, null, null, null)) {
            // Two catalogs without any server answer.
            assertEquals(2, c.getCount());
        }
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(BusinessCardContentProvider.SAMPLE_URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }

        // A bundled category still shows the templates it carries.
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        RecyclerView categories = page(home, CategoryListFragment.class).findViewById(R.id.listAllCategory);
        // More than one row, since row 1 is clicked next.
        assertTrue(AppRunner.waitFor(() -> categories.getChildCount() > 1, 10000));
        categories.getChildAt(1).performClick();
        // Robolectric records the started activity instead of launching it, so it is built from
        // the captured intent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        BusinessCardMainActivity category = Robolectric.buildActivity(BusinessCardMainActivity.class, intent).setup().get();
        TabLayout tabs = category.findViewById(R.id.tabs);
        // FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>",
        // which finds the fragment of the selected tab.
        View tab = category.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tabs.getSelectedTabPosition()).getView();
        RecyclerView templates = tab.findViewById(R.id.listAllImgByCat);
        // The first row is a template, not the loading or the refresh row.
        assertTrue(AppRunner.waitFor(() -> templates.getAdapter().getItemCount() > 0 && templates.getAdapter().getItemViewType(0) == 0, 10000));
    }

    /**
     * Returns the view of the first fragment of the given type; a missing page fails the test.
     */
    private static View page(AppCompatActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
