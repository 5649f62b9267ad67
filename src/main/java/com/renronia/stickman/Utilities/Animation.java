/*
 * Base of an animation tree that counts how many cicles it has played against a limit, 1 by
 * default and -1 for endless. Subclasses hand out AnimationData one step at a time through
 * getNextAnimationData and report or skip play time; reset clears the count so playback can begin
 * again.
 */
package com.renronia.stickman.Utilities;

import android.graphics.Rect;

import java.util.List;

public abstract class Animation {
    protected int cicles;
    protected int countCicles;

    public Animation() {
        this.cicles = 1;
        this.reset();
    }

    public void setCicles(int c) {
        this.cicles = c;
    }

    public int getCicles() {
        return cicles;
    }

    public int getCurrentCicles() {
        return countCicles;
    }

    public abstract void addAnimation(Animation a);

    public abstract void removeAnimation(Animation a);

    public abstract AnimationData getNextAnimationData();

    public void reset() {
        countCicles = 0;
    }

    public abstract Rect getCurrentAnimationRect();

    public abstract int getNumAnimation();

    public abstract boolean isCurrentAnimationStart();

    public abstract boolean isCurrentAnimationFinal();

    public abstract void goToLastAnimation();

    /**
     * With cicles -1 the count stays at 0, so an endless animation is never over.
     */
    public boolean isOver() {
        return cicles == countCicles;
    }

    protected void incrementCount() {
        // Stops at the limit, so once isOver is true further calls keep it true.
        if (!isInfinite() && countCicles != cicles)
            countCicles++;
    }

    // -1 cicles means the animation repeats forever
    protected boolean isInfinite() {
        return cicles == -1;
    }

    public abstract List<AnimationData> getAnimationDatas();

    public abstract void addAnimationListener(final AnimationDrawable.CustomAnimationListener listener);

    public abstract long getRemainingTime();

    public abstract void discountRemainingTime(long time);

    protected abstract long getAnimationTime();
}
