/*
 * Plays a whole match game for object 1. Each offered card is dropped first on another card's
 * shadow and then on its own, and the card's private state is read through Robolectric's getField.
 * After four matched rounds the title shows the object's name, its stored progress is 3, and the
 * bottom-right corner opens the full puzzle for the same object.
 */
package com.rendanix.android.learnwithellie.games;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendanix.android.learnwithellie.R;
import com.rendanix.android.learnwithellie.activities.match.MatchGameActivity;
import com.rendanix.android.learnwithellie.activities.puzzle.PuzzleGameActivity;
import com.rendanix.android.learnwithellie.tools.Util;
import com.rendanix.android.learnwithellie.views.match.ObjectMatchView;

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
import static com.rendanix.android.learnwithellie.TestSupport.offered;
import static com.rendanix.android.learnwithellie.TestSupport.startApp;
import static com.rendanix.android.learnwithellie.TestSupport.started;
import static com.rendanix.android.learnwithellie.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;

@RunWith(RobolectricTestRunner.class)
public class MatchGameTest {

    @Before
    public void setUp() {
        startApp();
    }

    @Test
    public void eachCardGoesOnItsOwnShadowAndTheCornerOpensThePuzzle() {
        Intent intent = new Intent().putExtra("learning_object_position", 1);
        // The intent has no component set; buildActivity fills in MatchGameActivity.
        MatchGameActivity game = Robolectric.buildActivity(MatchGameActivity.class, intent).setup().get();
        ViewGroup root = game.findViewById(R.id.relative_layout_match_game_root);
        // The four cards are under the root only after 2500 ms.
        elapse(2500);
        List<ObjectMatchView> cards = children(root, ObjectMatchView.class);
        assertEquals(4, cards.size());
        TextView title = game.findViewById(R.id.text_view_match_title);

        for (int round = 0; round < 4; round++) {
            ObjectMatchView card = offered(cards);
            // The wrong target is the next card round the four, wrapping from index 3 to 0.
            ObjectMatchView other = cards.get((cards.indexOf(card) + 1) % 4);
            float startX = getField(card, "mPieceX");
            // A drop on another card's success spot must leave the card unmatched and send it back
            // to exactly its starting X.
            dropAt(card, getField(other, "mPositionSuccessX"), getField(other, "mPositionSuccessY"));
            assertFalse(getField(card, "mIsOk"));
            assertEquals(startX, (float) getField(card, "mPieceX"), 0f);

            // On its own spot the card is matched, but the corner stays hidden until all four are
            // done.
            dropAt(card, getField(card, "mPositionSuccessX"), getField(card, "mPositionSuccessY"));
            assertTrue(getField(card, "mIsOk"));
            assertEquals(View.INVISIBLE, game.findViewById(R.id.image_view_corner_bottom_right).getVisibility());
            // A draw and a 3-second elapse run between rounds, before offered picks the next card.
            draw(game);
            elapse(3000);
        }

        assertEquals("Ten", title.getText().toString());
        // Four matches leave object 1's stored progress at 3.
        assertEquals(3, Util.getLearningObjectPreferences(game, 1));
        assertEquals(View.VISIBLE, game.findViewById(R.id.image_view_corner_bottom_right).getVisibility());
        tap(game.findViewById(R.id.image_view_corner_bottom_right));
        // The puzzle opens for the same object position.
        Intent next = started(game);
        assertEquals(PuzzleGameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("learning_object_position", -1));
    }
}
