/*
 * Describes one sprite-sheet strip to play: its resource, frame count, how many ticks each step
 * lasts (frameDelay) and how many frames a step advances (jumpFrame), plus direction and one-shot
 * flags. It also carries the listeners and blurb position fixer that CompleteAnimation moves onto
 * its drawable when this data is loaded.
 */
package com.renronia.stickman.Utilities;

import java.util.LinkedList;
import java.util.List;

public class AnimationData {
    public int resourceID;
    public int frameDelay = 1;
    public int numFrames;
    public int jumpFrame = 2;
    public boolean readBackwards = false;
    public boolean oneShot = false;
    private List<AnimationDrawable.CustomAnimationListener> al;
    private AnimationDrawable.BlurbPositionFixer bpf;

    public AnimationData(int resourceId, int numFrames) {
        super();
        this.resourceID = resourceId;
        this.numFrames = numFrames;
        this.al = new LinkedList<>();
    }

    public AnimationData(int resourceId, int numFrames, int frameDelay, int jumpFrame) {
        super();
        this.resourceID = resourceId;
        this.numFrames = numFrames;
        this.frameDelay = frameDelay;
        this.jumpFrame = jumpFrame;
        this.al = new LinkedList<>();
    }

    public void addAnimationListener(AnimationDrawable.CustomAnimationListener al) {
        this.al.add(al);
    }

    public List<AnimationDrawable.CustomAnimationListener> getAnimationListeners() {
        // Returns the live list, so additions made through it reach the same listeners.
        return this.al;
    }

    public void setBlurbPositionFixer(AnimationDrawable.BlurbPositionFixer bpf) {
        this.bpf = bpf;
    }

    public AnimationDrawable.BlurbPositionFixer getBlurbPositionFixer() {
        return bpf;
    }

    /**
     * Only the five playback fields count; oneShot, listeners and the blurb fixer are ignored, so
     * CompleteAnimation treats datas differing only in them as the same sprite and skips
     * reloading.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AnimationData other = (AnimationData) obj;
        if (frameDelay != other.frameDelay)
            return false;
        if (jumpFrame != other.jumpFrame)
            return false;
        if (numFrames != other.numFrames)
            return false;
        if (readBackwards != other.readBackwards)
            return false;
        if (resourceID != other.resourceID)
            return false;
        return true;
    }

}
