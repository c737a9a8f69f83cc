/*
 * A draggable puzzle piece that rests at half size at its start position and grows to full size
 * while a finger drags it. A touch-down inside the small bounds enlarges the piece, shifts it and
 * records the finger's offset, so later moves keep the piece under the finger while only the dirty
 * area is redrawn. On release, a top-left corner close enough to the target marks the piece as
 * placed. Otherwise it goes back to its start at half size. Once placed, the first draw at the
 * target starts a scale pulse whose end calls the activity's success(), and resetPieceView
 * restores the starting state.
 */
package com.rendanix.android.learnwithellie.views.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.rendanix.android.learnwithellie.activities.puzzle.PuzzleGameSimpleActivity;

public class PieceSimpleView extends View {
	

	/**
	 * Top-left where the piece rests at reduced size, both initially and after a failed drop.
	 */
	private float mPositionStartX;
	private float mPositionStartY;

	/**
	 * Top-left of the target, where a placed piece is drawn and which isSuccess measures drops
	 * against.
	 */
	private float mPositionSuccessX;
	private float mPositionSuccessY;

	private int mPieceWidth;
	private int mPieceHeight;

	private Bitmap mPiece;
	// The piece at full resolution, which every resize starts from
	private Bitmap mPieceFull;

	public int mPosition;
	public boolean mIsOk;

	private static final float SURFACE_THRESHOLD = 0.80f;
	
	/**
	 * Offset from the piece's top-left to the touch point, fixed at touch-down so moves don't make
	 * the piece jump.
	 */
	private float mDeltaX;
	private float mDeltaY;
	private float mPieceX;
	private float mPieceY;
	private PuzzleGameSimpleActivity mContext;
	private ScaleAnimation mScaleAnimation;
	private boolean isMoving;

	/**
	 * Position at the last invalidation, which optimizedInvalidate joins with the current one.
	 */
	private float mPiecePreviousX;
	private float mPiecePreviousY;
	private int mPieceWidthReduce;
	private int mPieceHeightReduce;

	// Constructors	

	public PieceSimpleView(Context context) {
		super(context);
	}

	public PieceSimpleView(PuzzleGameSimpleActivity context, Bitmap piece, int pieceWidth, int pieceHeight, int positionStartX, int positionStartY, int positionSuccessX, int positionSuccessY, int position) {
		super(context);

		mContext = context;

		// Initialized PiecesView coordinates
		mPositionStartX = positionStartX;
		mPositionStartY = positionStartY;
		mPositionSuccessX = positionSuccessX;
		mPositionSuccessY = positionSuccessY;
		
		mPieceWidth = pieceWidth;
		mPieceHeight = pieceHeight;
		
		mPosition = position;
		
		mPiece = piece;
		mPieceFull = piece;
		isMoving = false;
		
		// Integer halves, so a 150x100 piece rests at 75x50.
		mPieceWidthReduce = mPieceWidth/2;
		mPieceHeightReduce = mPieceHeight/2;

		// This replaces the unscaled bitmap stored above with its half-size copy.
		this.resetPieceView();
	}
	
	public void resetPieceView() {
		// Scale the piece back to its reduced size
		mPiece = Bitmap.createScaledBitmap(mPieceFull, mPieceWidthReduce, mPieceHeightReduce, false);
		
		// Reset flag success
		mIsOk = false;
		
		// Place form at start position
		mPieceX = mPositionStartX;
		mPieceY = mPositionStartY;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mIsOk) { // If the piece to put in place
			canvas.drawBitmap(mPiece, mPositionSuccessX, mPositionSuccessY, null);
			// The null check starts the pulse on the first draw after placement only, not on every
			// redraw the animation causes.
			if (mScaleAnimation == null) {
				createAnimation(canvas);
			}
		} else {     // If the piece of the puzzle which we not placed
			canvas.drawBitmap(mPiece, mPieceX, mPieceY, null);
		}
	}

	private void createAnimation(final Canvas canvas) {
		// Grows to 1.5x around the centre of the full-size piece at its target, then one reversed
		// repeat shrinks it back, about a second in all.
		mScaleAnimation = new ScaleAnimation(
				1f, 1.5f, 
				1f, 1.5f, 
                mPositionSuccessX + mPieceWidth/2, 
                mPositionSuccessY + mPieceHeight/2);
		mScaleAnimation.setDuration(500);
		mScaleAnimation.setRepeatCount(1);
		mScaleAnimation.setRepeatMode(Animation.REVERSE);
		mScaleAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Success is reported only once the pulse has finished.
				if (mContext != null) {
					mContext.success();
				}
			}
		});
		this.startAnimation(mScaleAnimation);
	}	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// The hit test uses the reduced bounds because that is the size drawn at rest; misses
			// and placed pieces go to View's own handling.
			if ((!mIsOk) &&
					(x >= mPieceX) && 
					(x <= mPieceX + mPieceWidthReduce) &&
					(y >= mPieceY) && 
					(y <= mPieceY + mPieceHeightReduce) ) {		

				mPiece = Bitmap.createScaledBitmap(mPieceFull, mPieceWidth, mPieceHeight, false);

				// Adjust the initial click on the piece
				mPieceX = mPieceX - mPieceWidth/4;			
				mPieceY = mPieceY - mPieceHeight/4;

				// Taken after the shift, so the offset is relative to the enlarged piece.
				mDeltaX = x - mPieceX;
				mDeltaY = y - mPieceY;

				// Seeds the previous position for the first optimizedInvalidate of this drag.
				mPiecePreviousX = mPieceX;
				mPiecePreviousY = mPieceY;

				invalidate();		
				break;
			}
			return super.onTouchEvent(event);

		case MotionEvent.ACTION_MOVE:			
			// Only the first move of a drag asks the activity to redraw every view.
			if (!isMoving) {		
				isMoving = true;	
				this.bringToFront();
				if (mContext != null) {
					mContext.invalidateAllViews();
				}
			}
			mPieceX = x - mDeltaX;
			mPieceY = y - mDeltaY;

			this.bringToFront();
			optimizedInvalidate();
			break;

		case MotionEvent.ACTION_UP:
			isMoving = false;
			if (isSuccess(mPieceX, mPieceY)) {
				mIsOk = true;
			} else {
				// A failed drop returns to the start position and reduced size.
				mPieceX = mPositionStartX;
				mPieceY = mPositionStartY;
				mPiece = Bitmap.createScaledBitmap(mPieceFull, mPieceWidthReduce, mPieceHeightReduce, false);
			}

			invalidate();
			break;

		default:
			return super.onTouchEvent(event);
		}

		return true;
	}

	/**
	 * Redraws the union of the old and new full-size rectangles. For example, 150x100 moving from
	 * (100,100) to (110,95) gives l=100, t=95, r=260, b=200.
	 */
	private void optimizedInvalidate() {
		// Invalidating only the region occupied by form
		int pieceWidth = mPieceWidth;
		int pieceHeight = mPieceHeight;

		float pieceX = mPieceX;
		float pieceY = mPieceY;

		int l = (int) Math.min(pieceX, mPiecePreviousX);
		int t = (int) Math.min(pieceY, mPiecePreviousY);
		int r = (int) Math.max(pieceWidth + pieceX, mPiecePreviousX
				+ pieceWidth);
		int b = (int) Math.max(pieceHeight + pieceY, mPiecePreviousY
				+ pieceHeight);
		mPiecePreviousX = pieceX;
		mPiecePreviousY = pieceY;
		invalidate(l, t, r, b);
	}

	/**
	 * Tolerance is a sixth of the full width on both axes, with strict bounds. For example, a
	 * width of 150 gives 25, so a target x of 300 accepts 276 to 324.
	 */
	private boolean isSuccess(float x, float y) {
		int value = mPieceWidth/6;
		if ((x > mPositionSuccessX - value) &&			
				(x < mPositionSuccessX + value) &&
				(y > mPositionSuccessY - value) && 
				(y < mPositionSuccessY + value) ){  
			// Yes - it's ok! The piece is close enough to its place
			return true;
		}
		return false;
	}

}
