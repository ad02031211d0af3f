/*
 * Owns the SQLite database file named after the app package and defines its six tables: user
 * profile, sample templates, purchases, sync history, re-edit JSON and advertisements. A single
 * process-wide instance is made by init and returned by getInstance, so init must run before any
 * getInstance call. onCreate builds every table for a fresh install. onUpgrade applies
 * step-by-step schema changes starting from versions 9 to 12, and for any other start version it
 * drops and recreates everything, losing stored data.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class AppDatabaseHelper extends SQLiteOpenHelper {
    /**
     * onUpgrade compares against this constant to decide whether a full rebuild is needed, so it
     * must equal the version passed to the super constructor.
     */
    private static final int DATABASE_VERSION = 13;
    private static AppDatabaseHelper instance;

    public static void init(Context context) {
        // Later calls keep the first instance and ignore their context.
        if (instance == null) {
            instance = new AppDatabaseHelper(context);
        }
    }

    public static AppDatabaseHelper getInstance() {
        if (instance == null) {
            // Thrown when init has not run yet.
            throw new NullPointerException();
        }
        return instance;
    }

    private static final String TAG = "jx";

    private Context context;
    private File databaseFile;

    private AppDatabaseHelper(Context context) {
        // SQLiteOpenHelper compares this version with the one stored in the file to choose between
        // onCreate and onUpgrade.
        super(context, context.getApplicationInfo().packageName + ".db", null, 13);
        this.context = context;
        // Resolves to the same file the super constructor opens, since both use the package name
        // plus .db.
        databaseFile = context.getDatabasePath(context.getApplicationInfo().packageName + ".db");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user_master(id INTEGER PRIMARY KEY AUTOINCREMENT,company_logo TEXT,company_name TEXT,company_slogan TEXT,name TEXT,email_id TEXT,designation TEXT,phone_no1 TEXT,phone_no2 TEXT,fax_no TEXT,website1 TEXT,website2 TEXT,address TEXT,qr_list TEXT,create_time DATETIME,update_time DATETIME)");
        db.execSQL("CREATE TABLE Tbl_sample_master(catalog_id INTEGER,catalog_name TEXT,sample_image TEXT,json_data TEXT,json_id INTEGER PRIMARY KEY,is_cache INTEGER,is_featured INTEGER,is_free INTEGER,is_offline INTEGER,created_time DATETIME,updated_time DATETIME)");
        // The purchase table's SQL comes from PurchaseRepository, so a fresh install and the
        // upgrade step create the same schema.
        db.execSQL(PurchaseRepository.getPurchaseTableSql());
        db.execSQL("CREATE TABLE sync_history(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,sync_catalog_id INTEGER,sync_catalog_name VARCHAR,is_offline INTEGER,offline_json TEXT,last_sync_time DATETIME DEFAULT 0,created_at DATETIME,updated_time DATETIME)");
        db.execSQL("CREATE TABLE tbl_re_edit(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,json_data VARCHAR,created_time DATETIME,updated_time DATETIME)");
        db.execSQL("CREATE TABLE tbl_advertise_master(adv_id INTEGER PRIMARY KEY,adv_name TEXT,adv_description TEXT,play_url TEXT,banner_image TEXT,logo_image TEXT,is_banner_cache INTEGER,is_logo_cache INTEGER,created_time DATETIME,updated_time DATETIME)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        new StringBuilder("onUpgrade() from ").append(oldVersion).append(" to ").append(newVersion);
        // Each step falls through to the next one; unknown versions rebuild all tables
        switch (oldVersion) {

            // Example: starting from 10, the three sync_history columns are added, then the
            // advertise table is created, then the purchase table is rebuilt, ending with
            // oldVersion set to 13.
            case 9:
            case 10:
                db.execSQL("ALTER TABLE sync_history ADD COLUMN is_offline INTEGER");
                db.execSQL("ALTER TABLE sync_history ADD COLUMN offline_json TEXT");
                db.execSQL("ALTER TABLE sync_history ADD COLUMN updated_time DATETIME");
            case 11:
                db.execSQL("CREATE TABLE tbl_advertise_master(adv_id INTEGER PRIMARY KEY,adv_name TEXT,adv_description TEXT,play_url TEXT,banner_image TEXT,logo_image TEXT,is_banner_cache INTEGER,is_logo_cache INTEGER,created_time DATETIME,updated_time DATETIME)");
            case 12:
                // Dropping tbl_purchase_items discards every stored purchase row before the table
                // is recreated.
                db.execSQL("DROP TABLE IF EXISTS tbl_purchase_items");
                db.execSQL(PurchaseRepository.getPurchaseTableSql());
                oldVersion = 13;
                break;
        }
        // Reached with oldVersion unchanged for a start version outside 9 to 12, such as 8, so all
        // six tables are dropped and recreated empty.
        if (oldVersion != DATABASE_VERSION) {

            db.execSQL("DROP TABLE IF EXISTS user_master");
            db.execSQL("DROP TABLE IF EXISTS Tbl_sample_master");
            db.execSQL("DROP TABLE IF EXISTS tbl_purchase_items");
            db.execSQL("DROP TABLE IF EXISTS sync_history");
            db.execSQL("DROP TABLE IF EXISTS tbl_re_edit");
            db.execSQL("DROP TABLE IF EXISTS tbl_advertise_master");
            onCreate(db);
        }

    }
}
