/*
 * The layer lives in an offscreen bitmap made in onSizeChanged, and both setScratchDrawable and
 * onSizeChanged repaint it, so whichever comes second does the drawing. Touch down and move erase
 * into that bitmap and mark the grid cells whose centres fall inside the circle, then report the
 * new share through the callback. Lift or cancel reports onDetach. setScratchAll only hides the
 * layer in onDraw, without touching the bitmap or the count.
 */
package com.rendanix.android.learnwithellie.views.scratch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A layer painted with the scratch drawable over the views beneath it. The finger erases circles
 * of the reveal size from it. The erased share is counted on a grid of small cells.
 */
public class WScratchView extends View {

    public interface OnScratchCallback {
        /**
         * The share of the layer erased so far, from 0 to 100.
         */
        void onScratch(float percentage);

        /**
         * The finger left the layer.
         */
        void onDetach(boolean fingerDetach);
    }

    private static final int CELL_SIZE = 8;

    private Drawable mScratchDrawable;
    private Bitmap mScratchBitmap;
    private Canvas mScratchCanvas;
    private Paint mErasePaint;
    private int mRevealSize;
    private boolean mScratchAll;
    private OnScratchCallback mCallback;

    private boolean[] mErasedCells;
    private int mErasedCount;
    private int mColumns;
    private int mRows;

    public WScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mErasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mErasePaint.setColor(Color.TRANSPARENT);
        // CLEAR makes every pixel the circle covers fully transparent, whatever the paint's
        // colour, so the views beneath show through.
        mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * The value is a diameter: scratch halves it to get the radius.
     */
    public void setRevealSize(int revealSize) {
        mRevealSize = revealSize;
    }

    public void setScratchDrawable(Drawable drawable) {
        mScratchDrawable = drawable;
        paintLayer();
    }

    public void setOnScratchCallback(OnScratchCallback callback) {
        mCallback = callback;
    }

    /**
     * True clears the whole layer.
     */
    public void setScratchAll(boolean scratchAll) {
        mScratchAll = scratchAll;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero side would make createBitmap throw, so the earlier bitmap and grid, if any, are
        // kept.
        if (w == 0 || h == 0) {
            return;
        }
        mScratchBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mScratchCanvas = new Canvas(mScratchBitmap);
        // Ceiling division makes a partial cell at the right or bottom edge count too: a width of
        // 100 px gives (100 + 7) / 8 = 13 columns.
        mColumns = (w + CELL_SIZE - 1) / CELL_SIZE;
        mRows = (h + CELL_SIZE - 1) / CELL_SIZE;
        // A resize resets progress to zero, with fresh cells and a fully repainted layer.
        mErasedCells = new boolean[mColumns * mRows];
        mErasedCount = 0;
        paintLayer();
    }

    private void paintLayer() {
        if (mScratchCanvas != null && mScratchDrawable != null) {
            mScratchDrawable.setBounds(0, 0, mScratchBitmap.getWidth(), mScratchBitmap.getHeight());
            mScratchDrawable.draw(mScratchCanvas);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skipping the draw leaves the bitmap as it is, so setting the flag back to false shows
        // the layer again with its earlier scratches.
        if (!mScratchAll && mScratchBitmap != null) {
            canvas.drawBitmap(mScratchBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                scratch(event.getX(), event.getY());
                // Consuming the down event is what makes later move and up events reach this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCallback != null) {
                    // The value is always true, and the call comes whether or not anything was
                    // erased.
                    mCallback.onDetach(true);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Erases a circle of the reveal size around the point and reports the erased share.
     */
    private void scratch(float x, float y) {
        // Touches before the first non-zero size are ignored.
        if (mScratchCanvas == null) {
            return;
        }
        float radius = mRevealSize / 2f;
        mScratchCanvas.drawCircle(x, y, radius, mErasePaint);

        // Only cells in the circle's bounding box are tested, clamped to the grid, so a touch near
        // an edge never indexes outside it.
        int firstColumn = Math.max(0, (int) ((x - radius) / CELL_SIZE));
        int lastColumn = Math.min(mColumns - 1, (int) ((x + radius) / CELL_SIZE));
        int firstRow = Math.max(0, (int) ((y - radius) / CELL_SIZE));
        int lastRow = Math.min(mRows - 1, (int) ((y + radius) / CELL_SIZE));
        for (int row = firstRow; row <= lastRow; row++) {
            for (int column = firstColumn; column <= lastColumn; column++) {
                // A cell counts once its centre lies in the circle, even if part of it is still
                // covered: with x = 20 and radius 10, column 1's centre at 12 gives dx = -8, which
                // is inside.
                float dx = column * CELL_SIZE + CELL_SIZE / 2f - x;
                float dy = row * CELL_SIZE + CELL_SIZE / 2f - y;
                int cell = row * mColumns + column;
                // The flag stops a cell from being counted twice when strokes overlap, so the
                // count never exceeds the number of cells.
                if (!mErasedCells[cell] && dx * dx + dy * dy <= radius * radius) {
                    mErasedCells[cell] = true;
                    mErasedCount++;
                }
            }
        }
        invalidate();

        if (mCallback != null) {
            // This is a share of cells, not pixels: 50 of 200 cells gives 25. It is reported on
            // every down and move, even when nothing new was erased.
            mCallback.onScratch(100f * mErasedCount / mErasedCells.length);
        }
    }
}
