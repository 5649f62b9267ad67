/*
 * Defines the ironing state: a composite of five iron sprites repeated for ten cycles, with the
 * body on layer -1. Its listeners use the SIT_ON_COUCH state's body from factory. The first sprite
 * of cycle 0 makes the couch image visible and shows the blurb, and the last sprite of the final
 * cycle hides the couch again. The state runs at most once a day and returns MAYBE for every
 * input.
 */
package com.renronia.stickman.Animations.states;

import android.graphics.Rect;

import com.renronia.stickman.MyPhysicsEngine.Body;
import com.renronia.stickman.R;
import com.renronia.stickman.Utilities.AnimationData;
import com.renronia.stickman.Utilities.AnimationDrawable;
import com.renronia.stickman.Utilities.CompositeAnimation;
import com.renronia.stickman.Utilities.ConcreteAnimation;
import com.renronia.stickman.Utilities.SpriteReader;
import com.renronia.stickman.WorldManager.IWorldManagerPhysics;

import java.util.Calendar;

public class IronsShirts extends StickmanState {
    public IronsShirts(){
        // Animations can be built before initBody because the listeners use only factory and
        // composite, and only when they fire.
        initAnimation();
        setBlurbsIDs(R.raw.ironing_shirts_);
        bodyID = "irons_shirts";
        initBody();
        body.setLayer(-1);
        setMaxNumExecutionPerDay(1);
    }

    private void initAnimation(){

        final CompositeAnimation composite = new CompositeAnimation();
        composite.setCicles(10);

        ConcreteAnimation a1 = new ConcreteAnimation(new AnimationData(R.drawable.iron_1, 40));
        a1.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
            @Override
            public void onStartAnimation() {
                // Limits the couch reveal and the blurb to cycle 0 of the ten.
                if (composite.getCurrentCicles() == 0) {
                    Body couch = factory.getState(StateFactory.States.SIT_ON_COUCH).body;
                    couch.setToShow(IWorldManagerPhysics.Show.SHOW_IMAGE);
                    setBlurbs(0);
                }
            }
        });
        composite.addAnimation(a1);
        composite.addAnimation(new ConcreteAnimation(new AnimationData(R.drawable.iron_2, 40)));
        composite.addAnimation(new ConcreteAnimation(new AnimationData(R.drawable.iron_3, 40)));
        composite.addAnimation(new ConcreteAnimation(new AnimationData(R.drawable.iron_4, 40)));

        ConcreteAnimation a2 = new ConcreteAnimation(new AnimationData(R.drawable.iron_5, 40));
        a2.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
            @Override
            public void onFinishAnimation() {
                // Hides the couch again when iron_5 ends on the last cycle, counted from 0 like
                // the first-cycle reveal it pairs with.
                if (composite.getCurrentCicles() == composite.getCicles()-1){
                    Body couch = factory.getState(StateFactory.States.SIT_ON_COUCH).body;
                    couch.setToShow(IWorldManagerPhysics.Show.SHOW_NOTHING);
                }
            }
        });
        composite.addAnimation(a2);
        addMainAnimation(composite);
    }

    @Override
    public Rect getRegionForBody(Rect worldRegion) {
        // A world (0, 0, 1000, 500) gives (310, 335, 430, 500), resting on the bottom edge.
        int l = (int)(0.31 * worldRegion.width());
        int t = (int)(worldRegion.bottom - worldRegion.height() * 0.33);
        int r = (int)(l + worldRegion.width() * 0.12);
        int b = worldRegion.bottom;
        return new Rect(l,t,r,b);
    }

    @Override
    public Rect getRegionForAnimation(Rect worldRegion,AnimationType at) {
        // The animation region comes from its own fractions and does not depend on at.
        return getReduceRect(0.27F, 0.62F, 0.42F, 0.37F, worldRegion);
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
