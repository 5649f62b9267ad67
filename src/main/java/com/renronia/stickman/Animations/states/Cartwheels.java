/*
 * Defines a cartwheel state whose body is never drawn and whose main animation is one composite
 * cycle of two cartwheel sprites. Each sprite has its own blurb position fixer and a listener for
 * blurb 0 or 1, matching the two blurb resources. The state may run up to 80 times a day, is
 * marked resettable, and returns MAYBE for every time and previous state.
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

public class Cartwheels extends StickmanState {

    public Cartwheels(){

        setBlurbsIDs(R.raw.cartwheels__while_doing_carthweels,R.raw.cartwheels__when_he_snaps_his_finger_and_winks);
        bodyID = "cartwheels";
        // initBody must run before initAnimation here, because the position fixers are built with
        // body as an argument.
        initBody();
        body.setToShow(IWorldManagerPhysics.Show.SHOW_NOTHING);
        initAnimation();
        setMaxNumExecutionPerDay(80);
        setReseteable(true);
    }

    private void initAnimation(){

        CompositeAnimation ca = new CompositeAnimation();
        ca.setCicles(1);

        ConcreteAnimation a = new ConcreteAnimation(new AnimationData(R.drawable.cartwheel_1 , 60));
        AnimationDrawable.BlurbPositionFixer fixer =
                AnimationDrawable.BlurbPositionFixer.builder(body, 0, 0.83F, 0.10F, 32, 0.25F, 0.10F);
        a.setBlurbPositionFixer(fixer);

        a.addAnimationListener(new AnimationListenerForBlurb(0, this));
        ca.addAnimation(a);

        a = new ConcreteAnimation(new AnimationData(R.drawable.cartwheel_2 , 60));
        fixer = AnimationDrawable.BlurbPositionFixer.builder(body, 2, 0.83F, 0.10F);
        a.setBlurbPositionFixer(fixer);

        a.addAnimationListener(new AnimationListenerForBlurb(1, this));
        ca.addAnimation(a);
        addMainAnimation(ca);
    }

    @Override
    public Rect getRegionForBody(Rect worldRegion) {
        // The body region and the larger animation region are separate fraction sets passed to
        // getReduceRect. getRegionForAnimation ignores its at argument.
        return getReduceRect(0.83F, 0.14F, 0.11F, 0.33F, worldRegion);
    }

    @Override
    public Rect getRegionForAnimation(Rect worldRegion,AnimationType at) {
        return getReduceRect(0.54F, 0.11F, 0.39F, 0.37F, worldRegion);
    }

    @Override
    protected SpriteReader getReader(){
        return SpriteReader.getDefaultSpriteReader(true,true);
    }

    @Override
    protected ExecuteStateOption executeState(Calendar time, StickmanState lastState) {
        return ExecuteStateOption.MAYBE;
    }
}
