/*
 * Builds the ping-pong state: a hidden body and a composite that plays three sprites in sequence
 * five times. A blurb listener and a three-point position fixer are attached only to the first
 * sprite. The body region is a fraction of the parent's width and height. The animation region
 * spans the parent's full width in a band near its top. executeState offers the state at any hour.
 */
package com.renronia.stickman.Animations.states;

import android.graphics.Rect;

import com.renronia.stickman.R;
import com.renronia.stickman.Utilities.AnimationData;
import com.renronia.stickman.Utilities.AnimationDrawable;
import com.renronia.stickman.Utilities.AnimationListenerForBlurb;
import com.renronia.stickman.Utilities.CompositeAnimation;
import com.renronia.stickman.Utilities.ConcreteAnimation;
import com.renronia.stickman.Utilities.SpriteReader;
import com.renronia.stickman.WorldManager.IWorldManagerPhysics;

import java.util.Calendar;

public class PingPong extends StickmanState{

    public PingPong(){
        setBlurbsIDs(R.raw.ping_ponging__at_any_time);

        bodyID = "ping_pong";
        // body must exist before initAnimation, because the fixer on the first sprite is built
        // from it.
        initBody();

        body.setToShow(IWorldManagerPhysics.Show.SHOW_NOTHING);

        initAnimation();

        setMaxNumExecutionPerDay(50);

        setReseteable(true);
    }

    private void initAnimation(){

        final int animationCircles = 5;
        final CompositeAnimation composite = new CompositeAnimation();
        // Each of the five cycles plays the first, second and third sprites in that order.
        composite.setCicles(animationCircles);

        final ConcreteAnimation first = new ConcreteAnimation(new AnimationData(R.drawable.ping_pong_1_sprite, 50));

        // Index 0 refers to the only blurb ID registered in the constructor.
        first.addAnimationListener(new AnimationListenerForBlurb(0, this));

        // The fixer takes three groups of three numbers for this sprite; the second and third
        // sprites get no fixer.
        first.setBlurbPositionFixer(AnimationDrawable.BlurbPositionFixer.builder(body,
            0.f, 0.5f, 0.24f,
            24.f, 0.66f, 0.32f,
            48.f, 0.5f, 0.25f));

        composite.addAnimation(first);

        final ConcreteAnimation second = new ConcreteAnimation(new AnimationData(R.drawable.ping_pong_2_sprite, 50));
        composite.addAnimation(second);

        final  ConcreteAnimation third = new ConcreteAnimation (new AnimationData(R.drawable.ping_pong_3_sprite, 36));
        composite.addAnimation(third);

        addMainAnimation(composite);
    }

    @Override
    public Rect getRegionForBody(Rect parentRect) {
        final float HP = 0.47f;
        final float VP = 0.14f;

        final float HEP = 0.11f;
        final float VEP = 0.33f;

        // For a 1000x500 parent this gives (470,70,580,235).
        final int x1 = (int)(parentRect.width()*HP);
        final int y1 = (int)(parentRect.height()*VP);

        final int width = (int)(parentRect.width()*HEP);
        final int height = (int)(parentRect.height()*VEP);

        final int x2 = x1 + width;
        final int y2 = y1 + height;

        return new Rect(x1,y1,x2,y2);
    }

    @Override
    public Rect getRegionForAnimation(Rect parentRect, AnimationType at) {
        // Unlike the body region, this rectangle is offset by the parent's left and top. For a
        // 1000x500 parent at the origin it is (0,10,1000,245).
        int x1 = parentRect.left;
        int y1 = (int) (parentRect.top + (parentRect.height()*0.02));

        int x2 = parentRect.right;
        int y2 = (int) (y1 + parentRect.height()*0.47f);

        return new Rect(x1,y1,x2,y2);
    }

    @Override
    protected ExecuteStateOption executeState(Calendar time, StickmanState lastState) {
        return ExecuteStateOption.MAYBE;
    }

    @Override
    protected SpriteReader getReader() {
        return SpriteReader.getDefaultSpriteReader(true, true);
    }
}
