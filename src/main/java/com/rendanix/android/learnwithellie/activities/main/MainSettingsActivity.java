/*
 * Settings screen with a sound toggle, contact links, more-apps links and a corner that closes it.
 * It reads and writes the same "MyPrefsFileAndroid" preferences file that the other screens use.
 * onCreate loads the stored sound value into the check box, applies the app typeface to every
 * label and routes all six clickable views to one onClick. Each click plays the sound if enabled,
 * performs the chosen action and then calls Util.initSettingsParams. onResume reports a screen
 * view to analytics each time the screen comes to the front.
 */
package com.rendanix.android.learnwithellie.activities.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rendanix.android.learnwithellie.AnalyticsApplication;
import com.rendanix.android.learnwithellie.R;
import com.rendanix.android.learnwithellie.preferences.AndroidPreferences;
import com.rendanix.android.learnwithellie.tools.Util;

public class MainSettingsActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity mContext;
    private MediaPlayer mMediaPlayer;
    private AndroidPreferences mPreferences;
    /**
     * The tracker comes from the application object. onResume uses it, so it must be set here
     * before the first resume.
     */
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_settings);

        mContext = this;

        Util.fullScreen(this, true);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();

        mMediaPlayer = MediaPlayer.create(this, R.raw.plop);
        mPreferences = new AndroidPreferences(getSharedPreferences("MyPrefsFileAndroid", Context.MODE_PRIVATE));

        // The typeface is fetched once and shared by the check box and all five text views below.
        Typeface tf = Util.getTypeface(this);

        // check box 세팅
        ((CheckBox) findViewById(R.id.check_box_main_settings_sound)).setChecked(mPreferences.getBooleanInitTrue("sound"));

        // 텍스트에 폰트 적용
        ((CheckBox) findViewById(R.id.check_box_main_settings_sound)).setTypeface(tf);
        ((TextView) findViewById(R.id.text_view_main_settings_title)).setTypeface(tf);
        ((TextView) findViewById(R.id.text_view_main_settings_contact)).setTypeface(tf);
        ((TextView) findViewById(R.id.text_view_main_settings_contact_desc)).setTypeface(tf);
        ((TextView) findViewById(R.id.text_view_main_settings_more_apps)).setTypeface(tf);
        ((TextView) findViewById(R.id.text_view_main_settings_more_apps_desc)).setTypeface(tf);

        // Each title and its description line are paired and lead to the same action in onClick,
        // so tapping either one behaves identically.
        findViewById(R.id.image_view_corner_top_left).setOnClickListener(this);
        findViewById(R.id.check_box_main_settings_sound).setOnClickListener(this);
        findViewById(R.id.text_view_main_settings_contact).setOnClickListener(this);
        findViewById(R.id.text_view_main_settings_contact_desc).setOnClickListener(this);
        findViewById(R.id.text_view_main_settings_more_apps).setOnClickListener(this);
        findViewById(R.id.text_view_main_settings_more_apps_desc).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The screen name is set before the hit is built so the view is credited to this screen.
        // Running it in onResume sends a new hit every time the user returns here, for example
        // from the store or a mail app.
        mTracker.setScreenName("MainSettingsActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onClick(View v) {
        // This reads Util.mIsSound as it stands before the click is handled. Toggling the sound
        // box therefore plays or stays silent according to the old setting.
        if (Util.mIsSound) {
            mMediaPlayer.start();
        }

        // After this switch, Util.initSettingsParams runs for every click on any of the six views,
        // so it also runs right after a new "sound" value has been written.
        switch (v.getId()) {
            case R.id.image_view_corner_top_left:
                this.finish();
                break;
            case R.id.check_box_main_settings_sound:
                // Inverts the stored value read through getBooleanInitTrue, the same read onCreate
                // uses to set the box, rather than reading the box's checked state. Box and
                // preference stay in step only while every change goes through this click.
                mPreferences.setKey("sound", !mPreferences.getBooleanInitTrue("sound"));
                break;

            // MoreApps Google Play 링크 실행
            case R.id.text_view_main_settings_more_apps:
                Util.moreAppsGooglePlay(this);
                break;
            case R.id.text_view_main_settings_more_apps_desc:
                Util.moreAppsGooglePlay(this);
                break;

            // ContactUs 실행
            case R.id.text_view_main_settings_contact:
                Util.contactUs(this);
                break;
            case R.id.text_view_main_settings_contact_desc:
                Util.contactUs(this);
                break;
        }

        /* Settings Params Init */
        Util.initSettingsParams(this);
    }

    @Override
    protected void onDestroy() {
        // The player is released last, since any click up to this point may have started it.
        mMediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Util.fullScreen(this, hasFocus);
    }
}
