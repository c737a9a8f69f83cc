/*
 * Refreshes a cached copy of a remote text document in the app's shared preferences file, the same
 * file Util keeps settings and progress in, without blocking the calling thread.
 */
package com.rendanix.android.learnwithellie.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.rendanix.android.learnwithellie.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UtilAPI {

    /**
     * Downloads the more-apps JSON on a background thread and stores it in prefs under
     * "more_apps". A failed download keeps what was stored before.
     */
    public static void fetchMoreAppsJSON(Activity activity) {
        // Both values are read on the calling thread, so the background thread needs only the
        // address and the preferences object, never the activity.
        final String address = activity.getString(R.string.more_apps_url);
        final SharedPreferences preferences = activity.getSharedPreferences("MyPrefsFileAndroid", Context.MODE_PRIVATE);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                    try {
                        // Any status other than 200 returns before anything is written, and the
                        // finally block still disconnects.
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            return;
                        }
                        InputStream in = connection.getInputStream();
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        // Reads chunks of up to 4096 bytes until read returns -1 at end of stream,
                        // so the whole body is held in memory before it is stored.
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            body.write(buffer, 0, n);
                        }
                        // The body is decoded as UTF-8, and apply writes it asynchronously.
                        preferences.edit().putString("more_apps", body.toString("UTF-8")).apply();
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    // Connection, read and decoding errors only log a warning, and nothing is
                    // rethrown from the thread.
                    Log.w("UtilAPI", "more apps not fetched: " + e);
                }
            }
        }).start();
    }
}
