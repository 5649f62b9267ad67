/*
 * Defines the fly-catching state: one composite cycle plays a chase sprite and then a catch
 * sprite, and the body is never drawn. The chase sprite shows blurb 0 and moves that blurb with a
 * position fixer. The catch sprite shows blurb 1 when it starts and, when it ends, shifts the
 * QUITE state's body region left. The state may run up to 40 times a day, is resettable and
 * returns MAYBE for every input.
 */
package com.renronia.stickman.Animations.states;

import android.content.Context;
import android.graphics.Rect;

import com.renronia.stickman.MyPhysicsEngine.Body;
import com.renronia.stickman.R;
import com.renronia.stickman.Utilities.AnimationData;
import com.renronia.stickman.Utilities.AnimationDrawable;
import com.renronia.stickman.Utilities.AnimationListenerForBlurb;
import com.renronia.stickman.Utilities.CompositeAnimation;
import com.renronia.stickman.Utilities.ConcreteAnimation;
import com.renronia.stickman.WorldManager.IWorldManagerPhysics;
import com.renronia.stickman.WorldManager.WorldManager;

import java.util.Calendar;

public class CatchFly extends StickmanState {

    CatchFly(Context c){
        setBlurbsIDs(R.raw.chasing_fly__when_chasing_fly, R.raw.chasing_fly__after_caught_fly);
        bodyID = "catch_fly";
        // initBody has to run before initAnimation because the blurb position fixer is built with
        // body.
        initBody();
        body.setToShow(IWorldManagerPhysics.Show.SHOW_NOTHING);
        initAnimation();
        setMaxNumExecutionPerDay(40);
        setReseteable(true);
    }

    private void initAnimation(){

        final CompositeAnimation ca = new CompositeAnimation();
        ca.setCicles(1);

        AnimationData d = new AnimationData(R.drawable.catch_fly_sprite, 65);
        d.jumpFrame = 1;
        ConcreteAnimation a1 = new ConcreteAnimation(d);
        a1.addAnimationListener(new AnimationListenerForBlurb(0,this));

        AnimationDrawable.BlurbPositionFixer fixer = AnimationDrawable.BlurbPositionFixer.builder(
                body, 13, 0.29F, 0.29F , 0, 0.65F, 0.29F, 30, 0.77F, 0.29F, 50, 0.31F, 0.29F);
        a1.setBlurbPositionFixer(fixer);

        ca.addAnimation(a1);

        ConcreteAnimation a2 = new ConcreteAnimation(new AnimationData(R.drawable.cached, 28));
        a2.addAnimationListener(new AnimationDrawable.CustomAnimationListener(){
            @Override
            public void onStartAnimation() {
                setBlurbs(1);
            }

            @Override
            public void onFinishAnimation() {
                onFinalAnimation();
            }
        });


        ca.addAnimation(a2);

        addMainAnimation(ca);
    }

    @Override
    public Rect getRegionForBody(Rect worldRegion) {
        // Left edge and width scale from 0, while top and bottom hang from worldRegion.bottom. A
        // world (0, 0, 1000, 500) gives (400, 335, 520, 500).
        int l = (int)(0.4 * worldRegion.width());
        int t = (int)(worldRegion.bottom - worldRegion.height() * 0.33);
        int r = (int)(l + worldRegion.width() * 0.12);
        int b = worldRegion.bottom;
        return new Rect(l,t,r,b);
    }

    @Override
    public Rect getRegionForAnimation(Rect worldRegion,AnimationType at) {
        // The same 1000x500 world gives (180, 255, 600, 500), which also ends at the bottom edge.
        int l = (int)(worldRegion.width() * 0.18);
        int t = (int)(worldRegion.height() * 0.51);
        int r = (int)(l + 0.42 * worldRegion.width());
        int b = worldRegion.bottom;

        return new Rect(l,t,r,b);
    }

    public void onFinalAnimation(){
        // Reaches the QUITE state's body through factory and moves its region in place, because
        // Rect.offset changes the Rect it is called on. On a 1000-pixel-wide world the shift is
        // -160 pixels.
        Body stickman = factory.getState(StateFactory.States.QUITE).body;
        stickman.getRegion().offset((int)(-0.16* WorldManager.region.width()),0);
    }

    @Override
    protected ExecuteStateOption executeState(Calendar time, StickmanState lastState) {
        return ExecuteStateOption.MAYBE;
    }

}
