/*
 * Opens the settings screen and checks that the sound box writes the sound preference and
 * Util.mIsSound together, and that a newly built screen reads the stored value back. The contact
 * entry and the more-apps entry are each tapped on both label and description, and each pair must
 * send the same intent.
 */
package com.rendanix.android.learnwithellie.activities;

import android.content.Intent;
import android.widget.CheckBox;

import com.rendanix.android.learnwithellie.R;
import com.rendanix.android.learnwithellie.activities.main.MainSettingsActivity;
import com.rendanix.android.learnwithellie.tools.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import static com.rendanix.android.learnwithellie.TestSupport.allowSounds;
import static com.rendanix.android.learnwithellie.TestSupport.assertReleased;
import static com.rendanix.android.learnwithellie.TestSupport.players;
import static com.rendanix.android.learnwithellie.TestSupport.preferences;
import static com.rendanix.android.learnwithellie.TestSupport.started;
import static com.rendanix.android.learnwithellie.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        // allowSounds runs before any screen is built, and the first test expects the box to be
        // checked when the screen opens.
        allowSounds();
    }

    /**
     * Builds a new activity on each call, so the second screen in the first test shows what was
     * stored, not the first screen's state.
     */
    private MainSettingsActivity open() {
        return Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
    }

    @Test
    public void soundBoxFlipsTheStoredSettingWhichANewScreenShows() {
        MainSettingsActivity settings = open();
        CheckBox sound = settings.findViewById(R.id.check_box_main_settings_sound);
        assertTrue(sound.isChecked());

        tap(sound);
        // The default here is true, so this passes only if false was actually written.
        assertFalse(preferences().getBoolean("sound", true));
        assertFalse(Util.mIsSound);

        CheckBox again = open().findViewById(R.id.check_box_main_settings_sound);
        assertFalse(again.isChecked());
        tap(again);
        // The default here is false, so true must have been stored.
        assertTrue(preferences().getBoolean("sound", false));
        assertTrue(Util.mIsSound);
    }

    @Test
    public void contactAndMoreAppsOpenFromLabelAndDescription() {
        List<ShadowMediaPlayer> players = players();
        ActivityController<MainSettingsActivity> controller = Robolectric.buildActivity(MainSettingsActivity.class).setup();
        MainSettingsActivity settings = controller.get();
        String mail = "mailto:" + settings.getString(R.string.contact_email);
        // Label and description must each send a mailto intent to the contact address resource.
        for (int id : new int[]{R.id.text_view_main_settings_contact, R.id.text_view_main_settings_contact_desc}) {
            tap(settings.findViewById(id));
            Intent intent = started(settings);
            assertEquals(Intent.ACTION_SENDTO, intent.getAction());
            assertEquals(mail, intent.getDataString());
        }
        // Both more-apps texts must open the more-apps store page.
        for (int id : new int[]{R.id.text_view_main_settings_more_apps, R.id.text_view_main_settings_more_apps_desc}) {
            tap(settings.findViewById(id));
            Intent intent = started(settings);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(settings.getString(R.string.url_more_apps), intent.getDataString());
        }

        // The corner finishes the screen, after which destroy must release the captured players.
        tap(settings.findViewById(R.id.image_view_corner_top_left));
        assertTrue(settings.isFinishing());
        controller.destroy();
        assertReleased(players);
    }
}
