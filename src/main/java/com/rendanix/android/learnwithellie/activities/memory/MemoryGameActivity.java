/*
 * Runs a card-matching game. onCreate picks a grid size from the level extra, builds two cards per
 * drawn value, shuffles them and fills a TableLayout row by row. Public accessors hold the turn
 * state: whether the next flip is the first of a pair, and which card was first. notifySuccess
 * counts found pairs. When all pairs are found, win reveals the bottom-right corner and, two
 * seconds later, lets a tap on the root start the ending. startLearnEnd either plays a WinnerView,
 * whose end path through animationEnd restores the corner listeners, or finishes the activity.
 */
package com.rendanix.android.learnwithellie.activities.memory;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rendanix.android.learnwithellie.AnalyticsApplication;
import com.rendanix.android.learnwithellie.R;
import com.rendanix.android.learnwithellie.models.static_values.StaticValues;
import com.rendanix.android.learnwithellie.tools.Util;
import com.rendanix.android.learnwithellie.views.learn.WinnerView;
import com.rendanix.android.learnwithellie.views.memory.MemoryCardView;

import java.util.ArrayList;
import java.util.Collections;

public class MemoryGameActivity extends AppCompatActivity implements View.OnClickListener{

    private TableLayout mTableLayout;
    private int mNbRow, mNbColumn;
    private ArrayList<MemoryCardView> mListMemoryCard;
    private boolean mIsFirstCard;
    private MemoryCardView mFirstMemoryCard;
    private Activity mContext;
    public static Boolean mMutex;
    public int mLevel;
    private int mNbFound;
    private MediaPlayer mMediaPlayer, mMediaPlayerApplause;
    /**
     * Static flag that lets a root tap start the ending. Because it outlives an instance, onCreate
     * resets it to false before each game, and only setIsNext's delayed task sets it to true.
     */
    private static boolean mIsNext;
    /**
     * Holds setIsNext's pending task, which onDestroy cancels so that it cannot set the flag for
     * the next game of this kind.
     */
    private static Handler mHandlerNext;
    private RelativeLayout mRelativeLayoutRoot;
    private WinnerView mWinnerView;
    /**
     * Cleared as soon as the ending starts, so a second tap cannot start it twice. animationEnd
     * sets it back. While it is false and a WinnerView exists, back stops the animation instead of
     * leaving.
     */
    private boolean mIsClickable;

    //Variables pour passer du level précèdent
    private int mPosition;

    //Analytics
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory_game);
        Util.fullScreen(this, true);

        // Régle le niveau de son par défaut
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        mContext = this;
        mMediaPlayer = MediaPlayer.create(this, R.raw.plop);
        mMediaPlayerApplause = MediaPlayer.create(this, R.raw.applaus);

        //Analytics
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        //Récupère les paramètres
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mPosition = bundle.getInt("learning_object_position");
            mLevel = bundle.getInt("memory_game_level");
        }

        mIsFirstCard = true;
        mFirstMemoryCard = null;
        mIsClickable = true;
        mMutex = true;
        mNbFound = 0;

        // Level 0 gives 2x3 (3 pairs), level 1 gives 3x4 (6 pairs) and level 2 gives 4x4 (8
        // pairs). Every card count is even, so the pairing by i / 2 below works. Any other level
        // leaves both sizes at 0, so the grid gets no cards.
        switch (mLevel){
            case 0 :
                mNbRow = 2;
                mNbColumn = 3;
                break;
            case 1 :
                mNbRow = 3;
                mNbColumn = 4;
                break;
            case 2 :
                mNbRow = 4;
                mNbColumn = 4;
                break;
        }

        mListMemoryCard = new ArrayList<MemoryCardView>();

        // Requests one value per pair, half the card count, with StaticValues.CARDS.length - 1
        // passed as the bound. Each value is then used as an index into CARDS.
        int tab[] = Util.generateRandomInt(mNbRow * mNbColumn / 2, StaticValues.CARDS.length - 1);
        for (int i = 0; i < mNbRow * mNbColumn; i++){
            // i / 2 sends cards 0 and 1 to tab[0], cards 2 and 3 to tab[1], and so on, so each
            // drawn value appears on two consecutive cards. i is passed to the card as well.
            mListMemoryCard.add(new MemoryCardView(this, StaticValues.CARDS[tab[i / 2]], i));
        }

        // Shuffling after pairing keeps a card's grid position from revealing its partner.
        Collections.shuffle(mListMemoryCard);

        mTableLayout = (TableLayout) findViewById(R.id.table_layout_memory);
        mRelativeLayoutRoot = (RelativeLayout) findViewById(R.id.relative_layout_memory_root);
        TableRow tableRow;
        // k walks the shuffled list across rows. In a 3x4 grid, row 0 takes indices 0 to 3 and row
        // 1 takes 4 to 7.
        int k = 0;

        // A weight of 1.0 on every row makes the rows share the table height equally.
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, 1.0f);
        for (int i = 0 ; i < mNbRow ; i++){
            tableRow = new TableRow(mContext);
            tableRow.setLayoutParams(params);
            for(int j = 0; j < mNbColumn; j++){
                tableRow.addView(mListMemoryCard.get(k));
                k++;
            }
            mTableLayout.addView(tableRow);
        }

        mIsNext = false;
        mRelativeLayoutRoot.setOnClickListener(this);
        // Hidden until win shows it, so the corner cannot start the ending before the game is
        // solved.
        findViewById(R.id.image_view_corner_bottom_right).setVisibility(View.INVISIBLE);
        addOnClickListener();
    }

    //Analytics
    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName("MemoryGameActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().set("Position", "" + mPosition).build());
    }

    public void notifySuccess(){
        mNbFound++;
        // The game is won when the count reaches half the cells, for example 12 / 2 = 6 in a 3x4
        // grid.
        if (mNbFound == (mNbColumn * mNbRow) / 2){
            win();
        }
    }

    public boolean isFirstCard() {
        return mIsFirstCard;
    }

    public void setIsFirstCard(boolean mIsFirstCard) {
        this.mIsFirstCard = mIsFirstCard;
    }

    public MemoryCardView getFirstMemoryCard() {
        return mFirstMemoryCard;
    }

    public void setFirstMemoryCard(MemoryCardView mFirstMemoryCard) {
        this.mFirstMemoryCard = mFirstMemoryCard;
    }

    private void win(){
        findViewById(R.id.image_view_corner_bottom_right).setVisibility(View.VISIBLE);
        Util.setLearningObjectPreferences(mContext, mPosition, 6);
        setIsNext();
    }

    private void startLearnEnd(){
        // The animation plays unless mPosition equals the last position, in which case the
        // activity finishes directly.
        if (Util.lastPosition(this) != mPosition){
            //Lance l'animation de fin
            removeOnClickListener();
            mWinnerView = new WinnerView(this, mRelativeLayoutRoot, mPosition);
            mWinnerView.start();
        } else {
            finish();
        }
    }

    //Appelée si l'animation est arrêter pour ajouter le OnClickListener
    public void animationEnd(){
        addOnClickListener();
        mIsClickable = true;
    }

    public void addOnClickListener(){
        findViewById(R.id.image_view_corner_top_left).setOnTouchListener(Util.resizeCornerView(this));
        findViewById(R.id.image_view_corner_top_left).setOnClickListener(this);
        findViewById(R.id.image_view_corner_bottom_right).setOnTouchListener(Util.resizeCornerView(this));
        findViewById(R.id.image_view_corner_bottom_right).setOnClickListener(this);
    }

    private void removeOnClickListener(){
        findViewById(R.id.image_view_corner_top_left).setOnTouchListener(null);
        findViewById(R.id.image_view_corner_top_left).setOnClickListener(null);
        findViewById(R.id.image_view_corner_bottom_right).setOnTouchListener(null);
        findViewById(R.id.image_view_corner_bottom_right).setOnClickListener(null);
    }

    public void playSound(){
        if (Util.mIsSound)
            mMediaPlayer.start();
    }

    public static void setIsNext(){
        // A new Handler replaces the stored one on each call. The runnable flips mIsNext after
        // 2000 ms, which delays the root-tap path after a win.
        mHandlerNext = new Handler();
        mHandlerNext.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsNext = true;
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        if (mHandlerNext != null) {
            mHandlerNext.removeCallbacksAndMessages(null);
        }
        // Both players are released here, so no sound may be played after onDestroy.
        mMediaPlayer.release();
        mMediaPlayerApplause.release();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Util.fullScreen(this, hasFocus);
    }

    @Override
    public void onBackPressed() {
        // Back first stops a running ending animation. Only when none is running does it leave the
        // activity.
        if (!mIsClickable && mWinnerView != null){
            mWinnerView.stop();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // The sound plays on every handled click, including the top-left corner that quits.
        playSound();
        switch (view.getId()){
            case R.id.image_view_corner_bottom_right :
                if (mIsClickable) {
                    mIsClickable = false;
                    startLearnEnd();
                }
                break;
            case R.id.relative_layout_memory_root :
                // A root tap needs both the delayed mIsNext and mIsClickable. The bottom-right
                // corner needs only mIsClickable, since it stays invisible until win.
                if (mIsNext && mIsClickable) {
                    mIsClickable = false;
                    startLearnEnd();
                }
                break;
            case R.id.image_view_corner_top_left :
                finish();
                break;
        }
    }
}
