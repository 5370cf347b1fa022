/*
 * Maps string keys to files in one cache directory, naming each file after the key's hashCode with
 * an optional extension. The constructor uses local storage on Android when it is available and
 * external storage otherwise, and creates the directory if it is missing. The create methods only
 * build handles and never touch the disk. The get methods return a handle only if a regular file
 * already exists. Callers write to a created handle, then later look it up with the same key and
 * extension.
 */
package com.pelrorex.big.utils.downloader;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public class Cache {

    private FileHandle cacheDir;

    public Cache() {

        if (Gdx.app.getType().equals(Application.ApplicationType.Android) && Gdx.files.isLocalStorageAvailable()) {
            cacheDir = Gdx.files.local("/cache");
        } else {
            cacheDir = Gdx.files.external("/cache");
        }
        if (!cacheDir.exists())
            cacheDir.mkdirs();
    }

    public synchronized FileHandle createFile(String key) {
        String filename = String.valueOf(key.hashCode());
        return cacheDir.child(filename);
    }

    public synchronized FileHandle createFile(String key, String extension) {
        // A key "abc" with extension "zip" becomes the file "96354.zip", since "abc".hashCode() is
        // 96354.
        String filename = key.hashCode() + "." + extension;
        return cacheDir.child(filename);
    }

    public synchronized FileHandle getFile(String key) {
        String filename = String.valueOf(key.hashCode());
        FileHandle file = cacheDir.child(filename);

        // A directory with the same name counts as a miss, so callers get null rather than a
        // handle they cannot read as a file.
        return (file.exists() && !file.isDirectory()) ? file : null;
    }

    public synchronized FileHandle getFile(String key, String extension) {
        String filename = key.hashCode() + "." + extension;
        FileHandle file = cacheDir.child(filename);

        return (file.exists() && !file.isDirectory()) ? file : null;
    }

    public synchronized void clear() {
        FileHandle[] handles = cacheDir.list();

        if (handles == null) return;

        // Only the directory's direct children are deleted; the cache directory itself stays in
        // place for later writes.
        for(FileHandle handle : handles) {
            handle.delete();
        }
    }
}
