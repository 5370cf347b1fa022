/*
 * Loads images from URLs into textures for Image, MaskedImage and Emoji widgets, caching both the
 * downloaded file and the texture. A request checks the texture cache first and answers at once on
 * a hit. On a miss it queues the target under the URL's hashCode, and only the first request
 * submits a PixmapDownloader to a pool of five threads. The worker reads the file from the disk
 * cache or fetches it over HTTP, then posts to the render thread, where the texture is built,
 * cached and handed to every queued target. clear and dispose drop the singleton, so the next
 * getInstance builds a new one.
 */
package com.pelrorex.big.utils.downloader.images;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pelrorex.big.games.ludo.extra.Emoji;
import com.pelrorex.big.ui.widgets.MaskedImage;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.downloader.Cache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class TextureDownloader implements Disposable {

    private static TextureDownloader instance;

    /**
     * Holds the targets waiting for each URL key. An entry is removed on success or failure, in
     * both cases on the render thread.
     */
    private Map<Integer, List<TextureDownloadable>> downloadableQueue;
    private Map<Integer, Future> futureMap;

    public TextureCache textureCache;
    public Cache fileCache;
    public ExecutorService service;

    private TextureDownloader() {
        downloadableQueue = Collections.synchronizedMap(new HashMap<Integer, List<TextureDownloadable>>()) ;
        futureMap = Collections.synchronizedMap(new HashMap<Integer, Future>());

        textureCache = new TextureCache();
        fileCache = new Cache();
        // Up to five images download in parallel; further tasks wait in the executor's queue.
        service = Executors.newFixedThreadPool(5);
    }

    @Override
    public void dispose() {
        try {
            service.shutdown();
            service.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
            textureCache.dispose();
        } catch (InterruptedException e) {

        }

        instance = null;
    }

    /**
     * Null or empty URLs and null widgets return without queuing anything; the same checks guard
     * the MaskedImage and Emoji overloads.
     */
    public void download(final String imageUrl, final Image image) {
        if (GameUtils.isNullOrEmpty(imageUrl)) {
            return;
        }

        if (image == null) {
            return;
        }

        download(imageUrl, new TextureDownloadable() {
            @Override
            public void setTexture(Texture texture) {
                image.setDrawable(new TextureRegionDrawable(texture));
            }
        });
    }

    public void download(final String imageUrl, final MaskedImage maskedImage) {
        if (GameUtils.isNullOrEmpty(imageUrl)) {
            return;
        }

        if (maskedImage == null) {
            return;
        }

        download(imageUrl, new TextureDownloadable() {
            @Override
            public void setTexture(Texture texture) {
                maskedImage.setTexture(texture);
            }
        });
    }

    public void download(final String imageUrl, final Emoji emoji) {
        if (GameUtils.isNullOrEmpty(imageUrl)) {
            return;
        }

        if (emoji == null) {
            return;
        }

        download(imageUrl, new TextureDownloadable() {
            @Override
            public void setTexture(Texture texture) {
                emoji.setEmoji(texture);
            }
        });
    }

    /**
     * A cache hit calls setTexture right away on the calling thread. A miss defers the call to the
     * render thread until the download has finished.
     */
    protected void download(String imageUrl,TextureDownloadable textureDownloadable) {
        Texture texture = textureCache.getTexture(imageUrl);
        if (texture == null) {
            addInQueue(imageUrl, textureDownloadable);
        } else {
            textureDownloadable.setTexture(texture);
        }
    }

    /**
     * Only the first call for a URL submits a task; later calls wait in the queue for it.
     * futureMap keeps the Future for each key.
     */
    private void addInQueue(String imageUrl, TextureDownloadable textureDownloadable) {
        int key = imageUrl.hashCode();
        if (downloadableQueue.containsKey(key)) {
            downloadableQueue.get(key).add(textureDownloadable);
        } else {
            List<TextureDownloadable> downloadables = new ArrayList<TextureDownloadable>();
            downloadables.add(textureDownloadable);
            downloadableQueue.put(key, downloadables);
            futureMap.put(key, service.submit(new PixmapDownloader(key, imageUrl)));
        }
    }

    /**
     * One task per URL key. Both of its callbacks post to the render thread, so the maps and
     * widgets are changed there rather than on pool threads.
     */
    protected class PixmapDownloader implements Runnable {

        private int key;
        private String imageUrl;

        public PixmapDownloader(int key, String imageUrl) {
            this.key = key;
            this.imageUrl = imageUrl;
        }

        @Override
        public void run() {
            // A file already in the disk cache skips the network, so an image fetched once stays
            // usable until Cache.clear deletes it.
            final FileHandle localFile = fileCache.getFile(imageUrl);

            if (localFile != null) {
                onSuccess(localFile);
            } else {
                try {
                    URL url = new URL(imageUrl);
                    HttpURLConnection connection = (HttpURLConnection)FirebasePerfUrlConnection.instrument(url.openConnection());
                    connection.setDoInput(true);
                    connection.setRequestMethod("GET");
                    // setFollowRedirects is static, so it changes the default for every
                    // HttpURLConnection created afterwards, not just this one.
                    HttpURLConnection.setFollowRedirects(true);

                    // A server that stalls fails the download after 30 s instead of holding the worker.
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(30000);

                    try {
                        connection.connect();
                        int response = connection.getResponseCode();
                        // getInputStream throws for status 400 and above, so such responses reach
                        // the catch and onFailure before the status check below.
                        InputStream inputStream = connection.getInputStream();

                        if (response == HttpURLConnection.HTTP_OK) {
                            FileHandle fileHandle = fileCache.createFile(imageUrl);
                            try {
                                // write(inputStream, false) overwrites. A failure mid-write throws
                                // a runtime exception, so the partial file is deleted before
                                // rethrowing, and getFile never returns a truncated image.
                                fileHandle.write(inputStream, false);
                            } catch (RuntimeException e) {
                                fileHandle.delete();
                                throw e;
                            }
                            onSuccess(fileHandle);
                        } else {
                            onFailure();
                        }
                    } catch (Exception e) {
                        onFailure();
                    }
                    finally {
                        connection.disconnect();
                    }

                } catch (Exception e) {
                    onFailure();
                }
            }
        }

        /**
         * Drops the waiting targets without notifying them, so their widgets keep whatever they
         * showed before. A later request for the URL starts a new download.
         */
        private void onFailure() {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    downloadableQueue.remove(key);
                    futureMap.remove(key);
                }
            });
        }

        private void onSuccess(final FileHandle fileHandle) {
            // Textures must be created on the GL thread
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    Texture texture = new Texture(fileHandle);

                    textureCache.addTexture(imageUrl, texture);
                    texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

                    List<TextureDownloadable> downloadables = downloadableQueue.get(key);

                    // The list is null when clear emptied the queue while this task was still
                    // pending.
                    if (downloadables != null) {
                        for (TextureDownloadable textureDownloadable : downloadables) {
                            textureDownloadable.setTexture(texture);
                        }
                    }

                    downloadableQueue.remove(key);
                    futureMap.remove(key);
                }
            });
        }
    }

    public static TextureDownloader getInstance() {
        if (instance == null) {
            instance = new TextureDownloader();
        }
        return instance;
    }

    /**
     * Disposes cached textures, deletes cached files and interrupts running downloads with
     * shutdownNow, without waiting. A task that is still running may later post a callback that
     * finds the emptied queue.
     */
    public static void clear() {
        if (instance != null) {
            instance.textureCache.clear();
            instance.fileCache.clear();
            instance.downloadableQueue.clear();
            instance.futureMap.clear();
            instance.service.shutdownNow();
        }

        instance = null;
    }
}
