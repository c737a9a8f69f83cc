/*
 * Drives the learning list screen through Robolectric. Each test stores progress or cached
 * more-apps JSON before open() builds the activity, then reads rows back through row(), which
 * scrolls a position into view before fetching its view holder. Star drawables are checked against
 * stored progress, where each progress point is half a star: 1 gives star_half_grey and two grey
 * stars, 3 gives one full and one half, and 6 gives three full. The purchase overlay is counted by
 * scanning the root layout's children, and the banner's sideways offset is read from its running
 * animation's matrix.
 */
package com.rendanix.android.learnwithellie.activities;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.rendanix.android.learnwithellie.R;
import com.rendanix.android.learnwithellie.activities.learn.LearnActivity;
import com.rendanix.android.learnwithellie.activities.learn.LearnSelectHorizontalActivity;
import com.rendanix.android.learnwithellie.activities.main.MainStartActivity;
import com.rendanix.android.learnwithellie.adapters.LearnObjectRecyclerViewAdapter.ViewHolderLearnObject;
import com.rendanix.android.learnwithellie.adapters.LearnObjectRecyclerViewAdapter.ViewHolderMoreApps;
import com.rendanix.android.learnwithellie.tools.Util;
import com.rendanix.android.learnwithellie.views.billing.PurchaseView;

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
import static com.rendanix.android.learnwithellie.TestSupport.preferences;
import static com.rendanix.android.learnwithellie.TestSupport.startApp;
import static com.rendanix.android.learnwithellie.TestSupport.started;
import static com.rendanix.android.learnwithellie.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The learning list, its stars from the stored progress, and the purchase overlay.
 */
@RunWith(RobolectricTestRunner.class)
public class LearnListTest {

    /**
     * Set only by open(), and kept so tests can pause and resume the list or destroy it.
     */
    private ActivityController<LearnSelectHorizontalActivity> mController;
    private LearnSelectHorizontalActivity mList;
    private RecyclerView mRecycler;

    /**
     * The start activity from startApp(), used as the context for writing progress before the list
     * exists.
     */
    private MainStartActivity mStart;

    @Before
    public void setUp() {
        mStart = startApp();
    }

    /**
     * Tests write their preferences before calling this. The elapse lets the opening settle before
     * any row or the banner is queried.
     */
    private void open() {
        mController = Robolectric.buildActivity(LearnSelectHorizontalActivity.class).setup();
        mList = mController.get();
        mRecycler = mList.findViewById(R.id.my_recycler_view);
        elapse(800);
    }

    /**
     * Scrolling first matters because findViewHolderForAdapterPosition returns null for a position
     * with no bound view, and the short elapse lets layout run. Adapter positions run one ahead of
     * object indices: row(1) shows object 0's progress, and tapping row(2) sends index 1.
     */
    private RecyclerView.ViewHolder row(int position) {
        mRecycler.scrollToPosition(position);
        elapse(10);
        return mRecycler.findViewHolderForAdapterPosition(position);
    }

    /**
     * Gives the drawable resource a bitmap was decoded from, through Robolectric's shadow bitmap,
     * so stars are compared by resource id. A drawable that is not a BitmapDrawable would throw a
     * ClassCastException here.
     */
    private static int image(ImageView view) {
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    private static void assertStars(ViewHolderLearnObject row, int first, int second, int third) {
        assertEquals(first, image(row.imageViewStar1));
        assertEquals(second, image(row.imageViewStar2));
        assertEquals(third, image(row.imageViewStar3));
    }

    /**
     * Counts PurchaseView children directly under the root, so an overlay added once gives 1 and a
     * duplicate from a second tap would give 2.
     */
    private int purchaseViews() {
        ViewGroup root = mList.findViewById(R.id.relative_layout_learn_select_root);
        int count = 0;
        for (int i = 0; i < root.getChildCount(); i++) {
            count += root.getChildAt(i) instanceof PurchaseView ? 1 : 0;
        }
        return count;
    }

    /**
     * How far the view's animation has moved it sideways.
     */
    private static float slide(View view) {
        // Samples the animation at the current animation clock into a fresh Transformation and
        // reads the X translation from its 3x3 matrix. A view with no animation set makes
        // getAnimation return null, and this then throws.
        Animation animation = view.getAnimation();
        Transformation transformation = new Transformation();
        animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);
        float[] values = new float[9];
        transformation.getMatrix().getValues(values);
        return values[Matrix.MTRANS_X];
    }

    @Test
    public void rowsShowTheObjectsInOrderWithStarsFromProgressAndLocks() {
        // Object 0 gets progress 1 and object 1 gets progress 3, so they should show half a star
        // and one and a half stars.
        Util.setLearningObjectPreferences(mStart, 0, 1);
        Util.setLearningObjectPreferences(mStart, 1, 3);
        open();
        // With no more-apps JSON cached there are twenty rows, and the last one, at position 19,
        // is Yak.
        assertEquals(20, mRecycler.getAdapter().getItemCount());

        ViewHolderLearnObject five = (ViewHolderLearnObject) row(1);
        assertEquals("Five", five.textViewName.getText().toString());
        assertEquals(View.GONE, five.imageViewLock.getVisibility());
        assertStars(five, R.drawable.star_half_grey, R.drawable.star_grey, R.drawable.star_grey);
        assertStars((ViewHolderLearnObject) row(2), R.drawable.star, R.drawable.star_half_grey, R.drawable.star_grey);

        // Object 2 is the first locked one, so its lock is shown and its stars are hidden.
        ViewHolderLearnObject trumpet = (ViewHolderLearnObject) row(3);
        assertEquals("Trumpet", trumpet.textViewName.getText().toString());
        assertEquals(View.VISIBLE, trumpet.imageViewLock.getVisibility());
        assertEquals(View.GONE, trumpet.imageViewStar1.getVisibility());
        assertEquals("Yak", ((ViewHolderLearnObject) row(19)).textViewName.getText().toString());

        // Progress made elsewhere shows when the list comes back.
        Util.setLearningObjectPreferences(mList, 0, 5);
        // Writing through mList instead of mStart shows the values come from shared preferences,
        // not from the context. After the pause and resume, 5 shows as two and a half stars and 6
        // as three.
        Util.setLearningObjectPreferences(mList, 1, 6);
        mController.pause().resume();
        elapse(10);
        assertStars((ViewHolderLearnObject) row(1), R.drawable.star, R.drawable.star, R.drawable.star_half_grey);
        assertStars((ViewHolderLearnObject) row(2), R.drawable.star, R.drawable.star, R.drawable.star);
    }

    @Test
    public void unlockedRowOpensItsLearnScreen() {
        open();
        // Row 2 holds object 1, so the intent's position extra is 1.
        tap(((ViewHolderLearnObject) row(2)).relativeLayoutObject);
        Intent intent = started(mList);
        assertEquals(LearnActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("learning_object_position", -1));
    }

    @Test
    public void moreAppsRowsFollowTheObjectsAndOpenTheirLink() throws Exception {
        // The stub file holds five apps, which follow the 20 objects for 25 rows. The last app,
        // Music, sits at position 24 without a footprint.
        preferences().edit().putString("more_apps", MoreAppsTest.stubJson()).commit();
        open();
        assertEquals(25, mRecycler.getAdapter().getItemCount());

        ViewHolderMoreApps music = (ViewHolderMoreApps) row(24);
        assertEquals("Music", music.textViewName.getText().toString());
        assertEquals(View.GONE, music.imageViewFootPrint.getVisibility());
        tap(music.relativeLayoutObject);
        Intent intent = started(mList);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.music", intent.getDataString());
    }

    @Test
    public void unreadableCachedJsonGivesNoMoreAppsRows() {
        // Text that does not parse as JSON must leave the list at its 20 object rows, and the
        // screen must still open.
        preferences().edit().putString("more_apps", "<html>not json</html>").commit();
        open();
        assertEquals(20, mRecycler.getAdapter().getItemCount());
    }

    @Test
    public void bannerSlidesOutPastTheFifthRowAndBackInAtTheStart() {
        open();
        // The banner starts in place, with zero offset within 0.1 pixel.
        View banner = mList.findViewById(R.id.relative_layout_full_version);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(0f, slide(banner), 0.1f);

        // Scrolling to row 8 takes the list past its fifth row, so the banner should slide left by
        // at least its own width, less one pixel of slack.
        row(8);
        elapse(800);
        assertTrue(slide(banner) < -banner.getWidth() + 1);

        // Back at row 0, the banner returns to zero offset.
        row(0);
        elapse(800);
        assertEquals(0f, slide(banner), 0.1f);
    }

    @Test
    public void lockedRowOpensThePurchaseOverlayWhichIgnoresTheListUntilNo() {
        // Taken before open() so the release check at the end can cover the players this screen
        // makes.
        List<ShadowMediaPlayer> players = players();
        open();
        // Row 3 holds the locked Trumpet, so this tap adds one purchase overlay.
        tap(((ViewHolderLearnObject) row(3)).relativeLayoutObject);
        elapse(800);
        assertEquals(1, purchaseViews());

        // While the overlay is up, taps on an unlocked row, on another locked row and on the back
        // corner must start nothing, add no second overlay and leave the screen running.
        tap(((ViewHolderLearnObject) row(1)).relativeLayoutObject);
        tap(((ViewHolderLearnObject) row(4)).relativeLayoutObject);
        tap(mList.findViewById(R.id.image_view_corner_top_left));
        assertNull(started(mList));
        assertEquals(1, purchaseViews());
        assertTrue(!mList.isFinishing());

        View negative = mList.findViewById(R.id.relative_layout_purchase_negative);
        // No dismisses the overlay, and nothing has been started even a second later.
        tap(negative);
        elapse(1000);
        assertNull(started(mList));
        // With the list at its start, the first row's picture lies under the button's corner.
        row(0);
        // A tap at (9, 9) inside where the button was now reaches the list and opens object 0's
        // learn screen. This shows the overlay no longer catches touches.
        tap(negative, 9, 9);
        Intent intent = started(mList);
        assertEquals(LearnActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("learning_object_position", -1));
        // The corner now closes the list, and destroying it must release the captured players.
        tap(mList.findViewById(R.id.image_view_corner_top_left));
        assertTrue(mList.isFinishing());
        mController.destroy();
        assertReleased(players);
    }

    @Test
    public void yesOpensTheFullVersionsStorePageAndUnlocksNothing() {
        open();
        tap(((ViewHolderLearnObject) row(3)).relativeLayoutObject);
        elapse(800);
        // Yes opens the full-version store page as a view intent.
        tap(mList.findViewById(R.id.relative_layout_purchase_positive));
        Intent intent = started(mList);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(mList.getString(R.string.url_full_version), intent.getDataString());

        // After returning, Trumpet stays locked and object 0 keeps three grey stars, so the yes
        // button itself unlocks and awards nothing.
        elapse(1000);
        mController.pause().resume();
        elapse(10);
        assertEquals(View.VISIBLE, ((ViewHolderLearnObject) row(3)).imageViewLock.getVisibility());
        assertStars((ViewHolderLearnObject) row(1), R.drawable.star_grey, R.drawable.star_grey, R.drawable.star_grey);
    }
}
