/*
 * Computes and clears cache contents recursively. The size is the sum of the file lengths under
 * both cache directories, formatted as text. Cleaning empties those directories and any extra
 * paths given, but keeps the top directories themselves.
 */
package com.android.tiku.architect.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

/**
 * Sizes and clears the app's cache: the internal and external cache directories and any extra paths given.
 */
public class DataCleanManager {

    private DataCleanManager() {
    }

    public static String getApplicationDataSize(Context context) {
        // getExternalCacheDir can return null when external storage is unavailable, and sizeOf
        // counts null as 0.
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        return formatSize(size);
    }

    public static void cleanApplicationData(Context context, String... paths) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
        if (paths != null) {
            for (String path : paths) {
                if (!TextUtils.isEmpty(path)) {
                    // Only the contents of each path are removed. A path naming a plain file is
                    // left as it is, because deleteContents returns at once for anything that is
                    // not a directory.
                    deleteContents(new File(path));
                }
            }
        }
    }

    static String formatSize(long bytes) {
        // Below 1 MiB the result is whole kilobytes, truncated: 1536 bytes gives "1KB" and 1000
        // gives "0KB". From 1048576 bytes on it is megabytes with two decimals, e.g. 1572864 gives
        // "1.50MB". Locale.US keeps the decimal point a dot.
        if (bytes < 1024 * 1024) {
            return (bytes / 1024) + "KB";
        }
        return String.format(Locale.US, "%.2fMB", bytes / (1024f * 1024f));
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for an unreadable directory or on an I/O error, and such a
        // directory then counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Each child is emptied before its own delete, since File.delete does not remove a
                // non-empty directory.
                deleteContents(child);
                child.delete();
            }
        }
    }
}
