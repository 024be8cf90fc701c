// Stand-in for Google App Indexing, which no registry serves here. There is no indexing service,
// so starting and ending a view only check that the client is connected.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public class AppIndex {
    public static final Object API = new Object();

    public static final Api AppIndexApi = new Api();

    public static class Api {
        public boolean start(GoogleApiClient client, Action action) {
            return client.isConnected();
        }

        public boolean end(GoogleApiClient client, Action action) {
            return client.isConnected();
        }
    }
}
