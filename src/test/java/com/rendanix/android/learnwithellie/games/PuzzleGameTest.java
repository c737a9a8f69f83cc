/*
 * A Robolectric test plays the six-piece puzzle at position 0, where offered(pieces) supplies the
 * piece to move, which is then dropped at a chosen offset from its slot. dropOffBy derives the
 * drop point from the piece's private size and slot fields, then draws and advances time, so each
 * drop is settled before the next assertion. The test checks one miss and six hits against the
 * overlap limit, then the stored count, the corner, the delayed tap into the pattern game, and
 * that media players are released on destroy.
 */
package com.rendanix.android.learnwithellie.games;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.rendanix.android.learnwithellie.R;
import com.rendanix.android.learnwithellie.activities.pattern.PatternGameActivity;
import com.rendanix.android.learnwithellie.activities.puzzle.PuzzleGameActivity;
import com.rendanix.android.learnwithellie.tools.Util;
import com.rendanix.android.learnwithellie.views.puzzle.PieceView;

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
import static com.rendanix.android.learnwithellie.TestSupport.offered;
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
public class PuzzleGameTest {

    /**
     * Set by the test before dropOffBy runs, because dropOffBy draws this activity.
     */
    private PuzzleGameActivity mGame;

    @Before
    public void setUp() {
        startApp();
    }

    /**
     * Picks the piece up and drops it off its slot by the given share of its width.
     */
    private void dropOffBy(PieceView piece, float share) {
        // Worked example with width 200 and share 0.1: x = slotX + 20 + 50. Taking off the 50
        // shift from picking the piece up leaves its left edge 20 px, or 10% of its width, right
        // of the slot, so 90% overlaps. The y of slotY + height/2 likewise puts its top on the
        // slot.
        int width = getField(piece, "mPieceWidth");
        int height = getField(piece, "mPieceHeight");
        float slotX = getField(piece, "mPositionSuccessX");
        float slotY = getField(piece, "mPositionSuccessY");
        // Picking it up moves the piece a quarter of its width left and half its height up.
        dropAt(piece, slotX + share * width + width / 4f, slotY + height / 2f);
        draw(mGame);
        elapse(1500);
    }

    @Test
    public void sixPiecesOneAtATimeEachPlacedPastEightyPercentOverlap() {
        Intent intent = new Intent().putExtra("learning_object_position", 0);
        List<ShadowMediaPlayer> players = players();
        ActivityController<PuzzleGameActivity> controller = Robolectric.buildActivity(PuzzleGameActivity.class, intent).setup();
        mGame = controller.get();
        ViewGroup root = mGame.findViewById(R.id.relative_layout_puzzle_root);
        elapse(1500);
        List<PieceView> pieces = children(root, PieceView.class);
        assertEquals(6, pieces.size());

        // A quarter off overlaps 75%: the piece stays, at half size, where it was let go.
        PieceView first = offered(pieces);
        int width = getField(first, "mPieceWidth");
        tap(root);
        // Tapping the root leaves the offered piece's bitmap at half its width, using integer
        // division.
        assertEquals(width / 2, ((Bitmap) getField(first, "mPiece")).getWidth());
        float slotX = getField(first, "mPositionSuccessX");
        // Share 0.25 leaves 75% overlap, below the limit, so mIsOk stays false.
        dropOffBy(first, 0.25f);
        assertFalse(getField(first, "mIsOk"));
        // The piece's x ends within 1 px of the very x passed to dropAt.
        assertEquals(slotX + 0.25f * width + width / 4f, (float) getField(first, "mPieceX"), 1f);

        // Six rounds, each dropped 10% off for 90% overlap, place every piece, including the one
        // that missed.
        for (int i = 0; i < 6; i++) {
            PieceView piece = offered(pieces);
            dropOffBy(piece, 0.1f);
            assertTrue(getField(piece, "mIsOk"));
        }

        // After the sixth piece, the stored count for position 0 reads 4 and the corner shows.
        assertEquals(4, Util.getLearningObjectPreferences(mGame, 0));
        assertEquals(View.VISIBLE, mGame.findViewById(R.id.image_view_corner_bottom_right).getVisibility());
        tap(root);
        // A tap right at the end opens nothing; after elapse(2000) the same tap opens the pattern
        // game for position 0.
        assertNull(started(mGame));
        elapse(2000);
        tap(root);
        Intent next = started(mGame);
        assertEquals(PatternGameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("learning_object_position", -1));
        controller.destroy();
        assertReleased(players);
    }
}
