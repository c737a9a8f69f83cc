/*
 * Opens the learn screen for a chosen object and plays through the hand hint, the scratching and
 * the move on to the simple puzzle. open() passes the position as the learning_object_position
 * extra. scratch() sweeps touch moves row by row across the scratch layer, so that a chosen share
 * of its height is uncovered. Tests read stored progress through Util after the reveal, including
 * a check that an existing higher value survives it.
 */
package com.rendanix.android.learnwithellie.activities;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendanix.android.learnwithellie.R;
import com.rendanix.android.learnwithellie.activities.learn.LearnActivity;
import com.rendanix.android.learnwithellie.activities.puzzle.PuzzleGameSimpleActivity;
import com.rendanix.android.learnwithellie.activities.main.MainStartActivity;
import com.rendanix.android.learnwithellie.tools.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import static com.rendanix.android.learnwithellie.TestSupport.assertReleased;
import static com.rendanix.android.learnwithellie.TestSupport.elapse;
import static com.rendanix.android.learnwithellie.TestSupport.players;
import static com.rendanix.android.learnwithellie.TestSupport.startApp;
import static com.rendanix.android.learnwithellie.TestSupport.started;
import static com.rendanix.android.learnwithellie.TestSupport.tap;
import static com.rendanix.android.learnwithellie.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The learn screen: the hand hint, scratching the picture free, and on to the simple puzzle.
 */
@RunWith(RobolectricTestRunner.class)
public class LearnScreenTest {

    /**
     * Used only as the context for the learn intent and for writing progress before the screen
     * opens.
     */
    private MainStartActivity mStart;
    private ActivityController<LearnActivity> mController;
    private LearnActivity mLearn;
    /**
     * The scratch layer, fetched again by each open(); it is gone while the hand hint plays.
     */
    private View mScratch;

    @Before
    public void setUp() {
        mStart = startApp();
    }

    private void open(int position) {
        Intent intent = new Intent(mStart, LearnActivity.class).putExtra("learning_object_position", position);
        mController = Robolectric.buildActivity(LearnActivity.class, intent).setup();
        mLearn = mController.get();
        mScratch = mLearn.findViewById(R.id.scratch_view);
    }

    /**
     * One stroke over the rows of the scratch layer from the top down to the given share of its
     * height, then the finger lifts.
     */
    private void scratch(float share) {
        // The grid step is a sixteenth of the screen width. If mScreenWidth were 480, moves would
        // be 30 pixels apart, and a share of 0.5 on a 600-pixel-high layer would sweep rows at y
        // 0, 30, and so on up to 300.
        float step = Util.mScreenWidth / 16f;
        // The stroke starts and ends at the horizontal middle, one step down. Each row in between
        // runs from x 0 to the full width inclusive.
        touch(mScratch, MotionEvent.ACTION_DOWN, mScratch.getWidth() / 2f, step);
        for (float y = 0; y <= mScratch.getHeight() * share; y += step) {
            for (float x = 0; x <= mScratch.getWidth(); x += step) {
                touch(mScratch, MotionEvent.ACTION_MOVE, x, y);
            }
        }
        touch(mScratch, MotionEvent.ACTION_UP, mScratch.getWidth() / 2f, step);
    }

    private View corner() {
        return mLearn.findViewById(R.id.image_view_corner_bottom_right);
    }

    @Test
    public void handHintThenTheScratchLayerCoversTheObjectsPicture() {
        open(1);
        assertEquals("Ten", ((TextView) mLearn.findViewById(R.id.text_view_learn_title)).getText().toString());
        assertEquals(View.GONE, mScratch.getVisibility());

        // By 2500 ms the hint has ended: the scratch layer is shown and the hand and its backdrop
        // are gone.
        elapse(2500);
        assertEquals(View.VISIBLE, mScratch.getVisibility());
        assertEquals(View.GONE, mLearn.findViewById(R.id.view_learn_hand).getVisibility());
        assertEquals(View.GONE, mLearn.findViewById(R.id.view_learn_hand_background).getVisibility());
    }

    @Test
    public void scratchingTwoThirdsOrLessRevealsNothing() {
        open(0);
        assertEquals("Five", ((TextView) mLearn.findViewById(R.id.text_view_learn_title)).getText().toString());
        elapse(500);
        // Uncovering half the height leaves the next corner hidden and the progress at 0.
        scratch(0.5f);
        assertEquals(View.INVISIBLE, corner().getVisibility());
        assertEquals(0, Util.getLearningObjectPreferences(mLearn, 0));
    }

    @Test
    public void scratchingMoreRevealsThePictureAndAPageTapLeadsOnFromFourSeconds() {
        open(0);
        elapse(500);
        scratch(1f);
        assertEquals(View.VISIBLE, corner().getVisibility());
        assertEquals(View.INVISIBLE, mLearn.findViewById(R.id.image_button_right).getVisibility());
        // A full reveal sets object 0's progress to 1 and moves the pager to just under the root's
        // topmost child.
        assertEquals(1, Util.getLearningObjectPreferences(mLearn, 0));
        ViewGroup root = mLearn.findViewById(R.id.relative_layout_learn_root);
        assertEquals(mLearn.findViewById(R.id.view_pager_learn), root.getChildAt(root.getChildCount() - 2));

        View pager = mLearn.findViewById(R.id.view_pager_learn);
        // A page tap before four seconds starts nothing. After elapse(4000), the same tap opens
        // the simple puzzle for object 0 and finishes this screen.
        tap(pager);
        assertNull(started(mLearn));

        elapse(4000);
        tap(pager);
        Intent intent = started(mLearn);
        assertEquals(PuzzleGameSimpleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("learning_object_position", -1));
        assertTrue(mLearn.isFinishing());
    }

    @Test
    public void nextCornerLeadsOnAtOnceAndTheRevealNeverLowersProgress() {
        // Progress 4 is stored first, so the reveal, which otherwise stores 1, can be seen not to
        // lower it.
        Util.setLearningObjectPreferences(mStart, 1, 4);
        List<ShadowMediaPlayer> players = players();
        open(1);
        elapse(500);
        scratch(1f);
        assertEquals(4, Util.getLearningObjectPreferences(mLearn, 1));

        // The corner needs no four-second wait and opens the puzzle for object 1 at once.
        tap(corner());
        Intent intent = started(mLearn);
        assertEquals(PuzzleGameSimpleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("learning_object_position", -1));
        // Destroying the screen must release the captured players.
        mController.destroy();
        assertReleased(players);
    }
}
