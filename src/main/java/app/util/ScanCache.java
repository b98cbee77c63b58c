/*
 * Stores scanned images as JPEG files, mostly inside a scan_history_cache folder under the app's
 * cache directory. getHistoryDir creates that folder on demand, so saveBitmap and getCacheFile
 * work after clearCache has deleted it. Bitmaps pass through scaleBitmap before being written to
 * the history folder, while saveBitmapToPath writes the bitmap as given to any directory.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.io.FilesKt;

public final class ScanCache {
    public static final ScanCache INSTANCE;

    private final File getHistoryDir(Context context) {
        File historyDir = new File(context.getCacheDir().getAbsolutePath() + "/scan_history_cache");
        if (!historyDir.exists()) {
            historyDir.mkdir();
        }
        return historyDir;
    }

    /**
     * Removes the whole history folder with its contents; nothing is recreated until getHistoryDir
     * is next called.
     */
    public final void clearCache(Context context) {
        File historyDir = new File(context.getCacheDir().getAbsolutePath() + "/scan_history_cache");
        if (historyDir.exists()) {
            FilesKt.deleteRecursively(historyDir);
        }
    }

    public final void saveBitmapToPath(Bitmap bitmap, String rootPath, String fileName)
            throws IOException {
        File targetFile = new File(rootPath, fileName);
        // try-with-resources closes the stream even if compress or flush throws; the IOException
        // propagates to the caller.
        try (FileOutputStream stream = new FileOutputStream(targetFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
        }
    }

    public final Bitmap scaleBitmap(Bitmap origin) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        // Only images wider than 600px are shrunk, down to a width of 500px
        float scale = width > 600 ? 500f / width : 1f;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    /**
     * The stored file holds the scaled bitmap, not the original passed in.
     */
    public final void saveBitmap(Context context, Bitmap bitmap, String fileName)
            throws IOException {
        File targetFile = new File(getHistoryDir(context), fileName);
        try (FileOutputStream stream = new FileOutputStream(targetFile)) {
            scaleBitmap(bitmap).compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
        }
    }

    /**
     * Only builds the path and ensures the folder exists; the file itself may not exist.
     */
    public final File getCacheFile(Context context, String fileName) {
        return new File(getHistoryDir(context), fileName);
    }

    static {
        INSTANCE = new ScanCache();
    }
}
