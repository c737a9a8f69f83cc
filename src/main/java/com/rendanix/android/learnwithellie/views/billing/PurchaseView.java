/*
 * Shows a prompt over a parent layout offering to buy the full version, with a positive and a
 * negative button. Construction attaches and inflates the panel, start() slides it in from the top
 * and then shows a translucent backdrop, and stop() hides the backdrop and slides the panel out. A
 * tap on either button detaches both listeners, asks a learn-select parent to close the panel, and
 * records the answer as an analytics screen view. Only the positive button goes on to start the
 * purchase. The isClosing flag is shared between stop() and its animation callback so that one
 * close runs at a time.
 */
package com.rendanix.android.learnwithellie.views.billing;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rendanix.android.learnwithellie.AnalyticsApplication;
import com.rendanix.android.learnwithellie.R;
import com.rendanix.android.learnwithellie.activities.learn.LearnSelectHorizontalActivity;
import com.rendanix.android.learnwithellie.activities.main.MainStartActivity;
import com.rendanix.android.learnwithellie.tools.Util;

public class PurchaseView extends RelativeLayout implements View.OnClickListener {
    private TextView mTextViewWinTitle;
    private ImageView mImageViewEllie;
    private RelativeLayout mRelativeLayoutRoot;
    /**
     * True from the start of stop() until its slide-out animation ends, so any stop() call in
     * between does nothing.
     */
    private boolean isClosing;

    private Activity mContext;
    /**
     * Each constructor sets exactly one of these two parent references, and the other stays null.
     */
    private LearnSelectHorizontalActivity mActivityParentLearnSelect;
    private MainStartActivity mActivityParentMainStart;
    private RelativeLayout mRelativeLayoutParent;
    private Typeface mTypeFace;
    private View mViewTransparent;

    public PurchaseView(MainStartActivity context, RelativeLayout relativeLayoutParent) {
        super(context);
        mActivityParentMainStart = context;
        initPurchaseView(context, relativeLayoutParent);
    }

    public PurchaseView(LearnSelectHorizontalActivity context, RelativeLayout relativeLayoutParent) {
        super(context);
        mActivityParentLearnSelect = context;
        initPurchaseView(context, relativeLayoutParent);
    }

    public void initPurchaseView(Activity context, RelativeLayout relativeLayoutParent) {
        mContext = context;
        mRelativeLayoutParent = relativeLayoutParent;
        // The panel adds itself to the parent before inflating, so callers do not attach it
        // themselves.
        mRelativeLayoutParent.addView(this);

        isClosing = false;

        mTypeFace = Util.getTypeface(mContext);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this view itself, so the visibility change and
        // the lookups below act on the whole panel.
        View view = inflater.inflate(R.layout.view_purchase, this, true);
        view.setVisibility(View.INVISIBLE);

        mTextViewWinTitle = (TextView) view.findViewById(R.id.text_view_purchase_title);
        mImageViewEllie = (ImageView) view.findViewById(R.id.image_view_purchase_elephant);
        mRelativeLayoutRoot = (RelativeLayout) view.findViewById(R.id.relative_layout_purchase_root);
        mViewTransparent = (View) view.findViewById(R.id.view_transparent);

        mTextViewWinTitle.setTypeface(mTypeFace);
        ((TextView) view.findViewById(R.id.text_view_purchase_positive)).setTypeface(mTypeFace);
        ((TextView) view.findViewById(R.id.text_view_purchase_negative)).setTypeface(mTypeFace);
    }

    public void start() {
        // Listeners are set here rather than at construction, and onClick removes them on the
        // first tap, so each start() accepts one answer.
        findViewById(R.id.relative_layout_purchase_positive).setOnClickListener(this);
        findViewById(R.id.relative_layout_purchase_negative).setOnClickListener(this);

        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_top_to_middle);
        animation.reset();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The backdrop appears only once the panel has finished sliding in.
                showBackground();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        clearAnimation();
        startAnimation(animation);
    }

    public void stop() {
        if (isClosing == false) {
            isClosing = true;

            // The backdrop is removed at once, while the slide-out waits 200 ms, so the panel
            // leaves without the overlay behind it.
            hideBackground();

            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_middle_to_bottom);

            animation.setStartOffset(200);
            animation.reset();
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animationEnd();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            clearAnimation();
            startAnimation(animation);
        }
    }

    /**
     * Clears the closing flag so a later stop() can run again, and tells a learn-select parent the
     * panel has left; a main-start parent gets no callback here.
     */
    private void animationEnd() {
        isClosing = false;

        if (mActivityParentLearnSelect != null) {
            mActivityParentLearnSelect.animationEnd();
        }
    }

    public void showBackground() {
        mViewTransparent.setBackgroundResource(R.color.bg_transparent);
        Util.visible(mViewTransparent);
    }

    public void hideBackground() {
        Util.gone(mViewTransparent);
    }

    @Override
    public void onClick(View view) {
        // Both listeners are detached on the first tap, so a quick second tap cannot record the
        // answer or start the purchase twice.
        this.findViewById(R.id.relative_layout_purchase_positive).setOnClickListener(null);
        this.findViewById(R.id.relative_layout_purchase_negative).setOnClickListener(null);

        // Only a learn-select parent is asked to close the panel; no close request is made here
        // for a main-start parent.
        if (mActivityParentLearnSelect != null) {
            mActivityParentLearnSelect.stopPurchaseView();
        }

        AnalyticsApplication application = (AnalyticsApplication) mContext.getApplication();
        Tracker mTracker = application.getDefaultTracker();

        // The screen name is set on the shared tracker before the hit is built, so the Yes or No
        // hit is attributed to "PurchaseFullVersion".
        mTracker.setScreenName("PurchaseFullVersion");

        switch (view.getId()) {
            case R.id.relative_layout_purchase_negative:
                mTracker.send(new HitBuilders.ScreenViewBuilder()
                        .set("Purchase", "No").build());

                break;

            case R.id.relative_layout_purchase_positive:
                mTracker.send(new HitBuilders.ScreenViewBuilder()
                        .set("Purchase", "Yes").build());
                // Only the positive button starts the purchase; the negative one just records
                // "No".
                Util.purchaseFullVersion(mContext);
                break;
        }
    }
}
