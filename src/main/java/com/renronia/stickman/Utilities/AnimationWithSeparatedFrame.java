/*
 * Plays frames each held as its own Bitmap in a list, so the frame count is the list size and
 * width and height come from the first frame, or 0 when empty. Drawing and recycling lock on the
 * list, and recycling empties it.
 */
package com.renronia.stickman.Utilities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.LinkedList;

public class AnimationWithSeparatedFrame extends AnimationDrawable {

    private LinkedList<Bitmap> images;

    AnimationWithSeparatedFrame(int frameDelay) {
        super(frameDelay);
        images = new LinkedList<>();
    }

    public AnimationWithSeparatedFrame() {
        super();
        images = new LinkedList<>();
    }

    public void addFrame(Bitmap b) {
        images.add(b);
    }

    @Override
    public void draw(Canvas canvas, Rect target, Paint paint) {
        synchronized (images) {
            super.draw(canvas, target, paint);
        }
    }

    @Override
    public int getNumberOfFrames() {
        return images.size();
    }

    public Bitmap getFrame(int i) {
        return images.get(i);
    }

    @Override
    public int getWidth() {
        return !images.isEmpty() ? images.get(0).getWidth() : 0;
    }

    @Override
    public int getHeight() {
        return !images.isEmpty() ? images.get(0).getHeight() : 0;
    }

    @Override
    public void recycleBitmaps() {
        if (!this.images.isEmpty()) {
            synchronized (images) {
                for (Bitmap b : images)
                    b.recycle();
                // Empties the list, so the frame count drops to 0 afterwards.
                images.removeAll(images);
                System.gc();
            }
        }
    }

    @Override
    public void copy(AnimationDrawable animation) {
        super.copy(animation);
        if (!(animation instanceof AnimationWithSeparatedFrame)) {
            throw new RuntimeException("object to copy is not CustomAnimation");
        }
        AnimationWithSeparatedFrame temp = (AnimationWithSeparatedFrame) animation;
        // Shares the other drawable's list rather than copying it, so adding, recycling or locking
        // on one acts on both.
        this.images = temp.images;
    }

    @Override
    protected void drawFrame(Canvas canvas, Rect target, int index, Paint paint) {
        Bitmap bitmap = images.get(index);
        // Null or already recycled frames are skipped, leaving that tick blank.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, null, target, paint);
        }
    }

}
