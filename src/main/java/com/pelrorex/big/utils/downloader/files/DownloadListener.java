/*
 * Callbacks for one file download: a start signal, progress in megabytes, the finished file
 * handle, or an error message.
 */
package com.pelrorex.big.utils.downloader.files;

import com.badlogic.gdx.files.FileHandle;

public interface DownloadListener {
    void startingDownload();
    void setDownloading(float currentSize, float totalSize);
    void setDownloaded(FileHandle fileHandle);
    void setError(String message);
}
