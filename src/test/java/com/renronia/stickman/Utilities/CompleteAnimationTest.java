/*
 * Checks how sprite sheets are cut into frames and played. An anonymous SpriteReader replaces
 * loading with a drawn 50 x 10 sheet whose frames differ only in red, so the colour drawn by
 * CompleteAnimation shows which frame is playing. A second test cuts a blank sheet whose width
 * does not split evenly.
 */
package com.renronia.stickman.Utilities;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompleteAnimationTest {

    /** Gives each strip as a sheet of five 10x10 frames in one row, frame i in red 50*i. */
    private final SpriteReader reader = new SpriteReader(false, false) {
        // The animation data is used only for its frame count and backward flag; every strip comes
        // from the same drawn sheet.
        @Override
        public AnimationDrawable getAnimation(AnimationData ad) {
            Bitmap sheet = Bitmap.createBitmap(50, 10, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(sheet);
            Paint paint = new Paint();
            for (int i = 0; i < 5; i++) {
                paint.setColor(Color.rgb(50 * i, 0, 0));
                canvas.drawRect(i * 10, 0, i * 10 + 10, 10, paint);
            }
            AnimationDrawable strip = getAnimationFromBitmap(sheet, 5, ad.numFrames);
            // The readBackwards flag is copied onto the strip, which then decides the order of
            // play.
            strip.setBackward(ad.readBackwards);
            return strip;
        }

        @Override
        protected AnimationDrawable getAnimationFromBitmap(Bitmap bitmap, int columns, int rows) {
            // Frames are cut from the bitmap as joined tiles rather than separated ones.
            return new AnimationWithJoinedFrames(bitmap, 1, columns, rows);
        }
    };

    @Test
    public void aStripReadBackwardsPlaysBackwards() {
        AnimationData data = new AnimationData(1, 5);
        data.readBackwards = true;
        CompleteAnimation animation = new CompleteAnimation(reader);
        animation.setAnimation(new ConcreteAnimation(data));
        Bitmap target = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // A 1 x 1 target holds the colour of the frame drawn first; backwards, that is frame 4,
        // whose red is 50 * 4 = 200.
        animation.draw(new Canvas(target), new Rect(0, 0, 1, 1), null);
        // the last frame first
        assertEquals(Color.rgb(200, 0, 0), target.getPixel(0, 0));
    }

    @Test
    public void aSheetOfOddWidthIsCutIntoTwoColumns() {
        Bitmap sheet = Bitmap.createBitmap(97, 40, Bitmap.Config.ARGB_8888);
        // 97 cannot be split evenly into 2 columns, yet the separated-frames reader must still
        // give the 4 frames asked for.
        AnimationDrawable strip = new SpriteReaderWithSeparatedFrames(false, false).getAnimationFromBitmap(sheet, 2, 4);
        assertEquals(4, strip.getNumberOfFrames());
    }
}
