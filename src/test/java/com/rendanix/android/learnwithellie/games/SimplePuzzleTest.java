/*
 * Robolectric tests play the simple puzzle, where pieces are dragged onto a board whose corner
 * each piece reads from its own success fields. open starts the activity for a position, keeps the
 * controller, activity and root for later helpers, and returns the PieceSimpleView children after
 * elapse(1500). dropOffBy and placeAll then move pieces, settling each drop with draw and elapse.
 * The first test checks the snap distance, the elephant animation and the end state at position 0
 * before moving on to the match game; the second checks the delay before a tap leads on, at
 * position 1.
 */
package com.rendanix.android.learnwithellie.games;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.rendanix.android.learnwithellie.R;
import com.rendanix.android.learnwithellie.activities.match.MatchGameActivity;
import com.rendanix.android.learnwithellie.activities.puzzle.PuzzleGameSimpleActivity;
import com.rendanix.android.learnwithellie.tools.Util;
import com.rendanix.android.learnwithellie.views.balloon.BalloonsView;
import com.rendanix.android.learnwithellie.views.ellie.EllieView;
import com.rendanix.android.learnwithellie.views.puzzle.PieceSimpleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import static com.rendanix.android.learnwithellie.TestSupport.assertReleased;
import static com.rendanix.android.learnwithellie.TestSupport.children;
import static com.rendanix.android.learnwithellie.TestSupport.draw;
import static com.rendanix.android.learnwithellie.TestSupport.dropAt;
import static com.rendanix.android.learnwithellie.TestSupport.elapse;
import static com.rendanix.android.learnwithellie.TestSupport.players;
import static com.rendanix.android.learnwithellie.TestSupport.startApp;
import static com.rendanix.android.learnwithellie.TestSupport.started;
import static com.rendanix.android.learnwithellie.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;

@RunWith(RobolectricTestRunner.class)
public class SimplePuzzleTest {

    private ActivityController<PuzzleGameSimpleActivity> mController;
    private PuzzleGameSimpleActivity mGame;
    private ViewGroup mRoot;

    @Before
    public void setUp() {
        startApp();
    }

    /**
     * The tests expect 5 pieces at position 0 and 4 at position 1.
     */
    private List<PieceSimpleView> open(int position) {
        Intent intent = new Intent().putExtra("learning_object_position", position);
        mController = Robolectric.buildActivity(PuzzleGameSimpleActivity.class, intent).setup();
        mGame = mController.get();
        mRoot = mGame.findViewById(R.id.relative_layout_puzzle_simple_root);
        elapse(1500);
        return children(mRoot, PieceSimpleView.class);
    }

    /**
     * Picks the resting piece up and lets it go with its corner off by the given distance from
     * the board's corner.
     */
    private void dropOffBy(PieceSimpleView piece, float offset) {
        // Width serves for both axes. Example with size 120: grab is 30, and offset 10 gives a
        // drop at boardX + 40; taking off the 30 pick-up shift puts the piece's corner 10 px off
        // on each axis.
        int size = getField(piece, "mPieceWidth");
        float boardX = getField(piece, "mPositionSuccessX");
        float boardY = getField(piece, "mPositionSuccessY");
        // Picking it up moves the piece a quarter of its size up and left under the finger.
        float grab = size / 4f;
        dropAt(piece, boardX + offset + grab, boardY + offset + grab);
        draw(mGame);
        elapse(1500);
    }

    /**
     * Offset 10 stays within the snap distance for the tested sizes; mIsOk is a public field, read
     * directly.
     */
    private void placeAll(List<PieceSimpleView> pieces) {
        for (PieceSimpleView piece : pieces) {
            dropOffBy(piece, 10);
            assertTrue(piece.mIsOk);
        }
    }

    @Test
    public void piecesSnapOnTheBoardAndTheLastEndsTheGame() {
        List<ShadowMediaPlayer> players = players();
        List<PieceSimpleView> pieces = open(0);
        assertEquals(5, pieces.size());
        EllieView ellie = children(mRoot, EllieView.class).get(0);

        // Dropped further than a sixth of its size from the board's corner, a piece goes back.
        PieceSimpleView first = pieces.get(0);
        // The start x is recorded before the touch, so the failed drop can be checked against it.
        float startX = getField(first, "mPieceX");
        int size = getField(first, "mPieceWidth");

        // A touch on one piece leaves the waiting pieces above it at half size.
        tap(first, startX + 1, (float) getField(first, "mPieceY") + 1);
        for (PieceSimpleView waiting : pieces) {
            assertEquals(size / 2, ((Bitmap) getField(waiting, "mPiece")).getWidth());
        }
        // Just beyond a sixth of the size: with size 120 the limit is 20 and this drops at 22, so
        // the piece must go back exactly to startX.
        dropOffBy(first, size / 6f + 2);
        assertFalse(first.mIsOk);
        assertEquals(startX, (float) getField(first, "mPieceX"), 0f);
        // After a miss the elephant's background is no AnimationDrawable; after a hit it is one.
        assertFalse(ellie.findViewById(R.id.view_puzzle_elephant).getBackground() instanceof AnimationDrawable);

        dropOffBy(first, 10);
        assertTrue(ellie.findViewById(R.id.view_puzzle_elephant).getBackground() instanceof AnimationDrawable);
        // The title stays GONE while pieces remain and turns VISIBLE once the last piece is
        // placed.
        assertEquals(View.GONE, mGame.findViewById(R.id.text_view_learn_title).getVisibility());

        placeAll(pieces.subList(1, pieces.size()));
        assertEquals(View.VISIBLE, mGame.findViewById(R.id.text_view_learn_title).getVisibility());
        assertEquals(1, children(mRoot, BalloonsView.class).size());
        // Finishing position 0 stores a count of 2, and the corner then opens the match game for
        // the same position.
        assertEquals(2, Util.getLearningObjectPreferences(mGame, 0));

        tap(mGame.findViewById(R.id.image_view_corner_bottom_right));
        Intent intent = started(mGame);
        assertEquals(MatchGameActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("learning_object_position", -1));
        mController.destroy();
        assertReleased(players);
    }

    @Test
    public void aTapLeadsOnFromEightSecondsAfterTheEnd() {
        List<PieceSimpleView> pieces = open(1);
        assertEquals(4, pieces.size());
        placeAll(pieces);

        // A tap right after the last piece opens nothing. After elapse(8000) the balloons are gone
        // and a tap starts an intent that keeps position 1.
        tap(mRoot);
        assertNull(started(mGame));
        elapse(8000);
        assertEquals(0, children(mRoot, BalloonsView.class).size());
        tap(mRoot);
        assertEquals(1, started(mGame).getIntExtra("learning_object_position", -1));
    }
}
