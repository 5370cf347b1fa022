/*
 * Fetches a client configuration JSON from a URL in the background and saves it as
 * clientconfig.json in the app's files directory. It then reads the file back, copies a few
 * feature flags and a language version into Constants, and hands the JSON text to the listener.
 * doInBackground drives the sequence: downloadFile writes the file, readFile parses it, and the
 * listener hears success, error or fail. Any earlier copy of the file is deleted before the
 * request, so a non-OK response leaves no file and readFile yields null.
 */
package com.pelrorex.big.android.controllers;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pelrorex.big.constants.Constants;
import com.pelrorex.big.utils.GdxListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

import org.json.JSONObject;

/**
 * The first String param is the download URL; no progress or result values are published.
 */
public class DownloadFile extends AsyncTask<String, Void, Void> {
    private Context ctx;
    private GdxListener<String> listener;

    public DownloadFile(Context appContext, GdxListener<String> listener) {
        this.ctx = appContext;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(String... param) {

        try {
            // Listener calls are made on this background thread, not the UI thread.
            boolean fileDownloaded = downloadFile(param[0], ctx);
            if (fileDownloaded) {
                String cfgJson = readFile();
                if (cfgJson == null) {
                    // A download that produced no readable or parseable JSON goes to onError,
                    // while a false return or any exception goes to setFail.
                    listener.onError("");
                } else {
                    listener.setSuccess(cfgJson);
                }
            } else {
                listener.setFail("");
            }
        } catch (Exception e) {
            listener.setFail("");
        }
        return null;
    }

    public String readFile() {

        JSONObject jsonObject;

        FileInputStream inputStream;
        String result = null;
        try {
            // A missing file is returned as null rather than thrown, which doInBackground reports
            // as an error.
            inputStream = new FileInputStream(new File(ctx.getFilesDir().getPath(), "clientconfig.json"));
        } catch (Exception e) {
            return result;
        }
        try {
            FileChannel fc = inputStream.getChannel();
            // Maps the whole file read-only and decodes it with the platform default charset into
            // one string.
            MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
            result = Charset.defaultCharset().decode(bb).toString();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                // nothing more to release
            }
        }
        // Only keys present in the JSON change Constants and absent keys keep their earlier
        // values; a key of the wrong type throws, so the method returns null, possibly after some
        // flags were already set.
        try {
            jsonObject = new JSONObject(result);
            if (!jsonObject.toString().isEmpty()) {
                if (jsonObject.has("isFbEnabled")) {
                    Constants.isFacebookLoginEnabled = jsonObject.getBoolean("isFbEnabled");
                }
                if (jsonObject.has("isGoogleEnabled")) {
                    Constants.isGoogleEnabled = jsonObject.getBoolean("isGoogleEnabled");
                }
                if (jsonObject.has("languageVersion")) {
                    Constants.languageVersion = jsonObject.getInt("languageVersion");
                }
            }
            // Returns the re-serialized JSON, not the raw file text, so whitespace and key order
            // may differ.
            return jsonObject.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public boolean downloadFile(String url, Context ctx) throws IOException {
        FileOutputStream fileOutputStream;
        String path = ctx.getFilesDir().getPath();
        File file = new File(path);
        File configFile = null;
        // Makes sure the files directory exists before the config file is created in it.
        file.mkdirs();
        configFile = new File(file, "clientconfig.json");
        if (configFile.exists()) {
            configFile.delete();
        }
        URL fileUrl = new URL(url);
        // Wraps the connection with Firebase Performance monitoring so the request is traced;
        // getResponseCode sends the request.
        HttpURLConnection httpConn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(fileUrl.openConnection());
        int responseCode = httpConn.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            String fileName = "";
            String disposition = httpConn.getHeaderField("Content-Disposition");
            String contentType = httpConn.getContentType();
            int contentLength = httpConn.getContentLength();

            if (disposition != null) {
                // extracts file name from header field
                int index = disposition.indexOf("filename=");
                if (index > 0 && index + 10 <= disposition.length() - 1) {
                    fileName = disposition.substring(index + 10,
                            disposition.length() - 1);
                }
            } else {
                // extracts file name from URL
                fileName = url.substring(url.lastIndexOf("/") + 1,
                        url.length());
            }

            // opens input stream from the HTTP connection
            InputStream inputStream = null;

            int count = 0;
            int percentage = 0;
            fileOutputStream = null;
            try {
                inputStream = httpConn.getInputStream();
                // opens an output stream to save into file
                fileOutputStream = new FileOutputStream(configFile);
                byte[] buffer = new byte[4096];
                long totalBytesRead = 0;
                // Copies in 4096-byte chunks until end of stream; percentage is total bytes times
                // 100 over Content-Length, e.g. 2048 of 4096 bytes gives 50.
                while ((count = inputStream.read(buffer)) != -1) {
                    totalBytesRead += count;
                    fileOutputStream.write(buffer, 0, count);
                    percentage = (int) ((totalBytesRead * 100) / contentLength);
                }
            } finally {
                // The nested finally blocks still close the input stream and disconnect even if
                // closing the output stream throws.
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } finally {
                        httpConn.disconnect();
                    }
                }
            }

            Log.e("File downloaded", "Success");
            if (percentage >= 100) {

                Log.e("File downloaded", "downLoaded");
            }

        } else {
            // A non-OK code still ends with a disconnect and a true return; since the old file was
            // deleted, the following read finds nothing.
            System.out.println("No file to download. Server replied HTTP code: " + responseCode);
        }
        httpConn.disconnect();
        return true;
    }
}
