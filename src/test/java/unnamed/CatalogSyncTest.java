/*
 * Runs the app's catalog, template and ad sync under Robolectric against a local server, started
 * by StandInServer.start on AppRunner.SERVER_PORT over a temporary copy of stubs/server/data, and
 * checks the content-provider rows that result. Each test first waits in awaitStartSync for the
 * start-up chain to fill the tables. It then rewrites the server's JSON files through change, edit
 * and remove, and triggers another pass with CatalogSyncManager.dispatchSync and
 * AdvertiseSync.syncAdvertises. Because those passes run asynchronously, results are polled with
 * AppRunner.waitFor. After each test the files are copied back and AppRunner.endApp is called, so
 * every test sees the same server data.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.core.database.providers.BusinessCardContentProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ui.AppRunner;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import standin.server.StandInServer;

/**
 * The sync jobs BusinessCardApplication starts, against the stand-in server on a copy of its data: the
 * server runs before the application is created, so each test begins with the program's own start.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogSyncTest {
    /**
     * Catalog sync history (one row per catalog, with last_sync_time), templates (json_id,
     * catalog_id, json_data, is_cache) and ads (adv_id, adv_name, banner and logo cache flags).
     */
    private static final Uri SYNC = BusinessCardContentProvider.SYNC_HISTORY_URI;
    private static final Uri SAMPLES = BusinessCardContentProvider.SAMPLE_URI;
    private static final Uri ADS = BusinessCardContentProvider.ADVERTISE_URI;
    /**
     * A relative path, resolved against the working directory; it is only read, and the server is
     * given the copy in data.
     */
    private static final Path SOURCE = Paths.get("stubs/server/data");
    private static StandInServer server;
    /**
     * The directory the server reads; change() rewrites files here, and restoreData() overwrites
     * them from SOURCE.
     */
    private static Path data;

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.endApp();
        // The directory must exist and be filled before the server is started on it.
        data = Files.createTempDirectory("server-data");
        restoreData();
        server = StandInServer.start(AppRunner.SERVER_PORT, data);
    }

    @After
    public void restoreServerData() throws Exception {
        // Files go back first, so the next test's start-up sync reads the original data and not
        // this test's edits.
        restoreData();
        AppRunner.endApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void startFillsCatalogsTemplatesAndAdsWithCacheFlags() throws Exception {
        awaitStartSync();
        // Sorted because provider order is not relied on. As strings, "503" sorts before "9001",
        // since '5' < '9'.
        assertEquals(Arrays.asList("501", "502", "503", "9001", "9002"), sorted(column(SYNC, "sync_catalog_id")));
        assertEquals(Arrays.asList("5011", "5012", "5021", "5022", "5023", "5031", "5032"), sorted(column(SAMPLES, "json_id")));
        // Two templates for 501, three for 502 and two for 503, matching the json_id prefixes
        // above.
        assertEquals(Arrays.asList("501", "501", "502", "502", "502", "503", "503"), sorted(column(SAMPLES, "catalog_id")));
        // The whole template JSON is stored, including its text_json array.
        assertTrue(column(SAMPLES, "json_data").get(0).contains("\"text_json\""));
        // Unsorted: the ads are expected in this row order.
        assertEquals(Arrays.asList("901", "902", "903"), column(ADS, "adv_id"));
        // Cache flags are set after the rows appear, so they are polled; a "0" in any flag column
        // means something is still uncached.
        assertTrue(AppRunner.waitFor(() -> !column(SAMPLES, "is_cache").contains("0")
                && !column(ADS, "is_banner_cache").contains("0") && !column(ADS, "is_logo_cache").contains("0"), 20000));
    }

    @Test
    public void secondSyncBringsOnlyWhatChangedOnTheServer() throws Exception {
        awaitStartSync();
        // Local marks on rows the server leaves alone: a resent row would overwrite them.
        set(SAMPLES, "json_id", "5012", "json_data", "kept");
        set(SYNC, "sync_catalog_id", "503", "sync_catalog_name", "kept");
        set(ADS, "adv_id", "901", "adv_name", "kept");
        // The updated_at stamp that edit() adds is what sets these three items apart from the
        // untouched ones.
        edit("templates.json", "json_id", 5011, t -> t.getAsJsonArray("text_json").get(0).getAsJsonObject().addProperty("text", "Changed"));
        edit("catalogs.json", "catalog_id", 502, c -> c.addProperty("name", "Changed"));
        edit("ads.json", "advertise_link_id", 902, a -> a.addProperty("name", "Changed"));

        new CatalogSyncManager(RuntimeEnvironment.getApplication()).dispatchSync(1);
        new AdvertiseSync(RuntimeEnvironment.getApplication()).syncAdvertises();

        assertTrue(AppRunner.waitFor(() -> value(SAMPLES, "json_id", "5011", "json_data").contains("\"Changed\"")
                && value(SYNC, "sync_catalog_id", "502", "sync_catalog_name").equals("Changed")
                && value(ADS, "adv_id", "902", "adv_name").equals("Changed"), 20000));
        // Checked only after the wait, so the changed rows have arrived and the unchanged ones
        // were not sent again.
        assertEquals("kept", value(SAMPLES, "json_id", "5012", "json_data"));
        assertEquals("kept", value(SYNC, "sync_catalog_id", "503", "sync_catalog_name"));
        assertEquals("kept", value(ADS, "adv_id", "901", "adv_name"));
    }

    @Test
    public void catalogAndAdRemovedOnServerAreRemovedOnDevice() throws Exception {
        awaitStartSync();
        // One AdvertiseSync is given ad 903 first; a later answer removes it and changes 902.
        AdvertiseSync ads = new AdvertiseSync(RuntimeEnvironment.getApplication());
        edit("ads.json", "advertise_link_id", 903, a -> a.addProperty("name", "Changed"));
        ads.syncAdvertises();
        assertTrue(AppRunner.waitFor(() -> value(ADS, "adv_id", "903", "adv_name").equals("Changed"), 20000));
        // Both removals are paired with the 902 change, whose arrival in the wait below shows the
        // second ad answer was handled.
        remove("catalogs.json", "catalog_id", 503);
        remove("ads.json", "advertise_link_id", 903);
        edit("ads.json", "advertise_link_id", 902, a -> a.addProperty("name", "Changed"));

        new CatalogSyncManager(RuntimeEnvironment.getApplication()).dispatchSync(1);
        ads.syncAdvertises();

        // 5 templates are the original 7 minus 503's 5031 and 5032.
        assertTrue(AppRunner.waitFor(() -> !column(SYNC, "sync_catalog_id").contains("503")
                && column(SAMPLES, "json_id").size() == 5 && value(ADS, "adv_id", "902", "adv_name").equals("Changed"), 20000));
        assertEquals(Arrays.asList("5011", "5012", "5021", "5022", "5023"), sorted(column(SAMPLES, "json_id")));
        assertEquals(Arrays.asList("901", "902"), column(ADS, "adv_id"));
    }

    @Test
    public void staleTokenIsAnsweredWithGuestLoginAndTheSyncRetried() throws Exception {
        awaitStartSync();
        // The server must reject this token for the sync to go through the guest-login path.
        SessionManager.getInstance().setSessionToken("stale");
        // A copy of 5032 with a new id and a fresh stamp gives the retried sync something new to
        // fetch.
        change("templates.json", items -> {
            JsonObject added = find(items, "json_id", 5032).deepCopy();
            added.addProperty("json_id", 5033);
            added.addProperty("updated_at", now());
            items.add(added);
        });

        new CatalogSyncManager(RuntimeEnvironment.getApplication()).dispatchSync(1);

        // Only a retried sync can bring 5033, since the first request carried the stale token.
        assertTrue(AppRunner.waitFor(() -> column(SAMPLES, "json_id").contains("5033"), 20000));
        String token = SessionManager.getInstance().getSessionToken();
        // The guest login must have put a new, non-empty token in place of "stale".
        assertTrue(!token.isEmpty() && !token.equals("stale"));
    }

    /** The start's chain is over when every catalog row holds a sample sync time and the ads are in. */
    private static void awaitStartSync() throws InterruptedException {
        // The message lists all four columns, so a timeout shows how far the chain got. The wait
        // needs 5 catalogs, no last_sync_time of "0", 7 templates and 3 ads.
        assertTrue("" + column(SYNC, "sync_catalog_id") + column(SYNC, "last_sync_time") + column(SAMPLES, "json_id") + column(ADS, "adv_id"),
                AppRunner.waitFor(() -> column(SYNC, "sync_catalog_id").size() == 5 && !column(SYNC, "last_sync_time").contains("0")
                && column(SAMPLES, "json_id").size() == 7 && column(ADS, "adv_id").size() == 3, 20000));
    }

    private static void restoreData() throws IOException {
        try (Stream<Path> files = Files.walk(SOURCE)) {
            // The walk includes SOURCE itself, which relativizes to an empty path and maps to
            // data. That is a directory, so it is skipped. A subfolder is created by the first
            // copy and skipped later, so REPLACE_EXISTING only ever overwrites files.
            for (Path f : (Iterable<Path>) files::iterator) {
                Path to = data.resolve(SOURCE.relativize(f).toString());
                if (!Files.isDirectory(to)) Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static String now() {
        // Second precision: two edits within one second get the same stamp.
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static JsonObject find(JsonArray items, String key, int id) {
        // An id not in the file fails the test with the key and id, instead of returning null.
        for (JsonElement e : items) if (e.getAsJsonObject().get(key).getAsInt() == id) return e.getAsJsonObject();
        throw new AssertionError(key + " " + id);
    }

    private static void change(String file, Consumer<JsonArray> change) throws IOException {
        // The whole file is parsed and written back compactly; the order of items is kept.
        JsonArray items = JsonParser.parseString(Files.readString(data.resolve(file))).getAsJsonArray();
        change.accept(items);
        Files.writeString(data.resolve(file), items.toString());
    }

    /** Changes one item of a server data file and marks it updated now. */
    private static void edit(String file, String key, int id, Consumer<JsonObject> edit) throws IOException {
        change(file, items -> {
            edit.accept(find(items, key, id));
            // The stamp is added after the edit, so it ends as now even if the edit set
            // updated_at.
            find(items, key, id).addProperty("updated_at", now());
        });
    }

    private static void remove(String file, String key, int id) throws IOException {
        // JsonArray.remove drops the first element equal to the one found.
        change(file, items -> items.remove(find(items, key, id)));
    }

    private static void set(Uri uri, String key, String id, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        // Exactly one row must change, so a wrong key or id fails here instead of leaving the mark
        // unset.
        assertEquals(1, RuntimeEnvironment.getApplication().getContentResolver().update(uri, values, key + " = ?", new String[]{id}));
    }

    private static String value(Uri uri, String key, String id, String column) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[]{column}, key + " = ?", new String[]{id}, null)) {
            // No matching row gives "", so equality checks inside waitFor stay false instead of
            // throwing.
            return c.moveToFirst() ? c.getString(0) : "";
        }
    }

    private static List<String> column(Uri uri, String name) {
        List<String> out = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[]{name}, null, null, null)) {
            while (c.moveToNext()) out.add(c.getString(0));
        }
        // Rows come in the provider's order; an empty table gives an empty list.
        return out;
    }

    private static List<String> sorted(List<String> values) {
        // Sorts in place, in natural String order, and returns the same list.
        values.sort(null);
        return values;
    }
}
