/*
 * Builds a state in which the stickman does the worm as one two-clip composite. The first clip
 * shows blurb 0, and each clip has its own blurb position fixer tied to the body. The state can
 * run up to 40 times a day, can be reset, and may be chosen at any hour.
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

import java.util.Calendar;

public class Worm extends StickmanState {


    public Worm () {
        setBlurbsIDs(R.raw.doing_the_worm__at_any_time);
        this.bodyID = "worm";
        initBody();
        // initBody must come first, because the blurb position fixers are given body when they are
        // built.
        initAnimation();
        setMaxNumExecutionPerDay(40);
        setReseteable(true);
    }


    private void initAnimation() {
        final CompositeAnimation composite = new CompositeAnimation();
        ConcreteAnimation first = new ConcreteAnimation(new AnimationData(R.drawable.worm_1,48));
        first.setBlurbPositionFixer(AnimationDrawable.BlurbPositionFixer.builder(body,0.f,0.26f,  0.0f));
        first.addAnimationListener(new AnimationListenerForBlurb(0,this));
        composite.addAnimation(first);
        ConcreteAnimation second = new ConcreteAnimation(new AnimationData(R.drawable.worm_2,49));
        second.setBlurbPositionFixer(AnimationDrawable.BlurbPositionFixer.builder(body,10.f,0.83f,0.f,36.f,0.26f,0.f));
        composite.addAnimation(second);
        addMainAnimation(composite);
    }

    @Override
    public Rect getRegionForBody(Rect worldRegion) {
        // For a 1000x1600 world, this region runs from (460, 464) to (600, 720).
        int left = (int) (worldRegion.width()* 0.46f);
        int up = (int) (worldRegion.height() * 0.29f);
        int right = (int) (left + worldRegion.width() * 0.14f);
        int bottom = (int) (up + worldRegion.height() * 0.16f);
        return new Rect(left, up, right, bottom);
    }

    @Override
    public Rect getRegionForAnimation(Rect worldRegion, AnimationType at) {
        return getReduceRect(0.34f, 0.12f, 0.48f, 0.36f, worldRegion);
    }

    @Override
    protected SpriteReader getReader() {
        return SpriteReader.getDefaultSpriteReader(true, true);
    }

    @Override
    protected ExecuteStateOption executeState(Calendar time, StickmanState lastState) {
        // Never restricted by time.
        return ExecuteStateOption.MAYBE;
    }

}
