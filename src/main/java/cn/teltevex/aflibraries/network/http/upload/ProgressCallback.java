/*
 * Receives upload progress as a percentage string from UploadBody's writeTo.
 */
package cn.teltevex.aflibraries.network.http.upload;

/**
 * @描述 上传进度回调
 *
 */

public interface ProgressCallback {
    public void onProgress (String progress);
}
