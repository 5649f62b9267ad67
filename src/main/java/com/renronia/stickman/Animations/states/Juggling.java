/*
 * Defines the juggling state: a composite of three juggling sprites repeated for five cycles.
 * Blurb 0 is tied to the first sprite and blurb 1 to the third. The blurb sits at a fixed offset
 * scaled from the world size. The state may run up to 40 times a day, is resettable and returns
 * MAYBE for every input.
 */
package com.renronia.stickman.Animations.states;

import android.graphics.Rect;

import com.renronia.stickman.R;
import com.renronia.stickman.Utilities.AnimationData;
import com.renronia.stickman.Utilities.AnimationListenerForBlurb;
import com.renronia.stickman.Utilities.CompositeAnimation;
import com.renronia.stickman.Utilities.ConcreteAnimation;
import com.renronia.stickman.Utilities.SpriteReader;
import com.renronia.stickman.WorldManager.WorldManager;

import java.util.Calendar;

public class Juggling extends StickmanState {

    public Juggling(){
        // initAnimation can come before initBody because its blurb listeners receive only the
        // state itself, not body.
        initAnimation();
        setBlurbsIDs(R.raw.juggling__while_juggling_balls_in_the_air,R.raw.juggling__when_drops_balls);
        bodyID = "juggling";
        initBody();
        // On a 1000x500 world the offset is (550, 120).
        blurbOffset((int)(WorldManager.region.width()*0.55F),(int)(WorldManager.region.height()*0.24F));
        setMaxNumExecutionPerDay(40);
        setReseteable(true);
    }

    private void initAnimation(){
        final CompositeAnimation composite = new CompositeAnimation();
        composite.setCicles(5);

        ConcreteAnimation a1 = new ConcreteAnimation(new AnimationData(R.drawable.juggling_1, 70));
        a1.addAnimationListener(new AnimationListenerForBlurb(0,this));
        composite.addAnimation(a1);

        composite.addAnimation(new ConcreteAnimation(new AnimationData(R.drawable.juggling_2, 70)));

        ConcreteAnimation a2 = new ConcreteAnimation(new AnimationData(R.drawable.juggling_3, 65));
        a2.addAnimationListener(new AnimationListenerForBlurb(1,this));
        composite.addAnimation(a2);

        addMainAnimation(composite);
    }

    @Override
    public Rect getRegionForBody(Rect worldRegion) {
        // These are the same four numbers that ExersiceState multiplies by in its own
        // getRegionForBody.
        return getReduceRect(0.46F , 0.29F , 0.14F , 0.16F, worldRegion);
    }




    @Override
    public Rect getRegionForAnimation(Rect worldRegion,AnimationType at) {
        return getReduceRect(0.36F , 0.0F , 0.25F, 0.47F, worldRegion);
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
