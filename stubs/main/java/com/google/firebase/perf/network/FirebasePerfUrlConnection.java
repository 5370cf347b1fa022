// Stand-in for com.google.firebase.perf.network.FirebasePerfUrlConnection (Firebase Performance
// Monitoring): plain Java, used by core code too. No timings are recorded; connections pass
// through unchanged.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.net.URL;

public class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }

    /** As URLConnection.getContent() on Android: the response body as an InputStream. */
    public static Object getContent(URL url) throws IOException {
        return url.openConnection().getInputStream();
    }
}
