package com.renronia.stickman.MyPhysicsEngine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

import com.renronia.stickman.Utilities.AnimationDrawable;
import com.renronia.stickman.WorldManager.ContextProvider;
import com.renronia.stickman.WorldManager.IWorldManagerPhysics;

import java.util.ArrayList;

/**
 *This class represent the physical representation of an object in the world,
 *this object has a region and etc, also have the graphics in order to represent the object or some
 *kind of animation.
 */
public class Body implements Comparable<Body>{
    ////////////////////////////////
    ///// Static Fields
    ////////////////////////////////
    /**
     * static boolean to activate the functionally that make all the body darker when are requested.
     */
    public static boolean makeAllDarker = false;

    /**to represent the custom paint to be use for this body, this paint make the body darker*/
    public static Paint paintDark = new Paint();

    //Creation of the custom paint to make this body darker.
    static {
        // A contrast of 0.7 gives a translate of (1.7 * -0.5 + 0.5) * 255 = -89.25, so each colour
        // channel loses about 89 of 255 and alpha is untouched.
        float cont = 0.7f;
        ColorMatrix cm = new ColorMatrix();
        setContrastTranslateOnly( cm, cont);
        // Every darkened body shares this one static Paint, so changing its filter changes all of
        // them at once.
        paintDark.setColorFilter(new ColorMatrixColorFilter(cm));
    }

    ////////////////////////////////
    ///// Normal Fields
    ////////////////////////////////
    /**
     * it is the identification of the body.
     */
    private String id;
    /**
     * region that ocupate this body in the world.
     */
    protected Rect region;
    /**
     * it is the region used to represent the animation associated with the body.
     */
    protected Rect regionForAnimation;
    /**
     * it is the region in which the image associated with the body will be drawn.
     */
    protected Rect regionForImage;
    /**
     * represent the difference between the area of the body and the area of the intersect rect
     * with the not static body, in this way we can calculate the distance between the body and not static body.
     */
    private float intersectPercent = 0.2f;
    /**
     * animation associated to the body, this animation is drawn in the regionForAnimation,
     */
    protected AnimationDrawable animation;
    /**
     * image associated with the body.
     */
    private Bitmap image;
    /**
     * variable to know which of the graphical represenations of the body wil be displayed.
     */
    private IWorldManagerPhysics.Show toShow = IWorldManagerPhysics.Show.SHOW_NOTHING;
    /**
     * observers of the body
     */
    private ArrayList<BodyObserver> observers;
    /**
     * variable use to store in which layer will be drawn the body, it is important to note that the body with less layerValue will be the first to be draw.
     */
    private int layer = 0;
    /**
     * Flag used to skip the next draw call of the body.
     */
    private boolean ignoreNextDrawCall = false;
    /**
     * Flag to know when to pain the Body as dark
     */
    private boolean makeDark;

    /**
     * Excludes this body from the global makeAllDarker switch only; it does not cancel makeDark
     * set on this body.
     */
    private boolean ignoreDarkEffect = false;

    /**
     * Read by BodyWithMessage: a body that is not static gets its message position recomputed on
     * every draw.
     */
    protected boolean isStatic = true;

    /**
     * empty constructor
     */
    public Body() {
        super();
        // The list exists from construction, so registering and unregistering never see null.
        observers = new ArrayList<>();
    }

    /**
     * getter for the id
     * @return id
     */
    public String getId() {
        return id;
    }

    /**
     * setter for the id.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * getter for the region
     * @return region
     */
    public Rect getRegion() {
        return region;
    }

    /**
     * setter for the region.
     */
    public void setRegion(Rect region) {
        this.region = region;
    }

    /**
     * getter for the "region for animation"
     * @return region for animation
     */
    public Rect getRegionForAnimation() {
        return regionForAnimation;
    }

    /**
     * setter for the "region for animation".
     */
    public void setRegionForAnimation(Rect regionForAnimation) {
        this.regionForAnimation = regionForAnimation;
    }

    /**
     * getter for the "region for image"
     * @return region for image
     */
    public Rect getRegionForImage() {
        return regionForImage;
    }

    /**
     * setter for the "region for image".
     */
    public void setRegionForImage(Rect regionForImage) {
        this.regionForImage = regionForImage;
    }

    /**
     * setter for the animation.
     */
    public void setAnimation(AnimationDrawable animation) {
        this.animation = animation;
    }

    public AnimationDrawable getAnimation() {
        return animation;
    }

    /**
     * getter for the image.
     * @return image
     */
    public Bitmap getImage() {
        return image;
    }

    /**
     * setter for the image.
     */
    public void setImage(Bitmap image) {
        this.image = image;
    }

    /**
     * getter for the variable toShow.
     * @return showFlag
     */
    public IWorldManagerPhysics.Show getToShow() {
        return toShow;
    }

    /**
     * setter for the toShow variable
     */
    public void setToShow(IWorldManagerPhysics.Show toShow) {
        this.toShow = toShow;
    }

    /**
     * getter for the intersectPercent of this body.
     * @return intersectPercent
     */
    public float getIntersectPercent() {
        return intersectPercent;
    }

    /**
     * setter for the intersectPercent of this body.
     */
    public void setIntersectPercent(float intersectPercent) {
        this.intersectPercent = intersectPercent;
    }

    /**
     * getter for the layer of this body
     * @return the layer of the body.
     */
    public int getLayer() {
        return layer;
    }

    /**
     * setter for the layer of this body.
     * @param layer
     */
    public void setLayer(int layer) {
        this.layer = layer;
    }

    /**
     * Method used to draw the body in the canvas.
     * @param canvas, canvas where will be drawn the body.
     */
    public void drawBody(Canvas canvas){
        //If the internal flag is not enable we proceed to call the methos to draw the body.
        if(!ignoreNextDrawCall) {
            // toShow must not be null, because a switch on a null enum throws
            // NullPointerException.
            switch (toShow) {
                case SHOW_NOTHING:
                    break;
                case SHOW_ANIMATION:
                    drawAnimation(canvas);
                    break;
                case SHOW_IMAGE:
                    drawImage(canvas);
                    break;
                case SHOW_ANIMATION_AND_IMAGE:
                    drawAnimation(canvas);
                    drawImage(canvas);
                    break;
            }
        }else{
            //else we reset the flag
            ignoreNextDrawCall = false;
        }
    }

    /**
     * method to draw the animation of the body.
     * @param canvas, where the animation will be drawn
     */
    protected void drawAnimation(Canvas canvas) {
        if (animation != null) {
            Paint p = null;
            // The body's own makeDark always wins; the global switch applies only when this body
            // has not opted out.
            if(makeDark || (makeAllDarker && !ignoreDarkEffect)){
                p = paintDark;
            }

            //if there is a regionForAnimation we draw the animation in that region
            if (regionForAnimation != null) {
                animation.draw(canvas, regionForAnimation, p);
            }else{
                //else we calculate the region in which the animation will be drawn
                Rect r = new Rect(region);
                r.right = r.left + animation.getWidth();
                r.top = r.bottom - animation.getHeight();
                animation.draw(canvas, r, p);
            }
        }
    }

    /**
     * method to draw the image in the canvas
     * @param canvas, where the image is going to be drawn.
     */
    protected void drawImage(Canvas canvas) {
        // Recycled bitmaps are skipped because Canvas throws when asked to draw one.
        if (image != null && !image.isRecycled()) {
            Paint p = null;
            if(makeDark || (makeAllDarker && !ignoreDarkEffect)){
                p = paintDark;
            }
            //if there is a regionForImage we draw there the image
            if (regionForImage != null) {
                // A null source rectangle takes the whole bitmap and scales it into the
                // destination.
                canvas.drawBitmap(image, null, regionForImage, p);
            //else we draw the image in the region of the body
            }else {
                canvas.drawBitmap(image, null, region, p);
            }
        }
    }

    /**
     * Method to make the body compareable. This is useful to order the bodies by the layer.
     * this way before one body is draw maybe a body with a lower layer has already been drawn.
     * @param another. The another body to compare with *this* body.
     * @return 0 meaning the body ocuppy the same layer, a negative value meaning that the layer of the *this* body is less
     * than the layer of the body passed as a parameter and a positive value meaning the opposite.
     */
    @Override
    public int compareTo(Body another) {
        // The ordering is ascending by layer, so after sorting the lowest layer is drawn first and
        // higher layers paint over it.
        return layer - another.layer;
    }
    //  OBSERVER
    /**
     * register observers in the body.
     * @param obs
     */
    public void registerObserver(BodyObserver obs){
        // Null and duplicate observers are ignored, so each observer is stored at most once.
        if(obs!=null && !observers.contains(obs)){
            observers.add(obs);
        }
    }

    /**
     * delete observers from the body.
     * @param obs
     */
    public void unregisterObserver(BodyObserver obs){
        // Removing an observer that was never registered leaves the list unchanged.
        observers.remove(obs);
    }

    /**
     * method to calculate the area of a rect.
     * @param r. Rect to calculate the area.
     * @return the area
     */
    public static int calculateArea(Rect r){
        // A null rectangle counts as area 0 instead of throwing.
        return r!=null?r.width() * r.height():0;
    }

    /**
     * Method to set the ignoreNextDrawCall flag.
     */
    public void setIgnoreNextDrawCall(boolean ignore){
        ignoreNextDrawCall = ignore;
    }

    /**
     * Method to create the ColorMatrix to achive a derk filter iwith the Paint
     * @param cm
     * @param contrast
     */
    private static void setContrastTranslateOnly(ColorMatrix cm, float contrast) {
        // Only the translate column changes; for example contrast 1 gives 0 (no change) and
        // contrast 0.7 gives -0.35 * 255.
        float tl = (contrast + 1) * -0.5f + 0.5f;
        float conTranslate = tl * 255;
        // The diagonal stays 1, so colours are shifted but not scaled, and the last row keeps
        // alpha as it is.
        cm.set(new float[] {
                1,0,0,0,conTranslate,
                0,1,0,0,conTranslate,
                0,0,1,0,conTranslate,
                0,0,0,1,0 });
    }

    public static void makeBodiesDark(boolean dark){
        // The flag is set before the broadcast so that receivers of the lighting change read the
        // new value.
        makeAllDarker = dark;
        Context mContext = ContextProvider.getContext();
        mContext.sendBroadcast(new Intent("com.renronia.stickman.intent.lighting_changed"));
    }


    public void ignoreDarkEffect(boolean ignoreDarkEffect) {
        this.ignoreDarkEffect = ignoreDarkEffect;
    }

    public void makeDark(boolean makeDark) {
        this.makeDark = makeDark;
    }

    /**
     * Affects how often BodyWithMessage recomputes the message position.
     */
    public void setStatic(boolean aStatic) {
        isStatic = aStatic;
    }
}
