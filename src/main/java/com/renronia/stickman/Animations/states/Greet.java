/*
 * Defines the greeting state: a single hello sprite set to four cycles shows the greeting blurb
 * when it starts, and the body is never drawn. The state is chosen only directly after Quite and
 * at most once a day.
 */
package com.renronia.stickman.Animations.states;

import android.graphics.Rect;

import com.renronia.stickman.R;
import com.renronia.stickman.Utilities.AnimationData;
import com.renronia.stickman.Utilities.AnimationDrawable;
import com.renronia.stickman.Utilities.ConcreteAnimation;
import com.renronia.stickman.Utilities.SpriteReader;
import com.renronia.stickman.WorldManager.IWorldManagerPhysics;

import java.util.Calendar;

public class Greet extends StickmanState {

    public Greet(){
        // This animation is built before setBlurbsIDs and initBody, which works because the
        // listener calls setBlurbs only once the sprite plays.
        ConcreteAnimation a = new ConcreteAnimation(new AnimationData(R.drawable.say_hello, 51));
        a.addAnimationListener(new AnimationDrawable.CustomAnimationListener(){
            @Override
            public void onStartAnimation() {
                setBlurbs(0);
            }
        });
        a.setCicles(4);
        addMainAnimation(a);
        setBlurbsIDs(R.raw.greet);
        bodyID = "greet";
        initBody();
        body.setToShow(IWorldManagerPhysics.Show.SHOW_NOTHING);
        setMaxNumExecutionPerDay(1);
    }

    @Override
    public Rect getRegionForBody(Rect worldRegion) {
        return getReduceRect(0.36F , 0.51F , 0.22F, 0.48F, worldRegion);
    }

    @Override
    public Rect getRegionForAnimation(Rect worldRegion,AnimationType at) {
        // Uses the same fractions as the body region, so at does not change the area.
        return getReduceRect(0.36F , 0.51F , 0.22F, 0.48F, worldRegion);
    }

    @Override
    protected ExecuteStateOption executeState(Calendar time, StickmanState lastState) {
        return (lastState instanceof Quite) ? ExecuteStateOption.YES : ExecuteStateOption.NOT;
    }

    @Override
    protected SpriteReader getReader() {
        return SpriteReader.getDefaultSpriteReader(true,true);
    }
}
