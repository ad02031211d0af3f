/*
 * Checks the categories page of the home screen against the local server's data. The list must
 * load six categories, filter them as text is typed into the search box, and open
 * BusinessCardMainActivity for the tapped category. That screen must select the category's tab and
 * load its three templates. The tall screen qualifier lets all rows lay out, since Screens.texts
 * reads only laid-out rows.
 */
package com.ui.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.nra.postermaker.R;
import com.ui.AppRunner;
import com.ui.activity.BusinessCardMainActivity;
import com.ui.activity.NEWBusinessCardMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import standin.server.StandInServer;
import unnamed.CategoryListFragment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class CategoriesTest {

    @Test
    public void categoriesListServerCategoriesFilterByNameAndOpenTheCategoryTab() throws Exception {
        StandInServer server = AppRunner.startServer();
        try {
            List<Activity> reached = AppRunner.startFromLauncher();
            NEWBusinessCardMainActivity home = (NEWBusinessCardMainActivity) reached.get(reached.size() - 1);
            ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
            // Selecting tab 1 brings the page holding CategoryListFragment into the fragment
            // manager where Screens.page finds it.
            View page = Screens.page(home, CategoryListFragment.class);
            RecyclerView list = page.findViewById(R.id.listAllCategory);
            // Six rows come only once the server's answer has arrived, so this waits rather than
            // reading at once.
            assertTrue(AppRunner.waitFor(() -> list.getAdapter().getItemCount() == 6, 20000));
            assertTrue(Screens.texts(list, R.id.categoryName).containsAll(Arrays.asList("Business Cards", "Flyers", "Invitations")));

            ((EditText) page.findViewById(R.id.searchIP)).setText("fly");
            // "fly" matches "Flyers", which starts with a capital letter, so the filter ignores
            // case and runs on each text change without a submit.
            assertEquals(Arrays.asList("Flyers"), Screens.texts(list, R.id.categoryName));

            list.getChildAt(0).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            // The tapped row passes its category's id 502 from the server data, which the next
            // screen uses to choose its tab.
            assertEquals(502, intent.getIntExtra("catalog_id", 0));
            BusinessCardMainActivity category = Robolectric.buildActivity(BusinessCardMainActivity.class, intent).setup().get();
            TabLayout tabs = category.findViewById(R.id.tabs);
            assertEquals("Flyers", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
            // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so
            // this finds the fragment of the selected tab.
            View tab = category.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tabs.getSelectedTabPosition()).getView();
            RecyclerView templates = tab.findViewById(R.id.listAllImgByCat);
            assertTrue(AppRunner.waitFor(() -> templates.getAdapter().getItemCount() == 3, 20000));
        } finally {
            server.stop();
        }
    }
}
