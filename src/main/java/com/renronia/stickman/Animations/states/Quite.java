/*
 * Builds the walking-around state: a non-static body whose size comes from a walk-right sprite
 * played three times. A blurb is set right away at construction, with a vertical offset and a
 * delay before the next one. The body is placed from the world region: it starts at the horizontal
 * middle and rests on the bottom edge. executeState never selects this state. stopBlurb is
 * overridden to do nothing.
 */
package com.renronia.stickman.Animations.states;

import android.content.Context;
import android.graphics.Rect;

import com.renronia.stickman.R;
import com.renronia.stickman.Utilities.AnimationData;
import com.renronia.stickman.Utilities.ConcreteAnimation;
import com.renronia.stickman.Utilities.SpriteReader;
import com.renronia.stickman.WorldManager.WorldManager;

import java.util.Calendar;

public class Quite extends StickmanState {

    Quite(Context context){

        bodyID = "stickman";

        // The animation is added before initBody; getRegionForBody sizes the body from the current
        // main animation's dimensions.
        final ConcreteAnimation temp = new ConcreteAnimation(new AnimationData(R.drawable.walk_right_sprite, 19));
        temp.setCicles(3);
        addMainAnimation(temp);

        setBlurbsIDs(R.raw.walking_around_general_at_any_time);

        initBody();
        body.setStatic(false);

        // Blurb 0 is set directly in the constructor rather than from an animation listener.
        setBlurbs(0);
        blurbOffset(1, (int) (-0.1*WorldManager.region.height()));

        setMaxNumExecutionPerDay(1);
        setDelayForNextBlurb(7000);
    }

    @Override
    public Rect getRegionForBody(Rect parentRect) {

        Rect animationDim = getCurrentAnimationDimension(AnimationType.MAIN_ANIMATION);
        // parentRect is not used. For a region with right 1000 and bottom 500 and a 120x80
        // animation, the result is (500,420,620,500).
        int x1 =  WorldManager.region.right/2;
        int y2 = WorldManager.region.bottom;
        int y1 = y2 - animationDim.height();
        int x2 = x1 + animationDim.width();

        return new Rect(x1,y1,x2,y2);

    }//getRegionForBody

    @Override
    public Rect getRegionForAnimation(Rect parentRect, AnimationType at) {
        return null;
    }

    @Override
    protected ExecuteStateOption executeState(Calendar time, StickmanState lastState) {
        // NOT is returned for every time and previous state.
        return ExecuteStateOption.NOT;
    }

    @Override
    protected SpriteReader getReader() {
        return SpriteReader.getDefaultSpriteReader(true, true);
    }

    /**
     * The empty override means a call to stopBlurb on this state has no effect.
     */
    @Override
    protected void stopBlurb() {}

}
