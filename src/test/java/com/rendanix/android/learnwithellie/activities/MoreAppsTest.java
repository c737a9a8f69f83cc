/*
 * Covers the more-apps JSON both ways: the start screen downloading it, and the list screen built
 * from a cached copy. startServer runs Python's http.server on a local port over the stub
 * directory. The download test then polls shared preferences until the stored text equals the stub
 * file. With no server running, the stored value must stay as written, and the list test seeds the
 * cache with stubJson so its five apps appear in three rows.
 */
package com.rendanix.android.learnwithellie.activities;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rendanix.android.learnwithellie.R;
import com.rendanix.android.learnwithellie.activities.main.MainMoreAppsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import static com.rendanix.android.learnwithellie.TestSupport.allowSounds;
import static com.rendanix.android.learnwithellie.TestSupport.assertReleased;
import static com.rendanix.android.learnwithellie.TestSupport.players;
import static com.rendanix.android.learnwithellie.TestSupport.preferences;
import static com.rendanix.android.learnwithellie.TestSupport.startApp;
import static com.rendanix.android.learnwithellie.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The more-apps download from the stub server, and the more-apps list built from it.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    /**
     * Reads the stub file as UTF-8, relative to the working directory. LearnListTest also uses it
     * to seed the cache.
     */
    public static String stubJson() throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs/more-apps-server/more_apps.json")), StandardCharsets.UTF_8);
    }

    /**
     * The README's command for the stub server, started once it listens.
     */
    private static Process startServer() throws Exception {
        Process server = new ProcessBuilder("python3", "-m", "http.server", "8089", "--bind", "127.0.0.1",
                "--directory", "stubs/more-apps-server").redirectErrorStream(true)
                .redirectOutput(new File("target/more-apps-server.log")).start();
        // Polls up to 100 times, 100 ms apart, for about ten seconds in all. The first connection
        // that succeeds is closed by try-with-resources, and the process is returned.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", 8089)) {
                return server;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        // On timeout the process is stopped before failing, so no server outlives the test.
        server.destroy();
        throw new IllegalStateException("the stub server did not start");
    }

    @Test
    public void startScreenStoresTheJsonOfTheServer() throws Exception {
        Process server = startServer();
        try {
            startApp();
            String expected = stubJson();
            // The stored text may arrive after startApp returns, so the test polls for up to ten
            // seconds before asserting.
            for (int i = 0; i < 100 && !expected.equals(preferences().getString("more_apps", "")); i++) {
                Thread.sleep(100);
            }
            assertEquals(expected, preferences().getString("more_apps", ""));
        } finally {
            // waitFor after destroy lets the process end, freeing the port for the next run.
            server.destroy();
            server.waitFor();
        }
    }

    @Test
    public void failedDownloadKeepsWhatWasStored() throws Exception {
        // An empty app list is stored first. With no stub server the download fails, and a second
        // later the stored text must be unchanged.
        preferences().edit().putString("more_apps", "{\"more_apps\":[]}").commit();
        startApp();
        Thread.sleep(1000);
        assertEquals("{\"more_apps\":[]}", preferences().getString("more_apps", ""));
    }

    @Test
    public void listShowsTheCachedAppsTwoARow() throws Exception {
        allowSounds();
        preferences().edit().putString("more_apps", stubJson()).commit();
        List<ShadowMediaPlayer> players = players();
        ActivityController<MainMoreAppsActivity> controller = Robolectric.buildActivity(MainMoreAppsActivity.class).setup();
        MainMoreAppsActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.list_view_more_apps);
        ListAdapter adapter = list.getAdapter();
        // Five cached apps in pairs give three rows, the last of them holding one app.
        assertEquals(3, adapter.getCount());

        View first = adapter.getView(0, null, list);
        assertEquals("Colours", ((TextView) first.findViewById(R.id.text_view_more_apps_item_object_1)).getText().toString());
        assertEquals("Numbers", ((TextView) first.findViewById(R.id.text_view_more_apps_item_object_2)).getText().toString());

        // Passing the first row as the convert view checks that a reused row hides its second slot
        // when only Music remains.
        View last = adapter.getView(2, first, list);
        assertEquals("Music", ((TextView) last.findViewById(R.id.text_view_more_apps_item_object_1)).getText().toString());
        assertEquals(View.GONE, last.findViewById(R.id.linear_layout_more_apps_item_object_2).getVisibility());

        // The top-left corner finishes the screen, and destroy must then release the captured
        // players.
        tap(activity.findViewById(R.id.image_view_corner_top_left));
        assertTrue(activity.isFinishing());
        controller.destroy();
        assertReleased(players);
    }
}
