/*
 * Maps content URIs to ContentTable entries for the provider authority named in the
 * app_content_provider string resource.
 */
package unnamed;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;
import android.util.SparseArray;

import com.nra.postermaker.R;

public final class UriResolver {

    private SparseArray<ContentTable> codeToTable = new SparseArray<>();
    private UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    final String authority;

    public UriResolver (Context context) {
        authority = context.getString(R.string.app_content_provider);
        registerUris();
    }

    /**
     * Registers each table's exact path with no wildcard segment, so a path with an id appended,
     * such as tbl_advertise_master/5, yields no match.
     */
    private void registerUris() {
        for (ContentTable eachTable : ContentTable.values()) {
            matcher.addURI(authority, eachTable.uriBasePath, eachTable.uriCode);
            codeToTable.put(eachTable.uriCode, eachTable);
        }
    }

    /**
     * An unmatched URI gives UriMatcher.NO_MATCH, which has no entry in codeToTable. The resulting
     * exception is caught and rethrown with the full URI in its message.
     */
    public final ContentTable resolveTable(Uri uri) {
        int code = matcher.match(uri);
        try {

            ContentTable table = codeToTable.get(code);

            if (table != null) {
                return table;
            } else {

                throw new UnsupportedOperationException("Unknown uri with code " + code );
            }

        } catch (UnsupportedOperationException ex) {
            throw new UnsupportedOperationException("Unknown uri " + uri);
        }
    }
}
