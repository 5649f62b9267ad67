/*
 * Turns sprite sheet resources into AnimationDrawable objects by way of the disk cache in
 * CacheFacade. getAnimation reads the sheet for an AnimationData from the cache. On a miss,
 * CacheFacade calls back into loadSprite, which decodes the sheet, can key out its background and
 * scale it to the screen region, and the stored result is then read back. Subclasses decide in
 * getAnimationFromBitmap how a sheet is cut into frames.
 */
package com.renronia.stickman.Utilities;

import android.content.Context;
import android.graphics.AvoidXfermode;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.renronia.stickman.Utilities.DiskCache.CacheFacade;
import com.renronia.stickman.WorldManager.WorldManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public abstract class SpriteReader {
    
    private boolean scaleBitmap;
    private boolean removeBackground;
    
    public SpriteReader(boolean scale, boolean removeBackground){
        scaleBitmap = scale;
        this.removeBackground = removeBackground;
    }
    
    public AnimationDrawable getAnimation(AnimationData ad){
            return getCustomAnimation(ad);
    }

    /**
     * Decodes only the bounds, with rows rounded up. For example, a 1000x400 sheet with 5 columns
     * and 12 frames has 3 rows, so each frame is 200x133. With a region 522 high the factor is
     * 2.0, giving a 400x266 rect. The factor applies whether or not scaleBitmap is set.
     */
    public Rect getAnimationRect(Context c, int spriteID, int numCols,
            int numFrames) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inScaled = false;
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(c.getResources(), spriteID, op);
        int height = op.outHeight;
        int width  = op.outWidth;
        int frameWidth = width/numCols;
        int numRows = numFrames/numCols;
        if (numFrames % numCols != 0)
          numRows++;
        int frameHeight = height / numRows;
        float factor = WorldManager.region.height()/261.0f;
        return new Rect(0, 0, (int)(frameWidth*factor), (int)(frameHeight*factor));
    }
    
    public static SpriteReader getDefaultSpriteReader(boolean scaleBitmap, boolean removeBackground){
        return new SpriteReaderWithJoinedFrames(scaleBitmap, removeBackground);
    }
    
    protected abstract AnimationDrawable getAnimationFromBitmap(Bitmap bitmap, int colums, int rows);
    
    private AnimationDrawable getCustomAnimation(AnimationData ad){
        Bitmap sprite = readSpriteFromCache(ad.resourceID);
        if (sprite == null){
            Log.println(Log.VERBOSE, "", "cacheando animacion no encontrada en disco");
            // The write goes through CacheFacade, which calls loadSprite on this reader, so the
            // cached copy already has background removal and scaling applied.
            writeSpriteAtCache(ad);
            sprite = readSpriteFromCache(ad.resourceID);
        }
        // Sheets are read as 5 columns; numFrames goes into the parameter that the subclasses
        // treat as the total frame count.
        AnimationDrawable animation = getAnimationFromBitmap(sprite, 5, 
        ad.numFrames);
        
        animation.setFrameDelay(ad.frameDelay);
        animation.setJumpFrame(ad.jumpFrame);
        animation.setOneShot(ad.oneShot);
        if (ad.readBackwards){
            animation.setBackward(true);
        }
        return animation;
    }
    
    public Bitmap loadSprite(Context c, int spriteID){
        Bitmap spriteBuffer = readBitmap(c, spriteID);
        if (removeBackground){
            // Decoded resources are immutable and a Canvas can only draw into a mutable bitmap,
            // hence the ARGB_8888 copy; the original is recycled to free its pixels.
            Bitmap mutableCopy = spriteBuffer.copy(Bitmap.Config.ARGB_8888, true);
            spriteBuffer.recycle();
            spriteBuffer = mutableCopy;
            spriteBuffer.setHasAlpha(true);
            removeBackground(spriteBuffer);
        }
        // Runs after background removal, so the key color is matched before filtered scaling
        // blends edge pixels.
        if (scaleBitmap){
            // Scale is relative to a region 261 pixels high: a region 522 high doubles the sprite.
            float factor = (WorldManager.region.height()
                          + 0.0f)/261.0f;
            Log.println(Log.VERBOSE, "", "scale " + factor);
            Bitmap temp = createScaledBitmap(spriteBuffer, factor);
            spriteBuffer.recycle();
            spriteBuffer = temp;
        }
        System.gc();
        return spriteBuffer;
    }
    
    private Bitmap readSpriteFromCache(int spriteID){
        Log.println(Log.VERBOSE, "", "leyendo sprite desde disco...");
        CacheFacade cache = CacheFacade.getInstance();
        String key = String.valueOf(spriteID);
        return cache.getSprite(key);
    }
    
    private void writeSpriteAtCache(AnimationData ad){
        CacheFacade cache = CacheFacade.getInstance();
        ArrayList <AnimationData> spritesList = new ArrayList <AnimationData> ();
        spritesList.add(ad);
        cache.addSpriteToCache(spritesList, this);
    }
    
    private Bitmap readBitmap(Context c, int spriteID){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled false keeps the file's pixel size instead of scaling for screen density.
        options.inScaled = false;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(c.getResources(), spriteID,options);
    }
    
    // Decodes a resource at its file's pixel size and closes the stream it opened.
    public static Bitmap decodeRawResource(Context c, int resourceId){
        InputStream is = c.getResources().openRawResource(resourceId);
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    
    // Makes transparent the pixels close to the color of the top-left pixel.
    public static void removeBackground(Bitmap buffer){
        Canvas c = new Canvas(buffer);
        Paint p = new Paint();
        p.setARGB(255, 255, 0, 0);
        // The key color is the top-left pixel, so the sheet's corner must be background; tolerance
        // 100 sets how near a pixel's color must be to count as a match.
        int color = buffer.getPixel(0, 0);
        p.setAlpha(0);
        p.setXfermode(new AvoidXfermode(color, 100, AvoidXfermode.Mode.TARGET));
        c.drawPaint(p);
    }
    
    public static Bitmap createScaledBitmap(Bitmap bitmap, float ratio) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Sizes are rounded, so 101 pixels at 1.5 gives 152; true asks for filtered scaling.
        return Bitmap.createScaledBitmap(bitmap,
                                         Math.round(w * ratio),
                                         Math.round(h * ratio),
                                         true);
    }
}
