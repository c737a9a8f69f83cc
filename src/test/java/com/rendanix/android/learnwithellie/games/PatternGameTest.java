/*
 * One Robolectric test plays the pattern game at position 0. After elapse(2500) the root holds
 * three ObjectPatternView cards, one of which has mIsSolution set. Each wrong card is dropped on
 * the solution point read from its own fields and must stay unplaced at its old x. The right card
 * is then placed, and after draw and another elapse a BalloonsView appears, the stored count for
 * position 0 becomes 5, the other cards are gone, and the corner leads to the level-1 memory game
 * for the same position.
 */
package com.rendanix.android.learnwithellie.games;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.rendanix.android.learnwithellie.R;
import com.rendanix.android.learnwithellie.activities.memory.MemoryGameActivity;
import com.rendanix.android.learnwithellie.activities.pattern.PatternGameActivity;
import com.rendanix.android.learnwithellie.tools.Util;
import com.rendanix.android.learnwithellie.views.balloon.BalloonsView;
import com.rendanix.android.learnwithellie.views.pattern.ObjectPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.rendanix.android.learnwithellie.TestSupport.children;
import static com.rendanix.android.learnwithellie.TestSupport.draw;
import static com.rendanix.android.learnwithellie.TestSupport.dropAt;
import static com.rendanix.android.learnwithellie.TestSupport.elapse;
import static com.rendanix.android.learnwithellie.TestSupport.startApp;
import static com.rendanix.android.learnwithellie.TestSupport.started;
import static com.rendanix.android.learnwithellie.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;

@RunWith(RobolectricTestRunner.class)
public class PatternGameTest {

    @Before
    public void setUp() {
        startApp();
    }

    /**
     * Each card carries its own copy of the target point, so this one helper drops wrong and right
     * cards on exactly the same spot.
     */
    private static void dropOnTheSixthCell(ObjectPatternView card) {
        dropAt(card, getField(card, "mPositionSuccessX"), getField(card, "mPositionSuccessY"));
    }

    @Test
    public void onlyTheRightCardFillsTheSixthCell() {
        Intent intent = new Intent().putExtra("learning_object_position", 0);
        PatternGameActivity game = Robolectric.buildActivity(PatternGameActivity.class, intent).setup().get();
        ViewGroup root = game.findViewById(R.id.relative_layout_pattern_game_root);
        elapse(2500);
        List<ObjectPatternView> cards = children(root, ObjectPatternView.class);
        assertEquals(3, cards.size());

        // If no card has mIsSolution set, right stays null and the drop below fails.
        ObjectPatternView right = null;
        for (ObjectPatternView card : cards) {
            assertEquals(View.VISIBLE, card.getVisibility());
            if (getField(card, "mIsSolution")) {
                right = card;
            } else {
                float startX = getField(card, "mPieceX");
                dropOnTheSixthCell(card);
                assertFalse(getField(card, "mIsOk"));
                // A delta of 0 requires a rejected card to return exactly to its starting x.
                assertEquals(startX, (float) getField(card, "mPieceX"), 0f);
            }
        }

        dropOnTheSixthCell(right);
        assertTrue(getField(right, "mIsOk"));
        // draw runs before the wait, and only then do the balloons and the stored count appear.
        draw(game);
        elapse(2500);
        assertEquals(1, children(root, BalloonsView.class).size());
        assertEquals(5, Util.getLearningObjectPreferences(game, 0));
        for (ObjectPatternView card : cards) {
            // Only the placed card stays visible; every wrong card ends GONE.
            assertEquals(card == right ? View.VISIBLE : View.GONE, card.getVisibility());
        }

        tap(game.findViewById(R.id.image_view_corner_bottom_right));
        Intent next = started(game);
        assertEquals(MemoryGameActivity.class.getName(), next.getComponent().getClassName());
        // The memory game opens for the same position, 0, at level 1.
        assertEquals(0, next.getIntExtra("learning_object_position", -1));
        assertEquals(1, next.getIntExtra("memory_game_level", -1));
    }
}
