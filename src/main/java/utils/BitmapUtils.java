/*
 * Static helpers that load a file scaled down by a power-of-two factor and save a bitmap as a JPEG
 * at quality 90.
 */
package utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads and writes image files.
 */
public class BitmapUtils {

    /**
     * Decodes the file, halving its size until no side is over 1024 px. Null when unreadable.
     */
    public static Bitmap loadBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size. If the file cannot be decoded, outWidth and
        // outHeight stay -1, the loop never runs, and the second decode returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Example: a 3000x2000 file gives 3000, then 1500, then 750, so inSampleSize ends at 4 and
        // the bitmap is about 750x500.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1024) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes the bitmap as a JPEG. False when the file could not be written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}
