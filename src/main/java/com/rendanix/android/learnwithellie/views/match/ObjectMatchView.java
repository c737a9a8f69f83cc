/*
 * A draggable picture piece for a matching game: the user presses inside the piece's rectangle,
 * drags it, and on release it either locks onto its target spot or jumps back to its start. Touch
 * handling updates the piece's coordinates and invalidates, and onDraw paints the bitmap at the
 * drag position, or at the target once mIsOk is set. The first draw after locking starts a one-off
 * grow-and-shrink animation. Its listener tells the owning MatchGameActivity, by mPosition, to
 * hide and then show its image and to record success, and then hides this view. The touch handler,
 * onDraw and the dirty-rectangle helper all share the piece coordinates, the grab offset and the
 * drag-start position.
 */
package com.rendanix.android.learnwithellie.views.match;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.rendanix.android.learnwithellie.activities.match.MatchGameActivity;

public class ObjectMatchView extends View
{
    private float         mPieceX;
    private float         mPieceY;
    /**
     * Offset from the piece's top-left corner to the finger, captured on ACTION_DOWN so the
     * grabbed point stays under the finger while dragging.
     */
    private float         mDeltaX;
    private float         mDeltaY;
    private Bitmap        mPiece;

    /**
     * Piece position when the current drag began; set only on ACTION_DOWN, so during a move the
     * dirty rectangle spans from here to the current spot.
     */
    private float         mPiecePreviousX;
    private float         mPiecePreviousY;
    private int           mPieceWidth;
    private int           mPieceHeight;
    private int           mPieceWidthReduce;
    private int           mPieceHeightReduce;
    private float         mPositionStartX;
    private float         mPositionStartY;
    private float         mPositionSuccessX;
    private float         mPositionSuccessY;
    private ScaleAnimation mScaleAnimation;
    private MatchGameActivity  mContext;
    private boolean       isMoving;
    /**
     * Set once the piece is dropped on its target; it blocks new grabs and makes onDraw paint at
     * the target position.
     */
    private boolean       mIsOk;

    /**
     * Reference to this view for the animation listener, which makes the view invisible when the
     * animation ends.
     */
    private View          mView;
    /**
     * Index passed back to the activity's hideImage, showImage and success calls.
     */
    private int           mPosition;

    public ObjectMatchView(Context p_Context)
    {
        super(p_Context);
    }

    @SuppressLint("NewApi")
    public ObjectMatchView(MatchGameActivity p_Context, Bitmap p_Piece, int p_PieceWidth, int p_PieceHeight, int p_PositionStartX, int p_PositionStartY, int p_PositionSuccessX, int p_PositionSuccessY, int p_Position)
    {
        super(p_Context);
        this.mContext = p_Context;
        this.mPositionStartX = p_PositionStartX;
        this.mPositionStartY = p_PositionStartY;
        this.mPositionSuccessX = p_PositionSuccessX;
        this.mPositionSuccessY = p_PositionSuccessY;
        this.mPieceWidth = p_PieceWidth;
        this.mPieceHeight = p_PieceHeight;
        this.mPiece = p_Piece;
        this.mPosition = p_Position;

        this.isMoving = false;

        this.mPieceWidthReduce = mPieceWidth / 2;
        this.mPieceHeightReduce = mPieceHeight / 2;

        this.mView = this;

        // Places the piece at its start and clears mIsOk; it can also be called later to put the
        // piece back.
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
        if (mIsOk)
        {
            canvas.drawBitmap(this.mPiece, this.mPositionSuccessX, this.mPositionSuccessY, null);

            // mScaleAnimation is created only here and is never cleared, so the animation and its
            // callbacks fire once per view even though onDraw runs on every redraw.
            if (this.mScaleAnimation == null)
            {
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
        // Scales from 1x to 1.5x around the centre of the piece at its success position. The
        // repeat mode is REVERSE and the repeat count is 1, so it grows and then shrinks back:
        // 500 ms each way, 1000 ms in total.
        this.mScaleAnimation = new ScaleAnimation(1, 1.5f, 1, 1.5f, this.mPositionSuccessX + this.mPieceWidth / 2, this.mPositionSuccessY + this.mPieceHeight / 2);
        this.mScaleAnimation.setDuration(500);
        this.mScaleAnimation.setRepeatCount(1);
        this.mScaleAnimation.setRepeatMode(Animation.REVERSE);
        this.mScaleAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationStart(Animation animation)
            {
                mContext.hideImage(mPosition);
            }

            public void onAnimationRepeat(Animation animation)
            {
            }

            public void onAnimationEnd(Animation animation)
            {
                mContext.showImage(mPosition);
                mContext.success(mPosition);
                // Once invisible, the view no longer draws and no longer receives touches.
                mView.setVisibility(INVISIBLE);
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
                    // The hit test uses inclusive edges. Returning true claims the gesture so the
                    // MOVE and UP events follow; a press outside the piece falls through to View's
                    // default handling.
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

                // Only the first move of a drag raises the view and asks the activity to redraw
                // all views; later moves just repaint the area around the piece.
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

                // A release near the target locks the piece; anywhere else sends it straight back
                // to its start, with no animation.
                if (this.isSuccess(this.mPieceX, this.mPieceY))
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
     * Repaints only the box covering the piece at the drag's start and at its current spot.
     * Example: width 50, height 40, start (100,100), now (130,90) gives left 100, top 90, right
     * 180, bottom 140. The int casts drop fractions.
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
     * Accepts the drop when the top-left corner lies strictly within half the piece width of the
     * target on both axes; the height plays no part. Example: width 80 and target (200,300) need x
     * in the open range 160 to 240 and y in the open range 260 to 340, so x = 240 fails.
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
