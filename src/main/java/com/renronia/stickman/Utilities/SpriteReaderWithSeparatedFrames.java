/*
 * Cuts a sprite sheet into one bitmap per frame and adds the frames, in order, to an
 * AnimationWithSeparatedFrame.
 */
package com.renronia.stickman.Utilities;

import android.graphics.Bitmap;
import android.util.Log;

public class SpriteReaderWithSeparatedFrames extends SpriteReader {
    
    public SpriteReaderWithSeparatedFrames(boolean scaleBitmap, boolean removeBackground) {
        super(scaleBitmap, removeBackground);
    }

    @Override
    protected AnimationDrawable getAnimationFromBitmap(Bitmap bitmap,
                                                       int columns, int rows) {
        AnimationWithSeparatedFrame animation;
        animation = new AnimationWithSeparatedFrame(1);
        float frameWidth = (bitmap.getWidth() + 0.0f) / columns;
        int numRows = rows / columns + (rows % columns == 0 ? 0 : 1);
        float frameHeight = (bitmap.getHeight()+ 0.0f) / numRows;
        Log.println(Log.VERBOSE,"","sprite's width: " + bitmap.getWidth() + "    sprite's height: " + bitmap.getHeight()); 
        Log.println(Log.VERBOSE,"","separated frames. ->frames w= " +
                frameWidth + "   h=" + frameHeight);
        int x, y;
        // Loops over the frame count, so the empty cells of a partial last row are skipped.
        for (int i = 0; i < rows; i++) {
            // Frame i sits at column i % columns and row i / columns. Offsets are rounded from
            // float sizes while widths are truncated, so a sheet 1003 wide in 5 columns puts frame
            // 3 at x = round(601.8) = 602, 200 wide.
            x = Math.round((i % columns) * frameWidth);
            y = Math.round((i / columns) * frameHeight);
            Bitmap frame = Bitmap.createBitmap(bitmap, x, y, (int) frameWidth, (int) frameHeight);
            animation.addFrame(frame);
        }
        return animation;
    }
}
