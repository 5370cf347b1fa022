/*
 * Callbacks for one zip extraction: a start signal, progress as entries done out of the total, the
 * extracted files, or an error message.
 */
package com.pelrorex.big.utils.downloader.files;

import com.badlogic.gdx.files.FileHandle;

import java.util.List;

public interface UnzipListener {
    void startingUnzip();

    void setUnzipping(int count, int size);

    void setUnzipped(List<FileHandle> files);

    void setError(String message);
}
