/*
 * Each call to start adds eight balloon images along the bottom edge, cycling through the three
 * colours, and launches them upward 250 ms apart. The handler passed in later runs the removal.
 * Util's screen size must be set first, or the balloons get a size of zero.
 */
package com.rendanix.android.learnwithellie.views.balloon;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rendanix.android.learnwithellie.R;
import com.rendanix.android.learnwithellie.tools.Util;

/**
 * Balloons that float up from below the screen over the game, after which the view removes
 * itself from its parent.
 */
public class BalloonsView extends RelativeLayout {

    private static final int[] BALLOONS = {R.drawable.balloon_red, R.drawable.balloon_blue, R.drawable.balloon_yellow};
    private static final int NB_BALLOONS = 8;
    private static final int DURATION = 3000;
    private static final int STEP = 250;

    private Handler mHandler;

    public BalloonsView(Activity context, Handler handler) {
        super(context);
        mHandler = handler;
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void start() {
        // The size is an eighth of the screen width, so a 1080 px wide screen gives 135 px
        // squares.
        int size = Util.mScreenWidth / 8;
        for (int i = 0; i < NB_BALLOONS; i++) {
            ImageView balloon = new ImageView(getContext());
            balloon.setImageResource(BALLOONS[i % BALLOONS.length]);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The range runs from 0 to the width minus the size, which keeps each balloon wholly
            // on screen horizontally.
            params.leftMargin = (int) (Math.random() * (Util.mScreenWidth - size));
            addView(balloon, params);

            // Each balloon starts one balloon height below its bottom-aligned place, just under
            // the parent's edge, and rises a full screen height.
            TranslateAnimation animation = new TranslateAnimation(0, 0, size, -Util.mScreenHeight);
            animation.setDuration(DURATION);
            // Balloon i waits i * 250 ms, so the eighth starts after 1750 ms, and fillAfter keeps
            // each one at its end point.
            animation.setStartOffset(i * STEP);
            animation.setFillAfter(true);
            balloon.startAnimation(animation);
        }

        // The wait is 3000 + 8 * 250 = 5000 ms, which is 250 ms after the last balloon ends (1750
        // + 3000). The view must still be attached to a parent when this runs.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) getParent()).removeView(BalloonsView.this);
            }
        }, DURATION + NB_BALLOONS * STEP);
    }
}
