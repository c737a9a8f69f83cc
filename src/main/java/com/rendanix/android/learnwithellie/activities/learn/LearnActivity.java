/*
 * Shows one learning object as a scratch-to-reveal screen, then lets the child page through its
 * images and go on to the puzzle game. onCreate loads the object picked by the position extra and
 * hides the arrows and the forward corner. After 200 ms it plays a hand animation, and the end of
 * that animation builds the pager and shows the scratch layer. The scratch callback stores the
 * revealed percentage. Lifting the finger past 66 percent calls showButton, which tracks pages,
 * shows the forward corner, saves progress and starts the 4 second timer in setIsNext.
 */
package com.rendanix.android.learnwithellie.activities.learn;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rendanix.android.learnwithellie.AnalyticsApplication;
import com.rendanix.android.learnwithellie.R;
import com.rendanix.android.learnwithellie.activities.puzzle.PuzzleGameSimpleActivity;
import com.rendanix.android.learnwithellie.adapters.LearnPagerAdapter;
import com.rendanix.android.learnwithellie.models.learn.LearnObject;
import com.rendanix.android.learnwithellie.models.learn.LearnObjectCollection;
import com.rendanix.android.learnwithellie.preferences.AndroidPreferences;
import com.rendanix.android.learnwithellie.tools.Util;
import com.rendanix.android.learnwithellie.views.scratch.WScratchView;

/**
 * Handles clicks for both corner views and both arrow buttons; onClick picks the action from the
 * view id.
 */
public class LearnActivity extends AppCompatActivity implements View.OnClickListener {

    // for pages -------------------------------------------------------------------------------------------------------------
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    /**
     * Number of images in the learning object, set once in onCreate; the right arrow uses it to
     * stop at the last page.
     */
    private int mPageCount;
    /**
     * Index of the page on screen, starting at 0; both the pager's scroll listener and the arrow
     * clicks update it.
     */
    private int mPagePosition;
    /**
     * The activity itself, kept so the anonymous runnable and animation listener can pass it where
     * a Context is needed.
     */
    private LearnActivity mContext;
    /**
     * Last revealed share of the scratch layer, from 0 to 100; only updatePercentage writes it,
     * and it is checked when the finger lifts.
     */
    private float mPercentage;

    private AndroidPreferences mPreferences;

    //Learning Objects param
    public LearnObject mLearnObject;
    /**
     * Index into LearnObjectCollection taken from the launching intent; it is also passed on to
     * the puzzle and saved in preferences.
     */
    public int mPosition;
    /**
     * Static so that LearnPageFragment's shared click listener can read it; it stays false until
     * the delay in setIsNext has run.
     */
    public static boolean mIsNext;
    /**
     * Holds setIsNext's pending task, which onDestroy cancels so that it cannot set the flag for
     * the next learn screen.
     */
    private static Handler mHandlerNext;

    // for the font ---------------------------------------------------------------------------------------------------------
    private Typeface mTypeFace;
    // title -
    private TextView mTextViewTitle;
    // scratch view --------------------------------------------------------------------------------------------------------------------------------
    private WScratchView mScratchView;
    // image buttons
    private ImageButton mImageButtonArrowLeft;
    private ImageButton mImageButtonArrowRight;

    /**
     * Hand view animated before the pager exists; it is hidden for good once its animation ends.
     */
    private View mViewHand;

    // root --------------------------------------------------------------------------------------------------------------------------------
    private RelativeLayout mRelativeLayoutRoot;
    //Sound --------------------------------------------------------------------------------------------------------------------------------
    private MediaPlayer mMediaPlayer;
    // analytics
    private Tracker mTracker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn);

        Util.fullScreen(this, true);
        mContext = this;
        // Click sound that onClick plays when Util.mIsSound is on; onDestroy releases it.
        mMediaPlayer = MediaPlayer.create(this, R.raw.plop);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        final Bundle extras = getIntent().getExtras();

        // Without extras, mPosition keeps its default 0, so the first learning object is shown.
        if (extras != null) {
            mPosition = extras.getInt("learning_object_position", 0);

        }
        // mPosition must be a valid index into the collection, because the title and page count
        // are read from this object right after.
        mLearnObject = LearnObjectCollection.getInstance(this).get(mPosition);
        mPreferences = new AndroidPreferences(getSharedPreferences("MyPrefsFileAndroid", Context.MODE_PRIVATE));
        mTextViewTitle = (TextView) findViewById(R.id.text_view_learn_title);
        mImageButtonArrowLeft = (ImageButton) findViewById(R.id.image_button_left);
        mImageButtonArrowRight = (ImageButton) findViewById(R.id.image_button_right);
        mPager = (ViewPager) findViewById(R.id.view_pager_learn);

        // The forward corner and both arrows stay hidden until the scratch layer is mostly
        // cleared; showButton brings them back.
        findViewById(R.id.image_view_corner_bottom_right).setVisibility(View.INVISIBLE);
        mImageButtonArrowLeft.setVisibility(View.INVISIBLE);
        mImageButtonArrowRight.setVisibility(View.INVISIBLE);


        mRelativeLayoutRoot = (RelativeLayout) findViewById(R.id.relative_layout_learn_root);
        mViewHand = findViewById(R.id.view_learn_hand);
        mTypeFace = Util.getTypeface(this);
        mTextViewTitle.setTypeface(mTypeFace);

        mTextViewTitle.setText(mLearnObject.mName);
        mPagePosition = 0;
        // One page per image resource; for example, three images give pages 0 to 2.
        mPageCount = mLearnObject.mTabResImages.length;

        findViewById(R.id.image_view_corner_top_left).setOnTouchListener(Util.resizeCornerView(this));
        findViewById(R.id.image_view_corner_top_left).setOnClickListener(this);
        findViewById(R.id.image_view_corner_bottom_right).setOnTouchListener(Util.resizeCornerView(this));
        findViewById(R.id.image_view_corner_bottom_right).setOnClickListener(this);

        findViewById(R.id.image_button_left).setOnClickListener(this);
        findViewById(R.id.image_button_right).setOnClickListener(this);


        mScratchView = (WScratchView) findViewById(R.id.scratch_view);
        // The reveal size scales with the screen: a screen 1080 pixels wide gives 1080 / 8 = 135.
        mScratchView.setRevealSize(Util.mScreenWidth / 8);
        mScratchView.setScratchDrawable(getResources().getDrawable(R.drawable.bg_scrub));
        mScratchView.setOnScratchCallback(new WScratchView.OnScratchCallback() {
            @Override
            public void onScratch(float percentage) {
                updatePercentage(percentage);
            }

            @Override
            public void onDetach(boolean fingerDetach) {

                // finish
                if (mPercentage > 66) {
                    showButton();

                    // Clears the rest of the layer and raises the pager and title above it;
                    // updatePercentage(100) then keeps mPercentage matched to the fully cleared
                    // layer.
                    mScratchView.setScratchAll(true);
                    mPager.bringToFront();
                    mTextViewTitle.bringToFront();
                    updatePercentage(100);
                }
            }
        });
        // Stays hidden until the hand animation ends, so scratching cannot start before the pager
        // has an adapter.
        mScratchView.setVisibility(View.GONE);

        // Starts the hand animation 200 ms after creation.
        final Handler handlerAnimation = new Handler();
        handlerAnimation.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_hand);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mViewHand.bringToFront();
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The pager gets its adapter only here, after the hand animation, so its
                        // pages are built under the scratch layer that is shown a few lines below.
                        mPagerAdapter = new LearnPagerAdapter(mContext, getSupportFragmentManager(), mLearnObject.mTabResImages);
                        mPager.setAdapter(mPagerAdapter);
                        mViewHand.setVisibility(View.GONE);
                        Util.hideWithDelay(findViewById(R.id.view_learn_hand_background), 200);
                        mScratchView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        mViewHand.setVisibility(View.VISIBLE);
                    }


                });
                // Any animation already on the hand is cleared before the new one starts.
                mViewHand.clearAnimation();
                mViewHand.startAnimation(anim);
            }
        }, 200);
        // Clears a flag an earlier learn screen may have left true, since mIsNext is static and
        // outlives each activity.
        mIsNext = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Google Analytics
        mTracker.setScreenName("LearnActivity");
        // Each screen view carries the learning object's index, as a string, under the key
        // Position.
        mTracker.send(new HitBuilders.ScreenViewBuilder()
                        .set("Position", mPosition + "")
                        .build()
        );
    }


    /**
     * Only stores the value; the scratch callback's onDetach decides whether the reveal is
     * finished.
     */
    protected void updatePercentage(float percentage) {
        mPercentage = percentage;

    }

    private void showButton() {
        // With a single image there is nothing to page to, so the right arrow stays hidden.
        if (mLearnObject.mTabResImages.length > 1) {
            mImageButtonArrowRight.setVisibility(View.VISIBLE);
        }

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The arrows follow the page at the left edge while scrolling; with three images,
                // page 0 hides the left arrow and page 2 hides the right one.
                mPagePosition = position;
                if (mPagePosition == 0) {
                    mImageButtonArrowLeft.setVisibility(View.INVISIBLE);
                } else {
                    mImageButtonArrowLeft.setVisibility(View.VISIBLE);
                }

                if (mPagePosition == mLearnObject.mTabResImages.length - 1) {
                    mImageButtonArrowRight.setVisibility(View.INVISIBLE);
                } else {
                    mImageButtonArrowRight.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Returns to the first page so that the arrows and mPagePosition start from page 0.
        mPager.setCurrentItem(0);
        Util.visible(findViewById(R.id.image_view_corner_bottom_right));
        // Saves the value 1 for this learning object's position through
        // Util.setLearningObjectPreferences.
        Util.setLearningObjectPreferences(this, mPosition, 1);
        // Starts the delay after which tapping a page can open the puzzle.
        setIsNext();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending setIsNext task so it cannot set mIsNext while another learn screen is
        // open.
        if (mHandlerNext != null) {
            mHandlerNext.removeCallbacksAndMessages(null);
        }
        mMediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Applies Util.fullScreen again with the new focus state each time focus changes.
        Util.fullScreen(this, hasFocus);
    }

    /**
     * Each call replaces mHandlerNext with a new Handler and posts a task that sets mIsNext 4000
     * ms later; new Handler() binds to the calling thread's Looper, so the call must come from a
     * thread that has one, such as the main thread.
     */
    public static void setIsNext() {
        //delay to launch the puzzle activity
        mHandlerNext = new Handler();
        mHandlerNext.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsNext = true;
            }
        }, 4000);

    }

    /**
     * Opens the puzzle game for the same learning object with a slide-left transition, then
     * finishes so that Back does not return here.
     */
    public void next() {
        Intent puzzleIntent = new Intent(mContext, PuzzleGameSimpleActivity.class);
        puzzleIntent.putExtra("learning_object_position", mPosition);
        mContext.startActivity(puzzleIntent);
        overridePendingTransition(R.anim.anim_push_left_in, R.anim.anim_push_left_out);
        finish();
    }

    @Override
    public void onClick(View v) {
        // The sound plays before the switch, so every view routed here makes it.
        if (Util.mIsSound) {
            mMediaPlayer.start();
        }
        switch (v.getId()) {
            case R.id.image_view_corner_top_left:
                finish();
                break;
            case R.id.image_view_corner_bottom_right:
                next();
                break;
            case R.id.image_button_left:
                // The left arrow moves back one page unless it is already on page 0.
                if (mPagePosition != 0) {
                    --mPagePosition;
                    mPager.setCurrentItem(mPager.getCurrentItem() - 1);
                }
                break;
            case R.id.image_button_right:
                // The right arrow moves forward only when not on the last page; with three pages
                // it goes from 1 to 2 but never past 2.
                if (mPagePosition != mPageCount - 1) {
                    ++mPagePosition;
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                }
                break;
        }
    }

}
