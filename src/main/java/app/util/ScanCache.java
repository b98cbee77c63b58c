package app.util;

public final class ScanCache {
    public static final app.util.ScanCache INSTANCE;

    private final java.io.File getHistoryDir(android.content.Context context) {
        java.io.File file = context.getCacheDir();
        java.lang.String absolutePath = file.getAbsolutePath();
        java.lang.StringBuilder sb = new java.lang.StringBuilder();
        sb.append(absolutePath);
        sb.append("/scan_history_cache");
        java.io.File historyDir = new java.io.File(sb.toString());
        boolean exists = historyDir.exists();
        if (!exists) {
            historyDir.mkdir();
        }
        return historyDir;
    }

    public final void clearCache(android.content.Context context) {
        java.io.File file = context.getCacheDir();
        java.lang.String absolutePath = file.getAbsolutePath();
        java.lang.StringBuilder sb = new java.lang.StringBuilder();
        sb.append(absolutePath);
        sb.append("/scan_history_cache");
        java.io.File historyDir = new java.io.File(sb.toString());
        if (historyDir.exists()) {
            kotlin.io.FilesKt.deleteRecursively(historyDir);
        }
    }

    public final void saveBitmapToPath(android.graphics.Bitmap bitmap, java.lang.String rootPath, java.lang.String fileName)
            throws java.io.IOException {
        java.io.File targetFile = new java.io.File(rootPath, fileName);
        java.io.File file = targetFile;
        try (java.io.FileOutputStream stream = new java.io.FileOutputStream(file)) {
            java.io.OutputStream out = stream;
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, out);
            stream.flush();
        }
    }

    public final android.graphics.Bitmap scaleBitmap(android.graphics.Bitmap origin) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        int newWidth = 500;
        float densityRatio = 1f;
        // Only images wider than 600px are shrunk, down to a width of 500px
        float scale = width > 600 ? (float) newWidth / width : densityRatio;
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.postScale(scale, scale);
        android.graphics.Bitmap newbmp = android.graphics.Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        return newbmp;
    }

    public final void saveBitmap(android.content.Context context, android.graphics.Bitmap bitmap, java.lang.String fileName)
            throws java.io.IOException {
        java.io.File file = getHistoryDir(context);
        java.io.File targetFile = new java.io.File(file, fileName);
        try (java.io.FileOutputStream stream = new java.io.FileOutputStream(targetFile)) {
            java.io.OutputStream out = stream;
            android.graphics.Bitmap scaled = scaleBitmap(bitmap);
            scaled.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, out);
            stream.flush();
        }
    }

    public final java.io.File getCacheFile(android.content.Context context, java.lang.String fileName) {
        return new java.io.File(getHistoryDir(context), fileName);
    }

    static {
        INSTANCE = new app.util.ScanCache();
    }
}
