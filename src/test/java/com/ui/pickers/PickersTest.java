/*
 * Robolectric tests drive the editor's sticker, background, My Art and photo-slot pickers end to
 * end against a local server that setUp starts through AppRunner and tearDown stops; camera and
 * storage permissions are granted before each test. Each test builds a picker with start(), waits
 * for its catalog tabs and taps through to a result intent, then checks its img_path or bg_color.
 * No other activity really runs, so gallery, crop and photo-grid answers are read with
 * waitForStart and fed back with receiveResult. Paid catalogs are checked through the purchase
 * dialog and through the unlocked catalog ids kept by PurchaseRepository.
 */
package com.ui.pickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nra.postermaker.R;
import com.ui.AppRunner;
import com.ui.activity.BaseFragmentActivity;
import com.ui.activity.EditActivity;
import com.ui.activity.EditorActivity;
import com.ui.fragment.background.new_ui.BackgroundActivityPortrait;
import com.ui.fragment.my_art.MyArtActivityPortrait;
import com.ui.fragment.sticker.new_ui.StickerActivityPortrait;
import com.ui.obgallarylib.activity.PhotoPickerActivity;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.StandInServer;
import unnamed.JsonListObj;
import unnamed.PurchaseRepository;

/** The editor's pickers (stickers, backgrounds, My Art, photo slots) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    /**
     * Tags of the fragments that host each picker's catalog pages; tapFirst looks them up with
     * findFragmentByTag and searches their child fragments.
     */
    private static final String STICKERS = "unnamed.StickerEditorFragment";
    private static final String BACKGROUNDS = "unnamed.BackgroundFragment";
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = AppRunner.startServer();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void stickerPickerListsTheCatalogsOfItsKindAndReturnsThePickedImage() throws Exception {
        // Row i holds the title expected for sticker type i + 1, followed by its catalog tab
        // titles. For type 2 the title is Shape and the tabs are Pick Your Own, then Basic Shapes.
        String[][] kinds = {{"Graphics", "Badges", "Ribbons"}, {"Shape", "Basic Shapes"}, {"Text Art", "Headlines"}};
        for (int type = 1; type <= 3; type++) {
            AppCompatActivity picker = start(StickerActivityPortrait.class, type);
            TabLayout tabs = tabs(picker);
            // Copied into an ArrayList because the list from Arrays.asList is fixed-size, so
            // remove and add on it would throw UnsupportedOperationException.
            List<String> expected = new ArrayList<>(Arrays.asList(kinds[type - 1]));
            assertEquals(expected.remove(0), ((TextView) picker.findViewById(R.id.txtAppTitle)).getText().toString());
            // With the title removed, Pick Your Own is expected as the first tab, ahead of the
            // catalogs.
            expected.add(0, "Pick Your Own");
            assertEquals(expected, titles(tabs));
        }
        AppCompatActivity picker = start(StickerActivityPortrait.class, 1);
        // The greedy pattern strips everything up to the last slash, so a path ending in
        // /img_6111.png compares as img_6111.png; tab 1 holds catalog 611.
        assertEquals("img_6111.png", pick(picker, STICKERS, 1, 611).getStringExtra("img_path").replaceAll(".*/", ""));
    }

    @Test
    public void paidCatalogOffersVideoOrPremiumAndOpensOnceStoredAsUnlocked() throws Exception {
        // Catalog 602 among backgrounds and 612 among stickers must both stay locked when the
        // video fails to load.
        AppCompatActivity background = start(BackgroundActivityPortrait.class, 0);
        assertStaysLockedWithoutVideo(background, BACKGROUNDS, 602);
        AppCompatActivity picker = start(StickerActivityPortrait.class, 1);
        assertStaysLockedWithoutVideo(picker, STICKERS, 612);
        // Neither failed video may have stored an unlock.
        assertTrue(new PurchaseRepository(app).getCatalogIds().isEmpty());

        openPurchaseDialog(picker, STICKERS, 612).findViewById(R.id.btnPurchase).performClick();
        // The purchase button starts the premium screen host and leaves the picker open.
        Intent premium = shadowOf(picker).getNextStartedActivity();
        assertEquals(BaseFragmentActivity.class.getName(), premium.getComponent().getClassName());
        assertFalse(picker.isFinishing());

        // After 612 is stored as unlocked, a new picker picks from tab 2 directly, with no
        // purchase dialog, and returns the catalog's first image.
        new PurchaseRepository(app).addCatalogItem(612);
        AppCompatActivity again = start(StickerActivityPortrait.class, 1);
        assertEquals("img_6121.png", pick(again, STICKERS, 2, 612).getStringExtra("img_path").replaceAll(".*/", ""));
    }

    @Test
    public void backgroundPickerListsBackgroundCatalogsAndReturnsThePickedImage() throws Exception {
        AppCompatActivity picker = start(BackgroundActivityPortrait.class, 0);
        assertEquals(Arrays.asList("Pick Your Own", "Plain Colours", "Soft Tones"), titles(tabs(picker)));
        Intent result = pick(picker, BACKGROUNDS, 1, 601);
        assertEquals("img_6011.png", result.getStringExtra("img_path").replaceAll(".*/", ""));
    }

    @Test
    public void chosenColourBecomesTheBackground() throws Exception {
        AppCompatActivity picker = start(BackgroundActivityPortrait.class, 0);
        // Waits for the catalogs before the colour button is clicked.
        tabs(picker);
        picker.findViewById(R.id.btnAddColor).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<SeekBar> sliders = new ArrayList<>();
        // find walks the dialog's views depth-first, so the slider indices follow their order in
        // the layout; 0, 100 and 100 must yield Color.RED.
        find(dialog.getWindow().getDecorView(), SeekBar.class, sliders);
        sliders.get(0).setProgress(0);
        sliders.get(1).setProgress(100);
        sliders.get(2).setProgress(100);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Allows up to five seconds for the picker to finish with its result.
        assertTrue(AppRunner.waitFor(picker::isFinishing, 5000));
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Color.RED, result.getIntExtra("bg_color", 0));
        assertEquals("", result.getStringExtra("img_path"));
    }

    @Test
    public void galleryImageIsCroppedToTheRatioAskedAndReturned() throws Exception {
        AppCompatActivity picker = start(StickerActivityPortrait.class, 1);
        tabs(picker);
        picker.findViewById(R.id.btnAddToGallery).performClick();
        // Picks the second entry of the source chooser; the answer below supplies a 400 by 200
        // image as the gallery result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        answer(picker, Uri.fromFile(image("gallery.png", 400, 200)));

        // The picker then asks for a crop, and its intent is fed to a real UCropActivity built
        // here.
        ShadowActivity.IntentForResult crop = waitForStart(picker);
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        AppRunner.idle(200);
        click(cropScreen, "1:1");
        click(cropScreen, "Done");
        // The crop screen's result code and intent are handed back by hand, since nothing delivers
        // them between activities here.
        shadowOf(picker).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        assertTrue(AppRunner.waitFor(picker::isFinishing, 5000));
        Bitmap cropped = BitmapFactory.decodeFile(Uri.parse(shadowOf(picker).getResultIntent().getStringExtra("img_path")).getPath());
        // A 1:1 crop of the 400 by 200 image keeps the shorter side, giving 200 by 200.
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
    }

    @Test
    public void myArtKeepsAnAddedImageAcrossStarts() throws Exception {
        AppCompatActivity myArt = start(MyArtActivityPortrait.class, 1);
        myArt.findViewById(R.id.btnAddLogo).performClick();
        answer(myArt, Uri.fromFile(image("logo.png", 64, 64)));
        RecyclerView list = myArt.findViewById(R.id.listAllBg);
        // Waits until the adapter holds two items after the image is answered.
        assertTrue(AppRunner.waitFor(() -> list.getAdapter().getItemCount() == 2, 5000));
        myArt.finish();

        AppCompatActivity again = start(MyArtActivityPortrait.class, 1);
        // The second start must list the image again from the copy kept in the cache dir's my_art
        // folder, as a second row that returns its path when clicked.
        assertTrue(new File(app.getCacheDir(), "my_art/logo.png").isFile());
        RecyclerView kept = again.findViewById(R.id.listAllBg);
        assertTrue(AppRunner.waitFor(() -> kept.getChildCount() == 2, 5000));
        kept.getChildAt(1).performClick();
        assertTrue(again.isFinishing());
        assertTrue(shadowOf(again).getResultIntent().getStringExtra("img_path").endsWith("my_art/logo.png"));
    }

    @Test
    public void templateWithPhotoSlotsShowsDeviceImagesAndOpensTheEditorWithThePickedOnes() throws Exception {
        File photo = image("camera_1.png", 120, 90);
        // Registers DeviceImages under the MediaStore authority so media queries read its rows.
        // The paths are set after registration, which works because query reads the static list at
        // call time.
        Robolectric.buildContentProvider(DeviceImages.class).create(MediaStore.AUTHORITY);
        DeviceImages.paths = Arrays.asList(photo.getPath(), image("camera_2.png", 90, 120).getPath());
        // EditActivity started with these extras must at once ask PhotoPickerActivity for exactly
        // one photo.
        Intent open = new Intent(app, EditActivity.class).putExtra("json_obj", "").putExtra("json_id", 5022)
                .putExtra("re_edit_id", -1);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, open).setup().get();
        ShadowActivity.IntentForResult photos = waitForStart(edit);
        assertEquals(PhotoPickerActivity.class.getName(), photos.intent.getComponent().getClassName());
        assertEquals(1, photos.intent.getIntExtra("PARAM_MAX_COUNT", 0));

        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, photos.intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        assertTrue(AppRunner.waitFor(() -> grid.getChildCount() == 2, 10000));
        ((ViewGroup) grid.getChildAt(0).findViewById(R.id.photo_cell)).getChildAt(0).performClick();
        picker.findViewById(R.id.btnNext).performClick();
        // The picker's result is passed back to EditActivity, which then starts EditorActivity
        // with the template in its bundle.
        shadowOf(edit).receiveResult(photos.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        Intent editor = shadowOf(edit).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        JsonListObj template = (JsonListObj) editor.getBundleExtra("bundle").getSerializable("json_obj");
        // The chosen photo fills the template's first image sticker as a file URI.
        assertEquals("file://" + photo.getPath(), template.getImageStickerJson().get(0).getImageStickerImage());
    }

    /** Device images as MediaStore lists them (the columns the photo grid reads). */
    public static class DeviceImages extends ContentProvider {
        /**
         * Shared by every instance and read on each query, so tests set it without holding the
         * provider Robolectric created.
         */
        static List<String> paths = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN});
            for (int i = 0; i < paths.size(); i++) {
                cursor.addRow(new Object[]{i + 1, new File(paths.get(i)).getName(), paths.get(i), 1000 - i});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded; there is nothing to prepare.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports PNG, matching the images the tests write.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not stored: insert returns null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Starts a picker with the "bundle" the portrait editor sends. */
    private AppCompatActivity start(Class<? extends AppCompatActivity> type, int stickerType) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putInt("orientation", 1);
        bundle.putInt("logo_sticker_type", stickerType);
        Intent intent = new Intent(app, type).putExtra("bundle", bundle);
        // setup() creates, starts and resumes the activity, then the loopers run for 200 ms before
        // it is returned.
        AppCompatActivity activity = Robolectric.buildActivity(type, intent).setup().get();
        AppRunner.idle(200);
        return activity;
    }

    /** The picker's tabs once the server's catalogs are in. */
    private static TabLayout tabs(AppCompatActivity picker) throws Exception {
        TabLayout tabs = picker.findViewById(R.id.tabLayout);
        // More than one tab means a catalog tab has joined the first one; the wait lasts up to 20
        // seconds.
        assertTrue(AppRunner.waitFor(() -> tabs.getTabCount() > 1, 20000));
        return tabs;
    }

    private static List<String> titles(TabLayout tabs) {
        List<String> out = new ArrayList<>();
        // String.valueOf turns a tab with no text into the string null, so such a tab fails the
        // comparison instead of throwing.
        for (int i = 0; i < tabs.getTabCount(); i++) out.add(String.valueOf(tabs.getTabAt(i).getText()));
        return out;
    }

    /** Opens the catalog's tab and taps its first image once the server's images are listed. */
    private static void tapFirst(AppCompatActivity picker, String tag, int tab, int catalogId) throws Exception {
        tabs(picker).getTabAt(tab).select();
        AppRunner.idle(300);
        Fragment page = null;
        // Searches the pages nested in the tagged fragment for the one whose catalog_id argument
        // matches. Pages without that argument fall to getInt's -1 default and are skipped; if
        // none matches, page stays null and the next line throws NullPointerException.
        for (Fragment f : picker.getSupportFragmentManager().findFragmentByTag(tag).getChildFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("catalog_id", -1) == catalogId) page = f;
        }
        RecyclerView list = page.getView().findViewById(R.id.listAllBg);
        // Waits for both adapter items and laid-out child views, since only a child view can be
        // clicked.
        assertTrue(AppRunner.waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0, 20000));
        list.getChildAt(0).performClick();
        AppRunner.idle(200);
    }

    /**
     * Taps the catalog's first image and expects the picker to be finishing with RESULT_OK, then
     * returns its result intent.
     */
    private static Intent pick(AppCompatActivity picker, String tag, int tab, int catalogId) throws Exception {
        tapFirst(picker, tag, tab, catalogId);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }

    /**
     * Paid catalogs here sit on tab 2, where tapping the first image opens the purchase dialog
     * instead of returning a result.
     */
    private static Dialog openPurchaseDialog(AppCompatActivity picker, String tag, int catalogId) throws Exception {
        tapFirst(picker, tag, 2, catalogId);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The ads stand-in never has a video, so asking for one leaves the catalog locked. */
    private static void assertStaysLockedWithoutVideo(AppCompatActivity picker, String tag, int catalogId) throws Exception {
        // Clearing old toasts first stops a toast from an earlier step from satisfying the wait.
        ShadowToast.reset();
        openPurchaseDialog(picker, tag, catalogId).findViewById(R.id.btnWatchVideo).performClick();
        assertTrue(AppRunner.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertEquals("Failed to load video. Please try again later.", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
    }

    /** The gallery stand-in's answer: the picked image's URI for the request the screen sent. */
    private static void answer(Activity screen, Uri picked) throws Exception {
        // Reads the request the screen started, replies RESULT_OK with the image URI as data, then
        // idles 300 ms so the screen can handle it.
        ShadowActivity.IntentForResult request = waitForStart(screen);
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        AppRunner.idle(300);
    }

    private static ShadowActivity.IntentForResult waitForStart(Activity screen) throws Exception {
        // A one-slot array lets the lambda keep the intent it polled, since captured locals must
        // be effectively final. getNextStartedActivityForResult removes the entry it returns, so a
        // second call would not see it again.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        assertTrue(AppRunner.waitFor(() -> (started[0] = shadowOf(screen).getNextStartedActivityForResult()) != null, 20000));
        return started[0];
    }

    private File image(String name, int width, int height) throws Exception {
        // Writes a solid green PNG of the given size into the app's external files dir. PNG is
        // lossless, so quality 100 has no effect, and try-with-resources closes the stream even if
        // compress fails.
        File file = new File(app.getExternalFilesDir(null), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void click(Activity screen, String text) {
        List<TextView> views = new ArrayList<>();
        find(screen.getWindow().getDecorView(), TextView.class, views);
        for (TextView view : views) {
            // contentEquals compares against any CharSequence, including styled text. The first
            // match in depth-first order is clicked, and buttons count because they are TextViews.
            if (text.contentEquals(view.getText())) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    private static <T extends View> void find(View view, Class<T> type, List<T> out) {
        // Pre-order and depth-first: a matching group is added before its children, which are then
        // searched in index order.
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), type, out);
        }
    }
}
