/*
 * Sets up a Rubik's cube state that plays two clips in sequence over a fixed body region. Each
 * clip announces its blurb through an AnimationListenerForBlurb tied to this state. The state may
 * run up to 40 times a day and is marked resettable.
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

public class RubiksCube extends StickmanState {

    public RubiksCube() {
        CompositeAnimation animation = new CompositeAnimation();
        ConcreteAnimation animation1 = new ConcreteAnimation(new AnimationData(R.drawable.rubiks_cube_1, 78));
        // By their order in setBlurbsIDs, blurb index 1 is the solved-cube line and index 0 the
        // unsolved one, so the first clip uses the solved line.
        animation1.addAnimationListener(new AnimationListenerForBlurb(1, this));
        animation.addAnimation(animation1);
        ConcreteAnimation animation2 = new ConcreteAnimation(new AnimationData(R.drawable.rubiks_cube_2, 78));
        animation2.addAnimationListener(new AnimationListenerForBlurb(0, this));
        animation.addAnimation(animation2);
        addMainAnimation(animation);
        setBlurbsIDs(
                R.raw.rubiks_cube__when_looking_at_unsolved_rubiks_cube,
                R.raw.rubiks_cube__when_looking_at_solved_rubiks_cube
        );
        bodyID = "rubiks_cube";
        initBody();
        // Shifts the blurb right by 8% of the world width, for example 80 px in a 1000 px wide
        // world.
        blurbOffset((int) (0.08 * WorldManager.region.width()), 0);
        setMaxNumExecutionPerDay(40);
        setReseteable(true);
    }

    @Override
    public Rect getRegionForBody(Rect regionWorld) {
        return getReduceRect(0.46f, 0.29f, 0.14f, 0.16f, regionWorld);
    }

    @Override
    public Rect getRegionForAnimation(Rect regionWorld, AnimationType at)  {
        // The at argument is ignored; every animation stage gets the same region.
        return getReduceRect(0.38f, 0.1f, 0.23f, 0.37f, regionWorld);
    }

    @Override
    protected SpriteReader getReader() {
        return SpriteReader.getDefaultSpriteReader(true, true);
    }

    @Override
    protected ExecuteStateOption executeState(Calendar calendar, StickmanState lastState) {
        return ExecuteStateOption.MAYBE;
    }
}
