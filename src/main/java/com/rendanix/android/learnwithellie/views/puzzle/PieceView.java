/*
 * A draggable puzzle piece that rests at half size and is dragged at full size. Touch-down inside
 * the small bounds enlarges it, shifts it and records the finger offset. Moves follow the finger
 * and redraw only the swept area. On release, the overlap between the full-size piece and the
 * target counts as a placement when it exceeds SURFACE_THRESHOLD of the piece area. A placed piece
 * is drawn at the target and pulses once, then calls the activity's success(). A missed drop
 * shrinks the piece where it lies, clamped to the screen.
 */
package com.rendanix.android.learnwithellie.views.puzzle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.rendanix.android.learnwithellie.activities.puzzle.PuzzleGameActivity;
import com.rendanix.android.learnwithellie.tools.Util;

public class PieceView extends View {
	
	/**
	 * Where the piece is placed by resetPieceView; a failed drop does not return it here.
	 */
	private float mPositionStartX;
	private float mPositionStartY;

	private float mPositionSuccessX;
	private float mPositionSuccessY;

	private int mPieceWidth;
	private int mPieceHeight;

	private Bitmap mPiece;
	// The piece at full resolution, which every resize starts from
	private Bitmap mPieceFull;

	private int mPosition;
	private boolean mIsOk;

	/**
	 * Share of the piece's area that must overlap the target for a drop to count.
	 */
	private static final float SURFACE_THRESHOLD = 0.80f;
	
	/**
	 * Offset from the piece's top-left to the touch point, set at touch-down.
	 */
	private float mDeltaX;
	private float mDeltaY;
	private float mPieceX;
	private float mPieceY;
	private PuzzleGameActivity mContext;
	private ScaleAnimation mScaleAnimation;
	private boolean isMoving;

	/**
	 * Position at the last invalidation, joined with the current one by optimizedInvalidate.
	 */
	private float mPiecePreviousX;
	private float mPiecePreviousY;
	private int mPieceWidthReduce;
	private int mPieceHeightReduce;

	// Constructors	

	public PieceView(Context context) {
		super(context);
	}

	@SuppressLint("NewApi")
	public PieceView(PuzzleGameActivity context, Bitmap piece, int pieceWidth, int pieceHeight, int positionStartX, int positionStartY, int positionSuccessX, int positionSuccessY, int position) {
		super(context);

		mContext = context;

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
		
		// Integer halves used for the resting size and for the touch-down hit test.
		mPieceWidthReduce = mPieceWidth/2;
		mPieceHeightReduce = mPieceHeight/2;

		this.resetPieceView();		
	}
	
	public void resetPieceView() {
		// Scale the piece back to its reduced size
		mPiece = Bitmap.createScaledBitmap(mPieceFull, mPieceWidthReduce, mPieceHeightReduce, false);
		mIsOk = false;
		mPieceX = mPositionStartX;
		mPieceY = mPositionStartY;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mIsOk) { // Si la pièce doit être mise en place
			canvas.drawBitmap(mPiece, mPositionSuccessX, mPositionSuccessY, null);
			// Guarded so the pulse starts on the first draw after placement only.
			if (mScaleAnimation == null) {
				createAnimation();
			}
		} else {     // Si la pièce du puzzle n'est pas placée
			canvas.drawBitmap(mPiece, mPieceX, mPieceY, null);
		}
	}

	private void createAnimation() {
		// Scales to 1.2x around the centre of the full-size piece at the target; the settings
		// below take effect because they precede startAnimation.
		mScaleAnimation = new ScaleAnimation(
				1f, 1.2f, 
				1f, 1.2f, 
                mPositionSuccessX + mPieceWidth/2, 
                mPositionSuccessY + mPieceHeight/2);
		mScaleAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Visibility is set before the activity is told of the success.
				PieceView.this.setVisibility(View.VISIBLE );
				if (mContext != null) {
					mContext.success();
				}
			}
		});
		mScaleAnimation.setDuration(500);
		mScaleAnimation.setRepeatCount(1);
		mScaleAnimation.setRepeatMode(Animation.REVERSE);
		this.startAnimation(mScaleAnimation);
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// The hit test uses the reduced bounds drawn at rest; misses and placed pieces go to
			// View's own handling.
			if ((!mIsOk) &&
					(x >= mPieceX) && 
					(x <= mPieceX + mPieceWidthReduce) &&
					(y >= mPieceY) && 
					(y <= mPieceY + mPieceHeightReduce) ) {		

				mPiece = Bitmap.createScaledBitmap(mPieceFull, mPieceWidth, mPieceHeight, false);

				// Ajust the initial touch on the forme
				mPieceX = mPieceX - mPieceWidth/4;			
				mPieceY = mPieceY - mPieceHeight/2;

				mDeltaX = x - mPieceX;
				mDeltaY = y - mPieceY;

				mPiecePreviousX = mPieceX;
				mPiecePreviousY = mPieceY;

				invalidate();		
				break;
			}
			return super.onTouchEvent(event);

		case MotionEvent.ACTION_MOVE:			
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
			// Both axes use full-size lengths, because the dragged piece and the target are the
			// same size.
			double intersect = intersect(mPieceX, mPieceWidth, mPositionSuccessX, mPieceWidth) 
					* intersect(mPieceY, mPieceHeight, mPositionSuccessY, mPieceHeight);

			// For 150x100 with the target at (300,100), a drop at (310,105) overlaps 140x95, which
			// is 13300, above 12000, so the piece is placed.
			if (intersect > (mPieceWidth * mPieceHeight * PieceView.SURFACE_THRESHOLD)) {
				mIsOk = true;
			} else {
				// This undoes the touch-down shift, so the small piece lands where its area sat
				// inside the enlarged one.
				mPieceX = mPieceX + mPieceWidth/4;
				mPieceY = mPieceY + mPieceHeight/2;			

				// The clamps keep the reduced piece within the screen size held in Util.
				if  (mPieceX < 0) {				
					mPieceX = 0;
				}

				if  (mPieceY < 0) {				
					mPieceY = 0;
				}

				if  (mPieceX > Util.mScreenWidth - mPieceWidthReduce) {				
					mPieceX = Util.mScreenWidth - mPieceWidthReduce;
				}

				if (mPieceY > Util.mScreenHeight - mPieceHeightReduce) {				
					mPieceY = Util.mScreenHeight - mPieceHeightReduce;
				}
				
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
	 * Redraws the union of the previous and current full-size rectangles, then stores the current
	 * position for the next move.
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
	 * Returns the overlap length of two segments on one axis, or 0 when they don't meet. For
	 * example, x1=310, l1=150, x2=300, l2=150 gives 300+150-310=140; only the lower segment's
	 * length is used.
	 */
	private static double intersect(float x1, int l1, float x2, int l2) {
		double result = 0;
		if (x1 < x2) {
			result = Math.max(0, (x1 + l1) - x2);
		} else {
			result = Math.max(0, (x2 + l2) - x1);
		}
		return result;
	}
}
