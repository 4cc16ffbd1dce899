package com.privivo.cloudclass.views;

import android.os.Environment;

import java.io.File;

/**
 * The app's folder on external storage (cloudclass/, as TakePhotoActivity uses it).
 */
public class FileStorage {

    private final File mRoot = new File(Environment.getExternalStorageDirectory(), "cloudclass");

    /**
     * The folder's path, or null when external storage is not mounted.
     */
    public String getRootFilePath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) return null;
        mRoot.mkdirs();
        return mRoot.getAbsolutePath();
    }

    /**
     * A new, not yet existing file for a photo under cloudclass/icon/.
     */
    public File createIconFile() {
        File dir = new File(mRoot, "icon");
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
