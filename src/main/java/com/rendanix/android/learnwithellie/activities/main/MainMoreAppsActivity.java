/*
 * Shows a list of other apps. The list is built from a JSON string cached in shared preferences
 * under "more_apps". A top-left corner image plays a click sound and closes the screen. onCreate
 * parses the cached string, hands the resulting collection to the list adapter and creates the
 * sound player, which onDestroy releases.
 */
package com.rendanix.android.learnwithellie.activities.main;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.rendanix.android.learnwithellie.R;
import com.rendanix.android.learnwithellie.adapters.MoreAppsListViewItemAdapter;
import com.rendanix.android.learnwithellie.models.more_apps.MoreAppsCollection;
import com.rendanix.android.learnwithellie.preferences.AndroidPreferences;
import com.rendanix.android.learnwithellie.tools.Util;

import org.json.JSONObject;

/**
 * Description : MoreApps ListView Activity
 */
public class MainMoreAppsActivity extends AppCompatActivity implements View.OnClickListener {

    private ListView mListView;
    private MoreAppsCollection mMoreAppsCollection;
    private MediaPlayer mMediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_more_apps);

        Util.fullScreen(this, true);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        findViewById(R.id.image_view_corner_top_left).setOnTouchListener(Util.resizeCornerView(this));
        findViewById(R.id.image_view_corner_top_left).setOnClickListener(this);

        // A zero-length string skips parsing, and any exception thrown while parsing is swallowed.
        // In both cases mMoreAppsCollection stays null when it is passed to the adapter below.
        String strMoreApps= new AndroidPreferences(getSharedPreferences("MyPrefsFileAndroid", Context.MODE_PRIVATE)).getString("more_apps");
        if (strMoreApps.length() > 0) {
            try {
                mMoreAppsCollection = new MoreAppsCollection(new JSONObject(strMoreApps));
            } catch (Exception e) {}
        }

        /* ListView Adapter */
        mListView = (ListView) findViewById(R.id.list_view_more_apps);
        mListView.setAdapter(new MoreAppsListViewItemAdapter(this, mMoreAppsCollection));

        /* Sound */
        mMediaPlayer = MediaPlayer.create(this, R.raw.plop);
    }

    @Override
    public void onClick(View v) {
        // Sound depends on the shared Util.mIsSound flag. The sound is started before finish()
        // runs, so the click is heard as the screen closes.
        if (Util.mIsSound) {
            mMediaPlayer.start();
        }

        switch (v.getId()) {
            case R.id.image_view_corner_top_left:
                this.finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released only here, because onClick may start it at any point until the
        // activity is destroyed.
        mMediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forwards every focus change to Util.fullScreen, the same helper that onCreate calls with
        // true.
        Util.fullScreen(this, hasFocus);
    }
}
