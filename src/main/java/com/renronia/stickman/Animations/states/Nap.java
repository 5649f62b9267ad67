/*
 * Builds the nap state as a chain of six sprite animations added to the main animation in order.
 * Listeners drive the blurb along that chain: it is hidden when the first sprite starts, blurb 0
 * is set once the third sprite finishes, and it is stopped when the fifth sprite finishes. A fixer
 * on the fourth sprite positions the blurb while it shows. The layout rectangles are fractions of
 * the parent's size. executeState allows the state only from 11:00 to 18:59.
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

public class Nap extends StickmanState {

    public Nap() {

        setBlurbsIDs(R.raw.napping__before_fig_gets_into_bed_seconds);

        bodyID = "siesta";
        // initBody must run before initAnimation because the fixer on the fourth sprite is built
        // from body.
        initBody();
        body.setToShow(IWorldManagerPhysics.Show.SHOW_NOTHING);

        initAnimation();

        setMaxNumExecutionPerDay(30);

        setReseteable(true);
    }

    private void initAnimation() {

        final ConcreteAnimation first = new ConcreteAnimation(new AnimationData(R.drawable.siesta_0_sprite, 59));
        first.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
            @Override public void onStartAnimation() {
                // Clears any blurb left over, so nothing shows while the opening sprite plays.
                hideBlurb();
            }
        });
        addMainAnimation(first);

        ConcreteAnimation stickman = new ConcreteAnimation(new AnimationData(R.drawable.siesta_1_sprite, 70));
        addMainAnimation(stickman);

        ConcreteAnimation text = new ConcreteAnimation(new AnimationData(R.drawable.siesta_2_sprite, 70));
        text.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
            @Override public void onFinishAnimation() {
                // The blurb appears only after this sprite has played through, not when it starts.
                setBlurbs(0);
            }
        });
        addMainAnimation(text);

        final ConcreteAnimation three = new ConcreteAnimation(new AnimationData(R.drawable.siesta_3_sprite, 70));
        three.setBlurbPositionFixer(AnimationDrawable.BlurbPositionFixer.builder(body, 0.f, 0.1f, 0.16f));

        addMainAnimation(three);

        final ConcreteAnimation four = new ConcreteAnimation(new AnimationData(R.drawable.siesta_4_sprite, 70));
        four.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
            @Override public void onFinishAnimation() {
                // The blurb ends here, so the sixth and last sprite plays with no blurb.
                stopBlurb();
            }
        });
        addMainAnimation(four);
        addMainAnimation(new ConcreteAnimation(new AnimationData(R.drawable.siesta_5_sprite, 81)));
    }

    @Override
    public Rect getRegionForBody(Rect parentRect) {
        final float HP = 0.75f;
        final float VP = 0.13f;

        final float HEP = 0.1f;
        final float VEP = 0.33f;

        // For a 1000x500 parent the body is (750,65,850,230); the parent's left and top are not
        // used.
        final int x1 = (int)(parentRect.width()*HP);
        final int y1 = (int)(parentRect.height()*VP);

        final int width = (int)(parentRect.width()*HEP);
        final int height = (int)(parentRect.height()*VEP);

        final int x2 = x1 + width;
        final int y2 = y1 + height;

        return new Rect(x1,y1,x2,y2);
    }

    @Override
    public Rect getRegionForAnimation(Rect parentRect, AnimationType at) {

        final float HP = 0.37f;
        final float VP = 0.05f;

        final float HEP = 0.61f;
        final float VEP = 0.43f;

        // For a 1000x500 parent this gives (370,25,980,240).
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
        int minHour = 10;
        int maxHour = 19;
        int currentHour = time.get(Calendar.HOUR_OF_DAY);
        // Both comparisons are strict, so hours 11 through 18 qualify. At 10:59 the hour is 10 and
        // the result is NOT, at 18:59 it is MAYBE, and from 19:00 it is NOT again.
        if (currentHour  > minHour && currentHour < maxHour) {
            return ExecuteStateOption.MAYBE;
        }

        return ExecuteStateOption.NOT;
    }

    @Override
    protected SpriteReader getReader() {
        return SpriteReader.getDefaultSpriteReader(true, true);
    }
}
