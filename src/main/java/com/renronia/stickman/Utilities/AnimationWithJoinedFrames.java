/*
 * Plays frames cut from one sprite sheet laid out as a grid of rowCount by columnCount cells, read
 * left to right and top to bottom. drawFrame picks a frame's cell as the source rect, and both
 * drawing and recycling lock on the sheet, so a recycle waits for a draw in progress.
 */
package com.renronia.stickman.Utilities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

public class AnimationWithJoinedFrames extends AnimationDrawable {

    private Bitmap sprite;
    private int rowCount;
    private int columnCount;
    private int framesCount;
    /**
     * Kept as floats so a sheet whose width is not a multiple of the columns keeps its fractional
     * step, e.g. 300 pixels over 7 columns gives about 42.86.
     */
    private float frameWidth;
    private float frameHeight;
    private Rect window;

    AnimationWithJoinedFrames(Bitmap sprite, int rowCount, int columnCount, int framesCount) {
        super();
        this.sprite = sprite;
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        this.framesCount = framesCount;
        // The + 0.0f forces float division so the cell size is not truncated.
        frameWidth = (sprite.getWidth() + 0.0f) / columnCount;
        frameHeight = (sprite.getHeight() + 0.0f) / rowCount;
        window = new Rect();
    }

    /**
     * Leaves the sheet null and the grid at 0; copy fills them in.
     */
    public AnimationWithJoinedFrames() {
        super();
        window = new Rect();
    }

    @Override
    public void draw(Canvas canvas, Rect target, Paint paint) {
        synchronized (sprite) {
            super.draw(canvas, target, paint);
        }
    }

    @Override
    public int getWidth() {
        return Math.round(frameWidth);
    }

    @Override
    public int getHeight() {
        return Math.round(frameHeight);
    }

    // Selects the frame's cell in the sprite sheet and draws it into target
    @Override
    protected void drawFrame(Canvas canvas, Rect target, int index, Paint paint) {
        // Frame 5 with 4 columns and 100x50 cells gives left 100, top 50, right 200, bottom 100.
        window.left = (int) ((index % columnCount) * frameWidth);
        window.top = Math.round((index / columnCount) * frameHeight);
        window.right = Math.round(window.left + frameWidth);
        window.bottom = Math.round((index / columnCount + 1) * frameHeight);
        // Keeps the source rect inside the sheet.
        if (window.bottom > sprite.getHeight())
            window.bottom = sprite.getHeight();
        canvas.drawBitmap(sprite, window, target, paint);
    }

    @Override
    public int getNumberOfFrames() {
        return framesCount;
    }

    @Override
    public void recycleBitmaps() {
        // The sheet is recycled but the field still points at it.
        if (sprite != null) {
            synchronized (sprite) {
                if (!sprite.isRecycled()) {
                    sprite.recycle();
                }
            }
            Log.println(Log.VERBOSE, "", "reciclando bitmaps");
            System.gc();
        }
    }

    @Override
    public void copy(AnimationDrawable animation) {
        super.copy(animation);
        if (!(animation instanceof AnimationWithJoinedFrames)) {
            throw new RuntimeException(
                    "object to copy is not AnimationWithJoinedFrames");
        }
        AnimationWithJoinedFrames temp = (AnimationWithJoinedFrames) animation;
        // Recycles the current sheet, then shares the other's Bitmap, so later recycling by either
        // drawable affects both.
        this.recycleBitmaps();
        this.sprite = temp.sprite;
        rowCount = temp.rowCount;
        columnCount = temp.columnCount;
        framesCount = temp.framesCount;
        frameWidth = temp.frameWidth;
        frameHeight = temp.frameHeight;
    }

}
