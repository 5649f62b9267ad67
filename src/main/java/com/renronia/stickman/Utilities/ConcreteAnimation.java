/*
 * Leaf of the animation tree holding one AnimationData that is handed out once per cicle. Playing
 * time is derived from WorldManager.MAX_DELAY_TICK: each cicle lasts numFrames times frameDelay
 * periods divided by jumpFrame, and discountRemainingTime uses the same rate to skip whole cicles.
 */
package com.renronia.stickman.Utilities;

import android.graphics.Rect;
import android.util.Log;

import com.renronia.stickman.WorldManager.ContextProvider;
import com.renronia.stickman.WorldManager.WorldManager;

import java.util.ArrayList;
import java.util.List;

public class ConcreteAnimation extends Animation {

    AnimationData animationData;

    public ConcreteAnimation(AnimationData ad) {
        super();
        animationData = ad;
    }

    @Override
    public AnimationData getNextAnimationData() {
        // Each call counts one cicle, so with cicles 2 the data comes back twice and then null;
        // with -1 the count stays 0 and the data is returned forever.
        if (countCicles == cicles) {
            return null;
        } else {
            incrementCount();
            return animationData;
        }
    }

    @Override
    public void addAnimationListener(AnimationDrawable.CustomAnimationListener al) {
        animationData.addAnimationListener(al);
    }

    public List<AnimationDrawable.CustomAnimationListener> getAnimationListeners() {
        return animationData.getAnimationListeners();
    }

    @Override
    final public void addAnimation(Animation a) {
        throw new RuntimeException(
                "No se puede agregar objeto animation a ConcreteAnimation");
    }

    @Override
    final public void removeAnimation(Animation a) {
        throw new RuntimeException(
                "No se puede remover objeto animation de ConcreteAnimation");
    }

    @Override
    public Rect getCurrentAnimationRect() {
        SpriteReader reader = SpriteReader.getDefaultSpriteReader(true, false);
        return reader.getAnimationRect(ContextProvider.getContext(),
                animationData.resourceID, 5, animationData.numFrames);
    }

    @Override
    public int getNumAnimation() {
        return 1;
    }

    @Override
    public boolean isCurrentAnimationStart() {
        return true;
    }

    @Override
    public boolean isCurrentAnimationFinal() {
        return true;
    }

    @Override
    public void goToLastAnimation() {
        countCicles = cicles - 1;
    }

    @Override
    public List<AnimationData> getAnimationDatas() {
        ArrayList<AnimationData> list = new ArrayList<>();
        list.add(animationData);
        return list;
    }

    @Override
    public long getRemainingTime() {
        // E.g. 2 cicles left of 10 frames with frameDelay 1 and jumpFrame 2 give 2 × 10 × 1 / 2 =
        // 10 periods; integer division drops any remainder.
        int remainingCicles = cicles - countCicles;
        long period = WorldManager.MAX_DELAY_TICK;
        return (remainingCicles * period * animationData.numFrames * animationData.frameDelay) / animationData.jumpFrame;
    }

    // Skips the cicles that fit in the given time and fires the listeners once
    @Override
    public void discountRemainingTime(long time) {
        // Counts whole cicles in time, truncated: with the same data, 12 periods give 2 × 12 / 10
        // = 2 cicles, clamped so the count never passes cicles.
        int c = (int) ((animationData.jumpFrame * time) / (animationData.numFrames * WorldManager.MAX_DELAY_TICK * animationData.frameDelay));
        if (countCicles + c >= cicles)
            countCicles = cicles;
        else
            countCicles += c;

        Log.println(Log.VERBOSE, "", "invocando listeners " + animationData.resourceID);
        // Every listener gets one start and one finish, however many cicles were skipped,
        // including none.
        for (AnimationDrawable.CustomAnimationListener l : animationData.getAnimationListeners()) {
            l.onStartAnimation();
            l.onFinishAnimation();
        }
    }

    @Override
    protected long getAnimationTime() {
        long period = WorldManager.MAX_DELAY_TICK;
        return (cicles * period * animationData.numFrames * animationData.frameDelay) / animationData.jumpFrame;
    }

    public void setBlurbPositionFixer(AnimationDrawable.BlurbPositionFixer bpf) {
        this.animationData.setBlurbPositionFixer(bpf);
    }
}
