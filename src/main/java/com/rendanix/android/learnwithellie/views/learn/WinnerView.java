/*
 * Shows the end-of-level panel for a memory game, with thumbnails of the finished learn object and
 * of the one after it. Construction attaches the panel to the parent and loads both thumbnails.
 * start() slides the panel in and pops in three stars and the next-game button on staggered
 * delays, and stop() slides it out and detaches it. Tapping close calls stop(), whose animation
 * callback notifies the game activity. Tapping the next-game button opens the learn screen for the
 * following position and finishes the game. The isClosing flag keeps stop() from running twice
 * while one close is pending.
 */
package com.rendanix.android.learnwithellie.views.learn;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendanix.android.learnwithellie.R;
import com.rendanix.android.learnwithellie.activities.learn.LearnActivity;
import com.rendanix.android.learnwithellie.activities.memory.MemoryGameActivity;
import com.rendanix.android.learnwithellie.models.learn.LearnObjectCollection;
import com.rendanix.android.learnwithellie.tools.Util;
import com.squareup.picasso.Picasso;

public class WinnerView extends RelativeLayout implements View.OnClickListener {
    private TextView mTextViewWinTitle;
    private ImageView mImageViewEllie;
    private ImageView mImageViewClose;
    private ImageView mImageViewCurrent;
    private ImageView mImageViewNext;
    private ImageView mImageViewStar1;
    private ImageView mImageViewStar2;
    private ImageView mImageViewStar3;
    private RelativeLayout mRelativeLayoutRoot;
    private RelativeLayout mRelativeLayoutParent;
    private RelativeLayout mRelativeLayoutNext;
    private boolean isClosing;
    /**
     * Index of the finished object in LearnObjectCollection; the next object is always taken as
     * this index plus one.
     */
    private int mPosition;

    private MemoryGameActivity mContext;
    private Typeface mTypeFace;
    private Bitmap mBitmapStar;

    public WinnerView(MemoryGameActivity context, RelativeLayout relativeLayoutParent, int position) {
        super(context);
        mContext = context;
        mRelativeLayoutParent = relativeLayoutParent;
        mRelativeLayoutParent.addView(this);
        mPosition = position;

        isClosing = false;

        mTypeFace = Util.getTypeface(mContext);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(MemoryGameActivity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_learn_end, this, true);

        mTextViewWinTitle = (TextView) view.findViewById(R.id.text_view_learn_end_title);
        mImageViewEllie = (ImageView) view.findViewById(R.id.image_view_learn_end_elephant);
        mImageViewClose = (ImageView) view.findViewById(R.id.image_view_learn_end_close);
        mRelativeLayoutRoot = (RelativeLayout) view.findViewById(R.id.relative_layout_learn_end_root);
        mRelativeLayoutNext = (RelativeLayout) view.findViewById(R.id.relative_layout_learn_end_next_game_content);

        mImageViewCurrent = (ImageView) view.findViewById(R.id.image_view_learn_item_object);
        mImageViewNext = (ImageView) view.findViewById(R.id.image_view_learn_end_next_game_object);
        mImageViewStar1 = (ImageView) view.findViewById(R.id.image_view_star_1);
        mImageViewStar2 = (ImageView) view.findViewById(R.id.image_view_star_2);
        mImageViewStar3 = (ImageView) view.findViewById(R.id.image_view_star_3);

        // Picasso loads the thumbnails asynchronously from each item's mResIdThumb resource. For
        // position 3, the next image comes from item 4 and the current one from item 3.
        Picasso.with(mContext).load(LearnObjectCollection.getInstance(mContext).get(mPosition + 1).mResIdThumb).into(mImageViewNext);
        Picasso.with(mContext).load(LearnObjectCollection.getInstance(mContext).get(mPosition).mResIdThumb).into(mImageViewCurrent);

        mTextViewWinTitle.setTypeface(mTypeFace);
    }

    public void start() {
        mImageViewClose.setOnClickListener(this);
        mRelativeLayoutNext.setOnClickListener(this);

        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_top_to_middle);
        animation.reset();

        // The stars appear 200 ms apart after the slide-in starts, and the next-game button
        // follows 400 ms after the last star.
        Util.animationWithDelay(mContext, mImageViewStar1, R.anim.anim_init_object, 1200);
        Util.animationWithDelay(mContext, mImageViewStar2, R.anim.anim_init_object, 1400);
        Util.animationWithDelay(mContext, mImageViewStar3, R.anim.anim_init_object, 1600);
        Util.animationWithDelay(mContext, mRelativeLayoutNext, R.anim.anim_init_object, 2000);

        clearAnimation();
        this.startAnimation(animation);
    }

    public void stop() {
        if (isClosing == false) {
            // The flag is set before the animation starts, so a second call during the close is
            // ignored until animationEnd clears it.
            isClosing = true;

            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_middle_to_bottom);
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
            this.startAnimation(animation);
            mRelativeLayoutParent.removeView(this);
        }
    }

    /**
     * Resets the closing flag and hands control back to the game activity through its animationEnd
     * method.
     */
    private void animationEnd() {
        isClosing = false;

        if (mContext != null) {
            mContext.animationEnd();
        }
    }

    @Override
    public void onClick(View view) {
        // Both listeners are cleared on the first tap, so a double tap cannot both close and
        // navigate, or open the next screen twice.
        this.findViewById(R.id.relative_layout_learn_end_next_game_content).setOnClickListener(null);
        this.findViewById(R.id.image_view_learn_end_close).setOnClickListener(null);

        switch (view.getId()) {
            case R.id.image_view_learn_end_close:
                stop();

                break;

            case R.id.relative_layout_learn_end_next_game_content:
                Intent intent = new Intent(mContext, LearnActivity.class);
                // The next position goes under the "learning_object_position" extra, so finishing
                // position 3 opens position 4. Calling finish() afterwards removes the game from
                // the back stack.
                intent.putExtra("learning_object_position", mPosition + 1);
                mContext.startActivity(intent);
                mContext.finish();
                break;
        }
    }
}
