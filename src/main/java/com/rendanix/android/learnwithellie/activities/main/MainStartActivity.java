/*
 * Start screen where an animated elephant and two buttons, Go and More Apps, slide into place.
 * onCreate starts the more-apps fetch and the Util setup, then caches the frame animation drawn as
 * Ellie's background. Every onResume re-registers the click handlers, makes the views visible and
 * replays the entrance animations. onClick removes all handlers first, so a tap starts exactly one
 * sequence. Go and More Apps fade out the buttons, animate Ellie, hide everything and then open
 * the learning list or the store. The top-left corner or a back press slides the buttons out and
 * finishes the activity.
 */
package com.rendanix.android.learnwithellie.activities.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rendanix.android.learnwithellie.AnalyticsApplication;
import com.rendanix.android.learnwithellie.R;
import com.rendanix.android.learnwithellie.activities.learn.LearnSelectHorizontalActivity;
import com.rendanix.android.learnwithellie.tools.Util;
import com.rendanix.android.learnwithellie.tools.UtilAPI;

/**
 * Description : Start Screen Activity
 */
public class MainStartActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds this activity so the anonymous animation listeners can start activities and call
     * finish(); inside those listeners, "this" would mean the listener.
     */
    private Activity mContext;
    private MediaPlayer mMediaPlayer;
    /**
     * Set once by animationClose so that repeated back presses start the close sequence only a
     * single time. It is never cleared, because that sequence ends by finishing the activity.
     */
    private boolean mIsClosing;

    private Tracker mTracker;

    /**
     * Frame animation taken from Ellie's background. onResume starts it, and each exit sequence
     * stops it first. Opening settings does not stop it.
     */
    private AnimationDrawable mFrameAnimationElephant;
    private ImageView mImageViewEllie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_start);

        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();

        Util.fullScreen(this, true);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // This setup runs once per creation of the screen, not on each resume.
        // Util.initSettingsParams runs again from the settings screen after every click there.
        UtilAPI.fetchMoreAppsJSON(this);
        Util.initSettingsParams(this);
        Util.initHorizontalList(this);
        Util.initScreenSize(this);

        mContext = this;
        mMediaPlayer = MediaPlayer.create(this, R.raw.plop);
        mIsClosing = false;

        mImageViewEllie = (ImageView) findViewById(R.id.image_view_start_ellie); // 코끼리

        Typeface typeface = Util.getTypeface(mContext);

        // 텍스트에 폰트 적용
        ((TextView) findViewById(R.id.text_view_start_title)).setTypeface(typeface);
        ((TextView) findViewById(R.id.text_view_start_app_name)).setTypeface(typeface);
        ((TextView) findViewById(R.id.text_view_start_more_apps)).setTypeface(typeface);

        // The background must be set before the last line casts getBackground() to
        // AnimationDrawable. If elephant_read is not a frame-animation drawable, that cast throws
        // ClassCastException.
        mImageViewEllie.setBackgroundResource(R.drawable.elephant_read);    // 읽기
        mImageViewEllie.setVisibility(View.VISIBLE);
        // Both titles start hidden and appear only when Ellie's entrance animation ends in
        // onResume.
        findViewById(R.id.text_view_start_title).setVisibility(View.GONE);
        findViewById(R.id.text_view_start_app_name).setVisibility(View.GONE);

        mFrameAnimationElephant = (AnimationDrawable) mImageViewEllie.getBackground();
    }

    /**
     * Runs on first show and again whenever the user comes back from settings, the learning list
     * or the store, so it resets the whole entrance each time.
     */
    @Override
    public void onResume() {

        // Analytics
        mTracker.setScreenName("MainStartActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // onClick removes every handler, and this is where they come back when the screen is shown
        // again. Without it, the screen would ignore taps after any return.
        addOnClickListener();
        // An exit sequence leaves Ellie and both buttons INVISIBLE.
        mImageViewEllie.setVisibility(View.VISIBLE);
        findViewById(R.id.relative_layout_start_go).setVisibility(View.VISIBLE);
        findViewById(R.id.relative_layout_start_more_apps).setVisibility(View.VISIBLE);

        // The frame animation runs alongside the slide-in; it keeps cycling until an exit sequence
        // stops it.
        mFrameAnimationElephant.start();    // 읽기 애니메이션 시작
        Animation animationEllie = AnimationUtils.loadAnimation(mContext, R.anim.anim_bottom_to_middle);    // 코끼리는 하단에서 중앙으로
        // The titles are hidden when Ellie starts moving and shown through Util.visible when she
        // reaches the middle. On every resume they appear only after her entrance.
        animationEllie.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // 제목 Invisible
                findViewById(R.id.text_view_start_title).setVisibility(View.GONE);
                findViewById(R.id.text_view_start_app_name).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 제목 Visible
                Util.visible(findViewById(R.id.text_view_start_title));
                Util.visible(findViewById(R.id.text_view_start_app_name));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mImageViewEllie.startAnimation(animationEllie);

        // Go and More Apps come in from opposite sides and start at the same moment as Ellie's
        // animation.
        Animation animationStartGo = AnimationUtils.loadAnimation(mContext, R.anim.anim_right_to_middle);   // Go Button은 오른쪽에서 중앙으로
        findViewById(R.id.relative_layout_start_go).startAnimation(animationStartGo);

        Animation animationMoreApps = AnimationUtils.loadAnimation(mContext, R.anim.anim_left_to_middle);   // MoreApps Button은 왼쪽에서 중앙으로
        findViewById(R.id.relative_layout_start_more_apps).startAnimation(animationMoreApps);

        super.onResume();
    }

    /**
     * ****************************
     * ********** Animation *******
     * ****************************
     */

    /* Start Button Click */
    private void animationStartGo() {
        // Frame Animation Stop
        mFrameAnimationElephant.stop();

        /* Go Button 사라지는 Animation */
        Animation animation1 = AnimationUtils.loadAnimation(mContext, R.anim.anim_finish_object);
        // When the fade ends, Go becomes GONE so it no longer takes layout space or receives taps.
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                findViewById(R.id.relative_layout_start_go).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animation1.reset();

        /* MoreApps Button 사라지는 Animation */
        Animation animation2 = AnimationUtils.loadAnimation(mContext, R.anim.anim_finish_object);
        // The start offsets stagger the sequence: Go at 0 ms, More Apps at 200 ms, Ellie at 500
        // ms. Each is counted from the startAnimation calls at the end of this method.
        animation2.setStartOffset(200);
        animation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                findViewById(R.id.relative_layout_start_more_apps).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animation2.reset();

        /* 코끼리 애니메이션 */
        Animation animationEllie = AnimationUtils.loadAnimation(mContext, R.anim.anim_start_button_2);
        animationEllie.setStartOffset(500);
        animationEllie.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Ellie's animation, which starts last, ends the sequence. Ellie and both buttons
                // are hidden, and the learning list opens. onResume makes them visible again when
                // this screen returns.
                mImageViewEllie.setVisibility(View.INVISIBLE);
                findViewById(R.id.relative_layout_start_go).setVisibility(View.INVISIBLE);
                findViewById(R.id.relative_layout_start_more_apps).setVisibility(View.INVISIBLE);

                // This uses mContext because inside the listener "this" is the listener, not the
                // activity.
                Intent intent = new Intent(mContext, LearnSelectHorizontalActivity.class);
                mContext.startActivity(intent);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // All three start together here; the offsets set above alone decide the order in which
        // they run.
        findViewById(R.id.relative_layout_start_go).startAnimation(animation1);
        findViewById(R.id.relative_layout_start_more_apps).startAnimation(animation2);
        mImageViewEllie.startAnimation(animationEllie);
    }

    /* More Apps Button Click */
    private void animationStartMoreApps() {
        // Frame Animation Stop
        mFrameAnimationElephant.stop();

        /* MoreApps Button 사라지는 Animation */
        Animation animation1 = AnimationUtils.loadAnimation(mContext, R.anim.anim_finish_object);
        // This is the same sequence as animationStartGo with the button roles swapped: More Apps
        // fades first, Go follows 200 ms later, and Ellie follows at 500 ms.
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                findViewById(R.id.relative_layout_start_more_apps).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animation1.reset();

        /* Go Button 사라지는 Animation */
        Animation animation2 = AnimationUtils.loadAnimation(mContext, R.anim.anim_finish_object);
        animation2.setStartOffset(200);
        animation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                findViewById(R.id.relative_layout_start_go).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animation2.reset();

        /* 코끼리 애니메이션 */
        Animation animationEllie = AnimationUtils.loadAnimation(mContext, R.anim.anim_start_button_2);
        animationEllie.setStartOffset(500);
        animationEllie.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mImageViewEllie.setVisibility(View.INVISIBLE);
                findViewById(R.id.relative_layout_start_go).setVisibility(View.INVISIBLE);
                findViewById(R.id.relative_layout_start_more_apps).setVisibility(View.INVISIBLE);

                // The store is opened only after Ellie's animation ends. When the user comes back,
                // onResume restores the views and click handlers.
                Util.moreAppsGooglePlay(mContext);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        findViewById(R.id.relative_layout_start_more_apps).startAnimation(animation1);
        findViewById(R.id.relative_layout_start_go).startAnimation(animation2);
        mImageViewEllie.startAnimation(animationEllie);
    }

    /* Close Button Click */
    private void animationClose() {

        // The guard stops a second back press, arriving while the buttons are still sliding out,
        // from starting another close sequence.
        if (!mIsClosing) {
            mIsClosing = true;

            // Frame Animation Stop
            mFrameAnimationElephant.stop();

            // Click listeners are cleared here as well, because onBackPressed reaches this method
            // without going through onClick's removal. The corners' touch listeners are left as
            // they are.
            findViewById(R.id.image_view_corner_top_left).setOnClickListener(null);
            findViewById(R.id.image_view_corner_top_right).setOnClickListener(null);
            findViewById(R.id.relative_layout_start_more_apps).setOnClickListener(null);
            findViewById(R.id.relative_layout_start_go).setOnClickListener(null);

            /* 왼쪽으로 사라지는 Animation */
            Animation animation1 = AnimationUtils.loadAnimation(mContext, R.anim.anim_middle_to_left);   // MoreApps Button은 중앙에서 왼쪽으로
            // Neither slide-out has a start offset, so both buttons move apart at the same moment.
            // Ellie is not animated on close.
            animation1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    findViewById(R.id.relative_layout_start_more_apps).setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            animation1.reset();

            Animation animation2 = AnimationUtils.loadAnimation(mContext, R.anim.anim_middle_to_right);   // Go Button은 중앙에서 오른쪽으로
            animation2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Finishing is tied to the Go slide-out ending; the More Apps animation is not
                    // waited for.
                    findViewById(R.id.relative_layout_start_go).setVisibility(View.GONE);

                    // Activity finish
                    mContext.finish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            animation2.reset();

            findViewById(R.id.relative_layout_start_more_apps).startAnimation(animation1);
            findViewById(R.id.relative_layout_start_go).startAnimation(animation2);
        }
    }

    /**
     * ****************************
     * *********** Handler ********
     * ****************************
     */

    public void animationEnd() {
        addOnClickListener();
    }

    /**
     * The corner images get Util.resizeCornerView as their touch listener in addition to the click
     * handler. The two buttons take clicks only.
     */
    private void addOnClickListener() {
        findViewById(R.id.image_view_corner_top_left).setOnTouchListener(Util.resizeCornerView(this));
        findViewById(R.id.image_view_corner_top_left).setOnClickListener(this);
        findViewById(R.id.image_view_corner_top_right).setOnTouchListener(Util.resizeCornerView(this));
        findViewById(R.id.image_view_corner_top_right).setOnClickListener(this);
        findViewById(R.id.relative_layout_start_more_apps).setOnClickListener(this);
        findViewById(R.id.relative_layout_start_go).setOnClickListener(this);
    }

    /**
     * Clears exactly the listeners that addOnClickListener sets, so the two stay paired.
     */
    private void removeOnClickListener() {
        findViewById(R.id.image_view_corner_top_left).setOnTouchListener(null);
        findViewById(R.id.image_view_corner_top_left).setOnClickListener(null);
        findViewById(R.id.image_view_corner_top_right).setOnTouchListener(null);
        findViewById(R.id.image_view_corner_top_right).setOnClickListener(null);
        findViewById(R.id.relative_layout_start_more_apps).setOnClickListener(null);
        findViewById(R.id.relative_layout_start_go).setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        if (Util.mIsSound) {
            mMediaPlayer.start();
        }

        // Handlers are removed before dispatch, so a tap during an exit animation is ignored. They
        // return only through onResume or animationEnd.
        removeOnClickListener();

        switch (v.getId()) {
            case R.id.image_view_corner_top_left:
                animationClose();
                break;
            // Settings opens at once, with no exit animation, and the frame animation is left
            // running.
            case R.id.image_view_corner_top_right:
                // MainSettings Activity로 이동
                Intent intent = new Intent(mContext, MainSettingsActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.relative_layout_start_go:
                animationStartGo();
                break;
            case R.id.relative_layout_start_more_apps:
                animationStartMoreApps();
                break;
        }
    }

    /**
     * Back presses run the animated close instead of the default finish. They play no click sound,
     * because they bypass onClick.
     */
    @Override
    public void onBackPressed() {
        animationClose();
    }

    @Override
    protected void onDestroy() {
        // The click-sound player is released here; no clicks can reach it after destruction.
        mMediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forwards every focus change to Util.fullScreen, matching the call onCreate makes with
        // true.
        Util.fullScreen(this, hasFocus);
    }
}
