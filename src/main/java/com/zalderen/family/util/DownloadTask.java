/*
 * Downloads one URL into a local file on a background thread and reports progress and completion
 * to an OnDownloadListener on the main thread. doInBackground takes the URL and path from its
 * execute parameters rather than from the fields, which back the getters so a caller can build an
 * equal task. Progress flows through publishProgress to onProgressUpdate. onPostExecute calls
 * onDownloadResult only after an HTTP 200 body was copied in full, so a failed download produces
 * no callback.
 */
package com.zalderen.family.util;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, Boolean> {
    private String downloadUrl;
    private String savePath;
    private OnDownloadListener onDownloadListener;

    public String getDownloadUrl() {
        return downloadUrl;
    }
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }



    public OnDownloadListener getOnDownloadListener() {
        return onDownloadListener;
    }

    public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
    }

    /**
     * The listener is not set here; it has to be set through setOnDownloadListener before execute,
     * or no progress is published.
     */
    public DownloadTask(String downloadUrl, String savePath) {
        this.downloadUrl = downloadUrl;
        this.savePath = savePath;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Callers pass the URL first and the save path second; both are read before the try block.
        String downloadUrl = params[0];
        String savePath = params[1];
        Boolean success = false;
        HttpURLConnection conn = null;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;

        try {
            URL url = new URL(downloadUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.connect();

            // Any status other than 200 skips the copy, leaving success false and no file created.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                bis = new BufferedInputStream(conn.getInputStream());
                fos = new FileOutputStream(savePath);

                byte[] buffer = new byte[10 * 1024 * 1024];
                int bytesRead;
                long downloadSize = 0, lastSize = downloadSize;
                // getContentLength gives -1 when the server sends no length, so the fileSize > 0
                // check below then suppresses every progress update.
                long fileSize = conn.getContentLength();

                while ((bytesRead = bis.read(buffer)) != -1) {
                    downloadSize = downloadSize + bytesRead;
                    fos.write(buffer, 0, bytesRead);
                    if (onDownloadListener != null) {
                        if (lastSize != downloadSize) {
                            AppUtil.hawksLog("progress:" + downloadSize + "/" + fileSize,false);
                            lastSize = downloadSize;
                            // Multiplying before dividing keeps integer precision: 2,500,000 of
                            // 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25.
                            long progress = 100 * downloadSize / fileSize;
                            // Handed to the main thread, which owns the views the listener updates.
                            if (fileSize > 0) publishProgress((int) progress);
                        }
                    }
                }

                fos.flush();
                fos.close();
                bis.close();
                success = true;
            }
        } catch (Exception e) {
            // 下载失败
        } finally {
            // Runs on success and on failure, closing whatever was opened before an exception.
            try { if (fos != null) fos.close(); } catch (Exception e) { }
            try { if (bis != null) bis.close(); } catch (Exception e) { }
            if (conn != null) conn.disconnect();
        }

        return success;
    }
    @Override
    protected void onProgressUpdate(Integer... values) {
        // The Integer percentage is widened to the listener's long parameter.
        onDownloadListener.onDownloadProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success && onDownloadListener != null) {
            onDownloadListener.onDownloadResult(this);
        }
    }

    public interface OnDownloadListener {
        void onDownloadResult(DownloadTask task);
        void onDownloadProgress(long progress);
    }
}
