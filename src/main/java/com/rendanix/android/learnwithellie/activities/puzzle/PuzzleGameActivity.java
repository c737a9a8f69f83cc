package com.rendanix.android.learnwithellie.activities.puzzle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rendanix.android.learnwithellie.AnalyticsApplication;
import com.rendanix.android.learnwithellie.R;
import com.rendanix.android.learnwithellie.activities.pattern.PatternGameActivity;
import com.rendanix.android.learnwithellie.models.puzzle.Piece;
import com.rendanix.android.learnwithellie.models.puzzle.Puzzle;
import com.rendanix.android.learnwithellie.models.puzzle.PuzzleCollection;
import com.rendanix.android.learnwithellie.preferences.PuzzlePreferences;
import com.rendanix.android.learnwithellie.tools.Util;
import com.rendanix.android.learnwithellie.views.ellie.EllieView;
import com.rendanix.android.learnwithellie.views.puzzle.PieceView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * An activity which contains a puzzle game.
 * This class extends AppCompatActivity and OnClickListener.
 */
public class PuzzleGameActivity extends AppCompatActivity implements View.OnClickListener {
    protected PuzzleGameActivity mContext;
    private Tracker mTracker;

    private ImageView mImageViewBackground;
    private ImageView mImageViewEllie;
    private RelativeLayout mRelativeLayout;
    private ArrayList<PieceView> mListPieceView;
    private Puzzle mPuzzle;
    private int mNbPieces;
    private int mNbPiecesSuccess;

    private int mScreenWidth;
    private int mScreenHeight;

    private PuzzlePreferences mPreferences;
    private MediaPlayer mMediaPlayer;
    private MediaPlayer mMediaPlayerApplause;

    private int mPosition;

    private EllieView mEllie;

    private float mRatioWidth;
    private float mRatioHeight;

    private static boolean mIsNext;
    /**
     * Holds setIsNext's pending task, which onDestroy cancels so that it cannot set the flag for
     * the next game of this kind.
     */
    private static Handler mHandlerNext;

    /**
     * Called when the activity is starting.
     *
     * @param savedInstanceState Bundle object
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle_game);
        Util.fullScreen(this, true);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        mContext = this;
        mMediaPlayer = MediaPlayer.create(this, R.raw.plop);
        mMediaPlayerApplause = MediaPlayer.create(this, R.raw.applaus);

        mTracker = ((AnalyticsApplication)getApplication()).getDefaultTracker();

        // Init the preferences
        mPreferences = new PuzzlePreferences(getSharedPreferences("MyPrefsFile", Activity.MODE_PRIVATE));

        // Get param from the Intent
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            mPosition = bundle.getInt("learning_object_position", 0);
        }

        // Get the puzzle model
        mPuzzle = PuzzleCollection.getInstance(mContext).get(mPosition);

        // Init button
        findViewById(R.id.image_view_corner_top_left).setOnTouchListener(Util.resizeCornerView(this));
        findViewById(R.id.image_view_corner_top_left).setOnClickListener(this);

        // Init button
        findViewById(R.id.image_view_corner_bottom_right).setOnTouchListener(Util.resizeCornerView(this));
        findViewById(R.id.image_view_corner_bottom_right).setOnClickListener(this);

        mNbPieces = mPuzzle.mPieces.size();
        mNbPiecesSuccess = 0;

        // Get the main layout
        mRelativeLayout = (RelativeLayout)findViewById(R.id.relative_layout_puzzle_root);
        mListPieceView = new ArrayList<>();

        // Used to display the piece once the screen is drew
        // Ensure the screen is drew before to generate the new piece
        mRelativeLayout.post(new Runnable() {
            @Override
            public void run() {
                // Get the ImageView background
                mImageViewBackground = (ImageView) findViewById(R.id.imageBackground);
                mImageViewBackground.setImageResource(mPuzzle.mBackground);

                // Get the current screen size
                mScreenWidth = mImageViewBackground.getWidth();
                mScreenHeight = mImageViewBackground.getHeight();

                // Ratio between the sketch screen and the curren screen
                mRatioWidth = (float) 800 / (float) mScreenWidth;
                mRatioHeight = (float) 400 / (float) mScreenHeight;

                // Start height of the pieces
                int positionStartY = mScreenHeight/4;

                // Init the array of index
                ArrayList<Integer> listPieceOrder = new ArrayList<>();
                for (int j = 0 ; j < mPuzzle.mPieces.size() ; j++) {
                    listPieceOrder.add(j);
                }

                // Shuffle the array
                Collections.shuffle(listPieceOrder);

                // Generate pieces
                int index = 0;
                for (Piece piece : mPuzzle.mPieces) {
                    // Prepare the piece
                    Drawable drawablePiece = getResources().getDrawable(piece.mPiece);
                    int width = (int) (piece.mWidth / mRatioWidth);
                    int height = (int) (piece.mHeight / mRatioHeight);
                    int posX = (int) (piece.mX / mRatioWidth);
                    int posY = (int) (piece.mY / mRatioHeight);

                    Bitmap bitmapPiece = Util.prepareBitmap(drawablePiece, width, height);

                    // Create the new piece view and table the current piece view
                    PieceView pieceView = new PieceView(mContext, bitmapPiece, width, height, 30, positionStartY, posX, posY, index);
                    // All pieces start hidden. success() animates them in one at a time.
                    pieceView.setVisibility(View.INVISIBLE);

                    // Add the view to the main layout
                    mRelativeLayout.addView(pieceView);
                    mListPieceView.add(pieceView);

                    // Increment the counter
                    index++;
                }
                // This shuffle sets the order the pieces are presented in. success() indexes this
                // list with the placed count, so it must not be reordered afterwards.
                Collections.shuffle(mListPieceView);

                // Views added later draw on top. Raising the frame and the corner button after the
                // pieces keeps them above the pieces.
                findViewById(R.id.view_frame).bringToFront();

                findViewById(R.id.image_view_corner_top_left).bringToFront();

                mEllie = new EllieView(mContext);
                // Ellie is added last, so she draws above everything added so far.
                mRelativeLayout.addView(mEllie);

                // Only the first piece is shown at start. An empty puzzle makes get(0) throw.
                Util.animationWithDelay(mContext, mListPieceView.get(0), R.anim.anim_left_to_middle, 500);
            }
        });

        // mIsNext is static and shared by every instance. Resetting it here stops a flag left from
        // an earlier game from allowing a skip by tapping.
        mIsNext = false;
        mRelativeLayout.setOnClickListener(this);
    }

    /**
     * Used to start tracker.
     */
    @Override
    protected void onResume() {
        super.onResume();

        mTracker.setScreenName("PuzzleGameActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().set("Position", "" + mPosition).build());
    }

    // ---- All methods ---- //

    /**
     * One piece is well positioned.
     * Test if all pieces were placed.
     */
    public void success() {
        // mEllie is only created in the posted runnable, so this must run after layout.
        mEllie.start();

        mNbPiecesSuccess++;
        if (mNbPiecesSuccess == mNbPieces) {
            findViewById(R.id.image_view_corner_bottom_right).bringToFront();
            Util.visible(findViewById(R.id.image_view_corner_bottom_right));

            // Set the preferences for this activity
            Util.setLearningObjectPreferences(this, mPosition, 4);
            setIsNext();
        } else {
            // The count equals the number of pieces already placed, so it indexes the next
            // unplaced piece. With 3 pieces, the first success shows get(1).
            Util.animationWithDelay(mContext, mListPieceView.get(mNbPiecesSuccess), R.anim.anim_left_to_middle, 200);
        }
    }

    /**
     * Invalidate the main layout.
     */
    public void invalidateAllViews() {
        mRelativeLayout.invalidate();
    }

    /**
     * Re apply the click listener on the top left corner button.
     */
    public void startOnClickListener() {
        // Same listeners as set in onCreate.
        findViewById(R.id.image_view_corner_top_left).setOnTouchListener(Util.resizeCornerView(this));
        findViewById(R.id.image_view_corner_top_left).setOnClickListener(this);
    }

    /**
     * Start a sound.
     */
    public void playSound() {
        if (Util.mIsSound) {
            mMediaPlayer.start();
        }
    }

    /**
     * Allow moving to the next game after a delay.
     */
    public static void setIsNext() {
        // A tap on the background advances only after 2 s. The bottom-right button advances at
        // once.
        long delayInMilliseconds = 2000;

        // new Handler() binds to the calling thread's Looper, so this must be called from a Looper
        // thread such as the main thread.
        mHandlerNext = new Handler();
        mHandlerNext.postDelayed(new Runnable() {
            public void run() {
                mIsNext = true;
            }
        }, delayInMilliseconds);
    }

    @Override
    protected void onDestroy() {
        if (mHandlerNext != null) {
            mHandlerNext.removeCallbacksAndMessages(null);
        }
        mMediaPlayer.release();
        mMediaPlayerApplause.release();
        super.onDestroy();
    }

    // ---- Gestion des évenements ---- //

    /**
     * On window focus listener
     *
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on every focus change because system UI can come back while the window lacks
        // focus.
        Util.fullScreen(this, hasFocus);
    }

    // ---- Gestion des évenements ---- //

    /**
     * Start the pattern game.
     */
    private void next() {
        // Intent used to start the pattern game
        Intent intent = new Intent(mContext, PatternGameActivity.class);
        intent.putExtra("learning_object_position", mPosition);
        mContext.startActivity(intent);

        // Using our own custom animations
        overridePendingTransition(R.anim.anim_push_left_in, R.anim.anim_push_left_out);

        // Finishing removes the puzzle from the back stack, so Back does not return to it.
        finish();
    }

    /**
     * Handle click
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
        // The sound plays on every click, including background taps that do not advance.
        playSound();
        switch (v.getId()) {
            case R.id.image_view_corner_top_left:
                finish();
                break;
            case R.id.image_view_corner_bottom_right:
                next();
                break;
            case R.id.relative_layout_puzzle_root:
                if (mIsNext)
                    next();
                break;
            default:
                break;
        }
    }
}
