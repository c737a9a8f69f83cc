/*
 * A draggable piece for a pattern game in which only a piece built with p_IsSolution true can be
 * placed. Touch events move the piece's coordinates and invalidate. On release, a solution piece
 * dropped near the target locks there, while any other piece, or a solution dropped elsewhere,
 * returns to its start. onDraw paints the bitmap at the drag position or, once locked, at the
 * target. The first locked draw calls the activity's hideImage and starts a grow-and-shrink
 * animation whose end calls success(); the view stays visible at the target afterwards.
 */
package com.rendanix.android.learnwithellie.views.pattern;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.rendanix.android.learnwithellie.activities.pattern.PatternGameActivity;

public class ObjectPatternView extends View
{
    private float           mPieceX;
    private float           mPieceY;
    /**
     * Offset from the piece's top-left corner to the finger, captured on ACTION_DOWN so the piece
     * follows without jumping.
     */
    private float           mDeltaX;
    private float           mDeltaY;
    private Bitmap          mPiece;
    /**
     * Whether this piece may lock on its target; when false the piece always snaps back on
     * release.
     */
    private boolean         mIsSolution;

    /**
     * Position at the start of the current drag, set only on ACTION_DOWN and used as one corner of
     * the dirty rectangle.
     */
    private float         mPiecePreviousX;
    private float         mPiecePreviousY;
    private int             mPieceWidth;
    private int             mPieceHeight;
    private int             mPieceWidthReduce;
    private int             mPieceHeightReduce;
    private float           mPositionStartX;
    private float           mPositionStartY;
    private float           mPositionSuccessX;
    private float           mPositionSuccessY;
    private ScaleAnimation  mScaleAnimation;
    private PatternGameActivity mContext;
    private boolean         isMoving;
    /**
     * True once a solution piece has been dropped on its target; it blocks further grabs.
     */
    private boolean         mIsOk;

    public ObjectPatternView(Context p_Context)
    {
        super(p_Context);
    }

    @SuppressLint("NewApi")
    public ObjectPatternView(PatternGameActivity p_Context, Bitmap p_Piece, int p_PieceWidth, int p_PieceHeight, int p_PositionStartX, int p_PositionStartY, int p_PositionSuccessX, int p_PositionSuccessY, boolean p_IsSolution)
    {
        super(p_Context);
        this.mContext = p_Context;
        this.mPositionStartX = p_PositionStartX;
        this.mPositionStartY = p_PositionStartY;
        this.mPositionSuccessX = p_PositionSuccessX;
        this.mPositionSuccessY = p_PositionSuccessY;
        this.mPieceWidth = p_PieceWidth;
        this.mPieceHeight = p_PieceHeight;
        this.mIsSolution = p_IsSolution;
        this.mPiece = p_Piece;

        this.isMoving = false;

        this.mPieceWidthReduce = mPieceWidth / 2;
        this.mPieceHeightReduce = mPieceHeight / 2;

        resetPieceView();
    }

    public void resetPieceView()
    {
        this.mIsOk = false;
        this.mPieceX = this.mPositionStartX;
        this.mPieceY = this.mPositionStartY;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Both flags are checked, though mIsOk only becomes true for a solution piece.
        if (mIsOk && this.mIsSolution)
        {
            canvas.drawBitmap(this.mPiece, this.mPositionSuccessX, this.mPositionSuccessY, null);

            // The null check makes hideImage and the animation run once per view, because
            // mScaleAnimation is never set back to null.
            if (this.mScaleAnimation == null)
            {
                this.mContext.hideImage();
                createAnimation();
            }
        }
        else
        {
            canvas.drawBitmap(this.mPiece, this.mPieceX, this.mPieceY, null);
        }
    }

    private void createAnimation()
    {
        // Grows to 1.5x and back, pivoting on the centre of the piece at its target. The repeat
        // mode is REVERSE and the repeat count is 1, so 500 ms up and 500 ms down.
        this.mScaleAnimation = new ScaleAnimation(1, 1.5f, 1, 1.5f, this.mPositionSuccessX + this.mPieceWidth / 2, this.mPositionSuccessY + this.mPieceHeight / 2);
        this.mScaleAnimation.setDuration(500);
        this.mScaleAnimation.setRepeatCount(1);
        this.mScaleAnimation.setRepeatMode(Animation.REVERSE);
        this.mScaleAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationStart(Animation animation)
            {

            }

            public void onAnimationRepeat(Animation animation)
            {
            }

            public void onAnimationEnd(Animation animation)
            {
                // Called when the grow-and-shrink finishes, 1000 ms after it starts.
                mContext.success();
            }
        });

        this.startAnimation(this.mScaleAnimation);
    }

    @Override
    protected void onAnimationEnd()
    {
        super.onAnimationEnd();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        final int action = ev.getAction();

        final float x = ev.getX();
        final float y = ev.getY();

        switch (action)
        {
            case MotionEvent.ACTION_DOWN :

                if (!this.mIsOk)
                {
                    // Inclusive hit test on the piece rectangle. Returning true claims the gesture
                    // so MOVE and UP arrive; a miss falls through to View's default handling.
                    if (x >= this.mPieceX && x <= this.mPieceX + this.mPieceWidth && y >= this.mPieceY && y <= this.mPieceY + this.mPieceHeight)
                    {
                        this.mDeltaX = x - this.mPieceX;
                        this.mDeltaY = y - this.mPieceY;
                        this.mPiecePreviousX = this.mPieceX;
                        this.mPiecePreviousY = this.mPieceY;

                        invalidate();

                        return true;
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE :

                // The view is raised and every view is redrawn only on the first move of a drag;
                // later moves repaint just the piece's area.
                if (!isMoving)
                {
                    isMoving = true;
                    bringToFront();
                    this.mContext.invalidateAllViews();
                }

                // user trying to drag the puzzle piece
                this.mPieceX = x - this.mDeltaX;
                this.mPieceY = y - this.mDeltaY;

                this.bringToFront();
                this.optimizedInvalidate();

                return true;

            case MotionEvent.ACTION_UP :

                isMoving = false;

                // Only a solution piece can lock; a wrong piece is sent back even when it is
                // dropped on the target.
                if (this.mIsSolution && isSuccess(this.mPieceX, this.mPieceY))
                {
                    this.mIsOk = true;
                }
                else
                {
                    this.mPieceX = this.mPositionStartX;
                    this.mPieceY = this.mPositionStartY;
                }

                invalidate();

                return true;
        }

        return super.onTouchEvent(ev);
    }

    /**
     * Union of the piece rectangles at the drag's start and now. Example: size 60 by 60, start
     * (20,40), now (10.7,70) gives left 10, top 40, right 80, bottom 130.
     */
    private void optimizedInvalidate()
    {
        final int pieceWidth = mPieceWidth;
        final int pieceHeight = mPieceHeight;
        final float pieceX = mPieceX;
        final float pieceY = mPieceY;
        final int left = (int) Math.min(pieceX, mPiecePreviousX);
        final int top = (int) Math.min(pieceY, mPiecePreviousY);
        final int right = (int) Math.max(pieceWidth + pieceX, mPiecePreviousX + pieceWidth);
        final int bottom = (int) Math.max(pieceHeight + pieceY, mPiecePreviousY + pieceHeight);
        invalidate(left, top, right, bottom);
    }

    private static double intersect(float dragX, int widthOrHeight, float puzzleX, int widthOrHeight2)
    {
        if (dragX < puzzleX)
        {
            return Math.max(0, dragX + widthOrHeight - puzzleX);
        }
        else
        {
            return Math.max(0, puzzleX + widthOrHeight2 - dragX);
        }
    }

    /**
     * The tolerance is half the width on both axes, with strict bounds. Example: width 60 and
     * target (100,100) accept a corner at (129,71) but reject one at (130,100).
     */
    private boolean isSuccess(float p_PieceX, float p_PieceY)
    {
        int DELTA = this.mPieceWidth / 2;
        if ((p_PieceX > this.mPositionSuccessX - DELTA && p_PieceX < this.mPositionSuccessX + DELTA) && (p_PieceY > this.mPositionSuccessY - DELTA && p_PieceY < this.mPositionSuccessY + DELTA))
        {
            return true;
        }
        return false;
    }
}
