/*
 * Reads sheets whose frames are drawn by an AnimationWithJoinedFrames built on the whole bitmap.
 */
package com.renronia.stickman.Utilities;

import android.graphics.Bitmap;

public class SpriteReaderWithJoinedFrames extends SpriteReader {
    
    SpriteReaderWithJoinedFrames(boolean scaleBitmap, boolean removeBackground){
        super(scaleBitmap, removeBackground);
    }
    
    @Override
    protected AnimationDrawable getAnimationFromBitmap(Bitmap bitmap, int columns, int rows){
        // Rows round up: 12 frames in 5 columns make 3 rows.
        int numRows = rows/columns;
        if (rows % columns != 0){
            numRows += 1;
        }
        return new AnimationWithJoinedFrames(bitmap,numRows,columns,rows);
    }
}
