// Stand-in for Google's App Indexing API, which no registry here serves: only the members that the
// app calls. It reaches no service; start and end log what the app asked and whether the client
// was connected then.
package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {

    public static final Object API = "AppIndex.API";

    public static final class AppIndexApi {

        public static void start(GoogleApiClient client, Action action) {
            log("start", client, action);
        }

        public static void end(GoogleApiClient client, Action action) {
            log("end", client, action);
        }

        private static void log(String call, GoogleApiClient client, Action action) {
            Log.i("AppIndex", call + " " + action.title + ", client connected: " + client.isConnected());
        }
    }
}
