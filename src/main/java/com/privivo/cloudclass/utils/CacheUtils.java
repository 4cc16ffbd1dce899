/*
 * Totals or empties the app's internal cache folder, plus the external one only while external
 * storage is mounted. getCacheSize and clearCache both take their folder list from cacheDirs, so
 * the size shown and what clearing removes cover the same places. Clearing walks each folder depth
 * first and removes what it holds, then drops Glide's in-memory images. md5, readFile and
 * writeFile are package-level helpers for file caches: md5 turns a text into a file name key, and
 * the other two store and load UTF-8 text.
 */
package com.privivo.cloudclass.utils;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * The app's cache folders (internal and external): their size, clearing them, and the file
 * helpers of the caches kept there.
 */
public class CacheUtils {

    public static String getCacheSize(Context context) throws Exception {
        long size = 0;
        for (File dir : cacheDirs(context)) {
            size += sizeOf(dir);
        }
        // The sum is raw bytes; formatSize turns it into the label shown to the user.
        return formatSize(size);
    }

    public static void clearCache(Context context) throws Exception {
        for (File dir : cacheDirs(context)) {
            deleteContents(dir);
        }
        // Disk caches are gone at this point, but Glide still holds decoded images in memory, so
        // these are released as well.
        Glide.get(context).clearMemory();
    }

    private static File[] cacheDirs(Context context) {
        // getExternalCacheDir can also return null while storage is mounted, and the null check
        // below covers both cases.
        File external = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? context.getExternalCacheDir() : null;
        return external == null ? new File[]{context.getCacheDir()} : new File[]{context.getCacheDir(), external};
    }

    private static long sizeOf(File file) {
        // A null or missing entry counts as 0 bytes, so a folder that does not exist yet adds
        // nothing.
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        // listFiles gives null when the folder can't be listed, and such a folder is then counted
        // as empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        // Only the contents are removed, and dir itself is never deleted, so the cache folder
        // keeps existing.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            // delete() cannot remove a directory that still has entries, so the directory is
            // emptied first.
            if (child.isDirectory()) {
                deleteContents(child);
            }
            // A failed delete is ignored, and that file just stays and keeps counting toward
            // getCacheSize.
            child.delete();
        }
    }

    /**
     * Example: 1536 bytes is 1.5 KB and gives "1.50KB", 3145728 bytes gives "3.00MB", and anything
     * under 1024 bytes reads "0K". Locale.US keeps the decimal point a dot whatever the device
     * language is.
     */
    private static String formatSize(long bytes) {
        double kb = bytes / 1024.0;
        if (kb < 1) return "0K";
        if (kb < 1024) return String.format(Locale.US, "%.2fKB", kb);
        double mb = kb / 1024;
        if (mb < 1024) return String.format(Locale.US, "%.2fMB", mb);
        return String.format(Locale.US, "%.2fGB", mb / 1024);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // %032x pads to 32 hex digits, because the positive BigInteger drops leading zero
            // bytes.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable, the key falls back to the decimal hashCode of the
            // text.
            return String.valueOf(text.hashCode());
        }
    }

    /**
     * The file's text, or null when it can't be read.
     */
    static String readFile(File file) {
        if (!file.isFile()) return null;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read gives -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    static void writeFile(File file, String text) {
        // Parent folders are created first so the FileOutputStream can open a file in a new
        // folder.
        file.getParentFile().mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * Errors while closing are swallowed so that cleanup never replaces the method's own result.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
