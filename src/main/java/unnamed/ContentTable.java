/*
 * Lists the provider's tables, each with its UriMatcher code, the path segment that names it in a
 * content URI, and its MIME type.
 */
package unnamed;

public enum ContentTable {
    USER                (1,     "user_master",          false),
    PURCHASE_ITEM       (2,     "tbl_purchase_items",   false),
    PURCHASE_QUEUE      (3,     "tbl_purchase_queue",   false),
    SAMPLE              (4,     "Tbl_sample_master",    false),
    SYNC                (5,     "sync_history",         false),
    RE_EDIT             (6,     "tbl_re_edit",          false),
    ADVERTISE           (7,     "tbl_advertise_master", false);

    public int uriCode;
    public String uriBasePath;
    public String contentType;

    /**
     * isItem picks the vnd.android.cursor.item/ prefix for a single row or vnd.android.cursor.dir/
     * for a set; every entry passes false, so all types are dir. uriCode must stay unique because
     * UriResolver keys its lookup by it.
     */
    ContentTable(int uriCode, String uriBasePath, Boolean isItem) {
        this.uriCode = uriCode;
        this.uriBasePath = uriBasePath;
        this.contentType = (isItem)
                ? "vnd.android.cursor.item/" + uriBasePath
                : "vnd.android.cursor.dir/" + uriBasePath;
    }
}
