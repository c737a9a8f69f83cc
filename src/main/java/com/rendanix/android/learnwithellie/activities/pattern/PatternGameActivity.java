/*
 * Runs a pattern-completion game for one learning object: it picks one of eight six-slot patterns,
 * shows the first five cards in a row, and offers three candidate cards for the sixth place, one
 * of them correct. onCreate picks the cards, sizes the cells and reveals the row on a staggered
 * timer. After the first layout pass it builds one ObjectPatternView per candidate, each given its
 * own start position and the sixth cell as its end position, and an EllieView above them.
 * success(), when called, plays the celebration, stores progress and starts a six-second timer on
 * a static handler that sets the static mIsNext flag. Taps on the bottom-right corner, or on the
 * background once mIsNext is set, call next(), which opens the memory game for the same position;
 * mIsClickable stops a second launch until animationEnd() resets it.
 */
package com.rendanix.android.learnwithellie.activities.pattern;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rendanix.android.learnwithellie.AnalyticsApplication;
import com.rendanix.android.learnwithellie.R;
import com.rendanix.android.learnwithellie.activities.memory.MemoryGameActivity;
import com.rendanix.android.learnwithellie.models.static_values.StaticValues;
import com.rendanix.android.learnwithellie.tools.Util;
import com.rendanix.android.learnwithellie.views.balloon.BalloonsView;
import com.rendanix.android.learnwithellie.views.ellie.EllieView;
import com.rendanix.android.learnwithellie.views.pattern.ObjectPatternView;

/**
 * Acts as its own click listener; onClick tells the two corners and the root layout apart by view
 * id.
 */
public class PatternGameActivity extends AppCompatActivity implements View.OnClickListener {

    private EllieView mEllie;
    /**
     * Each row is one pattern of six slot numbers, and each number picks an entry of
     * mTabMatchIndex, so equal numbers show the same card. The row's highest number plus one is
     * how many distinct cards it needs; for example, {0, 0, 1, 1, 2, 2} needs three. Its last
     * number names the card that completes the pattern.
     */
    private int[][] mTabMatchesPattern = {
        {0, 0, 0, 0, 0, 0},
        {0, 0, 0, 1, 1, 1},
        {0, 1, 0, 1, 0, 1},
        {0, 0, 1, 0, 0, 1},
        {0, 0, 1, 1, 2, 2},
        {0, 0, 1, 1, 0, 0},
        {0, 1, 1, 0, 1, 1},
        {0, 1, 2, 0, 1, 2}
    };

    /**
     * The row chosen for this game from mTabMatchesPattern.
     */
    private int[] mTabMatchPattern;
    /**
     * Card indices into StaticValues.CARDS, one per distinct slot number in the chosen pattern;
     * entry 0 is set to the current learning object.
     */
    private int[] mTabMatchIndex;
    /**
     * Three card indices offered as answers; the entry at mPositionSolution is overwritten with
     * the card for the sixth slot.
     */
    private int[] mTabMatchSolution;

    /**
     * Slot number of the sixth cell, that is, which entry of mTabMatchIndex is the right answer.
     */
    private int mMatchSolutionIndex;

    private ImageView mImageViewPattern1;
    private ImageView mImageViewPattern2;
    private ImageView mImageViewPattern3;
    private ImageView mImageViewPattern4;
    private ImageView mImageViewPattern5;
    private ImageView mImageViewPattern6;

    private ImageView mImageViewSolution1;
    private ImageView mImageViewSolution2;
    private ImageView mImageViewSolution3;

    private ObjectPatternView mObjectPatternView1;
    private ObjectPatternView mObjectPatternView2;
    private ObjectPatternView mObjectPatternView3;

    /**
     * Self reference for the anonymous Runnables, where this would mean the Runnable.
     */
    protected PatternGameActivity mContext;

    private Tracker mTracker;

    /**
     * Main-thread handler that schedules the staggered reveals, the success sequence and the
     * balloons.
     */
    private Handler mHandler;

    /**
     * Cleared when a tap starts next(), so a second tap cannot launch the memory game twice;
     * animationEnd sets it back.
     */
    private boolean mIsClickable;

    /**
     * Index of the current learning object from the intent, or 0 if absent; it fills slot 0 and is
     * passed on to the memory game.
     */
    private int mPosition;

    /**
     * Static, so it is shared by every instance; onCreate resets it, the timer from setIsNext sets
     * it, and onClick requires it for background taps.
     */
    private static boolean mIsNext;
    /**
     * Holds setIsNext's pending task, which onDestroy cancels so that it cannot set the flag for
     * the next game of this kind.
     */
    private static Handler mHandlerNext;

    private RelativeLayout mRelativeLayoutRoot;

    /**
     * Which of the three answer views (0 to 2) holds the correct card.
     */
    private int mPositionSolution;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_game);

        // Fullscreen layout
        Util.fullScreen(this, true);

        // Set volume control stream type to STREAM_MUSIC.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Get the tracker
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();

        // read intent values
        final Bundle extras = getIntent().getExtras();
        // Without extras, mPosition keeps its default of 0.
        if (extras != null) {
            // get learning object position
            mPosition = extras.getInt("learning_object_position", 0);
        }

        mContext = this;
        mHandler = new Handler();
        mIsClickable = true;
        // pick a random pattern, its cards and the solution choices
        mTabMatchPattern = mTabMatchesPattern[(int) (Math.random()*mTabMatchesPattern.length)];
        // Asks for the pattern's highest slot number plus one cards, with mPosition as the
        // exception, and then forces slot 0 to mPosition. For {0, 1, 2, 0, 1, 2} this gives three
        // cards, say [mPosition, a, b]; the row shows mPosition, a, b, mPosition, a, and b is the
        // answer.
        mTabMatchIndex = Util.generateRandomIntWithException(Util.getMaxArray(mTabMatchPattern) + 1, StaticValues.CARDS.length, new int[] { mPosition });
        mTabMatchIndex[0] = mPosition;
        mMatchSolutionIndex = mTabMatchPattern[mTabMatchPattern.length-1];
        // The three candidates are drawn with the pattern's cards as the exception list.
        mTabMatchSolution = Util.generateRandomIntWithException(3, StaticValues.CARDS.length, mTabMatchIndex);
        // One of the three places, chosen at random, is then replaced by the correct card.
        mPositionSolution = (int) (Math.random()*mTabMatchSolution.length);
        mTabMatchSolution[mPositionSolution] = mTabMatchIndex[mMatchSolutionIndex];

        // get imagesViews
        mImageViewPattern1 = (ImageView) findViewById(R.id.image_view_pattern_1);
        mImageViewPattern2 = (ImageView) findViewById(R.id.image_view_pattern_2);
        mImageViewPattern3 = (ImageView) findViewById(R.id.image_view_pattern_3);
        mImageViewPattern4 = (ImageView) findViewById(R.id.image_view_pattern_4);
        mImageViewPattern5 = (ImageView) findViewById(R.id.image_view_pattern_5);
        mImageViewPattern6 = (ImageView) findViewById(R.id.image_view_pattern_6);

        mImageViewSolution1 = (ImageView) findViewById(R.id.image_view_solution_1);
        mImageViewSolution2 = (ImageView) findViewById(R.id.image_view_solution_2);
        mImageViewSolution3 = (ImageView) findViewById(R.id.image_view_solution_3);

        // set layout params
        int screenCellWidth = (Util.mScreenWidth - Util.convertDpToPx(this, 60)) / 6;
        int margin = Util.convertDpToPx(this, 10);
        int margin2 = Util.convertDpToPx(this, 2);
        // One params object is applied to all nine cells, so pattern and answer cells share size
        // and margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenCellWidth, screenCellWidth);
        layoutParams.setMargins(margin2 ,margin ,margin2 ,margin);
        findViewById(R.id.relative_layout_pattern_1).setLayoutParams(layoutParams);
        findViewById(R.id.relative_layout_pattern_2).setLayoutParams(layoutParams);
        findViewById(R.id.relative_layout_pattern_3).setLayoutParams(layoutParams);
        findViewById(R.id.relative_layout_pattern_4).setLayoutParams(layoutParams);
        findViewById(R.id.relative_layout_pattern_5).setLayoutParams(layoutParams);
        findViewById(R.id.relative_layout_pattern_6).setLayoutParams(layoutParams);

        findViewById(R.id.relative_layout_solution_1).setLayoutParams(layoutParams);
        findViewById(R.id.relative_layout_solution_2).setLayoutParams(layoutParams);
        findViewById(R.id.relative_layout_solution_3).setLayoutParams(layoutParams);

        // Only the first five cells get a card here; the sixth is the place to fill, and its
        // screen position becomes the answer views' end point.
        mImageViewPattern1.setImageResource(StaticValues.CARDS[mTabMatchIndex[mTabMatchPattern[0]]]);
        mImageViewPattern2.setImageResource(StaticValues.CARDS[mTabMatchIndex[mTabMatchPattern[1]]]);
        mImageViewPattern3.setImageResource(StaticValues.CARDS[mTabMatchIndex[mTabMatchPattern[2]]]);
        mImageViewPattern4.setImageResource(StaticValues.CARDS[mTabMatchIndex[mTabMatchPattern[3]]]);
        mImageViewPattern5.setImageResource(StaticValues.CARDS[mTabMatchIndex[mTabMatchPattern[4]]]);

        mRelativeLayoutRoot = (RelativeLayout) findViewById(R.id.relative_layout_pattern_game_root);

        // add onclick on corners
        findViewById(R.id.image_view_corner_top_left).setOnTouchListener(Util.resizeCornerView(this));
        findViewById(R.id.image_view_corner_top_left).setOnClickListener(this);
        findViewById(R.id.image_view_corner_bottom_right).setOnTouchListener(Util.resizeCornerView(this));
        findViewById(R.id.image_view_corner_bottom_right).setOnClickListener(this);

        // The next-corner stays hidden until success() shows it.
        findViewById(R.id.image_view_corner_bottom_right).setVisibility(View.INVISIBLE);

        // hide img views for animation
        mImageViewPattern1.setVisibility(View.INVISIBLE);
        mImageViewPattern2.setVisibility(View.INVISIBLE);
        mImageViewPattern3.setVisibility(View.INVISIBLE);
        mImageViewPattern4.setVisibility(View.INVISIBLE);
        mImageViewPattern5.setVisibility(View.INVISIBLE);
        mImageViewPattern6.setVisibility(View.INVISIBLE);

        // img pattern 1 animation
        Util.visibleWithDelay(mImageViewPattern1, 500, mHandler);
        // img pattern 2 animation
        Util.visibleWithDelay(mImageViewPattern2, 800, mHandler);
        // img pattern 3 animation
        Util.visibleWithDelay(mImageViewPattern3, 1100, mHandler);
        // img pattern 4 animation
        Util.visibleWithDelay(mImageViewPattern4, 1400, mHandler);
        // img pattern 5 animation
        Util.visibleWithDelay(mImageViewPattern5, 1700, mHandler);
        // img pattern 6 animation
        Util.visibleWithDelay(mImageViewPattern6, 2000, mHandler);

        // init solution
        mRelativeLayoutRoot.post(new Runnable() {
            @Override
            public void run() {
                // get drawables
                final Drawable drawablePiece1 = getResources().getDrawable(StaticValues.CARDS[mTabMatchSolution[0]]);
                final Drawable drawablePiece2 = getResources().getDrawable(StaticValues.CARDS[mTabMatchSolution[1]]);
                final Drawable drawablePiece3 = getResources().getDrawable(StaticValues.CARDS[mTabMatchSolution[2]]);
                int bitmapWidth = mImageViewSolution1.getWidth();
                int bitmapHeight = mImageViewSolution1.getHeight();
                // get start position piece 1
                int[] tabLoc = new int[2];
                // One two-element array is reused, and each call overwrites it, so x and y are
                // copied out before the next call.
                mImageViewSolution1.getLocationOnScreen(tabLoc);
                int piece1Left = tabLoc[0];
                int piece1Top = tabLoc[1];
                // get start position piece 2
                mImageViewSolution2.getLocationOnScreen(tabLoc);
                int piece2Left = tabLoc[0];
                int piece2Top = tabLoc[1];
                // get start position piece 3
                mImageViewSolution3.getLocationOnScreen(tabLoc);
                int piece3Left = tabLoc[0];
                int piece3Top = tabLoc[1];
                // get end position
                mImageViewPattern6.getLocationOnScreen(tabLoc);
                int pieceLeftEnd = tabLoc[0];
                int pieceTopEnd = tabLoc[1];

                // get bitmaps
                Bitmap bitmapPiece1 = Util.prepareBitmap(drawablePiece1, bitmapWidth, bitmapHeight);
                Bitmap bitmapPiece2 = Util.prepareBitmap(drawablePiece2, bitmapWidth, bitmapHeight);
                Bitmap bitmapPiece3 = Util.prepareBitmap(drawablePiece3, bitmapWidth, bitmapHeight);

                // init pattern views
                mObjectPatternView1 = new ObjectPatternView(mContext, bitmapPiece1, bitmapWidth, bitmapHeight, piece1Left, piece1Top, pieceLeftEnd, pieceTopEnd, mPositionSolution == 0);
                mObjectPatternView2 = new ObjectPatternView(mContext, bitmapPiece2, bitmapWidth, bitmapHeight, piece2Left, piece2Top, pieceLeftEnd, pieceTopEnd, 1 == mPositionSolution);
                mObjectPatternView3 = new ObjectPatternView(mContext, bitmapPiece3, bitmapWidth, bitmapHeight, piece3Left, piece3Top, pieceLeftEnd, pieceTopEnd, 2 == mPositionSolution);

                // hide all
                mObjectPatternView1.setVisibility(View.INVISIBLE);
                mObjectPatternView2.setVisibility(View.INVISIBLE);
                mObjectPatternView3.setVisibility(View.INVISIBLE);
                // show with delay
                Util.visibleWithDelay(mObjectPatternView1, 2300, mHandler);
                Util.visibleWithDelay(mObjectPatternView2, 2300, mHandler);
                Util.visibleWithDelay(mObjectPatternView3, 2300, mHandler);

                mRelativeLayoutRoot.addView(mObjectPatternView1);
                mRelativeLayoutRoot.addView(mObjectPatternView2);
                mRelativeLayoutRoot.addView(mObjectPatternView3);

                // Added last, so Ellie is drawn above the answer views.
                mEllie = new EllieView(mContext);
                mRelativeLayoutRoot.addView(mEllie);
            }
        });

        // Reset here because the flag is static and may still be true from an earlier game.
        mIsNext = false;

        // The root catches taps on empty space, which only move on once mIsNext is set.
        mRelativeLayoutRoot.setOnClickListener(this);

        // setOnClickListener marks a view clickable even with a null listener, so taps on the
        // pattern cells stop there and do not reach the root's listener.
        findViewById(R.id.relative_layout_pattern_1).setOnClickListener(null);
        findViewById(R.id.relative_layout_pattern_2).setOnClickListener(null);
        findViewById(R.id.relative_layout_pattern_3).setOnClickListener(null);
        findViewById(R.id.relative_layout_pattern_4).setOnClickListener(null);
        findViewById(R.id.relative_layout_pattern_5).setOnClickListener(null);
        findViewById(R.id.relative_layout_pattern_6).setOnClickListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // send analytics
        mTracker.setScreenName("PatternGameActivity");
        // Sends the position as a custom field with the screen view on every resume.
        mTracker.send(new HitBuilders.ScreenViewBuilder().set("Position", "" + mPosition).build());
    }

    public void invalidateAllViews() {

    }

    /**
     * Celebrates a solved pattern: Ellie jumps, the six cells pulse in turn 200 ms apart, and
     * after a delay the rest of the sequence runs.
     */
    public void success() {
        // ellie jump
        mEllie.start();

        startScaleAnimation(R.id.relative_layout_pattern_1, 0);
        startScaleAnimation(R.id.relative_layout_pattern_2, 200);
        startScaleAnimation(R.id.relative_layout_pattern_3, 400);
        startScaleAnimation(R.id.relative_layout_pattern_4, 600);
        startScaleAnimation(R.id.relative_layout_pattern_5, 800);
        startScaleAnimation(R.id.relative_layout_pattern_6, 1000);

        // 1200 ms lets the last pulse, which starts at 1000 ms, finish its 200 ms grow phase
        // first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Util.visible(findViewById(R.id.image_view_corner_bottom_right));

                // Only the correct answer view stays; the other two are hidden.
                if (mPositionSolution != 0) {
                    Util.gone(mObjectPatternView1);
                }

                if (1 != mPositionSolution) {
                    Util.gone(mObjectPatternView2);
                }

                if (2 != mPositionSolution) {
                    Util.gone(mObjectPatternView3);
                }

                // show balloons
                BalloonsView balloonsView = new BalloonsView(mContext, mHandler);
                mRelativeLayoutRoot.addView(balloonsView);
                balloonsView.bringToFront();
                balloonsView.start();

                mRelativeLayoutRoot.invalidate();

                // move ellie to screen center
                Util.moveViewToScreenCenter(mEllie, 1000);

                // update data
                Util.setLearningObjectPreferences(mContext, mPosition, 5);

                // allow moving on after a delay
                setIsNext();
            }
        }, 1200L);
    }

    /**
     * Pulses a cell: it grows to 120% about its pivot (the view centre unless changed) for 200 ms
     * after startOffset, then onAnimationEnd starts a 200 ms shrink back to 100%, so each pulse
     * lasts 400 ms.
     */
    private void startScaleAnimation(final int id, int startOffset) {
        // scale animation
        ScaleAnimation scale = new ScaleAnimation(1, 1.2f, 1, 1.2f,
                findViewById(id).getPivotX(),
                findViewById(id).getPivotY());
        scale.setDuration(200);
        scale.setStartOffset(startOffset);
        scale.setRepeatCount(0);
        scale.setRepeatMode(0);
        scale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // scale animation
                ScaleAnimation scale = new ScaleAnimation(1.2f, 1, 1.2f, 1,
                        findViewById(id).getPivotX(),
                        findViewById(id).getPivotY());
                scale.setDuration(200);
                scale.setRepeatCount(0);
                scale.setRepeatMode(0);
                findViewById(id).startAnimation(scale);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // start animation
        findViewById(id).startAnimation(scale);
    }

    /**
     * Reattaches the corner listeners and lets taps count again.
     */
    public void animationEnd() {
        addOnClickListener();
        mIsClickable = true;
    }

    private void addOnClickListener() {
        findViewById(R.id.image_view_corner_top_left).setOnTouchListener(Util.resizeCornerView(this));
        findViewById(R.id.image_view_corner_top_left).setOnClickListener(this);
        findViewById(R.id.image_view_corner_bottom_right).setOnTouchListener(Util.resizeCornerView(this));
        findViewById(R.id.image_view_corner_bottom_right).setOnClickListener(this);
    }

    /**
     * Detaches both the touch resize effect and the click handler from both corners;
     * addOnClickListener puts them back.
     */
    private void removeOnClickListener() {
        findViewById(R.id.image_view_corner_top_left).setOnTouchListener(null);
        findViewById(R.id.image_view_corner_top_left).setOnClickListener(null);
        findViewById(R.id.image_view_corner_bottom_right).setOnTouchListener(null);
        findViewById(R.id.image_view_corner_bottom_right).setOnClickListener(null);
    }

    /**
     * Shows the blank button image in the sixth cell.
     */
    public void hideImage() {
        mImageViewPattern6.setImageResource(R.drawable.button_blank);
    }

    @Override
    protected void onDestroy() {
        // Null until setIsNext has run at least once in this process, since the field is static.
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

    /**
     * Static, so the Runnable holds no reference to the activity. Coming after success's 1200 ms
     * delay, the 6000 ms wait means background taps work about 7.2 s after success() is called.
     */
    private static void setIsNext() {
        mHandlerNext = new Handler();
        // postdelayed Runnable
        mHandlerNext.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsNext = true;
            }
        }, 6000);
    }

    /**
     * Opens the memory game at level 1 for the same learning object with a slide-left transition,
     * then closes this screen so that back does not return to it.
     */
    private void next() {
        Intent intent = new Intent(mContext, MemoryGameActivity.class);
        intent.putExtra("learning_object_position", mPosition);
        intent.putExtra("memory_game_level", 1);
        mContext.startActivity(intent);
        // Must follow startActivity to apply to this transition.
        overridePendingTransition(R.anim.anim_push_left_in, R.anim.anim_push_left_out);
        // close the current learning object
        finish();
    }

    @Override
    public void onClick(View v) {
        // Top-left always closes without going on. Bottom-right goes on as soon as it is visible,
        // and the root goes on only after mIsNext is set; both of these paths clear mIsClickable
        // first.
        switch (v.getId()) {
            case R.id.image_view_corner_top_left:
                finish();
                break;
            case R.id.image_view_corner_bottom_right:
                if (mIsClickable) {
                    mIsClickable = false;
                    next();
                }
                break;
            case R.id.relative_layout_pattern_game_root:
                if (mIsNext && mIsClickable) {
                    mIsClickable = false;
                    next();
                }
            default:
                break;
        }
    }

}
