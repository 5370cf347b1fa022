/*
 * Downloads files into the shared cache and extracts zip archives into local storage, running both
 * kinds of job one at a time on a single worker thread. A request for a URL, or an unzip for a
 * target directory, that arrives while a matching job is pending joins that job's listener list
 * instead of starting another. The worker reports start, progress and result to a snapshot of that
 * list, then removes the entry so the next request starts fresh. Listeners run on the worker
 * thread, except a download cache hit, which is reported at once on the caller's thread.
 */
package com.pelrorex.big.utils.downloader.files;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.StreamUtils;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.downloader.Cache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class FileDownloader implements Disposable {

    private static FileDownloader instance;

    private Cache cache;
    private ExecutorService service;
    /**
     * Keyed by urlString.hashCode(). An entry exists only while a download is queued or running,
     * and it holds synchronized lists because callers add to them while the worker iterates.
     */
    private Map<Integer, List<DownloadListener>> downloadListenerMap;

    /**
     * Uses the same scheme for unzip jobs, keyed by the hashCode of the target directory name.
     */
    private Map<Integer, List<UnzipListener>> zipListenerMap;

    private FileDownloader() {
        cache = new Cache();
        downloadListenerMap = Collections.synchronizedMap(new HashMap<Integer, List<DownloadListener>>());
        zipListenerMap = Collections.synchronizedMap(new HashMap<Integer, List<UnzipListener>>());
        // A single thread makes downloads and unzips run strictly in submission order, so an unzip
        // submitted after the download of its archive starts only once that download has finished.
        service = Executors.newFixedThreadPool(1);
    }

    /**
     * A readable cached file skips the network and calls setDownloaded immediately. Otherwise the
     * listener either joins an in-flight download for the same URL or starts a new one.
     */
    public void download(final String urlString, String fileExtension, DownloadListener downloadListener) {
        final FileHandle localFile = cache.getFile(urlString, fileExtension);

        if (localFile != null && localFile.file().canRead()) {
            downloadListener.setDownloaded(localFile);
        } else {
            final int hashCode = urlString.hashCode();

            List<DownloadListener> downloadListeners = downloadListenerMap.get(hashCode);
            if (downloadListeners != null)
                downloadListeners.add(downloadListener);
            else
                addToQueue(urlString, fileExtension, downloadListener);
        }
    }

    /**
     * The listener list is registered before the task is submitted, so a second download call that
     * arrives before the worker starts finds the entry and joins it.
     */
    private void addToQueue(final String urlString, final String fileExtension, DownloadListener downloadListener) {
        final int hashCode = urlString.hashCode();

        List<DownloadListener> downloadListeners = Collections.synchronizedList(new ArrayList<DownloadListener>());
        downloadListeners.add(downloadListener);

        downloadListenerMap.put(hashCode, downloadListeners);

        service.submit(new Runnable() {
            @Override
            public void run() {
                startDownloading(urlString, fileExtension);
            }
        });
    }

    private void startDownloading(final String urlString, final String fileExtension) {
        final int hashCode = urlString.hashCode();
        startingDownload(hashCode);

        FileHandle fileHandle = cache.createFile(urlString, fileExtension);

        // The writes below append, so a leftover file from an earlier attempt would otherwise be
        // extended rather than replaced.
        if (fileHandle.exists())
            fileHandle.delete();

        HttpURLConnection connection = null;
        InputStream is = null;

        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.setRequestMethod("GET");
            // A server that stalls fails the download after 30 s instead of holding the worker.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // Sizes are reported in megabytes
            float totalSize = GameUtils.roundValue(connection.getContentLength() / 1048576f);

            int bytesRead;
            byte data[] = new byte[1024];
            long total = 0;

            is = connection.getInputStream();

            // Each chunk is appended to the file and followed by a progress callback, so listeners
            // are called once per read. A read may return fewer than 1024 bytes, which is why
            // bytesRead is written and counted rather than the buffer size.
            while ((bytesRead = is.read(data, 0, 1024)) != -1) {
                fileHandle.writeBytes(data, 0, bytesRead, true);
                total += bytesRead;

                float downloadedSize = GameUtils.roundValue(total / 1048576f);

                setDownloading(hashCode, downloadedSize, totalSize);
            }

            StreamUtils.closeQuietly(is);

            setDownloaded(hashCode, fileHandle);

        } catch (Exception e) {
            // Any failure, such as a malformed URL or a timeout, removes the partial file so a
            // later getFile lookup does not treat it as a finished download.
            fileHandle.delete();
            setError(hashCode, e.getMessage());
        } finally {
            StreamUtils.closeQuietly(is);
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * The list is copied while its lock is held, so listeners added by a concurrent download or
     * unzip call during the callback loop cannot break the iteration.
     */
    private static <T> List<T> snapshot(List<T> listeners) {
        synchronized (listeners) {
            return new ArrayList<T>(listeners);
        }
    }

    private void startingDownload(int hashCode) {
        if (downloadListenerMap.containsKey(hashCode)) {
            for (DownloadListener downloadListener: snapshot(downloadListenerMap.get(hashCode))) {
                downloadListener.startingDownload();
            }
        }
    }

    private void setDownloading(int hashCode, float currentSize, float totalSize) {
        if (downloadListenerMap.containsKey(hashCode)) {
            for (DownloadListener downloadListener: snapshot(downloadListenerMap.get(hashCode))) {
                downloadListener.setDownloading(currentSize, totalSize);
            }
        }
    }

    private void setDownloaded(int hashCode, FileHandle localFile) {
        if (downloadListenerMap.containsKey(hashCode)) {
            for (DownloadListener downloadListener: snapshot(downloadListenerMap.get(hashCode))) {
                downloadListener.setDownloaded(localFile);
            }
        }

        // Removing the entry after notifying lets the next download call for this URL find the
        // cached file or queue a fresh job.
        downloadListenerMap.remove(hashCode);
    }

    private void setError(int hashCode, String message) {
        if (downloadListenerMap.containsKey(hashCode)) {
            for (DownloadListener downloadListener: snapshot(downloadListenerMap.get(hashCode))) {
                downloadListener.setError(message);
            }
        }
        downloadListenerMap.remove(hashCode);
    }

    /**
     * Listeners for the same directoryName share one extraction. The archive handle passed by a
     * later call that joins the job is not used.
     */
    public void unzip(FileHandle fileHandle, String directoryName, UnzipListener unzipListener) {
        int hashCode = directoryName.hashCode();

        List<UnzipListener> unzipListeners = zipListenerMap.get(hashCode);
        if (unzipListeners != null) {
            unzipListeners.add(unzipListener);
        } else {
            addToQueue(fileHandle, directoryName, unzipListener);
        }
    }

    private void addToQueue(final FileHandle fileHandle, final String directoryName, UnzipListener unzipListener) {
        int hashCode = directoryName.hashCode();
        List<UnzipListener> unzipListeners = Collections.synchronizedList(new ArrayList<UnzipListener>());
        unzipListeners.add(unzipListener);

        zipListenerMap.put(hashCode, unzipListeners);

        service.submit(new Runnable() {
            @Override
            public void run() {
                extractZip(fileHandle, directoryName);
            }
        });
    }

    /**
     * Runs on the worker thread. The archive is opened once as a ZipFile only to read its entry
     * count; the data itself is read sequentially through the ZipInputStream.
     */
    private void extractZip(FileHandle location, String directoryName) {
        int hashCode = directoryName.hashCode();
        startingUnzip(hashCode);

        Gdx.app.error("Zip File Path", location.path());

        File directory = Gdx.files.local(directoryName).file();

        if (directory.isDirectory() && directory.exists())
            directory.delete();

        directory.mkdir();

        ZipInputStream zipInputStream = new ZipInputStream(location.read());
        byte[] bytes = new byte[1024];

        try {
            ZipEntry zipEntry = zipInputStream.getNextEntry();
            ZipFile zipFile = new ZipFile(location.file());

            // The entry count is the progress denominator; for example, the third of 10 entries
            // reports setUnzipping(3, 10).
            int size = zipFile.size(), count = 0;
            zipFile.close();

            List<FileHandle> filesLocations = new ArrayList<FileHandle>();
            String directoryPath = directory.getCanonicalPath();

            while (zipEntry != null) {
                count++;
                String name = directoryName + File.separator + zipEntry.getName();

                FileHandle fileHandle = Gdx.files.local(name);
                File file = fileHandle.file();

                String filePath = file.getCanonicalPath();
                // Canonical paths resolve ".." segments and links. An entry such as "../x"
                // therefore resolves outside the target directory and aborts the whole extraction
                // through the catch below.
                if (!filePath.equals(directoryPath) && !filePath.startsWith(directoryPath + File.separator))
                    throw new IOException("Zip entry is outside of the target directory: " + zipEntry.getName());

                // Progress is reported before the entry is written, and directory entries are
                // counted too.
                setUnzipping(hashCode, count, size);

                if (!zipEntry.isDirectory()) {
                    filesLocations.add(fileHandle);

                    // write(true) appends, so an existing file is removed first to avoid mixing
                    // old and new bytes.
                    if (file.exists()) file.delete();

                    OutputStream outputStream = fileHandle.write(true);

                    try {
                        int bytesRead;
                        // read returns -1 at the end of the current entry, so this loop copies one
                        // entry and stops, not the rest of the archive.
                        while ((bytesRead = zipInputStream.read(bytes, 0, bytes.length)) > 0) {
                            outputStream.write(bytes, 0, bytesRead);
                        }

                        zipInputStream.closeEntry();
                    } finally {
                        outputStream.close();
                    }
                } else {
                    // mkdir creates only one level. File entries don't need it, because
                    // FileHandle.write creates missing parent directories.
                    file.mkdir();
                }

                zipEntry = zipInputStream.getNextEntry();
            }
            zipInputStream.close();
            // Listeners receive only the extracted files, in archive order; directories are not
            // included.
            setUnzipped(hashCode, filesLocations);

        } catch (IOException e) {
            // Any IOException, including the outside-directory check, closes the stream, reports
            // the message and removes the partly extracted directory.
            StreamUtils.closeQuietly(zipInputStream);
            setUnzipError(hashCode, e.getMessage());

            if (directory.isDirectory() && directory.exists())
                Gdx.files.local(directoryName).deleteDirectory();

        }
    }

    private void startingUnzip(int hashCode) {
        if (zipListenerMap.containsKey(hashCode)) {
            for (UnzipListener unzipListener: snapshot(zipListenerMap.get(hashCode))) {
                unzipListener.startingUnzip();
            }
        }
    }

    private void setUnzipping(int hashCode, int current, int size) {
        if (zipListenerMap.containsKey(hashCode)) {
            for (UnzipListener unzipListener: snapshot(zipListenerMap.get(hashCode))) {
                unzipListener.setUnzipping(current, size);
            }
        }
    }

    private void setUnzipped(int hashCode, List<FileHandle> fileHandles) {
        if (zipListenerMap.containsKey(hashCode)) {
            for (UnzipListener unzipListener: snapshot(zipListenerMap.get(hashCode))) {
                unzipListener.setUnzipped(fileHandles);
            }
        }

        zipListenerMap.remove(hashCode);
    }

    private void setUnzipError(int hashCode, String message) {
        if (zipListenerMap.containsKey(hashCode)) {
            for (UnzipListener unzipListener: snapshot(zipListenerMap.get(hashCode))) {
                unzipListener.setError(message);
            }
        }
        zipListenerMap.remove(hashCode);
    }

    @Override
    public void dispose() {
        // Blocks the caller until every queued download and unzip has finished. After shutdown the
        // executor rejects any new submission.
        try {
            service.shutdown();
            service.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
        } catch (InterruptedException e) {

        }
    }

    public static FileDownloader getInstance() {
        if (instance == null)
            instance = new FileDownloader();
        return instance;
    }
}
