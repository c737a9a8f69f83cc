/*
 * A memory-game card that flips in two halves: one animation turns it edge-on, the image is
 * swapped, and a second animation opens it again. The card is its own click and animation
 * listener, so a click starts a flip and the end of each half-turn drives the game. When a card
 * finishes turning face up, it asks MemoryGameActivity whether a first card is pending. It then
 * either registers itself as that first card or compares resource ids with it, reporting a pair or
 * flipping both cards back. The static MemoryGameActivity.mMutex is cleared when a card animation
 * starts and set at the end of each half, and clicks are ignored while it is false.
 */
package com.rendanix.android.learnwithellie.views.memory;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import com.rendanix.android.learnwithellie.R;
import com.rendanix.android.learnwithellie.activities.memory.MemoryGameActivity;

public class MemoryCardView extends RelativeLayout implements View.OnClickListener, Animation.AnimationListener
{
    private MemoryGameActivity mParentActivity;
    private int            mResId;
    private int            mPosition;
    private Animation      mAnimation1;
    private Animation      mAnimation2;
    private ImageView      mImageView;

    /**
     * Holds the face shown before the current flip; it is toggled only after the second half ends.
     */
    private boolean        isBackOfCardShowing = true;
    private boolean        isFound             = false;

    public MemoryCardView(MemoryGameActivity p_ParentActivity, int p_ResId, int pPosition)
    {
        super(p_ParentActivity);

        this.mParentActivity = p_ParentActivity;

        LayoutInflater inflater = (LayoutInflater) this.mParentActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_card, this, true);

        this.mResId = p_ResId;
        this.mPosition = pPosition;

        this.mAnimation1 = AnimationUtils.loadAnimation(mParentActivity, R.anim.anim_to_middle);
        this.mAnimation2 = AnimationUtils.loadAnimation(mParentActivity, R.anim.anim_from_middle);

        this.mImageView = (ImageView) view.findViewById(R.id.image_view_card);
        this.mImageView.setImageResource(R.drawable.card_back);
        this.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // Weight 1 inside a TableRow, so cards in the same row share the row's spare width.
        this.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
        this.setGravity(Gravity.CENTER);

        // At level 2 the inner root's margins are set to zero.
        if (p_ParentActivity.mLevel == 2)
        {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.findViewById(R.id.relative_layout_card_root).getLayoutParams();
            params.setMargins(0, 0, 0, 0);

            view.findViewById(R.id.relative_layout_card_root).setLayoutParams(params);
        }

        mAnimation1.setAnimationListener(this);
        mAnimation2.setAnimationListener(this);

        this.setOnClickListener(this);
    }

    /**
     * Starts a flip with mAnimation1 after p_Delay ms. The offset is set on every call, so an
     * earlier 1000 ms wait does not carry over to a later click.
     */
    public void launchAnimation(int p_Delay)
    {
        mAnimation1.setStartOffset(p_Delay);

        this.clearAnimation();
        this.setAnimation(mAnimation1);
        this.startAnimation(mAnimation1);
    }

    public void onClick(View v)
    {
        // La première case s est retournée
        // Si une case est déjà retournée, on retourne ç celle ci tout de suite
        if (MemoryGameActivity.mMutex && !this.isFound && (this.mParentActivity.isFirstCard() || this.mParentActivity.getFirstMemoryCard().getPosition() != this.mPosition))
        {
            launchAnimation(0);
        }
    }

    public void onAnimationEnd(Animation p_Animation)
    {
        if (p_Animation == mAnimation1)
        {

            if (isBackOfCardShowing)
            {
                mImageView.setImageResource(this.mResId);
                mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
            else
            {
                mImageView.setImageResource(R.drawable.card_back);
                mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }

            // The image was swapped while the card was edge-on; the second half now opens it.
            this.clearAnimation();
            this.setAnimation(mAnimation2);
            this.startAnimation(mAnimation2);
        }
        else
        {

            // Pair logic runs only when this flip revealed the face; a flip back to the card's
            // back just updates the flag.
            if (isBackOfCardShowing)
            {
                if (this.mParentActivity.isFirstCard())
                {
                    this.mParentActivity.setFirstMemoryCard(this);
                }
                else
                {
                    if (this.mParentActivity.getFirstMemoryCard().getResId() == this.mResId)
                    {
                        this.mParentActivity.notifySuccess();
                        this.isFound = true;
                        this.mParentActivity.getFirstMemoryCard().setIsFound(true);
                    }
                    else
                    {
                        // On a mismatch both cards turn back after a 1000 ms pause, leaving the
                        // faces visible meanwhile.
                        launchAnimation(1000);
                        this.mParentActivity.getFirstMemoryCard().launchAnimation(1000);
                    }
                }

                // Alternates between waiting for a first card and waiting for its partner, so
                // after a pair check the next reveal starts a new pair.
                this.mParentActivity.setIsFirstCard(!this.mParentActivity.isFirstCard());
            }

            this.isBackOfCardShowing = this.isBackOfCardShowing ? false : true;
        }

        // Released at the end of either half, so the next animation or click may proceed.
        MemoryGameActivity.mMutex = true;
    }

    public void onAnimationRepeat(Animation p_Animation)
    {
        // Do nothing
    }

    public void onAnimationStart(Animation p_Animation)
    {
        // Le carte a commence son animation, la prochaine ne peut commencer maintenant
        MemoryGameActivity.mMutex = false;

    }

    public int getPosition()
    {
        return mPosition;
    }

    public int getResId()
    {
        return mResId;
    }

    public void setIsFound(boolean pIsFound)
    {
        this.isFound = pIsFound;
    }
}
