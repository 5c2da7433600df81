// Stand-in for the device's media index (MediaStore), which Robolectric lacks: a content provider
// for authority "media" over one SQLite table of images. Used by tests and the start example only.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.io.File;

/** Answers every "media" URI from the images table with the query it is given. */
public class MediaIndex extends ContentProvider {
    private static SQLiteDatabase db;

    /** Registers a new, empty index for authority "media". */
    public static void install() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                + " datetaken INTEGER, _size INTEGER, bucket_id INTEGER, bucket_display_name TEXT,"
                + " date_modified INTEGER)");
        Robolectric.setupContentProvider(MediaIndex.class, "media");
    }

    /** Adds the file; its folder is the bucket, and its modified time gives the dates. */
    public static void add(File image) {
        File dir = image.getParentFile();
        ContentValues row = new ContentValues();
        row.put("_data", image.getPath());
        row.put("_display_name", image.getName());
        row.put("datetaken", image.lastModified());
        row.put("_size", image.length());
        row.put("bucket_id", dir.getPath().toLowerCase().hashCode());
        row.put("bucket_display_name", dir.getName());
        row.put("date_modified", image.lastModified() / 1000);
        db.insert("images", null, row);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // MediaStore reports MIME types for its URIs; this stub always answers null.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Adds no row and returns null, unlike MediaStore, which inserts the row and returns its
        // URI; rows here come only through add.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
