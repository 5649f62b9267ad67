/*
 * Listener that, each time the animation it is attached to starts, passes its stored blurb index
 * to state.setBlurbs.
 */
package com.renronia.stickman.Utilities;

import com.renronia.stickman.Animations.states.StickmanState;

public class AnimationListenerForBlurb extends AnimationDrawable.CustomAnimationListener {
    private int index;
    private StickmanState state;

    public AnimationListenerForBlurb(int blurbIndex, StickmanState state) {
        this.index = blurbIndex;
        this.state = state;
    }

    @Override
    public void onStartAnimation() {
        state.setBlurbs(index);
    }

}
