/*
 * Models napping on the couch over a couch image body. A sit-down clip, a main clip repeated 10
 * times and a stand-up clip play in that order. Two empty hooks let subclasses act at set points:
 * onStartAnimation runs after sitting down and onFinalAnimation after standing up. The state may
 * run at most twice a day, and executeState always returns MAYBE.
 */
package com.renronia.stickman.Animations.states;

import android.content.Context;
import android.graphics.Rect;

import com.renronia.stickman.R;
import com.renronia.stickman.Utilities.AnimationData;
import com.renronia.stickman.Utilities.AnimationDrawable;
import com.renronia.stickman.Utilities.ConcreteAnimation;
import com.renronia.stickman.WorldManager.IWorldManagerPhysics;
import com.renronia.stickman.Utilities.SpriteReader;

import java.util.Calendar;

public class SleepingInCouch extends StickmanState {

    SleepingInCouch(Context context) {
        AnimationData animationData
                = new AnimationData(R.drawable.sit_down_couch_start_sprite, 9);
        ConcreteAnimation concreteAnimation = new ConcreteAnimation(animationData);
        concreteAnimation.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
            @Override
            public void onFinishAnimation() {
                // The outer class is named explicitly because the anonymous listener has its own
                // onStartAnimation, which an unqualified call would reach instead. The hook runs
                // when sitting down finishes, not when it starts.
                SleepingInCouch.this.onStartAnimation();
            }
        });
        addMainAnimation(concreteAnimation);

        AnimationData animationData2
                = new AnimationData(R.drawable.sit_down_couch_main_sprite, 1, 2 , 1);
        ConcreteAnimation concreteAnimation2 = new ConcreteAnimation(animationData2);
        concreteAnimation2.setCicles(10);
        addMainAnimation(concreteAnimation2);

        AnimationData animationData3
                = new AnimationData(R.drawable.sit_down_couch_final_sprite, 11);
        ConcreteAnimation concreteAnimation3 = new ConcreteAnimation(animationData3);
        concreteAnimation3.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
            @Override
            public void onFinishAnimation() {
                onFinalAnimation();
            }
        });
        addMainAnimation(concreteAnimation3);

        bodyID = "couch";
        image = SpriteReader.decodeRawResource(context, R.drawable.couch);
        initBody();
        Rect r = new Rect(body.getRegion());
        // The body region is copied, so only the image is drawn 10 px to the left of it.
        r.offset(-10, 0);
        body.setRegionForImage(r);
        body.setToShow(IWorldManagerPhysics.Show.SHOW_IMAGE);
        // Uses a low intersection threshold of 0.05, against 0.51 for the bed.
        body.setIntersectPercent(0.05f);
        setMaxNumExecutionPerDay(2);
    }

    protected void onStartAnimation() {
        // Used for specializing class.
    }

    protected void onFinalAnimation() {
        // Used for specializing class.
    }

    @Override
    public Rect getRegionForBody(Rect regionWorld) {
        // Example for a 1000x2000 world: the rectangle is (620, 1560, 740, 2000), which hugs the
        // bottom edge.
        int left = (int) (regionWorld.width() * 0.62);
        int up = (int) (regionWorld.height() * 0.78);
        return new Rect(
                left,
                up,
                (int) (left + regionWorld.width() * 0.12),
                (int) (up + regionWorld.height() * 0.22));
    }

    @Override
    public Rect getRegionForAnimation(Rect regionWorld, AnimationType at)  {
        Rect r = new Rect(getRegionForBody(regionWorld));
        r.offset((int) (-regionWorld.width() * 0.04), (int) (-regionWorld.height() * 0.08));
        // Every case sizes the region by the MAIN_ANIMATION frame size and places it 4% of the
        // width left and 8% of the height up from the body. Any other AnimationType value gets
        // null.
        Rect dim = getCurrentAnimationDimension(AnimationType.MAIN_ANIMATION);
        switch (at) {
            case START_ANIMATION:
                return new Rect(r.left, r.top, r.left + dim.width(), r.top + dim.height());
            case MAIN_ANIMATION:
                return new Rect(r.left, r.top, r.left + dim.width(), r.top + dim.height());
            case FINAL_ANIMATION:
                return new Rect(r.left, r.top, r.left + dim.width(), r.top + dim.height());
        }
        return null;
    }

    @Override
    public boolean showAnimationAndImage() {
        return true;
    }

    @Override
    protected ExecuteStateOption executeState(Calendar calendar, StickmanState lastState) {
        return ExecuteStateOption.MAYBE;
    }
}
