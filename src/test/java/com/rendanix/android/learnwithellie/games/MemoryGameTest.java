/*
 * Robolectric tests drive the level-1 memory game through its views: open builds the activity from
 * an intent carrying a position and level 1, then gathers the cards from every TableRow of the
 * table layout. The tests tap cards, advance time with elapse, and assert on which cards are face
 * up, the bottom-right corner view, the stored count for the position, and the WinnerView children
 * of the root. open stores the controller, activity and root in fields that corner and winner
 * read, so it must run before them. setUp calls startApp in every test, and its activity supplies
 * lastPosition for the final test.
 */
package com.rendanix.android.learnwithellie.games;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.rendanix.android.learnwithellie.R;
import com.rendanix.android.learnwithellie.activities.learn.LearnActivity;
import com.rendanix.android.learnwithellie.activities.main.MainStartActivity;
import com.rendanix.android.learnwithellie.activities.memory.MemoryGameActivity;
import com.rendanix.android.learnwithellie.tools.Util;
import com.rendanix.android.learnwithellie.views.learn.WinnerView;
import com.rendanix.android.learnwithellie.views.memory.MemoryCardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import static com.rendanix.android.learnwithellie.TestSupport.assertReleased;
import static com.rendanix.android.learnwithellie.TestSupport.children;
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

/**
 * The memory game at level 1, and the winner overlay that ends the round of games.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoryGameTest {

    /**
     * Activity returned by startApp, kept so the last test can ask Util.lastPosition which
     * position is the final one.
     */
    private MainStartActivity mStart;
    private ActivityController<MemoryGameActivity> mController;
    private MemoryGameActivity mGame;
    private ViewGroup mRoot;

    @Before
    public void setUp() {
        mStart = startApp();
    }

    /**
     * Each call starts a fresh game and overwrites the three fields, so the helpers refer to the
     * most recent game. Cards come back row by row in table order, so index 0 is the first card of
     * the first row.
     */
    private List<MemoryCardView> open(int position) {
        Intent intent = new Intent().putExtra("learning_object_position", position).putExtra("memory_game_level", 1);
        mController = Robolectric.buildActivity(MemoryGameActivity.class, intent).setup();
        mGame = mController.get();
        mRoot = mGame.findViewById(R.id.relative_layout_memory_root);
        List<MemoryCardView> cards = new ArrayList<>();
        for (TableRow row : children((TableLayout) mGame.findViewById(R.id.table_layout_memory), TableRow.class)) {
            cards.addAll(children(row, MemoryCardView.class));
        }
        return cards;
    }

    /**
     * Returns the first other card with the same getResId, skipping the card itself by identity;
     * if no other card shares the id, the test fails with "no pair".
     */
    private static MemoryCardView pairOf(MemoryCardView card, List<MemoryCardView> cards) {
        for (MemoryCardView other : cards) {
            if (other != card && other.getResId() == card.getResId()) {
                return other;
            }
        }
        throw new AssertionError("no pair");
    }

    /**
     * Reads the private isBackOfCardShowing field by reflection and negates it, so renaming that
     * field breaks these tests only when they run.
     */
    private static boolean faceUp(MemoryCardView card) {
        return !(boolean) getField(card, "isBackOfCardShowing");
    }

    /**
     * Every flip is followed by elapse(500), so the taps made by consecutive flips are always that
     * far apart.
     */
    private static void flip(MemoryCardView card) {
        tap(card);
        elapse(500);
    }

    /**
     * Walks the cards in order and flips each face-down card together with its match. A card
     * already turned as an earlier card's pair fails the faceUp check and is skipped, so each pair
     * is turned once. This only works because matched cards stay face up.
     */
    private void findAllPairs(List<MemoryCardView> cards) {
        for (MemoryCardView card : cards) {
            if (!faceUp(card)) {
                flip(card);
                flip(pairOf(card, cards));
            }
        }
    }

    private View corner() {
        return mGame.findViewById(R.id.image_view_corner_bottom_right);
    }

    /**
     * Takes the last WinnerView among the root's children; get throws when none is showing, so
     * callers tap the corner and wait first.
     */
    private WinnerView winner() {
        List<WinnerView> shown = children(mRoot, WinnerView.class);
        return shown.get(shown.size() - 1);
    }

    @Test
    public void pairsStayUpOthersTurnBackAndAllPairsWin() {
        // Level 1 at position 0 lays out 12 cards.
        List<MemoryCardView> cards = open(0);
        assertEquals(12, cards.size());
        MemoryCardView first = cards.get(0);
        MemoryCardView pair = pairOf(first, cards);
        // Uses card 1 unless card 1 is first's pair, in which case card 2, so other is never the
        // card pairOf returned.
        MemoryCardView other = cards.get(cards.get(1) == pair ? 2 : 1);

        // Tapping an open card a second time does not turn it back.
        flip(first);
        flip(first);
        assertTrue(faceUp(first));

        flip(other);
        assertTrue(faceUp(other));
        // Two unmatched faces stay up only briefly; after elapse(1500) both are face down again.
        elapse(1500);
        assertFalse(faceUp(first));
        assertFalse(faceUp(other));

        flip(first);
        flip(pair);
        // A matched pair stays face up after the same wait, and the corner stays hidden while
        // pairs remain.
        elapse(1500);
        assertTrue(faceUp(first));
        assertTrue(faceUp(pair));
        assertEquals(View.INVISIBLE, corner().getVisibility());

        findAllPairs(cards);
        assertEquals(View.VISIBLE, corner().getVisibility());
        // Once every pair is found, the corner shows and the stored count for position 0 reads 6.
        assertEquals(6, Util.getLearningObjectPreferences(mGame, 0));

        // The background shows beside the cards.
        tap(mRoot, 30, mRoot.getHeight() / 2f);
        // A tap right at the end adds no WinnerView; only after elapse(2000) does the same tap
        // open one.
        assertEquals(0, children(mRoot, WinnerView.class).size());
        elapse(2000);
        tap(mRoot, 30, mRoot.getHeight() / 2f);
        assertEquals(1, children(mRoot, WinnerView.class).size());
    }

    @Test
    public void winnersNextOpensTheNextObjectsLearnScreen() {
        // Players are collected before the game starts so that assertReleased can check them once
        // the activity is destroyed.
        List<ShadowMediaPlayer> players = players();
        findAllPairs(open(0));
        tap(corner());
        elapse(2500);
        // The next button is looked up through the activity, which finds it inside the WinnerView
        // that the corner tap added.
        tap(mGame.findViewById(R.id.relative_layout_learn_end_next_game_content));
        Intent next = started(mGame);
        assertEquals(LearnActivity.class.getName(), next.getComponent().getClassName());
        // Next leads to the learn screen for position 1, the one after 0, and finishes the game.
        assertEquals(1, next.getIntExtra("learning_object_position", -1));
        assertTrue(mGame.isFinishing());
        mController.destroy();
        assertReleased(players);
    }

    @Test
    public void closeOrBackPutsTheWinnerAwayAndTheCornerBringsItBack() {
        findAllPairs(open(0));
        tap(corner());
        elapse(2500);
        // Close removes the WinnerView at once; the corner brings it back after elapse(1000).
        tap(winner().findViewById(R.id.image_view_learn_end_close));
        assertEquals(0, children(mRoot, WinnerView.class).size());
        elapse(1000);
        tap(corner());
        assertEquals(1, children(mRoot, WinnerView.class).size());

        elapse(2500);
        View next = winner().findViewById(R.id.relative_layout_learn_end_next_game_content);
        // The button's window position is captured before the back press, so the later tap lands
        // where the button was.
        int[] at = new int[2];
        next.getLocationInWindow(at);
        // Back removes the overlay but does not finish the activity.
        mGame.onBackPressed();
        assertFalse(mGame.isFinishing());
        assertEquals(0, children(mRoot, WinnerView.class).size());
        elapse(1000);
        // Where the next button was, a tap opens nothing.
        tap(mGame.getWindow().getDecorView(), at[0] + next.getWidth() / 2f, at[1] + next.getHeight() / 2f);
        assertNull(started(mGame));
        assertFalse(mGame.isFinishing());
        tap(corner());
        assertEquals(1, children(mRoot, WinnerView.class).size());
    }

    @Test
    public void theLastPlayableObjectEndsWithoutTheWinner() {
        // At the last position, the corner finishes the game without adding a WinnerView.
        findAllPairs(open(Util.lastPosition(mStart)));
        tap(corner());
        assertEquals(0, children(mRoot, WinnerView.class).size());
        assertTrue(mGame.isFinishing());
    }
}
