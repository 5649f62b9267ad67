package com.renronia.stickman.MyPhysicsEngine;

import android.graphics.Rect;

/**
 * this abstract class is used to represent a translation of a body adn has the basic information
 * to make a translation, in this way we can to make diferent kind of translations to a body
 * such as a simple translation or a composite translation.
 */
public abstract class Translation {

    ////////////////////////////////
    ///// Enumeration
    ////////////////////////////////
    public enum Direction{
        LEFT, RIGHT, UP, DOWN, NONE;
    }

    ////////////////////////////////
    ///// Normal Fields
    ////////////////////////////////
    /**
     * Body that is gonna be in motion
     */
    protected Body bodyToMove;

    /**
     * the velocity of the translation
     */
    protected int velocity;
    /**
     * dir of the translation, if it has one.
     */
    protected Direction dir;

    /**
     * flag to know if we need to apply this translation.
     */
    protected boolean apply = true;

    /**
     * Package-private, so subclasses must live in this package.
     */
    Translation(){}

    /**
     * getter for bodyToMove
     * @return
     */
    public Body getBodyToMove() {
        return bodyToMove;
    }

    /**
     * setter for bodyToMove
     * @param bodyToMove
     */
    public void setBodyToMove(Body bodyToMove) {
        this.bodyToMove = bodyToMove;
    }

    /**
     * getter for velocity
     * @return
     */
    public int getVelocity() {
        return velocity;
    }

    /**
     * setter for velocity
     * @param velocity
     */
    public void setVelocity(int velocity) {
        this.velocity = velocity;
    }

    /**
     * getter for dir
     * @return
     */
    public Direction getDir() {
        return dir;
    }

    /**
     * setter for dir
     * @param dir
     */
    public void setDir(Direction dir) {
        this.dir = dir;
    }

    public boolean isApply() {
        return apply;
    }

    public void setApply(boolean apply) {
        this.apply = apply;
    }

    public abstract Body getTargetBody();

    /**
     * method used to calculate if the body has reach the target land.
     * @return true if the body has reach target else otherwise.
     */
    public boolean reachTheTarget(){
        boolean result = false;
        // Every subclass must return a non-null target here, because its region is read below.
        Body target = this.getTargetBody();

        Rect comparative;
        //get the min area of the body and the target position.
        if(Body.calculateArea(bodyToMove.getRegion()) < Body.calculateArea(target.getRegion()))
            comparative = new Rect(bodyToMove.getRegion());
        else
            comparative = new Rect(target.getRegion());
        //create an instance to body region
        Rect region = new Rect(bodyToMove.getRegion());
        //make intersection between them
        if(region.intersect(target.getRegion())){
            // The overlap can never exceed the smaller area, so the error falls between -1 and 0;
            // for example an area of 100 with an overlap of 85 gives -0.15.
            float error = (Body.calculateArea(region) - Body.calculateArea(comparative)+0.0f) / Body.calculateArea(comparative);
            // Uses the target's tolerance: with the default 0.2, more than 80% of the smaller
            // region must overlap.
            if(-target.getIntersectPercent() < error && error < target.getIntersectPercent())
                result = true;
        }
        return result;
    }
}
