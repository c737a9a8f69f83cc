/*
 * Runs the simple puzzle mode for one learning object. onCreate reads the position from the
 * Intent, loads the matching learn object and puzzle, and sizes the background as a square. It
 * then posts a Runnable that builds the piece views only after layout has measured that
 * background. success, called once per correctly placed piece according to its own comment, counts
 * placements; after the last one it shows the title, balloons and the next button and schedules
 * the static mIsNext flag. onClick then either finishes, or starts the match game with the same
 * position.
 */
package com.rendanix.android.learnwithellie.activities.puzzle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rendanix.android.learnwithellie.AnalyticsApplication;
import com.rendanix.android.learnwithellie.R;
import com.rendanix.android.learnwithellie.activities.match.MatchGameActivity;
import com.rendanix.android.learnwithellie.models.learn.LearnObject;
import com.rendanix.android.learnwithellie.models.learn.LearnObjectCollection;
import com.rendanix.android.learnwithellie.models.puzzle.Piece;
import com.rendanix.android.learnwithellie.models.puzzle.Puzzle;
import com.rendanix.android.learnwithellie.models.puzzle.PuzzleSimpleCollection;
import com.rendanix.android.learnwithellie.preferences.PuzzlePreferences;
import com.rendanix.android.learnwithellie.tools.Util;
import com.rendanix.android.learnwithellie.views.balloon.BalloonsView;
import com.rendanix.android.learnwithellie.views.ellie.EllieView;
import com.rendanix.android.learnwithellie.views.puzzle.PieceSimpleView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * An activity which simple puzzle mode.
 * This class extends AppCompatActivity and OnClickListener.
 */
public class PuzzleGameSimpleActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds this activity; it is handed to the piece views, Ellie, the balloons view and Util's
     * animation helper.
     */
    protected PuzzleGameSimpleActivity mContext;
    private Tracker mTracker;

    private ImageView mImageViewBackground;
    private RelativeLayout mRelativeLayout;
    private Puzzle mPuzzle;
    private ArrayList<PieceSimpleView> mListPieceView;
    /**
     * Counts calls to success; the end of the game fires only when this equals mNbPieces exactly,
     * so a further call after that does not repeat it.
     */
    private int mNbPiecesSuccess;
    private int mNbPieces;
    private int mPosition;

    private PuzzlePreferences mPreferences;
    private MediaPlayer mMediaPlayer;
    private MediaPlayer mMediaPlayerApplause;
    private TextView mTextViewTitle;
    private EllieView mEllie;

    /**
     * Static, so one flag is shared by every instance; onCreate resets it, setIsNext's delayed
     * task sets it, and it gates taps on the root layout.
     */
    private static boolean mIsNext;
    /**
     * Holds setIsNext's pending task, which onDestroy cancels so that it cannot set the flag for
     * the next game of this kind.
     */
    private static Handler mHandlerNext;

    private int mGamePosition;
    private int mLevelPosition;

    private Typeface mTypeFace;
    public LearnObject mLearnObject;

    /**
     * Called when the activity is starting.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle_simple_game);
        Util.fullScreen(this, true);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        mContext = this;
        mMediaPlayer = MediaPlayer.create(this, R.raw.plop);
        mMediaPlayerApplause = MediaPlayer.create(this, R.raw.applaus);

        mTracker = ((AnalyticsApplication)getApplication()).getDefaultTracker();

        // Get param from the Intent
        Bundle bundle = this.getIntent().getExtras();
        // Without extras mPosition stays 0, so the first learn object and the first simple puzzle
        // are used.
        if (bundle != null) {
            mPosition = bundle.getInt("learning_object_position", 0);
        }

        // Get the learn object model
        mLearnObject = LearnObjectCollection.getInstance(this).get(mPosition);

        // Init the preferences
        mPreferences = new PuzzlePreferences(getSharedPreferences("MyPrefsFile", Activity.MODE_PRIVATE));

        // Get the game and level position
        mGamePosition = mPosition;
        mLevelPosition = 0;

        // Initialize text view
        mTextViewTitle = (TextView) findViewById(R.id.text_view_learn_title);
        mTypeFace = Util.getTypeface(this);
        mTextViewTitle.setTypeface(mTypeFace);
        mTextViewTitle.setText(mLearnObject.mName);
        // Stays hidden until success reveals it after the last piece.
        mTextViewTitle.setVisibility(View.GONE);

        // Get the puzzle model
        mPuzzle = PuzzleSimpleCollection.getInstance(mContext).get(mGamePosition);

        // Init button
        findViewById(R.id.image_view_corner_top_left).setOnTouchListener(Util.resizeCornerView(this));
        findViewById(R.id.image_view_corner_top_left).setOnClickListener(this);

        // Init button
        findViewById(R.id.image_view_corner_bottom_right).setOnTouchListener(Util.resizeCornerView(this));
        findViewById(R.id.image_view_corner_bottom_right).setOnClickListener(this);

        mNbPieces = mPuzzle.mPieces.size();
        mNbPiecesSuccess = 0;

        // Get the main layout
        mRelativeLayout = (RelativeLayout)findViewById(R.id.relative_layout_puzzle_simple_root);

        mImageViewBackground = (ImageView)findViewById(R.id.imageBackground);
        mImageViewBackground.setImageResource(mPuzzle.mBackground);

        ViewGroup.LayoutParams layoutParams = mImageViewBackground.getLayoutParams();
        // Width and height both come from the screen height, giving a square; with height 720, 720
        // * 10 / 100 = 72, so the square is 648 px. Multiplying before dividing keeps integer
        // precision.
        layoutParams.height = Util.mScreenHeight - (Util.mScreenHeight * 10/100);
        layoutParams.width = Util.mScreenHeight - (Util.mScreenHeight * 10/100);

        mImageViewBackground.setLayoutParams(layoutParams);

        mListPieceView = new ArrayList<>();

        // Used to display the piece once the screen is drew
        // Ensure the screen is drew before to generate the new piece
        mRelativeLayout.post(new Runnable() {
            @Override
            public void run() {
                // Init the array of indexs
                ArrayList<Integer> listPieceOrder = new ArrayList<>();
                // Holds the indices 0..n-1, shuffled, so each piece gets a random start slot; the
                // same slot number also sets its animation delay.
                for (int j = 0 ; j < mPuzzle.mPieces.size() ; j++) {
                    listPieceOrder.add(j);
                }

                // Shuffle the array
                Collections.shuffle(listPieceOrder);

                // Generate pieces
                int index = 0;
                // Each piece bitmap is scaled to the full background square, and every target
                // position is the background's top-left corner, so all pieces share the board's
                // frame.
                int sizePiece = mImageViewBackground.getHeight();
                int posX = (int)mImageViewBackground.getX();
                int posY = (int)mImageViewBackground.getY();
                for (Piece piece : mPuzzle.mPieces) {
                    // Prepare the piece
                    Drawable drawablePiece = getResources().getDrawable(piece.mPiece);

                    Bitmap bitmapPiece = Util.prepareBitmap(drawablePiece, sizePiece, sizePiece);
                    // Splits the screen width into n + 1 slots so that n pieces sit at slot
                    // boundaries 1..n; a width of 1280 with 4 pieces gives 256 px.
                    int slotWidth = Util.mScreenWidth / (mPuzzle.mPieces.size() + 1);

                    // With slot 2, slotWidth 256 and sizePiece 648, this gives 256 * 3 - 81 = 687.
                    // Y gives 720 - 324 = 396, so half of each piece starts below the screen's
                    // bottom edge.
                    int nextPosX = ( slotWidth * ( listPieceOrder.get(index) + 1)) - (sizePiece / 8);
                    int nextPosY = Util.mScreenHeight - (sizePiece / 2);

                    // Create the new piece view and table the current piece view
                    PieceSimpleView pieceView = new PieceSimpleView(mContext, bitmapPiece, sizePiece, sizePiece, nextPosX, nextPosY, posX, posY, index);

                    // The delay is 200 ms plus 200 ms per slot: slot 0 starts at 200 ms and slot 3
                    // at 800 ms, so pieces slide in from left to right in slot order, not in list
                    // order.
                    Util.animationWithDelay(mContext, pieceView, R.anim.anim_left_to_middle, 200 + (listPieceOrder.get(index) * 200));

                    // Add the view to the main layout
                    mRelativeLayout.addView(pieceView);
                    mListPieceView.add(pieceView);

                    // Increment the counter
                    index++;
                }

                // Added after the pieces, so Ellie is drawn above them; mEllie is null until this
                // Runnable runs, and success dereferences it.
                mEllie = new EllieView(mContext);
                mRelativeLayout.addView(mEllie);
            }
        });

        // Resets the shared flag, which an earlier instance may have left true.
        mIsNext = false;
        mRelativeLayout.setOnClickListener(this);
    }

    /**
     * Used to start tracker.
     */
    @Override
    protected void onResume() {
        super.onResume();

        mTracker.setScreenName("PuzzleGameSimpleActivity");
        // Tags the screen view with the learning object position, converted to a string.
        mTracker.send(new HitBuilders.ScreenViewBuilder().set("Position", "" + mPosition).build());
    }

    // ---- All methods ---- //

    /**
     * One piece is well positioned.
     * Test if all pieces were placed.
     */
    public void success() {
        mEllie.start();

        mNbPiecesSuccess++;
        // Compared with ==, so the end sequence runs once, on the call that reaches the total.
        if (mNbPiecesSuccess == mNbPieces) {
            Util.visible(findViewById(R.id.image_view_corner_bottom_right));
            Util.visible(mTextViewTitle);
            mTextViewTitle.bringToFront();

            // Display balloons
            BalloonsView balloonsView = new BalloonsView(mContext, new Handler());
            mRelativeLayout.addView(balloonsView);
            balloonsView.bringToFront();

            balloonsView.start();

            mRelativeLayout.invalidate();

            // Set preferences for this activity
            Util.setLearningObjectPreferences(this, mPosition, 2);

            setIsNext();
        } else {
            // Pieces whose mIsOk is false are raised above the placed ones, so they can still be
            // seen and grabbed.
            for (PieceSimpleView pieceView : mListPieceView) {
                if (!pieceView.mIsOk)
                    pieceView.bringToFront();
            }
        }
    }

    /**
     * Invalidate the main layout.
     */
    public void invalidateAllViews() {
        mRelativeLayout.invalidate();
    }

    /**
     * Start a sound.
     */
    public void playSound() {
        if (Util.mIsSound) {
            mMediaPlayer.start();
        }
    }

    @Override
    protected void onDestroy() {
        if (mHandlerNext != null) {
            mHandlerNext.removeCallbacksAndMessages(null);
        }
        // Both players are released here, so nothing may start them after onDestroy.
        mMediaPlayer.release();
        mMediaPlayerApplause.release();
        super.onDestroy();
    }

    /**
     * On window focus listener
     *
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies full screen whenever focus changes, for example after a dialog or when the app
        // is brought back.
        Util.fullScreen(this, hasFocus);
    }

    /**
     * Allow moving to the next game after a delay.
     */
    public static void setIsNext() {
        // After completion a tap anywhere on the root advances only after 8 seconds; the
        // bottom-right button advances at once.
        long delayInMilliseconds = 8000;

        // Replaces the shared Handler; it binds to the calling thread's Looper, so setIsNext must
        // run on a thread that has one, such as the main thread.
        mHandlerNext = new Handler();
        mHandlerNext.postDelayed(new Runnable() {
            public void run() {
                mIsNext = true;
            }
        }, delayInMilliseconds);
    }

    // ---- Gestion des évenements ---- //

    /**
     * Start the match activity.
     */
    private void next() {
        // Intent used to start the match game
        Intent intent = new Intent(this, MatchGameActivity.class);
        // Passes the same position, so the match game opens on the same learning object.
        intent.putExtra("learning_object_position", mPosition);
        startActivity(intent);

        // Using our own custom animations
        overridePendingTransition(R.anim.anim_push_left_in, R.anim.anim_push_left_out);

        // Finishing removes this puzzle from the back stack, so Back from the match game does not
        // return to it.
        finish();
    }

    /**
     * Handle click
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The sound plays only when a click leads to an action, so taps on the root before mIsNext
        // is set stay silent.
        switch (v.getId()) {
            case R.id.image_view_corner_top_left:
                playSound();
                finish();
                break;
            case R.id.image_view_corner_bottom_right:
                playSound();
                next();
                break;
            case R.id.relative_layout_puzzle_simple_root:
                if (mIsNext) {
                    playSound();
                    next();
                }
                break;
            default:
                break;
        }
    }
}
