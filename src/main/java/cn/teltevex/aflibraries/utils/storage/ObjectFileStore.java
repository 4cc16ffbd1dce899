/*
 * Persists single objects and lists as Java-serialized files under the app's private files
 * directory, keyed by a relative file name. saveList turns the list into an array and hands it to
 * saveObject, which writes through a temporary file. loadList and loadObject read that same format
 * back, so a list saved with saveList comes back as a List only from loadList and as a bare array
 * from loadObject. Every method logs and returns early (null for loads) on a null context or a
 * null or empty name, and read failures are printed and turned into null.
 */
package cn.teltevex.aflibraries.utils.storage;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * 对象直接存储相关工具类
 */
public class ObjectFileStore {
    /**
     * 将集合存储到文件
     */
    public static <T> void saveList(Context context, List<T> data, String fileName) {
        if (null == context || null == data || null == fileName || fileName.isEmpty()) {
            Log.e("wdedu", "参数存在错误数据");
            return;
        }
        // toArray() with no argument gives an Object[], so this unchecked cast only changes the
        // static type; any element that is not Serializable makes the later writeObject fail.
        T[] realData = (T[]) data.toArray();
        saveObject(context, fileName, realData);
    }

    /**
     * 从文件读取集合
     */
    public static <T> List<T> loadList(Context context, String fileName) {
        if (null == context || null == fileName || fileName.isEmpty()) {
            Log.e("wdedu", "参数存在错误数据");
            return null;
        }
        String APP_FOLDER = context.getFilesDir().getAbsolutePath();
        ObjectInputStream oiStream = null;
        try {
            File file = new File(APP_FOLDER + "/" + fileName);
            // A missing file is not treated as an error: the caller gets the same null as for a
            // failed read.
            if (!file.exists()) return null;
            oiStream = new ObjectInputStream(new FileInputStream(file));
            T[] data = (T[]) oiStream.readObject();
            // Arrays.asList wraps the read array without copying, giving a fixed-size list on
            // which add or remove throws UnsupportedOperationException.
            return Arrays.asList(data);
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (null != oiStream) {
                try {
                    oiStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 将对象存储到文件
     */
    public static <T> void saveObject(Context context, String fileName, T data) {
        if (null == context || null == data || null == fileName || fileName.isEmpty()) {
            Log.e("wdedu", "参数中存在错误数据");
            return;
        }
        String APP_FOLDER = context.getFilesDir().getAbsolutePath();
        ObjectOutputStream ooStream = null;
        File tmpFile = null;
        try {
            File file = new File(APP_FOLDER + "/" + fileName);
            // fileName may contain subfolders, e.g. "cache/users", so the parent folders are
            // created first; if mkdirs fails, opening the stream below throws and the save is
            // abandoned.
            if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
            // The data is written to a temporary file first and only renamed over the target once
            // complete, so if writeObject fails, for example on an element that is not
            // Serializable, the old contents are kept.
            tmpFile = new File(file.getPath() + ".tmp");
            ooStream = new ObjectOutputStream(new FileOutputStream(tmpFile));
            ooStream.writeObject(data);
            ooStream.flush();
            ooStream.close();
            // Cleared after the explicit close so the finally block does not close the stream a
            // second time.
            ooStream = null;
            if (!tmpFile.renameTo(file)) throw new IOException("rename failed: " + file);
            // Cleared after a successful rename so the finally block deletes the temporary file
            // only when writing or renaming failed.
            tmpFile = null;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != ooStream) {
                try {
                    ooStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != tmpFile) tmpFile.delete();
        }
    }

    /**
     * 从文件读取对象
     */
    public static <T> T loadObject(Context context, String fileName) {
        if (null == context || null == fileName || fileName.isEmpty()) {
            Log.e("wdedu", "参数存在错误数据");
            return null;
        }
        String APP_FOLDER = context.getFilesDir().getAbsolutePath();
        ObjectInputStream oiStream = null;
        try {
            File file = new File(APP_FOLDER + "/" + fileName);
            // Same missing-file rule as loadList: null without an error log.
            if (!file.exists()) return null;
            oiStream = new ObjectInputStream(new FileInputStream(file));
            // The cast is unchecked under erasure, so a stored object of another type is not
            // caught here and can surface as a ClassCastException where the caller uses the result
            // as T.
            T data = (T) oiStream.readObject();
            return data;
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (null != oiStream) {
                try {
                    oiStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 删除文件
     */
    public static void deleteObject(Context context, String fileName) {
        if (null == context || null == fileName || fileName.isEmpty()) {
            Log.e("wdedu", "参数存在错误数据");
            return;
        }
        String APP_FOLDER = context.getFilesDir().getAbsolutePath();
        File file = new File(APP_FOLDER + "/" + fileName);
        // Deleting a missing name is a no-op, and the boolean from delete() is not passed back to
        // the caller.
        if (!file.exists()) return;
        file.delete();
    }
}
