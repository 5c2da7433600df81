/*
 * Hands one path to MediaScannerConnection.scanFile with no MIME type and no callback, so the scan
 * runs after this method returns.
 */
package utils;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Makes saved files known to the media index, the way MyAlbumActivity does after a delete.
 */
public class GalleryUtils {

    public static void addToGallery(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
