// Stand-in for Firebase Performance Monitoring's FirebasePerfUrlConnection: hands connections back unmeasured.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.net.URL;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) throws IOException {
        return connection;
    }

    public static Object getContent(URL url) throws IOException {
        return url.getContent();
    }
}
