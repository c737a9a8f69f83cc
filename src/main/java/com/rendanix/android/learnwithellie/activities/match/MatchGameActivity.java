/*
 * Runs a matching round for one learning object: four card slots show shadow pictures, and four
 * ObjectMatchView pieces are brought in one at a time in shuffled order. Each piece is built with
 * one slot's full card picture and that slot's screen position. One slot, picked at random, holds
 * the learning object's own card. onCreate sizes and fills the slots, then a posted task builds
 * the pieces once layout has given the views real sizes. success counts matches, moves to the next
 * piece and, after the last one, plays the closing animations and allows moving on to
 * PuzzleGameActivity with the same position.
 */
package com.rendanix.android.learnwithellie.activities.match;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rendanix.android.learnwithellie.AnalyticsApplication;
import com.rendanix.android.learnwithellie.R;
import com.rendanix.android.learnwithellie.activities.puzzle.PuzzleGameActivity;
import com.rendanix.android.learnwithellie.models.learn.LearnObjectCollection;
import com.rendanix.android.learnwithellie.models.static_values.StaticValues;
import com.rendanix.android.learnwithellie.tools.Util;
import com.rendanix.android.learnwithellie.views.ellie.EllieView;
import com.rendanix.android.learnwithellie.views.match.ObjectMatchView;

import java.util.ArrayList;
import java.util.Collections;

public class MatchGameActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Kept so the anonymous Runnables and animation listeners can pass the activity as a Context
     * and reach its methods.
     */
    protected MatchGameActivity mContext;
    private Tracker mTracker;

    /**
     * Index of the learning object this round is about, read from the intent extra and defaulting
     * to 0; it indexes StaticValues.CARDS and LearnObjectCollection.
     */
    private int mPosition;

    /**
     * Card index for each of the four slots, read as mTabMatchIndex[0] to [3], so it must hold at
     * least four entries; its length is also the number of matches that ends the round.
     */
    private int[] mTabMatchIndex;

    /**
     * Slot (0 to 3) whose card is the learning object itself; success compares its argument with
     * this to decide whether to show the title.
     */
    private int mSolutionPosition;

    private ImageView mImageViewMatch1;
    private ImageView mImageViewMatch2;
    private ImageView mImageViewMatch3;
    private ImageView mImageViewMatch4;

    private ImageView mImageViewSolution1;

    private ObjectMatchView mObjectMatchView1;
    private ObjectMatchView mObjectMatchView2;
    private ObjectMatchView mObjectMatchView3;
    private ObjectMatchView mObjectMatchView4;

    /**
     * Pieces in presentation order after shuffling; mNbSolutionOk is the index of the piece
     * currently on offer.
     */
    private ArrayList<ObjectMatchView> mArrayListObjectMatchView;

    private RelativeLayout mRelativeLayoutRoot;

    private EllieView mEllie;

    private Handler mHandler;

    /**
     * Number of matches made so far; it reaches mTabMatchIndex.length when the round is over.
     */
    private int mNbSolutionOk;

    /**
     * Static, so it is shared by every instance; onCreate resets it to false so a new round never
     * starts already able to skip ahead.
     */
    private static boolean mIsNext;
    /**
     * Holds setIsNext's pending task, which onDestroy cancels so that it cannot set the flag for
     * the next game of this kind.
     */
    private static Handler mHandlerNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_match_game);

        Util.fullScreen(this, true);

        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();

        // Get extra data
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras mPosition keeps its default of 0, so the round then shows the first
            // learning object.
            mPosition = extras.getInt("learning_object_position", 0);
        }

        // Init
        mContext = this;
        mHandler = new Handler();

        mNbSolutionOk = 0;

        // Init card
        mTabMatchIndex = Util.generateRandomIntWithException(4, StaticValues.CARDS.length, new int[]{mPosition});
        mSolutionPosition = (int) (Math.random() * mTabMatchIndex.length);
        mTabMatchIndex[mSolutionPosition] = mPosition;

        // Assign imageview
        mImageViewMatch1 = (ImageView) findViewById(R.id.image_view_match_1);
        mImageViewMatch2 = (ImageView) findViewById(R.id.image_view_match_2);
        mImageViewMatch3 = (ImageView) findViewById(R.id.image_view_match_3);
        mImageViewMatch4 = (ImageView) findViewById(R.id.image_view_match_4);
        mImageViewSolution1 = (ImageView) findViewById(R.id.image_view_solution_1);

        // Resize relative layout
        int width = (Util.mScreenWidth - Util.convertDpToPx(this, 80)) / 4;
        int sizeDPVerticalMargin = Util.convertDpToPx(this, 10);
        int sizeDPHorizontalMargin = Util.convertDpToPx(this, 5);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
        layoutParams.setMargins(sizeDPHorizontalMargin, sizeDPVerticalMargin, sizeDPHorizontalMargin, sizeDPVerticalMargin);
        findViewById(R.id.relative_layout_match_1).setLayoutParams(layoutParams);
        findViewById(R.id.relative_layout_match_2).setLayoutParams(layoutParams);
        findViewById(R.id.relative_layout_match_3).setLayoutParams(layoutParams);
        findViewById(R.id.relative_layout_match_4).setLayoutParams(layoutParams);

        // The solution slot gets its own params with the same size and margins, plus horizontal
        // centring, because it sits alone in its row.
        LinearLayout.LayoutParams layoutParamsSolution = new LinearLayout.LayoutParams(width, width);
        layoutParamsSolution.setMargins(sizeDPHorizontalMargin, sizeDPVerticalMargin, sizeDPHorizontalMargin, sizeDPVerticalMargin);
        layoutParamsSolution.gravity = Gravity.CENTER_HORIZONTAL;
        findViewById(R.id.relative_layout_solution).setLayoutParams(layoutParamsSolution);

        // Swap image
        mImageViewMatch1.setImageResource(StaticValues.CARDS_SHADOW[mTabMatchIndex[0]]);
        mImageViewMatch2.setImageResource(StaticValues.CARDS_SHADOW[mTabMatchIndex[1]]);
        mImageViewMatch3.setImageResource(StaticValues.CARDS_SHADOW[mTabMatchIndex[2]]);
        mImageViewMatch4.setImageResource(StaticValues.CARDS_SHADOW[mTabMatchIndex[3]]);

        // Root layout
        mRelativeLayoutRoot = (RelativeLayout) findViewById(R.id.relative_layout_match_game_root);

        // Corner
        findViewById(R.id.image_view_corner_top_left).setOnTouchListener(Util.resizeCornerView(this));
        findViewById(R.id.image_view_corner_top_left).setOnClickListener(this);
        findViewById(R.id.image_view_corner_bottom_right).setOnTouchListener(Util.resizeCornerView(this));
        findViewById(R.id.image_view_corner_bottom_right).setOnClickListener(this);
        // The forward corner stays hidden until success finishes the round and reveals it.
        findViewById(R.id.image_view_corner_bottom_right).setVisibility(View.INVISIBLE);

        // Hide
        mImageViewMatch1.setVisibility(View.INVISIBLE);
        mImageViewMatch2.setVisibility(View.INVISIBLE);
        mImageViewMatch3.setVisibility(View.INVISIBLE);
        mImageViewMatch4.setVisibility(View.INVISIBLE);

        // Slots appear one after another at 500, 800, 1100 and 1400 ms; the first piece is
        // animated in at 1700 ms, just after the last slot shows.
        Util.visibleWithDelay(mImageViewMatch1, 500, mHandler);
        Util.visibleWithDelay(mImageViewMatch2, 800, mHandler);
        Util.visibleWithDelay(mImageViewMatch3, 1100, mHandler);
        Util.visibleWithDelay(mImageViewMatch4, 1400, mHandler);

        mArrayListObjectMatchView = new ArrayList<>(4);

        // Queued on the root view so it runs after the pending layout pass; before that, getWidth
        // and getLocationOnScreen on these views would still report zeros.
        mRelativeLayoutRoot.post(new Runnable() {
            @Override
            public void run() {
                Drawable d1 = getResources().getDrawable(StaticValues.CARDS[mTabMatchIndex[0]]);
                Drawable d2 = getResources().getDrawable(StaticValues.CARDS[mTabMatchIndex[1]]);
                Drawable d3 = getResources().getDrawable(StaticValues.CARDS[mTabMatchIndex[2]]);
                Drawable d4 = getResources().getDrawable(StaticValues.CARDS[mTabMatchIndex[3]]);

                // Every piece is sized to the solution slot and starts at its screen position;
                // only the target position differs between pieces.
                int pieceWidth = mImageViewSolution1.getWidth();
                int pieceHeight = mImageViewSolution1.getHeight();

                int[] location = new int[2];

                mImageViewSolution1.getLocationOnScreen(location);
                int piecePositionX = location[0];
                int piecePositionY = location[1];

                mImageViewMatch1.getLocationOnScreen(location);
                int target1PositionX = location[0];
                int target1PositionY = location[1];

                mImageViewMatch2.getLocationOnScreen(location);
                int target2PositionX = location[0];
                int target2PositionY = location[1];

                mImageViewMatch3.getLocationOnScreen(location);
                int target3PositionX = location[0];
                int target3PositionY = location[1];

                mImageViewMatch4.getLocationOnScreen(location);
                int target4PositionX = location[0];
                int target4PositionY = location[1];

                Bitmap b1 = Util.prepareBitmap(d1, pieceWidth, pieceHeight);
                Bitmap b2 = Util.prepareBitmap(d2, pieceWidth, pieceHeight);
                Bitmap b3 = Util.prepareBitmap(d3, pieceWidth, pieceHeight);
                Bitmap b4 = Util.prepareBitmap(d4, pieceWidth, pieceHeight);

                // The last argument is the slot index 0 to 3, the same numbering that success,
                // hideImage and showImage use.
                mObjectMatchView1 = new ObjectMatchView(mContext, b1, pieceWidth, pieceHeight, piecePositionX, piecePositionY, target1PositionX, target1PositionY, 0);
                mObjectMatchView2 = new ObjectMatchView(mContext, b2, pieceWidth, pieceHeight, piecePositionX, piecePositionY, target2PositionX, target2PositionY, 1);
                mObjectMatchView3 = new ObjectMatchView(mContext, b3, pieceWidth, pieceHeight, piecePositionX, piecePositionY, target3PositionX, target3PositionY, 2);
                mObjectMatchView4 = new ObjectMatchView(mContext, b4, pieceWidth, pieceHeight, piecePositionX, piecePositionY, target4PositionX, target4PositionY, 3);

                // Pieces start invisible; each one is animated into view only when its turn comes.
                mObjectMatchView1.setVisibility(View.INVISIBLE);
                mObjectMatchView2.setVisibility(View.INVISIBLE);
                mObjectMatchView3.setVisibility(View.INVISIBLE);
                mObjectMatchView4.setVisibility(View.INVISIBLE);

                mArrayListObjectMatchView.add(mObjectMatchView1);
                mArrayListObjectMatchView.add(mObjectMatchView2);
                mArrayListObjectMatchView.add(mObjectMatchView3);
                mArrayListObjectMatchView.add(mObjectMatchView4);

                // Only the presentation order is shuffled; the views are still added to the root
                // below in slot order.
                Collections.shuffle(mArrayListObjectMatchView);

                // mNbSolutionOk is 0 here, so this brings in the first piece of the shuffled list.
                Util.animationWithDelay(mContext, mArrayListObjectMatchView.get(mNbSolutionOk), R.anim.anim_bottom_to_middle, 1700);

                mRelativeLayoutRoot.addView(mObjectMatchView1);
                mRelativeLayoutRoot.addView(mObjectMatchView2);
                mRelativeLayoutRoot.addView(mObjectMatchView3);
                mRelativeLayoutRoot.addView(mObjectMatchView4);

                // Added after the pieces so that it is drawn above them.
                mEllie = new EllieView(mContext);
                mRelativeLayoutRoot.addView(mEllie);
            }
        });

        mIsNext = false;
        // Background taps lead to next only once mIsNext is true; see onClick.
        mRelativeLayoutRoot.setOnClickListener(this);

        // Setting even a null listener makes these containers clickable, so taps on them are
        // consumed and do not reach the root's listener.
        findViewById(R.id.relative_layout_match_1).setOnClickListener(null);
        findViewById(R.id.relative_layout_match_2).setOnClickListener(null);
        findViewById(R.id.relative_layout_match_3).setOnClickListener(null);
        findViewById(R.id.relative_layout_match_4).setOnClickListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mTracker.setScreenName("MatchGameActivity");
        // Sends the learning-object position as a string value with each screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().set("Position", mPosition + "").build());
    }


    public void invalidateAllViews() {
    }

    /**
     * The count is raised before it is used as a list index, so it then points at the next piece:
     * after the first match it is 1 and piece 1 is brought in. The delay is 200 ms, or 2400 ms
     * when the matched slot is the learning object's, leaving time for the title to rise, stay and
     * fall.
     */
    public void success(int position) {
        mEllie.start();
        final int NEXT_DELAY = 200;
        int delay = 200;
        mNbSolutionOk++;

        if (position == mSolutionPosition) {
            delay = 2400;

            // Show title
            final TextView textView = (TextView) findViewById(R.id.text_view_match_title);
            textView.setText(LearnObjectCollection.getInstance(this).get(mPosition).mName);
            textView.setTypeface(Util.getTypeface(this));

            // The title rises after a 200 ms offset; when that ends it starts a fall with a 1200
            // ms offset and is hidden once the fall finishes.
            Animation a = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_to_middle);

            a.setStartOffset(200);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    textView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    Animation a = AnimationUtils.loadAnimation(mContext, R.anim.anim_middle_to_bottom);

                    a.setStartOffset(1200);
                    a.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            textView.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    // Any running animation is cleared first so the new one starts cleanly on the
                    // same TextView.
                    textView.clearAnimation();
                    textView.startAnimation(a);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            textView.clearAnimation();
            textView.startAnimation(a);
        }

        // After the fourth match, the slots pulse in turn; if that last match was the solution
        // slot, they start at 2400, 2600, 2800 and 3000 ms.
        if (mNbSolutionOk == mTabMatchIndex.length) {

            // Sway
            startScaleAnimation(R.id.relative_layout_match_1, delay + 0);
            startScaleAnimation(R.id.relative_layout_match_2, delay + NEXT_DELAY);
            startScaleAnimation(R.id.relative_layout_match_3, delay + NEXT_DELAY * 2);
            startScaleAnimation(R.id.relative_layout_match_4, delay + NEXT_DELAY * 3);

            // Corner
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Util.visible(findViewById(R.id.image_view_corner_bottom_right));
                }
            }, 800);

            // Move
            Util.moveViewToScreenCenter(mEllie, delay);

            // Store element has discovered
            Util.setLearningObjectPreferences(this, mPosition, 3);

            // Lets a background tap move on after another three seconds; onDestroy cancels this if
            // the activity goes away first.
            setIsNext();
        } else {

            // Not finished yet: bring in the next piece in the shuffled order after delay ms.
            Util.animationWithDelay(mContext, mArrayListObjectMatchView.get(mNbSolutionOk), R.anim.anim_bottom_to_middle, delay);
        }
    }

    /**
     * Pulses the view with this id: it grows to 1.2 times its size over 200 ms after startOffset,
     * then its end listener starts a 200 ms shrink back to normal. The pivot is the view's own
     * pivot, which is its centre unless changed.
     */
    private void startScaleAnimation(final int id, int startOffset) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f,
                1.2f,
                1.0f,
                1.2f,
                findViewById(id).getPivotX(),
                findViewById(id).getPivotY());
        scaleAnimation.setDuration(200);
        scaleAnimation.setStartOffset(startOffset);
        scaleAnimation.setRepeatCount(0);
        scaleAnimation.setRepeatMode(0);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.2f,
                        1.0f,
                        1.2f,
                        1.0f,
                        findViewById(id).getPivotX(),
                        findViewById(id).getPivotY());
                scaleAnimation.setDuration(200);
                scaleAnimation.setRepeatCount(0);
                scaleAnimation.setRepeatMode(0);

                findViewById(id).startAnimation(scaleAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        findViewById(id).startAnimation(scaleAnimation);
    }

    private void startEllieAnimation() {
    }

    /**
     * Replaces a slot's picture with a blank button image; positions outside 0 to 3 are ignored.
     */
    public void hideImage(int position) {
        switch (position) {
            case 0:
                mImageViewMatch1.setImageResource(R.drawable.button_blank);
                break;
            case 1:
                mImageViewMatch2.setImageResource(R.drawable.button_blank);
                break;
            case 2:
                mImageViewMatch3.setImageResource(R.drawable.button_blank);
                break;
            case 3:
                mImageViewMatch4.setImageResource(R.drawable.button_blank);
                break;
        }
    }

    /**
     * Shows the full-colour card for a slot in place of its shadow or blank image; positions
     * outside 0 to 3 are ignored.
     */
    public void showImage(int position) {
        switch (position) {
            case 0:
                mImageViewMatch1.setImageResource(StaticValues.CARDS[mTabMatchIndex[0]]);
                break;
            case 1:
                mImageViewMatch2.setImageResource(StaticValues.CARDS[mTabMatchIndex[1]]);
                break;
            case 2:
                mImageViewMatch3.setImageResource(StaticValues.CARDS[mTabMatchIndex[2]]);
                break;
            case 3:
                mImageViewMatch4.setImageResource(StaticValues.CARDS[mTabMatchIndex[3]]);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (mHandlerNext != null) {
            mHandlerNext.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Passes the focus state on, so full screen is applied again whenever the window regains
        // focus.
        Util.fullScreen(this, hasFocus);
    }

    public static void setIsNext() {
        // Creates the Handler on the calling thread and keeps it in a static field, so onDestroy
        // can remove the pending task.
        mHandlerNext = new Handler();
        mHandlerNext.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("lol", "YES");
                mIsNext = true;
            }
        }, 3000);
    }

    private void next() {
        // Hands the same learning-object position to the puzzle game, so both games cover the same
        // object.
        Intent i = new Intent(mContext, PuzzleGameActivity.class);

        i.putExtra("learning_object_position", mPosition);
        mContext.startActivity(i);
        // The slide transition must be set right after startActivity so it applies to this switch.
        overridePendingTransition(R.anim.anim_push_left_in, R.anim.anim_push_left_out);

        // Finishing removes this round from the back stack, so Back from the puzzle does not
        // return to it.
        finish();
    }

    @Override
    public void onClick(View view) {
        // The top-left corner leaves the game, and the bottom-right corner moves on at once. A
        // background tap moves on only after setIsNext's delay has set mIsNext.
        switch (view.getId()) {
            case R.id.image_view_corner_top_left:
                finish();
                break;
            case R.id.image_view_corner_bottom_right:
                next();
                break;
            case R.id.relative_layout_match_game_root:
                if (mIsNext) {
                    next();
                }
                break;
        }
    }
}
