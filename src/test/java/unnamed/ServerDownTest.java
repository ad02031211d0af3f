package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.core.database.providers.BusinessCardContentProvider;
import com.nra.postermaker.R;
import com.ui.AppRunner;
import com.ui.activity.NEWBusinessCardMainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * With no content server the program still starts: the home screen's templates page shows its error
 * view, and the catalogs are only the bundled ones.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerDownTest {

    @BeforeClass
    public static void endEarlierStart() throws Exception {
        AppRunner.endApp();
    }

    @Test
    public void withoutServerHomeShowsErrorViewAndBundledCatalogs() throws Exception {
        List<Activity> reached = AppRunner.startFromLauncher();
        AppCompatActivity home = (AppCompatActivity) reached.get(reached.size() - 1);
        assertEquals(NEWBusinessCardMainActivity.class, home.getClass());
        View errorView = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof SampleListFragment) errorView = f.getView().findViewById(R.id.errorView);
        }
        final View templatesError = errorView;
        assertTrue(AppRunner.waitFor(() -> templatesError.getVisibility() == View.VISIBLE, 10000));
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(BusinessCardContentProvider.SYNC_HISTORY_URI, null, null, null, null)) {
            assertEquals(2, c.getCount());
        }
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(BusinessCardContentProvider.SAMPLE_URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }
}
