/*
 * Tests the start screen's entry animations, its go, more-apps and settings buttons, and its two
 * ways of closing. setUp only creates the activity, so the first test can see the title hidden
 * before show() starts and resumes it and lets 700 ms of entry animation pass. Go and more apps
 * act only after an exit animation, so those taps are followed by elapse(1200) before next() reads
 * the started intent. A pause, stop and restart cycle stands for coming back from a started
 * screen.
 */
package com.rendanix.android.learnwithellie.activities;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.rendanix.android.learnwithellie.R;
import com.rendanix.android.learnwithellie.activities.learn.LearnSelectHorizontalActivity;
import com.rendanix.android.learnwithellie.activities.main.MainSettingsActivity;
import com.rendanix.android.learnwithellie.activities.main.MainStartActivity;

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
import static com.rendanix.android.learnwithellie.TestSupport.tap;
import static com.rendanix.android.learnwithellie.TestSupport.elapse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    /**
     * Driven by hand so tests can run the lifecycle up to visible, or through a restart.
     */
    private ActivityController<MainStartActivity> mController;
    private MainStartActivity mActivity;
    /**
     * Taken before the activity is created, so the closing test's release check can cover the
     * players the screen makes.
     */
    private List<ShadowMediaPlayer> mPlayers;

    @Before
    public void setUp() {
        allowSounds();
        mPlayers = players();
        mController = Robolectric.buildActivity(MainStartActivity.class).create();
        mActivity = mController.get();
    }

    /**
     * The screen shows, and Ellie's and the buttons' entry animations end.
     */
    private void show() {
        mController.start().resume().visible();
        elapse(700);
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so each call sees a
     * newer start, and null means nothing has started since the last call.
     */
    private Intent next() {
        return shadowOf(mActivity).getNextStartedActivity();
    }

    @Test
    public void opensWithEllieReadingAndTitlesAfterHerEntry() {
        assertEquals(View.GONE, mActivity.findViewById(R.id.text_view_start_title).getVisibility());

        show();
        ImageView ellie = mActivity.findViewById(R.id.image_view_start_ellie);
        // Ellie's frame animation must be running once the screen is shown.
        assertTrue(((AnimationDrawable) ellie.getBackground()).isRunning());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.text_view_start_title).getVisibility());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.text_view_start_app_name).getVisibility());
    }

    @Test
    public void goPlaysTheExitThenOpensTheListAndWorksAgainOnReturn() {
        show();
        // After the exit animation the list opens, and the go button is left invisible.
        tap(mActivity.findViewById(R.id.relative_layout_start_go));
        elapse(1200);
        assertEquals(LearnSelectHorizontalActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(View.INVISIBLE, mActivity.findViewById(R.id.relative_layout_start_go).getVisibility());

        // Returning must bring Ellie and both buttons back, and go must then work a second time.
        mController.pause().stop().restart().start().resume();
        elapse(700);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.image_view_start_ellie).getVisibility());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.relative_layout_start_more_apps).getVisibility());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.relative_layout_start_go).getVisibility());
        tap(mActivity.findViewById(R.id.relative_layout_start_go));
        elapse(1200);
        assertEquals(LearnSelectHorizontalActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void moreAppsPlaysTheExitThenOpensTheStorePage() {
        show();
        tap(mActivity.findViewById(R.id.relative_layout_start_more_apps));
        elapse(1200);
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(mActivity.getString(R.string.url_more_apps), store.getDataString());
        // More apps leaves the start screen running.
        assertFalse(mActivity.isFinishing());
    }

    @Test
    public void settingsCornerOpensSettingsAndTheButtonsRespondAfterReturning() {
        show();
        tap(mActivity.findViewById(R.id.image_view_corner_top_right));
        // Settings opens at once, with no exit animation to wait for.
        assertEquals(MainSettingsActivity.class.getName(), next().getComponent().getClassName());

        // While settings is open, nothing on this screen responds.
        tap(mActivity.findViewById(R.id.relative_layout_start_go));
        elapse(1200);
        assertNull(next());

        // The buttons respond again only after the return cycle.
        mController.pause().stop().restart().start().resume();
        elapse(700);
        tap(mActivity.findViewById(R.id.relative_layout_start_more_apps));
        elapse(1200);
        assertEquals(Intent.ACTION_VIEW, next().getAction());
    }

    @Test
    public void backPlaysTheClosingAnimationOnceThenFinishes() {
        show();
        // The first back press starts the closing animation instead of finishing.
        mActivity.onBackPressed();
        assertFalse(mActivity.isFinishing());

        // A second back press and taps on settings and go during the closing animation start
        // nothing. The screen finishes after 700 ms, and no delayed start follows in the next 1200
        // ms.
        mActivity.onBackPressed();
        tap(mActivity.findViewById(R.id.image_view_corner_top_right));
        tap(mActivity.findViewById(R.id.relative_layout_start_go));
        assertNull(next());

        elapse(700);
        assertTrue(mActivity.isFinishing());
        elapse(1200);
        assertNull(next());
    }

    @Test
    public void topLeftCornerCloses() {
        show();
        // The top-left corner closes after the same 700 ms wait, and destroying the screen must
        // release the players.
        tap(mActivity.findViewById(R.id.image_view_corner_top_left));
        elapse(700);
        assertTrue(mActivity.isFinishing());
        mController.destroy();
        assertReleased(mPlayers);
    }
}
