/*
 * Holds user-facing message strings for server responses and two helpers: one turns a Base64,
 * GZIP-compressed payload back into text, and one maps an HTTP status code to a success flag.
 */
package com.pelrorex.big.games.ludo.extra;

import com.badlogic.gdx.utils.JsonReader;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.utils.compress.Base64;

import java.io.ByteArrayInputStream;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.IOUtils;

public class ApiUtils {

    public static final String NETWORK_ERROR = "Please check your internet connection.";

    public static final String NOT_ACCEPTABLE = "Not Acceptable.";
    public static final String SERVER_BUSY = "Server Busy..";
    public static final String UNDER_MAINTENANCE = "Under maintenance.";
    public static final String MAX_TABLES_CREATED = "You have reached the max limit of 10 private tables today.";
    public UIScreen uiScreen;

    public final String
            NETWORK_ISSUE = "Please check your internet connection.",
            TRY_AGAIN = "Try Again..",
            SUCCESS = "Success",
            NO_CONTENT = "No live tournaments..",
            ALREADY_REGISTERED = "Already registered.",
            FORBIDDEN = "Already Full.",
            QR_NOT_FOUND = "QR value not found";

    public String parseToGetZipData(String data) {
        try {
            JsonReader reader = new JsonReader();
            reader.parse(data);
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Base64-decodes the input, then reads the whole GZIP stream into a String. Invalid data
     * throws to the caller, and closeQuietly in finally closes the stream either way, including
     * when it was never opened.
     */
    public String uncompressString(String zippedBase64Str)
            throws Exception {
        byte[] bytes = Base64.decodeBase64(zippedBase64Str);
        GZIPInputStream zi = null;
        try {
            zi = new GZIPInputStream(new ByteArrayInputStream(bytes));
            return IOUtils.toString(zi);
        } finally {
            IOUtils.closeQuietly(zi);
        }
    }

    /**
     * True only for 200. Codes 500 and 226 return false explicitly, 503 also calls
     * openServerMaintenance, and any other code, such as 404, matches no case and returns false.
     */
    public boolean errorCodeHandling(int code) {
        boolean noProblem = false;
        switch (code) {
            case 500:
            case 226:
                break;
            case 503:
                openServerMaintenance();
                break;
            case 200:
                noProblem = true;
                break;
        }
        return noProblem;
    }

    private void openServerMaintenance() {

    }
}
