/*
 * Builds the moonwalking stickman state: a hidden body, a main animation that loops two sprites,
 * and per-sprite fixers that place the blurb relative to that body. The constructor creates the
 * body before initAnimation because the fixers built there hold a reference to it. It then sets
 * the blurb text and a fixed blurb position taken from the animation region. Both layout
 * rectangles are fractions of the parent's width and height. executeState offers the state as an
 * optional pick at any hour.
 */
package com.renronia.stickman.Animations.states;

import android.graphics.Rect;

import com.renronia.stickman.R;
import com.renronia.stickman.Utilities.AnimationData;
import com.renronia.stickman.Utilities.AnimationDrawable;
import com.renronia.stickman.Utilities.CompositeAnimation;
import com.renronia.stickman.Utilities.ConcreteAnimation;
import com.renronia.stickman.Utilities.SpriteReader;
import com.renronia.stickman.WorldManager.IWorldManagerPhysics;
import com.renronia.stickman.WorldManager.WorldManager;

import java.util.Calendar;

public class Moonwalking extends StickmanState {

    public Moonwalking() {

        bodyID = "moonwalking";
        initBody();
        body.setToShow(IWorldManagerPhysics.Show.SHOW_NOTHING);

        initAnimation();

        setBlurbsIDs(R.raw.moonwalking__at_any_time);

        // This class's getRegionForAnimation ignores its second argument, so passing null is
        // accepted. For a 1000x500 region at the origin the rectangle is (450,50,810,250), which
        // puts the blurb at (729,75).
        Rect r = getRegionForAnimation(WorldManager.region, null);

        setBlurbPosition((int) (r.right*0.9f), (int) (r.bottom*0.3f));

        setMaxNumExecutionPerDay(30);

        setReseteable(true);
    }

    private void initAnimation() {

        final int maxCircles = 5;
        final CompositeAnimation composite = new CompositeAnimation();
        // The composite plays its two sprites in order and repeats the pair five times.
        composite.setCicles(maxCircles);

        final ConcreteAnimation first = new ConcreteAnimation(new AnimationData(R.drawable.moonwalking_1_sprite, 70));

        // The first fixer takes two groups of three numbers, while the one for the second sprite
        // takes a single group.
        first.setBlurbPositionFixer(AnimationDrawable.BlurbPositionFixer.builder(body, 0.f, 0.53f, 0.04f,
                                                                     46.f, 0.28f, 0.04f));

        first.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
            @Override public void onStartAnimation() {
                // Blurb 0 is set only on the pass where the composite reports zero current cycles,
                // so later repeats of this sprite leave the blurb alone.
                if(composite.getCurrentCicles() == 0){
                    setBlurbs(0);
                }
            }
        });

        composite.addAnimation(first);

        final ConcreteAnimation last = new ConcreteAnimation(new AnimationData(R.drawable.moonwalking_2_sprite, 63));
        last.setBlurbPositionFixer(AnimationDrawable.BlurbPositionFixer.builder(body, 30.f, 0.53f, 0.04f));

        composite.addAnimation(last);

        addMainAnimation(composite);

        setMaxNumExecutionPerDay(5);
    }

    @Override
    public Rect getRegionForBody(Rect parentRect) {
        final float HP = 0.67f;
        final float VP = 0.13f;

        final float HEP = 0.1f;
        final float VEP = 0.33f;

        // Only the parent's width and height are read, so a parent whose left or top is not zero
        // does not shift the result; for 1000x500 this gives (670,65,770,230).
        final int x1 = (int)(parentRect.width()*HP);
        final int y1 = (int)(parentRect.height()*VP);

        final int width = (int)(HEP*parentRect.width());
        final int height = (int) (VEP*parentRect.height());

        final int x2 = x1 + width;
        final int y2 = y1 + height;

        return new Rect(x1,y1,x2,y2);
    }

    @Override
    public Rect getRegionForAnimation(Rect parentRect, AnimationType at) {
        final float HP = 0.45f;
        final float VP = 0.1f;

        final float HEP = 0.36f;
        final float VEP = 0.4f;

        final int x1 = (int) (parentRect.width()*HP);
        final int y1 = (int) (parentRect.height()*VP);

        final int width = (int) (parentRect.width()*HEP);
        final int height = (int) (parentRect.height()*VEP);

        final int x2 = x1 + width;
        final int y2 = y1 + height;

        return new Rect(x1,y1,x2,y2);
    }

    @Override
    protected StickmanState.ExecuteStateOption executeState(Calendar time, StickmanState lastState) {
        // MAYBE is returned whatever the time or previous state.
        return ExecuteStateOption.MAYBE;
    }

    @Override
    protected SpriteReader getReader() {
        return SpriteReader.getDefaultSpriteReader(true, true);
    }
}
