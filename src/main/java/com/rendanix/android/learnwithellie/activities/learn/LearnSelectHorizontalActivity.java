/*
 * Lists the learning objects in a horizontal RecyclerView and slides a full-version panel in from
 * the left. onCreate builds the list with LearnObjectRecyclerViewAdapter, passing it this
 * activity, and starts the panel animation after 100 ms. Its public methods let other code open
 * and stop a purchase view over the root layout, restore the back corner and list clicks, and
 * slide the panel in or out. Each time the screen returns it sends an analytics screen view and
 * refreshes the adapter.
 */
package com.rendanix.android.learnwithellie.activities.learn;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rendanix.android.learnwithellie.AnalyticsApplication;
import com.rendanix.android.learnwithellie.R;
import com.rendanix.android.learnwithellie.adapters.LearnObjectRecyclerViewAdapter;
import com.rendanix.android.learnwithellie.tools.Util;
import com.rendanix.android.learnwithellie.views.billing.PurchaseView;

/**
 * The only click it handles is the top-left corner, which closes the screen.
 */
public class LearnSelectHorizontalActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private LearnObjectRecyclerViewAdapter mAdapter;

    /**
     * Set only by startPurchaseView, so stopPurchaseView must be called after it.
     */
    private PurchaseView mPurchaseView;

    // root --------------------------------------------------------------------------------------------------------------------------------
    private RelativeLayout mRelativeLayoutRoot;
    // full version -
    private boolean mIsFullVersionHidden;
    //Sound --------------------------------------------------------------------------------------------------------------------------------
    private MediaPlayer mMediaPlayer;
    // analytics
    private Tracker mTracker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_select_horizontal);

        Util.fullScreen(this, true);
        // Starts false because the panel is animated into view below; showFullVersion and
        // hideFullVersion flip it, so each slide runs only from the opposite state.
        mIsFullVersionHidden = false;
        mMediaPlayer = MediaPlayer.create(this, R.raw.plop);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        mRelativeLayoutRoot = (RelativeLayout) findViewById(R.id.relative_layout_learn_select_root);
        // get the recycler view
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        // the recycler view keeps a fixed size
        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // adapter
        mAdapter = new LearnObjectRecyclerViewAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        TextView textView = (TextView) findViewById(R.id.text_view_full_version);
        textView.setTypeface(Util.getTypeface(this));

        findViewById(R.id.image_view_corner_top_left).setOnTouchListener(Util.resizeCornerView(this));
        findViewById(R.id.image_view_corner_top_left).setOnClickListener(this);

        // Slides the full-version panel in 100 ms after creation.
        Util.animationWithDelay(this, findViewById(R.id.relative_layout_full_version), R.anim.anim_left_to_middle, 100);
    }

    public void startPurchaseView() {
        // Removes the corner's listeners while the purchase view is shown, so the screen cannot be
        // closed underneath it; animationEnd puts them back.
        findViewById(R.id.image_view_corner_top_left).setOnTouchListener(null);
        findViewById(R.id.image_view_corner_top_left).setOnClickListener(null);
        mPurchaseView = new PurchaseView(this, mRelativeLayoutRoot);
        mPurchaseView.start();
    }

    public void stopPurchaseView() {
        // Throws if startPurchaseView has not run, because mPurchaseView would still be null.
        mPurchaseView.stop();
    }

    public void animationEnd() {
        findViewById(R.id.image_view_corner_top_left).setOnTouchListener(Util.resizeCornerView(this));
        findViewById(R.id.image_view_corner_top_left).setOnClickListener(this);
        // Besides restoring the corner, this lets the adapter accept item clicks again.
        mAdapter.mIsClickable = true;
    }

    public void showFullVersion() {
        // Does nothing when the panel is already shown, so the slide-in never replays on a visible
        // panel.
        if (mIsFullVersionHidden) {
            mIsFullVersionHidden = !mIsFullVersionHidden;
            Util.animationWithDelay(this, findViewById(R.id.relative_layout_full_version), R.anim.anim_left_to_middle, 100);
        }
    }

    public void hideFullVersion() {
        // Works like showFullVersion in reverse: only a shown panel slides out, so two calls in a
        // row animate once.
        if (!mIsFullVersionHidden) {
            mIsFullVersionHidden = !mIsFullVersionHidden;
            Util.animationWithDelay(this, findViewById(R.id.relative_layout_full_version), R.anim.anim_middle_to_left, 100);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Google Analytics
        mTracker.setScreenName("LearnSelectHorizontalActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Asks the adapter to update its game positions, then rebinds every item, each time the
        // screen resumes.
        mAdapter.updateTabGamesPosition();
        mAdapter.notifyDataSetChanged();

    }


    @Override
    protected void onDestroy() {
        // The click sound is released before the adapter is detached.
        mMediaPlayer.release();
        // The adapter releases its own sound when it leaves the list.
        mRecyclerView.setAdapter(null);
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Util.fullScreen(this, hasFocus);
    }

    @Override
    public void onClick(View v) {
        // The sound plays before the id check, so it plays for any view whose clicks come here.
        if (Util.mIsSound) {
            mMediaPlayer.start();
        }
        switch (v.getId()) {
            case R.id.image_view_corner_top_left:
                finish();
                break;
        }
    }

}
